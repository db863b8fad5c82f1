package com.jalrolix.mocha.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the system's "close system dialogs" broadcast, which Android sends when the user presses
 * the home key (reason "homekey") or holds it for the recent apps (reason "recentapps").
 */
public class HomeKeyReceiver extends BroadcastReceiver {
    public interface HomeKeyListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private final Context context;
    private HomeKeyListener listener;
    private boolean watching;

    public HomeKeyReceiver(Context context) {
        this.context = context;
    }

    public void setHomeKeyListener(HomeKeyListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        if (watching) return;
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        watching = true;
    }

    public void stopWatch() {
        if (!watching) return;
        context.unregisterReceiver(this);
        watching = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if (listener == null || reason == null) return;
        if ("homekey".equals(reason)) listener.onHomePressed();
        else if ("recentapps".equals(reason)) listener.onHomeLongPressed();
    }
}
