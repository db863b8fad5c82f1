/*
 * Holds the one Volley RequestQueue for the whole process, built on HurlStack over the application
 * context. Every add variant goes through addRequest, which sets the tag, the caching flag and a
 * one-attempt 30-second retry policy before queueing. Every cancel variant goes through
 * cancelPendingRequests, which cancels all requests sharing a tag.
 */
package com.jalrolix.mocha.helper;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import c.f.b.log.Logger;

/**
 * The app's one Volley queue: requests go in under a tag, and a screen cancels its tag when it goes away.
 */
public class RequestQueueHelper {
    private static final String TAG = "RequestQueueHelper";
    private static final String DEFAULT_TAG = "VolleyRequest";
    /**
     * Timeout of a single attempt in milliseconds. addRequest allows zero retries, so this is also
     * the total wait.
     */
    private static final int TIMEOUT_MS = 30000;
    private static RequestQueueHelper instance;
    private final RequestQueue requestQueue;

    private RequestQueueHelper(Context context) {
        // The application context keeps the queue's static singleton from holding an Activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                new com.android.volley.toolbox.HurlStack());
    }

    public static synchronized RequestQueueHelper getInstance(Context context) {
        if (instance == null) instance = new RequestQueueHelper(context);
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addRequest(Request<T> request, String tag, boolean shouldCache) {
        // An empty or null tag becomes DEFAULT_TAG. Cancelling DEFAULT_TAG then cancels every
        // untagged request at once.
        request.setTag(TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag);
        request.setShouldCache(shouldCache);
        // Zero retries means a timed-out request fails once rather than being resent, so a request
        // that changes server state is never sent twice by Volley.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Logger.debug(TAG, "add " + request.getTag() + " " + request.getUrl());
        requestQueue.add(request);
    }

    public <T> void add(Request<T> request, String tag, boolean shouldCache) {
        addRequest(request, tag, shouldCache);
    }

    public <T> void addToQueue(Request<T> request, String tag, boolean shouldCache) {
        addRequest(request, tag, shouldCache);
    }

    public <T> void addToRequestQueue(Request<T> request, String tag, boolean shouldCache) {
        addRequest(request, tag, shouldCache);
    }

    public <T> void addRequestToQueue(Request<T> request, String tag, boolean shouldCache) {
        addRequest(request, tag, shouldCache);
    }

    public void cancelPendingRequests(String tag) {
        // Volley rejects a null tag in cancelAll, so a null tag is ignored and nothing is
        // cancelled.
        if (tag != null) requestQueue.cancelAll(tag);
    }

    public void cancelAll(String tag) {
        cancelPendingRequests(tag);
    }

    public void cancelRequest(String tag) {
        cancelPendingRequests(tag);
    }

    public void cancelRequests(String tag) {
        cancelPendingRequests(tag);
    }
}
