package com.jalrolix.mocha.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.notification.MessageNotifier;

import com.jalrolix.mocha.app.ApplicationController;

/**
 * Told when the user swipes a thread's message notification away: that thread's pending messages
 * are forgotten, so the next notification starts afresh.
 */
public class DeleteNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int threadId = intent.getIntExtra("id", -1);
        if (threadId < 0) {
            return;
        }
        ApplicationController app = (ApplicationController) context.getApplicationContext();
        MessageNotifier.getInstance(app).clearThreadById(threadId);
    }
}
