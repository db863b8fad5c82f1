/*
 * Connects AboutFragment's three view fields to views in the inflated layout and clears them again
 * on unbind. Each lookup throws if its id is missing or has the wrong type, so the layout and the
 * fields must stay in step.
 */
package com.jalrolix.mocha.module.loyalty.ui.about;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.vtg.app.mynatcom.R;

public class AboutFragment_ViewBinding implements Unbinder {
  private AboutFragment target;

  @UiThread
  public AboutFragment_ViewBinding(AboutFragment target, View source) {
    this.target = target;

    target.tabAbout = Utils.findRequiredViewAsType(source, R.id.tab_about, "field 'tabAbout'", TabLayout.class);
    target.vpAbout = Utils.findRequiredViewAsType(source, R.id.vp_about, "field 'vpAbout'", ViewPager.class);
    target.imgBackHome = Utils.findRequiredViewAsType(source, R.id.img_back_home, "field 'imgBackHome'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutFragment target = this.target;
    // unbind works once; a second call throws, since the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabAbout = null;
    target.vpAbout = null;
    target.imgBackHome = null;
  }
}
