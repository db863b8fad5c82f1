/*
 * Looks up a BoxContentHolder's title, list, more button and two ad containers under a root view,
 * and clears them on unbind. Every lookup is optional, so a field stays null when the layout lacks
 * that id. The holder null-checks the title, the list's adapter and the native ad container before
 * use.
 */
package com.jalrolix.mocha.module.tab_home.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;
import com.vtm.adslib.template.TemplateView;

public class BoxContentHolder_ViewBinding implements Unbinder {
  private BoxContentHolder target;

  @UiThread
  public BoxContentHolder_ViewBinding(BoxContentHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.btnMore = Utils.findOptionalViewAsType(source, R.id.button_more, "field 'btnMore'", TextView.class);
    target.layout_ads = Utils.findOptionalViewAsType(source, R.id.layout_ads, "field 'layout_ads'", FrameLayout.class);
    target.layout_ads_native = Utils.findOptionalViewAsType(source, R.id.adContainer, "field 'layout_ads_native'", TemplateView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoxContentHolder target = this.target;
    // unbind runs once per binding object; a repeat call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the holder's hold on the views.
    target.tvTitle = null;
    target.recyclerView = null;
    target.btnMore = null;
    target.layout_ads = null;
    target.layout_ads_native = null;
  }
}
