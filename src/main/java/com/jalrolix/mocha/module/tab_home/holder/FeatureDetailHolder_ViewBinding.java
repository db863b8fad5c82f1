/*
 * Looks up the cover image, title and tile container of a FeatureDetailHolder under a root view
 * and clears them on unbind. All three lookups are required, so a layout missing any of these ids
 * fails at binding time. That is why the holder's constructor can use viewFeature01 without a null
 * check.
 */
package com.jalrolix.mocha.module.tab_home.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class FeatureDetailHolder_ViewBinding implements Unbinder {
  private FeatureDetailHolder target;

  @UiThread
  public FeatureDetailHolder_ViewBinding(FeatureDetailHolder target, View source) {
    this.target = target;

    target.ivCover01 = Utils.findRequiredViewAsType(source, R.id.iv_cover_01, "field 'ivCover01'", ImageView.class);
    target.tvTitle01 = Utils.findRequiredViewAsType(source, R.id.tv_title_01, "field 'tvTitle01'", TextView.class);
    target.viewFeature01 = Utils.findRequiredView(source, R.id.layout_line_01, "field 'viewFeature01'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FeatureDetailHolder target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover01 = null;
    target.tvTitle01 = null;
    target.viewFeature01 = null;
  }
}
