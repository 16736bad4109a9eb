/*
 * Sets the shared bar chart fragment to sleep data by assigning the sleep category before the base
 * init runs.
 */
package com.belmetor.blueHealth.ui;

import com.belmetor.pedometer.core.ui.chart.ChartCategory;

public class SleepBarchartFragment extends PEDBarchartFragment{


	@Override
	protected void init() {
		chartCategory = ChartCategory.Sleep;
		super.init();
		
	}	
}
