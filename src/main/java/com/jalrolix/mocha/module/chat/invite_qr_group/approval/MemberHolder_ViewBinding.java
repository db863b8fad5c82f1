/*
 * Connects the six views of the member row layout to MemberHolder's fields by id and clears them
 * again on unbind. Each view must exist with the expected type, or findRequiredViewAsType throws
 * with the quoted field name in its message. unbind may run only once per binding; a second call
 * throws IllegalStateException.
 */
package com.jalrolix.mocha.module.chat.invite_qr_group.approval;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.vtg.app.mynatcom.R;

public class MemberHolder_ViewBinding implements Unbinder {
    private MemberHolder target;

    @UiThread
    public MemberHolder_ViewBinding(MemberHolder target, View source) {
        this.target = target;

        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_profile_avatar, "field 'ivAvatar'", RoundedImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", AppCompatTextView.class);
        target.tvMess = Utils.findRequiredViewAsType(source, R.id.tv_mess, "field 'tvMess'", AppCompatTextView.class);
        target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", RoundTextView.class);
        target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", RoundTextView.class);
        target.layoutButton = Utils.findRequiredViewAsType(source, R.id.layout_button, "field 'layoutButton'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MemberHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is nulled before the view fields are cleared, so a repeated unbind fails at
        // the null check instead of clearing the fields twice.
        this.target = null;

        target.ivAvatar = null;
        target.tvName = null;
        target.tvMess = null;
        target.btnDelete = null;
        target.btnAdd = null;
        target.layoutButton = null;
    }
}
