/*
 * Shows two lists of services, recommended service groups and the user's subscribed services, in
 * one RecyclerView whose adapter is swapped when a top tab button is tapped. For each tab,
 * loadData first reads a stored cache through loadCache. onLoadCacheDone passes that cache to
 * getDataDone and then getData requests wsGetServices or wsGetCurrentUsedServices, saving each
 * non-null response back to the cache. The type field picks the adapter, cache class and request
 * for every step. The per-tab isloadedCache and isLanguageChanged flags decide whether a later
 * load reads the cache, goes to the network or does nothing. A header search box filters the
 * current adapter, and an empty-page layout replaces the list whenever the current adapter holds
 * no data.
 */
package com.mq.myvtg.fragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.AdapterServicesRecommend;
import com.mq.myvtg.adapter.AdapterServicesSubscribed;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.base.BaseFrgmtSwipeRefresh;
import com.mq.myvtg.config.ConfigManager;
import com.mq.myvtg.fragment.tabservices.FrgmtServicesDetail;
import com.mq.myvtg.fragment.tabservices.FrgmtServicesGroupDetail;
import com.mq.myvtg.model.ModelAppConfig;
import com.mq.myvtg.model.ModelServiceGroup;
import com.mq.myvtg.model.ModelServiceItem;
import com.mq.myvtg.model.cache.ModelCacheExt;
import com.mq.myvtg.model.cache.ModelServicesRecommendCache;
import com.mq.myvtg.model.cache.ModelServicesSubscribedCache;
import com.mq.myvtg.util.AnimationUtils;
import com.mq.myvtg.util.GAHelper;
import com.mq.myvtg.util.Utils;

import java.util.List;

/**
 * Implements CacheEvent so that loadCache results come back to onLoadCacheDone; createViews
 * registers this with setCacheEvent before its first loadData.
 */
public class FrgmtTabServices extends BaseFrgmtSwipeRefresh implements BaseFrgmt.CacheEvent {
    ModelAppConfig modelAppConfig;
    private RecyclerView recyclerView;
    private LinearLayout emptyPageLayout;
    private TextView tvMsg;
    private Button btnRecommend, btnSubscribed;
    /**
     * Starts on Recommend, which matches the adapter createViews attaches first; every switch
     * below branches on this value.
     */
    private Type type = Type.Recommend;
    private AdapterServicesRecommend adapterRecommend;
    private AdapterServicesSubscribed adapterSubscribed;
    private View headerView;
    private boolean isSearching = false;
    /**
     * Trimmed text of the header search box; it is passed to detail screens, reapplied after new
     * data or a tab switch, and reset to empty on pull-to-refresh.
     */
    private String searchQuery = "";
    /**
     * Once a tab's flag is true, an empty adapter on that tab makes loadData call getData directly
     * instead of reading the cache again.
     */
    private boolean isloadedCacheRecommend = false, isloadedCacheSubscribed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every call, even when an existing view is reused.
        modelAppConfig = ConfigManager.getInstance().getModelAppConfig();
        // When contentView is already set it is returned without inflating, so createViews and its
        // initial loadData run only while contentView is null.
        if (null != contentView) {
            return contentView;
        }
        return createViews(R.layout.frgmt_service, inflater, container);
    }

    /**
     * Builds both adapters but attaches only the Recommend one. Swipe refresh and the cache
     * callback are set before loadData, because loadData may call refreshLayout.setRefreshing or
     * loadCache.
     */
    private View createViews(int layoutId, LayoutInflater layoutInflater, ViewGroup container) {

        View view = layoutInflater.inflate(layoutId, container, false);
        setupHeader(view);
        headerView = view.findViewById(R.id.header);
        btnRecommend = (Button) view.findViewById(R.id.btn_recommend);
        btnSubscribed = (Button) view.findViewById(R.id.btn_subscribed);
        btnRecommend.setOnClickListener(onTopTabClick);
        btnSubscribed.setOnClickListener(onTopTabClick);
        // Needs both button fields assigned above, since it calls setSelected on them.
        setupUITabTop();
        //setup list data
        adapterRecommend = new AdapterServicesRecommend(new AdapterServicesRecommend.Listener() {
            @Override
            public void onSeeAllClick(ModelServiceGroup modelItem) {
                goNextHideTabbar(new FrgmtServicesGroupDetail().setTitleString(modelItem.groupName)
                        .setGroupCode(modelItem.groupCode).setType(Type.Recommend));
            }

            @Override
            public void onItemClick(List<ModelServiceItem> listItems, int position) {
                // Hands the detail screen the clicked list with the tapped position and the
                // current search query.
                goNextHideTabbar(new FrgmtServicesDetail().setListServices(listItems, position).
                        setType(Type.Recommend).setSearchQuery(searchQuery));
            }
        });
        emptyPageLayout = (LinearLayout) view.findViewById(R.id.empty_page_registered_service_layout);
        tvMsg = (TextView) view.findViewById(R.id.tv_msg_data_not_found);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapterRecommend);
        adapterSubscribed = new AdapterServicesSubscribed(new AdapterServicesSubscribed.Listener() {

            @Override
            public void onClickItem(ModelServiceItem item, int position) {
                // The position indexes the list returned by getFillterData(), which is the list
                // handed to the detail screen.
                goNextHideTabbar(new FrgmtServicesDetail()
                        .setListServices(adapterSubscribed.getFillterData(), position)
                        .setType(Type.Subscribed).setSearchQuery(searchQuery));
            }

            @Override
            public void onClickBtnSubscribe(View v, ModelServiceItem item, int position) {
            }
        }, Type.Subscribed);
        // Any touch on the list hides the keyboard; returning false leaves scrolling and item
        // clicks to the list.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideSoftKeyboard();
                return false;
            }
        });

        setupSwipeRefresh(view);
        setCacheEvent(this);
        loadData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scrolls back to the top only when the list has child views to scroll.
        if (AnimationUtils.needAnimationShowTab) {
            if (null != recyclerView && recyclerView.getChildCount() > 0) {
                recyclerView.scrollToPosition(0);
            }
        }
        AnimationUtils.showTab(refreshLayout, headerView);
        // Asks the subscribed adapter to update its data on each resume while that tab is shown.
        if (type == Type.Subscribed && adapterSubscribed != null) {
            adapterSubscribed.updateData();
        }
        GAHelper.enterScreen("Services");
        hideSoftKeyboardDelay();

        // The isNoNeedChangeLanguage flags start true, so the first resume on a tab only clears
        // its flag. On later resumes, a pending language change marks that tab's cache as read, so
        // loadData either requests an empty list from the network or reloads a filled one with the
        // refresh spinner. The Subscribed flag is only cleared by a resume while Subscribed is the
        // current tab.
        switch (type) {
            case Recommend:
                if (isNoNeedChangeLanguageRecommend) {
                    isNoNeedChangeLanguageRecommend = false;
                } else {
                    // load khi chuyển ngôn ngữ
                    if (isLanguageChangedRecommend) {
                        isloadedCacheRecommend = true;
                        loadData();
                    }
                }
                break;

            case Subscribed:
                if (isNoNeedChangeLanguageSubscribed) {
                    isNoNeedChangeLanguageSubscribed = false;
                } else {
                    // load khi chuyển ngôn ngữ
                    if (isLanguageChangedSubscribed) {
                        isloadedCacheSubscribed = true;
                        loadData();
                    }
                }
                break;


        }

    }


    @Override
    public void onStop() {
        // Clears the spinner and isRefreshing, so the next getData goes through its non-refresh
        // path.
        super.onStop();
        hideRefreshProgressBar();
        isRefreshing = false;
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_tab_03);
    }

    @Override
    protected int getIconHeaderBtnRight() {
        // The header's right button is the search icon, and tapping it toggles the search bar.
        return getIconHeaderSearch();
    }

    @Override
    protected void onHeaderBtnRightClicked() {
        toggleSearchBar();
    }

    @Override
    protected void toggleSearchBar() {
        isSearching = false;
        super.toggleSearchBar();
    }

    @Override
    protected TextWatcher getInputSearchHeaderTextChangeListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                //do nothing
            }

            @Override
            public void onTextChanged(final CharSequence sequence, int start, int before, int count) {
                // Each keystroke stores the trimmed text and filters the current tab with that
                // same value.
                isSearching = true;
                searchQuery = sequence.toString().trim();
                searchAction(sequence.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
    }

    /**
     * Always hides the empty page first, then does nothing more when the current adapter has no
     * data. Recommend runs the adapter's search and makes the list visible in two runnables posted
     * 16 ms later. Subscribed uses the adapter's Filter, whose filtering runs asynchronously as
     * android.widget.Filter does.
     */
    private void searchAction(final String query) {
        switch (type) {
            case Recommend:
                displayEmptyPage(false);
                if (adapterRecommend == null || adapterRecommend.getData().size() <= 0)
                    break;
                else {
                    try {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapterRecommend.search(query);
                            }
                        }, 16);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        }, 16);

                    } catch (Exception e) {
                        Log.e(TAG, " null object reference" + e.getMessage());
                    }
                }
                break;
            case Subscribed:
                displayEmptyPage(false);
                if (adapterSubscribed == null || adapterSubscribed.getData().size() <= 0) {
                    break;
                } else {
                    adapterSubscribed.getFilter().filter(query);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Ignores taps while refreshing, on the tab already selected, or while the on-screen loading
     * indicator is visible, so the type does not change while a load for the other tab is shown as
     * running.
     */
    private View.OnClickListener onTopTabClick = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (isRefreshing()) return;
            // Type.from returns Subscribed for any id other than btn_recommend.
            Type newType = FrgmtTabServices.Type.from(view.getId());
            if (newType == type) return;
            if (onScreenLoadingIndicator != null && onScreenLoadingIndicator.getVisibility() == View.VISIBLE)
                return;

            type = newType;
            setupUITabTop();
            switch (type) {
                case Recommend:
                    recyclerView.setAdapter(adapterRecommend);
                    displayEmptyPage(false);
                    break;
                case Subscribed:
                    recyclerView.setAdapter(adapterSubscribed);
                    displayEmptyPage(false);
                    break;
            }
            //reset search
            if (isSearchBarShown()) {
                recyclerView.setVisibility(View.INVISIBLE);
                searchAction(searchQuery);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                searchAction("");
            }
            // Fills the newly selected tab from cache or network on its first visit, or reloads it
            // if the language has changed since its last successful request.
            loadData();
        }
    };

    /**
     * The selected state marks which tab button is current.
     */
    private void setupUITabTop() {
        switch (type) {
            case Recommend:
                btnRecommend.setSelected(true);
                btnSubscribed.setSelected(false);
                break;
            case Subscribed:
                btnRecommend.setSelected(false);
                btnSubscribed.setSelected(true);
                break;
        }
    }

    /**
     * performChangeLanguage sets both isLanguageChanged flags. Each is cleared only by a
     * successful request for its own tab. The isNoNeedChangeLanguage flags start true and are read
     * only in onResume.
     */
    private boolean isLanguageChangedRecommend = false,
            isLanguageChangedSubscribed = false,
            isNoNeedChangeLanguageRecommend = true, isNoNeedChangeLanguageSubscribed = true;


    @Override
    public void performChangeLanguage() {
        // Redraws the Recommend adapter immediately only when it is the visible tab; both flags
        // are set so each tab reloads on its next loadData.
        super.performChangeLanguage();
        btnRecommend.setText(R.string.label_btn_services_recommend);
        btnSubscribed.setText(R.string.label_btn_services_subscribed);
        if (adapterRecommend != null && type == Type.Recommend) {
            adapterRecommend.notifyDataSetChanged();
        }
        isLanguageChangedRecommend = true;
        isLanguageChangedSubscribed = true;
    }

    /**
     * An empty adapter reads the cache on the first call and requests the network after that. A
     * filled adapter hides the indicator and reloads only after a language change. Example: on the
     * first visit to Subscribed the adapter has 0 items and isloadedCacheSubscribed is false, so
     * the cache is read; if the list is still empty on the next call, getData runs instead.
     */
    public void loadData() {
        switch (type) {
            case Recommend:

                if (adapterRecommend != null && adapterRecommend.getItemCount() == 0) {
                    if (isloadedCacheRecommend)
                        getData();
                    else
                        loadCache(ModelServicesRecommendCache.class);
                } else {
                    hideOnScreenLoadingIndicator();
                    // load khi chuyển ngôn ngữ
                    if (isLanguageChangedRecommend) {
                        // Setting isRefreshing makes getData skip its early return and request
                        // even though the adapter already has data.
                        isRefreshing = true;
                        if (refreshLayout != null)
                            refreshLayout.setRefreshing(true);
                        getData();
                    }
                }
                break;
            case Subscribed:
                if (adapterSubscribed != null && adapterSubscribed.getItemCount() == 0) {
                    if (isloadedCacheSubscribed)
                        getData();
                    else
                        loadCache(ModelServicesSubscribedCache.class);
                } else {
                    hideOnScreenLoadingIndicator();
                    // load khi chuyển ngôn ngữ
                    if (isLanguageChangedSubscribed) {
                        isRefreshing = true;
                        if (refreshLayout != null)
                            refreshLayout.setRefreshing(true);
                        getData();
                    }
                }
                break;
        }
    }

    @Override
    public void onLoadCacheDone(ModelCacheExt objectCache) {
        switch (type) {
            case Recommend:
                if (objectCache != null) {
                    getDataDone(true, ((ModelServicesRecommendCache) objectCache).listServicesRecommend, null);
                }
                isloadedCacheRecommend = true;
                // offline: only request when there is nothing to show
                if (!isConnectedInternet() && (adapterRecommend == null || adapterRecommend.getItemCount() != 0)) {
                    break;
                }
                if (objectCache != null) {
                    isRefreshing = true;
                    if (refreshLayout != null)
                        refreshLayout.setRefreshing(true);
                }
                getData();
                break;
            case Subscribed:
                if (objectCache != null) {
                    List<ModelServiceItem> modelServiceItems =
                            ((ModelServicesSubscribedCache) objectCache).getListPackage(Utils.getLanguage(getActivity()));
                    if (modelServiceItems != null) {
                        getDataDone(true, modelServiceItems, null);
                    }
                }
                isloadedCacheSubscribed = true;
                // offline: only request when there is nothing to show
                if (!isConnectedInternet() && (adapterSubscribed == null || adapterSubscribed.getItemCount() != 0)) {
                    break;
                }
                if (objectCache != null) {
                    isRefreshing = true;
                    if (refreshLayout != null)
                        refreshLayout.setRefreshing(true);
                }
                getData();
                break;
        }
    }


    @Override
    protected void getData() {
        if (!isRefreshing) {
            switch (type) {
                case Recommend:
                    if (adapterRecommend == null || adapterRecommend.getData().size() <= 0)
                        showOnScreenLoadingIndicator();
                    else {
                        hideOnScreenLoadingIndicator();
                        return;
                    }
                    break;
                case Subscribed:
                    if (adapterSubscribed == null || adapterSubscribed.getData().size() <= 0)
                        showOnScreenLoadingIndicator();
                    else {
                        hideOnScreenLoadingIndicator();
                        return;
                    }
                    break;
            }
        }
        super.getData();
        switch (type) {
            case Recommend:
                if (adapterRecommend != null && adapterRecommend.getData().size() > 0) {
                    hideOnScreenLoadingIndicator();
                }
                // On success the tab's language flag is cleared. The response goes to getDataDone,
                // and any non-null response is saved as this tab's cache.
                requestList("wsGetServices", null, ModelServiceGroup.class, new RequestFinishListener() {
                    @Override
                    public void onRequestFinish(boolean success, Object data) {
                        if (success) {
                            isLanguageChangedRecommend = false;
                        }
                        getDataDone(success, data, null);
                        if (data != null) {
                            ModelServicesRecommendCache modelServicesRecommendCache =
                                    new ModelServicesRecommendCache();
                            // Cast to the ModelServiceGroup list that this request was asked to
                            // return.
                            modelServicesRecommendCache.listServicesRecommend = (List<ModelServiceGroup>) data;
                            saveCache(modelServicesRecommendCache, ModelServicesRecommendCache.class);
                        }
                    }
                });
                break;
            case Subscribed:
                if (adapterSubscribed != null && adapterSubscribed.getData().size() > 0) {
                    hideOnScreenLoadingIndicator();
                }
                requestList("wsGetCurrentUsedServices", null, ModelServiceItem.class, new RequestFinishListener() {
                    @Override
                    public void onRequestFinish(boolean success, Object data) {
                        if (success) {
                            isLanguageChangedSubscribed = false;
                        }
                        getDataDone(success, data, null);
                        if (data != null) {
                            // add cache
                            ModelServicesSubscribedCache modelServicesSubscribedCache = new ModelServicesSubscribedCache();
                            // Stored under the current language, matching the getListPackage
                            // lookup in onLoadCacheDone.
                            modelServicesSubscribedCache.setListPackage(
                                    (List<ModelServiceItem>) data, Utils.getLanguage(getActivity()));
                            saveCache(modelServicesSubscribedCache, ModelServicesSubscribedCache.class);
                        }
                        getDataDone(success, data, null);
                    }

                });
                break;
        }
    }

    @Override
    protected void onBeginRefreshData() {
        super.onBeginRefreshData();
        try {
            if (isSearchBarShown()) {
                hideSearchBar();
                isSearching = false;
                searchQuery = "";
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected boolean getDataDone(boolean success, Object data, String message) {
        switch (type) {
            case Recommend:
                // With the search bar open and data already present, both progress indicators are
                // hidden before the base handling runs.
                if (isSearchBarShown() && adapterRecommend != null && adapterRecommend.getData().size() > 0) {
                    hideOnScreenLoadingIndicator();
                    hideRefreshProgressBar();
                }
                break;
            case Subscribed:
                if (isSearchBarShown() && adapterSubscribed != null && adapterSubscribed.getData().size() > 0) {
                    hideOnScreenLoadingIndicator();
                    hideRefreshProgressBar();
                }
                break;
        }

        if (super.getDataDone(success, data, message)) {
            return true;
        }
        //services recommend tra ve ModelServiceGroup, subscribed tra ve ModelServiceItem
        boolean isEmptyList = false;
        boolean isServicesRecomment = false;
        // Only the first element's class is checked, and an empty list still sets
        // isServicesRecomment, but isEmptyList is tested first.
        try {
            List list = (List) data;
            if (list.size() > 0) {
                // throws when the items are not ModelServiceGroup
                List<ModelServiceItem> services = ((ModelServiceGroup) list.get(0)).services;
                isEmptyList = false;
            } else {
                isEmptyList = true;
            }
            isServicesRecomment = true;
        } catch (Exception e) {
        }
        //parse object cache
        if (isEmptyList) {
            if (type == Type.Recommend) {
                if (isRefreshing) {
                    isRefreshing = false;
                }
                adapterRecommend.addData((List<ModelServiceGroup>) data);
            } else {
                if (isRefreshing) {
                    isRefreshing = false;
                }
                adapterSubscribed.addData((List<ModelServiceItem>) data);
            }
        } else if (isServicesRecomment) {
            if (isRefreshing) {
                isRefreshing = false;
            }
            adapterRecommend.addData((List<ModelServiceGroup>) data);
        } else {
            if (isRefreshing) {
                isRefreshing = false;
            }
            adapterSubscribed.addData((List<ModelServiceItem>) data);
        }
        //change data when user typing search query
        if (isSearchBarShown()) {
            searchAction(searchQuery);
        }
        // The empty page depends only on the current tab's adapter, whichever adapter received the
        // data.
        switch (type) {
            case Recommend:
                if (adapterRecommend != null && adapterRecommend.getData().size() > 0) {
                    displayEmptyPage(false);
                } else {
                    displayEmptyPage(true);
                }
                break;
            case Subscribed:
                if (adapterSubscribed != null && adapterSubscribed.getData().size() > 0) {
                    displayEmptyPage(false);
                } else {
                    displayEmptyPage(true);
                }
                break;
        }
        return false;
    }

    /**
     * True hides the list and shows the empty layout with its message; false does the reverse.
     */
    private void displayEmptyPage(Boolean displayEmpty) {
        if (displayEmpty) {
            recyclerView.setVisibility(View.GONE);
            emptyPageLayout.setVisibility(View.VISIBLE);
            tvMsg.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyPageLayout.setVisibility(View.GONE);
            tvMsg.setVisibility(View.GONE);
        }

    }

    /**
     * Each tab constant holds its button's view id.
     */
    public enum Type {
        Recommend(R.id.btn_recommend), Subscribed(R.id.btn_subscribed);
        private int id;

        Type(int id) {
            this.id = id;
        }

        /**
         * Matches only btn_recommend; every other id, including unknown ones, gives Subscribed.
         */
        public static Type from(int id) {
            switch (id) {
                case R.id.btn_recommend:
                    return Type.Recommend;
                default:
                    return Type.Subscribed;
            }
        }
    }
}
