package com.jalrolix.mocha.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrolix.mocha.app.ApplicationController;

/**
 * Keeps the app state's screen flag: screen on sets it, screen off clears it.
 */
public class MiniReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ApplicationController app = (ApplicationController) context.getApplicationContext();
        if (app.getPresenceBusiness() != null) {
            app.getPresenceBusiness().setScreenOn(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
        }
    }
}
