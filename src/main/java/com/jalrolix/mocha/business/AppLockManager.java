package com.jalrolix.mocha.business;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jalrolix.mocha.activity.LockAppActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.security.Md5Util;
import com.vtg.app.mynatcom.R;

/**
 * The app lock (LockAppActivity's settings): whether it is on, its passcode (kept as its MD5), how
 * long the app may stay in the background before it locks, and the fingerprint choice. The app
 * locks when it comes back after that time; the lock screen then asks for the passcode.
 */
public class AppLockManager {
    private static final String PREF_ENABLED = "PREF_LOCK_APP_ENABLE";
    private static final String PREF_PASSCODE = "PREF_LOCK_APP_PASSCODE";
    private static final String PREF_TIME = "PREF_LOCK_APP_TIME";
    private static final String PREF_FINGERPRINT = "PREF_LOCK_APP_FINGERPRINT";
    private final ApplicationController app;
    private boolean lockActivityActive;
    private boolean locked;
    private long backgroundAt = -1;

    public AppLockManager(ApplicationController app) {
        this.app = app;
    }

    private SharedPreferences prefs() {
        return app.getPreferences();
    }

    public boolean isFingerprintEnabled() {
        return prefs().getBoolean(PREF_FINGERPRINT, false);
    }

    public void setFingerprintEnabled(boolean fingerprintEnabled) {
        prefs().edit().putBoolean(PREF_FINGERPRINT, fingerprintEnabled).apply();
    }

    public boolean getLockActivityActive() {
        return lockActivityActive;
    }

    public void setLockActivityActive(boolean lockActivityActive) {
        this.lockActivityActive = lockActivityActive;
    }

    /** Milliseconds in the background before the app locks. */
    public long getLockTime() {
        return prefs().getLong(PREF_TIME, 100);
    }

    public void setLockTime(long lockTime) {
        prefs().edit().putLong(PREF_TIME, lockTime).apply();
    }

    public boolean isLockEnabled() {
        return prefs().getBoolean(PREF_ENABLED, false) && !TextUtils.isEmpty(prefs().getString(PREF_PASSCODE, ""));
    }

    /** Turning the lock off forgets the passcode and unlocks. */
    public void setLockEnabled(boolean lockEnabled) {
        prefs().edit().putBoolean(PREF_ENABLED, lockEnabled).apply();
        if (!lockEnabled) {
            prefs().edit().remove(PREF_PASSCODE).apply();
            locked = false;
        }
    }

    /** The lock time as the change-time dialog names it. */
    public String getLockTimeLabel() {
        long t = getLockTime();
        int index = t <= 100 ? 0 : t <= 5000 ? 1 : t <= 10000 ? 2 : t <= 30000 ? 3 : 4;
        return app.getResources().getStringArray(R.array.radio_select_lock_time)[index];
    }

    /** Message previews in notifications are hidden while the app lock is on. */
    public boolean isPreviewEnabled() {
        return !isLockEnabled();
    }

    public boolean isLocked() {
        return locked && isLockEnabled();
    }

    public void unlock() {
        locked = false;
    }

    /** A new passcode turns the lock on. */
    public void savePasscode(String passcode) {
        prefs().edit().putString(PREF_PASSCODE, Md5Util.hash(passcode)).putBoolean(PREF_ENABLED, true).apply();
    }

    public boolean checkPasscode(String passcode) {
        String saved = prefs().getString(PREF_PASSCODE, "");
        return !TextUtils.isEmpty(saved) && !TextUtils.isEmpty(passcode) && saved.equals(Md5Util.hash(passcode));
    }

    /**
     * The screen on top left the foreground (a screen that stops after another one came up is no
     * leaving): its time starts the lock's count.
     */
    public void onBackground(Activity screen) {
        if (backgroundAt < 0 && (screen == null || screen == app.getCurrentActivity())) {
            backgroundAt = SystemClock.elapsedRealtime();
        }
    }

    /**
     * The app came back to the screen: once it stayed away for the lock time it locks and the
     * lock screen asks for the passcode over it.
     */
    public void onForeground(Activity screen) {
        if (backgroundAt >= 0 && isLockEnabled() && SystemClock.elapsedRealtime() - backgroundAt >= getLockTime()) {
            locked = true;
        }
        backgroundAt = -1;
        if (isLocked() && !lockActivityActive && !(screen instanceof LockAppActivity)) {
            screen.startActivity(new Intent(screen, LockAppActivity.class).putExtra("fragment", 2));
        }
    }
}
