/*
 * Dialog for entering an OTP after a point exchange needs confirmation. Its positive button calls
 * the fragment's exchange again with the listener's item and points, the typed OTP and the extra
 * text it was built with, then closes.
 */
package com.jalrolix.mocha.fragment.game;

import android.content.Context;

import com.jalrolix.mocha.ui.dialog.DialogHolder;
import com.vtg.app.mynatcom.R;

class ExchangeOtpDialog extends DialogHolder {
    final ExchangeResultListener listener;
    final String extra;

    ExchangeOtpDialog(ExchangeResultListener listener, Context context, boolean showSoftKeyBoard, String extra) {
        super(context, showSoftKeyBoard);
        this.listener = listener;
        this.extra = extra;
    }

    @Override
    public void onNegativeClick() {
        dismiss();
    }

    @Override
    public void onPositiveClick(String otp) {
        listener.fragment.activity.showLoadingDialog("", R.string.loading);
        listener.fragment.exchangeWithPoints(listener.item, listener.points, otp, extra);
        dismiss();
    }

    @Override
    public void onNeutralClick() {
    }
}
