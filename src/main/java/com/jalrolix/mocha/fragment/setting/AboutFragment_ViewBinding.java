/*
 * Binds the About screen's views for AboutFragment. The constructor looks up each annotated id in
 * the inflated layout and stores the view in the matching fragment field. unbind later clears
 * those fields and then lets the base binding release its own.
 */
package com.jalrolix.mocha.fragment.setting;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.vtg.app.mynatcom.R;

public class AboutFragment_ViewBinding extends BaseSettingFragment_ViewBinding {
  private AboutFragment target;

  @UiThread
  public AboutFragment_ViewBinding(AboutFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type.
    // ivCircleRed is kept as a plain View, so only its presence is checked.
    target.mViewHelp = Utils.findRequiredViewAsType(source, R.id.setting_help_view, "field 'mViewHelp'", LinearLayoutCompat.class);
    target.mViewPrivacy = Utils.findRequiredViewAsType(source, R.id.setting_privacy_view, "field 'mViewPrivacy'", LinearLayoutCompat.class);
    target.viewAppVersion = Utils.findRequiredViewAsType(source, R.id.viewGroupAppInfor, "field 'viewAppVersion'", ConstraintLayout.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersionApp, "field 'tvVersion'", AppCompatTextView.class);
    target.tvVersionDes = Utils.findRequiredViewAsType(source, R.id.tvVersionDes, "field 'tvVersionDes'", AppCompatTextView.class);
    target.btnUpdate = Utils.findRequiredViewAsType(source, R.id.btnUpdate, "field 'btnUpdate'", RoundTextView.class);
    target.ivCircleRed = Utils.findRequiredView(source, R.id.ivCircleRed, "field 'ivCircleRed'");
  }

  @Override
  public void unbind() {
    AboutFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewHelp = null;
    target.mViewPrivacy = null;
    target.viewAppVersion = null;
    target.tvVersion = null;
    target.tvVersionDes = null;
    target.btnUpdate = null;
    target.ivCircleRed = null;

    super.unbind();
  }
}
