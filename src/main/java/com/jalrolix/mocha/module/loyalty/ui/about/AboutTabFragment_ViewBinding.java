/*
 * Binds the tab's WebView field to the layout view with id wv_about, throwing if that view is
 * absent or not a WebView, and clears the field on unbind.
 */
package com.jalrolix.mocha.module.loyalty.ui.about;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class AboutTabFragment_ViewBinding implements Unbinder {
  private AboutTabFragment target;

  @UiThread
  public AboutTabFragment_ViewBinding(AboutTabFragment target, View source) {
    this.target = target;

    target.wvAbout = Utils.findRequiredViewAsType(source, R.id.wv_about, "field 'wvAbout'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutTabFragment target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvAbout = null;
  }
}
