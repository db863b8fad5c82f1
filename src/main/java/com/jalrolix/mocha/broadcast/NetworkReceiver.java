/*
 * Reacts to connectivity broadcasts. When the network is available, it reconnects an existing chat
 * connection that is not authenticated by using the stored token. It then tells the navigation's
 * listener registry that the network is back. When the network is unavailable, it only logs.
 */
package com.jalrolix.mocha.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkHelper;

/**
 * A connectivity change with the network available reconnects the chat connection when it is not
 * authenticated.
 */
public class NetworkReceiver extends BroadcastReceiver {
    private static final String TAG = NetworkReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        ApplicationController app = (ApplicationController) context.getApplicationContext();
        boolean available = NetworkHelper.isNetworkAvailable(app);
        Logger.info(TAG, "network changed, available: " + available);
        // A null connection is skipped rather than created, and an authenticated one is left
        // alone. A repeated broadcast therefore starts no second login once authentication has
        // succeeded.
        if (available && app.getConnection() != null && !app.getConnection().isAuthenticated()) {
            app.connectByToken();
        }
        if (available && app.getNavigation() != null) {
            app.getNavigation().getListenerRegistry().notifyNetworkConnected();
        }
    }
}
