/*
 * Reuses SCPackageAdapter's rows and buttons but routes their taps to a PackageClickListener: the
 * change button becomes onPackageSelected with the tapped view, and a tap on the row becomes
 * onServiceSelected.
 */
package com.jalrolix.mocha.module.selfcare.adapter;

import android.content.Context;
import android.view.View;

import com.jalrolix.mocha.module.selfcare.listener.DeeplinkListener;
import com.jalrolix.mocha.module.selfcare.listener.PackageClickListener;
import com.jalrolix.mocha.module.selfcare.listener.SCPackageActionListener;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;

/** Digital services drawn as package rows, with a register button each; a tap on the row selects the service. */
public class DigitalServiceAdapter extends SCPackageAdapter {

    public DigitalServiceAdapter(Context context, PackageClickListener listener, DeeplinkListener deeplinkListener) {
        // The anonymous listener captures the constructor's listener. A null listener is accepted
        // here and throws only when a row or button is first tapped.
        super(context, new SCPackageActionListener() {
            @Override
            public void onChangeRequested(SCPackage scPackage, View view) {
                listener.onPackageSelected(scPackage, view);
            }

            @Override
            public void onPackageDetail(SCPackage scPackage) {
                listener.onServiceSelected(scPackage);
            }
        });
    }
}
