/*
 * Builds and sends two signed self-care requests and turns their replies into TopUpCallback calls.
 * loadCaptcha sends a GET with its parameters in the URL and passes on a CaptchaInfo. topUp sends
 * a POST with form parameters, including the captcha id and its text, and passes on whether the
 * card was accepted. Both put the server URL from PreferenceHelper before the path and sign with
 * sign(). Each reply or network error ends in onComplete, after onSuccess or onError; onError also
 * runs when onSuccess throws.
 */
package com.jalrolix.mocha.module.topup.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.module.keeng.network.request.BaseRequestManager;
import com.jalrolix.mocha.module.selfcare.image.DeviceInfo;
import com.jalrolix.mocha.module.selfcare.network.restpaser.AbsResultData;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCResponse;
import com.jalrolix.mocha.module.topup.model.CaptchaInfo;
import com.jalrolix.mocha.restful.GsonRequest;
import com.jalrolix.mocha.restful.ResfulString;
import com.vtg.app.mynatcom.R;

/**
 * The top-up calls of the self-care backend, signed as SelfCareApi signs its calls: a captcha for
 * the next top-up (wsGetCaptcha), and a scratch card's top-up to a number (wsTopUp with the
 * captcha's id and the text the user read).
 */
public class TopUpModel extends BaseRequestManager {
    private static final String CAPTCHA = "/ReengBackendBiz/selfcare/accounts/wsGetCaptcha";
    private static final String TOP_UP = "/ReengBackendBiz/selfcare/accounts/wsTopUp";

    /**
     * A concrete subclass gives GsonRequest a Class to parse the reply into, with CaptchaInfo as
     * its data; the generic RestSCResponse<CaptchaInfo> has no class literal of its own.
     */
    public static class RestCaptcha extends RestSCResponse<CaptchaInfo> {
    }

    public TopUpModel() {
        super(ApplicationController.getInstance());
    }

    private static String url(String path) {
        return PreferenceHelper.getInstance(ApplicationController.getInstance()).getServerUrl() + path;
    }

    /**
     * The signed text is the account's msisdn, then fields, then its token, then timestamp, keyed
     * with the token. For example, receiver 0123 and card 9999 give fields 01239999. In each call
     * the same timestamp string is both signed and sent as a parameter.
     */
    private static String sign(String fields, String timestamp) {
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo account = app.getAccountBusiness().getCurrentAccount();
        return SecurityHelper.createSecurity(app, account.getMsisdn() + fields + account.getToken() + timestamp, account.getToken());
    }

    private static String errorText() {
        return ApplicationController.getInstance().getString(R.string.e601_error_but_undefined);
    }

    public void loadCaptcha(TopUpCallback<CaptchaInfo> callback) {
        // The captcha call signs no fields, so its signed text is only the msisdn, the token and
        // this timestamp.
        String timestamp = String.valueOf(System.currentTimeMillis());
        ResfulString url = new ResfulString(url(CAPTCHA));
        url.addParam("msisdn", DeviceInfo.getMsisdn());
        url.addParam("timestamp", timestamp);
        url.addParam("clientType", "Android");
        url.addParam("revision", AppConstants.REVISION);
        url.addParam("security", sign("", timestamp));
        GsonRequest<RestCaptcha> request = new GsonRequest<>(Request.Method.GET, url.toString(), RestCaptcha.class, null,
                response -> {
                    try {
                        // Only error code "0" with data present counts as success. Any other reply
                        // goes to onError with the server's message, or with an empty message when
                        // there is no reply.
                        if (response != null && "0".equals(response.getErrorCode()) && response.getData() != null) {
                            callback.onSuccess(response.getMessage(), response.getData());
                        } else {
                            callback.onError(response == null ? "" : response.getMessage());
                        }
                    } catch (Exception e) {
                        // If onSuccess throws, its exception goes to onError, so one reply can
                        // start onSuccess and then also produce onError.
                        callback.onError(e.getMessage());
                    }
                    callback.onComplete();
                }, error -> {
                    // Any failure that reaches the error listener shows the generic
                    // undefined-error text, not the error's own detail.
                    callback.onError(errorText());
                    callback.onComplete();
                });
        addGsonRequest(request, CAPTCHA);
    }

    /** Tops the receiver's balance up with the card; the result is true when the card was taken. */
    public void topUp(String cardCode, String captcha, String captchaId, String receiver, TopUpCallback<Boolean> callback) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        GsonRequest<AbsResultData> request = new GsonRequest<>(Request.Method.POST, url(TOP_UP), AbsResultData.class, null,
                (Response.Listener<AbsResultData>) response -> {
                    try {
                        // A reply with any code other than "0" still goes to onSuccess, with
                        // result false and the server's message, so the caller must check the
                        // Boolean.
                        callback.onSuccess(response.getMessage(), "0".equals(response.getErrorCode()));
                    } catch (Exception e) {
                        callback.onError(e.getMessage());
                    }
                    callback.onComplete();
                }, error -> {
                    callback.onError(errorText());
                    callback.onComplete();
                });
        request.setParams("msisdn", DeviceInfo.getMsisdn());
        request.setParams("serial", cardCode);
        request.setParams("desIsdn", receiver);
        request.setParams("captcha", captcha);
        // A missing captcha id is sent as an empty string, while the captcha text is sent as
        // given.
        request.setParams("captchaId", captchaId == null ? "" : captchaId);
        request.setParams("timestamp", timestamp);
        request.setParams("clientType", "Android");
        request.setParams("revision", AppConstants.REVISION);
        // The signed fields are the receiver, then the card code, joined with no separator.
        request.setParams("security", sign(receiver + cardCode, timestamp));
        addGsonRequest(request, TOP_UP);
    }
}
