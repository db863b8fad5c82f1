/*
 * Looks up four views of the live stream screen by id in a given root view, stores them on the
 * activity's fields, and later clears them. The constructor must run before unbind, and unbind
 * works once only.
 */
package com.jalrolix.mocha.module.livestream;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrolix.mocha.ui.view.NonSwipeableViewPager;
import com.vtg.app.mynatcom.R;

public class LiveStreamActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which uses the null to detect a repeated call.
   */
  private LiveStreamActivity target;

  @UiThread
  public LiveStreamActivity_ViewBinding(LiveStreamActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is absent or the view has another
    // type.
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.ivVideo, "field 'ivVideo'", ImageView.class);
    target.frVideo = Utils.findRequiredViewAsType(source, R.id.frVideo, "field 'frVideo'", FrameLayout.class);
    target.frController = Utils.findRequiredViewAsType(source, R.id.frController, "field 'frController'", FrameLayout.class);
    target.pagerComment = Utils.findRequiredViewAsType(source, R.id.pagerComment, "field 'pagerComment'", NonSwipeableViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveStreamActivity target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the activity's references to the views.
    target.ivVideo = null;
    target.frVideo = null;
    target.frController = null;
    target.pagerComment = null;
  }
}
