/*
 * Date helpers built on java.util.Calendar in the default time zone: each call copies its Date
 * into a fresh Calendar, moves or reads fields, and returns a new Date, so the arguments are left
 * unchanged. getAbsDate pins a time to the first or last millisecond of its day, and
 * firstMonthDate and getDaysDifference build on it. Formatting and parsing use English-locale
 * SimpleDateFormat patterns taken from DateFormatType.
 */
package com.belmetor.getTogether.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date arithmetic and formatting on the device's calendar.
 */
public class DateHelper {

    public enum DateFormatType {
        MMddyysp("MM/dd/yy"),
        ddMMyysp("dd/MM/yy"),
        ddMMsp("dd/MM"),
        MMMyyyy("MMM yyyy"),
        MMyyyy("MM yyyy"),
        yyyyMMdddHHmmssfff("yyyy-MM-dd HH:mm:ss.SSS");

        private final String pattern;

        DateFormatType(String pattern) {
            this.pattern = pattern;
        }

        public String getPattern() {
            return pattern;
        }
    }

    /** Morning is the start of a day (00:00:00.000), Night its end (23:59:59.999). */
    public enum DaySegment {
        Morning, Night
    }

    public enum DayUnit {
        Month(Calendar.MONTH);

        private final int field;

        DayUnit(int field) {
            this.field = field;
        }
    }

    private static Calendar calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * A new formatter on each call, because one SimpleDateFormat must not be shared across
     * threads; the English locale keeps month names such as Mar the same whatever the device
     * language.
     */
    private static SimpleDateFormat formatter(DateFormatType type) {
        return new SimpleDateFormat(type.getPattern(), Locale.ENGLISH);
    }

    public static Date addDays(Date date, int days) {
        if (date == null) {
            return null;
        }
        Calendar calendar = calendar(date);
        // Calendar carries overflow into the month and year, so 31 January plus 1 day gives 1
        // February, and a negative count goes back.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static Date add(Date date, DayUnit unit, int value) {
        Calendar calendar = calendar(date);
        calendar.add(unit.field, value);
        return calendar.getTime();
    }

    public static Date firstMonthDate(Date date) {
        // The time is pinned to midnight first, so 15 March 14:30 becomes 1 March 00:00.
        Calendar calendar = calendar(getAbsDate(date, DaySegment.Morning));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    public static String format(Date date, DateFormatType type) {
        return date == null ? "" : formatter(type).format(date);
    }

    public static Date parse(String text, DateFormatType type) throws ParseException {
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
        // failing; ParseException comes only when the text cannot be read from its start.
        return formatter(type).parse(text);
    }

    public static String formatTime(Date date) {
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(date);
    }

    public static Date getAbsDate(Date date, DaySegment segment) {
        if (date == null) {
            return null;
        }
        Calendar calendar = calendar(date);
        boolean night = segment == DaySegment.Night;
        calendar.set(Calendar.HOUR_OF_DAY, night ? 23 : 0);
        calendar.set(Calendar.MINUTE, night ? 59 : 0);
        calendar.set(Calendar.SECOND, night ? 59 : 0);
        calendar.set(Calendar.MILLISECOND, night ? 999 : 0);
        return calendar.getTime();
    }

    /** Whole calendar days from one date to the other. */
    public static int getDaysDifference(Date from, Date to) {
        // Both ends move to midnight so the times of day drop out, and rounding absorbs days of 23
        // or 25 hours across a daylight-saving change (23/24 ≈ 0.96 rounds to 1). The result is
        // negative when to lies before from.
        long diff = getAbsDate(to, DaySegment.Morning).getTime() - getAbsDate(from, DaySegment.Morning).getTime();
        return (int) Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
    }

    /** Milliseconds elapsed since the date. */
    public static long getTimeDifference(Date date) {
        return new Date().getTime() - date.getTime();
    }

    public static int getAgeByBirthday(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar born = calendar(birthday);
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // Born 10 June 1990 and asked on 1 May 2024: 2024 − 1990 = 34, and May's day of year is
        // below June's, so the result is 33.
        if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }

    public static int getDay(Date date) {
        return calendar(date).get(Calendar.DAY_OF_MONTH);
    }

    public static boolean inSameMonth(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        Calendar a = calendar(first);
        Calendar b = calendar(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    public static boolean inSameDate(Date first, Date second) {
        // Compares year, month and day of month and ignores the time of day; a null on either side
        // gives false through inSameMonth.
        return inSameMonth(first, second) && getDay(first) == getDay(second);
    }
}
