/*
 * Connects TopUpActivity's annotated view fields to the views of a given layout and later releases
 * them. The constructor looks up each view by id and assigns it straight into the activity's
 * package-visible fields. unbind sets all of them to null and clears its own target, so it can run
 * only once.
 */
package com.jalrolix.mocha.module.myviettel.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.vtg.app.mynatcom.R;

public class TopUpActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in. It becomes null after unbind, which is how unbind
     * detects a repeated call.
     */
    private TopUpActivity target;

    @UiThread
    public TopUpActivity_ViewBinding(TopUpActivity target, View source) {
        this.target = target;

        target.textInputCardCode = Utils.findRequiredViewAsType(source, R.id.text_input_card_code, "field 'textInputCardCode'", TextInputLayout.class);
        target.textInputCaptcha = Utils.findRequiredViewAsType(source, R.id.text_input_captcha, "field 'textInputCaptcha'", TextInputLayout.class);
        target.loadingCaptcha = Utils.findRequiredView(source, R.id.loading_captcha, "field 'loadingCaptcha'");
        target.ivCaptcha = Utils.findRequiredViewAsType(source, R.id.iv_captcha, "field 'ivCaptcha'", ImageView.class);
        target.ivRenewCaptcha = Utils.findRequiredView(source, R.id.iv_renew_captcha, "field 'ivRenewCaptcha'");
        target.btnSubmit = Utils.findRequiredView(source, R.id.button_submit, "field 'btnSubmit'");
        target.btnBack = Utils.findRequiredView(source, R.id.button_back, "field 'btnBack'");
        target.tvReceiverNumber = Utils.findRequiredViewAsType(source, R.id.tv_receiver_number, "field 'tvReceiverNumber'", TextView.class);
        target.viewRoot = Utils.findRequiredView(source, R.id.layout_root, "field 'viewRoot'");
    }

    @Override
    @CallSuper
    public void unbind() {
        TopUpActivity target = this.target;
        // A second unbind fails here because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textInputCardCode = null;
        target.textInputCaptcha = null;
        target.loadingCaptcha = null;
        target.ivCaptcha = null;
        target.ivRenewCaptcha = null;
        target.btnSubmit = null;
        target.btnBack = null;
        target.tvReceiverNumber = null;
        target.viewRoot = null;
    }
}
