/*
 * Butter Knife view binding for StartSearchingActivity. The constructor looks up each of the nine
 * views in the source view and writes it into the activity's package-private fields.
 * findRequiredViewAsType throws if an id is missing or has the wrong type, and the field name in
 * its message is used for that error. unbind clears the target and then every field, so views are
 * no longer reachable through the activity.
 */
package com.jalrolix.mocha.module.datinggame.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class StartSearchingActivity_ViewBinding implements Unbinder {
  private StartSearchingActivity target;

  @UiThread
  public StartSearchingActivity_ViewBinding(StartSearchingActivity target, View source) {
    this.target = target;

    // Each id must exist in the inflated layout and match the declared type, or binding fails
    // here.
    target.imgGift = Utils.findRequiredViewAsType(source, R.id.imgGift, "field 'imgGift'", ImageView.class);
    target.imgHistory = Utils.findRequiredViewAsType(source, R.id.imgHistory, "field 'imgHistory'", ImageView.class);
    target.ctBackGround = Utils.findRequiredViewAsType(source, R.id.ctBackGround, "field 'ctBackGround'", ConstraintLayout.class);
    target.imgGuide = Utils.findRequiredViewAsType(source, R.id.imgGuide, "field 'imgGuide'", ImageView.class);
    target.imgButton = Utils.findRequiredViewAsType(source, R.id.imgButton, "field 'imgButton'", ImageView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.txtNotification = Utils.findRequiredViewAsType(source, R.id.txtNotification, "field 'txtNotification'", TextView.class);
    target.imgCancel = Utils.findRequiredViewAsType(source, R.id.imgCancel, "field 'imgCancel'", ImageView.class);
    target.imgSetting = Utils.findRequiredViewAsType(source, R.id.imgSetting, "field 'imgSetting'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartSearchingActivity target = this.target;
    // A second unbind call throws because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgGift = null;
    target.imgHistory = null;
    target.ctBackGround = null;
    target.imgGuide = null;
    target.imgButton = null;
    target.btnNext = null;
    target.txtNotification = null;
    target.imgCancel = null;
    target.imgSetting = null;
  }
}
