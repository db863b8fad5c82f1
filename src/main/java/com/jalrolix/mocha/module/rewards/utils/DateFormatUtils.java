package com.jalrolix.mocha.module.rewards.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** A date as the loyalty server writes it ("yyyy-MM-dd HH:mm:ss") in another pattern; other text is kept as it is. */
public final class DateFormatUtils {
    private DateFormatUtils() {
    }

    public static String format(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).format(
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }
}
