/*
 * Graphic fragment that sets the sleep chart category before the inherited init runs.
 */
package com.belmetor.blueHealth.ui;

import com.belmetor.pedometer.core.ui.chart.ChartCategory;

public class SleepGraphicFragment extends PEDGraphicFragment {
	

	@Override
	protected void init() {
		chartCategory = ChartCategory.Sleep;
		super.init();

	}

}
