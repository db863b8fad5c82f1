package com.jalrolix.mocha.helper;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Facts about the device; init keeps the application's context for the helpers that need one.
 */
public final class DeviceUtils {
    private static Context appContext;

    private DeviceUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The application's context once init ran, else null. */
    public static Context getContext() {
        return appContext;
    }

    /** A large or extra-large screen. */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
