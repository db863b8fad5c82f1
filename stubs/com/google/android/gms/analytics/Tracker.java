// Stand-in for Google Analytics' tracker (not served): a hit is written to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    public void send(Map<String, String> hit) {
        Log.d("Analytics", String.valueOf(hit));
    }
}
