package com.jalrolix.mocha.business;

import com.jalrolix.mocha.app.ApplicationController;
public class RoomBusiness {
    private final ApplicationController app;

    public RoomBusiness(ApplicationController app) {
        this.app = app;
    }

    private boolean fingerprintEnabled;
    private boolean lockActivityActive;
    private long lockTime;
    private boolean lockEnabled;
    private String lockTimeLabel;

    public boolean isFingerprintEnabled() {
        return fingerprintEnabled;
    }

    public void setFingerprintEnabled(boolean fingerprintEnabled) {
        this.fingerprintEnabled = fingerprintEnabled;
    }

    public boolean getLockActivityActive() {
        return lockActivityActive;
    }

    public void setLockActivityActive(boolean lockActivityActive) {
        this.lockActivityActive = lockActivityActive;
    }

    public long getLockTime() {
        return lockTime;
    }

    public void setLockTime(long lockTime) {
        this.lockTime = lockTime;
    }

    public boolean isLockEnabled() {
        return lockEnabled;
    }

    public void setLockEnabled(boolean lockEnabled) {
        this.lockEnabled = lockEnabled;
    }

    public String getLockTimeLabel() {
        return lockTimeLabel;
    }

    public void setLockTimeLabel(String lockTimeLabel) {
        this.lockTimeLabel = lockTimeLabel;
    }

    public boolean isPreviewEnabled() {
        return false;
    }

    public boolean isLocked() {
        return false;
    }

    public void unlock() {
    }

    public void savePasscode(String a) {
    }

    public boolean checkPasscode(String a) {
        return false;
    }
}
