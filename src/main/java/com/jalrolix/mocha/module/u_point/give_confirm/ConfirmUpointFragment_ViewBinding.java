/*
 * Binds ConfirmUpointFragment's view fields by id from a root view and clears them again. The
 * constructor looks up each view, checks its type and assigns it straight into the fragment's
 * package-visible fields. unbind nulls those fields and the stored target so the views can be
 * released. Each binding can be unbound once only.
 */
package com.jalrolix.mocha.module.u_point.give_confirm;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.vtg.app.mynatcom.R;

public class ConfirmUpointFragment_ViewBinding implements Unbinder {
    private ConfirmUpointFragment target;

    @UiThread
    public ConfirmUpointFragment_ViewBinding(ConfirmUpointFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent from the source view or the view found
        // is of another type. The quoted field name is used in that failure's message.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", AppCompatTextView.class);
        target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'tvPhoneNumber'", AppCompatTextView.class);
        target.tvYourUpoint = Utils.findRequiredViewAsType(source, R.id.tv_your_upoint, "field 'tvYourUpoint'", AppCompatTextView.class);
        target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", AppCompatTextView.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", RoundTextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", AppCompatImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConfirmUpointFragment target = this.target;
        // A second call throws, because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.tvPhoneNumber = null;
        target.tvYourUpoint = null;
        target.tvNote = null;
        target.btnConfirm = null;
        target.ivBack = null;
    }
}
