/*
 * Bar chart fragment that selects the heart-rate category before running the parent's init.
 */
package com.belmetor.blueHealth.ui;

import com.belmetor.pedometer.core.ui.chart.ChartCategory;

public class HeartRateBarchartFragment extends PEDBarchartFragment {

	@Override
	protected void init()
	{
		this.chartCategory = ChartCategory.HeartRate;
		
		super.init();
	}
	
}
