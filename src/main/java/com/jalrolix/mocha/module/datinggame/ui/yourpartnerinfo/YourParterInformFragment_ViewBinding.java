/*
 * Binds the views of a fragment's layout to the fragment's fields and clears them again, following
 * ButterKnife's Unbinder contract. The constructor looks up each view by id under the given root
 * and stores it on the target. unbind then drops the target reference and nulls every field it
 * set, so the fragment no longer holds those views. The constructor must run before unbind, and
 * unbind may succeed only once.
 */
package com.jalrolix.mocha.module.datinggame.ui.yourpartnerinfo;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.arindicatorview.ARIndicatorView;
import com.vtg.app.mynatcom.R;

public class YourParterInformFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields were filled; unbind sets it to null so that a repeated call can be
   * detected.
   */
  private YourParterInformFragment target;

  @UiThread
  public YourParterInformFragment_ViewBinding(YourParterInformFragment target, View source) {
    this.target = target;

    // Each lookup searches below source for the id and casts the view to the given class. A
    // missing view or a wrong type fails here with the quoted field name in the message, so the
    // layout and the field must be changed together.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtDistance = Utils.findRequiredViewAsType(source, R.id.txtDistance, "field 'txtDistance'", TextView.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txtAddress, "field 'txtAddress'", TextView.class);
    target.txtSimilar = Utils.findRequiredViewAsType(source, R.id.txtSimilar, "field 'txtSimilar'", TextView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", ImageView.class);
    target.txtSkip = Utils.findRequiredViewAsType(source, R.id.txtSkip, "field 'txtSkip'", TextView.class);
    // The field name and the layout id differ here, so renaming either side means updating this
    // line.
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator_top, "field 'indicator'", ARIndicatorView.class);
    target.rcvAvatar = Utils.findRequiredViewAsType(source, R.id.rcvAvatar, "field 'rcvAvatar'", RecyclerView.class);
    target.imgLoad = Utils.findRequiredViewAsType(source, R.id.imgLoad, "field 'imgLoad'", ImageView.class);
    target.rcvInterest = Utils.findRequiredViewAsType(source, R.id.rcvInterest, "field 'rcvInterest'", RecyclerView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.ctInform = Utils.findRequiredViewAsType(source, R.id.ctInform, "field 'ctInform'", ConstraintLayout.class);
    target.ctLoading = Utils.findRequiredViewAsType(source, R.id.ctLoading, "field 'ctLoading'", ConstraintLayout.class);
    target.lnStartQuiz = Utils.findRequiredViewAsType(source, R.id.lnStartQuiz, "field 'lnStartQuiz'", LinearLayout.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.btnAccept, "field 'btnAccept'", Button.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtGender = Utils.findRequiredViewAsType(source, R.id.txtGender, "field 'txtGender'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YourParterInformFragment target = this.target;
    // A second unbind call fails here instead of nulling fields on a fragment that may since have
    // bound new views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.txtDistance = null;
    target.txtAddress = null;
    target.txtSimilar = null;
    target.imgBack = null;
    target.txtSkip = null;
    target.indicator = null;
    target.rcvAvatar = null;
    target.imgLoad = null;
    target.rcvInterest = null;
    target.btnNext = null;
    target.ctInform = null;
    target.ctLoading = null;
    target.lnStartQuiz = null;
    target.btnCancel = null;
    target.btnAccept = null;
    target.txtTitle = null;
    target.txtGender = null;
  }
}
