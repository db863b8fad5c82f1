/*
 * Binds and unbinds DialogBanner's three view fields for ButterKnife: the constructor looks each
 * one up by id in the given root view and casts it, and unbind sets them back to null.
 */
package com.jalrolix.mocha.ui.dialog;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class DialogBanner_ViewBinding implements Unbinder {
  private DialogBanner target;

  @UiThread
  public DialogBanner_ViewBinding(DialogBanner target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the layout lacks that id or the view has another
    // type.
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.iconClose, "field 'imgClose'", AppCompatImageView.class);
    target.imgBanner = Utils.findRequiredViewAsType(source, R.id.imageBanner, "field 'imgBanner'", AppCompatImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogBanner target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgClose = null;
    target.imgBanner = null;
    target.progressBar = null;
  }
}
