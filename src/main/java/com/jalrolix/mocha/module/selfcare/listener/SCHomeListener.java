package com.jalrolix.mocha.module.selfcare.listener;

import com.jalrolix.mocha.module.selfcare.model.SCBanner;

/** Actions of the self-care home: a tapped banner, the profile. */
public interface SCHomeListener {
    void onBannerClick(SCBanner banner);

    void openProfile();
}
