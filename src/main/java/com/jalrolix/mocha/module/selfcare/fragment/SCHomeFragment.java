/*
 * Shows the self-care home screen: the subscriber's number, name and avatar, their balances, a
 * banner carousel and shortcut tiles to other self-care screens. refreshData is the single entry
 * point for loading. It runs when the host activity is created, when the tab becomes visible, on
 * pull-to-refresh and from the error view. It fills the header from the locally stored account,
 * then chains two server calls (main info, then account info) and loads banners alongside them.
 * Sticky SCRefreshEvent posts re-run the header and chained calls without the loader. The tile
 * clicks open TabSelfCareActivity or other screens, passing an int TYPE extra and a Serializable
 * DATA extra.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rd.PageIndicatorView;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.business.AvatarManager;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.keeng.RequestManager;
import com.jalrolix.mocha.ui.image.ImageUtils;
import com.jalrolix.mocha.module.loyalty.ui.main.MainKoreKliyanActivity;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.listener.SCHomeListener;
import com.jalrolix.mocha.module.selfcare.listener.SCRefreshEvent;
import com.jalrolix.mocha.module.selfcare.adapter.SCBannerAdapter;
import com.jalrolix.mocha.module.selfcare.image.DeviceInfo;
import com.jalrolix.mocha.module.selfcare.model.SCBanner;
import com.jalrolix.mocha.module.selfcare.model.SCBundle;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCBanner;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCSubAccountInfo;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCSubMainInfo;
import com.jalrolix.mocha.module.selfcare.network.restpaser.SubAccountInfo;
import com.jalrolix.mocha.module.selfcare.network.restpaser.SubMainInfo;
import com.jalrolix.mocha.module.selfcare.request.SelfCareApi;
import com.jalrolix.mocha.module.selfcare.widget.EnhancedWrapContentViewPager;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.jalrolix.mocha.module.selfcare.widget.SupportPopup;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.v5.dialog.IpccDialog;
import com.vtg.app.mynatcom.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment that owns the home views bound by ButterKnife and uses the fields inherited from
 * SCBaseFragment (activity, refreshLayout, isRefresh, isDataInitialized, tag).
 */
public class SCHomeFragment extends SCBaseFragment implements SwipeRefreshLayout.OnRefreshListener, SCHomeListener {
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.button_back)
    AppCompatImageView buttonBack;
    @BindView(R.id.logo_natcom)
    ImageView logoNatcom;
    @BindView(R.id.pageIndicatorBannerView)
    PageIndicatorView pageIndicatorBannerView;
    @BindView(R.id.viewpagerSliding)
    EnhancedWrapContentViewPager bannerViewPager;
    @BindView(R.id.layout_banner)
    RelativeLayout layoutBanner;
    @BindView(R.id.imvAvatar)
    CircleImageView imvAvatar;
    @BindView(R.id.txt_phone_number)
    AppCompatTextView txtPhoneNumber;
    @BindView(R.id.txt_name)
    AppCompatTextView txtName;
    @BindView(R.id.tv_phone)
    TextView txtSim;
    @BindView(R.id.txt_pack_name)
    TextView txtPackName;
    @BindView(R.id.txt_basic_acc)
    TextView txtMainAcc;
    @BindView(R.id.txt_pro_acc)
    TextView txtProAcc;
    @BindView(R.id.txt_data_volume)
    TextView txtDataVolume;
    @BindView(R.id.view_data_pre_paid)
    LinearLayout viewDataPrePaid;
    @BindView(R.id.layout_profile_avatar)
    RelativeLayout layoutProfileAvatar;
    @BindView(R.id.layout_data_package)
    LinearLayout layoutDataPackage;
    @BindView(R.id.layout_data_plus)
    LinearLayout layoutDataPlus;
    @BindView(R.id.layout_data_credit)
    LinearLayout layoutDataCredit;
    @BindView(R.id.tv_contact_avatar)
    AppCompatTextView tvContactAvatar;
    @BindView(R.id.layout_ishare)
    LinearLayout layoutIshare;
    @BindView(R.id.layout_gift_to_other)
    LinearLayout layoutGiftToOther;
    @BindView(R.id.layout_cancel_vas)
    LinearLayout layoutCancelVas;
    @BindView(R.id.tv_avatar_default)
    AppCompatTextView tvAvatarDefault;
    @BindView(R.id.loading_view)
    LoadingViewSC loadingView;
    @BindView(R.id.iv_ipcc)
    AppCompatImageView ivIpcc;
    @BindView(R.id.fabSupport)
    FloatingActionButton fabSupport;
    @BindView(R.id.layout_find_showroom)
    LinearLayout layoutFindShowroom;
    @BindView(R.id.layout_my_unitel)
    RelativeLayout layoutMyUnitel;
    @BindView(R.id.layout_account_content)
    RelativeLayout layoutAccountContent;
    @BindView(R.id.layout_top)
    LinearLayout layoutTop;

    Unbinder unbinder;
    /**
     * Created once per view in initViews; showBanners swaps its content instead of replacing the
     * adapter.
     */
    private SCBannerAdapter bannerAdapter;
    /**
     * Filled from the sub-account response. While it is empty or null, the Data Plus tile asks the
     * user to register a data package instead of opening its screen.
     */
    private String dataPackName = "";

    public SCHomeFragment() {
    }

    public static SCHomeFragment newInstance() {
        return new SCHomeFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_home;
    }

    @Override
    public String getScreenTag() {
        return "SCHomeFragment";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class builds the view; the ButterKnife bindings and listeners are attached here
        // before the view is returned.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding releases the bound views, so the three self-care calls are then cancelled by
        // their endpoint paths. This stops their responses from being applied to a view that has
        // gone.
        unbinder.unbind();
        RequestManager.getInstance().cancelRequest("/ReengBackendBiz/selfcare/accounts/wsGetSubAccountInfo");
        RequestManager.getInstance().cancelRequest("/ReengBackendBiz/selfcare/accounts/wsGetSubMainInfo");
        RequestManager.getInstance().cancelRequest("/ReengBackendBiz/selfcare/accounts/wsGetBanner");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hosted by ModuleActivity, this fragment is the whole screen and loads at once. In any
        // other host it loads only if the inherited canLazyLoad check passes, and
        // setUserVisibleHint retries that check later.
        if (activity instanceof ModuleActivity) {
            refreshData();
        } else if (canLazyLoad()) {
            refreshData();
        }
    }

    private void initViews(View v) {
        ApplicationController application = ApplicationController.getInstance();
        unbinder = ButterKnife.bind(this, v);
        // The same swipe layout is also kept in the inherited refreshLayout field, and the pull
        // gesture is routed to onRefresh.
        refreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
        }

        // Tapping the error state repeats the whole load, including the loader and banners.
        loadingView.setLoadingErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
            }
        });

        // The retry button asks the host activity for a new token instead of reloading data
        // directly.
        loadingView.setBtnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.refreshToken();
            }
        });

        // Inside HomeActivity the screen is a tab, so there is nothing to go back to and the back
        // button is hidden. The logo is hidden in both cases.
        boolean isTabHome = activity instanceof HomeActivity;
        if (isTabHome) {
            buttonBack.setVisibility(View.GONE);
            logoNatcom.setVisibility(View.GONE);
        } else {
            buttonBack.setVisibility(View.VISIBLE);
            logoNatcom.setVisibility(View.GONE);
        }

        bannerAdapter = new SCBannerAdapter(getContext());
        bannerAdapter.setListener(this);
        bannerViewPager.setAdapter(bannerAdapter);
        // Keeps up to three banner pages on each side of the current one alive, so swiping through
        // a few banners does not rebuild them.
        bannerViewPager.setOffscreenPageLimit(3);
        // Bound here with no pages; showBanners sets the count and binds again once banners
        // arrive.
        pageIndicatorBannerView.setViewPager(bannerViewPager);

        if (ivIpcc != null) {
            // Places the dialog using the icon's right and bottom margins, which requires the
            // icon's parent to be a RelativeLayout, or the cast fails.
            ivIpcc.setOnClickListener(v1 -> {
                IpccDialog ipccDialog = new IpccDialog(activity);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivIpcc.getLayoutParams();
                ipccDialog.setMargins(params.rightMargin, params.bottomMargin);
                ipccDialog.show();
            });

        }
    }

    /**
     * A failed call or a response without data leaves the banner area as it was; errors are not
     * shown to the user.
     */
    private void loadBanners() {
        SelfCareApi selfCareApi = new SelfCareApi(activity);
        selfCareApi.getBanners(new Response.Listener<RestSCBanner>() {
            @Override
            public void onResponse(RestSCBanner response) {
                if (response != null && response.getData() != null) {
                    showBanners(response.getData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * With no current account nothing is requested and the loader is not shown. On pull-to-refresh
     * isRefresh is true and the full-screen loader is skipped, since the swipe spinner already
     * shows progress. Banners load alongside the main chain and do not affect the loading view.
     */
    private void refreshData() {
        AccountInfo accountInfo = ApplicationController.getInstance().getAccountBusiness().getCurrentAccount();
        if (accountInfo == null) {
            return; // khong load api neu chua co account info
        }
        if (!isRefresh) {
            loadingView.showLoading();
        }
        refreshAll();
        loadBanners();
    }

    /**
     * Redraws the header from local data and restarts the main-info, then account-info chain. It
     * shows no loader and does not reload banners, which suits refreshes triggered by events.
     */
    private void refreshAll() {
        updateUserInfo();
        loadSubMainInfo();
    }

    /**
     * A deep link wins over a plain href. If both are empty, or the banner is null, the click does
     * nothing.
     */
    @Override
    public void onBannerClick(SCBanner banner) {
        if (banner != null) {
            if (!TextUtils.isEmpty(banner.getDeepLink())) {
                UrlSchemeHandler.getInstance().openLink(activity, banner.getDeepLink());
            } else if (!TextUtils.isEmpty(banner.getHref())) {
                CollectionUtils.openUrl((ApplicationController) activity.getApplication(), activity,
                        banner.getHref(), "0", "", "", false);
            }
        }
    }


    @Override
    public void openProfile() {
        openTabSelfCareActivity(2, null);
    }

    /**
     * Sends an SCBundle built with 0 as DATA, so SCBundle has to be Serializable for the cast in
     * openTabSelfCareActivity.
     */
    public void openDataPackage() {
        openTabSelfCareActivity(10, new SCBundle(0));
    }

    private void onDataPlusClick() {
        // When a package name is known, the Data Plus screen (type 26) receives it as a String.
        // Otherwise confirming the dialog leads to the data package screen.
        if (dataPackName != null && !dataPackName.isEmpty()) {
            openTabSelfCareActivity(26, dataPackName);
        } else {
            ConfirmDialog dialog = new ConfirmDialog(getContext());
            dialog.show();
            dialog.setTitle(getString(R.string.confirm));
            dialog.setMessage(getString(R.string.sc_check_register_data_package));
            dialog.setNegativeText(getString(R.string.close));
            dialog.setPositiveText(getString(R.string.yes));
            dialog.setListener(new ConfirmDialog.ButtonListener() {
                @Override
                public void onCancelClick() {
                    dialog.dismiss();
                }

                @Override
                public void onConfirmClick() {
                    openDataPackage();
                    dialog.dismiss();
                }
            });
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void openIshare() {
        openTabSelfCareActivity(14, null);
    }

    /**
     * Does nothing when the fragment has no activity. DATA must be null or Serializable, or the
     * cast throws ClassCastException. The TYPE number selects which screen TabSelfCareActivity
     * shows.
     */
    private void openTabSelfCareActivity(int type, Object data) {
        if (activity != null) {
            Intent intent = new Intent(activity, TabSelfCareActivity.class);
            intent.putExtra("TYPE", type);
            intent.putExtra("DATA", (Serializable) data);
            activity.startActivity(intent);
        }
    }

    /**
     * Same TYPE/DATA contract as openTabSelfCareActivity, but aimed at the loyalty screen.
     */
    private void openKoreKliyanActivity(int type, Object data) {
        if (activity != null) {
            Intent intent = new Intent(activity, MainKoreKliyanActivity.class);
            intent.putExtra("TYPE", type);
            intent.putExtra("DATA", (Serializable) data);
            activity.startActivity(intent);
        }
    }

    public void openService() {
        openTabSelfCareActivity(30, null);
    }

    public void openFindShowroom() {
        openTabSelfCareActivity(6, null);
    }

    @OnClick({R.id.view_info, R.id.layout_data_package, R.id.layout_data_plus,
            R.id.layout_service, R.id.layout_profile_avatar, R.id.layout_find_showroom,
            R.id.fabSupport, R.id.layout_gift_to_other, R.id.layout_ishare, R.id.layout_gift,
            R.id.button_back, R.id.layout_xchange, R.id.btnKado})
    public void onClick(View view) {
        // Type 31 goes to three different targets depending on the view: ModuleActivity for
        // btnKado, the loyalty screen for layout_gift and TabSelfCareActivity for layout_xchange.
        // Each target reads the number in its own way. view_info and the avatar area both open the
        // profile.
        switch (view.getId()) {
            case R.id.btnKado: {
                Intent intent = new Intent(activity, ModuleActivity.class);
                intent.putExtra("TYPE", 31);
                startActivity(intent);
                break;
            }
            case R.id.button_back:
                activity.onBackPressed();
                break;
            case R.id.layout_profile_avatar:
                openProfile();
                break;
            case R.id.view_info:
                openProfile();
                break;
            case R.id.layout_data_package:
                openDataPackage();
                break;
            case R.id.layout_data_plus:
                onDataPlusClick();
                break;
            case R.id.layout_service:
                openService();
                break;
            case R.id.layout_ishare:
                openIshare();
                break;
            case R.id.layout_gift:
                openKoreKliyanActivity(31, null);
                break;
            case R.id.layout_xchange:
                openTabSelfCareActivity(31, null);
                break;
            case R.id.layout_gift_to_other:
                openTabSelfCareActivity(28, null);
                break;
            case R.id.layout_find_showroom:
                openFindShowroom();
                break;
            case R.id.fabSupport:
                SupportPopup supportPopup = new SupportPopup(activity);
                supportPopup.show();
                break;
            default:
                break;
        }
    }

    /**
     * Handled apart from the shared click handler. It only opens the dialer with the code filled
     * in and does not place the call.
     */
    @OnClick(R.id.layout_cancel_vas)
    public void onClickCancelVas() {
        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            String ussdCode = "*800*0#";
            // Uri.encode turns '#' into %23, so the tel: URI parser does not read it as the start
            // of a fragment and drop it.
            callIntent.setData(Uri.parse("tel:" + Uri.encode(ussdCode)));
            startActivity(callIntent);
        } catch (Exception e) {
            Logger.d(tag, "Exception", e);
            activity.showToast(R.string.permission_activity_notfound);
        }
    }

    /**
     * The caller passes a non-null list. layoutBanner is null after the views are unbound, and
     * then nothing is touched. An empty list hides the whole banner area. With, say, four banners
     * the area is shown, the adapter gets the four items, and the indicator gets count 4 before it
     * is bound again.
     */
    public void showBanners(ArrayList<SCBanner> bannerList) {
        if (layoutBanner != null) {
            if (bannerList.size() > 0) {
                layoutBanner.setVisibility(View.VISIBLE);
                bannerAdapter.setBanners(bannerList);
                bannerAdapter.notifyDataSetChanged();
                pageIndicatorBannerView.setCount(bannerList.size());
                pageIndicatorBannerView.setViewPager(bannerViewPager);
            } else {
                layoutBanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses only locally stored account data. The phone number is set whenever an account exists.
     * The avatar is drawn only for a signed-in account with an avatar URL, and anonymous users get
     * the default image. The name label is left to the server response in loadSubMainInfo.
     */
    public void updateUserInfo() {
        ApplicationController application = ApplicationController.getInstance();
        AccountBusiness accountBusiness = application.getAccountBusiness();
        if (accountBusiness != null && accountBusiness.getCurrentAccount() != null) {
            txtPhoneNumber.setText(accountBusiness.getCurrentAccount().getPhoneNumber());
        }
        if (!application.getAccountBusiness().isAnonymousLogin()) {
            AccountInfo account = application.getAccountBusiness().getCurrentAccount();
            if (account != null) {
                String userName = account.getName();
                if (!TextUtils.isEmpty(account.getAvatarUrl())) {
                    application.getAvatarManager().setMyHomeMenuAvatar(imvAvatar, tvContactAvatar, tvAvatarDefault,
                            account, null);
                }
            }
        } else {
            ImageUtils.setImageResource(imvAvatar, R.drawable.ic_tab_home_avatar_default);
        }
    }

    /**
     * A body with errorCode "0" and data counts as success. hideRefresh runs first on every path,
     * so the swipe spinner always stops. Success does not clear the loading view; that happens
     * only when the chained loadSubAccountInfo succeeds.
     */
    private void loadSubMainInfo() {
        SelfCareApi selfCareApi = new SelfCareApi(activity);
        selfCareApi.getSubMainInfo(new Response.Listener<RestSCSubMainInfo>() {
            @Override
            public void onResponse(RestSCSubMainInfo restResponse) {
                hideRefresh();
                if (restResponse != null && "0".equals(restResponse.getErrorCode()) && restResponse.getData() != null) {
                    SubMainInfo info = restResponse.getData();
                    ApplicationController app = ApplicationController.getInstance();
                    AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
                    // If the account disappeared while the call was in flight, the rest is
                    // skipped, including the chained account-info call.
                    if (accountInfo == null) {
                        return;
                    }
                    String fullName = info.getName();
                    // A server name replaces the stored one only when it is not empty. The avatar
                    // URL is always overwritten, even with an empty value.
                    if (!TextUtils.isEmpty(fullName)) {
                        accountInfo.setName(fullName);
                    }
                    String avatarUrl = info.getAvatarUrl();
                    accountInfo.setAvatarUrl(avatarUrl);
                    if (txtName != null) {
                        if (!TextUtils.isEmpty(info.getName())) {
                            txtName.setText(info.getName());
                        } else {
                            txtName.setText(accountInfo.getName());
                        }
                    }
                    AvatarManager avatarManager = app.getAvatarManager();
                    avatarManager.setMyHomeMenuAvatar(imvAvatar, tvContactAvatar, tvAvatarDefault,
                            accountInfo, null);

                    // Only subType 1 shows the prepaid data block and the top layout; any other
                    // value hides both.
                    if (info.getSubType() == 1) {
                        viewDataPrePaid.setVisibility(View.VISIBLE);
                        layoutTop.setVisibility(View.VISIBLE);
                    } else {
                        viewDataPrePaid.setVisibility(View.GONE);
                        layoutTop.setVisibility(View.GONE);
                    }

                    loadSubAccountInfo();
                    isDataInitialized = true;
                } else if (restResponse != null && (restResponse.getStatus() == 401 || restResponse.getStatus() == 403)) {
                    loadingView.showErrorMessage(activity.getString(R.string.sc_token_expire));
                } else {
                    loadingView.showLoadedError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideRefresh();
                // Without a network response, such as a timeout or no connection, there is no
                // status code to check, so the generic error is shown.
                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403) {
                        loadingView.showErrorMessage(activity.getString(R.string.sc_token_expire));
                    } else {
                        loadingView.showLoadedError();
                    }
                } else {
                    loadingView.showLoadedError();
                }
            }
        });
    }

    /**
     * Runs only after main info succeeds. Its success is the one point that switches the loading
     * view to the loaded state. It also stores the package name that the Data Plus tile depends
     * on.
     */
    private void loadSubAccountInfo() {
        SelfCareApi selfCareApi = new SelfCareApi(activity);
        selfCareApi.getSubAccountInfo(new Response.Listener<RestSCSubAccountInfo>() {
            @Override
            public void onResponse(RestSCSubAccountInfo restResponse) {
                hideRefresh();
                if (restResponse != null && "0".equals(restResponse.getErrorCode()) && restResponse.getData() != null) {
                    loadingView.showLoadedSuccess();
                    SubAccountInfo info = restResponse.getData();
                    dataPackName = info.getDataPkgName();
                    txtSim.setText(info.getName());
                    txtPackName.setText(info.getDataPkgName());
                    // The main balance is converted to double, formatted and suffixed with " HTG".
                    // The promotional balance and data volume are formatted without a unit.
                    txtMainAcc.setText(DeviceInfo.formatNumber(info.getMainAcc().doubleValue()) + " HTG");
                    txtProAcc.setText(DeviceInfo.formatNumber(info.getProAcc()));
                    txtDataVolume.setText(DeviceInfo.formatNumber(info.getDataVolume()));
                } else if (restResponse != null && (restResponse.getStatus() == 401 || restResponse.getStatus() == 403)) {
                    loadingView.showErrorMessage(activity.getString(R.string.sc_token_expire));
                } else {
                    loadingView.showLoadedError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideRefresh();
                // Transport failures are handled as in loadSubMainInfo: 401 or 403 shows the token
                // message, and any other code or a missing response shows the generic error.
                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403) {
                        loadingView.showErrorMessage(activity.getString(R.string.sc_token_expire));
                    } else {
                        loadingView.showLoadedError();
                    }
                } else {
                    loadingView.showLoadedError();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Marks the load as user-initiated so refreshData keeps the full-screen loader hidden.
        isRefresh = true;
        refreshData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each change of visibility checks the lazy-load condition again, so a tab that was hidden
        // when the activity was created still loads once it is shown.
        if (canLazyLoad())
            refreshData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment receives events only between onStart and onStop. Because the subscription
        // is sticky, an event posted while it was stopped is delivered as soon as it registers
        // again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SCRefreshEvent event) {
        if (event != null) {
            if (event.getType() == 2) {
                refreshAll();
            } else if (event.getType() == 3) {
                refreshAll();
            } else if (event.getType() == 4) {
                refreshAll();
            } else if (event.getType() == 5) {
                refreshAll();
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }
}
