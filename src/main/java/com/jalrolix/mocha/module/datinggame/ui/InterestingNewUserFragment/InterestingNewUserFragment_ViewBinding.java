/*
 * Binds the interest fragment's button, back image and recycler view to its fields by view id, and
 * clears them again on unbind.
 */
package com.jalrolix.mocha.module.datinggame.ui.InterestingNewUserFragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class InterestingNewUserFragment_ViewBinding implements Unbinder {
  private InterestingNewUserFragment target;

  @UiThread
  public InterestingNewUserFragment_ViewBinding(InterestingNewUserFragment target, View source) {
    this.target = target;

    // Each lookup is required and typed, so a missing id or a view of the wrong class fails here
    // instead of leaving a null field.
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", ImageView.class);
    target.rcvInterest = Utils.findRequiredViewAsType(source, R.id.rcvInterest, "field 'rcvInterest'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InterestingNewUserFragment target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNext = null;
    target.imgBack = null;
    target.rcvInterest = null;
  }
}
