package com.jalrolix.mocha.module.keeng;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.RequestQueueHelper;

/** Cancels the queued requests of a screen by their tag (the request path). */
public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void cancelRequest(String tag) {
        RequestQueueHelper.getInstance(ApplicationController.getInstance()).cancelPendingRequests(tag);
    }

    public void cancelPendingRequests(String tag) {
        cancelRequest(tag);
    }
}
