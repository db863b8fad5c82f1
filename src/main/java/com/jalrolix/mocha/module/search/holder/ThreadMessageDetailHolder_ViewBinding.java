/*
 * Connects ThreadMessageDetailHolder's view fields to the inflated row, and its root click to
 * onClickItem, following ButterKnife's binder contract. The root view is required, and the lookup
 * throws if it is missing, while every other field may end up null when the layout lacks it.
 * unbind clears all the fields and the root listener, and throws if it is called a second time.
 */
package com.jalrolix.mocha.module.search.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.vtg.app.mynatcom.R;

public class ThreadMessageDetailHolder_ViewBinding implements Unbinder {
  private ThreadMessageDetailHolder target;

  /**
   * Kept so that unbind can remove the click listener after target.viewRoot has already been
   * nulled.
   */
  private View layoutRootView;

  @UiThread
  public ThreadMessageDetailHolder_ViewBinding(final ThreadMessageDetailHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.layout_root, "field 'viewRoot' and method 'onClickItem'");
    target.viewRoot = view;
    layoutRootView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before calling onClickItem.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickItem();
      }
    });
    target.ivCover = Utils.findOptionalViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findOptionalViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvLastTime = Utils.findOptionalViewAsType(source, R.id.tv_last_time, "field 'tvLastTime'", TextView.class);
    target.ivThreadAvatar = Utils.findOptionalViewAsType(source, R.id.thread_avatar, "field 'ivThreadAvatar'", RoundedImageView.class);
    // These three are read with plain findViewById, so unlike the typed lookups no class check is
    // made on them.
    target.viewAvatarGroup = source.findViewById(R.id.rlAvatarGroup);
    target.tvAvatar = Utils.findOptionalViewAsType(source, R.id.contact_avatar_text, "field 'tvAvatar'", TextView.class);
    target.btnActionVideo = source.findViewById(R.id.button_action_video);
    target.btnActionCall = source.findViewById(R.id.button_action_call);
    target.btnActionLabel = Utils.findOptionalViewAsType(source, R.id.button_action_label, "field 'btnActionLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThreadMessageDetailHolder target = this.target;
    // A null target means unbind has already run; clearing it on the next line makes any later
    // call end up here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewRoot = null;
    target.ivCover = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.tvLastTime = null;
    target.ivThreadAvatar = null;
    target.viewAvatarGroup = null;
    target.tvAvatar = null;
    target.btnActionVideo = null;
    target.btnActionCall = null;
    target.btnActionLabel = null;

    layoutRootView.setOnClickListener(null);
    layoutRootView = null;
  }
}
