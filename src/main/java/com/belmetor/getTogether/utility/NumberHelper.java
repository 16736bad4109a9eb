package com.belmetor.getTogether.utility;

public class NumberHelper {

    /** The text as a whole number (a fraction is cut off), or the default when it is not a number. */
    public static int ToInt(String text, int defaultValue) {
        try {
            return (int) Double.parseDouble(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double ToDouble(String text, double defaultValue) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
