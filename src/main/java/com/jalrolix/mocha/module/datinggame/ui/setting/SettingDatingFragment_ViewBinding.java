/*
 * Butter Knife binding that fills the fragment's ten annotated view fields from a root view and
 * clears them again. The constructor looks up each id and casts the view to the field's type.
 * findRequiredViewAsType throws if a view is missing or has a different type, naming the field in
 * the message. unbind nulls every field and can run only once.
 */
package com.jalrolix.mocha.module.datinggame.ui.setting;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrolix.mocha.ui.RangeSeekBar;
import com.vtg.app.mynatcom.R;

public class SettingDatingFragment_ViewBinding implements Unbinder {
  private SettingDatingFragment target;

  @UiThread
  public SettingDatingFragment_ViewBinding(SettingDatingFragment target, View source) {
    this.target = target;

    // Each id matches the field's @BindView annotation; R.id.txtAgeRange fills the field txtAge.
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.txtGender = Utils.findRequiredViewAsType(source, R.id.txtGender, "field 'txtGender'", TextView.class);
    target.lnInterest = Utils.findRequiredViewAsType(source, R.id.lnInterest, "field 'lnInterest'", TextView.class);
    target.lnPhoto = Utils.findRequiredViewAsType(source, R.id.lnPhoto, "field 'lnPhoto'", TextView.class);
    target.txtNowDistance = Utils.findRequiredViewAsType(source, R.id.txtNowDistance, "field 'txtNowDistance'", TextView.class);
    target.txtAge = Utils.findRequiredViewAsType(source, R.id.txtAgeRange, "field 'txtAge'", TextView.class);
    target.sbDistance = Utils.findRequiredViewAsType(source, R.id.sbDistance, "field 'sbDistance'", SeekBar.class);
    target.sbAge = Utils.findRequiredViewAsType(source, R.id.sbAge, "field 'sbAge'", RangeSeekBar.class);
    target.swBackground = Utils.findRequiredViewAsType(source, R.id.swBackground, "field 'swBackground'", SwitchCompat.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingDatingFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so the binder keeps no reference to the
    // fragment afterwards.
    this.target = null;

    target.btnNext = null;
    target.txtGender = null;
    target.lnInterest = null;
    target.lnPhoto = null;
    target.txtNowDistance = null;
    target.txtAge = null;
    target.sbDistance = null;
    target.sbAge = null;
    target.swBackground = null;
    target.imgBack = null;
  }
}
