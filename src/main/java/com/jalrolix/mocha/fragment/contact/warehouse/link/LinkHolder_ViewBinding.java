/*
 * Assigns LinkHolder's five view fields by looking up each id in the given root view, and clears
 * them again in unbind.
 */
package com.jalrolix.mocha.fragment.contact.warehouse.link;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.vtg.app.mynatcom.R;

public class LinkHolder_ViewBinding implements Unbinder {
    private LinkHolder target;

    @UiThread
    public LinkHolder_ViewBinding(LinkHolder target, View source) {
        this.target = target;

        // Each lookup throws an exception when the id is missing or the view is not of the stated
        // class; the quoted text names the field in that error.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", AppCompatTextView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", RoundedImageView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ConstraintLayout.class);
        target.btnMore = Utils.findRequiredViewAsType(source, R.id.button_option, "field 'btnMore'", AppCompatImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LinkHolder target = this.target;
        // unbind works once: a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are nulled, so the holder is no longer tied
        // to this binding.
        this.target = null;

        target.tvTitle = null;
        target.tvContent = null;
        target.ivAvatar = null;
        target.rootView = null;
        target.btnMore = null;
    }
}
