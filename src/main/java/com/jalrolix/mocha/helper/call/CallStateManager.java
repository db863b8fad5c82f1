package com.jalrolix.mocha.helper.call;

import android.content.Context;

/**
 * The phone call in progress as the phone-state broadcasts report it: the caller's number, whether
 * it rang and whether it was answered.
 */
public class CallStateManager {
    private static CallStateManager instance;
    private String incomingNumber;
    private boolean ring;
    private boolean callReceived;

    public static synchronized CallStateManager getInstance(Context context) {
        if (instance == null) instance = new CallStateManager();
        return instance;
    }

    public String getIncomingNumber() {
        return incomingNumber;
    }

    public void setIncomingNumber(String incomingNumber) {
        this.incomingNumber = incomingNumber;
    }

    public boolean isRing() {
        return ring;
    }

    public void setRing(boolean ring) {
        this.ring = ring;
    }

    public boolean isCallReceived() {
        return callReceived;
    }

    public void setCallReceived(boolean callReceived) {
        this.callReceived = callReceived;
    }
}
