/*
 * Binds SocialFriendFragment's views from an inflated layout with ButterKnife helpers and sends
 * clicks on its two image buttons to the fragment's onViewClicked. The constructor looks up each
 * required view and assigns it to the target's fields. A missing view fails with a message naming
 * the field. unbind() reverses this once, clearing the fields and both click listeners.
 */
package com.jalrolix.mocha.fragment.contact;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.vtg.app.mynatcom.R;

public class SocialFriendFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), so a second unbind() call finds null and throws.
   */
  private SocialFriendFragment target;

  /**
   * Kept so unbind() can remove the listener set on the back view; ivSearchView is kept for the
   * same reason.
   */
  private View ivBackView;

  private View ivSearchView;

  @UiThread
  public SocialFriendFragment_ViewBinding(final SocialFriendFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSearch, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = Utils.castView(view, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
    ivSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialFriendFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivSearch = null;
    target.tabLayout = null;
    target.viewPager = null;

    // Detaching the listeners drops the anonymous classes that still hold the fragment, so the
    // views no longer reference it.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;
  }
}
