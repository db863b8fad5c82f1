package com.jalrolix.mocha.module.selfcare.listener;

import com.jalrolix.mocha.module.selfcare.model.SCDeeplink;

/** A tap on a link row of a self-care list. */
public interface DeeplinkListener {
    void onDeeplinkSelected(SCDeeplink deeplink);
}
