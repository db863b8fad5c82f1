package com.jalrolix.mocha.helper;

import android.app.Activity;

import com.jalrolix.mocha.activity.LoadCallback;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;

import common.core.base.data.remote.http.HttpCallback;
import core.framework.base.network.http.request.HttpRequest;

/**
 * The account's broadcast number: a message typed by the user sent through the server to the
 * number's recipients.
 */
public final class BroadcastNumberHelper {
    static final String PATH_SEND = "/ReengBackendBiz/broadcast/send";
    private static BroadcastNumberHelper instance;
    private final ApplicationController application;

    private BroadcastNumberHelper(ApplicationController application) {
        this.application = application;
    }

    public static synchronized BroadcastNumberHelper getInstance(ApplicationController application) {
        if (instance == null) instance = new BroadcastNumberHelper(application);
        return instance;
    }

    /** Sends the message with its extra data; the server's answer goes to the callback. */
    public void sendMessage(Activity activity, String message, String data, final LoadCallback callback) {
        AccountBusiness account = application.getAccountBusiness();
        HttpRequest.post(PreferenceHelper.getInstance(application).getDomain() + PATH_SEND)
                .putParameter("msisdn", account.getPhoneNumber())
                .putParameter("token", account.getToken())
                .putParameter("message", message)
                .putParameter("data", data)
                .setCallback(new HttpCallback() {
                    @Override
                    public void onSuccess(String body) {
                        if (callback != null) callback.onSuccess(body);
                    }

                    @Override
                    public void onFailure(String error) {
                        if (callback != null) callback.onError(error);
                    }
                })
                .execute();
    }
}
