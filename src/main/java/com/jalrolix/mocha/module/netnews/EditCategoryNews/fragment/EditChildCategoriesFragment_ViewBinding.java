/*
 * Connects the fragment's annotated fields and click handlers to its layout views using Butter
 * Knife helpers. The constructor looks up each required view by id, fails if one is missing,
 * stores it in the fragment, and wires the back and info buttons to onBackClick and onClickInfo
 * through debouncing listeners that ignore rapid repeat clicks. unbind undoes all of this and may
 * run only once.
 */
package com.jalrolix.mocha.module.netnews.EditCategoryNews.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrolix.mocha.module.keeng.base.BaseFragment_ViewBinding;
import com.jalrolix.mocha.v5.widget.SwitchButton;
import com.vtg.app.mynatcom.R;

public class EditChildCategoriesFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Cleared by unbind, so a null target means the bindings are already gone.
   */
  private EditChildCategoriesFragment target;

  /**
   * Kept so unbind can detach its listener after the fragment's fields are cleared.
   */
  private View btnBackView;

  private View ivInfoView;

  @UiThread
  public EditChildCategoriesFragment_ViewBinding(EditChildCategoriesFragment target, View source) {
    super(target, source);
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.scLocation = Utils.findRequiredViewAsType(source, R.id.sc_location_new, "field 'scLocation'", SwitchButton.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onBackClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_info, "method 'onClickInfo'");
    ivInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickInfo();
      }
    });
  }

  @Override
  public void unbind() {
    EditChildCategoriesFragment target = this.target;
    // A second call to unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.tvTitle = null;
    target.scLocation = null;

    // Removing the listeners drops the references they hold to the fragment, and then the parent
    // binding is released too.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    ivInfoView.setOnClickListener(null);
    ivInfoView = null;

    super.unbind();
  }
}
