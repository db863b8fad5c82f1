/*
 * Connects SCDataPlusFragment's annotated view fields to the views of an inflated layout and later
 * releases them. The constructor looks up each id in the source view, throws if a view is missing
 * or has the wrong type, and stores the view in the fragment's field. For the five clickable views
 * it also attaches a listener that forwards to the fragment's onClick. unbind may run only once:
 * it sets every field to null, removes the click listeners, and throws on a second call.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.vtg.app.mynatcom.R;

public class SCDataPlusFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, and the null check there turns a second call into an
   * IllegalStateException.
   */
  private SCDataPlusFragment target;

  /**
   * The clickable views are kept here so unbind can still remove their listeners after the
   * fragment's fields are cleared.
   */
  private View btnBackView;

  private View imageView3View;

  private View imageView4View;

  private View txtDataPackageNameView;

  private View btnConfirmView;

  @UiThread
  public SCDataPlusFragment_ViewBinding(final SCDataPlusFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a missing view produces an error
    // that says which binding failed.
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", AppCompatImageView.class);
    btnBackView = view;
    // DebouncingOnClickListener drops a click that follows another one too closely, so rapid
    // repeated taps don't each reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Views without a click handler are looked up and cast in a single step, and nothing is kept
    // for unbind.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);

    target.layoutBack = Utils.findRequiredViewAsType(source, R.id.layout_back, "field 'layoutBack'", RelativeLayout.class);

    view = Utils.findRequiredView(source, R.id.imageView3, "field 'imageView3' and method 'onClick'");
    target.imageView3 = Utils.castView(view, R.id.imageView3, "field 'imageView3'", ImageView.class);
    imageView3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });

    view = Utils.findRequiredView(source, R.id.imageView4, "field 'imageView4' and method 'onClick'");
    target.imageView4 = Utils.castView(view, R.id.imageView4, "field 'imageView4'", ImageView.class);
    imageView4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });

    view = Utils.findRequiredView(source, R.id.txt_data_package_name, "field 'txtDataPackageName' and method 'onClick'");
    target.txtDataPackageName = Utils.castView(view, R.id.txt_data_package_name, "field 'txtDataPackageName'", TextView.class);
    txtDataPackageNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });

    target.txtAmountTitle = Utils.findRequiredViewAsType(source, R.id.txt_amount_title, "field 'txtAmountTitle'", AppCompatTextView.class);

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);

    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", AppCompatTextView.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });

    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);

    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingViewSC.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SCDataPlusFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.tvTitle = null;
    target.layoutBack = null;
    target.imageView3 = null;
    target.imageView4 = null;
    target.txtDataPackageName = null;
    target.txtAmountTitle = null;
    target.recyclerView = null;
    target.btnConfirm = null;
    target.refresh = null;
    target.loadingView = null;

    // Removing the listeners stops a late click from calling onClick on a fragment whose view
    // fields are already null.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    imageView3View.setOnClickListener(null);
    imageView3View = null;
    imageView4View.setOnClickListener(null);
    imageView4View = null;
    txtDataPackageNameView.setOnClickListener(null);
    txtDataPackageNameView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
