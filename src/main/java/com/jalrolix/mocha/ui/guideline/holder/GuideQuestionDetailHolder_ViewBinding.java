/*
 * Assigns a GuideQuestionDetailHolder's title and clickable container by id from the row view and
 * nulls both on unbind. A missing id, or a title view that is not an AppCompatTextView, throws
 * during lookup.
 */
package com.jalrolix.mocha.ui.guideline.holder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class GuideQuestionDetailHolder_ViewBinding implements Unbinder {
  private GuideQuestionDetailHolder target;

  @UiThread
  public GuideQuestionDetailHolder_ViewBinding(GuideQuestionDetailHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    target.viewQuestion = Utils.findRequiredView(source, R.id.viewQuestion, "field 'viewQuestion'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideQuestionDetailHolder target = this.target;
    // After the first unbind, target is null, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.viewQuestion = null;
  }
}
