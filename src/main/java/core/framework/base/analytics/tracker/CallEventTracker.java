/*
 * Sends the end of a call to analytics through one shared tracker. logCallEnd puts its six
 * arguments into a map under short keys and logs them as the event "call_end" against the
 * application instance.
 */
package core.framework.base.analytics.tracker;

import com.jalrolix.mocha.app.ApplicationController;

import java.util.HashMap;
import java.util.Map;

import c.f.b.log.Analytics;

/**
 * Sends call events (the end of a connected call) to the app's analytics.
 */
public class CallEventTracker {

    private static CallEventTracker instance;

    /**
     * Synchronized, so that threads calling it for the first time at once still share a single
     * tracker.
     */
    public static synchronized CallEventTracker getInstance() {
        if (instance == null) {
            instance = new CallEventTracker();
        }
        return instance;
    }

    public void logCallEnd(String networkType, String caller, String callee, String sessionId,
                           boolean isFree, String callTypeName) {
        Map<String, Object> params = new HashMap<>();
        params.put("network", networkType);
        params.put("caller", caller);
        params.put("callee", callee);
        params.put("session", sessionId);
        params.put("free", isFree);
        params.put("type", callTypeName);
        Analytics.logEvent(ApplicationController.getInstance(), "call_end", params);
    }
}
