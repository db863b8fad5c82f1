/*
 * Assigns the optional iv_cover view to a ShareImageOnSocialHolder and clears it again on unbind.
 */
package com.jalrolix.mocha.module.share.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class ShareImageOnSocialHolder_ViewBinding implements Unbinder {
  private ShareImageOnSocialHolder holder;

  @UiThread
  public ShareImageOnSocialHolder_ViewBinding(ShareImageOnSocialHolder holder, View view) {
    this.holder = holder;

    // Optional lookup: gives null rather than throwing when iv_cover is absent, matching the
    // holder's Nullable field.
    holder.ivCover = Utils.findOptionalViewAsType(view, R.id.iv_cover, "field 'ivCover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareImageOnSocialHolder holder = this.holder;
    // A second unbind throws instead of being ignored.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.ivCover = null;
  }
}
