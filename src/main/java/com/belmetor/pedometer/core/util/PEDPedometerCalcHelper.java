/*
 * Pedometer arithmetic and unit handling: it turns steps into kilometres and calories, works out
 * pace and speed, converts between metric and imperial measures, and returns localized unit
 * labels. Pace and speed call convertKmToMile for the imperial case. Every converter goes through
 * round, so each result carries the rounding of every step. Height and weight labels also depend
 * on the configured app type.
 */
package com.belmetor.pedometer.core.util;

import com.belmetor.pedometer.core.R;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.misc.Enums;
import com.belmetor.pedometer.core.ui.MainApplicationBase;

public class PEDPedometerCalcHelper {

    //计算运动的卡路里
    public static double calCalorieByStep(int step, double userStride, double userWeight) {

        // Stride is in centimetres. For example, 10000 steps of 70 cm cover 7 km, and at 60 kg
        // that gives 1.036 * 7 * 60 = 435.12.
        return 1.036 * step * userStride / 100 / 1000.00 * userWeight;
    }

    //计算运动的距离,返回单位为千米
    public static double calDistanceByStep(int step, double userStride) {

        // Dividing by 100 and then by 1000 turns a centimetre stride into kilometres: 5000 steps
        // at 75 cm give 3.75.
        return step * userStride / 100 / 1000.00;


    }

    //计算平均配速,输入为千米公里,单位为秒，输出为分钟
    public static double calAvgPaceByDistance(double km, double seconds, Enums.MeasureUnit format) {

        // Minutes per km or per mile; zero distance gives 0. Example: 1800 s over 5 km gives 6.0
        // metric, or 30 / 3.12 = about 9.62 after the mile conversion rounds first.
        // A distance that rounds to 0.00 miles also gives 0.
        double distance = format == Enums.MeasureUnit.MEASURE_UNIT_METRIC ? km : convertKmToMile(km);
        return distance == 0 ? 0 : (seconds / 60) / distance;
    }

    //计算平均速度
    public static double calAvgSpeedByDistance(double km, double seconds, Enums.MeasureUnit format) {

        // Result is units per hour, and zero seconds gives 0. Example: 5 km in 1800 s is 3600 * 5
        // / 1800 = 10.0 metric; imperial first rounds 5 km to 3.12 miles, giving 6.24.
        return seconds == 0 ? 0 : 3600 * (format == Enums.MeasureUnit.MEASURE_UNIT_METRIC ? km : convertKmToMile(km)) / seconds;
    }

    //-----------------get unit-----------------
    //步幅
    public static String getStrideUnit(Enums.MeasureUnit format, boolean toUpperCase) {

        String stride = "";
        // Any other format leaves the label empty. toUpperCase uses the default locale.
        switch (format) {
            case MEASURE_UNIT_METRIC:
                stride = toUpperCase ? MainApplicationBase.getString(R.string.cm).toUpperCase() : MainApplicationBase.getString(R.string.cm);
                break;
            case MEASURE_UNIT_ENGLISH:
                stride = toUpperCase ? MainApplicationBase.getString(R.string.inch).toUpperCase() : MainApplicationBase.getString(R.string.inch);
                break;
            default:
                break;

        }
        return stride;
    }

    //身高
    public static String getHeightUnit(Enums.MeasureUnit format, boolean toUpperCase) {

        String height = "";
        // Xfit labels imperial height with the inch string; other app types use the feet_inch
        // string.
        if (AppConfig.getInstance().settings.appType == Enums.AppType.Xfit) {
            switch (format) {
                case MEASURE_UNIT_METRIC:
                    height = toUpperCase ? MainApplicationBase.getString(R.string.cm).toUpperCase() : MainApplicationBase.getString(R.string.cm);
                    break;
                case MEASURE_UNIT_ENGLISH:
                    height = toUpperCase ? MainApplicationBase.getString(R.string.inch).toUpperCase() : MainApplicationBase.getString(R.string.inch);
                    break;
                default:
                    break;
            }

        } else {
            switch (format) {
                case MEASURE_UNIT_METRIC:
                    height = toUpperCase ? MainApplicationBase.getString(R.string.cm).toUpperCase() : MainApplicationBase.getString(R.string.cm);
                    break;
                case MEASURE_UNIT_ENGLISH:
                    height = toUpperCase ? MainApplicationBase.getString(R.string.feet_inch).toUpperCase() : MainApplicationBase.getString(R.string.feet_inch);
                    break;
                default:
                    break;
            }
        }
        return height;
    }

    //体重
    public static String getWeightUnit(Enums.MeasureUnit format, boolean toUpperCase) {

        String weight = "";

        // Xfit labels imperial weight with the pound string and other app types with the lbs
        // string; metric is kg either way.
        if (AppConfig.getInstance().settings.appType == Enums.AppType.Xfit) {
            switch (format) {
                case MEASURE_UNIT_METRIC:
                    weight = toUpperCase ? MainApplicationBase.getString(R.string.kg).toUpperCase() : MainApplicationBase.getString(R.string.kg);
                    break;
                case MEASURE_UNIT_ENGLISH:
                    weight = toUpperCase ? MainApplicationBase.getString(R.string.pound).toUpperCase() : MainApplicationBase.getString(R.string.pound);
                    break;
                default:
                    break;
            }
        } else {
            switch (format) {
                case MEASURE_UNIT_METRIC:
                    weight = toUpperCase ? MainApplicationBase.getString(R.string.kg).toUpperCase() : MainApplicationBase.getString(R.string.kg);
                    break;
                case MEASURE_UNIT_ENGLISH:
                    weight = toUpperCase ? MainApplicationBase.getString(R.string.lbs).toUpperCase() : MainApplicationBase.getString(R.string.lbs);
                    break;
                default:
                    break;
            }
        }

        return weight;
    }

    //距离
    public static String getDistanceUnit(Enums.MeasureUnit format, Boolean isUpper) {

        // This starts as null, so an unmatched format returns null, not the empty string the
        // stride, height and weight helpers give. isUpper is unboxed, so it must not be null.
        String distanceUnit = null;
        switch (format) {
            case MEASURE_UNIT_METRIC:
                distanceUnit = isUpper ? MainApplicationBase.getString(R.string.km).toUpperCase() : MainApplicationBase.getString(R.string.km);
                break;
            case MEASURE_UNIT_ENGLISH:
                distanceUnit = isUpper ? MainApplicationBase.getString(R.string.mile).toUpperCase() : MainApplicationBase.getString(R.string.mile);
                break;
            default:
                break;
        }

        return distanceUnit;
    }

    //平均速度
    public static String getAvgSpeedUnit(Enums.MeasureUnit format, Boolean isUpper) {

        String avgSpeedUnit = null;
        switch (format) {
            case MEASURE_UNIT_METRIC:
                avgSpeedUnit = isUpper ? MainApplicationBase.getString(R.string.km_hour).toUpperCase() : MainApplicationBase.getString(R.string.km_hour);
                break;
            case MEASURE_UNIT_ENGLISH:
                avgSpeedUnit = isUpper ? MainApplicationBase.getString(R.string.mile_hour).toUpperCase() : MainApplicationBase.getString(R.string.mile_hour);
                break;
            default:
                break;
        }

        return avgSpeedUnit;
    }

    // 平均配速
    public static String getAvgPaceUnit(Enums.MeasureUnit format, Boolean isUpper) {

        String avgPaceUnit = null;
        switch (format) {
            case MEASURE_UNIT_METRIC:
                avgPaceUnit = isUpper ? MainApplicationBase.getString(R.string.min_km).toUpperCase() : MainApplicationBase.getString(R.string.min_km);
                break;
            case MEASURE_UNIT_ENGLISH:
                avgPaceUnit = isUpper ? MainApplicationBase.getString(R.string.min_mile).toUpperCase() : MainApplicationBase.getString(R.string.min_mile);
                break;
            default:
                break;
        }

        return avgPaceUnit;
    }


    //-----------------convert


    //公分转英寸
    public static double convertCmToInch(double cm) {

        // Rounds to two places, then to one: 180 cm gives 70.866, then 70.87, then 70.9 inches.
        // The two steps can differ from a single rounding; for example, 1.246 becomes 1.25 and
        // then 1.3, not 1.2.
        return round(round(cm / 2.54, 2), 1);
    }

    //公斤转磅
    public static double convertKgToLbs(double kg) {

        // Whole pounds: 70 kg gives 154.32, which rounds to 154.
        return round(2.20462262 * kg, 0);
    }

    //公里转英里
    public static double convertKmToMile(double km) {

        // Two decimals: 10 km gives 6.2422, which rounds to 6.24 miles.
        return round(km / 1.602, 2);
    }

    //英寸转英尺
    public static double convertInchToFeet(double inch) {

        // Whole feet, rounding halves up: 66 inches is 5.5 feet, which gives 6.
        return round(inch / 12, 0);

    }

    public static String getFeetInfo(double feetInch) {

        // Rounds to whole inches, then splits them into whole feet and remaining inches: 70 gives
        // 5.833 feet, so 5 feet and 10 inches, printed as 5'10"; 71.9 gives 72, printed as 6'0".
        double feet = round(feetInch, 0) / 12, feetRemain = (feet - (int) feet) * 12;

        return String.format("%.0f'%.0f\"", (double) (int) feet, round(feetRemain, 0));
    }

    //英寸转公分
    public static double convertInchToCm(double inch) {

        // Rounds to one decimal, then to whole centimetres: 70 inches is 177.8, which gives 178.
        return round(round(inch * 2.54, 1), 0);
    }

    //磅转公斤
    public static double convertLbsToKg(double lbs) {

        // Whole kilograms: 154 lbs is 69.85, which rounds to 70.
        return round(lbs / 2.20462262, 0);
    }

    //英里转公里
    public static double convertMileToKm(double mile) {

        // Whole kilometres with a 0.62 factor: 3.1 miles gives 5, and 1 mile gives 1.61, which
        // rounds to 2.
        return round(mile / 0.62, 0);
    }

    //英尺转英寸
    public static double convertFeetToInch(double feet) {

        // Whole inches: 5.5 feet gives 66.
        return round(12 * feet, 0);

    }


    public static double round(double value, int decimalPlace) {

        // Scales, rounds half up, then scales back: round(7.252, 1) becomes 72.52, Math.round
        // gives 73, and dividing returns 7.3. decimalPlace 0 gives a whole number as a double, and
        // negative halves round up, so -2.5 becomes -2.0.
        return Math.round(value * Math.pow(10, decimalPlace)) / Math.pow(10, decimalPlace);

    }

}
