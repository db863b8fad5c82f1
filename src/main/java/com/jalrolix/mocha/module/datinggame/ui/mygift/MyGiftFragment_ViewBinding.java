/*
 * Binds MyGiftFragment's two annotated views from the inflated layout and clears them again on
 * unbind. findRequiredViewAsType uses the field description in its error when a view is missing or
 * of the wrong type.
 */
package com.jalrolix.mocha.module.datinggame.ui.mygift;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class MyGiftFragment_ViewBinding implements Unbinder {
  private MyGiftFragment target;

  @UiThread
  public MyGiftFragment_ViewBinding(MyGiftFragment target, View source) {
    this.target = target;

    target.llContentNotFound = Utils.findRequiredViewAsType(source, R.id.ll_content_not_found, "field 'llContentNotFound'", LinearLayout.class);
    target.rvMyGift = Utils.findRequiredViewAsType(source, R.id.rv_my_gift, "field 'rvMyGift'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGiftFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContentNotFound = null;
    target.rvMyGift = null;
  }
}
