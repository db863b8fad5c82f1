/*
 * Connects WebViewGuideActivity to its layout. It stores the WebView, progress bar, feedback panel
 * and title in the activity's fields. It also attaches debounced click listeners to the search,
 * back, yes and no views, each calling the activity's matching handler. None of these four
 * clickable views is also a bound field, so each is kept in its own field here for unbind to
 * detach its listener. unbind nulls all four activity fields and removes the four listeners, and
 * calling it a second time throws.
 */
package com.jalrolix.mocha.ui.guideline.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class WebViewGuideActivity_ViewBinding implements Unbinder {
    private WebViewGuideActivity target;

    private View viewSearch;

    private View viewBack;

    private View viewYes;

    private View viewNo;

    @UiThread
    public WebViewGuideActivity_ViewBinding(final WebViewGuideActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if its id is missing under source, so all eight views must
        // exist in the bound hierarchy.
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'progressBar'", ProgressBar.class);
        // The feedback panel is looked up as a plain View, so any view type under that id is
        // accepted.
        target.viewHelpful = Utils.findRequiredView(source, R.id.viewHelpful, "field 'viewHelpful'");
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.imgSearch, "method 'onSearchClick'");
        viewSearch = view;
        // The debouncing wrapper drops rapid repeat clicks, so a double tap opens only one search
        // screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_back_home, "method 'onBackClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnYes, "method 'onYesClick'");
        viewYes = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onYesClick();
            }
        });
        // A debounced click on yes or no calls the handler that passes the guide id to
        // sendFeedback.
        view = Utils.findRequiredView(source, R.id.btnNo, "method 'onNoClick'");
        viewNo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNoClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WebViewGuideActivity target = this.target;
        // Clearing target before the fields makes any repeated unbind stop here with a clear
        // message.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.progressBar = null;
        target.viewHelpful = null;
        target.tvTitle = null;

        // Removing the listeners drops each view's reference to the activity once it is destroyed.
        viewSearch.setOnClickListener(null);
        viewSearch = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewYes.setOnClickListener(null);
        viewYes = null;
        viewNo.setOnClickListener(null);
        viewNo = null;
    }
}
