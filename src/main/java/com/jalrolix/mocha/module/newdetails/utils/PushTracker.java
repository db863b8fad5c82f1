package com.jalrolix.mocha.module.newdetails.utils;

import android.content.SharedPreferences;

import com.jalrolix.mocha.app.ApplicationController;

/**
 * The news pushes: whether they are on, and the tracking id of the push that opened the app
 * (logged with the links opened from it). Both are kept in the app's preferences.
 */
public class PushTracker {
    private static final String KEY_ENABLED = "news_push_enabled";
    private static final String KEY_TRACKING_ID = "news_push_tracking_id";
    private static PushTracker instance;

    public static synchronized PushTracker getInstance() {
        if (instance == null) {
            instance = new PushTracker();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return ApplicationController.getInstance().getPreferences();
    }

    /** The tracking id of the push that opened the app, or "" when none did. */
    public String getTrackingId() {
        return prefs().getString(KEY_TRACKING_ID, "");
    }

    public void setPushEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}
