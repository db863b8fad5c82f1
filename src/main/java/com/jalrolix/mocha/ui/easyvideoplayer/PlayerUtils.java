/*
 * Formats millisecond durations as minute:second text and reads a color or drawable from the
 * current context theme. Both theme lookups obtain a one-entry TypedArray for a single attribute
 * and recycle it in a finally block, so the array is released even if reading the value throws.
 */
package com.jalrolix.mocha.ui.easyvideoplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PlayerUtils {
    /**
     * Minutes come from the whole duration, and seconds are what remains after those minutes. For
     * 125000 ms that gives 2 minutes and 125 - 120 = 5 seconds, so "02:05". Hours are not split
     * out, so 100 minutes prints "100:00". The negative flag only prefixes "-" and does not change
     * the value.
     */
    public static String formatTime(long timeMs, boolean negative) {
        return String.format(Locale.getDefault(), "%s%02d:%02d", negative ? "-" : "", TimeUnit.MILLISECONDS.toMinutes(timeMs), TimeUnit.MILLISECONDS.toSeconds(timeMs) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeMs)));
    }

    static int getThemeColor(Context context, @AttrRes int attr) {
        return getThemeColorOrDefault(context, attr, 0);
    }

    @ColorInt
    private static int getThemeColorOrDefault(Context context, @AttrRes int attr, @ColorInt int defaultColor) {
        TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{attr});

        int color;
        try {
            color = array.getColor(0, defaultColor);
        } finally {
            array.recycle();
        }

        return color;
    }

    static Drawable getThemeDrawable(Context context, @AttrRes int attr) {
        return getThemeDrawableOrDefault(context, attr, (Drawable) null);
    }

    private static Drawable getThemeDrawableOrDefault(Context context, @AttrRes int attr, @Nullable Drawable defaultDrawable) {
        TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{attr});

        Drawable drawable;
        try {
            drawable = array.getDrawable(0);
            if (drawable == null && defaultDrawable != null) {
                drawable = defaultDrawable;
            }
        } finally {
            array.recycle();
        }

        return drawable;
    }

}
