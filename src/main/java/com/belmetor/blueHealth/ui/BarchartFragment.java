/*
 * Bar chart fragment that sets the pedometer category, then runs the parent's init.
 */
package com.belmetor.blueHealth.ui;

import com.belmetor.pedometer.core.ui.chart.ChartCategory;

public class BarchartFragment extends PEDBarchartFragment {

	@Override
	protected void init()
	{
		this.chartCategory = ChartCategory.Pedometer;
		
		super.init();
	}
}
