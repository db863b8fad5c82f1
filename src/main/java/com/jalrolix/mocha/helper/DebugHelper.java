package com.jalrolix.mocha.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The hidden debug mode that the about screen's code prompt turns on; kept in the preferences.
 */
public class DebugHelper {
    private static final String KEY_ENABLED = "debug_enabled";
    private final SharedPreferences preferences;

    public DebugHelper(Context context) {
        preferences = context.getSharedPreferences("debug", Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        return preferences.getBoolean(KEY_ENABLED, false);
    }

    public void setEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}
