/*
 * Fills the four view fields of a DialogPostConfide from an inflated view tree and empties them
 * again on unbind.
 */
package com.jalrolix.mocha.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.vtg.app.mynatcom.R;

/** The views of the confide suggestion dialog, as ButterKnife binds them. */
public class DialogPostConfide_ViewBinding implements Unbinder {
  private DialogPostConfide target;

  @UiThread
  public DialogPostConfide_ViewBinding(DialogPostConfide target, View source) {
    this.target = target;
    // Each lookup fails with an exception naming the field if the id is missing from the tree or
    // the view is not of the given class.
    target.tvTitleToolbar = Utils.findRequiredViewAsType(source, R.id.txtTitleToolbar, "field 'tvTitleToolbar'", AppCompatTextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", AppCompatTextView.class);
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", RoundTextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogPostConfide target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared first, so a second unbind throws instead of running again; the fields are
    // then set to null so the dialog no longer refers to the views.
    this.target = null;

    target.tvTitleToolbar = null;
    target.tvCancel = null;
    target.btnDone = null;
    target.mRecyclerView = null;
  }
}
