/*
 * Binds the tab layout and view pager of the voter bottom sheet and releases them again. The
 * constructor looks both views up by id in the given root view. unbind nulls them and clears the
 * stored target, so each binding can be released just once and a repeated call throws.
 */
package com.jalrolix.mocha.fragment.message;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.vtg.app.mynatcom.R;

public class PollDetailFragmentV2$PollDetailDialogFragment_ViewBinding implements Unbinder {
  private PollDetailFragmentV2.PollDetailDialogFragment target;

  @UiThread
  public PollDetailFragmentV2$PollDetailDialogFragment_ViewBinding(
      PollDetailFragmentV2.PollDetailDialogFragment target, View source) {
    this.target = target;

    // Both lookups are required, so a layout without either id fails at binding time rather than
    // later with a null view.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PollDetailFragmentV2.PollDetailDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
