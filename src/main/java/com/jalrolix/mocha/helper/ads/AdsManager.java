package com.jalrolix.mocha.helper.ads;

import android.view.View;
import android.widget.FrameLayout;

import com.vtm.adslib.template.TemplateView;

import common.ads.callback.AdCallback;

/**
 * Places ads in the screens' ad slots. The app runs without an ad network here, so no ad is
 * ever loaded: each slot is hidden and the callback is not called.
 */
public class AdsManager {
    private static AdsManager instance;

    public static synchronized AdsManager getInstance() {
        if (instance == null) instance = new AdsManager();
        return instance;
    }

    public void loadBannerAd(FrameLayout container, AdCallback callback) {
        if (container != null) container.setVisibility(View.GONE);
    }

    public void loadNativeAd(TemplateView templateView) {
        if (templateView != null) templateView.setVisibility(View.GONE);
    }

    /** Main-tab ads are fetched ahead of their slots; with no ad network there is nothing to fetch. */
    public void requestAdsMainTab(boolean force) {
    }
}
