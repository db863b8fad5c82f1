/*
 * Connects a ChooseNonContactShareContentHolder to its row view. The constructor assigns each view
 * found by id to the holder and wires button_action clicks to onClickItem; unbind clears the
 * fields and the listener and may run only once.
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

public class ChooseNonContactShareContentHolder_ViewBinding implements Unbinder {
  private ChooseNonContactShareContentHolder holder;

  /**
   * Held so unbind can remove the click listener.
   */
  private View actionView;

  @UiThread
  public ChooseNonContactShareContentHolder_ViewBinding(final ChooseNonContactShareContentHolder holder, View view) {
    this.holder = holder;

    // Required lookups throw when the id is absent; optional ones give null.
    holder.viewRoot = Utils.findRequiredView(view, R.id.layout_root, "field 'viewRoot'");
    holder.tvTitle = Utils.findOptionalViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    holder.ivThreadAvatar = Utils.findOptionalViewAsType(view, R.id.thread_avatar, "field 'ivThreadAvatar'", ImageView.class);
    holder.tvAvatar = Utils.findOptionalViewAsType(view, R.id.contact_avatar_text, "field 'tvAvatar'", TextView.class);
    View view1 = Utils.findRequiredView(view, R.id.button_action, "field 'btnAction' and method 'onClickItem'");
    holder.btnAction = Utils.castView(view1, R.id.button_action, "field 'btnAction'", TextView.class);
    actionView = view1;
    // Rapid repeated taps are filtered, so a single tap produces one onClickItem call.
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
    ChooseNonContactShareContentHolder holder = this.holder;
    // Calling unbind a second time throws.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.viewRoot = null;
    holder.tvTitle = null;
    holder.ivThreadAvatar = null;
    holder.tvAvatar = null;
    holder.btnAction = null;

    // Removing the listener drops the view's path back to the holder.
    actionView.setOnClickListener(null);
    actionView = null;
  }
}
