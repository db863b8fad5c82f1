/*
 * Reacts to any broadcast it receives, ignoring the intent's action and contents, by asking the
 * application to schedule a reconnect through ApplicationController.scheduleReconnect.
 */
package com.jalrolix.mocha.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;

public class RestartServiceReceiver extends BroadcastReceiver {
    private static final String logTag = RestartServiceReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(logTag, "onReceive");
        ApplicationController application = (ApplicationController) context.getApplicationContext();
        if(application != null){
            application.scheduleReconnect();
        }
    }
}
