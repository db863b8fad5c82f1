/*
 * Shows a service page in a WebView and lets the page's scripts call back into the app. When the
 * view is first built, initWebView configures the WebView, stores an advanced-service request (the
 * ADVANCED_SERVICE_PAGE type plus the serviceCode) and runs getData. getData either reuses a
 * cached model or asks the server, then loads a URL for the advanced page or raw HTML for the
 * service-function page. Page scripts reach the "Android" bridge to dial USSD codes, run service
 * actions behind confirm or OTP dialogs, or fetch a function page through getData. The fields
 * currentTypePage, currentParams and privateIsRefresh let the no-argument getData replay the
 * stored request on pull-to-refresh.
 */
package com.mq.myvtg.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mq.myvtg.R;
import com.mq.myvtg.base.BaseFrgmtSwipeRefresh;
import com.mq.myvtg.dialog.CustomDialog;
import com.mq.myvtg.dialog.DlgConfirmOtp;
import com.mq.myvtg.model.ModelAdvancedServiceInfo;
import com.mq.myvtg.model.ModelServiceFunctionPage;
import com.mq.myvtg.observer.ObserverManager;
import com.mq.myvtg.util.GAHelper;
import com.mq.myvtg.util.LogUtil;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * serviceCode must be set through setServiceCode before the view is created, because initWebView
 * reads it once to build the first request.
 */
public class FrgmtVASFuntion extends BaseFrgmtSwipeRefresh {
    private WebView webView;
    private String title;
    private String serviceCode;

    /**
     * getData only checks for ADVANCED_SERVICE_PAGE, so this value, like any other non-ASP string,
     * takes the service-function branch.
     */
    public static final String SERVICE_FUNCTION_PAGE = "SFP"; // trang ma dich vu, chuc nang cua dich vu
    public static final String ADVANCED_SERVICE_PAGE = "ASP"; // trang dich vu nang cao

    /**
     * Set only in initWebView, so a refresh replays that first advanced-page request even after a
     * script has loaded a function page.
     */
    private String currentTypePage;
    private HashMap<String, Object> currentParams;

    private Context mContext;

    private ModelServiceFunctionPage modelServiceFunctionPage;
    private ModelAdvancedServiceInfo modelAdvancedServiceInfo;
    public ObjectMapper jsonMapper = new ObjectMapper();
    /**
     * Becomes true in onBeginRefreshData and is reset to false only in initWebView; the
     * no-argument getData passes it on as isRefresh.
     */
    private boolean privateIsRefresh;
    /**
     * Static, so shared by every instance: it holds the serviceCode of the last advanced-info
     * response saved to cache. The cache is loaded by class alone, so it is reused only when this
     * matches the current serviceCode.
     */
    private static String cachedAdvancedServiceCode;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = inflater.getContext();
        // A non-null contentView from the base class is returned as is, so the layout is not
        // inflated again and initWebView does not fetch again; mContext is still refreshed first.
        if (contentView != null) return contentView;

        return createViews(R.layout.frgmt_vas_function, inflater, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        GAHelper.enterScreen("VasFunct");
    }

    @Override
    protected String getTitleString() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    /**
     * Swipe refresh and header are set up before initWebView because initWebView ends by starting
     * the data request.
     */
    private View createViews(int layoutResName, LayoutInflater inflater,
                             ViewGroup container) {
        View rootView = inflater.inflate(layoutResName, container, false);
        setupSwipeRefresh(rootView);
        setupHeader(rootView);
        initWebView(rootView);
        return rootView;
    }

    private void initWebView(View view) {
        webView = (WebView) view.findViewById(R.id.vasfunctwebview);
        webView.setWebChromeClient(new CustomWebClient());
        // Page scripts call these methods as window.Android; mContext comes from the inflater, set
        // in onCreateView just before this runs.
        webView.addJavascriptInterface(new JavaScriptInterface(this.mContext), "Android");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        UIHelper.prepareWebViewHighPerformance(webView);

        // serviceCode may still be null here if setServiceCode was never called; it is sent as is.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("serviceCode", serviceCode);
        currentTypePage = ADVANCED_SERVICE_PAGE;
        currentParams = params;
        privateIsRefresh = false;
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        getData(currentTypePage, currentParams, privateIsRefresh);

    }

    @Override
    protected void onBeginRefreshData() {
        super.onBeginRefreshData();
        privateIsRefresh = true;
    }

    /**
     * May be entered from the JavaScript bridge thread as well as the UI thread, which is why the
     * UI steps below go through runOnUiThread or webView.post. The language chosen here picks the
     * cached page and is stored on a newly fetched advanced model.
     */
    public void getData(String typeFunction, HashMap<String, Object> params, Boolean isRefresh) {
        LogUtil.d(TAG, "getFilterData");

        String serviceLanguage = Utils.getLanguage(FrgmtVASFuntion.this.getActivity());

        if (typeFunction.equalsIgnoreCase(FrgmtVASFuntion.ADVANCED_SERVICE_PAGE)) {
            // The full-screen indicator is shown only on a normal load; a refresh relies on the
            // swipe spinner instead.
            FrgmtVASFuntion.this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isRefresh) {
                        FrgmtVASFuntion.this.showOnScreenLoadingIndicator();
                    }
                }
            });

            ModelAdvancedServiceInfo cachedData = null;
            // A refresh skips the cache entirely and always goes to the server.
            if (!isRefresh) {
                cachedData = (ModelAdvancedServiceInfo) ModelAdvancedServiceInfo.loadModelFromCache(
                        FrgmtVASFuntion.this.getContext(), ModelAdvancedServiceInfo.class);
            }

            // All conditions must hold to reuse the cache. Example: serviceCode "X",
            // cachedAdvancedServiceCode "X", not a refresh, and a page for the current language,
            // so the cached URL loads with no request. After a process restart the static code is
            // null, so the server is asked again.
            if (cachedData != null && cachedData.getServicePage(serviceLanguage) != null && !isRefresh
                    && serviceCode != null && serviceCode.equals(cachedAdvancedServiceCode)) {
                final ModelAdvancedServiceInfo finalModelAdvancedServiceInfoCache = cachedData;
                // Loading is posted to the WebView's queue so it runs on the UI thread whatever
                // thread called getData.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        FrgmtVASFuntion.this.webView.loadUrl(finalModelAdvancedServiceInfoCache.getServicePage(serviceLanguage));
                    }
                });
                FrgmtVASFuntion.this.hideOnScreenLoadingIndicator();
                FrgmtVASFuntion.this.hideRefreshProgressBar();
            } else {
                // On failure, or when the response has no servicePage, indicators are hidden but
                // nothing new is loaded, so the WebView keeps its previous content.
                FrgmtVASFuntion.this.requestObject("wsGetAdvancedServiceInfo", params, ModelAdvancedServiceInfo.class,
                        new RequestFinishListener() {
                            @Override
                            public void onRequestFinish(boolean isSuccess, Object object) {
                                LogUtil.d(TAG, "onRequestFinish");
                                FrgmtVASFuntion.this.hideOnScreenLoadingIndicator();
                                FrgmtVASFuntion.this.hideRefreshProgressBar();

                                if (isSuccess) {
                                    FrgmtVASFuntion.this.modelAdvancedServiceInfo = (ModelAdvancedServiceInfo) object;
                                    if (FrgmtVASFuntion.this.modelAdvancedServiceInfo != null
                                            && FrgmtVASFuntion.this.modelAdvancedServiceInfo.servicePage != null) {

                                        // The language is stamped before saving so the cached
                                        // model records which language its page was fetched in.
                                        FrgmtVASFuntion.this.modelAdvancedServiceInfo.language = serviceLanguage;
                                        FrgmtVASFuntion.this.modelAdvancedServiceInfo.saveModelToCache(
                                                FrgmtVASFuntion.this.getContext(), ModelAdvancedServiceInfo.class);
                                        // Recorded only after a successful save, so the cache
                                        // check above matches only a code whose page is actually
                                        // stored.
                                        cachedAdvancedServiceCode = serviceCode;

                                        webView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                FrgmtVASFuntion.this.webView.loadUrl(FrgmtVASFuntion.this.modelAdvancedServiceInfo.servicePage);
                                            }
                                        });
                                    }
                                }
                            }
                        });

            }
        } else {
            // Unlike the advanced branch, this cache is used with no check on service code or
            // language; any cached function page is shown when not refreshing.
            ModelServiceFunctionPage cachedData = null;
            if (!isRefresh) {
                cachedData = (ModelServiceFunctionPage) ModelServiceFunctionPage.loadModelFromCache(
                        FrgmtVASFuntion.this.getContext(), ModelServiceFunctionPage.class);
            }

            if (cachedData != null && !isRefresh) {

                final ModelServiceFunctionPage finalModelServiceFunctionPageCache = cachedData;
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Replacing every "nowrap" with "normal" turns rules such as "white-space:
                        // nowrap" into "white-space: normal", so long text wraps in the narrow
                        // WebView. The HTML loads with a null base URL.
                        FrgmtVASFuntion.this.webView.loadDataWithBaseURL(null, finalModelServiceFunctionPageCache.serviceFunctionPage.replace("nowrap", "normal"), "text/html; charset=utf-8","UTF-8", null);
                    }
                });

                FrgmtVASFuntion.this.hideOnScreenLoadingIndicator();
                FrgmtVASFuntion.this.hideRefreshProgressBar();
            } else {

                // This branch does not save the response to cache.
                FrgmtVASFuntion.this.requestObject("wsGetServiceFuntionPage", params, ModelServiceFunctionPage.class,
                        new RequestFinishListener() {
                            @Override
                            public void onRequestFinish(boolean isSuccess, Object object) {
                                FrgmtVASFuntion.this.hideRefreshProgressBar();

                                // The indicator is hidden on the UI thread because this branch may
                                // have started on the bridge thread.
                                FrgmtVASFuntion.this.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FrgmtVASFuntion.this.hideOnScreenLoadingIndicator();
                                    }
                                });

                                if (isSuccess) {
                                    FrgmtVASFuntion.this.modelServiceFunctionPage = (ModelServiceFunctionPage) object;
                                    if (object != null && FrgmtVASFuntion.this.modelServiceFunctionPage.serviceFunctionPage != null) {
                                        webView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                FrgmtVASFuntion.this.webView.loadDataWithBaseURL(null, FrgmtVASFuntion.this.modelServiceFunctionPage.serviceFunctionPage.replace("nowrap", "normal"), "text/html; charset=utf-8","UTF-8", null);
                                            }
                                        });
                                    }
                                }
                            }
                        });
            }
        }
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }

    /**
     * Adds no overrides, so it behaves as a plain WebChromeClient; setting one still gives the
     * WebView a chrome client for features such as window opening.
     */
    class CustomWebClient extends WebChromeClient {
    }

    /**
     * Bridge exposed to the page scripts as "Android"
     */
    class JavaScriptInterface {
        /**
         * Cast to Activity in checkCallPermission, so it must be an Activity context.
         */
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @android.webkit.JavascriptInterface
        public void closePage(final String name) {
        }

        /**
         * Encodes each '#' so the tel: URI keeps it as part of the number rather than a fragment,
         * e.g. "*123#" becomes "*123%23". Only ussdCommand is used. Without CALL_PHONE the call is
         * not placed, even if permission is granted later, and the page must call again.
         */
        @android.webkit.JavascriptInterface
        public void sendUssd(final String serviceCode, final String actionType, final String ussdCommand) {
            String param = ussdCommand.replace("#", Uri.encode("#"));
            if (checkCallPermission()) {
                mContext.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + param)));
            } else {
                Toast.makeText(mContext, "Permission denied!", Toast.LENGTH_LONG).show();
            }
        }

        @android.webkit.JavascriptInterface
        public void doActionService(final String apiName, final String apiFunctName, final String message, final String _okMsg,
                                    final String _errMsg, final String _actionType, final String _serviceCode, final String _params) {

            // Asks the user to confirm first; the action runs only on OK, and closing sends
            // nothing. A progress indicator is shown here and again inside doAction.
            new CustomDialog(getActivity()).setMess(message)
                    .setButtonNegative(FrgmtVASFuntion.this.getString(R.string.label_btn_close), null)
                    .setButtonPositive(FrgmtVASFuntion.this.getString(R.string.label_btn_confirm_agree), null)
                    .setListener(new CustomDialog.Listener() {
                        @Override
                        public void onOK(CustomDialog dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            UIHelper.showProgress(getActivity());
                            doAction(apiName, apiFunctName, _actionType, _serviceCode, _params, _okMsg, _errMsg);
                        }
                    }).show();
        }

        /**
         * Runs the action with no confirmation dialog; message is not used.
         */
        @android.webkit.JavascriptInterface
        public void doActionServiceOTP(final String apiName, final String apiFunctName, final String message, final String okMsg,
                                       final String errMsg, final String actionType, final String serviceCode, final String params) {
            doAction(apiName, apiFunctName, actionType, serviceCode, params, okMsg, errMsg);
        }

        /**
         * Dispatches on apiFunctName, ignoring case; a name matching none of the three branches
         * does nothing. The performDoActionService branches parse actionType with
         * Integer.parseInt, so a non-numeric value throws NumberFormatException. Only the
         * requestObject branch reports its result through doActionDone.
         */
        private void doAction(final String apiName, final String apiFunctName, final String actionType,
                              final String serviceCode, final String params, final String okMsg, final String errMsg) {
            final HashMap<String, Object> paramList = new HashMap();
            paramList.put("actionType", actionType);
            paramList.put("serviceCode", serviceCode);

            // params is added only when it is a non-empty string; otherwise the key is left out.
            if (params != null && !params.isEmpty()) {
                paramList.put("params", params);
            }

            if (apiFunctName.equalsIgnoreCase("performDoActionService")) {
                UIHelper.showProgress(getActivity());
                FrgmtVASFuntion.this.performDoActionService(apiName, Integer.parseInt(actionType), serviceCode, paramList,
                        new ActionDoneListener() {

                            @Override
                            public void onActionDone(boolean isSuccess, Object object) {
                                UIHelper.hideProgress();
                            }
                        });
            } else if (apiFunctName.equalsIgnoreCase("requestObject")) {
                UIHelper.showProgress(getActivity());
                FrgmtVASFuntion.this.requestObject(apiName, paramList, null,
                        new RequestFinishListener() {

                            @Override
                            public void onRequestFinish(boolean isSuccess, Object object) {
                                UIHelper.hideProgress();
                                doActionDone(isSuccess, okMsg, errMsg);
                            }
                        });
            } else if (apiFunctName.equalsIgnoreCase("performDoActionServiceOTP")) {
                // Two-step OTP flow on the same paramList: the first call runs with an empty OTP
                // value, and only if it succeeds is the OTP dialog shown, after which the entered
                // code is set and the same action is sent again.
                client.addOtpOutsideApiParam(paramList, "");

                UIHelper.showProgress(getActivity());
                FrgmtVASFuntion.this.performDoActionService(apiName, Integer.parseInt(actionType), serviceCode, paramList,
                        new ActionDoneListener() {

                            @Override
                            public void onActionDone(boolean isSuccess, Object object) {
                                UIHelper.hideProgress();
                                if (isSuccess) {
                                    new DlgConfirmOtp(getActivity(), new DlgConfirmOtp.Listener() {
                                        @Override
                                        public void onOK(DlgConfirmOtp dialog, String otp) {
                                            dialog.dismiss();
                                            UIHelper.showProgress(getActivity());
                                            client.addOtpOutsideApiParam(paramList, otp);
                                            FrgmtVASFuntion.this.performDoActionService(apiName, Integer.parseInt(actionType), serviceCode, paramList, new ActionDoneListener() {

                                                        @Override
                                                        public void onActionDone(boolean isSuccess, Object object) {
                                                            UIHelper.hideProgress();
                                                        }
                                                    }

                                            );

                                        }

                                    }).show();
                                }
                            }
                        }
                );
            }
        }

        /**
         * Hides progress again even though the caller already did. A failure with a null errMsg
         * shows nothing. Only success notifies the home observer, with the fixed arguments 6 and
         * 0.
         */
        private void doActionDone(boolean isSuccess, String okMsg, String errMsg) {
            UIHelper.hideProgress();

            if (!isSuccess) {
                if (errMsg != null) {
                    UIHelper.informError(FrgmtVASFuntion.this.getActivity(), errMsg);
                }
                return;
            }

            UIHelper.informSuccess(FrgmtVASFuntion.this.getActivity(), okMsg);
            ObserverManager.notifyOne("ACTIVITY_HOME", 6, 0);
        }


        /**
         * Parses the JSON object into params and loads it as a service-function page, never as a
         * refresh. It does not update currentParams, so a later pull-to-refresh reloads the
         * advanced page. Jackson reports parse failures, including a non-object top level, as
         * IOException; they are only logged and nothing loads.
         */
        @android.webkit.JavascriptInterface
        public void wsGetServiceFuntionPage(final String jsonStringParam) {
            LogUtil.d(TAG, "wsGetServiceFuntionPage");
            try {
                Map<String, Object> jsonparam = FrgmtVASFuntion.this.jsonMapper.readValue(jsonStringParam, Map.class);
                HashMap<String, Object> params = new HashMap<String, Object>();

                // Keys are copied into a HashMap through toString because getData takes a HashMap,
                // while readValue returns a general Map.
                Set keys = jsonparam.keySet();
                for (Object key : keys) {
                    params.put(key.toString(), jsonparam.get(key));
                }
                FrgmtVASFuntion.this.getData(FrgmtVASFuntion.SERVICE_FUNCTION_PAGE, params, false);

            } catch (IOException e) {
                LogUtil.d("LuatNC", e.getMessage());
            }
        }

        /**
         * Returns true only when CALL_PHONE is already granted. Otherwise it makes the same
         * permission request (code 1) in both branches, whether or not a rationale should be
         * shown, and returns false, so the current call is dropped.
         */
        private Boolean checkCallPermission(){
            if (ActivityCompat.checkSelfPermission(this.mContext, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.mContext,
                        android.Manifest.permission.CALL_PHONE)) {
                    ActivityCompat.requestPermissions((Activity) this.mContext,
                            new String[]{Manifest.permission.CALL_PHONE}, 1);

                } else {
                    ActivityCompat.requestPermissions((Activity) this.mContext,
                            new String[]{Manifest.permission.CALL_PHONE}, 1);
                }
                return false;
            }
            return true;
        }
    }

}
