/*
 * Links a ContactV5Holder to the views of its row. The constructor looks up each field's view by
 * id and casts it to the declared type, and unbind later drops those references. The
 * construct–unbind pair can run only once per instance.
 */
package com.jalrolix.mocha.module.chat.setting.member;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.vtg.app.mynatcom.R;

public class ContactV5Holder_ViewBinding implements Unbinder {
  private ContactV5Holder target;

  @UiThread
  public ContactV5Holder_ViewBinding(ContactV5Holder target, View source) {
    this.target = target;

    // A failed lookup throws an exception naming the field, either because the id is absent from
    // the layout or because the view has a different type.
    target.tvAvatar = Utils.findRequiredViewAsType(source, R.id.tv_avatar, "field 'tvAvatar'", AppCompatTextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", RoundedImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", AppCompatTextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", EllipsisTextView.class);
    target.itemView = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'itemView'", RelativeLayout.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.button_option, "field 'ivMore'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactV5Holder target = this.target;
    // A second unbind call fails here, because target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAvatar = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.tvStatus = null;
    target.itemView = null;
    target.ivMore = null;
  }
}
