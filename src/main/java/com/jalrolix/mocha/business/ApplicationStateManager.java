package com.jalrolix.mocha.business;

import com.jalrolix.mocha.app.ApplicationController;
import android.app.Activity;

public class ApplicationStateManager {
    private final ApplicationController app;

    public ApplicationStateManager(ApplicationController app) {
        this.app = app;
    }

    private boolean activityForResult;
    private boolean busy;
    private boolean pressBack;
    private boolean windowFocus;
    private boolean appMinimized;

    public boolean isActivityForResult() {
        return activityForResult;
    }

    public void setActivityForResult(boolean activityForResult) {
        this.activityForResult = activityForResult;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isPressBack() {
        return pressBack;
    }

    public void setPressBack(boolean pressBack) {
        this.pressBack = pressBack;
    }

    public boolean isWindowFocus() {
        return windowFocus;
    }

    public void setWindowFocus(boolean windowFocus) {
        this.windowFocus = windowFocus;
    }

    public boolean getAppMinimized() {
        return appMinimized;
    }

    public void setAppMinimized(boolean appMinimized) {
        this.appMinimized = appMinimized;
    }

    private boolean background;

    /** Set by the screens: a screen shown brings the app to the foreground, screen off or leaving it sends it back. */
    public boolean isBackground() {
        return background;
    }

    public void goToBackground(Activity activity, boolean b) {
        background = true;
        app.getAppLockManager().onBackground(activity);
    }

    /** The app lock is asked for here once the app was away long enough (see AppLockManager). */
    public void goToForeground(Activity activity, boolean b) {
        background = false;
        app.getAppLockManager().onForeground(activity);
    }

    public void onActivityStarted(Activity activity) {
    }

    private boolean screenOn = true;

    /** Kept by the screen on/off broadcasts (MiniReceiver). */
    public boolean isScreenOn() {
        return screenOn;
    }

    public void setScreenOn(boolean screenOn) {
        this.screenOn = screenOn;
    }

    public boolean isInBackground() {
        return background;
    }
}
