/*
 * Fills the three avatar view fields of a MemberAvatarAdapter row from its item layout and nulls
 * them again on unbind. Each lookup throws if the id is missing or the view has the wrong type.
 */
package com.jalrolix.mocha.module.chat.invite_qr_group.join;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.vtg.app.mynatcom.R;

public class MemberAvatarAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MemberAvatarAdapter.ViewHolder holder;

  @UiThread
  public MemberAvatarAdapter$ViewHolder_ViewBinding(MemberAvatarAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    holder.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", RoundedImageView.class);
    holder.tvAvatar = Utils.findRequiredViewAsType(source, R.id.tv_avatar, "field 'tvAvatar'", AppCompatTextView.class);
    holder.itemContactViewAvatarFrame = Utils.findRequiredViewAsType(source, R.id.item_contact_view_avatar_frame, "field 'itemContactViewAvatarFrame'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberAvatarAdapter.ViewHolder holder = this.holder;
    // Calling unbind a second time throws here, because the first call already cleared the holder
    // reference.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    // Clearing the fields lets the views be collected even if the holder object itself lives on.
    holder.ivAvatar = null;
    holder.tvAvatar = null;
    holder.itemContactViewAvatarFrame = null;
  }
}
