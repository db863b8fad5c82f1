/*
 * Connects ChildMembersFragment's view fields and its click handler to views in the inflated
 * layout, and undoes that in unbind. The constructor finds the recycler view and the assign-admin
 * button by id, failing if either is missing, and sends button clicks to target.onClick.
 */
package com.jalrolix.mocha.module.chat.setting.member;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.vtg.app.mynatcom.R;

public class ChildMembersFragment_ViewBinding implements Unbinder {
  private ChildMembersFragment target;

  private View assignAdminView;

  @UiThread
  public ChildMembersFragment_ViewBinding(final ChildMembersFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_assign_admin_to_me, "field 'tvAssignAdminToMe' and method 'onClick'");
    target.tvAssignAdminToMe = Utils.castView(view, R.id.tv_assign_admin_to_me, "field 'tvAssignAdminToMe'", RoundTextView.class);
    assignAdminView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the previous one is
    // handled, so one tap starts one MakeAdminTask.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildMembersFragment target = this.target;
    // target is nulled by the first call, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvAssignAdminToMe = null;

    assignAdminView.setOnClickListener(null);
    assignAdminView = null;
  }
}
