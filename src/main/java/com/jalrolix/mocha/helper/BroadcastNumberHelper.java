/*
 * Calls the account's number endpoints on the server and hands each reply to a caller's listener.
 * Every public method builds its address with url(), which adds the account number, the current
 * time and a security value to the shared domain. It then passes the address to request(), which
 * posts it through the app's request queue and turns the JSON reply into a call on an Answer. Each
 * public method adapts that Answer to its own listener type. Only one instance exists, and it
 * keeps the ApplicationController from the first getInstance call.
 */
package com.jalrolix.mocha.helper;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.activity.LoadCallback;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.avno.AvnoNumber;
import com.jalrolix.mocha.database.model.avno.AvnoRegisterInfo;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.restful.ResfulString;
import com.jalrolix.mocha.restful.StringRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import c.f.b.log.Logger;

/**
 * The account's numbers on the server: broadcast messages and the change of number to contacts,
 * the ID card images, and the second numbers (list, search, OTP and registration). Each request is
 * signed with the account's token; an answer is JSON with "code" (200 on success), "desc" and
 * its data.
 */
public class BroadcastNumberHelper {
    private static final String TAG = "BroadcastNumberHelper";
    /**
     * Sent as "size" with every page of available and searched numbers.
     */
    private static final int PAGE_SIZE = 20;
    private static BroadcastNumberHelper instance;

    public interface BroadcastCallback {
        void onError(int errorCode, String errorMsg);

        void onSuccess(String des);
    }

    public interface DeleteImageListener {
        void onSuccess();

        void onError(int code, String msg);
    }

    public interface NumberListListener {
        void onError(int code, String message);

        void onSuccess(ArrayList<AvnoNumber> items);
    }

    public interface OtpListener {
        void onError(int code, String message);

        void onSuccess(AvnoRegisterInfo item);
    }

    public interface RegisterListener {
        void onError(int code, String message);

        void onSuccess(String message);
    }

    /**
     * Bridges request() and the public listeners. onAnswer runs only for code 200. onFailure
     * receives the server's own code, -1 when the reply can't be parsed or onAnswer throws, and -2
     * on a network error.
     */
    private interface Answer {
        void onAnswer(JSONObject data) throws Exception;

        void onFailure(int code, String message);
    }

    private final ApplicationController app;

    private BroadcastNumberHelper(ApplicationController app) {
        this.app = app;
    }

    /**
     * Later calls return the same object and ignore their argument, so the first
     * ApplicationController passed in is the one kept.
     */
    public static synchronized BroadcastNumberHelper getInstance(ApplicationController app) {
        if (instance == null) {
            instance = new BroadcastNumberHelper(app);
        }
        return instance;
    }

    /** Sends the message with its extra data (the input dialog's) through the account's broadcast number. */
    public void sendMessage(Activity activity, String message, String data, LoadCallback callback) {
        ResfulString url = url("/ReengBackendBiz/broadcast/send");
        url.addParam("message", message);
        url.addParam("data", data);
        request(url, "broadcast_send", new Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                callback.onSuccess(json.optString("desc"));
            }

            @Override
            public void onFailure(int code, String msg) {
                // LoadCallback takes only the text, so the code is dropped here, whether it is a
                // server code, -1 or -2.
                callback.onError(msg);
            }
        });
    }

    /** Tells the chosen contacts that this account changed its number. */
    public void requestChangeNumber(ApplicationController application, Activity activity, ArrayList<String> numbers,
                                    BroadcastCallback callback) {
        ResfulString url = url("/ReengBackendBiz/broadcast/changeNumber");
        // Numbers go as one comma-joined value, for example ["a","b"] becomes "a,b". An empty list
        // sends an empty string.
        url.addParam("receivers", android.text.TextUtils.join(",", numbers));
        request(url, "broadcast_change_number", new Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                callback.onSuccess(json.optString("desc"));
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /** Deletes the front or the back image of the account's ID card. */
    public void deleteIdCardImage(boolean front, DeleteImageListener listener) {
        ResfulString url = url("/ReengBackendBiz/idcard/delete");
        url.addParam("side", front ? "front" : "back");
        request(url, "idcard_delete", new Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                listener.onSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onError(code, msg);
            }
        });
    }

    /** A page (from 1) of the second numbers that can be taken. */
    public void getAvailableNumbers(NumberListListener listener, int page) {
        ResfulString url = url("/ReengBackendBiz/avno/getListNumber");
        // The page is sent as given. No range check is made here, so the caller keeps it at 1 or
        // more.
        url.addParam("page", page);
        url.addParam("size", PAGE_SIZE);
        requestNumbers(url, "avno_list", listener);
    }

    /** A page (from 1) of the numbers that match the keyword. */
    public void searchNumbers(String keyword, NumberListListener listener, int page) {
        ResfulString url = url("/ReengBackendBiz/avno/searchNumber");
        url.addParam("keyword", keyword);
        url.addParam("page", page);
        url.addParam("size", PAGE_SIZE);
        requestNumbers(url, "avno_search", listener);
    }

    private void requestNumbers(ResfulString url, String tag, NumberListListener listener) {
        request(url, tag, new Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                ArrayList<AvnoNumber> items = new ArrayList<>();
                JSONArray array = json.optJSONArray("data");
                // A reply without a "data" array gives an empty list, which still goes to
                // onSuccess rather than onError.
                for (int i = 0; array != null && i < array.length(); i++) {
                    AvnoNumber number = new AvnoNumber();
                    JSONObject item = array.optJSONObject(i);
                    // Each entry can be an object with a "number" field or a bare string. Both
                    // {"number":"x"} and "x" give the number "x". An object without "number" gives
                    // an empty string.
                    number.setNumber(item != null ? item.optString("number") : array.optString(i));
                    items.add(number);
                }
                listener.onSuccess(items);
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onError(code, msg);
            }
        });
    }

    /** Asks the server to send the OTP that confirms taking the number. */
    public void requestOtp(String number, OtpListener listener) {
        ResfulString url = url("/ReengBackendBiz/avno/requestOtp");
        url.addParam("avno", number);
        request(url, "avno_otp", new Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                // Only simSerial is read from the reply. If it is missing, optString gives an
                // empty string, which the caller later passes back to registerNumber.
                AvnoRegisterInfo info = new AvnoRegisterInfo();
                info.setSimSerial(json.optString("simSerial"));
                listener.onSuccess(info);
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onError(code, msg);
            }
        });
    }

    /** Takes the number with the OTP; code 0 on failure is a wrong OTP. */
    public void registerNumber(Activity activity, AvnoNumber number, String otp, String simSerial,
                               RegisterListener listener) {
        ResfulString url = url("/ReengBackendBiz/avno/register");
        url.addParam("avno", number.getNumber());
        url.addParam("otp", otp);
        url.addParam("simSerial", simSerial);
        request(url, "avno_register", new Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                listener.onSuccess(json.optString("desc"));
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onError(code, msg);
            }
        });
    }

    private ResfulString url(String path) {
        // The domain is read from the preferences on every call, so a changed domain takes effect
        // on the next request.
        ResfulString url = new ResfulString(PreferenceHelper.getInstance(app).getDomain() + path);
        String msisdn = app.getAccountBusiness().getPhoneNumber();
        // The time is read per request, so the security value differs from call to call even for
        // the same account.
        long timestamp = TimeHelper.getCurrentTime();
        url.addParam("msisdn", msisdn);
        url.addParam("timestamp", timestamp);
        // The input is the account number and the timestamp joined as text, for example number "n"
        // at time 5 gives "n5". It is encrypted with the account's token as the key.
        url.addParam("security", SecurityHelper.encryptData(app, msisdn + timestamp,
                app.getAccountBusiness().getToken()));
        return url;
    }

    private void request(ResfulString url, String tag, Answer answer) {
        // The generic error text is read once per request and shared by all three failure paths.
        String error = app.getString(com.vtg.app.mynatcom.R.string.e601_error_but_undefined);
        StringRequest request = new StringRequest(Request.Method.POST, url.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A reply without "code" reads as 0 and counts as a failure. For registration,
                    // 0 is what the caller treats as a wrong OTP.
                    int code = json.optInt("code", 0);
                    if (code == 200) {
                        answer.onAnswer(json);
                    } else {
                        answer.onFailure(code, json.optString("desc", error));
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "onResponse", e);
                    answer.onFailure(-1, error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(TAG, "VolleyError", volleyError);
                // Timeouts and HTTP or connection errors all arrive here with the same -2 code.
                answer.onFailure(-2, error);
            }
        });
        // The tag names the request in the shared queue, one tag for each endpoint.
        RequestQueueHelper.getInstance(app).addToRequestQueue(request, tag, false);
    }
}
