/*
 * Binds the views of an inflated layout to the view fields of an AnswerAndQuestionFragment, and
 * later clears them. The constructor looks up each view by id under the given root and casts it to
 * the field's type. unbind sets the same fields back to null, so the fragment keeps no view
 * references after it. The constructor has to run first, and unbind can succeed only once per
 * binding.
 */
package com.jalrolix.mocha.module.datinggame.ui.questionanswer;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class AnswerAndQuestionFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; set to null by unbind, which is how a second unbind call
   * is detected.
   */
  private AnswerAndQuestionFragment target;

  @UiThread
  public AnswerAndQuestionFragment_ViewBinding(AnswerAndQuestionFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has the wrong type, and the
    // message carries the quoted field description. A layout without any one of these views
    // therefore fails at bind time, not at first use.
    target.recyclerView =
        Utils.findRequiredViewAsType(source, R.id.rcvAnswer, "field 'recyclerView'", RecyclerView.class);
    target.txtNumberQuestion =
        Utils.findRequiredViewAsType(
            source, R.id.txtNumberQuestion, "field 'txtNumberQuestion'", TextView.class);
    target.txtTimer = Utils.findRequiredViewAsType(source, R.id.txtTimer, "field 'txtTimer'", TextView.class);
    target.txtQuestion =
        Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
    target.txtPercent =
        Utils.findRequiredViewAsType(source, R.id.txtPercent, "field 'txtPercent'", TextView.class);
    target.btnContinue =
        Utils.findRequiredViewAsType(source, R.id.btnContinue, "field 'btnContinue'", Button.class);
    target.imgCupic =
        Utils.findRequiredViewAsType(source, R.id.imgCupic, "field 'imgCupic'", ImageView.class);
    target.imgYou = Utils.findRequiredViewAsType(source, R.id.imgYou, "field 'imgYou'", ImageView.class);
    target.imgMatcher =
        Utils.findRequiredViewAsType(source, R.id.imgMatcher, "field 'imgMatcher'", ImageView.class);
    target.questionBackGround =
        Utils.findRequiredViewAsType(
            source, R.id.questionBackGround, "field 'questionBackGround'", ConstraintLayout.class);
    target.screenLoading =
        Utils.findRequiredViewAsType(
            source, R.id.screenLoading, "field 'screenLoading'", ConstraintLayout.class);
    target.imgBackQuestion =
        Utils.findRequiredViewAsType(
            source, R.id.imgBackQuestion, "field 'imgBackQuestion'", ImageView.class);
    // The field name and the id differ here: progressBar is bound from the loadingData id.
    target.progressBar =
        Utils.findRequiredViewAsType(source, R.id.loadingData, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerAndQuestionFragment target = this.target;
    // A second unbind, or an unbind after the binding was cleared, fails at once instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the guard above trips on any
    // later call.
    this.target = null;

    target.recyclerView = null;
    target.txtNumberQuestion = null;
    target.txtTimer = null;
    target.txtQuestion = null;
    target.txtPercent = null;
    target.btnContinue = null;
    target.imgCupic = null;
    target.imgYou = null;
    target.imgMatcher = null;
    target.questionBackGround = null;
    target.screenLoading = null;
    target.imgBackQuestion = null;
    target.progressBar = null;
  }
}
