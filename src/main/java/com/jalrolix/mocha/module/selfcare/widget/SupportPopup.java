package com.jalrolix.mocha.module.selfcare.widget;

import android.app.Activity;

import com.jalrolix.mocha.v5.dialog.IpccDialog;

/** The self-care home's support button popup: the call-center entry of IpccDialog. */
public class SupportPopup extends IpccDialog {
    public SupportPopup(Activity activity) {
        super(activity);
    }
}
