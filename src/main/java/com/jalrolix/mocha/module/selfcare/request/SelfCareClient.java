package com.jalrolix.mocha.module.selfcare.request;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.RequestQueueHelper;

/** Makes sure that the app's request queue, which the self-care calls go through, is running. */
public final class SelfCareClient {
    private SelfCareClient() {
    }

    public static void init() {
        RequestQueueHelper.getInstance(ApplicationController.getInstance()).getRequestQueue().start();
    }
}
