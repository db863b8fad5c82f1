/*
 * Receives the result of one points exchange and keeps the fragment, points, item and OTP of that
 * attempt. Code 202 with a descVI opens ExchangeOtpDialog, which calls exchangeWithPoints again
 * with these same values plus the entered OTP, so each retry gets a new listener. Other failures
 * become toasts, and a success adds the exchanged points to the manager's stored total.
 */
package com.jalrolix.mocha.fragment.game;

import android.text.TextUtils;
import android.widget.Toast;

import com.jalrolix.mocha.database.model.gift.AccumulatePointItem;
import com.jalrolix.mocha.helper.AccumulateManager;
import com.vtg.app.mynatcom.R;

class ExchangeResultListener implements AccumulateManager.GameExchangeCallback {
    final AccumulatePagerFragment fragment;
    final String points;
    final AccumulatePointItem item;
    final String otp;

    ExchangeResultListener(AccumulatePagerFragment fragment, String points, AccumulatePointItem item, String otp) {
        this.fragment = fragment;
        this.points = points;
        this.item = item;
        this.otp = otp;
    }

    @Override
    public void onExchangeFail(int code, String descEN, String descVI) {
        fragment.activity.hideLoadingDialog();
        // Code 202 with a descVI opens the OTP dialog and passes descVI on as the extra for the
        // retry. Without a descVI it shows descEN, or a generic failure string when descEN is
        // empty too.
        if (code == 202) {
            if (TextUtils.isEmpty(descVI)) {
                if (TextUtils.isEmpty(descEN)) {
                    fragment.activity.showToast(R.string.accumulate_exchange_vt_fail);
                } else {
                    fragment.activity.showToast(descEN);
                }
            } else {
                final ExchangeOtpDialog otpDialog = new ExchangeOtpDialog(this, fragment.activity, false, descVI);
                if (!TextUtils.isEmpty(fragment.getString(R.string.confirm_register_viettel_plus))) {
                    otpDialog.setLabel(fragment.getString(R.string.confirm_register_viettel_plus));
                }
                // An empty otp means this was the first attempt, so the standard OTP prompt is
                // shown. On a retry the server's descEN is shown instead.
                if (TextUtils.isEmpty(otp)) {
                    otpDialog.setMessage(fragment.resources.getString(R.string.text_content_dialog_otp_viettel_plus));
                } else {
                    otpDialog.setMessage(descEN);
                }
                // The dialog can only be closed with its buttons.
                otpDialog.setCanceledOnTouchOutside(false);
                otpDialog.setCancelable(false);
                otpDialog.show();
            }
        } else {
            if (!TextUtils.isEmpty(descEN)) {
                fragment.activity.showToast(descEN, Toast.LENGTH_LONG);
            } else {
                fragment.activity.showToast(R.string.accumulate_exchange_vt_fail);
            }
        }
    }

    @Override
    public void onError(int errorCode, String desc) {
        fragment.activity.hideLoadingDialog();
        fragment.activity.showToast(R.string.accumulate_exchange_vt_fail);
    }

    @Override
    public void onSuccess(String des) {
        fragment.activity.showToast(des, Toast.LENGTH_LONG);
        fragment.activity.hideLoadingDialog();
        // Adds points to the stored total and writes it back as a string. For example, a total of
        // "100" and points of "50" give "150". Both strings must parse as integers, or
        // Integer.valueOf throws.
        int newPoints = Integer.valueOf(AccumulateManager.getInstance(fragment.app).getTotalPoint()) + Integer.valueOf(points);
        AccumulateManager.getInstance(fragment.app).setTotalPoint(String.valueOf(newPoints));
    }
}
