/*
 * Sets SCServiceRecommendationFragment's recycler and loading views from the root view, and clears
 * them on unbind. A missing id or wrong view type throws at bind time.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.vtg.app.mynatcom.R;

public class SCServiceRecommendationFragment_ViewBinding implements Unbinder {
  private SCServiceRecommendationFragment target;

  @UiThread
  public SCServiceRecommendationFragment_ViewBinding(SCServiceRecommendationFragment target,
      View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingViewSC.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SCServiceRecommendationFragment target = this.target;
    // Unbinding twice throws, because the target reference is nulled on the first call before the
    // fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.loadingView = null;
  }
}
