package com.jalrolix.mocha.business;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.restful.StringRequest;
import com.vtg.app.mynatcom.R;

import org.json.JSONObject;

import java.util.function.Consumer;

/**
 * Money transfers between numbers: a request for an amount (the server refuses one over the
 * balance and texts an OTP), its confirmation with that OTP, and the transfer's note in the chat.
 * Each call is signed with the token; the reply comes encrypted under it.
 */
public class MoneyTransferBusiness {
    /** The answer to a transfer's confirmation (its OTP). */
    public interface MoneyConfirmListener {
        void onError(String message);

        void onTransferSuccess(String requestId, String cmId);

        boolean isBackAllowed();
    }

    /** The answer to a transfer request: the request's id, which its confirmation needs. */
    public interface TransferMoneyListener {
        void onError(String message);

        void onSuccess(String requestId);
    }


    private final ApplicationController app;

    private MoneyTransferBusiness(ApplicationController app) {
        this.app = app;
    }

    /** Confirms the transfer requestId with the OTP; the fragment is its MoneyConfirmListener. */
    public void confirmTransfer(Fragment fragment, String requestId, String otp) {
        MoneyConfirmListener listener = (MoneyConfirmListener) fragment;
        send("/ReengBackendBiz/money/confirm", "&requestId=" + SecurityHelper.encode(requestId) + "&otp=" + SecurityHelper.encode(otp),
                json -> listener.onTransferSuccess(requestId, json.optString("cmId")), listener::onError);
    }

    /** The transfer's note in the chat with the receiver. */
    public void insertTransferMessage(ThreadMessage thread, String sender, String receiver, String amount, String cmId, String requestId) {
        app.getMessageBusiness().insertMessageNotify(app.getString(R.string.transfer_money_message, amount, receiver),
                sender, receiver, thread, 1, System.currentTimeMillis());
    }

    private static MoneyTransferBusiness instance;

    public static synchronized MoneyTransferBusiness getInstance(ApplicationController app) {
        if (instance == null || instance.app != app) {
            instance = new MoneyTransferBusiness(app);
        }
        return instance;
    }

    /** The amount typed by the user, without grouping separators; 0 when it is no number. */
    public long parseAmount(String text) {
        if (text == null) return 0;
        try {
            return Long.parseLong(text.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Asks to send the amount to the number; the fragment is its TransferMoneyListener. */
    public void requestTransfer(Fragment fragment, String number, String amount, Object extra) {
        TransferMoneyListener listener = (TransferMoneyListener) fragment;
        send("/ReengBackendBiz/money/request", "&to=" + SecurityHelper.encode(number) + "&amount=" + SecurityHelper.encode(amount),
                json -> listener.onSuccess(json.optString("requestId")), listener::onError);
    }

    /** A signed call; a reply whose code is not 200 goes to onError with the server's text. */
    private void send(String path, String fields, Consumer<JSONObject> onSuccess, Consumer<String> onError) {
        String msisdn = app.getAccountBusiness().getJidNumber();
        String token = app.getAccountBusiness().getToken();
        String undefined = app.getString(R.string.e601_error_but_undefined);
        if (TextUtils.isEmpty(msisdn) || TextUtils.isEmpty(token)) {
            onError.accept(undefined);
            return;
        }
        long timestamp = System.currentTimeMillis();
        String url = PreferenceHelper.getInstance(app).getDomain() + path + "?msisdn=" + SecurityHelper.encode(msisdn)
                + "&timestamp=" + timestamp + "&security="
                + SecurityHelper.encode(SecurityHelper.encrypt(app, msisdn + token + timestamp, token)) + fields;
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONObject json = new JSONObject(SecurityHelper.decrypt(response, token));
                if (json.optInt("code") == 200) onSuccess.accept(json);
                else onError.accept(json.optString("desc", undefined));
            } catch (Exception e) {
                onError.accept(undefined);
            }
        }, error -> onError.accept(undefined));
        RequestQueueHelper.getInstance(app).addRequest(request, "money", false);
    }
}
