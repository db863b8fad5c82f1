package com.jalrolix.mocha.module.selfcare.listener;

import com.jalrolix.mocha.module.selfcare.model.SCBanner;

/**
 * Told when a self-care banner is chosen.
 */
public interface SelfCareListener {
    void onBannerSelected(SCBanner banner);
}
