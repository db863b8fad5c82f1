/*
 * Entry activity that sets number separators from resources, restores a cached user and jumps
 * straight to ActivityMain when one exists, and copies notification extras from the launching
 * intent into SharePref. Its first fragment is FrgmtLoginNew, unless a cached first-login flag
 * sends the user to the guideline slides first. Login fragments call login, loginAuto or loginOtp
 * with a LoginDoneListener; each checks connectivity, calls Client, and funnels every outcome
 * through loginDone, which caches the user on success and reports to the listener. Only one
 * listener is held, so each new call replaces the previous one.
 */
package com.mq.myvtg.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;

import com.mq.myvtg.R;
import com.mq.myvtg.api.Client;
import com.mq.myvtg.api.ResponseLogin;
import com.mq.myvtg.base.BaseFrgmtActivity;
import com.mq.myvtg.base.MyVTGApp;
import com.mq.myvtg.config.ConfigManager;
import com.mq.myvtg.fragment.account.FrgmtLoginNew;
import com.mq.myvtg.model.ModelUserLogin;
import com.mq.myvtg.util.CacheUtil;
import com.mq.myvtg.util.LogUtil;
import com.mq.myvtg.util.SharePref;
import com.mq.myvtg.util.UIHelper;

public class ActivityFirst extends BaseFrgmtActivity {
    /**
     * onCreate and loginDone store the signed-in user in this instance's userLogin field.
     */
    private Client client = Client.getInstance();
    /**
     * Replaced in onCreate by the localized no-connection text; loginDone compares messages with
     * it to pick the error path.
     */
    private String noInternetMsg = "###";
    /**
     * Counts loginOtp timeout retries; success, failure and a missing connection reset it to 0.
     */
    private int retryCount_loginOtp = 0;
    /**
     * Created lazily by isConnectedInternet and cleared in onDestroy.
     */
    private ConnectivityManager connectivityManager;
    /**
     * Overwritten by each login method before its request starts, so callbacks from an earlier
     * request report to the newest listener.
     */
    private LoginDoneListener loginListener;
    private boolean isFirstLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noInternetMsg = getString(R.string.msg_no_internet_connection);
        // Separators come from string resources, so UIHelper formats numbers with the values for
        // the current resource configuration.
        UIHelper.DECIMAL_DOT = getString(R.string.decimal_dot);
        UIHelper.THOUSAND_DOT = getString(R.string.thousand_dot);
        ((MyVTGApp) getApplication()).updateResourceLocale(this);

        UIHelper.setOverlayStatusBar(getWindow(), true);

        UIHelper.logDensity(this);
        UIHelper.logScreenSizePx(getWindowManager());

        // A cached user skips the login screen: it becomes client.userLogin and goHome starts
        // ActivityMain and finishes this activity, yet getDataIntent still runs so the
        // notification extras are saved either way.
        ModelUserLogin userLogin = ModelUserLogin.loadFromCache(this);
        if (userLogin != null) {
            client.userLogin = userLogin;
            goHome();
        }

        getDataIntent();
    }

    /**
     * Copies three notification extras into SharePref under the same keys; an absent extra gives
     * null from getStringExtra, and that null is what gets stored.
     */
    private void getDataIntent() {
        String serviceCode = getDataIntent("KEY_SERVICE_CODE");
        String type = getDataIntent("KEY_NOTI_TYPE");
        String notiId = getDataIntent("KEY_NOTI_ID");

        SharePref.putString(this, "KEY_SERVICE_CODE", serviceCode);
        SharePref.putString(this, "KEY_NOTI_TYPE", type);
        SharePref.putString(this, "KEY_NOTI_ID", notiId);
    }

    private String getDataIntent(String key) {
        return getIntent().getStringExtra(key);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIHelper.removeContext();
        connectivityManager = null;
        ConfigManager.removeContext();
    }

    protected Fragment getFirstFragment() {
        // Both extras default to false when the intent lacks them.
        boolean bClear = getIntent().getBooleanExtra("KEY_SKIP_SPLASH", false);
        boolean bLogout = getIntent().getBooleanExtra("KEY_LOG_OUT", false);
        isFirstLogin = CacheUtil.loadFromCache(this, "IS_FIRST_LOGIN");
        // When the cached flag is true, showGuideline starts the slide pager and finishes this
        // activity, but the login fragment below is still built and returned.
        if (isFirstLogin) {
            showGuideline();
        }
        return new FrgmtLoginNew().setSkipSplash(bClear).setIsLogout(bLogout);
    }

    private boolean isAutoLogin() {
        return SharePref.getBoolean(this, "KEY_AUTO_LOGIN", false);
    }

    public void goHome() {
        Intent mainIntent = new Intent(this, ActivityMain.class);
        // CLEAR_TASK with NEW_TASK makes ActivityMain the root of a fresh task, so Back cannot
        // return to this screen.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(mainIntent);
        ActivityFirst.this.finish();
    }

    /**
     * Unlike login and loginOtp this shows no progress itself, though loginDone still calls
     * hideProgress.
     */
    public void loginAuto(final String password, LoginDoneListener listener) {
        loginListener = listener;
        // With no connection the request is never sent; loginDone gets a false result with
        // noInternetMsg.
        if (!isConnectedInternet()) {
            loginDone(false, null, noInternetMsg);
            return;
        }
        client.autoLogin(this, password,
                new ResponseLogin() {
                    @Override
                    protected void success(Object object) {
                        loginDone(true, (ModelUserLogin) object, null);
                    }

                    @Override
                    protected void failed(String code, String message,int privilege) {
                        LogUtil.e(TAG, "auto login failed. " + code);
                        loginDone(false, null, message);
                    }

                    @Override
                    public boolean onTimeout() {
                        return false;
                    }
                });
    }

    public void login(final String username, final String password, LoginDoneListener listener) {
        loginListener = listener;
        if (!isConnectedInternet()) {
            loginDone(false, null, noInternetMsg);
            return;
        }
        UIHelper.showProgress(this);
        client.login(this, username, password,
                new ResponseLogin() {
                    @Override
                    protected void success(Object object) {
                        loginDone(true, (ModelUserLogin) object, null);
                    }

                    @Override
                    protected void failed(String code, String message,int privilege) {
                        LogUtil.e(TAG, "login failed. " + code);
                        loginDone(false, null, message);
                    }

                    @Override
                    public boolean onTimeout() {
                        return false;
                    }
                });
    }

    public void loginOtp(final String phone, final String otp, final LoginDoneListener listener) {
        loginListener = listener;
        if (!isConnectedInternet()) {
            loginDone(false, null, noInternetMsg);
            retryCount_loginOtp = 0;
            return;
        }
        UIHelper.showProgress(this);
        client.loginOtp(this, phone, otp,
                new ResponseLogin() {
                    @Override
                    protected void success(Object object) {
                        retryCount_loginOtp = 0;
                        loginDone(true, (ModelUserLogin) object, null);
                    }

                    @Override
                    protected void failed(String code, String message,int privilege) {
                        retryCount_loginOtp = 0;
                        LogUtil.e(TAG, "loginOtp failed. " + code);
                        loginDone(false, null, message);
                    }

                    @Override
                    public boolean onTimeout() {
                        // retry up to 3 times before giving up
                        if (retryCount_loginOtp >= 3) {
                            return false;
                        }
                        retryCount_loginOtp++;
                        loginOtp(phone, otp, listener);
                        return true;
                    }
                });
    }

    /**
     * Progress is hidden first on every path. On failure, noInternetMsg only shows an error and
     * never calls the listener; any other message calls the listener from the dialog's runnable; a
     * null message calls it at once. On success the user is cached before client.userLogin is set
     * and the listener is told.
     */
    private void loginDone(boolean result, final ModelUserLogin user, final String uiMsg) {
        UIHelper.hideProgress();
        if (!result) {
            if (uiMsg != null) {
                // Compared by content with equals, so any message equal to the no-connection text
                // takes this branch.
                if (uiMsg.equals(noInternetMsg)) {
                    UIHelper.informError(this, uiMsg);
                } else {
                    UIHelper.informError(this, uiMsg, new Runnable() {
                        @Override
                        public void run() {
                            loginListener.loginDone(false, null, uiMsg);
                        }
                    });
                }
            } else {
                loginListener.loginDone(false, null, null);
            }
        } else {
            // Saving here lets the next onCreate restore this user through loadFromCache and go
            // straight home.
            ModelUserLogin.saveToCache(this, user);
            client.userLogin = user;
            Log.d(TAG, "loginDone: " + user.isTestLoyalty);
            loginListener.loginDone(true, user, null);
        }
    }

    /**
     * Returns false when the application context or the connectivity service is missing or no
     * network is active; otherwise returns whether the active network is connected.
     */
    private boolean isConnectedInternet() {
        if (getApplicationContext() == null) {
            return false;
        }
        if (connectivityManager == null) {
            connectivityManager =
                    (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (connectivityManager == null) {
            return false;
        }
        if (connectivityManager.getActiveNetworkInfo() == null) {
            return false;
        }
        return connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public interface LoginDoneListener {
        /**
         * On true, user is the signed-in model and uiMsg is null; on false, user is null and uiMsg
         * is the error text or null.
         */
        void loginDone(boolean result, final ModelUserLogin user, final String uiMsg);
    }

    /**
     * Clears and saves the first-login flag before starting the pager, so the guideline opens once
     * per cached flag; KEY_SKIP_SPLASH true travels with it.
     */
    private void showGuideline(){
        Intent mainIntent = new Intent(this, ActivityScreenSlidePager.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("KEY_SKIP_SPLASH", true);
        isFirstLogin = false;
        CacheUtil.saveToCache(this,"IS_FIRST_LOGIN",isFirstLogin);
        this.startActivity(mainIntent);
        ActivityFirst.this.finish();
    }
}
