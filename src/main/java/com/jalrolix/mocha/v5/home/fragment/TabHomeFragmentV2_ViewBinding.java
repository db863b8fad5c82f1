/*
 * Binds TabHomeFragmentV2's view fields from the root view by id and sends taps on the
 * close-dating view to the fragment's OnClickCloseDating. Optional lookups leave a field null when
 * the id is absent, while required lookups throw. unbind nulls every field, removes the click
 * listener and may run only once. A second call throws.
 */
package com.jalrolix.mocha.v5.home.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrolix.mocha.ui.LoadingView;
import com.jalrolix.mocha.ui.NestedScrollingView;
import com.vtg.app.mynatcom.R;

public class TabHomeFragmentV2_ViewBinding implements Unbinder {
  private TabHomeFragmentV2 target;

  /**
   * Kept so unbind can detach the listener after the target's field has been cleared.
   */
  private View viewCloseDating;

  @UiThread
  public TabHomeFragmentV2_ViewBinding(final TabHomeFragmentV2 target, View source) {
    this.target = target;

    View view;
    target.btnMenu = Utils.findOptionalViewAsType(source, R.id.iv_menu, "field 'btnMenu'", AppCompatImageView.class);
    // A plain lookup with no type check, which yields null if the id is missing.
    target.viewSearch = source.findViewById(R.id.iv_search);
    target.ivNotify = Utils.findOptionalViewAsType(source, R.id.iv_notify, "field 'ivNotify'", AppCompatImageView.class);
    target.tvHintSearch = Utils.findOptionalViewAsType(source, R.id.tv_hint_search, "field 'tvHintSearch'", TextView.class);
    // From here on the lookups are required. They throw IllegalStateException, naming the field,
    // when the view is absent.
    target.tvContactAvatar = Utils.findRequiredViewAsType(source, R.id.tv_contact_avatar, "field 'tvContactAvatar'", TextView.class);
    target.ivProfileAvatar = Utils.findRequiredViewAsType(source, R.id.iv_profile_avatar, "field 'ivProfileAvatar'", AppCompatImageView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
    target.ivIpcc = Utils.findRequiredViewAsType(source, R.id.iv_ipcc, "field 'ivIpcc'", AppCompatImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", AppCompatTextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollingView.class);
    target.ivDating = Utils.findRequiredViewAsType(source, R.id.ivDating, "field 'ivDating'", ImageView.class);
    target.layoutDatingGame = Utils.findRequiredView(source, R.id.layout_dating_game, "field 'layoutDatingGame'");
    view = Utils.findRequiredView(source, R.id.iv_close_dating, "field 'ivCloseDating' and method 'OnClickCloseDating'");
    target.ivCloseDating = view;
    viewCloseDating = view;
    // The debouncing listener ignores taps repeated in quick succession, so the handler is not run
    // twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickCloseDating();
      }
    });
    target.layoutEventBottom = Utils.findRequiredView(source, R.id.layout_event_bottom, "field 'layoutEventBottom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TabHomeFragmentV2 target = this.target;
    // Guards against a second unbind, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnMenu = null;
    target.viewSearch = null;
    target.ivNotify = null;
    target.tvHintSearch = null;
    target.tvContactAvatar = null;
    target.ivProfileAvatar = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.loadingView = null;
    target.ivIpcc = null;
    target.txtName = null;
    target.mScrollView = null;
    target.ivDating = null;
    target.layoutDatingGame = null;
    target.ivCloseDating = null;
    target.layoutEventBottom = null;

    // Removing the listener drops the anonymous class's reference to the fragment, so the view no
    // longer keeps it alive.
    viewCloseDating.setOnClickListener(null);
    viewCloseDating = null;
  }
}
