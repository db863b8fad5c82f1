/*
 * Reads and writes typed values in one private SharedPreferences file. Each write opens an editor
 * and calls apply, so the new value is visible in memory at once and is saved to disk in the
 * background. Each read takes the caller's default when the key is absent.
 */
package com.mq.myvtg.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings, kept in one SharedPreferences file.
 */
public final class SharePref {
    private static final String NAME = "myvtg_pref";

    private static SharedPreferences pref(Context con) {
        return con.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context con, String key, String value) {
        pref(con).edit().putString(key, value).apply();
    }

    public static String getString(Context con, String key, String def) {
        return pref(con).getString(key, def);
    }

    public static void putBoolean(Context con, String key, boolean value) {
        pref(con).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context con, String key, boolean def) {
        return pref(con).getBoolean(key, def);
    }

    public static void putInt(Context con, String key, int value) {
        pref(con).edit().putInt(key, value).apply();
    }

    public static int getInt(Context con, String key, int def) {
        return pref(con).getInt(key, def);
    }

    public static void remove(Context con, String... keys) {
        // All keys go through one editor and one apply, so they are removed together; an empty key
        // list applies no change.
        SharedPreferences.Editor editor = pref(con).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
