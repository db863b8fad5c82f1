/*
 * Shows the "more" tab: a header with the subscriber's name, phone number and avatar, a
 * notification button, and a vertical list of menu entries supplied by AdapterMore. On first
 * creation it reads cached ModelSubInfo, then, if online, requests "wsGetSubInfo" and caches the
 * reply; both results go through getDataDone into setupUISubInfo, which fills the shared client
 * and the header. Taps on the header, the notification button or a list item stop any running
 * pull-to-refresh and open the next screen, waiting 180 ms when a refresh was cut short. Changing
 * language asks for confirmation, toggles the app language and notifies observers;
 * performChangeLanguage then relabels the list and reloads the data.
 */
package com.mq.myvtg.fragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.interfaces.IBaseFlow;
import com.mq.myvtg.R;
import com.mq.myvtg.adapter.AdapterMore;
import com.mq.myvtg.api.Client;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.base.BaseFrgmtSwipeRefresh;
import com.mq.myvtg.base.MyVTGApp;
import com.mq.myvtg.dialog.CustomDialog;
import com.mq.myvtg.fragment.tabmore.FrgmtAccountDetail;
import com.mq.myvtg.fragment.tabmore.FrgmtChamSocKH;
import com.mq.myvtg.fragment.tabmore.FrgmtChangePwd;
import com.mq.myvtg.fragment.tabmore.FrgmtExperience3G4G;
import com.mq.myvtg.fragment.tabmore.FrgmtNews;
import com.mq.myvtg.fragment.tabmore.FrgmtNotifications;
import com.mq.myvtg.fragment.tabmore.FrgmtPromotions;
import com.mq.myvtg.model.ModelSubInfo;
import com.mq.myvtg.model.cache.ModelCacheExt;
import com.mq.myvtg.observer.ObserverManager;
import com.mq.myvtg.util.AnimationUtils;
import com.mq.myvtg.util.GAHelper;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;

import java.util.HashMap;

/**
 * Màn hình tab more
 * Chứa các thông tin về account và môt số các chức năng khác
 */

public class FrgmtTabMore extends BaseFrgmtSwipeRefresh implements BaseFrgmt.CacheEvent, IBaseFlow {

    /**
     * Header row with name, phone and avatar; tapping it opens account detail, and onResume
     * animates it together with the list.
     */
    private View headerView;

    ImageView imvAvatar;
    ImageView imvDiamond;
    TextView tvName, tvPhoneNo;
    ImageButton notificationBtn;

    /**
     * Same object as client.subInfo after the last non-null load; stays null until then, and
     * updateHeader then leaves the name text unchanged.
     */
    private ModelSubInfo subInfo;

    private AdapterMore adapterMore;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view already built is returned as is, so the layout, listeners and loaded data survive
        // when the fragment's view is requested again, and createViews with its data load runs
        // only once.
        if (contentView != null) {
            return contentView;
        }
        return createViews(R.layout.frgmt_more, inflater, container);
    }

    @Override
    public View createViews(int id, LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        contentView = inflater.inflate(id, parent, false);

        headerView = contentView.findViewById(R.id.header);
        notificationBtn = (ImageButton) contentView.findViewById(R.id.btn_notification);
        notificationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a pull-to-refresh is running, its spinner is hidden and the flag cleared, and
                // navigation is postponed by 180 ms; otherwise the notifications screen opens at
                // once.
                if (isRefreshing) {
                    hideRefreshProgressBar();
                    isRefreshing = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goNextHideTabbar(new FrgmtNotifications());
                        }
                    }, 180);
                } else {
                    goNextHideTabbar(new FrgmtNotifications());
                }
            }
        });
        notificationBtn.setVisibility(View.VISIBLE);

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRefreshing) {
                    hideRefreshProgressBar();
                    isRefreshing = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goNextHideTabbar(new FrgmtAccountDetail());
                        }
                    }, 180);
                } else {
                    goNextHideTabbar(new FrgmtAccountDetail());
                }
            }
        });

        imvAvatar = (ImageView) contentView.findViewById(R.id.img_avatar);
        imvDiamond = (ImageView) contentView.findViewById(R.id.ic_diamond);
        tvName = (TextView) contentView.findViewById(R.id.tv_user_name);
        tvPhoneNo = (TextView) contentView.findViewById(R.id.tv_mobile_no);
        // The diamond icon is always hidden on this screen.
        imvDiamond.setVisibility(View.GONE);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        setupSwipeRefresh(contentView);

        // Registers this fragment as the CacheEvent receiver before loadData, because the first
        // loadData call only starts a cache read whose result comes back through onLoadCacheDone.
        setCacheEvent(this);
        loadData();

        adapterMore = new AdapterMore(getActivity(), new AdapterMore.Listener() {
            @Override
            public void onUserDetail() {

            }

            @Override
            public void onItemClick(final int id) {
                // Delay is 0 without a running refresh and 180 ms when one was cut short; the
                // action is posted through a Handler in both cases, so it runs on a later turn of
                // the main message loop.
                int delay = 0;
                if (isRefreshing) {
                    hideRefreshProgressBar();
                    isRefreshing = false;
                    delay = 180;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Items are identified by resource ids, one view id and otherwise drawable
                        // ids, so this switch must match the ids AdapterMore reports; any other id
                        // does nothing.
                        switch (id) {
                            case R.id.img_avatar:
                                goNextHideTabbar(new FrgmtAccountDetail());
                                break;
                            case R.drawable.more_ic_state_offer:
                                goNextHideTabbar(new FrgmtPromotions());
                                break;
                            case R.drawable.ic_ung_dung_s:
                                goNextHideTabbar(new FrgmtTabApplications());
                                break;
                            case R.drawable.more_ic_state_loyalty:
                                // The loyalty entry only shows a "not supported" message.
                                UIHelper.informSuccess(getContext(), getString(R.string.noti_not_supported));
                                break;
                            case R.drawable.more_ic_state_news:
                                goNextHideTabbar(new FrgmtNews());
                                break;
                            case R.drawable.more_ic_state_3g4g:
                                goNextHideTabbar(new FrgmtExperience3G4G());
                                break;
                            case R.drawable.more_ic_state_customer_service:
                                goNextHideTabbar(new FrgmtChamSocKH());
                                break;
                            case R.drawable.more_ic_state_change_language:
                                onClickChangeLanguage();
                                break;
                            case R.drawable.more_ic_state_pwd:
                                goNextHideTabbar(new FrgmtChangePwd());
                                break;
                            case R.drawable.more_ic_state_logout:
                                // Logout happens only from the positive button of the confirmation
                                // dialog; the close button has no handler.
                                GAHelper.enterScreen("Log Out");
                                new CustomDialog(getActivity())
                                        .setMess(getString(R.string.msg_confirm_logout))
                                        .setButtonNegative(getString(R.string.label_btn_close), null)
                                        .setButtonPositive(getString(R.string.label_btn_confirm_agree), null)
                                        .setListener(new CustomDialog.Listener() {
                                            @Override
                                            public void onOK(CustomDialog dialog) {
                                                dialog.dismiss();
                                                logout();
                                            }
                                        })
                                        .show();
                                break;
                            case R.drawable.more_ic_state_rating:
                                rateApp();
                                break;
                            default:
                                break;
                        }
                    }
                }, delay);
            }
        }, getResources());

        recyclerView.setAdapter(adapterMore);

        return contentView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When a tab-show animation is pending, the list is first scrolled back to its top item.
        if (AnimationUtils.needAnimationShowTab) {
            if (recyclerView != null && recyclerView.getChildCount() > 0) {
                recyclerView.scrollToPosition(0);
            }
        }
        AnimationUtils.showTab(recyclerView, headerView);

        GAHelper.enterScreen("More");
        // The flag is cleared before reloading, so each request for a new avatar reloads it once.
        if (needReloadAvatar) {
            needReloadAvatar = false;
            showUserAvatar(imvAvatar, R.drawable.avatar_default);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // GET DATA methods
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void loadData() {
        // The first call (cache not read yet) only loads the cache; later calls, such as after a
        // language change, show the spinner and go straight to the network.
        if (isLoadedCache) {
            isRefreshing = true;
            if (refreshLayout != null)
                refreshLayout.setRefreshing(true);
            getData();
        } else {
            loadCache(ModelSubInfo.class);
        }
    }

    @Override
    public void onLoadCacheDone(ModelCacheExt model) {
        // Cached data is shown at once; the spinner is only turned on when there is cached content
        // to refresh, and without a connection nothing is requested, leaving just the cache on
        // screen.
        if (model != null) {
            getDataDone(true, model, null);
        }
        isLoadedCache = true;
        if (isConnectedInternet()) {
            if (model != null) {
                isRefreshing = true;
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(true);
                }
            }
            getData();
        }
    }

    @Override
    protected void getData() {
        super.getData();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The subscriber type from the shared client is the only request parameter.
        params.put("subType", client.getSubType());
        requestObject("wsGetSubInfo", params, ModelSubInfo.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object data) {
                // The language-changed flag is cleared only on success, so after a failed request
                // it stays set.
                if (success) {
                    isLanguageChanged = false;
                }
                getDataDone(success, data, null);
                // The response is cached whenever data came back, regardless of the success flag.
                if (data != null) {
                    saveCache((ModelSubInfo) data, ModelSubInfo.class);
                }
            }
        });
    }

    @Override
    protected void onBeginRefreshData() {
        super.onBeginRefreshData();
    }

    @Override
    protected boolean getDataDone(boolean success, Object data, String msg) {
        // A true result from the base class ends handling there; on false the data is treated as a
        // successful result and applied to the header, and false is returned to the caller.
        boolean _super = super.getDataDone(success, data, msg);
        if (_super) {
            return true;
        } else {//Thành công
            setupUISubInfo((ModelSubInfo) data);
            return false;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // SETUP UI methods
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private void setupUISubInfo(ModelSubInfo _subInfo) {
        // A null result leaves the header, the adapter and client.subInfo unchanged.
        if (_subInfo == null) {
            return;
        }
        // The shared client is updated first, and the adapter's argument-less setSubInfo runs only
        // after that.
        client.subInfo = _subInfo;
        subInfo = client.subInfo;
        adapterMore.setSubInfo();
        updateHeader();
    }

    private void updateHeader() {

        // The name is set only when subscriber info exists, while the phone number always comes
        // from the Client singleton.
        if(subInfo != null){

            tvName.setText(subInfo.name);

        }

        //Hiển thị số điện thoại
        tvPhoneNo.setText(Client.getInstance().getIsdn());

        // The avatar is reloaded on every header update, with avatar_default as the fallback
        // image.
        showUserAvatar(imvAvatar, R.drawable.avatar_default);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Change language
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void performChangeLanguage() {
        // After the base class handles the language change, the menu labels are rebuilt and
        // loadData, with the cache already read, fetches fresh data from the network.
        super.performChangeLanguage();
        if (adapterMore != null)
            adapterMore.changeLanguage(getActivity());
        loadData();
    }

    protected void onClickChangeLanguage() {
        GAHelper.enterScreen("ChangeLanguage");
        new CustomDialog(getActivity())
                .setTitle(getString(R.string.dlg_change_language_title))
                .setMess(getString(R.string.msg_confirm_change_language))
                .setButtonNegative(getString(R.string.dlg_change_language_btn_close), null)
                .setButtonPositive(getString(R.string.dlg_change_language_btn_agree), null)
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onOK(CustomDialog dialog) {
                        dialog.dismiss();
                        doChangeLanguage();
                    }
                })
                .show();
    }

    private void doChangeLanguage() {
        // Toggles between two languages: "ht" (case-insensitive) switches to "en", and any other
        // current language, for example "en", switches to "ht".
        if (Utils.getLanguage(getActivity()).equalsIgnoreCase("ht")) {
            ((MyVTGApp) getActivity().getApplication()).changeLang("en");
        } else {
            ((MyVTGApp) getActivity().getApplication()).changeLang("ht");
        }
        // Notifies all registered observers with code 4 once the language has been switched.
        ObserverManager.notifyAll(Integer.valueOf(4));
    }
}
