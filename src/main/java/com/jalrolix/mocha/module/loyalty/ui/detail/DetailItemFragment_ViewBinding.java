/*
 * Looks up DetailItemFragment's six view fields in the inflated layout and routes clicks on
 * img_back to its onClick, then undoes both on unbind. Every lookup throws if its id is missing or
 * the view has the wrong type.
 */
package com.jalrolix.mocha.module.loyalty.ui.detail;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class DetailItemFragment_ViewBinding implements Unbinder {
  private DetailItemFragment target;

  /**
   * Kept so unbind can detach the click listener it set; the fragment itself holds no field for
   * this view.
   */
  private View imgBackView;

  @UiThread
  public DetailItemFragment_ViewBinding(final DetailItemFragment target, View source) {
    this.target = target;

    View view;
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.tvNumPoint = Utils.findRequiredViewAsType(source, R.id.num_point_in_gift, "field 'tvNumPoint'", TextView.class);
    target.tvTitleNameDetail = Utils.findRequiredViewAsType(source, R.id.tv_title_name_detail, "field 'tvTitleNameDetail'", TextView.class);
    target.imgImage = Utils.findRequiredViewAsType(source, R.id.img_image_in_detail, "field 'imgImage'", ImageView.class);
    target.btnRedeemOnDetail = Utils.findRequiredViewAsType(source, R.id.btn_redeem_on_detail, "field 'btnRedeemOnDetail'", Button.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    imgBackView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the reset posted by the
    // previous one has run, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailItemFragment target = this.target;
    // A second unbind throws, since target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDescription = null;
    target.tvContent = null;
    target.tvNumPoint = null;
    target.tvTitleNameDetail = null;
    target.imgImage = null;
    target.btnRedeemOnDetail = null;

    // Removing the listener drops the still-live view's reference to the fragment.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
