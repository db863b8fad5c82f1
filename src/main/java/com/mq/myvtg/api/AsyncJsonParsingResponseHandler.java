package com.mq.myvtg.api;

import android.os.Handler;
import android.os.Looper;

import com.mq.myvtg.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives a request's answer: the JSON is parsed off the main thread by parseJson, then success
 * or failed runs on the main thread. A timeout first asks onTimeout, which returns true when it
 * has dealt with it (e.g. by retrying).
 */
public abstract class AsyncJsonParsingResponseHandler {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The errorCode of a successful answer.
     */
    public static final String SUCCESS_CODE = "S200";
    /**
     * Message shown for a network failure; Client sets it from the app's strings.
     */
    static String networkErrorMessage;
    private volatile boolean cancelled;

    protected abstract Object parseJson(JSONObject jsonObj) throws ClientException;

    protected abstract void success(Object data);

    protected abstract void failed(String code, String message, int type);

    /**
     * @return true when the timeout was handled here, so failed is not called
     */
    public boolean onTimeout() {
        return false;
    }

    /**
     * Throws when the answer's errorCode is not S200; the gateway's errorMessage is the text for
     * the user.
     */
    protected void checkResponseError(JSONObject jsonObj) throws ClientException {
        String errorCode = jsonObj.optString("errorCode", SUCCESS_CODE);
        if (!SUCCESS_CODE.equals(errorCode)) {
            String msg = jsonObj.has("errorMessage") ? jsonObj.optString("errorMessage") : null;
            // An ended session is reported as 401, the other errors as gateway errors (1).
            int type = errorCode.endsWith("401") ? 401 : 1;
            throw new ClientException(type, "Error from API Gateway, errorCode: " + errorCode + ", errorMessage: " + msg, msg);
        }
    }

    void cancel() {
        cancelled = true;
    }

    /**
     * Called on the network thread with the body of the answer.
     */
    void onBody(String body) {
        Object data;
        try {
            data = parseJson(new JSONObject(body));
        } catch (final ClientException e) {
            LogUtil.e("Client", e.getMessage());
            postFailed(e);
            return;
        } catch (JSONException | RuntimeException e) {
            postFailed(new ClientException(3, LogUtil.getThrowableString(e), null));
            return;
        }
        final Object result = data;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    success(result);
                }
            }
        });
    }

    void onNetworkError(final boolean timeout, final String detail) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled || (timeout && onTimeout())) {
                    return;
                }
                failed(timeout ? "TIMEOUT" : "NETWORK", networkErrorMessage, 2);
            }
        });
    }

    private void postFailed(final ClientException e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    failed(String.valueOf(e.type), e.uiMessage, e.type);
                }
            }
        });
    }
}
