/*
 * Binds the member list and the total-member label of the member tab into the fragment's fields,
 * and clears them on unbind. Lookups throw if an id is missing or the view has the wrong type, and
 * a second unbind throws because the target reference is already cleared.
 */
package com.jalrolix.mocha.module.chat.invite_qr_group.join;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class TabGroupMemberFragment_ViewBinding implements Unbinder {
  private TabGroupMemberFragment target;

  @UiThread
  public TabGroupMemberFragment_ViewBinding(TabGroupMemberFragment target, View source) {
    this.target = target;

    target.rcvMember = Utils.findRequiredViewAsType(source, R.id.rcv_member, "field 'rcvMember'", RecyclerView.class);
    target.tvTotalMember = Utils.findRequiredViewAsType(source, R.id.tv_total_member, "field 'tvTotalMember'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabGroupMemberFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only fields are cleared, since this binding registers no listeners.
    target.rcvMember = null;
    target.tvTotalMember = null;
  }
}
