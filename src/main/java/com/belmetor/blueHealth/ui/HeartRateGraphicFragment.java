/*
 * Chart fragment fixed to the heart-rate category, set before the base init runs so it builds with
 * that category.
 */
package com.belmetor.blueHealth.ui;

import com.belmetor.pedometer.core.ui.chart.ChartCategory;

public class HeartRateGraphicFragment extends PEDGraphicFragment {
	@Override
	protected void init(){
		chartCategory = ChartCategory.HeartRate;
		
		super.init();
	}
}
