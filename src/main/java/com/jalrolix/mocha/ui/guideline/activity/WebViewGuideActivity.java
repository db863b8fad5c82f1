/*
 * Shows one guide article, passed in as HTML, inside a WebView and asks whether it helped.
 * onCreate reads the content, id and title from the launching Intent and sets the title. It then
 * asks the server whether feedback for this guide already exists, configures the WebView and loads
 * the HTML. The yes and no buttons pass the guide id to ActionHelper.sendFeedback with this
 * activity as the SwitchListener, and onToggle shows or hides the feedback panel. Back, from
 * either the icon or the key, first steps back through the WebView's history before the screen
 * closes.
 */
package com.jalrolix.mocha.ui.guideline.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import core.framework.base.app.common.ActionHelper;
import common.framework.base.api.http.callback.ApiCallback;

import com.google.gson.GsonBuilder;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.ui.v.callback.SwitchListener;
import com.jalrolix.mocha.ui.v.model.StatusResponse;
import com.jalrolix.mocha.ui.v.request.GuidelineRequests;
import com.vtg.app.mynatcom.R;

public class WebViewGuideActivity extends BaseSlidingFragmentActivity implements SwitchListener {
    String guideContent, guideId, guideTitle;
    Unbinder unbinder;
    ApplicationController controller;
    GuidelineRequests presenter;
    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.viewHelpful)
    View viewHelpful;

    @BindView(R.id.progress_loading)
    ProgressBar progressBar;

    /**
     * Hides the feedback panel when the server reports the status as enabled and shows it
     * otherwise. On failure the panel keeps its layout state.
     */
    private void loadHelpfulStatus() {
        presenter.checkSubmit(guideId, new ApiCallback() {
            @Override
            public void onFailure(String mess) {
                super.onFailure(mess);
                String log = "onFailure: " + mess;
            }

            @Override
            public void onSuccess(String msg) throws Exception {
                StatusResponse res = new GsonBuilder().create().fromJson(msg, StatusResponse.class);
                // viewHelpful is null once onDestroy has unbound the views, so a reply that
                // arrives late is ignored.
                if (res == null || viewHelpful == null) return;
                if (res.isEnabled()) {
                    viewHelpful.setVisibility(View.GONE);
                } else {
                    viewHelpful.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @OnClick(R.id.img_back_home)
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back first returns through pages opened from links inside the article, and leaves the
        // screen only when there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_webview_guide);
        GuideActivity.setStatusBarTransparent(this);
        // The bind call must come before tvTitle is used, because tvTitle is set from the Intent
        // right after.
        unbinder = ButterKnife.bind(this);

        controller = ApplicationController.getInstance();
        presenter = new GuidelineRequests(controller);

        guideContent = getIntent().getStringExtra("GUIDE_CONTENT");
        guideId = getIntent().getStringExtra("GUIDE_ID");
        guideTitle = getIntent().getStringExtra("GUIDE_TITLE");
        tvTitle.setText(guideTitle);

        // The status request starts before the WebView setup, and its reply only touches
        // viewHelpful.
        loadHelpfulStatus();

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);

        // Compatibility mode lets a secure page load some insecure sub-resources instead of
        // blocking them all.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);


        webSettings.setTextSize(WebSettings.TextSize.LARGEST);
        webSettings.setDefaultFontSize(30);
        // The initial scale is a percentage, so 50 starts the page at half size. The page can
        // still be zoomed with the built-in zoom enabled above.
        webView.setInitialScale(50);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
            }

            // Every link is loaded in this same WebView. Returning true tells the WebView that the
            // URL was handled here, which also adds the page to the history that Back walks.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return (true);
            }
        });

        // The HTML string is passed as it is and read as UTF-8.
        webView.loadDataWithBaseURL(null, guideContent, "text/html", "UTF-8", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Handles the Back key directly and returns true, so the default handling, including
     * onBackPressed, does not run. With no WebView history left, it finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @OnClick(R.id.btnNo)
    public void onNoClick() {
        ActionHelper.sendFeedback(this, guideId, false, WebViewGuideActivity.this);
    }

    @OnClick(R.id.imgSearch)
    public void onSearchClick() {
        Intent intent = new Intent(this, SearchGuideActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnYes)
    public void onYesClick() {
        ActionHelper.sendFeedback(this, guideId, true, WebViewGuideActivity.this);
    }

    /**
     * Uses the same rule as loadHelpfulStatus: enabled hides the feedback panel and disabled shows
     * it.
     */
    @Override
    public void onToggle(boolean isEnable) {
        if (isEnable) {
            viewHelpful.setVisibility(View.GONE);
        } else {
            viewHelpful.setVisibility(View.VISIBLE);

        }
    }
}
