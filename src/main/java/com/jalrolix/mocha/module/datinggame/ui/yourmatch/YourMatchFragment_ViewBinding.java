/*
 * Connects YourMatchFragment's two view fields to views in an inflated layout and clears them
 * again. The constructor looks up each id and casts the view to the field's type, requiring it to
 * be present. unbind nulls both fields and the stored target, so calling it a second time throws
 * IllegalStateException.
 */
package com.jalrolix.mocha.module.datinggame.ui.yourmatch;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class YourMatchFragment_ViewBinding implements Unbinder {
  private YourMatchFragment target;

  @UiThread
  public YourMatchFragment_ViewBinding(YourMatchFragment target, View source) {
    this.target = target;

    target.llContentNotFound = Utils.findRequiredViewAsType(source, R.id.ll_content_not_found, "field 'llContentNotFound'", LinearLayout.class);
    target.rcvYourMatch = Utils.findRequiredViewAsType(source, R.id.rcvYourMatch, "field 'rcvYourMatch'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YourMatchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContentNotFound = null;
    target.rcvYourMatch = null;
  }
}
