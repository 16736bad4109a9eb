/*
 * Bar renderer that looks up the formatter by series alone, ignoring the bar index, so every bar
 * in a series is drawn with that series' single PEDBarFormatter.
 */
package com.belmetor.pedometer.core.ui.chart;

import com.androidplot.xy.BarRenderer;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;

public class PEDBarRenderer extends BarRenderer<PEDBarFormatter> {
    public PEDBarRenderer(XYPlot plot) {
        super(plot);
    }

    @Override
    public PEDBarFormatter getFormatter(int index, XYSeries series) {
        return  getFormatter(series);
    }
}
