/*
 * Wires the views of the join-by-QR screen into the fragment's fields and sends clicks on the
 * avatar, group name, member count and member list to the fragment's single onClick method. The
 * constructor must run against the inflated layout before the fragment reads any of these fields.
 * unbind later clears both the fields and the listeners when the view goes away.
 */
package com.jalrolix.mocha.module.chat.invite_qr_group.join;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.vtg.app.mynatcom.R;

public class JoinGroupByQRFragment_ViewBinding implements Unbinder {
  private JoinGroupByQRFragment target;

  /**
   * Each view that gets a click listener is kept in its own field so that unbind can detach that
   * listener after the target's fields are cleared.
   */
  private View viewIvAvatar;

  private View viewTvNameGroup;

  private View viewTvNumberGroup;

  private View viewRcvMember;

  @UiThread
  public JoinGroupByQRFragment_ViewBinding(final JoinGroupByQRFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has another
    // type, so a layout change fails at bind time rather than later with a null field.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", AppCompatImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.layoutToolbar = Utils.findRequiredViewAsType(source, R.id.layout_toolbar, "field 'layoutToolbar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'onClick'");
    target.ivAvatar = Utils.castView(view, R.id.iv_avatar, "field 'ivAvatar'", RoundedImageView.class);
    viewIvAvatar = view;
    // The debouncing listener ignores clicks that arrive before a re-enable posted to the main
    // thread has run, so a quick double tap runs onClick once. All four listeners pass the tapped
    // view, which lets onClick tell them apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_name_group, "field 'tvNameGroup' and method 'onClick'");
    target.tvNameGroup = Utils.castView(view, R.id.tv_name_group, "field 'tvNameGroup'", AppCompatTextView.class);
    viewTvNameGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_number_group, "field 'tvNumberGroup' and method 'onClick'");
    target.tvNumberGroup = Utils.castView(view, R.id.tv_number_group, "field 'tvNumberGroup'", AppCompatTextView.class);
    viewTvNumberGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvMess = Utils.findRequiredViewAsType(source, R.id.tv_mess, "field 'tvMess'", AppCompatTextView.class);
    target.tvJoinGroup = Utils.findRequiredViewAsType(source, R.id.tv_join_group, "field 'tvJoinGroup'", RoundTextView.class);
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", RoundTextView.class);
    // Here the click listener goes on the RecyclerView itself, not on its rows.
    view = Utils.findRequiredView(source, R.id.rcv_member, "field 'rcvMember' and method 'onClick'");
    target.rcvMember = Utils.castView(view, R.id.rcv_member, "field 'rcvMember'", RecyclerView.class);
    viewRcvMember = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinGroupByQRFragment target = this.target;
    // A second call finds target already null and throws, so unbind must run exactly once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.layoutToolbar = null;
    target.ivAvatar = null;
    target.tvNameGroup = null;
    target.tvNumberGroup = null;
    target.tvMess = null;
    target.tvJoinGroup = null;
    target.tvBack = null;
    target.rcvMember = null;

    // Listeners are removed from the kept views so they no longer hold the fragment through the
    // anonymous listener classes.
    viewIvAvatar.setOnClickListener(null);
    viewIvAvatar = null;
    viewTvNameGroup.setOnClickListener(null);
    viewTvNameGroup = null;
    viewTvNumberGroup.setOnClickListener(null);
    viewTvNumberGroup = null;
    viewRcvMember.setOnClickListener(null);
    viewRcvMember = null;
  }
}
