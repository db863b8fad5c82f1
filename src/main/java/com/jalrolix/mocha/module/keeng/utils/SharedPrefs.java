/*
 * Keeps the app's settings in one private preferences file through a single shared instance.
 * getInstance builds that instance once, and every later call returns the same object. Each getter
 * returns the stored value, or the given default when the key is absent. Lists are stored as JSON
 * strings through Gson, so getList must be given the element class that putList's list held.
 */
package com.jalrolix.mocha.module.keeng.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** The app's key-value settings in one preferences file. */
public class SharedPrefs {
    /**
     * Name of the one preferences file that every key in this class lives in.
     */
    private static final String PREFS_NAME = "keeng_prefs";
    /**
     * Built lazily by getInstance and then shared.
     */
    private static SharedPrefs instance;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private SharedPrefs(Context context) {
        // The application context is kept rather than the caller's, so the instance can outlive
        // the activity that first asked for it.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two first calls can't build two instances; only the first caller's
     * context is used and later ones are ignored.
     */
    public static synchronized SharedPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefs(context);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // getString straight after returns the new value.
        prefs.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * Same as getLong; get and put are the long-valued shorthand pair.
     */
    public long get(String key, long defValue) {
        return getLong(key, defValue);
    }

    public void put(String key, long value) {
        putLong(key, value);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** A list of cls elements stored as JSON under the key; empty when there is none. */
    public <T> ArrayList<T> getList(String key, Class<T> cls) {
        // An absent key yields an empty list rather than null.
        String json = prefs.getString(key, null);
        if (json == null) return new ArrayList<>();
        // The parameterized type makes Gson build elements of cls; a plain ArrayList type would
        // give generic maps instead.
        ArrayList<T> list = gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
        // putList(key, null) stores the text "null", which parses back to null, so that case also
        // comes back as an empty list.
        return list == null ? new ArrayList<>() : list;
    }

    public void putList(String key, ArrayList<?> list) {
        // Replaces the whole stored list under the key.
        prefs.edit().putString(key, gson.toJson(list)).apply();
    }
}
