/*
 * Fills GroupMemberHolder's six view fields from the row layout by id and type, and clears them on
 * unbind. Each lookup fails at once if its view is missing or of another type, so a layout
 * mismatch shows up when the holder is built rather than on first use. unbind may run only once; a
 * second call throws.
 */
package com.jalrolix.mocha.module.chat.invite_qr_group.join;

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

public class GroupMemberHolder_ViewBinding implements Unbinder {
  private GroupMemberHolder target;

  @UiThread
  public GroupMemberHolder_ViewBinding(GroupMemberHolder target, View source) {
    this.target = target;

    target.tvAvatar = Utils.findRequiredViewAsType(source, R.id.tv_avatar, "field 'tvAvatar'", AppCompatTextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", RoundedImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", AppCompatTextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", EllipsisTextView.class);
    // The field named itemView is the row's root layout, which GroupMemberHolder uses as the tap
    // target.
    target.itemView = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'itemView'", RelativeLayout.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.button_option, "field 'ivMore'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated unbind is caught by the check above.
    this.target = null;

    target.tvAvatar = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.tvStatus = null;
    target.itemView = null;
    target.ivMore = null;
  }
}
