/*
 * Shows the subscriber's profile, account detail rows and current services, filled by three steps
 * run in turn: sub info, account detail, then used services. The field currentApi is the cursor
 * for this chain. loadData either reads the cache for the current step or starts the network
 * request. onLoadCacheDone and getDataDone each apply a step's result, move currentApi forward and
 * run the next step. When the cache pass ends it resets the cursor and, if online, runs the
 * network chain, so cached content appears first and is then replaced. Each non-null network
 * response is written back through saveCache.
 */
package com.mq.myvtg.fragment.tabmore;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.AdapterAccountInfoNew;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.base.BaseFrgmtSwipeRefresh;
import com.mq.myvtg.fragment.FrgmtTabServices;
import com.mq.myvtg.fragment.tabservices.FrgmtServicesDetail;
import com.mq.myvtg.fragment.tabutilities.FrgmtFindStore;
import com.mq.myvtg.model.ModelAccountDetail;
import com.mq.myvtg.model.ModelServiceItem;
import com.mq.myvtg.model.ModelSubInfo;
import com.mq.myvtg.model.cache.ModelCacheExt;
import com.mq.myvtg.model.cache.ModelCurrentUsedSubServicesCache;
import com.mq.myvtg.observer.ObserverManager;
import com.mq.myvtg.util.DateUtil;
import com.mq.myvtg.util.GAHelper;
import com.mq.myvtg.util.Utils;

import java.util.HashMap;
import java.util.List;

public class FrgmtAccountDetail extends BaseFrgmtSwipeRefresh implements BaseFrgmt.CacheEvent {

    /**
     * Step identifiers for currentApi, listed in the order the chain runs them.
     */
    private static final int API_WS_GET_SUB_INFO                = 0;
    private static final int API_WS_GET_ACCOUNT_DETAIL          = 1;
    private static final int API_WS_GET_CURRENT_USED_SUB_SERVICES   = 2;

    private TextView tvName;
    private TextView tvPhoneNo;
    private TextView tvBirthday;
    private TextView tvOccupation;
    private TextView tvHobby;
    private TextView tvEmail;
    private ImageView imvAvatar;
    private RecyclerView recyclerView;

    private AdapterAccountInfoNew   adapter;

    /**
     * Shared cursor naming the step whose request or cache read is in progress; the cache and
     * network paths both read and advance it.
     */
    private int currentApi = API_WS_GET_SUB_INFO;
    /**
     * Set once any step yields data. It decides whether the list is shown and whether the spinner
     * appears for the network pass after the cache pass. Nothing in this class sets it back to
     * false.
     */
    private boolean hadData = false;


    private ModelSubInfo subInfo;

    public FrgmtAccountDetail() { }

    @Override
    public View onCreateView(LayoutInflater inflater,
                                  ViewGroup container,
                                  Bundle savedInstanceState) {
        // A retained view is reused, so the adapter and field references stay bound to the
        // existing layout.
        if (this.contentView != null) {
            return this.contentView;
        }
        return createViews(R.layout.frgmt_account_detail, inflater, container);
    }

    private View createViews(int resId, LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(resId, container, false);
        setupHeader(v);
        setupSwipeRefresh(v);

        v.findViewById(R.id.btn_find_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findStore();
            }
        });

        tvName = v.findViewById(R.id.txt_name);
        tvPhoneNo = v.findViewById(R.id.txt_phone_num);
        tvBirthday = v.findViewById(R.id.txt_birthday);
        tvOccupation = v.findViewById(R.id.txt_occupation);
        tvHobby = v.findViewById(R.id.txt_hobby);
        tvEmail = v.findViewById(R.id.txt_email);

        imvAvatar = v.findViewById(R.id.img_avatar);
        showUserAvatar(imvAvatar, R.drawable.avatar_default_dark);

        // Kept hidden until the chain reaches its services step.
        recyclerView = (RecyclerView) v.findViewById(R.id.recycleview);
        recyclerView.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Tapping a subscribed service opens its detail page with the whole list and the tapped
        // position, as a subscribed-type view with an empty search query.
        adapter = new AdapterAccountInfoNew(new AdapterAccountInfoNew.Listener() {
            @Override
            public void onClickSubMore() {
                goBack();
                ObserverManager.notifyOne("ACTIVITY_MAIN", 5, 2);
            }
            @Override
            public void onClickSubscribedItem(final List<ModelServiceItem> listData, final int position) {
                goNextHideTabbar(new FrgmtServicesDetail().setListServices(listData, position)
                        .setType(FrgmtTabServices.Type.Subscribed)
                        .setSearchQuery(""));
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        setupHeader(v);
        setupSwipeRefresh(v);
        // Registers this fragment to receive the onLoadCacheDone callbacks for its loadCache
        // calls.
        setCacheEvent(this);

        return v;
    }

    /**
     * Each resume cancels the client's outstanding requests before resetting the cursor to sub
     * info, then runs the chain from its first step.
     */
    @Override
    public void onResume() {
        super.onResume();
        GAHelper.enterScreen("SubInfo");

        showUserAvatar(imvAvatar, R.drawable.avatar_default_dark);

        if (client != null) {
            client.cancelAllRequests(true);
        }

        isRefreshing = false;
        currentApi = API_WS_GET_SUB_INFO;
        loadData();
    }

    /**
     * Stopping ends the spinner and clears the adapter; onResume refills them by running the chain
     * again.
     */
    @Override
    public void onStop() {
        super.onStop();
        this.hideRefreshProgressBar();
        this.isRefreshing = false;

        if (adapter != null) {
            adapter.clear();
        }
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.header_title_home_detail);
    }

    @Override
    protected int getIconHeaderBtnRight() {
        return R.drawable.bg_btn_state_header_edit;
    }

    @Override
    protected void onHeaderBtnRightClicked() {
        goNext( new FrgmtPersonalInfoEdit());
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }

    private void findStore() {
        goNext(new FrgmtFindStore());
    }

    /**
     * With isLoadedCache true, it reads the cache entry for the current step, and the answer
     * arrives in onLoadCacheDone. Otherwise it shows the spinner and requests the current step
     * from the network.
     */
    @Override
    public void loadData() {
        if (isLoadedCache == true) {
            switch (currentApi) {
                case API_WS_GET_SUB_INFO:
                    loadCache(ModelSubInfo.class);
                    break;
                case API_WS_GET_ACCOUNT_DETAIL:
                    loadCache(ModelAccountDetail.class);
                    break;
                case API_WS_GET_CURRENT_USED_SUB_SERVICES:
                    loadCache(ModelCurrentUsedSubServicesCache.class);
                    break;
            }
        }else{
            this.isRefreshing = true;
            if (this.refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
            getData();
        }
    }

    /**
     * Each cache step applies its entry if present, then advances currentApi and calls loadData
     * again. While isLoadedCache holds, one call therefore walks all three cache entries.
     */
    @Override
    public void onLoadCacheDone(ModelCacheExt cacheData) {
        switch (currentApi) {
            case API_WS_GET_SUB_INFO:
                if (cacheData != null) {
                    hadData = true;
                    setupUISubInfo((ModelSubInfo) cacheData);
                }
                currentApi = API_WS_GET_ACCOUNT_DETAIL;
                loadData();
                break;

            case API_WS_GET_ACCOUNT_DETAIL:
                if (cacheData != null) {
                    // Account detail and services entries are stored per language; an entry that
                    // is not valid for the current language is deleted, not shown.
                    if (cacheData.isCacheValid(Utils.getLanguage(getActivity()))) {
                        List<ModelAccountDetail.ModelAccountDetailItem> listData = ((ModelAccountDetail) cacheData).getListAccountDetails(Utils.getLanguage(getActivity()));
                        if (listData != null) {
                            hadData = true;
                            adapter.setAccountDetails(listData);
                        }
                    } else {
                        ModelCacheExt.clearCache(getActivity(), ModelAccountDetail.class);
                    }
                }
                currentApi = API_WS_GET_CURRENT_USED_SUB_SERVICES;
                loadData();

                break;

            case API_WS_GET_CURRENT_USED_SUB_SERVICES:
                if (cacheData != null) {
                    if (cacheData.isCacheValid(Utils.getLanguage(getActivity()))) {
                        List<ModelServiceItem> listData = ((ModelCurrentUsedSubServicesCache) cacheData).getListPackage(Utils.getLanguage(getActivity()));
                        if (listData != null) {
                            hadData = true;
                            // Cached services pass through getDataDone while currentApi is still
                            // at the services step. They fill the adapter, show the list and end
                            // any spinner, as a network result would.
                            getDataDone(true, listData, null);
                        }
                    } else {
                        ModelCacheExt.clearCache(getActivity(), ModelCurrentUsedSubServicesCache.class);
                    }
                }

                if (hadData) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                // Marks the cache pass finished and puts the cursor back at sub info, so the
                // network pass below starts from the first step. When offline, only cached content
                // is shown.
                isLoadedCache = true;

                currentApi = API_WS_GET_SUB_INFO;

                if (isConnectedInternet()) {
                    // The spinner is shown only when cached content is already on screen.
                    if (hadData) {
                        isRefreshing = true;
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(true);
                        }
                    }
                    getData();
                }
                break;
        }
    }

    /**
     * Issues the request for the current step. Each callback saves non-null data to the cache and
     * then hands the result to getDataDone, which advances the chain.
     */
    @Override
    protected void getData() {
        super.getData();

        switch (currentApi) {
            case API_WS_GET_SUB_INFO:
                HashMap<String, Object> params = new HashMap<>();
                params.put("subType", client.getSubType());

                requestObject("wsGetSubInfo", params, ModelSubInfo.class, new RequestFinishListener() {
                    @Override
                    public void onRequestFinish(boolean isSuccess, Object data) {
                        ModelSubInfo subInfo = (ModelSubInfo)data;
                        if (subInfo != null) {
                            saveCache(subInfo, ModelSubInfo.class);
                        }
                        getDataDone(isSuccess, data, null);
                    }
                });

                break;

            case API_WS_GET_ACCOUNT_DETAIL:
                HashMap<String, Object> params1 = new HashMap<>();
                params1.put("subType", client.getSubType());

                requestList("wsGetAccountsDetail", params1, ModelAccountDetail.ModelAccountDetailItem.class, new RequestFinishListener() {
                    @Override
                    public void onRequestFinish(boolean isSuccess, Object data) {
                        // The list is wrapped in a ModelAccountDetail tagged with the current
                        // language before saving, which matches the per-language check made when
                        // the cache is read.
                        if (data != null) {
                            ModelAccountDetail modelAccountDetail = new ModelAccountDetail();
                            modelAccountDetail.setListAccountDetails((List<ModelAccountDetail.ModelAccountDetailItem>) data, Utils.getLanguage(getActivity()));
                            saveCache(modelAccountDetail, ModelAccountDetail.class);
                        }
                        getDataDone(isSuccess, data, null);
                    }
                });

                break;

            case API_WS_GET_CURRENT_USED_SUB_SERVICES:
                requestList("wsGetCurrentUsedSubServices", null, ModelServiceItem.class, new RequestFinishListener() {
                    @Override
                    public void onRequestFinish(boolean isSuccess, Object data) {
                        if (isSuccess) {
                            // A successful services response, the last step, clears
                            // isLanguageChanged.
                            isLanguageChanged = false;
                        }

                        if (data != null) {
                            ModelCurrentUsedSubServicesCache cacheData = new ModelCurrentUsedSubServicesCache();
                            cacheData.setListPackage((List<ModelServiceItem>) data, Utils.getLanguage(getActivity()));
                            saveCache(cacheData, ModelCurrentUsedSubServicesCache.class);
                        }
                        getDataDone(isSuccess, data, null);
                    }
                });
                break;
        }
    }

    /**
     * Pull-to-refresh restarts the chain at its first step.
     */
    @Override
    protected void onBeginRefreshData() {
        super.onBeginRefreshData();
        currentApi = API_WS_GET_SUB_INFO;
    }

    /**
     * A failed sub info or account detail step still moves on to the next step. For example, a
     * failed sub info leads to account detail and then services, so one failing call does not stop
     * the others. The chain ends at the services step, which shows the list and ends the refresh
     * spinner. Every path returns true.
     */
    @Override
    protected boolean getDataDone(boolean isSuccess, Object data, String msgError) {
        switch (currentApi) {
            case API_WS_GET_SUB_INFO:
                if (isSuccess) {
                    hadData = true;
                    setupUISubInfo((ModelSubInfo) data);
                }
                currentApi = API_WS_GET_ACCOUNT_DETAIL;
                getData();
                break;

            case API_WS_GET_ACCOUNT_DETAIL:
                if (isSuccess) {
                    hadData = true;
                    adapter.setAccountDetails((List<ModelAccountDetail.ModelAccountDetailItem>) data);
                }
                currentApi = API_WS_GET_CURRENT_USED_SUB_SERVICES;
                getData();
                break;

            case API_WS_GET_CURRENT_USED_SUB_SERVICES:
                if (hadData) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                // The services step runs whether or not the request succeeded. It replaces the
                // list only when data arrived.
                if (data != null) {
                    hadData = true;
                    adapter.setListServices((List<ModelServiceItem>) data);
                }

                recyclerView.setVisibility(View.VISIBLE);

                if (isRefreshing) {
                    hideRefreshProgressBar();
                    isRefreshing = false;
                }
                break;
        }
        return true;
    }

    /**
     * Stores the result on the shared client as well as in this fragment, then fills the profile
     * fields. The birthday is formatted from milliseconds as day/month/year, and a null result
     * changes nothing.
     */
    private void setupUISubInfo(ModelSubInfo subInfo) {
        if (subInfo == null) return;

        client.subInfo = subInfo;
        this.subInfo = client.subInfo;

        tvName.setText(this.subInfo.name);
        tvPhoneNo.setText(client.getIsdn());
        tvBirthday.setText(DateUtil.milliSecondToString(this.subInfo.birthday, "dd/MM/yyyy"));
        tvOccupation.setText(this.subInfo.job);
        tvHobby.setText(this.subInfo.hobby);
        tvEmail.setText(this.subInfo.email);
    }

    @Override
    public void receiveObject(String topic, String key, Object value) {
        // After a profile edit is reported, data is refetched from the network starting at sub
        // info, with the spinner shown.
        if (key.equals("KEY_EDIT_INFO_SUCCESS")) {
            // Calling getData directly skips the cache pass that onResume goes through.
            currentApi = API_WS_GET_SUB_INFO;
            isRefreshing = true;
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
            getData();
        }
    }
}
