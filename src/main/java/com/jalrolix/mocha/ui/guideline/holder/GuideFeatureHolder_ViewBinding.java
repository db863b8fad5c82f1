/*
 * Assigns a GuideFeatureHolder's title text view and nested RecyclerView by id from the row view.
 * It throws if either id is missing or a view has another type, and nulls both fields on unbind.
 */
package com.jalrolix.mocha.ui.guideline.holder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class GuideFeatureHolder_ViewBinding implements Unbinder {
  private GuideFeatureHolder target;

  @UiThread
  public GuideFeatureHolder_ViewBinding(GuideFeatureHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideFeatureHolder target = this.target;
    // target is set to null on the first unbind, so a second call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.recyclerView = null;
  }
}
