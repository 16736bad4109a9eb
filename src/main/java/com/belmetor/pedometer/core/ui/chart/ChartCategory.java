/*
 * Enumerates three chart categories: Pedometer, Sleep and HeartRate.
 */
package com.belmetor.pedometer.core.ui.chart;

public enum ChartCategory {

    Pedometer,
    Sleep,
    HeartRate

}
