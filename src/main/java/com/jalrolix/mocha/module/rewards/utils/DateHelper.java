/*
 * Formats epoch milliseconds with a caller-given pattern, in the US locale and the device's
 * default time zone.
 */
package com.jalrolix.mocha.module.rewards.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates (epoch millis) as text. */
public final class DateHelper {
    private DateHelper() {
    }

    public static String formatDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }
}
