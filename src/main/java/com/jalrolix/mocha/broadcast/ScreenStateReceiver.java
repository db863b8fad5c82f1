/*
 * Forwards screen on/off broadcasts to a single StateListener set by its owner. Screen off calls
 * onEnabled and screen on calls onDisabled. Other actions, and any broadcast that arrives before a
 * listener is set, are ignored.
 */
package com.jalrolix.mocha.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.chat.StateListener;

public class ScreenStateReceiver extends BroadcastReceiver {
    private StateListener screenListener;

    public void setScreenListener(StateListener screenListener) {
        this.screenListener = screenListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (screenListener != null) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                screenListener.onEnabled();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                screenListener.onDisabled();
            }
        }
    }
}
