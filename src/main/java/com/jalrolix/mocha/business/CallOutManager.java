/*
 * Keeps one shared call history for the app: an in-memory list of CallHistoryEntry objects backed
 * by CallHistoryDataSource, plus three server requests for call-out remaining info, account
 * balance and a free-call setting. At construction only the latest stored entry is read; initData
 * then loads every entry on a background thread, and registered CallHistoryListener objects get
 * onDataLoaded and, after that, onDataChanged. insertCallLog wraps each call in a CallLogRecord,
 * and an AsyncTask either adds it to the head entry or starts a new entry at index 0, then stores
 * the record under that entry's id. The background insert and the load thread both hold the
 * instance's monitor while they touch the list. Each request signs its parameters with
 * SecurityHelper.encryptData, keyed by the account token, and reports through a listener or an
 * EventBus event.
 */
package com.jalrolix.mocha.business;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.database.model.CallHistoryEntry;
import com.jalrolix.mocha.database.model.CallLogRecord;
import com.jalrolix.mocha.database.model.CallHistoryModel.CallRemainInfo;
import com.jalrolix.mocha.fragment.home.tabmobile.TabMobileFragment;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.restful.ResfulString;
import com.jalrolix.mocha.restful.StringRequest;
import com.vtg.app.mynatcom.R;

import common.framework.base.data.call.CallHistoryDataSource;
import c.f.b.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CallOutManager {

	private static final String TAG = "q";
	private static CallOutManager sInstance;
	private ApplicationController app;
	private CallHistoryDataSource database;
	private Resources resources;
	/**
	 * Inserts go to index 0 and getLastHistory reads index 0, so that slot is treated as the
	 * newest entry; until the full load replaces the whole list it holds at most the one entry
	 * read by the constructor.
	 */
	private ArrayList<CallHistoryEntry> callHistory;
	private InitDataThread initThread;
	/**
	 * Copy-on-write, so the notify loops iterate a snapshot and a listener may add or remove
	 * listeners from inside its own callback.
	 */
	private CopyOnWriteArrayList<CallHistoryListener> listeners = new CopyOnWriteArrayList<>();
	/**
	 * isLoading keeps initData from starting a second load; dataLoaded turns true only after the
	 * load thread has sent onDataLoaded, and it gates notifyHistoryChanged.
	 */
	private boolean isLoading = false;
	private boolean dataLoaded = false;

	/**
	 * Runs on the first getInstance call and reads the database on that caller's thread.
	 */
	private CallOutManager(ApplicationController app) {
		callHistory = new ArrayList<>();
		this.app = app;
		database = CallHistoryDataSource.getInstance(app);
		resources = this.app.getResources();
		loadLastCall();
	}

	/**
	 * Synchronized so concurrent first calls still build a single instance from the
	 * application-wide controller.
	 */
	public static synchronized CallOutManager getInstance() {
		if (sInstance == null) {
			sInstance = new CallOutManager(ApplicationController.getInstance());
		}
		return sInstance;
	}

	private void loadLastCall() {
		CallHistoryEntry callHistoryEntry = database.getLastCallHistory();
		if (callHistoryEntry != null) {
			callHistory.add(callHistoryEntry);
		}
	}

	public boolean isDataLoaded() {
		return dataLoaded;
	}

	/**
	 * Starts a load only when none is running and none has finished; once dataLoaded is true,
	 * later calls do nothing.
	 */
	public void initData() {
		Logger.debug(TAG, "[perform] initData");
		if (!isDataLoaded() && !isLoading) {
			isLoading = true;
			initThread = null;
			initThread = new InitDataThread();
			initThread.setPriority(Thread.NORM_PRIORITY);
			initThread.start();
		}
	}

	public void addListener(CallHistoryListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(CallHistoryListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Drops change notices until the full load is done, so before then listeners learn about the
	 * list only through onDataLoaded.
	 */
	private void notifyHistoryChanged() {
		if (!isDataLoaded()) {
			return;
		}
		if (listeners == null || listeners.isEmpty()) {
			Logger.info(TAG, "no listener call historyChanged");
		} else {
			for (CallHistoryListener listener : listeners) {
				listener.onDataChanged();
			}
		}
	}

	/**
	 * Called from the load thread, so onDataLoaded runs off the main thread and listeners must
	 * switch threads before touching views.
	 */
	private void notifyDataLoaded() {
		if (listeners != null && !listeners.isEmpty()) {
			for (CallHistoryListener listener : listeners) {
				listener.onDataLoaded();
			}
		}
	}

	/**
	 * An invalid account gets the generic error string at once and no request is sent. The signed
	 * input is msisdn, call-out state, token and timestamp joined in that order; for example,
	 * number 123, state 1, token abc and time 1000 give the string 1231abc1000.
	 */
	public void getCallOutRemain(final CallOutRemainListener callback) {
		if (!app.getAccountBusiness().isValidAccount()) {
			callback.onError(resources.getString(R.string.e601_error_but_undefined));
			return;
		}

		// A new call cancels this method's own pending request, and Volley delivers no callback for
		// a cancelled request.
		RequestQueueHelper.getInstance(app).cancelPendingRequests("get_remain_call");

		// The same timestamp goes into both the signed string and the timestamp parameter, so the
		// two always agree.
		long timeStamp = TimeHelper.getCurrentTime();
		int callOut = app.getAccountBusiness().getCallOutState();
		String msisdn = app.getAccountBusiness().getPhoneNumber();
		String rawData = msisdn + callOut + app.getAccountBusiness().getToken() + timeStamp;
		String security = SecurityHelper.encryptData(app, rawData, app.getAccountBusiness().getToken());
		ResfulString url = new ResfulString(PreferenceHelper.getInstance(app).getUrl(AppConstants.UrlType.CALL_SUBSCRIPTION_GET_REMAIN));
		url.addParam("msisdn", msisdn);
		url.addParam("callout", callOut);
		url.addParam("timestamp", String.valueOf(timeStamp));
		url.addParam("security", security);

		StringRequest request = new StringRequest(Request.Method.GET, url.toString(), new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				Logger.debug(TAG, "requestGetCallOutRemain onResponse : " + s);
				try {
					// Success needs code 200 and a data object. A missing code becomes -1, and a
					// non-object data field or an unparseable body throws into the catch, so every
					// failure ends in the same generic message.
					JsonObject info = new JsonParser().parse(s).getAsJsonObject();
					int code = info.has("code") ? info.get("code").getAsInt() : -1;
					JsonObject data = info.has("data") ? info.getAsJsonObject("data") : null;
					if (code == 200 && data != null) {
						CallRemainInfo callRemainInfo = new Gson().fromJson(data, CallRemainInfo.class);
						if (callRemainInfo != null) {
							callback.onSuccess(callRemainInfo);
						} else {
							callback.onError(resources.getString(R.string.e601_error_but_undefined));
						}
					} else {
						callback.onError(resources.getString(R.string.e601_error_but_undefined));
					}

				} catch (Exception e) {
					Logger.error(TAG, "Exception", e);
					callback.onError(resources.getString(R.string.e601_error_but_undefined));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Logger.error(TAG, "VolleyError", volleyError);
				callback.onError(resources.getString(R.string.e601_error_but_undefined));
			}
		});
		// The tag matches the one cancelled above, which is what lets a newer call drop an older
		// pending one.
		RequestQueueHelper.getInstance(app).addToRequestQueue(request, "get_remain_call", false);
	}

	/**
	 * Parameters are built in getParams, which Volley calls when it writes the request body, so
	 * the timestamp and signature reflect send time rather than call time. No earlier request is
	 * cancelled, so several can be in flight at once.
	 */
	public void setUserFreeFromCallout(final String contact, final String contactName, final String src, final CallOutFreeListener callback) {
		if (!app.getAccountBusiness().isValidAccount()) {
			callback.onError(resources.getString(R.string.e601_error_but_undefined));
			return;
		}
		StringRequest request = new StringRequest(Request.Method.POST, PreferenceHelper.getInstance(app).getUrl(AppConstants.UrlType.CALL_SUBSCRIPTION_SET_FREE_FROM_CALLOUTGUIDE),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Logger.info(TAG, "requestSetCallOutFromCalloutGuide" + s);
						try {
							JSONObject jsonObject = new JSONObject(s);
							// desc falls back to the generic error text, so both callbacks always
							// get a message; a missing code reads as -1 and goes to onError.
							String desc = jsonObject.optString("desc", resources.getString(R.string.e601_error_but_undefined));
							int code = jsonObject.optInt("code", -1);
							if (code == 200) {
								callback.onSuccess(desc);
							} else {
								callback.onError(desc);
							}
						} catch (Exception e) {
							callback.onError(resources.getString(R.string.e601_error_but_undefined));
							Logger.logException(TAG, e);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Logger.error(TAG, "VolleyError", volleyError);
				callback.onError(resources.getString(R.string.e601_error_but_undefined));
			}
		}) {
			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				long timeStamp = TimeHelper.getCurrentTime();
				AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
				int callOut = app.getAccountBusiness().getCallOutState();
				String msisdn = accountInfo.getPhoneNumber();
				// Signed order is msisdn, contact, contactName, callOut, src, operator, token,
				// timestamp; the map below sends the same values, so changing a value on one side
				// only alters the signature.
				String rawData = msisdn + contact + contactName + callOut + src + app.getAccountBusiness().getOperator() + accountInfo.getToken() + timeStamp;
				Map<String, String> params = new HashMap<>();
				params.put("msisdn", accountInfo.getPhoneNumber());
				params.put("contact", contact);
				params.put("callout", String.valueOf(callOut));
				params.put("timestamp", String.valueOf(timeStamp));
				params.put("security", SecurityHelper.encryptData(app, rawData, accountInfo.getToken()));
				params.put("currOperator", app.getAccountBusiness().getOperator());
				params.put("src", src);
				params.put("contact_name", contactName);
				return params;
			}
		};
		RequestQueueHelper.getInstance(app).addToRequestQueue(request, "set_user_free", false);
	}

	/**
	 * Swaps in a new empty list instead of clearing, so lists already returned by getHistory keep
	 * their entries; the database is left untouched.
	 */
	public void clearHistory() {
		callHistory = new ArrayList<>();
	}

	private CallHistoryEntry getLastHistory() {
		if (callHistory.isEmpty()) {
			return null;
		} else {
			return callHistory.get(0);
		}
	}


	/**
	 * Returns false, meaning the record joins recent, only when the numbers match, both calls fall
	 * on the same day, and both or neither have call type 3. For example, same number and day with
	 * types 1 and 2 gives false, while types 3 and 1 give true; a null number on recent always
	 * gives true.
	 */
	private boolean shouldStartNewRecord(CallHistoryEntry recent, CallLogRecord neww) {
		if (recent.getNumber() != null && recent.getNumber().equals(neww.getNumber())) {
			if (TimeHelper.isSameDay(recent.getLastCallTime(), neww.getCallTime())) {
				if (recent.getCallType() == 3 && neww.getCallType() != 3) {
					return true;
				} else if (recent.getCallType() != 3 && neww.getCallType() == 3) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
		}
		return true;
	}

	/**
	 * Picks or creates the entry under the monitor so the load thread cannot swap callHistory
	 * midway; the call log row is written after the lock is released, tagged with that entry's id.
	 */
	private class InsertCallLogTask extends AsyncTask<CallLogRecord, Void, Void> {
		@Override
		protected Void doInBackground(CallLogRecord... params) {
			CallLogRecord newRecord = params[0];
			CallHistoryEntry historyEntry;
			synchronized (CallOutManager.this) {
				historyEntry = getLastHistory();
				if (historyEntry != null && !shouldStartNewRecord(historyEntry, newRecord)) {
					historyEntry.addCallLog(newRecord);
					database.updateCallHistory(historyEntry);
				} else {
					// tạo mới CallHistoryEntry
					historyEntry = new CallHistoryEntry(newRecord, 1);
					database.insertCallHistory(historyEntry);
					// The new entry is kept in memory too; a later full load rereads it from the
					// database.
					callHistory.add(0, historyEntry);
					if (isLoading) {
						Logger.debug(TAG, "insert callHistory when loading data ??");
					}
				}
			}
			// This runs after both branches, so the record is linked to either the extended entry
			// or the new one.
			newRecord.setCallHistoryId(historyEntry.getId());
			database.insertCallLog(newRecord);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// onPostExecute runs on the main thread; the notice is still dropped if the full load
			// has not finished.
			notifyHistoryChanged();
			super.onPostExecute(aVoid);
		}
	}

	/**
	 * Deletes from the database first, then removes from the list by equals, on the calling thread
	 * and without the monitor; a null entry is ignored.
	 */
	public void deleteHistory(CallHistoryEntry entry) {
		if (entry == null)
			return;
		database.deleteCallHistory(entry);
		if (!callHistory.isEmpty()) {
			callHistory.remove(entry);
		}
		notifyHistoryChanged();
	}

	public interface CallHistoryListener {
		void onDataChanged();

		void onDataLoaded();
	}

	public interface CallOutRemainListener {
		void onSuccess(CallRemainInfo callRemainInfo);

		void onError(String message);
	}

	public interface CallOutFreeListener {
		void onSuccess(String message);

		void onError(String message);
	}

	/**
	 * Returns the live list, not a copy, and the insert task and load thread change or replace it
	 * in the background.
	 */
	public ArrayList<CallHistoryEntry> getHistory() {
		return callHistory;
	}

	/**
	 * Linear scan; a negative id or an empty list returns null straight away.
	 */
	public CallHistoryEntry getHistoryById(long id) {
		if (id < 0 || callHistory.isEmpty()) {
			return null;
		}

		for (CallHistoryEntry h : callHistory) {
			if (h.getId() == id) {
				return h;
			}
		}
		return null;
	}

	/**
	 * Reads the records from the database on the calling thread.
	 */
	public ArrayList<CallLogRecord> getCallLogs(long id) {
		return database.getCallLogsByHistoryId(id);
	}

	/**
	 * Screen width in pixels minus the call_div_size_enable_video dimension; for example, a 1080
	 * px wide screen with that dimension at 120 px gives 960.
	 */
	public int getCallDividerWidth() {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics.widthPixels - (int) resources.getDimension(R.dimen.call_div_size_enable_video);
	}

	/**
	 * Swaps the list under the monitor, notifies listeners, and only then sets dataLoaded, so
	 * notifyHistoryChanged stays silent until listeners have had onDataLoaded.
	 */
	private class InitDataThread extends Thread {
		@Override
		public void run() {
			long time = System.currentTimeMillis();
			isLoading = true;
			synchronized (CallOutManager.this) {
				callHistory = database.getAllCallHistory();
			}
			Logger.info(TAG, "[perform] initData take: " + (System.currentTimeMillis() - time));
			notifyDataLoaded();
			isLoading = false;
			dataLoaded = true;
			initThread = null;
		}
	}

	/**
	 * Does nothing for an invalid account. The result goes only to shared preferences and a
	 * BalanceEvent on EventBus, and failures are only logged. The signed string adds client type,
	 * revision, language and region between call-out state and token, and the URL is the domain
	 * plus a fixed path.
	 */
	public void fetchRemainTime() {
		if (!app.getAccountBusiness().isValidAccount()) {
			return;
		}

		RequestQueueHelper.getInstance(app).cancelPendingRequests("get_balance_call");

		long timeStamp = TimeHelper.getCurrentTime();
		int callOut = app.getAccountBusiness().getCallOutState();
		String msisdn = app.getAccountBusiness().getPhoneNumber();
		String rawData = app.getAccountBusiness().getPhoneNumber() + callOut + "Android" + AppConstants.REVISION + app.getAccountBusiness().getCurrentLanguage() + app.getAccountBusiness().getRegionCode() + app.getAccountBusiness().getToken() + timeStamp;
		String security = SecurityHelper.encryptData(app, rawData, app.getAccountBusiness().getToken());
		ResfulString url = new ResfulString(PreferenceHelper.getInstance(app).getDomain() + "/ReengBackendBiz/callout/getBalance");
		url.addParam("msisdn", msisdn);
		url.addParam("callout", callOut);
		url.addParam("languageCode", app.getAccountBusiness().getCurrentLanguage());
		url.addParam("countryCode", app.getAccountBusiness().getRegionCode());
		url.addParam("clientType", "Android");
		url.addParam("revision", AppConstants.REVISION);
		url.addParam("timestamp", String.valueOf(timeStamp));
		url.addParam("security", security);
		StringRequest request = new StringRequest(Request.Method.GET, url.toString(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Logger.debug(TAG, "requestRemainTime onResponse : " + response);
				try {
					JSONObject data = new JSONObject(response);
					// A missing code defaults to 0. An empty or missing balance skips both the
					// saved value and the event, so the previously saved balance stays.
					int code = data.optInt("code", 0);
					if (code == 200) {
						String balance = data.optString("balance", "");
						if (!TextUtils.isEmpty(balance)) {
							app.getPreferences().edit().putString("PREF_TIME_CALLOUT_REMAIN", balance).apply();
							TabMobileFragment.BalanceEvent event = new TabMobileFragment.BalanceEvent();
							event.setBalance(balance);
							EventBus.getDefault().post(event);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Logger.error(TAG, "VolleyError", volleyError);
			}
		});
		RequestQueueHelper.getInstance(app).addToRequestQueue(request, "get_balance_call", false);
	}

	// methods call history
	public void insertCallLog(String number, String name, int callType, int callState, boolean isIncoming, long date, int duration) {
		// Direction is 1 when incoming and 2 otherwise; the record is stored off the main thread
		// by InsertCallLogTask.
		int direction = isIncoming ? 1 : 2;
		CallLogRecord record = new CallLogRecord(number, name, callType, callState, direction, date, duration);
		new InsertCallLogTask().execute(record);
	}

}
