/*
 * Assigns a GuideFeatureDetailHolder's image, text and clickable container fields by id from the
 * tile view, and clears all three on unbind. The two typed lookups throw when their view has
 * another type, and every lookup throws when its id is missing from the layout.
 */
package com.jalrolix.mocha.ui.guideline.holder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class GuideFeatureDetailHolder_ViewBinding implements Unbinder {
  private GuideFeatureDetailHolder target;

  @UiThread
  public GuideFeatureDetailHolder_ViewBinding(GuideFeatureDetailHolder target, View source) {
    this.target = target;

    target.ivFeature = Utils.findRequiredViewAsType(source, R.id.ivFeature, "field 'ivFeature'", AppCompatImageView.class);
    target.tvFeature = Utils.findRequiredViewAsType(source, R.id.tvFeature, "field 'tvFeature'", AppCompatTextView.class);
    target.viewFeature = Utils.findRequiredView(source, R.id.viewFeature, "field 'viewFeature'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideFeatureDetailHolder target = this.target;
    // Unbinding works only once: the first call nulls target, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFeature = null;
    target.tvFeature = null;
    target.viewFeature = null;
  }
}
