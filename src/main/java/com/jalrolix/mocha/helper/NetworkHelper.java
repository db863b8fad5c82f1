/*
 * Answers connectivity questions from the system ConnectivityManager's active network. Every
 * public check goes through activeNetwork, so a null context, a missing service or no active
 * network all read as offline. The several boolean methods give the same answer.
 */
package com.jalrolix.mocha.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device is online, and over what.
 */
public final class NetworkHelper {
    public static final int TYPE_NONE = -1;
    public static final int TYPE_MOBILE = ConnectivityManager.TYPE_MOBILE;
    public static final int TYPE_WIFI = ConnectivityManager.TYPE_WIFI;

    private NetworkHelper() {
    }

    /**
     * Returns null when the context is null, the service is unavailable or no network is active.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnectInternet(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network can be active but not connected yet, so isConnected is required as well.
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isConnectInternet(context);
    }

    public static boolean isConnectedInternet(Context context) {
        return isConnectInternet(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnectInternet(context);
    }

    /** ConnectivityManager's type of the active network (TYPE_WIFI, TYPE_MOBILE...), TYPE_NONE offline. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() ? info.getType() : TYPE_NONE;
    }
}
