/*
 * Draws the statistics as a bar chart. isForBarchart is set before the base class initialises.
 * genPlotSeries then adds one series per statistics type in barIdArray, colored by type with a
 * fixed gray second color and a label font sized for the large or normal view. After all series
 * are added, the shared bar renderer is set to side-by-side bars of a fixed width taken from the
 * matching dimension.
 */
package com.belmetor.blueHealth.ui;

import com.androidplot.xy.BarRenderer;
import com.androidplot.xy.SimpleXYSeries;
import com.belmetor.blueHealth.R;
import com.belmetor.blueHealth.util.PEDPedometerDataHelperExt;
import com.belmetor.pedometer.core.misc.Enums;
import com.belmetor.pedometer.core.ui.chart.PEDBarFormatter;
import com.belmetor.pedometer.core.ui.chart.PEDBarRenderer;
import com.belmetor.pedometer.core.util.UIUtil;

public class PEDBarchartFragment extends ChartFragment {

    /**
     * The flag is assigned before super.init() so it already holds during the base class setup.
     */
    @Override
    protected void init() {
        isForBarchart = true;
        super.init();
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void genPlotSeries() {
        for (Enums.StatisticsType st : barIdArray) {
            // Y_VALS_ONLY makes each x position the list index, so values for 0, 1, 2 line up
            // across every type.
            SimpleXYSeries series = new SimpleXYSeries(statisticsData.get(st),
                    SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, st.toString());
            PEDBarFormatter formatter = new PEDBarFormatter(
                    PEDPedometerDataHelperExt
                            .getColorWithStatisticsType(st), 0xFFCCCCCC,this.getActivity(),isLargeView,isLargeView?R.dimen.point_label_font_size_LargeView:R.dimen.point_label_font_size);
            
            plot.addSeries(series, formatter);

        }

        // Configured once, after every series exists; the cast requires the plot's bar renderer to
        // be a PEDBarRenderer.
        PEDBarRenderer renderer = ((PEDBarRenderer) plot
                .getRenderer(PEDBarRenderer.class));
        renderer.setBarRenderStyle(BarRenderer.BarRenderStyle.SIDE_BY_SIDE);
        renderer.setBarWidthStyle(BarRenderer.BarWidthStyle.FIXED_WIDTH, UIUtil.getDimension(isLargeView?R.dimen.chart_domain_gap_width_LargeView:R.dimen.chart_domain_gap_width));

    }
}
