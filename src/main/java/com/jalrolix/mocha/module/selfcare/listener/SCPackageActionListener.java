package com.jalrolix.mocha.module.selfcare.listener;

import android.view.View;

import com.jalrolix.mocha.module.selfcare.model.SCPackage;

/** A package row's actions: its button (change to it), or the row (its detail). */
public interface SCPackageActionListener {
    void onChangeRequested(SCPackage scPackage, View view);

    void onPackageDetail(SCPackage scPackage);
}
