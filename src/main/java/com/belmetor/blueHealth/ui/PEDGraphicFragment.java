/*
 * Draws the same statistics as a line chart: isForBarchart is cleared before the base class
 * initialises. genPlotSeries builds one white point-label formatter with the app font and a text
 * size chosen by isLargeView. That formatter is shared by every series. Each statistics type in
 * barIdArray becomes a y-values-only series drawn as a line in its type color with white points
 * and no fill, and zero values carry no label.
 */
package com.belmetor.blueHealth.ui;

import android.graphics.Color;

import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.PointLabeler;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYSeries;
import com.belmetor.blueHealth.R;
import com.belmetor.blueHealth.util.PEDPedometerDataHelperExt;
import com.belmetor.pedometer.core.misc.Enums;
import com.belmetor.pedometer.core.util.UIUtil;

public class PEDGraphicFragment extends ChartFragment {

    @Override
    protected void init() {
        isForBarchart = false;
        super.init();
    }
    @Override
    protected void initView() {
        super.initView();
    }
    @Override
    protected void genPlotSeries() {
        // A single label formatter shared by all series, so its font and size apply to every label
        // on the chart.
        PointLabelFormatter pointFormatter = new PointLabelFormatter(Color.WHITE);
        pointFormatter.getTextPaint().setTypeface(UIUtil.getFonts(this.getActivity()));
        pointFormatter.getTextPaint().setTextSize(getResources().getDimension(isLargeView?R.dimen.point_label_font_size_LargeView:R.dimen.point_label_font_size));
        for (Enums.StatisticsType st : barIdArray) {
            SimpleXYSeries series = new SimpleXYSeries(statisticsData.get(st),
                    SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, st.toString());


            LineAndPointFormatter formatter=new LineAndPointFormatter(PEDPedometerDataHelperExt.getColorWithStatisticsType(st), Color.WHITE, Color.TRANSPARENT,pointFormatter);


            // hide labels for zero values
            PointLabeler pointLabeler = new PointLabeler() {
                @Override
                public String getLabel(XYSeries xySeries, int i) {
                    // The label is the y value turned into text, e.g. 1234 gives "1234", while 0
                    // or 0.0 gives an empty label.
                    Number number = xySeries.getY(i);
                    return number.floatValue() == 0 ? "" : ""
                            + xySeries.getY(i);
                }
            };
            formatter.setPointLabeler(pointLabeler);
            // Clearing the fill paint, on top of the transparent fill color, leaves no shaded area
            // under the line.
            formatter.setFillPaint(null);
            plot.addSeries(series, formatter);
        }
    }
}
