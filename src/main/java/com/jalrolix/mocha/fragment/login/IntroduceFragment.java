/*
 * Runs the intro screen inside LoginActivity: a pager of intro pages built from string arrays,
 * plus a register button that starts phone detection. A click calls startDetection, which sends
 * one network request whose reply is decrypted with xxteaKey, a key that fetchRemoteConfig loads
 * from Firebase Remote Config. On the detect path, the reply may carry an msisdn and code, which
 * DetectPhoneTask submits in the background to loginByCode. Results reach the host's
 * OnDetectListener as onDetectSuccess, or as onDetectDone with the known phoneNumber and
 * countryCode. onAttach casts the host to both LoginActivity and OnDetectListener.
 */
package com.jalrolix.mocha.fragment.login;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.chat.ViewItemListener;
import c.f.b.log.Logger;
import core.framework.base.network.model.LoginResponse;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.jalrolix.mocha.activity.LoginActivity;
import com.jalrolix.mocha.adapter.IntroPagerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.ErrorManager;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.AppConstants.UrlType;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.JsonHelper;
import com.jalrolix.mocha.restful.StringRequest;
import com.jalrolix.mocha.ui.viewpagerindicator.CirclePageIndicator;
import com.vtg.app.mynatcom.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IntroduceFragment extends Fragment implements ViewItemListener {
    private static final String TAG = IntroduceFragment.class.getSimpleName();
    private IntroPagerAdapter adapter;
    private LoginActivity activity;
    /**
     * Default region, overwritten by loadPhoneNumber and by any non-empty countryCode in a server
     * reply; every onDetectDone call passes this field.
     */
    private String countryCode = "VN";
    private ApplicationController appController;
    private FirebaseRemoteConfig remoteConfig;
    private String xxteaKey;
    private OnDetectListener listener;
    private String[] titles, contents, imageNames;
    /**
     * Kept as a field across replies, so its value carries over between calls to
     * handleDetectResponse.
     */
    private int errorCode;
    public String msisdn, code;
    private ViewItemListener dialogCallback;
    private String phoneNumber;
    private boolean codeSucceeded, codeFailed;
    private Resources resources;
    private boolean autoDetectFailed;
    private ViewPager viewPager;
    private RelativeLayout registerButton;
    private CirclePageIndicator indicator;

    public interface OnDetectListener {
        void onDetectDone(String phoneNumber, String countryCode);

        void onDetectSuccess();
    }

    /**
     * Disabling the button keeps further taps from starting another request until onStart
     * re-enables it.
     */
    private View.OnClickListener registerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startDetection();
            activity.showLoadingDialog("", R.string.processing);
            registerButton.setEnabled(false);
        }
    };

    /**
     * Uses the shared thread pool executor rather than the default serial one; the two strings
     * arrive in doInBackground as params[0] and params[1].
     */
    private void submitPhone(String msisdn, String code) {
        new IntroduceFragment.DetectPhoneTask(activity.getApplicationContext()).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, msisdn, code);
    }

    private void bindViews(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        registerButton = (RelativeLayout) rootView.findViewById(R.id.btn_register);
        registerButton.setOnClickListener(registerClickListener);
    }

    /**
     * A starting key is set first and is replaced by the remote KEY_XXTEA value once the fetch
     * completes, whether or not it succeeded; a reply decrypted before completion uses the
     * starting key.
     */
    private void fetchRemoteConfig() {
        xxteaKey = "XXTEA_KEY_PLACEHOLDER";
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        builder.setDeveloperModeEnabled(true);
        FirebaseRemoteConfigSettings configSettings = builder.build();
        remoteConfig.setConfigSettings(configSettings);
        // A cache expiration of 0 seconds requests fresh values on each fetch, and only a
        // successful fetch is activated before the key is read.
        remoteConfig
                .fetch(0L)
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Logger.info(TAG, "Fetch Success");
                            remoteConfig.activateFetched();
                        } else {
                            Logger.info(TAG, "Fetch Failed");
                        }
                        xxteaKey = remoteConfig.getString("KEY_XXTEA");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });
    }

    /**
     * Relies on viewPager and indicator having been set by bindViews; the three arrays go to the
     * adapter together.
     */
    private void setupViewPager() {
        titles = resources.getStringArray(R.array.intro_titles);
        contents = resources.getStringArray(R.array.intro_contents);
        imageNames = resources.getStringArray(R.array.intro_image_name);
        adapter = new IntroPagerAdapter(activity, titles, contents, imageNames);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast sits outside the try, so only a failed OnDetectListener cast is logged and
        // rethrown; appController must be set here because loadPhoneNumber and startDetection read
        // it.
        this.activity = (LoginActivity) activity;
        appController = (ApplicationController) this.activity.getApplicationContext();
        resources = this.activity.getResources();
        try {
            listener = (IntroduceFragment.OnDetectListener) activity;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the activity resources taken in onAttach with the fragment's own.
        resources = getResources();
        fetchRemoteConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_introduce, container, false);
        // loadPhoneNumber runs first so phoneNumber and countryCode are ready before any click;
        // bindViews must come before setupViewPager, which uses the bound views.
        loadPhoneNumber();
        bindViews(rootView);
        setupViewPager();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, late network or task callbacks skip notification instead of
        // reaching a detached activity.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // dialogCallback is this only between onResume and onPause, so an error dialog opened
        // while paused gets a null callback.
        dialogCallback = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        dialogCallback = this;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // registerButton is null before onCreateView has run; after that, this re-enables the
        // button a click disabled.
        if (registerButton != null) registerButton.setEnabled(true);
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Calls loginByCode off the main thread and reports back on the main thread: a response code
     * of 200 calls onDetectSuccess, and any other code calls onDetectDone with the fragment's
     * phoneNumber and countryCode.
     */
    private class DetectPhoneTask extends AsyncTask<String, LoginResponse, LoginResponse> {
        String phone;
        String code;

        public DetectPhoneTask(Context context) {
        }

        @Override
        protected LoginResponse doInBackground(String... params) {
            this.phone = params[0];
            this.code = params[1];

            // Reaches the login business through the fragment's activity field, from the worker
            // thread.
            ApplicationController application = (ApplicationController) activity.getApplication();
            return application.getLoginBusiness().loginByCode(application, phone, code, "", true, "code", null, null);
        }

        @Override
        protected void onPostExecute(LoginResponse result) {
            super.onPostExecute(result);
            Logger.debug(TAG, "responseCode = " + result.getResponseCode());
            if (result.getResponseCode() == 200) {
                codeSucceeded = true;
                if (listener != null)
                    listener.onDetectSuccess();
            } else {
                codeFailed = true;
                if (listener != null)
                    listener.onDetectDone(phoneNumber, countryCode);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Parses the decrypted detect reply and branches on errorCode. Code 0 submits the phone, code
     * -3 opens a dialog, and every other code, like any exception, notifies onDetectDone when a
     * listener is attached.
     */
    private void handleDetectResponse(String response) {
        Logger.info(TAG, "decryptResponse");
        JSONObject responseObject;
        try {
            responseObject = new JSONObject(response);
            // A reply without this key reuses the previous errorCode; on the first call that is 0,
            // which takes the submit path.
            if (responseObject.has("errorCode")) {
                errorCode = Integer.parseInt(responseObject.getString("errorCode"));
            }
            if (errorCode == 0) {
                // msisdn and code keep earlier values when their keys are absent; if either is
                // still null, trim throws and the catch reports onDetectDone instead.
                if (responseObject.has("msisdn")) {
                    msisdn = responseObject.getString("msisdn");
                }
                if (responseObject.has("code")) {
                    code = responseObject.getString("code");
                }
                // The whole decrypted reply is stored before submitting, and the tracked label is
                // the success string formatted with the msisdn.
                PreferenceHelper.getInstance(activity).saveAutoDetectInfo(response);
                msisdn = msisdn.trim();
                code = code.trim();
                submitPhone(msisdn, code);
                activity.trackEventWithLabel(R.string.ga_category_register, R.string.ga_action_detect_phone,
                        String.format(resources
                                .getString(R.string.ga_action_detecting_phone_success), msisdn));
            } else if (errorCode == -1) {
                activity.trackEvent(R.string.ga_category_register, R.string.ga_action_detect_phone,
                        R.string.number_out_of_list_detect);
                // optString gives an empty string for a missing key, so only a non-empty value
                // replaces the current country code, which may be the "VN" default or the
                // SIM-derived region.
                String countryCode = responseObject.optString("countryCode");
                Logger.info(TAG, "countryCode: " + countryCode);
                if (!TextUtils.isEmpty(countryCode)) {
                    this.countryCode = countryCode;
                }
                if (listener != null) {
                    listener.onDetectDone(phoneNumber, this.countryCode);
                }
            } else if (errorCode == -2) {
                // Shows the message for code 501 and tracks the event before notifying
                // onDetectDone.
                activity.showError(ErrorManager.getErrorMessage(501), null);
                activity.trackEvent(R.string.ga_category_register, R.string.ga_action_detect_phone,
                        R.string.e500_internal_server_error);
                if (listener != null) {
                    listener.onDetectDone(phoneNumber, this.countryCode);
                }
            } else if (errorCode == -3) {
                // This branch does not notify the listener itself; it waits for the dialog to call
                // back through onItemViewClicked, which happens only if dialogCallback was set,
                // that is, while the fragment was resumed.
                String close = resources.getString(R.string.close);
                String title = resources.getString(R.string.note_title);
                String message_error = JsonHelper.parseMessage(response);
                DialogHelper.getInstance().showConfirmDialog(activity, title, message_error,
                        close, null, dialogCallback, null, 135);
            } else {
                if (listener != null) {
                    listener.onDetectDone(phoneNumber, this.countryCode);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            if (listener != null) {
                listener.onDetectDone(phoneNumber, this.countryCode);
            }
        }
    }

    /**
     * With a number available, phoneNumber becomes the local form of its E.164 formatting and
     * countryCode becomes its region. Otherwise only the country code is looked up, and a null
     * result keeps the current value.
     */
    private void loadPhoneNumber() {
        Phonenumber.PhoneNumber phoneNumberProto = PhoneNumberHelper.getInstance()
                .getPhoneNumber(appController);
        if (phoneNumberProto != null) {
            PhoneNumberUtil phoneNumberUtil = appController.getPhoneUtil();
            phoneNumber = PhoneNumberHelper.getInstance()
                    .toLocalNumber(phoneNumberUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.E164));
            countryCode = phoneNumberUtil.getRegionCodeForNumber(phoneNumberProto);
        } else {
            String countryCode = PhoneNumberHelper.getInstance().getCountryCode(appController);
            if (countryCode != null) {
                this.countryCode = countryCode;
            }
        }
    }

    // 135 is the id of the error dialog shown for errorCode -3
    @Override
    public void onItemViewClicked(View v, Object item, int position) {
        // Clicks at any other position are ignored.
        if (position == 135) {
            if (listener != null) {
                listener.onDetectDone(phoneNumber, countryCode);
            }
        }
    }

    /**
     * Picks one of two requests. When getNetworkType returns 0, it asks the auto-detect URL for
     * the phone number; otherwise it asks the country service for a country code only. Both
     * replies are decrypted with xxteaKey, and both requests share the tag requestAutoDetect.
     */
    public void startDetection() {
        if (NetworkHelper.getNetworkType(appController) == 0) {
            String startUrl = PreferenceHelper.getInstance(activity).getUrl(
                    AppConstants.UrlType.AUTO_DETECT_URL_V23);
            // Each query value except platform passes through SecurityHelper.encode before it is
            // appended; the base URL comes from stored preferences.
            String os_version = SecurityHelper.encode(Build.VERSION.RELEASE);
            String device = SecurityHelper.encode(Build.MANUFACTURER + "-"
                    + Build.BRAND + "-" + Build.MODEL);
            String revision = SecurityHelper.encode(AppConstants.REVISION);
            String version = SecurityHelper.encode("3.2.1");
            String clientType = SecurityHelper.encode("Android");
            String url = startUrl + "?platform=Android" + "&os_version=" + os_version
                    + "&device=" + device + "&revision=" + revision + "&version=" + version + "&clientType=" + clientType;

            Logger.info(TAG, "detect url=" + url);

            StringRequest stringRequest = new StringRequest(0, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Decryption uses whatever xxteaKey holds when the reply arrives, so
                            // it depends on whether the remote fetch has completed.
                            String decryptResponse = SecurityHelper.decrypt(response, xxteaKey);
                            handleDetectResponse(decryptResponse);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network failure skips parsing and reports the SIM-derived or default
                    // phoneNumber and countryCode directly.
                    activity.trackEvent(R.string.ga_category_register, R.string.ga_action_detect_phone,
                            R.string.ga_action_detecting_phone_fail);
                    autoDetectFailed = true;
                    if (listener != null)
                        listener.onDetectDone(phoneNumber, countryCode);
                }
            });
            RequestQueueHelper.getInstance(appController).addRequest(stringRequest,
                    "requestAutoDetect", false);
            // Tracked as soon as the request is queued, before any reply.
            activity.trackEvent(R.string.ga_category_register, R.string.ga_action_detect_phone,
                    R.string.detecting_phone);
        } else {
            String startUrl = PreferenceHelper.getInstance(activity).getServiceUrl(
                    UrlType.GET_COUNTRY);

            // The request params come from getParams. A reply that decrypts to empty text or fails
            // to parse leaves countryCode unchanged but still notifies onDetectDone.
            StringRequest stringRequest = new StringRequest(1, startUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String decryptResponse = SecurityHelper.decrypt(response, xxteaKey);
                    if (!TextUtils.isEmpty(decryptResponse)) {
                        try {
                            JSONObject result = new JSONObject(decryptResponse);
                            String countryCode = result.optString("countryCode");
                            Logger.info(TAG, "countryCode: " + countryCode);
                            if (!TextUtils.isEmpty(countryCode)) {
                                IntroduceFragment.this.countryCode = countryCode;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (listener != null) {
                        listener.onDetectDone(phoneNumber, IntroduceFragment.this.countryCode);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Errors notify as well, with the current countryCode, so the host hears back
                    // even when the country lookup fails.
                    if (listener != null)
                        listener.onDetectDone(phoneNumber, countryCode);
                }
            }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("clientType", "Android");
                    params.put("revision", AppConstants.REVISION);
                    Logger.info(TAG, "params: " + params.toString());
                    return params;
                }
            };
            RequestQueueHelper.getInstance(appController).addRequest(stringRequest,
                    "requestAutoDetect", false);
        }
    }
}
