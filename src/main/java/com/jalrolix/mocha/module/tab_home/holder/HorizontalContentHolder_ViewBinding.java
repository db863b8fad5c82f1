/*
 * Connects HorizontalContentHolder's recyclerView field to the view with id recycler_view, and
 * clears it again on unbind.
 */
package com.jalrolix.mocha.module.tab_home.holder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

/**
 * Binding for HorizontalContentHolder, as ButterKnife generates it: recycler_view is optional.
 */
public class HorizontalContentHolder_ViewBinding implements Unbinder {
  private HorizontalContentHolder target;

  @UiThread
  public HorizontalContentHolder_ViewBinding(HorizontalContentHolder target, View source) {
    this.target = target;

    // This lookup is optional: if the layout has no recycler_view, the field is set to null
    // instead of failing.
    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HorizontalContentHolder target = this.target;
    // unbind may run only once per binding; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
