package com.jalrolix.mocha.module.keeng.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

    /** Rewrites a date from one pattern to another; a date that does not parse comes back as it is. */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        if (date == null) {
            return "";
        }
        try {
            return new SimpleDateFormat(toPattern, Locale.US).format(new SimpleDateFormat(fromPattern, Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /** A past moment (milliseconds) as the time since then ("5 minutes ago"), in the resources' locale. */
    public static String formatDate(android.content.res.Resources res, long timeMillis) {
        return android.text.format.DateUtils.getRelativeTimeSpanString(timeMillis, System.currentTimeMillis(),
                android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
