/*
 * Sets up an androidplot bar formatter whose point labels are white, use the app font, and take
 * their text size from a dimension lookup. Each bar is labelled with its Y value, except bars
 * whose value is zero. It also makes androidplot draw its series with PEDBarRenderer.
 */
package com.belmetor.pedometer.core.ui.chart;

import android.app.Activity;
import android.graphics.Color;

import com.androidplot.ui.SeriesRenderer;
import com.androidplot.xy.BarFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.PointLabeler;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.belmetor.pedometer.core.util.UIUtil;

public class PEDBarFormatter extends BarFormatter {


    public PEDBarFormatter(int fillColor, int borderColor,Activity myActivity,boolean isLargeMode,int size) {
        super(fillColor, borderColor);

        PointLabelFormatter plf = new PointLabelFormatter(Color.WHITE);
        plf.getTextPaint().setTypeface(UIUtil.getFonts(myActivity));

            // Only size sets the label text size; UIUtil.getDimension turns it into a text size.
            plf.getTextPaint().setTextSize(UIUtil.getDimension(size));

        PointLabeler pl = new PointLabeler() {


            @Override
            public String getLabel(XYSeries xySeries, int i) {
                Number n = xySeries.getY(i);

                // The label is the Number's own toString, so an Integer 5 shows as 5 and a Double
                // 5.0 as 5.0.
                float value = n.floatValue();
                // zero values get no label
                return value == 0 ? "" : xySeries.getY(i) + "";
            }
        };
        this.setPointLabeler(pl);
        this.setPointLabelFormatter(plf);
    }

    @Override
    public Class<? extends SeriesRenderer> getRendererClass() {
        // The class here and the instance built below both name PEDBarRenderer, so the plot gets
        // the same renderer type either way.
        return PEDBarRenderer.class;
    }

    @Override
    public SeriesRenderer getRendererInstance(XYPlot plot) {
        return new PEDBarRenderer(plot);
    }
}
