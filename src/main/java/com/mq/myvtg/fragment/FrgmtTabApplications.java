/*
 * Applications tab that shows a banner and an app list in a RecyclerView, filled first from a
 * cache tagged with the language and then from the "wsGetAllApps" request. It supports
 * pull-to-refresh and a header search bar that filters the adapter. onCreateView builds the views
 * only when contentView is null, registers this fragment as the cache callback, and calls
 * loadData. The first loadData reads the cache, and onLoadCacheDone shows a valid cache and calls
 * getData when the device is online. getData's response goes through getDataDone into the adapter
 * and is saved back to the cache. isRefreshing decides whether old rows are cleared before the new
 * list is set.
 */
package com.mq.myvtg.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.AdapterApplication;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.base.BaseFrgmtSwipeRefresh;
import com.mq.myvtg.dialog.DetailDialog;
import com.mq.myvtg.model.ModelAllApplications;
import com.mq.myvtg.model.cache.ModelCacheExt;
import com.mq.myvtg.util.AnimationUtils;
import com.mq.myvtg.util.GAHelper;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;

/**
 * Ứng dụng
 */
public class FrgmtTabApplications extends BaseFrgmtSwipeRefresh implements BaseFrgmt.CacheEvent {

    private View headerView;
    private RecyclerView recyclerView;
    private AdapterApplication adapter;
    private boolean isSearching = false;
    /**
     * Holds the last typed search text, so getDataDone can filter again after a reload while the
     * bar is open.
     */
    private String searchQuery = "";
    /**
     * Set by the itemClicked callback so that the next onStart reloads the list once.
     */
    private boolean needRefreshOnStart = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the view built earlier, which keeps the adapter and loaded data when the
        // fragment's view is created again.
        return contentView != null ? contentView : createViews(R.layout.frgmt_apps, inflater, container);
    }

    private View createViews(int layout, LayoutInflater inflater, ViewGroup container) {
        View viewParent = inflater.inflate(layout, container, false);
        headerView = viewParent.findViewById(R.id.header);

        // Recycler view
        recyclerView = (RecyclerView) viewParent.findViewById(R.id.rv_app);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Returning false passes the touch on to scrolling and item clicks; the listener only
        // hides the keyboard.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });
        adapter = new AdapterApplication(new AdapterApplication.ItemListener() {
            @Override
            public void itemClicked() {
                needRefreshOnStart = true;
            }

            @Override
            public void onOpenDetail(ModelAllApplications.App app) {
                showDetailApp(app);
            }
        });
        recyclerView.setAdapter(adapter);

        setupHeader(viewParent);
        setupSwipeRefresh(viewParent);

        // Registered before loadData, because the first loadData goes through loadCache and
        // reports back through onLoadCacheDone.
        setCacheEvent(this);
        showBtnBack(viewParent);
        loadData();
        return viewParent;
    }

    private void showDetailApp(ModelAllApplications.App app) {
        // Uses shortDes when fullDes is null or empty, then converts the chosen HTML text for
        // display.
        String des = app.fullDes == null || app.fullDes.equals("") ? app.shortDes : app.fullDes;
        // show app detail
        new DetailDialog(getActivity())
                .setMess(UIHelper.getTextFromHtml(des))
                .setTitle(app.name)
                .setButtonNegative(getString(R.string.label_btn_close), null)
                .setButtonPositive(getString(R.string.label_ok), null)
                .setListener(new DetailDialog.Listener() {
                    @Override
                    public void onOK(DetailDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onStart() {
        super.onStart();
        //refresh if needed
        if (needRefreshOnStart) {
            // The flag is cleared first so that one click causes one reload. isRefreshing makes
            // getDataDone clear the old rows, and the swipe spinner takes the place of the
            // on-screen loader.
            needRefreshOnStart = false;
            isRefreshing = true;
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
            hideOnScreenLoadingIndicator();
            getData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the tab animation is pending, the list scrolls to the top before
        // AnimationUtils.showTab animates it.
        if (AnimationUtils.needAnimationShowTab) {
            if (recyclerView != null && recyclerView.getChildCount() > 0) {
                recyclerView.scrollToPosition(0);
            }
        }
        AnimationUtils.showTab(recyclerView, headerView);
        GAHelper.enterScreen("AppStores");

        hideSoftKeyboardDelay();
        if (adapter != null) adapter.resumeAutoScroll();
        // isNoNeedChangeLanguage skips the language check for one resume and is then reset.
        if (isNoNeedChangeLanguage) {
            isNoNeedChangeLanguage = false;
            return;
        }
        if (isLanguageChanged) {
            Log.e("FLOW", getTitleString() + "reload data when change language");
            // Setting isLoadedCache sends loadData straight to the network instead of reading a
            // cached list in the old language.
            isLoadedCache = true;
            loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll is paused here and resumed in onResume.
        if (adapter != null) adapter.pauseAutoScroll();
    }

    @Override
    public void onStop() {
        super.onStop();
        hideRefreshProgressBar();
        // With isRefreshing cleared, a reply that arrives later no longer clears the adapter
        // first.
        isRefreshing = false;
    }

    @Override
    protected void onHeaderBtnRightClicked() {
        toggleSearchBar();
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_ung_dung);
    }

    @Override
    protected void toggleSearchBar() {
        // Toggling the bar ends any search in progress.
        isSearching = false;
        super.toggleSearchBar();
    }

    @Override
    protected TextWatcher getInputSearchHeaderTextChangeListener() {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query is stored in the adapter before filtering and kept in searchQuery, so
                // a reload can apply it again.
                adapter.setSearchQuery(s.toString()).getFilter().filter(s.toString());
                isSearching = true;
                searchQuery = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    @Override
    public void loadData() {
        // After the cache has been read once, each call fetches from the network in refreshing
        // mode, so the reply replaces the current rows.
        if (isLoadedCache) {
            isRefreshing = true;
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
            getData();
            return;
        }
        loadCache(ModelAllApplications.class);
    }

    @Override
    public void onLoadCacheDone(ModelCacheExt cache) {
        if (cache != null) {
            // The cache is accepted only if it was saved for the current language; otherwise it is
            // deleted and the list waits for the network.
            if (cache.isCacheValid(Utils.getLanguage(getActivity()))) {
                getDataDone(true, cache, null);
            } else {
                ModelCacheExt.clearCache(getActivity(), ModelAllApplications.class);
            }
        }
        // Set even when no cache exists, so later loadData calls go to the network. When offline,
        // nothing is requested here.
        isLoadedCache = true;
        if (isConnectedInternet()) {
            // Refreshing mode is used only when cached rows are already shown, so getDataDone
            // clears them before setting the fresh list.
            if (cache != null && adapter != null && adapter.getItemCount() > 0) {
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

        // Rows are already visible, so the full-screen loader is not needed.
        if (adapter != null && adapter.getItemCount() > 0) {
            hideOnScreenLoadingIndicator();
        }

        requestGson("wsGetAllApps", null, ModelAllApplications.class, new BaseFrgmt.RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean isSuccess, Object dataResponse) {
                // The language flag is cleared only on success, so onResume reloads again after a
                // failed fetch.
                if (isSuccess) {
                    isLanguageChanged = false;
                }
                getDataDone(isSuccess, dataResponse, null);
                if (dataResponse != null) {
                    ModelAllApplications applications = (ModelAllApplications) dataResponse;
                    // The response is tagged with the current language before saving, so
                    // isCacheValid can reject it after the language is switched.
                    applications.language = Utils.getLanguage(getActivity());
                    saveCache(applications, ModelAllApplications.class);
                }
            }
        });
    }

    @Override
    protected void onBeginRefreshData() {
        super.onBeginRefreshData();
        // A refresh closes the search bar and resets the query so the reloaded list is unfiltered.
        // Errors from hiding the bar are logged and swallowed so the refresh goes on.
        try {
            if (isSearchBarShown()) {
                hideSearchBar();
                isSearching = false;
                searchQuery = "";
            }
        } catch (Exception e) {
            Log.e(TAG, "hideSearchBar");
        }
    }

    @Override
    protected boolean getDataDone(boolean isSuccess, Object dataResponse, String msgError) {
        // With the search bar open and more than one item in the adapter, both loaders are hidden
        // before the base class handles the response.
        if (isSearchBarShown() && (adapter != null && adapter.getItemCount() > 1)) {
            hideOnScreenLoadingIndicator();
            hideRefreshProgressBar();
        }

        // When the base method returns true, this method returns true at once and leaves the
        // adapter unchanged.
        if (super.getDataDone(isSuccess, dataResponse, msgError)) return true;
        if (dataResponse != null) {
            // Old rows are cleared only in refreshing mode, which is set by loadData, onStart and
            // onLoadCacheDone.
            if (isRefreshing) {
                isRefreshing = false;
                if (adapter != null) adapter.clearData();
            }
            // add banner
            adapter.setDataBanner(((ModelAllApplications) dataResponse).adBanner);
            // app list
            adapter.setDataList(((ModelAllApplications) dataResponse).apps);
            // Applies the stored query again so a reload made while searching keeps the filtered
            // view.
            if (isSearchBarShown()) {
                adapter.setSearchQuery(searchQuery).getFilter().filter(searchQuery);
            }
        }
        return false;
    }

    /**
     * Update adapter content
     */
    @Override
    public void performChangeLanguage() {
        super.performChangeLanguage();
        // Rebinding all rows redraws text that depends on the language.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getIconHeaderBtnRight() {
        return R.drawable.bg_btn_state_search;
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }

}
