/*
 * Saves strings and booleans through SharePref and reads stored JSON strings back into objects
 * with Jackson.
 */
package com.mq.myvtg.util;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

public class CacheUtil {

    public static void saveToCache(Context context, String key, String value) {
        SharePref.putString(context, key, value);
    }

    /**
     * Any failure, including a missing key (null JSON) or a failed read, returns null.
     */
    public static <T> T loadFromCache(Context context, String key, Class<T> cls) {
        String json = SharePref.getString(context, key, null);
        try {
            // A new ObjectMapper is made on each call; cls must be a type Jackson can build from
            // the stored JSON.
            return new ObjectMapper().readValue(json, cls);
        } catch (Exception e) {
        }
        return null;
    }


    public static void saveToCache(Context context, String key, boolean value) {
        SharePref.putBoolean(context, key, value);
    }

    public static boolean loadFromCache(Context context, String key) {
        // A missing key reads as true, so a flag counts as on until false has been saved.
        return SharePref.getBoolean(context, key, true);
    }

    public static String loadStringFromCache(Context context, String key) {
        // A missing key gives an empty string, not null.
        return SharePref.getString(context, key, "");
    }

}
