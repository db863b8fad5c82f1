/*
 * Links a SearchMembersFragment to its layout. The constructor looks up and casts each field's
 * view by id, and routes clicks on the back and clear icons to the fragment's onClick through a
 * debouncing listener. It keeps those two views so that unbind can remove their click listeners
 * after nulling every field. Binding and unbinding happen once per instance.
 */
package com.jalrolix.mocha.module.chat.setting.member;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class SearchMembersFragment_ViewBinding implements Unbinder {
  private SearchMembersFragment target;

  /**
   * Kept only so that unbind can detach the click listeners set here; the fragment fields are
   * already null at that point.
   */
  private View ivBackView2;

  private View ivClearView2;

  @UiThread
  public SearchMembersFragment_ViewBinding(final SearchMembersFragment target, View source) {
    this.target = target;

    View view;
    // The view is fetched once, stored as the typed field and given a click listener. A missing id
    // or a wrong type throws an exception naming the field and the method.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", AppCompatImageView.class);
    ivBackView2 = view;
    // The debouncing wrapper ignores repeat clicks that arrive in quick succession before passing
    // the click to the fragment's onClick, which tells the two icons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The search box, list, refresh layout and empty-state views need no listeners, so only the
    // typed field is stored for each.
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onClick'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", AppCompatImageView.class);
    ivClearView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutToolbar = Utils.findRequiredViewAsType(source, R.id.layout_toolbar, "field 'layoutToolbar'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.layoutEmpty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'layoutEmpty'", LinearLayout.class);
    target.txtEmptyTitle = Utils.findRequiredViewAsType(source, R.id.txt_empty_title, "field 'txtEmptyTitle'", AppCompatTextView.class);
    target.txtEmptyMess = Utils.findRequiredViewAsType(source, R.id.txt_empty_mess, "field 'txtEmptyMess'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMembersFragment target = this.target;
    // Calling unbind twice throws here, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.edtSearch = null;
    target.ivClear = null;
    target.layoutToolbar = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.layoutEmpty = null;
    target.txtEmptyTitle = null;
    target.txtEmptyMess = null;

    // Detaching the listeners stops these views from holding a reference back to the fragment
    // after unbind.
    ivBackView2.setOnClickListener(null);
    ivBackView2 = null;
    ivClearView2.setOnClickListener(null);
    ivClearView2 = null;
  }
}
