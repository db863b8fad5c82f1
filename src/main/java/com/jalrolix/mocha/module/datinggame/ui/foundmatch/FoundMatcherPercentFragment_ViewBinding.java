/*
 * Connects FoundMatcherPercentFragment to its layout. The constructor finds each of the fourteen
 * @BindView fields by id in the source view and assigns it directly, and unbind sets them all back
 * to null. This class sits in the same package as the fragment and writes those fields directly,
 * so the fragment cannot make them private.
 */
package com.jalrolix.mocha.module.datinggame.ui.foundmatch;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

import io.feeeei.circleseekbar.CircleSeekBar;

public class FoundMatcherPercentFragment_ViewBinding implements Unbinder {
  private FoundMatcherPercentFragment target;

  /**
   * Each findRequiredViewAsType call fails if the id is absent from the inflated layout or the
   * view is not of the stated class, and the quoted field name labels the failure. A layout change
   * that drops or retypes one of these ids therefore breaks binding at once.
   */
  @UiThread
  public FoundMatcherPercentFragment_ViewBinding(FoundMatcherPercentFragment target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.imgYou = Utils.findRequiredViewAsType(source, R.id.imgYou, "field 'imgYou'", ImageView.class);
    target.imgMatcher = Utils.findRequiredViewAsType(source, R.id.imgMatcher, "field 'imgMatcher'", ImageView.class);
    target.imgIconGift = Utils.findRequiredViewAsType(source, R.id.imgIconGift, "field 'imgIconGift'", ImageView.class);
    target.txtTitleGift = Utils.findRequiredViewAsType(source, R.id.txtTitleGift, "field 'txtTitleGift'", TextView.class);
    target.txtDateGift = Utils.findRequiredViewAsType(source, R.id.txtDateGift, "field 'txtDateGift'", TextView.class);
    target.lnCongratulation = Utils.findRequiredViewAsType(source, R.id.lnCongratulation, "field 'lnCongratulation'", LinearLayout.class);
    target.btnSendMessage = Utils.findRequiredViewAsType(source, R.id.btnSendMessage, "field 'btnSendMessage'", Button.class);
    target.txtBackHome = Utils.findRequiredViewAsType(source, R.id.txtBackHome, "field 'txtBackHome'", TextView.class);
    target.txtOnlyGift = Utils.findRequiredViewAsType(source, R.id.txtOnlyGift, "field 'txtOnlyGift'", TextView.class);
    target.seekbarPercent = Utils.findRequiredViewAsType(source, R.id.seekbarPercent, "field 'seekbarPercent'", CircleSeekBar.class);
    target.lnButtonSend = Utils.findRequiredViewAsType(source, R.id.lnButtonSend, "field 'lnButtonSend'", LinearLayout.class);
    target.txtPercent = Utils.findRequiredViewAsType(source, R.id.txtPercent, "field 'txtPercent'", TextView.class);
    target.ctBackGround = Utils.findRequiredViewAsType(source, R.id.ctBackGround, "field 'ctBackGround'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoundMatcherPercentFragment target = this.target;
    // Clearing target first makes a second unbind throw IllegalStateException. After unbind every
    // view field of the fragment is null, so code that touches them afterwards throws
    // NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.imgYou = null;
    target.imgMatcher = null;
    target.imgIconGift = null;
    target.txtTitleGift = null;
    target.txtDateGift = null;
    target.lnCongratulation = null;
    target.btnSendMessage = null;
    target.txtBackHome = null;
    target.txtOnlyGift = null;
    target.seekbarPercent = null;
    target.lnButtonSend = null;
    target.txtPercent = null;
    target.ctBackGround = null;
  }
}
