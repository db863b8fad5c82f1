/*
 * Connects GroupMemberFragment's annotated fields to views found in the inflated layout and routes
 * taps on the back icon to its onClick. The constructor looks up each view by id and fails at once
 * if a view is absent or of the wrong type. It keeps the back icon so its listener can be removed
 * later. unbind clears every field and that listener, and may run only once.
 */
package com.jalrolix.mocha.module.chat.invite_qr_group.join;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.vtg.app.mynatcom.R;

public class GroupMemberFragment_ViewBinding implements Unbinder {
  private GroupMemberFragment target;

  private View viewIvBack;

  @UiThread
  public GroupMemberFragment_ViewBinding(final GroupMemberFragment target, View source) {
    this.target = target;

    View view;
    // The back icon is fetched once and serves both the field and the click listener, so it is
    // also kept in viewIvBack for unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", AppCompatImageView.class);
    viewIvBack = view;
    // The debouncing listener stops rapid repeated taps on back from each calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", AppCompatTextView.class);
    target.layoutBack = Utils.findRequiredViewAsType(source, R.id.layout_back, "field 'layoutBack'", RelativeLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'layoutRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberFragment target = this.target;
    // A second unbind fails here instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.txtTitle = null;
    target.layoutBack = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.layoutRoot = null;

    // Removing the listener drops the anonymous class's captured reference to the fragment.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
