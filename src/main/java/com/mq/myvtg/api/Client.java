package com.mq.myvtg.api;

import android.content.Context;

import com.mq.myvtg.R;
import com.mq.myvtg.model.ModelSubAccountInfo;
import com.mq.myvtg.model.ModelSubInfo;
import com.mq.myvtg.model.ModelSubMainInfo;
import com.mq.myvtg.model.ModelUserLogin;
import com.mq.myvtg.model.loyalty.ModelLoyaltyPointInfo;
import com.mq.myvtg.model.loyalty.ModelLoyaltyRankInfo;
import com.mq.myvtg.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The backend client: every call posts one JSON envelope to the API gateway
 * ({"wsCode": api, "sessionId", "token", "username", "wsRequest": params}) and its handler reads
 * the JSON answer ({"errorCode": "S200", "errorMessage", "result"}). It also holds the logged-in
 * user and the subscriber data that the screens share.
 */
public class Client {
    /**
     * A system property that, when set, replaces the gateway URL of the app's settings.
     */
    public static final String BASE_URL_PROPERTY = "myvtg.api.url";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static Client instance;

    private final OkHttpClient http = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private final Map<Call, AsyncJsonParsingResponseHandler> running = new HashMap<>();

    public ModelUserLogin userLogin;
    public ModelSubMainInfo subMainInfo;
    public ModelSubAccountInfo subAccountInfo;
    public ModelSubInfo subInfo;
    public String lang = "en";
    public ModelLoyaltyRankInfo loyaltyRankInfo;
    public double loyaltyTotalPoints;
    public double loyaltyTotalPointsRank;
    public List<ModelLoyaltyPointInfo> expiredPoints = new ArrayList<>();
    public boolean isExChangePartnerGift;
    /**
     * Set while the app logs in by itself (3G/4G detection).
     */
    public boolean isBackground;
    public boolean isLoginAuto;

    public static synchronized Client getInstance() {
        if (instance == null) {
            instance = new Client();
        }
        return instance;
    }

    /**
     * The logged-in subscriber's number.
     */
    public String getIsdn() {
        return userLogin == null || userLogin.username == null ? "" : userLogin.username;
    }

    /**
     * Prepaid subscriber.
     */
    public boolean isTraTruoc() {
        return subMainInfo != null && subMainInfo.isTraTruoc();
    }

    public int getSubType() {
        return subMainInfo == null ? ModelSubMainInfo.SUB_TYPE_PREPAID : subMainInfo.subType;
    }

    public void login(Context con, String username, String password, ResponseLogin handler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        request(con, "wsLogin", params, handler);
    }

    public void loginOtp(Context con, String isdn, String otp, ResponseLogin handler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", isdn);
        params.put("otp", otp);
        request(con, "wsLoginOtp", params, handler);
    }

    /**
     * Login of a number that the network detected (no password).
     */
    public void autoLogin(Context con, String isdn, ResponseLogin handler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", isdn);
        request(con, "wsAutoLogin", params, handler);
    }

    /**
     * Without an OTP the server sends one; with it the account is created.
     */
    public void register(Context con, String isdn, String password, String otp, AsyncJsonParsingResponseHandler handler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", isdn);
        params.put("password", password);
        params.put("otp", otp);
        request(con, "wsRegister", params, handler);
    }

    /**
     * Without an OTP the server sends one; with it a new password is sent to the number.
     */
    public void forgotPassword(Context con, String isdn, String otp, AsyncJsonParsingResponseHandler handler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", isdn);
        params.put("otp", otp);
        request(con, "wsForgotPassword", params, handler);
    }

    /**
     * Adds the OTP that confirms an action to its parameters; an empty one asks the server to
     * send an OTP first.
     */
    public void addOtpOutsideApiParam(Map<String, Object> params, String otp) {
        params.put("otp", otp == null ? "" : otp);
    }

    public void request(Context con, String api, Map<String, Object> params, final AsyncJsonParsingResponseHandler handler) {
        if (con != null) {
            AsyncJsonParsingResponseHandler.networkErrorMessage = con.getString(R.string.msg_request_failed);
        }
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null && con != null) {
            url = con.getString(R.string.api_gateway_url);
        }
        JSONObject body = new JSONObject();
        try {
            body.put("wsCode", api);
            body.put("language", lang);
            if (userLogin != null) {
                body.put("sessionId", userLogin.sessionId);
                body.put("token", userLogin.token);
                body.put("username", getIsdn());
            }
            body.put("wsRequest", params == null ? new JSONObject() : new JSONObject(params));
        } catch (JSONException e) {
            handler.onNetworkError(false, e.getMessage());
            return;
        }
        LogUtil.d("Client", "request " + api);
        Call call = http.newCall(new Request.Builder().url(url).post(RequestBody.create(JSON, body.toString())).build());
        synchronized (running) {
            running.put(call, handler);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done(call);
                handler.onNetworkError(e instanceof InterruptedIOException, e.getMessage());
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                done(call);
                String text;
                try {
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    handler.onNetworkError(e instanceof InterruptedIOException, e.getMessage());
                    return;
                }
                response.close();
                if (!response.isSuccessful()) {
                    handler.onNetworkError(false, "HTTP " + response.code());
                    return;
                }
                handler.onBody(text);
            }
        });
    }

    private void done(Call call) {
        synchronized (running) {
            running.remove(call);
        }
    }

    /**
     * Drops the requests still running: their handlers are not called.
     */
    public void cancelAllRequests(boolean mayInterruptIfRunning) {
        synchronized (running) {
            for (Map.Entry<Call, AsyncJsonParsingResponseHandler> e : running.entrySet()) {
                e.getValue().cancel();
                if (mayInterruptIfRunning) {
                    e.getKey().cancel();
                }
            }
            running.clear();
        }
    }
}
