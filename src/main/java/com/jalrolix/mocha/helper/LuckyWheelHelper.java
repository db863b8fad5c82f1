/*
 * Runs a lucky-wheel game against a backend: spinning, claiming a mission reward, asking friends
 * for help, accepting help and fetching a point balance, plus the popups that show results and
 * start mission actions. Each request signs a concatenation of account values with SecurityHelper
 * and sends it as a POST or GET built from the fixed base URL. The mission won by the last spin is
 * shared state: spin stores it in memory and in KeyValueCache, the constructor restores it, the
 * mission dialogs read it, and doMission claims the reward and then clears it. The point balance
 * is cached the same way by spin and fetchLottPoint.
 */
package com.jalrolix.mocha.helper;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import core.framework.base.app.network.BaseApi;
import common.framework.base.api.http.callback.ApiCallback;
import core.framework.base.network.http.request.HttpRequest;
import core.framework.base.app.common.ActionHelper;
import core.common.base.data.cache.KeyValueCache;
import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.ListGamesActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.database.model.LuckyWheelMission;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.game.lucky_wheel.TurnUpdateEvent;
import com.jalrolix.mocha.helper.MissionHelper.MissionType;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.module.keeng.utils.SharedPrefs;
import com.jalrolix.mocha.ui.dialog.PopupDialog;
import com.jalrolix.mocha.v5.utils.ToastHelper;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton obtained through getInstance; the mission and point state below are
 * shared by every caller.
 */
public class LuckyWheelHelper extends BaseApi {
    private static final String TAG = "f0";

    /**
     * Mission from the latest successful spin, or null when none is pending; saveLastSpin is the
     * one method that writes it after construction.
     */
    private LuckyWheelMission currentMission;
    private AccountBusiness accountBusiness;
    private ApplicationController applicationController;
    private KeyValueCache preferences;
    private String baseUrl;
    private Resources resources;

    /**
     * Mission ids in a fixed order; indexOfMission maps an id to its position in this table.
     */
    private static final int[] MISSION_IDS = {24, 23, 60, 61, 47, 48, 49, 50, 25, 0, 26, 14, 51, 28, 27};

    /**
     * Id of the mission returned by the spin made in this process, or -1; spin resets it before
     * each request and sets it only on a successful spin with mission data.
     */
    private int spinMissionId = -1;
    /**
     * Last known point balance, loaded from preferences at construction and updated only when a
     * response carries a value of zero or more.
     */
    private int lottPoint = 0;

    private static LuckyWheelHelper instance;

    /**
     * Synchronized so concurrent first calls create a single instance; the app argument is used
     * only on that first call and ignored afterwards.
     */
    public static synchronized LuckyWheelHelper getInstance(final ApplicationController app) {
        if (instance == null) {
            instance = new LuckyWheelHelper(app);
        }
        return instance;
    }

    /**
     * Linear search over the 15 table entries; for example 60 returns 2, 0 returns 9, and any id
     * not in the table returns -1.
     */
    public static int indexOfMission(int missionId) {
        for (int i = 0; i < 15; i++) {
            if (MISSION_IDS[i] == missionId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Restoring the last spin here lets a mission won before the app restarted still be claimed or
     * shown.
     */
    private LuckyWheelHelper(ApplicationController app) {
        super(app);
        applicationController = app;
        resources = app.getResources();
        preferences = KeyValueCache.getInstance();
        baseUrl = "https://apisuperapp.example";
        restoreLastSpin();
    }

    /**
     * Returns false on every call, whatever the account or state.
     */
    public boolean isEnabled() {
        return false;
    }

    /**
     * Claims the reward for currentMission; it returns without a request when the account is
     * invalid or no mission is pending.
     */
    private void requestMissionReward() {
        accountBusiness = applicationController.getAccountBusiness();
        if (!accountBusiness.isValidAccount() || currentMission == null) {
            return;
        }
        long timeStamp = TimeHelper.getCurrentTime();
        AccountInfo account = accountBusiness.getCurrentAccount();
        String msisdn = account.getMsisdn();
        String revision = AppConstants.REVISION;
        int taskId = currentMission.getMissionId();
        String language = getReengAccountBusiness().getLanguageCode();
        String token = account.getToken();

        // The security value is computed over these values joined in this fixed order with no
        // separators; the same values are also sent as separate parameters below.
        String securization = msisdn + "Android" + revision + taskId + language + token + timeStamp;
        String security = SecurityHelper.encryptSecurity(applicationController, securization, account.getToken());

        String url = "/ReengBackendBiz/game/luckywheel/natcom/reward-turn";

        HttpRequest.RequestBuilder requestBuilder = post(baseUrl, url);
        requestBuilder.putParameter("msisdn", account.getMsisdn());
        requestBuilder.putParameter("clientType", "Android");
        requestBuilder.putParameter("revision", AppConstants.REVISION);
        requestBuilder.putParameter("timestamp", String.valueOf(timeStamp));
        requestBuilder.putParameter("taskId", String.valueOf(currentMission.getMissionId()));
        requestBuilder.putParameter("security", security);
        requestBuilder.putParameter("countryCode", getReengAccountBusiness().getRegionCode());
        requestBuilder.putParameter("languageCode", getReengAccountBusiness().getLanguageCode());
        ApiCallback callback = new ApiCallback() {

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                ToastHelper.showToast(application,
                        application.getString(R.string.e601_error_but_undefined));
            }

            @Override
            public void onSuccess(String response) throws Exception {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    String code = responseObject.optString("code");
                    String data = responseObject.optString("data");
                    int turn = responseObject.optInt("turn");
                    Logger.info(TAG, "onResponse: logDoneMission" + code);
                    // The code is compared as a string, so a numeric 200 in the JSON also matches
                    // because optString converts it to "200".
                    if (code.equals("200")) {
                        MessageBusiness mMessageBusiness = applicationController.getMessageBusiness();
                        ThreadMessage mThreadMessageOfficial = mMessageBusiness.findExistingOrCreateOfficialThread();
                        String mAccountNumber = applicationController.getAccountBusiness().getJidNumber();

                        // Only continue-type missions post a deep-link message into the official
                        // thread pointing back to the wheel.
                        if (MissionType.isContinueMission(currentMission.getMissionId())) {
                            String text = currentMission.getMessage();
                            // When no time was stored the current time is used as the default; the
                            // expired text replaces the normal text only if that stored spin time
                            // counts as expired.
                            if (TimeHelper.isExpired(SharedPrefs.getInstance(applicationController).get("TIME_MISSION", System.currentTimeMillis()))) {
                                text = currentMission.getExpiredMessage();
                            }
                            String subject = resources.getString(R.string.lucky_wheel_continue), link = resources.getString(R.string.deep_link_lucky_wheel), lableDeeplink = "";
                            ReengMessage messageDeeplinkLucky = mMessageBusiness.createFakeMessageDeepLink(mThreadMessageOfficial.getId(), mThreadMessageOfficial.getServerId(), mAccountNumber, text, subject, link, lableDeeplink, "");
                            mMessageBusiness.notifyReengMessage(applicationController, mThreadMessageOfficial, messageDeeplinkLucky, 2);
                        }
                        // Passing nulls clears the pending mission both in memory and in
                        // preferences, so the same mission cannot be claimed twice.
                        saveLastSpin(null, null);
                        // A zero or missing turn count posts nothing; a positive count is
                        // broadcast so listeners can refresh the shown number of turns.
                        if (turn > 0) {
                            EventBus.getDefault().post(new TurnUpdateEvent(turn));
                        }
                    } else {
                        ToastHelper.showToast(application,
                                application.getString(R.string.e601_error_but_undefined));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.showToast(application,
                            application.getString(R.string.e601_error_but_undefined));
                }
            }
        };
        requestBuilder.withCallback(callback);
        requestBuilder.execute();
    }

    /**
     * Opens the game list with an id_game extra of 0.
     */
    public void openGameList(final BaseSlidingFragmentActivity activity) {
        Intent intent = new Intent(activity, ListGamesActivity.class);
        intent.putExtra("id_game", 0);
        activity.goToActivity(intent, true);
    }

    /**
     * Sends a help request for the given numbers; the listener gets -1 for an invalid account, a
     * failed request or an unparsable response, and the server code for any other non-200 reply.
     */
    public void askForHelp(final ArrayList<String> friends, final OnAskHelpListener listener) {
        accountBusiness = applicationController.getAccountBusiness();
        if (!accountBusiness.isValidAccount()) {
            listener.onError(-1);
            return;
        }
        long timeStamp = TimeHelper.getCurrentTime();
        AccountInfo account = accountBusiness.getCurrentAccount();
        // remove duplicate numbers before sending
        HashSet<String> uniqueSet = new HashSet<>(friends);
        JSONArray jsonArray = new JSONArray();
        for (String element : uniqueSet) {
            jsonArray.put(element);
        }
        String otherMsisdn = jsonArray.toString();
        String msisdn = account.getMsisdn();
        String revision = AppConstants.REVISION;
        String token = account.getToken();

        // The JSON text of the numbers is part of the signed string, so it must be the exact
        // string sent as otherMsisdns.
        String securization = msisdn + "Android" + revision + otherMsisdn + token + timeStamp;
        String security = SecurityHelper.encryptSecurity(applicationController, securization, account.getToken());

        String url = "/ReengBackendBiz/game/luckywheel/turn/askingHelp/v4";

        HttpRequest.RequestBuilder requestBuilder = post(baseUrl, url);
        requestBuilder.putParameter("msisdn", account.getMsisdn());
        requestBuilder.putParameter("clientType", "Android");
        requestBuilder.putParameter("revision", AppConstants.REVISION);
        requestBuilder.putParameter("otherMsisdns", otherMsisdn);
        requestBuilder.putParameter("timestamp", String.valueOf(timeStamp));
        requestBuilder.putParameter("security", security);
        requestBuilder.putParameter("countryCode", getReengAccountBusiness().getRegionCode());
        requestBuilder.putParameter("languageCode", getReengAccountBusiness().getLanguageCode());
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                listener.onError(-1);
            }

            @Override
            public void onSuccess(String response) throws Exception {
                Logger.debug(TAG, "response: " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code", -1);
                    if (code == 200) {
                        String desc = json.optString("desc");
                        listener.onSuccess(desc);
                    } else {
                        // Here the listener receives the raw server code, so any value other than
                        // 200 can reach onError, including -1 when the reply has no code.
                        listener.onError(code);
                    }
                } catch (Exception ex) {
                    Logger.error(TAG, "Exception", ex);
                    listener.onError(-1);
                }
            }
        };
        requestBuilder.withCallback(callback);
        requestBuilder.execute();
    }

    /**
     * Sets the in-memory mission and its stored JSON together; the caller passes the mission and
     * the JSON it was built from, or two nulls to clear both.
     */
    private void saveLastSpin(final LuckyWheelMission mission, final String missionObject) {
        applicationController.reportError("----LUCKYWHEEL---- insertMission: " + missionObject);
        currentMission = mission;
        preferences.put("PREF_LUCKEY_WHEEL_LAST_SPIN", missionObject);
    }

    private void restoreLastSpin() {
        // The stored point value is read as an Integer and unboxed into the int field.
        lottPoint = preferences.get("PREF_LUCKEY_WHEEL_LAST_LOTTPOINT", Integer.class);
        String lastSpin = preferences.get("PREF_LUCKEY_WHEEL_LAST_SPIN", String.class);
        // An empty or absent saved value means no pending mission.
        if (TextUtils.isEmpty(lastSpin)) {
            currentMission = null;
        } else {
            // A saved value that no longer parses as a mission is treated as no mission rather
            // than failing construction.
            try {
                JSONObject missionjson = new JSONObject(lastSpin);
                currentMission = new LuckyWheelMission(missionjson);
            } catch (Exception e) {
                currentMission = null;
                Logger.error(TAG, "Exception", e);
            }
        }
    }

    /**
     * Requests one spin; onComplete is null-checked, but the other callbacks call the listener
     * directly, so callers pass a non-null listener.
     */
    public void spin(final OnSpinListener listener) {
        // Reset before the account check so showCurrentMission reports an error unless this spin
        // succeeds.
        spinMissionId = -1;
        accountBusiness = applicationController.getAccountBusiness();
        if (!accountBusiness.isValidAccount()) {
            listener.onError(-1, null);
            return;
        }
        long timeStamp = TimeHelper.getCurrentTime();

        AccountInfo account = accountBusiness.getCurrentAccount();
        String language = accountBusiness.getCurrentLanguage();
        String msisdn = account.getMsisdn();
        String revision = AppConstants.REVISION;
        String name = account.getName();
        String token = account.getToken();

        // Signed string for a spin: msisdn, client type, revision, language, name, token and
        // timestamp in this order; the same values go out as parameters.
        String securization = msisdn + "Android" + revision + language + name + token + timeStamp;
        String security = SecurityHelper.encryptSecurity(applicationController, securization, account.getToken());

        String url = "/ReengBackendBiz/game/luckywheel/natcom/spin-v2";

        HttpRequest.RequestBuilder requestBuilder = post(baseUrl, url);
        requestBuilder.putParameter("msisdn", account.getMsisdn());
        requestBuilder.putParameter("clientType", "Android");
        requestBuilder.putParameter("revision", AppConstants.REVISION);
        requestBuilder.putParameter("languageCode", language);
        requestBuilder.putParameter("countryCode", getReengAccountBusiness().getRegionCode());
        requestBuilder.putParameter("name", account.getName());
        requestBuilder.putParameter("timestamp", String.valueOf(timeStamp));
        requestBuilder.putParameter("security", security);
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                listener.onError(-1, null);
            }

            @Override
            public void onSuccess(String dataresponseEncrypt) throws Exception {
                Logger.debug(TAG, "response: " + dataresponseEncrypt);
                // The spin response body is encrypted and is decrypted with the account token
                // before parsing; a failed decrypt or parse lands in the catch below as error -1.
                String response = SecurityHelper.decrypt(dataresponseEncrypt, accountBusiness.getToken());
                Logger.debug(TAG, "responseDecrypt: " + response);
                try {
                    JSONObject json = new JSONObject(response);

                    int code = json.optInt("code", -1);
                    if (code == 200) {
                        // This local shadows the field, which is why the field is written through
                        // LuckyWheelHelper.this below.
                        int lottPoint = json.optInt("lottpoint", -1);
                        int turn = json.optInt("turn", 0);
                        JSONObject missionjson = json.optJSONObject("data");
                        if (missionjson != null) {
                            LuckyWheelMission mission = new LuckyWheelMission(missionjson);
                            spinMissionId = mission.getMissionId();
                            applicationController.reportError("----LUCKYWHEEL---- request wheel spin: " + spinMissionId);
                            // Records when the mission was won; requestMissionReward compares this
                            // time to choose the expired message.
                            SharedPrefs.getInstance(applicationController).put("TIME_MISSION", System.currentTimeMillis());
                            saveLastSpin(mission, missionjson.toString());
                            // A missing lottpoint gives -1 and leaves the cached balance
                            // unchanged; for example 35 replaces the cached value and is
                            // persisted, while -1 keeps the old one, which is still passed to
                            // onSpinSuccess.
                            if (lottPoint >= 0) {
                                LuckyWheelHelper.this.lottPoint = lottPoint;
                                preferences.put("PREF_LUCKEY_WHEEL_LAST_LOTTPOINT", LuckyWheelHelper.this.lottPoint);
                            }
                            listener.onSpinSuccess(mission, LuckyWheelHelper.this.lottPoint, turn);
                        } else {
                            // A 200 reply without a data object is reported as a generic error and
                            // leaves the pending mission unchanged.
                            listener.onError(-1, null);
                        }
                    } else if (code == 201) {// out of turn
                        listener.onNoTurn();
                    } else if (code == 410) {
                        String desc = json.optString("desc");
                        listener.onError(code, desc);
                    } else {
                        listener.onError(code, null);
                    }
                } catch (Exception ex) {
                    Logger.error(TAG, "Exception", ex);
                    listener.onError(-1, null);
                }
            }
        };
        requestBuilder.withCallback(callback);
        requestBuilder.execute();
        // The analytics event is logged once per spin call that passes the account check, whatever
        // the outcome of the request.
        applicationController.logSelectContentRes(R.string.ga_category_lucky_wheel, R.string.ga_action_interaction, R.string.ga_label_lucky_wheel_spin);
    }

    /**
     * Shows the mission only if a spin in this process produced it; a mission restored from
     * preferences alone leads to the error dialog because spinMissionId is still -1.
     */
    public void showCurrentMission(final BaseSlidingFragmentActivity activity) {
        if (spinMissionId != -1 && currentMission != null) {
            LuckyWheelMission mission = currentMission;
            showMissionDialog(activity, mission.getImage(), mission.getTitle(), mission.getSubtitle(), mission.getCancelText(), mission.getButtonText(), mission.getExtraText(), mission.getMissionId());
        } else {
            showErrorDialog(activity, resources.getString(R.string.request_send_error));
        }

    }

    /**
     * The first argument is used as an image URL for the popup; the guard skips showing a dialog
     * on a missing or finishing activity.
     */
    private void showMissionDialog(final BaseSlidingFragmentActivity activity, final String textPopup, final String titlePopup, final String subTitlePopup, final String textCancel, String textOk, String textExtra, final int missionId) {

        if (activity == null || activity.isFinishing()) {
            return;
        }
        PopupDialog dialog = new PopupDialog(activity);
        dialog.setImageUrl(textPopup);
        dialog.setTitle(titlePopup);
        dialog.setMessage(subTitlePopup);
        // Only continue-type missions get a cancel button, and it just dismisses the dialog.
        if (MissionType.isContinueMission(missionId)) {
            dialog.setNegativeButton(textCancel, new PopupDialog.NegativeListener() {
                @Override
                public void onNegative() {

                }
            });
        }
        dialog.setPositiveButton(textOk, new PopupDialog.PositiveListener() {
            @Override
            public void onPositive() {
                Logger.debug(TAG, "onPositive  - missionId: " + missionId);
                // Pressing OK starts the mission action only for action-type missions; for other
                // types it only closes the dialog.
                if (MissionType.isActionMission(missionId)) {
                    doMissionAction(activity, missionId);
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows a fixed out-of-turn message whose only button closes it.
     */
    public void showOutOfTurnDialog(final BaseSlidingFragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PopupDialog dialog = new PopupDialog(activity);
        dialog.setImageResource(R.drawable.ic_lw_out_of_turn);
        dialog.setMessage(resources.getString(R.string.lucky_wheel_not_spin));
        dialog.setPositiveButton(resources.getString(R.string.lucky_wheel_close), new PopupDialog.PositiveListener() {
            @Override
            public void onPositive() {

            }
        });
        dialog.show();
    }

    /**
     * Shows the given text with a single close button; nothing is shown for a missing or finishing
     * activity.
     */
    public void showErrorDialog(final BaseSlidingFragmentActivity activity, String description) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PopupDialog dialog = new PopupDialog(activity);
        dialog.setMessage(description);
        dialog.setPositiveButton(resources.getString(R.string.lucky_wheel_close), new PopupDialog.PositiveListener() {
            @Override
            public void onPositive() {

            }
        });
        dialog.show();
    }

    /**
     * Reads currentMission without a null check, so callers show this only while a mission is
     * pending.
     */
    public void showExistingMissionPopup(final BaseSlidingFragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PopupDialog dialog = new PopupDialog(activity);
        dialog.setImageUrl(null);
        dialog.setTitle(resources.getString(R.string.lucky_wheel_title_mission));
        dialog.setMessage(currentMission.getDescription());
        dialog.setPositiveButton(currentMission.getButtonText(), new PopupDialog.PositiveListener() {
            @Override
            public void onPositive() {
                // currentMission is read when the button is pressed, not when the dialog was
                // built, so it uses whatever mission is pending at that moment.
                doMissionAction(activity, currentMission.getMissionId());
            }
        });
        dialog.show();
        applicationController.reportError("----LUCKYWHEEL---- showPopupExistMission: " + currentMission.getMissionId());
    }

    /**
     * Claims the reward only when the given id matches the pending mission; other ids and an empty
     * state are ignored without logging or a request.
     */
    public void doMission(int missionId) {
        if (currentMission != null && currentMission.getMissionId() == missionId) {
            applicationController.reportError("----LUCKYWHEEL----doMission : " + missionId);
            requestMissionReward();
            applicationController.logSelectContentRes(R.string.ga_category_lucky_wheel, R.string.ga_action_interaction, R.string.ga_label_lucky_wheel_do_mission);
        }
    }

    /**
     * Picks the screen or link for a mission id; ids with no case here do nothing, and the link
     * cases read currentMission, so a mission must be pending.
     */
    private void doMissionAction(final BaseSlidingFragmentActivity activity, int missionId) {
        switch (missionId) {
            case 11:
            case 14: {
                // Missions 11 and 14 both open tab 25 instead of using any link from the mission.
                NavigationHelper.navigateToTab(activity, 25);
                break;
            }
            case 12: {
                UrlSchemeHandler.getInstance().openLink(activity, "superapp://contact");
                break;
            }
            case 13: {
                UrlSchemeHandler.getInstance().openLink(activity, "superapp://contact");
                break;
            }
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28: {
                // For this group the deep link is preferred and the scheme link is the fallback;
                // if both are empty nothing opens.
                if (!TextUtils.isEmpty(currentMission.getDeepLink())) {
                    ActionHelper.openDeepLink(activity, currentMission.getDeepLink(), currentMission.getLinkTitle(), missionId);
                } else if (!TextUtils.isEmpty(currentMission.getSchemeLink())) {
                    UrlSchemeHandler.getInstance().openLink(activity, currentMission.getSchemeLink());
                }
                break;
            }
            case 47:
            case 48:
            case 49:
            case 50:
            case 51: {
                // Same order as the group above: deep link first, then the scheme link.
                if (!TextUtils.isEmpty(currentMission.getDeepLink())) {
                    ActionHelper.openDeepLink(activity, currentMission.getDeepLink(), currentMission.getLinkTitle(), missionId);
                } else if (!TextUtils.isEmpty(currentMission.getSchemeLink())) {
                    UrlSchemeHandler.getInstance().openLink(activity, currentMission.getSchemeLink());
                }
                break;
            }
            case 31:
            case 32:
            case 33: {
                // For this group the web link is preferred and the deep link is the fallback.
                if (!TextUtils.isEmpty(currentMission.getWebLink())) {
                    ActionHelper.openWebLink(activity, currentMission.getWebLink(), currentMission.getLinkTitle(), missionId);
                } else if (!TextUtils.isEmpty(currentMission.getDeepLink())) {
                    ActionHelper.openDeepLink(activity, currentMission.getDeepLink(), currentMission.getLinkTitle(), missionId);
                }
                break;
            }
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46: {
                // Same order as the 31 to 33 group: web link first, then deep link.
                if (!TextUtils.isEmpty(currentMission.getWebLink())) {
                    ActionHelper.openWebLink(activity, currentMission.getWebLink(), currentMission.getLinkTitle(), missionId);
                } else if (!TextUtils.isEmpty(currentMission.getDeepLink())) {
                    ActionHelper.openDeepLink(activity, currentMission.getDeepLink(), currentMission.getLinkTitle(), missionId);
                }
                break;
            }

            case 60:
            case 61: {
                // Deep link first, then scheme link, as for missions 23 to 28.
                if (!TextUtils.isEmpty(currentMission.getDeepLink())) {
                    ActionHelper.openDeepLink(activity, currentMission.getDeepLink(), currentMission.getLinkTitle(), missionId);
                } else if (!TextUtils.isEmpty(currentMission.getSchemeLink())) {
                    UrlSchemeHandler.getInstance().openLink(activity, currentMission.getSchemeLink());
                }
                break;
            }
            case 21:
                // Mission 21 has no fallback; an empty deep link means nothing opens.
                if (!TextUtils.isEmpty(currentMission.getDeepLink())) {
                    ActionHelper.openDeepLink(activity, currentMission.getDeepLink(), currentMission.getLinkTitle(), missionId);
                }
                break;
            case 22:
                // Mission 22 tries the web link, then the deep link.
                if (!TextUtils.isEmpty(currentMission.getWebLink())) {
                    ActionHelper.openWebLink(activity, currentMission.getWebLink(), currentMission.getLinkTitle(), missionId);
                } else if (!TextUtils.isEmpty(currentMission.getDeepLink())) {
                    ActionHelper.openDeepLink(activity, currentMission.getDeepLink(), currentMission.getLinkTitle(), missionId);
                }
                break;
        }
    }


    /**
     * Accepts help from one number; an invalid account only shows a toast, the listener is called
     * only on code 200, and errors are reported by toast rather than to the listener.
     */
    public void acceptHelp(final BaseSlidingFragmentActivity activity, final String otherMsisdn, final OnHelpAcceptedListener listener) {
        accountBusiness = applicationController.getAccountBusiness();
        if (!accountBusiness.isValidAccount()) {
            activity.showToast(R.string.e601_error_but_undefined);
            return;
        }
        long timeStamp = TimeHelper.getCurrentTime();
        AccountInfo account = accountBusiness.getCurrentAccount();
        String msisdn = account.getMsisdn();
        String revision = AppConstants.REVISION;
        String token = account.getToken();

        // Signed string for accepting help: same layout as askForHelp but with a single plain
        // number in place of the JSON array.
        String securization = msisdn + "Android" + revision + otherMsisdn + token + timeStamp;
        String security = SecurityHelper.encryptSecurity(applicationController, securization, account.getToken());

        String url = "/ReengBackendBiz/game/luckywheel/turn/acceptHelp/v4";

        // The loading dialog is opened before the request, and both onFailure and onSuccess hide
        // it first, so every completed request clears it.
        activity.showLoadingDialog(null, R.string.waiting);
        HttpRequest.RequestBuilder requestBuilder = post(baseUrl, url);
        requestBuilder.putParameter("msisdn", account.getMsisdn());
        requestBuilder.putParameter("clientType", "Android");
        requestBuilder.putParameter("revision", AppConstants.REVISION);
        requestBuilder.putParameter("otherMsisdn", otherMsisdn);
        requestBuilder.putParameter("timestamp", String.valueOf(timeStamp));
        requestBuilder.putParameter("security", security);
        requestBuilder.putParameter("countryCode", getReengAccountBusiness().getRegionCode());
        requestBuilder.putParameter("languageCode", getReengAccountBusiness().getLanguageCode());
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                activity.hideLoadingDialog();
                activity.showToast(R.string.e601_error_but_undefined);
            }

            @Override
            public void onSuccess(String response) throws Exception {
                Logger.debug(TAG, "response: " + response);
                activity.hideLoadingDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code", -1) == 200) {
                        activity.showToast(R.string.request_success);
                        listener.onHelpAccepted();
                    } else {
                        activity.showToast(R.string.e601_error_but_undefined);
                    }
                } catch (Exception ex) {
                    Logger.error(TAG, "Exception", ex);
                    activity.showToast(R.string.e601_error_but_undefined);
                }
            }
        };
        requestBuilder.withCallback(callback);
        requestBuilder.execute();
        applicationController.logSelectContentRes(R.string.ga_category_lucky_wheel, R.string.ga_action_interaction, R.string.ga_label_lucky_wheel_help);
    }


    /**
     * Returns the cached balance without a request; call fetchLottPoint to refresh it.
     */
    public int getLottPoint() {
        return lottPoint;
    }

    /**
     * Fetches the point balance and number of turns; the listener may be null, in which case the
     * request still runs but the result is not stored.
     */
    public void fetchLottPoint(final OnLottPointListener listener) {
        // Cancels any earlier request still carrying this tag before starting a new one with the
        // same tag, so only the latest fetch can report back.
        HttpRequest.cancelRequest("ValueBudget");

        accountBusiness = applicationController.getAccountBusiness();
        if (!accountBusiness.isValidAccount()) {
            if (listener != null) {
                listener.onError(-1, null);
            }
            return;
        }
        long timeStamp = TimeHelper.getCurrentTime();
        // This request identifies the user by the jid number rather than the account msisdn used
        // by the other requests, in both the signed string and the parameter.
        String msisdn = applicationController.getAccountBusiness().getJidNumber();
        String revision = AppConstants.REVISION;
        String token = applicationController.getAccountBusiness().getToken();
        String securization = msisdn + "Android" + revision + token + timeStamp;
        String security = SecurityHelper.encryptSecurity(applicationController, securization, applicationController.getAccountBusiness().getToken());

        String url = "/ReengBackendBiz/game/luckywheel/natcom/getMochalott";
        // A GET request, unlike the other calls here, which use POST.
        HttpRequest.RequestBuilder requestBuilder = get(baseUrl, url);
        requestBuilder.putParameter("msisdn", applicationController.getAccountBusiness().getJidNumber());
        requestBuilder.putParameter("clientType", "Android");
        requestBuilder.putParameter("revision", AppConstants.REVISION);
        requestBuilder.putParameter("timestamp", String.valueOf(timeStamp));
        requestBuilder.putParameter("security", security);
        requestBuilder.putParameter("countryCode", getReengAccountBusiness().getRegionCode());
        requestBuilder.putParameter("languageCode", getReengAccountBusiness().getLanguageCode());
        requestBuilder.setTag("ValueBudget");
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onFailure(String errorMsg) {
                // This failure handler logs and reports -1 without calling the base onFailure.
                Logger.info(TAG, "VolleyError " + errorMsg);
                if (listener != null) {
                    listener.onError(-1, null);
                }
            }

            @Override
            public void onSuccess(String dataresponseEncrypt) throws Exception {
                Logger.debug(TAG, "response: " + dataresponseEncrypt);
                // Like the spin reply, this body is encrypted and is decrypted with the account
                // token before parsing.
                String response = SecurityHelper.decrypt(dataresponseEncrypt, accountBusiness.getToken());
                Logger.debug(TAG, "responseDecrypt: " + response);
                try {
                    JSONObject json = new JSONObject(response);

                    int lottPoint = json.optInt("lottpoint", -1);
                    int turn = json.optInt("turn", 0);
                    // The balance is cached and persisted only inside this listener check, so a
                    // call with a null listener never updates lottPoint.
                    if (listener != null) {
                        if (lottPoint >= 0) {
                            LuckyWheelHelper.this.lottPoint = lottPoint;
                            preferences.put("PREF_LUCKEY_WHEEL_LAST_LOTTPOINT", LuckyWheelHelper.this.lottPoint);
                            listener.onLottPointReceived(LuckyWheelHelper.this.lottPoint, turn);
                        } else {
                            listener.onError(0, json.optString("desc"));
                        }
                    }
                } catch (Exception ex) {
                    Logger.error(TAG, "Exception", ex);
                    if (listener != null) {
                        listener.onError(-1, null);
                    }
                }
            }
        };
        requestBuilder.withCallback(callback);
        requestBuilder.execute();
    }

    /**
     * Receives the result of fetchLottPoint: the balance and turn count, or an error code of 0 or
     * -1 with an optional description.
     */
    public interface OnLottPointListener {
        void onLottPointReceived(int lottPoint, int spinTurn);

        void onError(int code, String data);
    }

    /**
     * Callbacks for spin; onComplete comes from the base callback's completion hook, while the
     * others each correspond to one reply outcome.
     */
    public interface OnSpinListener {
        void onNoTurn();

        void onSpinSuccess(LuckyWheelMission mission, int lottPoint, int spinTurn);

        void onComplete();

        /**
         * The code is -1 for local or network errors, otherwise the server code, with a
         * description only for 410.
         */
        void onError(int code, String description);
    }

    /**
     * Results of askForHelp; onSuccess carries the server description.
     */
    public interface OnAskHelpListener {
        /**
         * Despite the parameter name, the value passed is -1 or the server's reply code, not a
         * resource id.
         */
        void onError(int resId);

        void onSuccess(String desc);
    }

    /**
     * Called only after the server confirms an accepted help request with code 200.
     */
    public interface OnHelpAcceptedListener {
        void onHelpAccepted();
    }
}
