/*
 * Reads the display metrics from the context's resources and returns the width and height in
 * pixels as a Pair.
 */
package com.jalrolix.mocha.module.rewards.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;

/** The screen's size in pixels. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** Width first, then height. */
    public static Pair<Integer, Integer> getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }
}
