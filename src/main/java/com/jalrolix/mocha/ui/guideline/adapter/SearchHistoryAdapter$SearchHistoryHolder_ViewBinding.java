/*
 * Fills a SearchHistoryHolder's tvTitle and imgDelete fields by id from the row view and nulls
 * both on unbind. Each lookup throws if its id is absent or if the view is not of the expected
 * AppCompat type.
 */
package com.jalrolix.mocha.ui.guideline.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class SearchHistoryAdapter$SearchHistoryHolder_ViewBinding implements Unbinder {
  private SearchHistoryAdapter.SearchHistoryHolder target;

  @UiThread
  public SearchHistoryAdapter$SearchHistoryHolder_ViewBinding(
      SearchHistoryAdapter.SearchHistoryHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.imgDelete, "field 'imgDelete'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchHistoryAdapter.SearchHistoryHolder target = this.target;
    // Guards against unbinding twice: target is set to null below, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.imgDelete = null;
  }
}
