package com.jalrolix.mocha.module.selfcare.listener;

import com.jalrolix.mocha.module.selfcare.model.SCAirTimeInfo;

/** A tap on an airtime offer: the page requests it. */
public interface AirTimeActionListener {
    void onAirTimeClick(SCAirTimeInfo info);
}
