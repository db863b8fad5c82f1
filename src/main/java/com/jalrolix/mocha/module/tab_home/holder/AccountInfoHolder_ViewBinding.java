/*
 * Looks up an AccountInfoHolder's views by resource id under a root view and stores them in the
 * holder's fields, and clears those same fields on unbind. Each binding object serves one holder,
 * and unbind may run once.
 */
package com.jalrolix.mocha.module.tab_home.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class AccountInfoHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; null afterwards marks the bindings as cleared.
   */
  private AccountInfoHolder target;

  @UiThread
  public AccountInfoHolder_ViewBinding(AccountInfoHolder target, View source) {
    this.target = target;

    // Optional lookups leave the field null when source has no view with that id.
    target.tvPhone = Utils.findOptionalViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvPackageName = Utils.findOptionalViewAsType(source, R.id.tv_pack_name, "field 'tvPackageName'", TextView.class);
    target.tvMainAcc = Utils.findOptionalViewAsType(source, R.id.tv_main_acc, "field 'tvMainAcc'", TextView.class);
    target.tvProAcc = Utils.findOptionalViewAsType(source, R.id.tv_pro_acc, "field 'tvProAcc'", TextView.class);
    target.tvDataVolume = Utils.findOptionalViewAsType(source, R.id.tv_data_volume, "field 'tvDataVolume'", TextView.class);
    target.layoutTitle = Utils.findOptionalViewAsType(source, R.id.layout_title, "field 'layoutTitle'", RelativeLayout.class);
    target.viewInfo = Utils.findOptionalViewAsType(source, R.id.view_info, "field 'viewInfo'", LinearLayout.class);
    // This lookup is required, so binding throws IllegalStateException when the layout lacks
    // tv_basic_acc.
    target.tvBasicInfo = Utils.findRequiredViewAsType(source, R.id.tv_basic_acc, "field 'tvBasicInfo'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountInfoHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the views of the unbound layout.
    target.tvPhone = null;
    target.tvPackageName = null;
    target.tvMainAcc = null;
    target.tvProAcc = null;
    target.tvDataVolume = null;
    target.layoutTitle = null;
    target.viewInfo = null;
    target.tvBasicInfo = null;
  }
}
