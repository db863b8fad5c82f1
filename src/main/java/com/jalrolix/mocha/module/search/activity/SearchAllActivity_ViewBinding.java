/*
 * Finds the search activity's views by id inside the given root and stores them in its fields, and
 * routes clicks on the back and clear buttons to onClickView. unbind reverses this by nulling
 * those fields and removing both click listeners. The two button views are also kept in this
 * object, so their listeners can still be removed after the target's fields are cleared. unbind
 * may run only once: a second call throws.
 */
package com.jalrolix.mocha.module.search.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.vtg.app.mynatcom.R;

public class SearchAllActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected and rejected.
   */
  private SearchAllActivity target;

  /**
   * Kept apart from target.btnBack so unbind can still reach the button after nulling the
   * activity's fields.
   */
  private View backButtonView;

  private View clearButtonView;

  @UiThread
  public SearchAllActivity_ViewBinding(final SearchAllActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at once if the id is absent from the layout, and the failure
    // message names the field.
    target.viewResult = Utils.findRequiredView(source, R.id.layout_result, "field 'viewResult'");
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.editSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'editSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_back, "field 'btnBack' and method 'onClickView'");
    target.btnBack = view;
    backButtonView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so one tap calls onClickView only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_clear, "field 'btnClear' and method 'onClickView'");
    target.btnClear = view;
    clearButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.viewNoHistory = Utils.findRequiredView(source, R.id.layout_no_history_search, "field 'viewNoHistory'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAllActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewResult = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.editSearch = null;
    target.btnBack = null;
    target.btnClear = null;
    target.recyclerView = null;
    target.viewNoHistory = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer hold the activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    clearButtonView.setOnClickListener(null);
    clearButtonView = null;
  }
}
