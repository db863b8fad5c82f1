package com.jalrolix.mocha.module.selfcare.listener;

import com.jalrolix.mocha.module.selfcare.model.SCPackage;

/** Taps in the service lists: a service, or a whole service group. */
public interface ServiceListener {
    void onPackageSelected(SCPackage scPackage);

    void onGroupSelected(String groupCode, String groupName);
}
