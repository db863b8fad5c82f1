/*
 * Keeps the user's point counts and three cached lists, and runs exchanges, mission steps and
 * sponsor claims. Every call goes through send, which builds a signed request and hands the parsed
 * JSON to an Answer; a "code" of 200 in that JSON means success. requestAccumulateDetail fills the
 * counts and lists 0 and 1, then, when asked, chains requestHistory to fill list 2. A successful
 * exchangeSpoint, exchangeGift or sponsor claim reloads the cache, and the three listener lists
 * hear what changed.
 */
package com.jalrolix.mocha.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import c.f.b.log.Logger;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalrolix.mocha.activity.ListGamesActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.gift.AccumulatePointItem;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.restful.ResfulString;
import com.jalrolix.mocha.restful.StringRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * The user's points: the counts, the three lists of the points screen (0 earn, 1 exchange,
 * 2 history) and the exchanges and missions, all through signed requests to the app's server.
 * The last answer stays cached; listeners hear of every change.
 */
public class AccumulateManager {
    /**
     * Used as the log tag, and also as the queue tag of exchange, mission and sponsor requests,
     * which release does not cancel.
     */
    private static final String TAG = AccumulateManager.class.getSimpleName();
    /**
     * Queue tag of the detail request; release cancels requests filed under it.
     */
    public static final String TAG_GET_DETAIL = "ACCUMULATE_GET_DETAIL";
    private static final String TAG_GET_HISTORY = "ACCUMULATE_GET_HISTORY";
    private static final String PATH = "/ReengBackendBiz/accumulate/";
    /** Error code of a request that could not be sent for want of a connection. */
    public static final int ERROR_NO_NETWORK = -2;
    /**
     * Code given to onFailure when Volley reports an error, or when the answer cannot be parsed or
     * its handler throws.
     */
    public static final int ERROR_UNKNOWN = -1;

    /**
     * Created by the first getInstance call; the app passed in later calls is ignored.
     */
    private static AccumulateManager instance;

    private final ApplicationController app;
    /**
     * The loops below walk a snapshot of each CopyOnWriteArrayList, so a listener may add or
     * remove listeners while it is being notified without a ConcurrentModificationException.
     */
    private final List<AccumulateUpdateListener> updateListeners = new CopyOnWriteArrayList<>();
    private final List<AccumulateResultListener> accumulateListeners = new CopyOnWriteArrayList<>();
    private final List<GameHistoryListener> historyListeners = new CopyOnWriteArrayList<>();
    /**
     * Keys are 0 earn, 1 exchange and 2 history. A key stays absent until its first successful
     * load, and each later success replaces the whole list.
     */
    private final Map<Integer, ArrayList<AccumulatePointItem>> lists = new HashMap<>();
    private long accumulatePoint;
    private long vtPlusPoint;
    /**
     * spoint and totalPoint keep the server's strings as sent, and read "0" until the first
     * successful detail load.
     */
    private String spoint = "0";
    private String totalPoint = "0";
    /**
     * Set by the first successful detail or history load and never cleared, not even by release.
     */
    private boolean accumulateLoaded;
    private boolean historyLoaded;

    public interface AccumulateUpdateListener {
        void onCountChanged(boolean isCountChanged);
    }

    /** Hears of the detail request (onError/onLoadFinished) and of list changes (onDataChanged). */
    public interface AccumulateResultListener {
        default void onDataChanged(boolean success) {
        }

        default void onError(int errorCode, String errorMsg) {
        }

        default void onLoadFinished() {
        }
    }

    public interface GameHistoryListener {
        default void onHistoryChanged(boolean success) {
        }
    }

    public interface GameExchangeCallback {
        void onError(int errorCode, String desc);

        void onSuccess(String des);

        /** The server refused the exchange: code and its two descriptions (descVI may carry the OTP step's extra). */
        void onExchangeFail(int code, String descEN, String descVI);
    }

    public interface GameResultCallback {
        void onSuccess(String successMsg);

        void onError(int errorCode, String desc);
    }

    public interface SponsorCallback {
        void onError(int errorCode, String message);

        void onSuccess(String message);
    }

    private AccumulateManager(ApplicationController app) {
        this.app = app;
    }

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized AccumulateManager getInstance(ApplicationController app) {
        if (instance == null) {
            instance = new AccumulateManager(app);
        }
        return instance;
    }

    /** Opens the points screen. */
    public void openAccumulate(Activity activity) {
        Intent intent = new Intent(activity, ListGamesActivity.class);
        intent.putExtra(ListGamesActivity.EXTRA_SCREEN, ListGamesActivity.SCREEN_ACCUMULATE);
        activity.startActivity(intent);
    }

    public long getAccumulatePoint() {
        return accumulatePoint;
    }

    public long getVtPlusPoint() {
        return vtPlusPoint;
    }

    public String getSpoint() {
        return spoint;
    }

    public String getTotalPoint() {
        return totalPoint;
    }

    /**
     * The next successful detail load overwrites this value.
     */
    public void setTotalPoint(String totalPoint) {
        this.totalPoint = totalPoint;
    }

    /**
     * Reads the same flag as isAccumulateLoaded.
     */
    public boolean isCached() {
        return accumulateLoaded;
    }

    public boolean isAccumulateLoaded() {
        return accumulateLoaded;
    }

    public boolean isHistoryLoaded() {
        return historyLoaded;
    }

    /** The cached list of a type (0 earn, 1 exchange, 2 history), or null before it loaded. */
    public ArrayList<AccumulatePointItem> getListAccumulate(int type) {
        // Returns a new list so callers can change it without touching the cache, but the items in
        // it are the cached objects. A key that was never loaded, such as 5, gives null.
        ArrayList<AccumulatePointItem> list = lists.get(type);
        return list == null ? null : new ArrayList<>(list);
    }

    public void addListener(AccumulateUpdateListener listener) {
        // The contains check keeps a listener from being added twice and so hearing each change
        // twice.
        if (!updateListeners.contains(listener)) updateListeners.add(listener);
    }

    public void removeListener(AccumulateUpdateListener listener) {
        updateListeners.remove(listener);
    }

    public void addAccumulateListener(AccumulateResultListener listener) {
        if (!accumulateListeners.contains(listener)) accumulateListeners.add(listener);
    }

    public void removeAccumulateListener(AccumulateResultListener listener) {
        accumulateListeners.remove(listener);
    }

    public void addHistoryListener(GameHistoryListener listener) {
        if (!historyListeners.contains(listener)) historyListeners.add(listener);
    }

    public void removeHistoryListener(GameHistoryListener listener) {
        historyListeners.remove(listener);
    }

    /** Forgets the screen's listeners and its pending requests; the cached data stays. */
    public void release() {
        // Clears every registered listener, not only those of the caller.
        updateListeners.clear();
        accumulateListeners.clear();
        historyListeners.clear();
        // Cancels only the detail and history requests. Exchange, mission and sponsor requests are
        // tagged TAG and still reach their callbacks.
        RequestQueueHelper.getInstance(app).cancelRequest(TAG_GET_DETAIL);
        RequestQueueHelper.getInstance(app).cancelRequest(TAG_GET_HISTORY);
    }

    /** Reloads the details (and then the history); the listeners hear of the result. */
    public void refresh(boolean withHistory) {
        // No listener is passed, so only registered listeners hear the result. On a device with no
        // connection nobody is told anything.
        requestAccumulateDetail(null, withHistory);
    }

    public void requestAccumulateDetail(AccumulateResultListener listener) {
        // This public form always chains the history load after the details.
        requestAccumulateDetail(listener, true);
    }

    private void requestAccumulateDetail(final AccumulateResultListener listener, final boolean withHistory) {
        // Checked before anything is queued. When offline, only the given listener hears
        // ERROR_NO_NETWORK; onDataChanged is not called.
        if (!NetworkHelper.isConnectInternet(app)) {
            if (listener != null) listener.onError(ERROR_NO_NETWORK, "");
            return;
        }
        send(Request.Method.GET, "getDetail", null, TAG_GET_DETAIL, new Answer() {
            @Override
            void onAnswer(JSONObject object) throws Exception {
                int code = object.optInt("code");
                // A readable answer with any other code leaves the cache as it was and tells every
                // result listener that the load failed.
                if (code != 200) {
                    if (listener != null) listener.onError(code, object.optString("desc"));
                    notifyDataChanged(false);
                    return;
                }
                // The old counts are kept to tell update listeners whether either one moved. For
                // example, point 120 before and 150 now gives true; an unchanged answer gives
                // false, but the listeners are still called.
                long oldPoint = accumulatePoint;
                long oldVtPlus = vtPlusPoint;
                accumulatePoint = object.optLong("point");
                vtPlusPoint = object.optLong("vtPlusPoint");
                spoint = object.optString("spoint", "0");
                // When totalPoint is absent, the point count is used instead, so a point of 150
                // gives "150".
                totalPoint = object.optString("totalPoint", String.valueOf(accumulatePoint));
                // A missing array parses to an empty list, so both keys exist after every
                // successful detail load.
                lists.put(0, parseItems(object.optJSONArray("listMake")));
                lists.put(1, parseItems(object.optJSONArray("listExchange")));
                accumulateLoaded = true;
                // The order is: the caller's onLoadFinished, then onDataChanged(true), then
                // onCountChanged, and only then the history request.
                if (listener != null) listener.onLoadFinished();
                notifyDataChanged(true);
                boolean changed = oldPoint != accumulatePoint || oldVtPlus != vtPlusPoint;
                for (AccumulateUpdateListener l : updateListeners) l.onCountChanged(changed);
                // History is requested only after the details succeed; a failed detail load never
                // fetches it.
                if (withHistory) requestHistory();
            }

            @Override
            void onFailure(int code, String message) {
                if (listener != null) listener.onError(code, message);
                notifyDataChanged(false);
            }
        });
    }

    private void requestHistory() {
        send(Request.Method.GET, "getHistory", null, TAG_GET_HISTORY, new Answer() {
            @Override
            void onAnswer(JSONObject object) throws Exception {
                // When the code is not 200, the previous history list and historyLoaded stay as
                // they were, and listeners hear false.
                boolean success = object.optInt("code") == 200;
                if (success) {
                    lists.put(2, parseItems(object.optJSONArray("listHistory")));
                    historyLoaded = true;
                }
                for (GameHistoryListener l : historyListeners) l.onHistoryChanged(success);
            }

            @Override
            void onFailure(int code, String message) {
                for (GameHistoryListener l : historyListeners) l.onHistoryChanged(false);
            }
        });
    }

    private void notifyDataChanged(boolean success) {
        for (AccumulateResultListener l : accumulateListeners) l.onDataChanged(success);
    }

    /** Exchanges points (the number the user typed) for an item; a 202 answer asks for an OTP. */
    public void exchangeSpoint(String points, AccumulatePointItem item, String otp, String extra,
                               final GameExchangeCallback callback) {
        // Every value travels as a string. A null otp or extra becomes an empty string, so both
        // parameters are always sent.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(item.getPointId()));
        // The typed amount is sent as it stands; it is not checked here.
        params.put("point", points);
        params.put("otp", otp == null ? "" : otp);
        params.put("extra", extra == null ? "" : extra);
        send(Request.Method.POST, "exchangeSpoint", params, TAG, new Answer() {
            @Override
            void onAnswer(JSONObject object) {
                int code = object.optInt("code");
                if (code == 200) {
                    callback.onSuccess(object.optString("desc"));
                    // After a success the whole cache is fetched again, history included.
                    refresh(true);
                } else {
                    // Any code but 200, such as 202 for the OTP step, goes to onExchangeFail with
                    // both descriptions, and the caller decides what comes next.
                    callback.onExchangeFail(code, object.optString("desc"), object.optString("descVI"));
                }
            }

            @Override
            void onFailure(int code, String message) {
                // Network and parse failures also arrive through onExchangeFail, with
                // ERROR_UNKNOWN and an empty descVI.
                callback.onExchangeFail(code, message, "");
            }
        });
    }

    /** Exchanges the points an item costs for it. */
    public void exchangeGift(AccumulatePointItem item, final GameExchangeCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(item.getPointId()));
        // true: on success the cache reloads, history included.
        send(Request.Method.POST, "exchangeGift", params, TAG, descAnswer(true, callback::onSuccess, callback::onError));
    }

    /** Registers for or confirms (after installing) the mission of the given apps. */
    public void requestMission(AccumulatePointItem.MissionStep step, ArrayList<String> commands,
                               final GameResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        // Sends the step's enum name, and the apps joined by commas; for example, [a, b] gives
        // "a,b".
        params.put("step", step.name());
        params.put("apps", TextUtils.join(",", commands));
        // null: a mission answer triggers no reload.
        send(Request.Method.POST, "mission", params, TAG, descAnswer(null, callback::onSuccess, callback::onError));
    }

    /** Claims the points of a sponsored page the user has gone through. */
    public void requestSponsor(String sponsorId, final SponsorCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("sponsorId", sponsorId == null ? "" : sponsorId);
        // false: on success the counts and lists 0 and 1 reload, but the history does not.
        send(Request.Method.POST, "sponsor", params, TAG, descAnswer(false, callback::onSuccess, callback::onError));
    }

    /**
     * Each element is turned back into JSON text and mapped by Gson onto AccumulatePointItem. An
     * element that is not an object throws; send catches that and reports it through onFailure.
     */
    private ArrayList<AccumulatePointItem> parseItems(JSONArray array) throws Exception {
        ArrayList<AccumulatePointItem> items = new ArrayList<>();
        if (array == null) return items;
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            items.add(gson.fromJson(array.getJSONObject(i).toString(), AccumulatePointItem.class));
        }
        return items;
    }

    /** An answer whose code 200 hands its desc to success (then refreshes, with history as given, unless that is null); any other code or a failure goes to error. */
    private Answer descAnswer(final Boolean refreshWithHistory, final Consumer<String> success,
                              final BiConsumer<Integer, String> error) {
        return new Answer() {
            @Override
            void onAnswer(JSONObject object) {
                int code = object.optInt("code");
                if (code == 200) {
                    success.accept(object.optString("desc"));
                    // refreshWithHistory is a Boolean rather than a boolean so that null can mean
                    // no reload at all.
                    if (refreshWithHistory != null) refresh(refreshWithHistory);
                } else {
                    error.accept(code, object.optString("desc"));
                }
            }

            @Override
            void onFailure(int code, String message) {
                error.accept(code, message);
            }
        };
    }

    /** What a request's JSON answer goes to; a failure (or unreadable answer) goes to onFailure. */
    private abstract static class Answer {
        /**
         * May throw; send catches anything thrown here and calls onFailure with ERROR_UNKNOWN.
         */
        abstract void onAnswer(JSONObject object) throws Exception;

        abstract void onFailure(int code, String message);
    }

    /**
     * A signed request (msisdn, token and timestamp, keyed with the token, as the other calls to
     * the app's server) to PATH + action; GET puts the parameters in the query, POST in the body.
     */
    private void send(int method, String action, Map<String, String> extra, String tag, final Answer answer) {
        // The msisdn and token are read again on every call, so requests use whatever account is
        // current.
        String msisdn = app.getAccountBusiness().getMsisdn();
        String token = app.getAccountBusiness().getToken();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        final Map<String, String> params = new HashMap<>();
        params.put("msisdn", msisdn);
        params.put("timestamp", timeStamp);
        // security is computed from msisdn, token and timestamp, with the token as the key. The
        // millisecond timestamp makes it different for each request.
        params.put("security", SecurityHelper.encrypt(app, msisdn + token + timeStamp, token));
        params.put("clientType", "Android");
        params.put("revision", AppConstants.REVISION);
        params.put("languageCode", app.getAccountBusiness().getCurrentLanguageCode());
        // extra is added last, so an action parameter sharing a name with a signed one, such as
        // msisdn, replaces it.
        if (extra != null) params.putAll(extra);
        String url = PreferenceHelper.getInstance(app).getDomain() + PATH + action;
        // For GET, ResfulString puts the parameters into the url; for other methods they are set
        // as the request's params further down.
        if (method == Request.Method.GET) {
            ResfulString resful = new ResfulString(url);
            for (Map.Entry<String, String> p : params.entrySet()) resful.addParam(p.getKey(), p.getValue());
            url = resful.toString();
        }
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info(TAG, action + ": " + response);
                try {
                    answer.onAnswer(new JSONObject(response));
                } catch (Exception e) {
                    Logger.error(TAG, action, e);
                    // Unparsable JSON, or an exception thrown by onAnswer, reaches onFailure as
                    // ERROR_UNKNOWN with the generic message.
                    answer.onFailure(ERROR_UNKNOWN, app.getString(com.vtg.app.mynatcom.R.string.e601_error_but_undefined));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, action, error);
                // Every Volley error, including HTTP error statuses, becomes ERROR_UNKNOWN with
                // the generic message, and the server's own code is not passed on.
                answer.onFailure(ERROR_UNKNOWN, app.getString(com.vtg.app.mynatcom.R.string.e601_error_but_undefined));
            }
        });
        if (method != Request.Method.GET) {
            for (Map.Entry<String, String> p : params.entrySet()) request.setParams(p.getKey(), p.getValue());
        }
        // The tag is how release finds the detail and history requests to cancel them.
        RequestQueueHelper.getInstance(app).addRequestToQueue(request, tag, false);
    }
}
