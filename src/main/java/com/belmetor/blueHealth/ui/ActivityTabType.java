/*
 * Enumerates the tabs, each with a fixed integer code from 0 to 4 that both getValue and toString
 * expose.
 */
package com.belmetor.blueHealth.ui;

public enum ActivityTabType
{
    MainTab(0),
    PedoGraphic(1),
    SleepGraphic(2),
    HearRate(3),
    UserSetting(4);

    private int code;

    private ActivityTabType(int code) {
        this.code = code;
    }

    public int getValue()
    {
        return this.code;
    }

    public String toString() {
        return String.valueOf(this.code);
    }
}
