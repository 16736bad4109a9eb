/*
 * Maps each statistics type of the pedometer and sleep charts to what its chart item displays: a
 * bar label text, a background and a foreground ARGB colour, and a drawable resource id for its
 * toggle button in an enabled or disabled state. Every method is a static switch over the same
 * enum, so they share no state and can be called in any order. Each starts from a default (null
 * for text, 0 for colours and images) and returns it for any type without a case; a null type
 * makes the switch throw NullPointerException.
 */
package com.belmetor.blueHealth.util;

import android.graphics.Color;

import com.belmetor.blueHealth.ui.R;
import com.belmetor.pedometer.core.misc.Enums;
import com.belmetor.pedometer.core.util.PEDPedometerCalcHelper;

public class PEDPedometerDataHelperExt {

    /**
     * @Description: (获取各个柱状图的label显示)
     * @param statisticsTypeString
     * @param measureUnit
     * @return label文字，未知类型时为null
     */
    public static String getBarRemarkTextWithStatisticsType(
            Enums.StatisticsType statisticsTypeString, Enums.MeasureUnit measureUnit) {
        // Stays null for any type without a case, so callers must handle a null label.
        String labelText = null;
        switch (statisticsTypeString) {
        case STATISTICS_STEP:
            labelText = "Step 1=1000";
            break;
        case STATISTICS_ACTIVITY_TIME:
            labelText = "Activity Time 1=10Min";
            break;
        case STATISTICS_CALORIES:
            labelText = "Calories 1=1000Kcal";
            break;
        case STATISTICS_DISTANCE:
            // The three distance-based labels take their unit text from
            // PEDPedometerCalcHelper.getDistanceUnit with the caller's measureUnit, so they follow
            // the chosen unit system; if that helper returns u, this yields "Distance 1=1u", the
            // speed case "Avg Speed 1=1u/hr" and the pace case "Avg Pace 1=1Min/u".
            labelText = String.format("Distance 1=1%s",
                    PEDPedometerCalcHelper.getDistanceUnit(measureUnit, true));
            break;
        case STATISTICS_AVG_SPEED:
            labelText = String.format("Avg Speed 1=1%s/hr", PEDPedometerCalcHelper.getDistanceUnit(measureUnit, true));
            break;
        case STATISTICS_AVG_PACE:
            labelText = String.format("Avg Pace 1=1Min/%s", PEDPedometerCalcHelper.getDistanceUnit(measureUnit, true));
            break;
        case STATISTICS_SLEEP_ACTUAL_SLEEP_TIME:
            // The three sleep labels contain a line break after the metric name, so they span two
            // lines wherever the text view renders newlines.
            labelText = "Actual sleep time\n 1=1HOUR";
            break;
        case STATISTICS_SLEEP_TIMES_AWAKEN:
            labelText = "Times awaken\n 1=1TIMES";
            break;
        case STATISTICS_SLEEP_IN_BED_TIME:
            labelText = "In bed time\n 1=1HOUR";
            break;
        // Heart rate has no break, so control runs on into default, which only breaks; the label
        // set here is what gets returned.
        case STATISTICS_HEART_RATE:
            labelText = "HISTORY MEASURE";
        default:
            break;
        }
        return labelText;
    }

    /**
     * @Description: (获取各个item所对应的背景颜色)
     * @param statisticsTypeString
     * @return 颜色值，未知类型时为0
     */
    public static int getCPTColorWithStatisticsType(
            Enums.StatisticsType statisticsTypeString) {
        // Alpha 255 makes every colour returned here fully opaque, while the 0 kept for a type
        // with no case is, as an ARGB int, fully transparent black.
        int cptColor = 0;
        switch (statisticsTypeString) {
        case STATISTICS_STEP:
            cptColor = Color.argb(255, 204, 153, 204);
            break;
        case STATISTICS_ACTIVITY_TIME:
            cptColor = Color.argb(255, 0, 204, 255);
            break;
        case STATISTICS_CALORIES:
            cptColor = Color.argb(255, 235, 102, 41);
            break;
        case STATISTICS_DISTANCE:
            cptColor = Color.argb(255, 137, 194, 52);
            break;
        case STATISTICS_AVG_SPEED:
            cptColor = Color.argb(255, 243, 214, 220);
            break;
        case STATISTICS_AVG_PACE:
            cptColor = Color.argb(255, 248, 204, 107);
            break;
        case STATISTICS_SLEEP_ACTUAL_SLEEP_TIME:
            cptColor = Color.argb(255, 236, 183, 195);
            break;
        case STATISTICS_SLEEP_TIMES_AWAKEN:
            cptColor = Color.argb(255, 151, 209, 233);
            break;
        case STATISTICS_SLEEP_IN_BED_TIME:
            cptColor = Color.argb(255, 217, 207, 181);
            break;
        case STATISTICS_HEART_RATE:
            cptColor = Color.argb(255, 239, 22, 68);
            break;
        default:
            break;
        }
        return cptColor;
    }

    /**
     * @Description: (获取各个item所对应的颜色)
     * @param statisticsTypeString
     * @return 颜色值，未知类型时为0
     */
    public static int getColorWithStatisticsType(
            Enums.StatisticsType statisticsTypeString) {
        // Gives each type a colour different from its getCPTColorWithStatisticsType background,
        // except heart rate, which uses the same components (239, 22, 68) in both methods.
        int cptColor = 0;
        switch (statisticsTypeString) {
        case STATISTICS_STEP:
            cptColor = Color.argb(255, 124, 29, 67);
            break;
        case STATISTICS_ACTIVITY_TIME:
            cptColor = Color.argb(255, 78, 142, 173);
            break;
        case STATISTICS_CALORIES:
            cptColor = Color.argb(255, 151, 127, 29);
            break;
        case STATISTICS_DISTANCE:
            cptColor = Color.argb(255, 166, 203, 51);
            break;
        case STATISTICS_AVG_SPEED:
            cptColor = Color.argb(255, 74, 63, 93);
            break;
        case STATISTICS_AVG_PACE:
            cptColor = Color.argb(255, 77, 115, 62);
            break;
        case STATISTICS_SLEEP_ACTUAL_SLEEP_TIME:
            cptColor = Color.argb(255, 242, 198, 205);
            break;
        case STATISTICS_SLEEP_TIMES_AWAKEN:
            cptColor = Color.argb(255, 22, 176, 221);
            break;
        case STATISTICS_SLEEP_IN_BED_TIME:
            cptColor = Color.argb(255, 220, 183, 112);
            break;
        case STATISTICS_HEART_RATE:
            cptColor = Color.argb(255, 239, 22, 68);
            break;
        default:
            break;
        }
        return cptColor;
    }

    /**
     * Picks the drawable id for a type's chart button: isEnable true selects the highlighted or
     * "on" image, false the plain or "off" one. Average speed and average pace return 0, as does
     * heart rate, which has no case here, so callers must check for 0 before using the value as a
     * resource id.
     */
    public static int getBtnBGImageWithStatisticsType(
            Enums.StatisticsType statisticsTypeString, boolean isEnable) {
        int btnBGImage = 0;
        switch (statisticsTypeString) {
        case STATISTICS_STEP:
            if (isEnable) {
                btnBGImage = R.drawable.pedo_btn_step_count_hightlight;
            } else {
                btnBGImage = R.drawable.pedo_btn_step_count;
            }
            break;

        case STATISTICS_ACTIVITY_TIME:
            if (isEnable) {
                btnBGImage = R.drawable.pedo_btn_acttime_hightlight;
            } else {
                btnBGImage = R.drawable.pedo_btn_acttime;
            }
            break;

        case STATISTICS_CALORIES:
            if (isEnable) {
                btnBGImage = R.drawable.pedo_btn_calories_burned_hightlight;
            } else {
                btnBGImage = R.drawable.pedo_btn_calories_burned;
            }
            break;

        case STATISTICS_DISTANCE:
            if (isEnable) {
                btnBGImage = R.drawable.pedo_btn_distance_hightlight;
            } else {
                btnBGImage = R.drawable.pedo_btn_distance;
            }
            break;
        case STATISTICS_AVG_SPEED:
            btnBGImage = 0;
            break;
        case STATISTICS_AVG_PACE:
            btnBGImage = 0;
            break;
        case STATISTICS_SLEEP_ACTUAL_SLEEP_TIME:
            if (isEnable) {
                btnBGImage = R.drawable.sleep_chart_btn_ast_on;
            } else {
                btnBGImage = R.drawable.sleep_chart_btn_ast_off;
            }
            break;
        case STATISTICS_SLEEP_TIMES_AWAKEN:
            if (isEnable) {
                btnBGImage = R.drawable.sleep_chart_btn_ta_on;
            } else {
                btnBGImage = R.drawable.sleep_chart_btn_ta_off;
            }
            break;
        case STATISTICS_SLEEP_IN_BED_TIME:
            if (isEnable) {
                btnBGImage = R.drawable.sleep_chart_btn_ibt_on;
            } else {
                btnBGImage = R.drawable.sleep_chart_btn_ibt_off;
            }
            break;
        default:
            break;
        }
        return btnBGImage;
    }

}
