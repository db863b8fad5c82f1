/*
 * Connects WapHomeFragment's annotated view fields and its click method to the inflated layout.
 * The constructor finds each required view in source by id, casts it to the field's type and
 * assigns it. It also wires ivBack, button_back and button_forward to onViewClicked through
 * debouncing listeners. unbind reverses this by nulling every field and detaching the three
 * listeners. The fragment keeps the result of ButterKnife.bind from onCreateView and calls unbind
 * in onDestroyView.
 */
package com.jalrolix.mocha.fragment.home;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrolix.mocha.ui.SwipyRefresh.SwipyRefreshLayout;
import com.jalrolix.mocha.ui.view.HeaderFrameLayout;
import com.vtg.app.mynatcom.R;

public class WapHomeFragment_ViewBinding implements Unbinder {
  private WapHomeFragment target;

  /**
   * The three views that carry click listeners are kept so unbind can detach those listeners
   * later.
   */
  private View ivBackView;

  private View buttonBackView;

  private View buttonForwardView;

  @UiThread
  public WapHomeFragment_ViewBinding(final WapHomeFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field when the layout lacks the id or the
    // view has a different type, so the layout must contain every bound view.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.webviewSwipyLayout = Utils.findRequiredViewAsType(source, R.id.webview_swipy_layout, "field 'webviewSwipyLayout'", SwipyRefreshLayout.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layoutProgress'", RelativeLayout.class);
    target.rlParent = Utils.findRequiredViewAsType(source, R.id.rlParent, "field 'rlParent'", RelativeLayout.class);
    target.bgHeader = Utils.findRequiredView(source, R.id.bg_header, "field 'bgHeader'");
    target.headerTop = Utils.findRequiredViewAsType(source, R.id.headerTop, "field 'headerTop'", HeaderFrameLayout.class);
    target.statusBarHeight = Utils.findRequiredView(source, R.id.statusBarHeight, "field 'statusBarHeight'");
    // ivBack is both a field and a click source, so its view is found once and then cast and
    // stored.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener ignores rapid repeat taps before passing the click on to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.homeAbTitle = Utils.findRequiredViewAsType(source, R.id.home_ab_title, "field 'homeAbTitle'", TextView.class);
    target.headerController = Utils.findRequiredViewAsType(source, R.id.headerController, "field 'headerController'", LinearLayout.class);
    target.viewDivider = Utils.findRequiredView(source, R.id.viewDivider, "field 'viewDivider'");
    target.radius = Utils.findRequiredView(source, R.id.radius, "field 'radius'");
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    target.rlContentView = Utils.findRequiredViewAsType(source, R.id.rlContentView, "field 'rlContentView'", RelativeLayout.class);
    target.customViewContainer = Utils.findRequiredViewAsType(source, R.id.custom_view_container, "field 'customViewContainer'", FrameLayout.class);
    target.fabBack = Utils.findRequiredViewAsType(source, R.id.fabBack, "field 'fabBack'", ImageView.class);
    target.fabForward = Utils.findRequiredViewAsType(source, R.id.fabForward, "field 'fabForward'", ImageView.class);
    // The back and forward buttons have no fragment field; they are kept here only for listener
    // removal.
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onViewClicked'");
    buttonBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_forward, "method 'onViewClicked'");
    buttonForwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WapHomeFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of silently running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.webviewSwipyLayout = null;
    target.layoutProgress = null;
    target.rlParent = null;
    target.bgHeader = null;
    target.headerTop = null;
    target.statusBarHeight = null;
    target.ivBack = null;
    target.homeAbTitle = null;
    target.headerController = null;
    target.viewDivider = null;
    target.radius = null;
    target.ivLogo = null;
    target.rlContentView = null;
    target.customViewContainer = null;
    target.fabBack = null;
    target.fabForward = null;

    // Removing the listeners stops clicks from reaching a fragment whose views have already been
    // nulled.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    buttonBackView.setOnClickListener(null);
    buttonBackView = null;
    buttonForwardView.setOnClickListener(null);
    buttonForwardView = null;
  }
}
