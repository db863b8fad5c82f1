package com.jalrolix.mocha.module.keeng.network.request;

import android.content.Context;

import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.restful.GsonRequest;
import com.jalrolix.mocha.restful.StringRequest;

/**
 * Base of the API clients: puts their requests on the app's Volley queue under a tag (the
 * request's path), so that RequestManager.cancelRequest(tag) can drop them.
 */
public class BaseRequestManager {
    protected final Context mContext;

    public BaseRequestManager(Context mContext) {
        this.mContext = mContext;
    }

    public <T> void addGsonRequest(GsonRequest<T> request, String tag) {
        RequestQueueHelper.getInstance(mContext).addRequest(request, tag, false);
    }

    public void addStringRequest(StringRequest request, String tag) {
        RequestQueueHelper.getInstance(mContext).addRequest(request, tag, false);
    }
}
