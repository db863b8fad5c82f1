package com.jalrolix.mocha.module.u_point.presenter;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.database.model.ReengAccount;

import common.framework.base.api.http.callback.ApiCallback;
import core.framework.base.app.network.BaseApi;
import core.framework.base.network.http.request.HttpRequest;

/**
 * The points-giving calls: ask for an OTP for a gift (the server texts it and answers the gift's
 * session id, ssId), then confirm the gift with that OTP. The callbacks get the raw JSON body
 * {code, ...}; each call is signed with the account's token over msisdn, its fields, the token and
 * the timestamp.
 */
public class UpointGivingPresenter extends BaseApi {

    public UpointGivingPresenter(ApplicationController application) {
        super(application);
    }

    private HttpRequest.RequestBuilder signed(String path, String fields) {
        ReengAccount account = getReengAccount();
        String timestamp = String.valueOf(System.currentTimeMillis());
        HttpRequest.RequestBuilder builder = post(PreferenceHelper.getInstance(application).getServerUrl(), path);
        builder.putParameter("msisdn", account.getMsisdn());
        builder.putParameter("timestamp", timestamp);
        builder.putParameter("security", SecurityHelper.encrypt(application,
                account.getMsisdn() + fields + account.getToken() + timestamp, account.getToken()));
        return builder;
    }

    public void requestGivingOtp(String phoneNumber, long amount, String note, ApiCallback callback) {
        HttpRequest.RequestBuilder builder = signed("/ReengBackendBiz/upoint/givingOtp", phoneNumber + amount);
        builder.putParameter("receiver", phoneNumber);
        builder.putParameter("amount", String.valueOf(amount));
        builder.putParameter("note", note == null ? "" : note);
        builder.withCallback(callback);
        builder.execute();
    }

    public void confirmGiving(String ssId, String otp, ApiCallback callback) {
        HttpRequest.RequestBuilder builder = signed("/ReengBackendBiz/upoint/givingConfirm", ssId + otp);
        builder.putParameter("ssId", ssId);
        builder.putParameter("otp", otp);
        builder.withCallback(callback);
        builder.execute();
    }
}
