/*
 * Builds GET requests to two backend call-logging endpoints and queues them through Volley. Each
 * URL is the stored domain plus a path, carries the account's msisdn and client type, then the
 * call's own parameters. Replies are logged at debug level and errors at error level; callers get
 * no result back.
 */
package com.jalrolix.mocha.helper.request;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.restful.ResfulString;

import c.f.b.log.Logger;

/**
 * Reports a call's quality records and its state changes to the backend, fire and forget.
 */
public final class CallLogRequest {

    private static final String TAG = CallLogRequest.class.getSimpleName();

    /**
     * Only static methods; no instances.
     */
    private CallLogRequest() {
    }

    /** records: the call's quality samples, comma separated, as CallManager builds them. */
    public static void logCallStats(ApplicationController app, String caller, String callee, String sessionId,
                                    String callType, String records, boolean isFree) {
        ResfulString url = newUrl(app, "/ReengBackendBiz/call/logCallStats");
        url.addParam("caller", caller);
        url.addParam("callee", callee);
        url.addParam("session", sessionId);
        url.addParam("callType", callType);
        url.addParam("records", records);
        // The flag goes as 1 or 0 rather than true or false.
        url.addParam("free", isFree ? 1 : 0);
        send(app, url, "log_call_stats");
    }

    /** Reports how many states the call went through and how long it has run (ms). */
    public static void logCallState(ApplicationController app, String caller, String callee, String sessionId,
                                    int stateCount, long duration) {
        ResfulString url = newUrl(app, "/ReengBackendBiz/call/logCallState");
        url.addParam("caller", caller);
        url.addParam("callee", callee);
        url.addParam("session", sessionId);
        url.addParam("stateCount", stateCount);
        url.addParam("duration", duration);
        send(app, url, "log_call_state");
    }

    /**
     * The domain is read from PreferenceHelper on every call, so a changed domain applies to the
     * next report.
     */
    private static ResfulString newUrl(ApplicationController app, String path) {
        AccountBusiness account = app.getAccountBusiness();
        ResfulString url = new ResfulString(PreferenceHelper.getInstance(app).getDomain() + path);
        url.addParam("msisdn", account.getMsisdn());
        url.addParam("clientType", "Android");
        return url;
    }

    /**
     * The tag names both the queued request and the log lines, e.g. "log_call_stats".
     */
    private static void send(ApplicationController app, ResfulString url, String tag) {
        StringRequest request = new StringRequest(Request.Method.GET, url.toString(),
                response -> Logger.debug(TAG, tag + ": " + response),
                error -> Logger.error(TAG, tag, error));
        RequestQueueHelper.getInstance(app).addToRequestQueue(request, tag, false);
    }
}
