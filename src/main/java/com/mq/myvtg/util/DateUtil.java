/*
 * Converts dates to and from text with US-locale patterns, formats day, month and call-duration
 * values, and computes the boundary dates of the search ranges. Each range method starts from
 * today() at midnight, so none of the dates it returns has a time part.
 */
package com.mq.myvtg.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and the date ranges that the search dialogs offer.
 */
public final class DateUtil {

    public static String date2String(Date date, String format) {
        if (date == null) {
            return "";
        }
        // Locale.US keeps digits and month names the same whatever the device language.
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    /**
     * Returns null when the text does not match the format.
     */
    public static Date string2Date(String text, String format) {
        // A null text and a text that fails to parse both give null, so callers have only one case
        // to test.
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String milliSecondToString(long millis, String format) {
        return date2String(new Date(millis), format);
    }

    /**
     * month is 1-based: "dd/MM/yyyy".
     */
    public static String ymdToStr(int year, int month, int day) {
        return String.format(Locale.US, "%02d/%02d/%04d", day, month, year);
    }

    public static String mdToStr(int month, int day) {
        return String.format(Locale.US, "%02d/%02d", day, month);
    }

    /**
     * A call's duration in seconds as h:mm:ss (m:ss under an hour).
     */
    public static String durationToString(Context context, long seconds) {
        // Example: 3725 seconds gives h 1, m 2, s 5, so "1:02:05"; 125 seconds gives h 0, so
        // "2:05".
        long h = seconds / 3600, m = (seconds % 3600) / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%d:%02d", m, s);
    }

    private static Calendar today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public static Date getFirstDateOfThisWeek() {
        Calendar c = today();
        // The first day of the week comes from the default locale's Calendar, so it is Sunday or
        // Monday depending on the region.
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        return c.getTime();
    }

    public static Date getFirstDateOfThisMonth() {
        Calendar c = today();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    public static Date getFirstDateOfLastMonth() {
        Calendar c = today();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // The day is set to 1 before stepping back a month, so a short month cannot shift the
        // result: from 31 March this gives 1 February.
        c.add(Calendar.MONTH, -1);
        return c.getTime();
    }

    public static Date getLastDateOfLastMonth() {
        Calendar c = today();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // One day back from the first of this month is the last day of last month: from 1 March it
        // gives 28 or 29 February.
        c.add(Calendar.DAY_OF_MONTH, -1);
        return c.getTime();
    }
}
