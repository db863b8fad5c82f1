/*
 * Forwards the music module's log calls to the app's Logger: debug goes to Logger.debug, and all
 * others go to Logger.error with a fixed message such as "Exception" or "VolleyError". The Context
 * overloads ignore their context and log under the module's own tag.
 */
package com.jalrolix.mocha.module.keeng.utils;

import android.content.Context;

import com.android.volley.VolleyError;

import c.f.b.log.Logger;

/** Logging for the music module, over the app's Logger. */
public class KeengLog {
    /**
     * The tag used by the overloads that take a Context in place of a tag.
     */
    private static final String TAG = "Keeng";

    public static void debug(String tag, String message) {
        Logger.debug(tag, message);
    }

    public static void e(String tag, Throwable e) {
        Logger.error(tag, "Exception", e);
    }

    public static void e(Context context, Throwable e) {
        Logger.error(TAG, "Exception", e);
    }

    public static void e(String tag, String message) {
        Logger.error(tag, message);
    }

    public static void error(String tag, Throwable e) {
        Logger.error(tag, "Exception", e);
    }

    public static void logError(String tag, VolleyError error) {
        Logger.error(tag, "VolleyError", error);
    }

    public static void logVolleyError(String tag, VolleyError error) {
        Logger.error(tag, "VolleyError", error);
    }

    public static void logVolleyError(Context context, VolleyError error) {
        Logger.error(TAG, "VolleyError", error);
    }

    public static void requestError(String tag, VolleyError error) {
        Logger.error(tag, "request error", error);
    }
}
