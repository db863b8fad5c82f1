/*
 * Connects a ChooseContactShareContentHolder to its row view. The constructor looks up each view
 * by id, stores it in the holder's fields and routes clicks on button_action to onClickItem.
 * unbind reverses all of this and may be called only once.
 */
package com.jalrolix.mocha.module.share.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class ChooseContactShareContentHolder_ViewBinding implements Unbinder {
  private ChooseContactShareContentHolder holder;

  /**
   * Kept so that unbind can still detach the click listener.
   */
  private View actionView;

  @UiThread
  public ChooseContactShareContentHolder_ViewBinding(final ChooseContactShareContentHolder holder, View view) {
    this.holder = holder;

    // Required lookups throw when the id is missing; the optional ones yield null instead.
    holder.viewRoot = Utils.findRequiredView(view, R.id.layout_root, "field 'viewRoot'");
    holder.tvTitle = Utils.findOptionalViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    holder.ivThreadAvatar = Utils.findOptionalViewAsType(view, R.id.thread_avatar, "field 'ivThreadAvatar'", ImageView.class);
    // Plain findViewById: null when rlAvatarGroup is absent, with no type check.
    holder.viewAvatarGroup = view.findViewById(R.id.rlAvatarGroup);
    holder.tvAvatar = Utils.findOptionalViewAsType(view, R.id.contact_avatar_text, "field 'tvAvatar'", TextView.class);
    View view1 = Utils.findRequiredView(view, R.id.button_action, "field 'btnAction' and method 'onClickItem'");
    holder.btnAction = Utils.castView(view1, R.id.button_action, "field 'btnAction'", TextView.class);
    actionView = view1;
    // The debouncing listener drops a second click arriving in quick succession, so one tap
    // produces one onClickItem call.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onClickItem();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseContactShareContentHolder holder = this.holder;
    // A second unbind fails instead of silently doing nothing.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.viewRoot = null;
    holder.tvTitle = null;
    holder.ivThreadAvatar = null;
    holder.viewAvatarGroup = null;
    holder.tvAvatar = null;
    holder.btnAction = null;

    // Detaching the listener stops the view from keeping the holder reachable through the
    // anonymous class.
    actionView.setOnClickListener(null);
    actionView = null;
  }
}
