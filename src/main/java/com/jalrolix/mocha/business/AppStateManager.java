package com.jalrolix.mocha.business;

import android.content.Context;

/** Keeps whether the app has just come back from another app's screen (a picker, the camera). */
public class AppStateManager {
    private static AppStateManager instance;
    private long lastActivityResultTime;

    public static synchronized AppStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppStateManager();
        }
        return instance;
    }

    /** Called when a result came back from another app's screen. */
    public void onActivityResultReceived() {
        lastActivityResultTime = System.currentTimeMillis();
    }

    public long getLastActivityResultTime() {
        return lastActivityResultTime;
    }
}
