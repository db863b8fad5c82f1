package com.jalrolix.mocha.business;

import android.content.Context;

/** One per app: notification handling is started with the app's session and stopped with it. */
public class NotifyBusiness {
    private static NotifyBusiness instance;
    private final Context context;
    private boolean started;
    private int currentAction = -1;

    private NotifyBusiness(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NotifyBusiness getInstance(Context context) {
        if (instance == null) {
            instance = new NotifyBusiness(context);
        }
        return instance;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * The user action now running (-1: none), e.g. 1004 while a contact is deleted, so that the
     * change it causes is not notified as coming from elsewhere.
     */
    public void setCurrentAction(int action) {
        currentAction = action;
    }

    public int getCurrentAction() {
        return currentAction;
    }
}
