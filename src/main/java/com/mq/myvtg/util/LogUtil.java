/*
 * Wraps android.util.Log so that every message goes through String.valueOf, which logs a null
 * message as "null" instead of failing. Throwables are logged as the full text of their stack
 * trace. Calls without a tag log under the app's tag.
 */
package com.mq.myvtg.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The app's log over android.util.Log; a tag-less call logs under the app's tag.
 */
public final class LogUtil {
    private static final String TAG = "MyVTG";

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, getThrowableString(t));
    }

    public static void logException(Throwable t) {
        Log.e(TAG, getThrowableString(t));
    }

    /**
     * printStackTrace writes into a StringWriter so the whole trace, causes included, comes back
     * as one string; a null throwable gives an empty string.
     */
    public static String getThrowableString(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
