/*
 * Shows one configured web tab in a WebView. The tab record is looked up by the "id" argument in
 * onCreateView, and its URL becomes currentUrl. That URL is shown either by loadUrl or, when the
 * "autoLogin" argument is true, by loadUrlWithToken, which first adds a token query parameter. The
 * first load is started by onCreateView when pendingInitialLoad is set, by setUserVisibleHint for
 * a HomeActivity host, or by onFragmentReady. WebChromeHandler copies the page's URL back into
 * currentUrl and swaps the content for full-screen custom views. The static instance is set in
 * onResume and on a visible hint, and cleared in onPause and on a hidden hint.
 */
package com.jalrolix.mocha.fragment.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import common.framework.base.api.http.callback.ApiCallback;
import core.framework.base.network.http.request.HttpRequest;
import common.framework.base.feature.model.TabItem;
import c.f.b.log.Analytics;
import c.f.b.log.Logger;
import c.f.b.log.CollectionUtils;

import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.fragment.BaseLoginAnonymousFragment;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.keeng.utils.SharedPrefs;
import com.jalrolix.mocha.module.newdetails.utils.ToastUtils;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.SwipyRefresh.RefreshDirection;
import com.jalrolix.mocha.ui.SwipyRefresh.SwipyRefreshLayout;
import com.jalrolix.mocha.ui.view.HeaderFrameLayout;
import com.vtg.app.mynatcom.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class WapHomeFragment extends BaseLoginAnonymousFragment {
    private static final String TAG = WapHomeFragment.class.getSimpleName();
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.webview_swipy_layout)
    SwipyRefreshLayout webviewSwipyLayout;
    @BindView(R.id.layout_progress)
    RelativeLayout layoutProgress;
    @BindView(R.id.rlParent)
    RelativeLayout rlParent;
    @BindView(R.id.bg_header)
    View bgHeader;
    @BindView(R.id.headerTop)
    HeaderFrameLayout headerTop;
    @BindView(R.id.statusBarHeight)
    View statusBarHeight;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.home_ab_title)
    TextView homeAbTitle;
    @BindView(R.id.headerController)
    LinearLayout headerController;
    @BindView(R.id.viewDivider)
    View viewDivider;
    @BindView(R.id.radius)
    View radius;
    /**
     * Tab record found by the "id" argument; it stays null when the id is empty or unknown.
     * loadUrl, setupHeader and the header colouring all read it, so they expect the lookup to have
     * succeeded.
     */
    private TabItem tabWap;
    @Nullable
    Unbinder unbinder;

    @BindView(R.id.rlContentView)
    RelativeLayout rlContentView;

    @BindView(R.id.custom_view_container)
    FrameLayout customViewContainer;

    @BindView(R.id.fabBack)
    ImageView fabBack;

    @BindView(R.id.fabForward)
    ImageView fabForward;
    /**
     * Set once setUserVisibleHint has started the first load in a HomeActivity host, so later
     * visible hints only resume the WebView instead of loading again.
     */
    boolean firstLoadDone;
    private BaseSlidingFragmentActivity activity;
    @BindView(R.id.ivLogo)
    ImageView ivLogo;
    private String tabWapId;
    /**
     * Chooses between loadUrlWithToken and plain loadUrl at every first-load site; read from the
     * arguments in onCreateView.
     */
    private boolean autoLogin = false;
    private ApplicationController applicationController;
    /**
     * URL for the next load. It starts as the tab URL and gets a token parameter from
     * loadUrlWithToken. Once progress reaches 80, WebChromeHandler overwrites it with the page's
     * own URL, so a pull-to-refresh reloads the page the user is on, not the tab's start page.
     */
    private String currentUrl;
    @SuppressLint("StaticFieldLeak")
    private static WapHomeFragment instance;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;
    /**
     * Last visibility hint; onResume resumes the WebView only when this is true. setupHeader
     * forces it to true for hosts other than HomeActivity.
     */
    private boolean userVisible = false;
    /**
     * Asks onCreateView to start the first load itself, because the WebView and tab do not exist
     * yet. onAttach sets it for a ModuleActivity host, and setUserVisibleHint sets it when a
     * visible hint arrives before the view exists. onCreateView clears it after loading.
     */
    private boolean pendingInitialLoad = false;
    /**
     * Set by the first SSL error the WebView reports; the load is cancelled on every SSL error
     * whatever its value.
     */
    private boolean sslErrorReceived;
    /**
     * Kept so hideCustomView can run the same teardown as the WebView's own hide request.
     */
    private WebChromeHandler customViewChromeClient = null;

    public WapHomeFragment() {
    }

    /**
     * Keys "id" and "autoLogin" must match the ones read back in onCreateView.
     */
    public static Bundle createArguments(String id, boolean autoLogin) {
        Bundler bundleBuilder = new Bundler();
        bundleBuilder.putString("id", id);
        bundleBuilder.putBoolean("autoLogin", autoLogin);
        return bundleBuilder.get();
    }

    /**
     * Adds a game token to currentUrl and loads it. A cached token is reused when it is non-empty
     * and was stored no more than 20 minutes ago. Otherwise a new token is requested and, on code
     * 200, stored with the current time before loading. While the request runs, the progress
     * overlay stays visible until onPageFinished or an error branch hides it.
     */
    private void loadUrlWithToken() {
        long timeAgo = SharedPrefs.getInstance(activity).getLong("KEY_TIME_REQUEST_LAST_TOKEN_GAME", 0l);
        String lastToken = SharedPrefs.getInstance(activity).getString("KEY_LAST_TOKEN_GAME", "");
        long currentTime = TimeHelper.getCurrentTime();
        // Example: a token stored 25 minutes ago gives a distance of 1,500,000 ms, which is 25
        // minutes and more than 20, so a new token is fetched. At exactly 20 minutes (1,200,000
        // ms) the test is false and the cached token is reused.
        long distance = currentTime - timeAgo;
        if (TimeUnit.MILLISECONDS.toMinutes(distance) > 20 || TextUtils.isEmpty(lastToken)) {
            if (layoutProgress != null)
                layoutProgress.setVisibility(View.VISIBLE);
            AccountBusiness mAccountBusiness = applicationController.getAccountBusiness();
            // The same timeStamp string goes into raw and into the "timestamp" parameter, so the
            // hashed fields and the sent fields agree.
            String timeStamp = String.valueOf(System.currentTimeMillis());
            String msisdn = mAccountBusiness.getMsisdn();
            String revision = AppConstants.REVISION;
            String languageCode = mAccountBusiness.getLanguageCode();
            String token = mAccountBusiness.getToken();
            String raw = msisdn + "Android" + revision + languageCode + token + timeStamp;
            String security = SecurityHelper.createSecurityHash(applicationController, raw, token);
            HttpRequest.RequestBuilder requestBuilder = HttpRequest.create(PreferenceHelper.getInstance(applicationController).getDomain() + "/ReengBackendBiz/intergame/genToken");
            requestBuilder.addParam("msisdn", msisdn);
            requestBuilder.addParam("languageCode", languageCode);
            requestBuilder.addParam("clientType", "Android");
            requestBuilder.addParam("revision", revision);
            requestBuilder.addParam("timestamp", timeStamp);
            requestBuilder.addParam("security", security);
            requestBuilder.addHeader("mocha-api", "");
           requestBuilder.setCallback(new ApiCallback() {
                @Override
                public void onSuccess(String msg) throws Exception {
                    activity.hideLoadingDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            String token = data.optString("tokenGame","");
                            SharedPrefs.getInstance(activity).putLong("KEY_TIME_REQUEST_LAST_TOKEN_GAME", TimeHelper.getCurrentTime());
                            SharedPrefs.getInstance(activity).putString("KEY_LAST_TOKEN_GAME", token);
                            // Any earlier token parameter is removed first, so repeated calls
                            // replace the token instead of stacking token= parameters.
                            StringBuilder sb = new StringBuilder(stripTokenParam(currentUrl));
                            if (sb.toString().contains("?")) {
                                sb.append("&token=" + token);
                            } else {
                                sb.append("?token=" + token);
                            }
                            currentUrl = CollectionUtils.formatUrl(sb.toString());
                            loadUrl();
                        } else {
                            // A code other than 200 shows a toast, hides the progress overlay and
                            // loads nothing. A response without a "data" object throws on
                            // data.optString, and the catch below does the same.
                            if (layoutProgress != null)
                                layoutProgress.setVisibility(View.GONE);
                            ToastUtils.showToast(activity,activity.getString(R.string.e500_internal_server_error));
                        }
                    } catch (Exception e) {
                        if (layoutProgress != null)
                            layoutProgress.setVisibility(View.GONE);
                        ToastUtils.showToast(activity,activity.getString(R.string.e500_internal_server_error));
                    }
                }

                @Override
                public void onFailure(String message) {
                    // On failure the current URL is loaded as it stands, with no new token
                    // appended.
                    loadUrl();
                }

                @Override
                public void onCompleted() {

                }
            });
            requestBuilder.execute();
        } else {
            // Cached path: same URL rebuild as the success branch, but with the stored token and
            // no network call.
            StringBuilder sb = new StringBuilder(stripTokenParam(currentUrl));
            if (sb.toString().contains("?")) {
                sb.append("&token=" + lastToken);
            } else {
                sb.append("?token=" + lastToken);
            }
            currentUrl = CollectionUtils.formatUrl(sb.toString());
            loadUrl();
        }
    }

    /**
     * Installs the page client and chrome client and turns on JavaScript, DOM storage, file and
     * content access, and pinch zoom without on-screen controls. onCreateView calls it before any
     * load.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webview.setWebViewClient(new PageWebViewClient());
        customViewChromeClient = new WebChromeHandler();
        webview.setWebChromeClient(customViewChromeClient);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDisplayZoomControls(false);
    }

    private void loadUrl() {
        // Loads nothing when the application is not yet attached, or when the user is logged in
        // anonymously and the tab requires login. It also loads nothing once the views have been
        // unbound and webview is null.
        if (applicationController != null && !(applicationController.getAccountBusiness().isAnonymousLogin() && tabWap.isLoginRequired())) {
            String url = CollectionUtils.formatUrl(currentUrl);
            Logger.i(TAG, "currentUrl: " + currentUrl);
            Logger.d(TAG, "WebView.loadUrl: " + url);
            if (webview != null) {
                webview.loadUrl(url);
            }
        }
    }

    /**
     * Removes a token=value parameter only when it follows ? or &, so a name such as mytoken is
     * kept. Example: "a?token=old&b=1" becomes "a?b=1", and "a?token=old" becomes "a?". The second
     * replace then drops separators left dangling before # or the end, giving "a".
     */
    private static String stripTokenParam(String url) {
        String stripped = url.replaceAll("(?<=[?&])token=[^&#]*&?", "");
        return stripped.replaceAll("[?&]+(#|$)", "$1");
    }

    public static Fragment newInstance(String tabWapId, boolean autoLogin) {
        Fragment fragment = new WapHomeFragment();
        fragment.setArguments(createArguments(tabWapId, autoLogin));
        return fragment;
    }

    public static WapHomeFragment getInstance() {
        return instance;
    }

    /**
     * Styles the header. In a HomeActivity host it hides the back arrow, indents the title and
     * colours it with the tab's header colour or a default. In any other host it shows a back
     * arrow that calls the activity's onBackPressed and uses a bold title on white.
     */
    private void setupHeader() {
        headerTop.setVisibility(View.GONE);
        radius.setVisibility(View.GONE);
        viewDivider.setVisibility(View.VISIBLE);
        if (activity instanceof HomeActivity) {
            ivBack.setVisibility(View.GONE);
            CollectionUtils.setMargins(homeAbTitle,
                    CollectionUtils.getDimension(R.dimen.v5_spacing_normal, activity.getResources()),
                    homeAbTitle.getTop(),
                    homeAbTitle.getRight(),
                    homeAbTitle.getBottom());
            if (!TextUtils.isEmpty(tabWap.getHeaderColor())) {
                homeAbTitle.setTextColor(
                        Color.parseColor(tabWap.getHeaderColor())
                );
            } else {
                homeAbTitle.setTextColor(
                        ContextCompat.getColor(getActivity(),
                                R.color.home_tab_more));
            }
        } else {
            // Other hosts get no visibility hints from a pager, so the fragment marks itself
            // visible here; otherwise onResume would never resume the WebView.
            userVisible = true;
            ivBack.setVisibility(View.VISIBLE);
            headerTop.setVisibility(View.GONE);
            radius.setVisibility(View.GONE);
            viewDivider.setVisibility(View.VISIBLE);
           ivBack.setVisibility(View.VISIBLE);
            homeAbTitle.setPadding(0,0,0,0);
            homeAbTitle.setAllCaps(false);
            homeAbTitle.setTypeface(homeAbTitle.getTypeface(), Typeface.BOLD);
            homeAbTitle.setTextColor(
                    ContextCompat.getColor(applicationController,
                            R.color.text_ab_title));
             headerController.setBackgroundColor(
                     ContextCompat.getColor(applicationController, R.color.white));
             ivBack.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     activity.onBackPressed();
                 }
             });
        }
    }

    /**
     * Starts a load through the same token-or-plain choice used at the other first-load sites.
     */
    @Override
    public void onFragmentReady() {
        super.onFragmentReady();
        if (autoLogin) {
            loadUrlWithToken();
        } else {
            loadUrl();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tab-open analytics event is logged only when the tab is hosted in a ModuleActivity
        // and was resolved.
        if (tabWap != null && activity instanceof ModuleActivity) {
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("tab_wap_name", tabWap.getName());
            Analytics.logEvent(applicationController, "tab_wap_click", parameters);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseSlidingFragmentActivity, or this cast throws ClassCastException.
        activity = (BaseSlidingFragmentActivity) getActivity();
        applicationController = (ApplicationController) activity.getApplication();
        // A ModuleActivity host gets no visibility hint to trigger the first load, so onCreateView
        // is told to load straight away.
        if (getActivity() instanceof ModuleActivity){
            pendingInitialLoad = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_wap, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        if (getArguments() != null) {
            tabWapId = getArguments().getString("id");
            autoLogin = getArguments().getBoolean("autoLogin");
        } else {
            tabWapId = "";
            autoLogin = false;
        }
        Logger.i(TAG, "id: " + tabWapId + " --- autoLogin: " + autoLogin);
        // An empty or unknown id shows an error toast. In a ModuleActivity the screen is closed;
        // elsewhere the fragment stays with tabWap null and nothing is loaded.
        if (TextUtils.isEmpty(tabWapId)) {
            activity.showToast(R.string.e601_error_but_undefined);
            if (activity instanceof ModuleActivity) {
                activity.finish();
            }
        } else {
            tabWap = applicationController.getAvatarBusiness().getTabWapById(tabWapId);
            if (tabWap == null) {
                Logger.i(TAG, "tabwap null");
                activity.showToast(R.string.e601_error_but_undefined);
                if (activity instanceof ModuleActivity) {
                    activity.finish();
                }
            } else {
                // Color.parseColor throws IllegalArgumentException for a header colour string it
                // cannot parse.
                if (!TextUtils.isEmpty(tabWap.getHeaderColor())) {
                    bgHeader.setBackgroundColor(
                            Color.parseColor(tabWap.getHeaderColor())
                    );
                } else {
                    bgHeader.setBackgroundResource(
                            R.color.home_tab_more);
                }
                setupWebView();
                currentUrl = tabWap.getUrl();
                Logger.i(TAG, "WebView.loadUrl: " + currentUrl);
                // The first load happens here only when requested. Clearing the flag keeps a later
                // view re-creation from loading again unless something sets it anew.
                if (pendingInitialLoad) {
                    if (autoLogin) {
                        loadUrlWithToken();
                    } else {
                        loadUrl();
                    }
                    pendingInitialLoad = false;
                    logClickTabWap2();
                }
                homeAbTitle.setText(tabWap.getName());
                setupHeader();
                // Pull-to-refresh reloads currentUrl, which is usually the page last tracked by
                // WebChromeHandler; onPageFinished stops the spinner.
                webviewSwipyLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshDirection direction) {
                        loadUrl();
                    }
                });
            }
        }

        // Anonymous use is allowed only for a resolved tab that does not require login; a missing
        // tab counts as not allowed.
        setAllowAnonymous(tabWap != null && !tabWap.isLoginRequired());
        initAnonymousLoginView(inflater, container, rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound view, which is why the callbacks below check views for null
        // before touching them.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        Logger.i(TAG, "onPause");
        super.onPause();
        // Any full-screen custom view is closed before the WebView is paused, so the normal
        // content is back when the fragment returns.
        hideCustomView();
        webview.onPause();
        instance = null;
    }

    @Override
    public void onResume() {
        Logger.i(TAG, "onResume");
        super.onResume();
        instance = this;
        if (userVisible) {
            webview.onResume();
        }
    }


    /**
     * Hides the loading indicators when a page finishes, sends deep links and non-web schemes away
     * from the WebView, and cancels loads that hit SSL errors.
     */
    private class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.i(TAG, "onPageFinished currentUrl: " + currentUrl + "\nurl: " + url);
            // Hides both the overlay shown by loadUrlWithToken and the pull-to-refresh spinner,
            // whichever started the load.
            if (layoutProgress != null) {
                layoutProgress.setVisibility(View.GONE);
            }
            if (webviewSwipyLayout != null && webviewSwipyLayout.isRefreshing()) {
                webviewSwipyLayout.setRefreshing(false);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.i(TAG, "shouldOverrideUrlLoading currentUrl: " + currentUrl + "\nurl: " + url);
            // Returning true keeps the WebView from loading the URL. Deep links handled by
            // CollectionUtils are consumed, other non-http(s) URLs are dropped, and only http or
            // https URLs load in the WebView.
            boolean processed = CollectionUtils.handleDeepLink(activity, view, url);
            if (processed) {
                return true;
            }
            if (!URLUtil.isNetworkUrl(url)) {
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.i(TAG, "onPageStarted: " + url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load of the failing resource; the flag only records that an
            // error occurred.
            handler.cancel();
            if (sslErrorReceived) {
                return;
            }
            sslErrorReceived = true;
        }
    }

    /**
     * ivBack is bound to this method but has no case here, so a tap on it does nothing through
     * this switch. The back and forward buttons move through the WebView history only when there
     * is an entry to move to.
     */
    @OnClick({R.id.ivBack, R.id.button_back, R.id.button_forward})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button_back:
                if (webview != null && webview.canGoBack()) {
                    webview.goBack();
                }
                break;
            case R.id.button_forward:
                if (webview != null && webview.canGoForward()) {
                    webview.goForward();
                }
                break;
        }
    }

    /**
     * Tracks the loaded URL into currentUrl and shows HTML full-screen views, such as video, in
     * place of the page content.
     */
    private class WebChromeHandler extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The URL is captured only after progress reaches 80, and it is trimmed and
            // normalized, so refreshes reload the page being viewed.
            if (newProgress >= 80 && !TextUtils.isEmpty(view.getUrl())) {
                currentUrl = CollectionUtils.normalizeUrl(TextHelper.trimUrl(view.getUrl()));
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // if a view already exists then immediately terminate the new one
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            Logger.i(TAG, "onshowcustomview");
            // From here customView is the marker that a full-screen view is showing; both hide
            // paths check it.
            customView = view;
            // The page content is hidden and the container shown and kept awake. The host is then
            // switched to landscape when it is a HomeActivity or ModuleActivity.
            rlContentView.setVisibility(View.GONE);

            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.setKeepScreenOn(true);
            customViewContainer.addView(view);
            // Stored so onHideCustomView can tell the WebView the view was dismissed.
            customViewCallback = callback;
            if (activity instanceof HomeActivity) {
                ((HomeActivity) activity).setLandscape(true);
            } else if (activity instanceof ModuleActivity) {
                ((ModuleActivity) activity).setLandscape(true);
            }
        }

        /**
         * The requested orientation is ignored; this overload defers to the two-argument version,
         * which always asks for landscape.
         */
        @Override
        public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
            onShowCustomView(view, callback);
        }

        /**
         * When finishing video, always show webview
         */
        @Override
        public void onHideCustomView() {
            // Does nothing when no custom view is showing, so repeated calls are harmless. It
            // restores the page content, removes the view and tells the WebView. It then clears
            // customView so a new full-screen view can be accepted, and returns the host to
            // portrait.
            if (customView != null) {
                rlContentView.setVisibility(View.VISIBLE);
                customViewContainer.setKeepScreenOn(false);
                customViewContainer.setVisibility(View.GONE);
                customView.setVisibility(View.GONE);
                customViewContainer.removeView(customView);
                customViewCallback.onCustomViewHidden();
                customView = null;

                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity).setLandscape(false);
                } else if (activity instanceof ModuleActivity) {
                    ((ModuleActivity) activity).setLandscape(false);
                }
            }
        }
    }

    /**
     * Closes a showing full-screen view and returns true; returns false when none is showing or
     * the views are unbound.
     */
    public boolean hideCustomView() {
        if (customViewContainer != null && customView != null) {
            Logger.i(TAG, "mCustomViewContainer !null");
            customViewChromeClient.onHideCustomView();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Records visibility, and before the fragment is attached only marks a pending first load. In
     * a HomeActivity host with a view, the first visible hint starts the load once. Every hint
     * then resumes or pauses the WebView and updates the static instance.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.d(TAG, "setUserVisibleHint: " + isVisibleToUser);
        userVisible = isVisibleToUser;
        // With no activity yet, nothing can be loaded, so onCreateView is asked to do it.
        if (isVisibleToUser && getView() == null && getActivity() == null) {
            pendingInitialLoad = true;
            return;
        }
        // A HomeActivity host whose view is not yet created defers the load to onCreateView. Once
        // the view exists, the header turns white and the first load runs once.
        if (isVisibleToUser && activity instanceof HomeActivity) {
            if (getView() == null) {
                pendingInitialLoad = true;
            } else {
                bgHeader.setBackgroundResource(R.color.white);
                if (!firstLoadDone) {
                    if (autoLogin) {
                        loadUrlWithToken();
                    } else {
                        loadUrl();
                    }
                    firstLoadDone = true;
                }
            }
        }

        if (webview != null) {
            if (isVisibleToUser) {
                webview.onResume();
                // Each visible hint with a WebView sends a tab-click log, in addition to the log
                // sent on a pending first load in onCreateView.
                logClickTabWap2();
            } else {
                webview.onPause();
            }
        }
        instance = isVisibleToUser ? this : null;
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Sends a click log for the resolved tab's id; does nothing before attach or when the tab was
     * not found.
     */
    public void logClickTabWap2() {
        if (applicationController != null && tabWap != null) {
            new WSOnMedia(applicationController).logClickTabWap(tabWap.getId(), null);
        }
    }

    @Override
    protected String getScreenName() {
        return "TabWap";
    }
}
