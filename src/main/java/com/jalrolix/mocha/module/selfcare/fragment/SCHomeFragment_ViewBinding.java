/*
 * Connects the views of the self-care home layout to the fields of an SCHomeFragment and routes
 * their clicks into it. The constructor looks up each view by id in the given root and casts it to
 * the field's declared type. For clickable views it also keeps the view here and attaches a
 * debouncing listener that forwards to the fragment. unbind reverses this: it clears every view
 * field set on the fragment and detaches every listener. So the binding must be created after the
 * layout is inflated, and unbound at most once.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rd.PageIndicatorView;
import com.jalrolix.mocha.module.selfcare.widget.EnhancedWrapContentViewPager;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.vtg.app.mynatcom.R;

public class SCHomeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the bindings. unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private SCHomeFragment target;

  /**
   * This and the following View fields keep every view that got a click listener, including those
   * the fragment has no field for, so unbind can detach the listeners. They are non-null from the
   * end of the constructor until unbind.
   */
  private View buttonBackView;

  private View layoutProfileAvatarView;

  private View layoutDataPlusView;

  private View layoutDataPackageView;

  private View layoutIshareView;

  private View layoutGiftToOtherView;

  private View layoutFindShowroomView;

  private View layoutCancelVasView;

  private View fabSupportView;

  private View viewInfoView;

  private View layoutServiceView;

  private View layoutXchangeView;

  private View layoutGiftView;

  private View btnKadoView;

  /**
   * Must run on the main thread, with source being the inflated root that contains every id below.
   * ButterKnife's findRequiredView and castView throw IllegalStateException when an id is absent
   * or the view is not of the expected class, and the quoted description is what that message
   * names. Lookups run in order, so a failure leaves the earlier fields already assigned.
   */
  @UiThread
  public SCHomeFragment_ViewBinding(final SCHomeFragment target, View source) {
    this.target = target;

    View view;
    // Clickable views are first found as a plain View, so the same reference can be cast into the
    // fragment field and also stored here for listener removal.
    view = Utils.findRequiredView(source, R.id.button_back, "field 'buttonBack' and method 'onClick'");
    target.buttonBack = Utils.castView(view, R.id.button_back, "field 'buttonBack'", AppCompatImageView.class);
    buttonBackView = view;
    // DebouncingOnClickListener drops a tap that arrives before the main thread has re-enabled it
    // after the previous tap, and that state is shared across all such listeners, so a quick
    // double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every shared handler passes the clicked view, so the fragment's onClick must tell the
        // views apart by id.
        target.onClick(v);
      }
    });
    target.logoNatcom = Utils.findRequiredViewAsType(source, R.id.logo_natcom, "field 'logoNatcom'", ImageView.class);
    target.imvAvatar = Utils.findRequiredViewAsType(source, R.id.imvAvatar, "field 'imvAvatar'", CircleImageView.class);
    target.tvContactAvatar = Utils.findRequiredViewAsType(source, R.id.tv_contact_avatar, "field 'tvContactAvatar'", AppCompatTextView.class);
    target.tvAvatarDefault = Utils.findRequiredViewAsType(source, R.id.tv_avatar_default, "field 'tvAvatarDefault'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.layout_profile_avatar, "field 'layoutProfileAvatar' and method 'onClick'");
    target.layoutProfileAvatar = Utils.castView(view, R.id.layout_profile_avatar, "field 'layoutProfileAvatar'", RelativeLayout.class);
    layoutProfileAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", AppCompatTextView.class);
    target.txtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.txt_phone_number, "field 'txtPhoneNumber'", AppCompatTextView.class);
    target.layoutAccountContent = Utils.findRequiredViewAsType(source, R.id.layout_account_content, "field 'layoutAccountContent'", RelativeLayout.class);
    target.layoutMyUnitel = Utils.findRequiredViewAsType(source, R.id.layout_my_unitel, "field 'layoutMyUnitel'", RelativeLayout.class);
    // The field name and layout id differ here (tv_phone into txtSim), so renaming either side
    // must keep this pairing.
    target.txtSim = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'txtSim'", TextView.class);
    target.viewDataPrePaid = Utils.findRequiredViewAsType(source, R.id.view_data_pre_paid, "field 'viewDataPrePaid'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_data_plus, "field 'layoutDataPlus' and method 'onClick'");
    target.layoutDataPlus = Utils.castView(view, R.id.layout_data_plus, "field 'layoutDataPlus'", LinearLayout.class);
    layoutDataPlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_data_package, "field 'layoutDataPackage' and method 'onClick'");
    target.layoutDataPackage = Utils.castView(view, R.id.layout_data_package, "field 'layoutDataPackage'", LinearLayout.class);
    layoutDataPackageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_ishare, "field 'layoutIshare' and method 'onClick'");
    target.layoutIshare = Utils.castView(view, R.id.layout_ishare, "field 'layoutIshare'", LinearLayout.class);
    layoutIshareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_gift_to_other, "field 'layoutGiftToOther' and method 'onClick'");
    target.layoutGiftToOther = Utils.castView(view, R.id.layout_gift_to_other, "field 'layoutGiftToOther'", LinearLayout.class);
    layoutGiftToOtherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layoutDataCredit = Utils.findRequiredViewAsType(source, R.id.layout_data_credit, "field 'layoutDataCredit'", LinearLayout.class);
    target.layoutTop = Utils.findRequiredViewAsType(source, R.id.layout_top, "field 'layoutTop'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_find_showroom, "field 'layoutFindShowroom' and method 'onClick'");
    target.layoutFindShowroom = Utils.castView(view, R.id.layout_find_showroom, "field 'layoutFindShowroom'", LinearLayout.class);
    layoutFindShowroomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Unlike the other clickable views, this one calls the no-argument onClickCancelVas instead of
    // the shared onClick.
    view = Utils.findRequiredView(source, R.id.layout_cancel_vas, "field 'layoutCancelVas' and method 'onClickCancelVas'");
    target.layoutCancelVas = Utils.castView(view, R.id.layout_cancel_vas, "field 'layoutCancelVas'", LinearLayout.class);
    layoutCancelVasView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelVas();
      }
    });
    // Bound from the id viewpagerSliding. The field type is the custom
    // EnhancedWrapContentViewPager, so the layout must use that class or castView fails.
    target.bannerViewPager = Utils.findRequiredViewAsType(source, R.id.viewpagerSliding, "field 'bannerViewPager'", EnhancedWrapContentViewPager.class);
    target.pageIndicatorBannerView = Utils.findRequiredViewAsType(source, R.id.pageIndicatorBannerView, "field 'pageIndicatorBannerView'", PageIndicatorView.class);
    target.layoutBanner = Utils.findRequiredViewAsType(source, R.id.layout_banner, "field 'layoutBanner'", RelativeLayout.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingViewSC.class);
    view = Utils.findRequiredView(source, R.id.fabSupport, "field 'fabSupport' and method 'onClick'");
    target.fabSupport = Utils.castView(view, R.id.fabSupport, "field 'fabSupport'", FloatingActionButton.class);
    fabSupportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.txtPackName = Utils.findRequiredViewAsType(source, R.id.txt_pack_name, "field 'txtPackName'", TextView.class);
    // Bound from the id txt_basic_acc, which is not named after the field.
    target.txtMainAcc = Utils.findRequiredViewAsType(source, R.id.txt_basic_acc, "field 'txtMainAcc'", TextView.class);
    target.txtProAcc = Utils.findRequiredViewAsType(source, R.id.txt_pro_acc, "field 'txtProAcc'", TextView.class);
    target.txtDataVolume = Utils.findRequiredViewAsType(source, R.id.txt_data_volume, "field 'txtDataVolume'", TextView.class);
    target.ivIpcc = Utils.findRequiredViewAsType(source, R.id.iv_ipcc, "field 'ivIpcc'", AppCompatImageView.class);
    // From here on, the clickable views have no fragment field. Only the local reference is kept,
    // for unbinding, and the description names just the method.
    view = Utils.findRequiredView(source, R.id.view_info, "method 'onClick'");
    viewInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_service, "method 'onClick'");
    layoutServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_xchange, "method 'onClick'");
    layoutXchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_gift, "method 'onClick'");
    layoutGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnKado, "method 'onClick'");
    btnKadoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Marked CallSuper, so any override must call this to release the views.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared, so the fragment can still be reached below.
    SCHomeFragment target = this.target;
    // A second unbind fails fast instead of touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the check above catches any later call.
    this.target = null;

    // Nulling the fragment's view fields lets the old view tree be collected while the fragment
    // object itself lives on. Any later use of a stale view then shows up as a
    // NullPointerException.
    target.buttonBack = null;
    target.logoNatcom = null;
    target.imvAvatar = null;
    target.tvContactAvatar = null;
    target.tvAvatarDefault = null;
    target.layoutProfileAvatar = null;
    target.txtName = null;
    target.txtPhoneNumber = null;
    target.layoutAccountContent = null;
    target.layoutMyUnitel = null;
    target.txtSim = null;
    target.viewDataPrePaid = null;
    target.layoutDataPlus = null;
    target.layoutDataPackage = null;
    target.layoutIshare = null;
    target.layoutGiftToOther = null;
    target.layoutDataCredit = null;
    target.layoutTop = null;
    target.layoutFindShowroom = null;
    target.layoutCancelVas = null;
    target.bannerViewPager = null;
    target.pageIndicatorBannerView = null;
    target.layoutBanner = null;
    target.loadingView = null;
    target.fabSupport = null;
    target.swipeRefreshLayout = null;
    target.txtPackName = null;
    target.txtMainAcc = null;
    target.txtProAcc = null;
    target.txtDataVolume = null;
    target.ivIpcc = null;

    // Each listener is an anonymous class holding the fragment. Removing it breaks the
    // view-to-fragment reference before the local field is dropped.
    buttonBackView.setOnClickListener(null);
    buttonBackView = null;
    layoutProfileAvatarView.setOnClickListener(null);
    layoutProfileAvatarView = null;
    layoutDataPlusView.setOnClickListener(null);
    layoutDataPlusView = null;
    layoutDataPackageView.setOnClickListener(null);
    layoutDataPackageView = null;
    layoutIshareView.setOnClickListener(null);
    layoutIshareView = null;
    layoutGiftToOtherView.setOnClickListener(null);
    layoutGiftToOtherView = null;
    layoutFindShowroomView.setOnClickListener(null);
    layoutFindShowroomView = null;
    layoutCancelVasView.setOnClickListener(null);
    layoutCancelVasView = null;
    fabSupportView.setOnClickListener(null);
    fabSupportView = null;
    viewInfoView.setOnClickListener(null);
    viewInfoView = null;
    layoutServiceView.setOnClickListener(null);
    layoutServiceView = null;
    layoutXchangeView.setOnClickListener(null);
    layoutXchangeView = null;
    layoutGiftView.setOnClickListener(null);
    layoutGiftView = null;
    btnKadoView.setOnClickListener(null);
    btnKadoView = null;
  }
}
