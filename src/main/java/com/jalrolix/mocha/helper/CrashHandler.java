package com.jalrolix.mocha.helper;

import android.content.Context;

import core.app.crash.CrashReporter;

import c.f.b.log.Logger;

/**
 * The app's handler of uncaught exceptions: records the crash in the report trail, then lets the
 * system's handler end the process as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private final Context context;
    private final Thread.UncaughtExceptionHandler systemHandler;

    public CrashHandler(Context context) {
        this.context = context.getApplicationContext();
        this.systemHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.error(TAG, "uncaught in " + thread.getName(), throwable);
        CrashReporter.getInstance(context).logError("crash in " + thread.getName() + ": " + throwable);
        if (systemHandler != null && systemHandler != this) {
            systemHandler.uncaughtException(thread, throwable);
        }
    }
}
