/*
 * Finds fifteen views of the search fragment's layout by id, casts them where a type is given, and
 * stores them in the fragment's fields. unbind nulls the same fields. No listeners are attached
 * here, so unbind only clears references. Every lookup is required: a missing id, or a view that
 * is not of the requested class, makes construction fail with a message that names the field.
 */
package com.jalrolix.mocha.module.search.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class SearchFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind call finds it null and throws instead of clearing the
   * fields again.
   */
  private SearchFragment target;

  @UiThread
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    // recyclerView and rvRecent use different ids, so the result list and the recent list are
    // separate RecyclerViews in the layout.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // progressEmpty, viewEmpty and progressLoading are kept as plain View, so any widget type may
    // back these ids.
    target.progressEmpty = Utils.findRequiredView(source, R.id.empty_progress, "field 'progressEmpty'");
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'tvEmpty'", TextView.class);
    target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", TextView.class);
    target.llEmptyLayout = Utils.findRequiredViewAsType(source, R.id.llEmptyLayout, "field 'llEmptyLayout'", LinearLayout.class);
    target.rvRecent = Utils.findRequiredViewAsType(source, R.id.rvRecent, "field 'rvRecent'", RecyclerView.class);
    target.llRecent = Utils.findRequiredViewAsType(source, R.id.llRecent, "field 'llRecent'", LinearLayout.class);
    target.icEmpty = Utils.findRequiredViewAsType(source, R.id.icEmpty, "field 'icEmpty'", ImageView.class);
    target.tvEmptyRetry1 = Utils.findRequiredViewAsType(source, R.id.empty_retry_text1, "field 'tvEmptyRetry1'", TextView.class);
    target.tvEmptyRetry2 = Utils.findRequiredViewAsType(source, R.id.empty_retry_text2, "field 'tvEmptyRetry2'", TextView.class);
    // The retry button is looked up as ImageView, so the layout must declare it as ImageView or a
    // subclass of it, or the lookup fails.
    target.btnEmptyRetry = Utils.findRequiredViewAsType(source, R.id.empty_retry_button, "field 'btnEmptyRetry'", ImageView.class);
    target.viewEmpty = Utils.findRequiredView(source, R.id.empty_layout, "field 'viewEmpty'");
    target.progressLoading = Utils.findRequiredView(source, R.id.progress_loading, "field 'progressLoading'");
    target.tvResultCount = Utils.findRequiredViewAsType(source, R.id.tvResultCount, "field 'tvResultCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // Guards against a second call after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor set, so the fragment keeps no references to its destroyed
    // views.
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.progressEmpty = null;
    target.tvEmpty = null;
    target.tvEmptyTitle = null;
    target.llEmptyLayout = null;
    target.rvRecent = null;
    target.llRecent = null;
    target.icEmpty = null;
    target.tvEmptyRetry1 = null;
    target.tvEmptyRetry2 = null;
    target.btnEmptyRetry = null;
    target.viewEmpty = null;
    target.progressLoading = null;
    target.tvResultCount = null;
  }
}
