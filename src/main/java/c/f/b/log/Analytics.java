package c.f.b.log;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * Usage events of the app, sent to Firebase Analytics.
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    /** Kind of call, the "call_option" parameter of call events. */
    public enum CallOption {
        MOCHA_CALL("mocha_call"),
        CALL_OUT("call_out");

        public final String VALUE;

        CallOption(String value) {
            VALUE = value;
        }
    }

    private Analytics() {
    }

    public static void logEvent(Context context, String event, Map<String, Object> params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Integer || value instanceof Long) {
                    bundle.putLong(entry.getKey(), ((Number) value).longValue());
                } else if (value instanceof Number) {
                    bundle.putDouble(entry.getKey(), ((Number) value).doubleValue());
                } else {
                    bundle.putString(entry.getKey(), String.valueOf(value));
                }
            }
        }
        Logger.trace(TAG, "event " + event + " " + bundle);
        try {
            FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
        } catch (RuntimeException e) {
            // Firebase not set up in this process: the event stays in the log only.
            Logger.warn(TAG, "logEvent " + event + ": " + e);
        }
    }

    public static void trackEvent(Context context, String event, Map<String, Object> params) {
        logEvent(context, event, params);
    }

    /** Reports that a screen finished loading; fromCache tells whether its data came from the cache. */
    public static void report(Context context, boolean fromCache) {
        java.util.HashMap<String, Object> params = new java.util.HashMap<>();
        params.put("from_cache", fromCache ? 1 : 0);
        logEvent(context, "screen_loaded", params);
    }
}
