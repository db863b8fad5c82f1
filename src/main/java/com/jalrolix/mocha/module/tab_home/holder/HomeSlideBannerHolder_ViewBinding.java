/*
 * Looks up the HomeSlideBannerHolder's ViewPager2 with a required lookup, so the holder's
 * constructor can configure it right away. It nulls the field on unbind, and a second unbind
 * throws.
 */
package com.jalrolix.mocha.module.tab_home.holder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class HomeSlideBannerHolder_ViewBinding implements Unbinder {
  private HomeSlideBannerHolder target;

  @UiThread
  public HomeSlideBannerHolder_ViewBinding(HomeSlideBannerHolder target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeSlideBannerHolder target = this.target;
    // target becomes null after the first unbind, which is what makes a repeat call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
