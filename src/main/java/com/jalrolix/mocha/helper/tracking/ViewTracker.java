package com.jalrolix.mocha.helper.tracking;

import c.f.b.log.Logger;

import java.util.ArrayList;

/**
 * The contents seen on a screen since the last refresh. flush() hands them on to the log once,
 * when the user leaves the list for one of them; refresh() starts a new viewing session (the list
 * was shown again) and drops what was not handed on.
 */
public class ViewTracker {
    private static final String TAG = "ViewTracker";
    private static ViewTracker instance;
    private final ArrayList<String> pending = new ArrayList<>();

    public static synchronized ViewTracker getInstance() {
        if (instance == null) {
            instance = new ViewTracker();
        }
        return instance;
    }

    public synchronized void flush() {
        if (pending.isEmpty()) {
            return;
        }
        Logger.info(TAG, "viewed: " + pending);
        pending.clear();
    }

    public synchronized void refresh() {
        pending.clear();
    }
}
