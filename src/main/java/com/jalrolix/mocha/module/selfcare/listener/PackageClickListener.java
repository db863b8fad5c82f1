package com.jalrolix.mocha.module.selfcare.listener;

import android.view.View;

import com.jalrolix.mocha.module.selfcare.model.SCPackage;

/** A package row's taps: its button (register it, the button given), or the row (the service). */
public interface PackageClickListener {
    void onPackageSelected(SCPackage scPackage, View view);

    void onServiceSelected(SCPackage scPackage);
}
