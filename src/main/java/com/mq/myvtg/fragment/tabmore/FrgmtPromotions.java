/*
 * Lists promotions ten per request in a RecyclerView and shows a cached copy first. createViews
 * calls loadData, whose first call goes to loadCache; onLoadCacheDone shows the cached rows and,
 * when online, restarts paging from page 1. getData sends "wsGetNewPromotions", and getDataDone
 * appends the rows, advances currentPage and decides whether more pages exist. Each non-null
 * response rewrites the cache. Scrolling to the end fetches the next page, and pull-to-refresh
 * resets paging. A header search bar filters the loaded rows locally and pauses paging while
 * shown, and tapping a row opens FrgmtPromotionDetail over the filtered rows.
 */
package com.mq.myvtg.fragment.tabmore;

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
import com.mq.myvtg.adapter.AdapterOffer;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.base.BaseFrgmtSwipeRefresh;
import com.mq.myvtg.fragment.tabutilities.FrgmtRechargeDetail;
import com.mq.myvtg.listener.OnScrollToLoadMoreListener;
import com.mq.myvtg.model.ModelPromotion;
import com.mq.myvtg.model.cache.ModelCacheExt;
import com.mq.myvtg.model.cache.ModelOffersCache;
import com.mq.myvtg.util.GAHelper;

import java.util.HashMap;
import java.util.List;

public class FrgmtPromotions extends BaseFrgmtSwipeRefresh implements AdapterOffer.Listener, BaseFrgmt.CacheEvent {
    private AdapterOffer adapter;

    private boolean isSearching = false;
    private String searchQuery = "";

    private int currentPage = 1;
    /**
     * Incremented by every request getData sends; a callback whose number is no longer the latest
     * is ignored.
     */
    private int requestGeneration = 0;
    private boolean needLoadMore = true;
    /**
     * Keeps the paging flag while the search bar forces needLoadMore off, so it can be restored
     * when the bar closes.
     */
    private boolean needLoadMoreBackup = needLoadMore;
    /** Set when a refresh is dropped on stop, so it is started again on resume. */
    private boolean refreshPending = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses an existing content view, so coming back to this fragment neither re-inflates nor
        // reloads the list.
        if (contentView != null) {
            return contentView;
        }
        return createViews(R.layout.frgmt_offer, inflater, container);
    }

    private View createViews(int layoutId, LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(layoutId, container, false);
        RecyclerView mRecyclerView = (RecyclerView) v.findViewById(R.id.recycleview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        adapter = new AdapterOffer(this);
        adapter.setNeedLoadMore(true);

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new OnScrollToLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData();
            }
        });
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideSoftKeyboard();
                return false;
            }
        });

        setupSwipeRefresh(v);
        setupHeader(v);

        // Registered before loadData, because that first call loads the cache, whose result
        // arrives in onLoadCacheDone.
        setCacheEvent(this);
        loadData();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.setListener(this);
        if (refreshPending) {
            refreshPending = false;
            loadData();
        }
        GAHelper.enterScreen("Promotions");
        hideSoftKeyboardDelay();
    }

    @Override
    public void onStop() {
        super.onStop();
        hideRefreshProgressBar();
        // Pending requests are cancelled. The refresh state is copied into refreshPending before
        // it is cleared, so onResume runs loadData again.
        if (client != null)
            client.cancelAllRequests(true);
        refreshPending = isRefreshing;
        isRefreshing = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null)
            adapter.removeListener();
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_more_offer);
    }

    @Override
    protected int getIconHeaderBtnRight() {
        return getIconHeaderSearch();
    }

    @Override
    protected void onHeaderBtnRightClicked() {
        toggleSearchBar();
    }

    @Override
    protected void toggleSearchBar() {
        isSearching = false;
        // This state is read before super.toggleSearchBar() runs. A shown bar is being closed and
        // restores the saved flag; a hidden bar is being opened and turns paging off, so scrolling
        // filtered rows fetches nothing.
        if (isSearchBarShown())
            needLoadMore = needLoadMoreBackup;
        else
            needLoadMore = false;
        adapter.setNeedLoadMore(needLoadMore);
        super.toggleSearchBar();
    }

    @Override
    protected TextWatcher getInputSearchHeaderTextChangeListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters only the rows already loaded; nothing is sent to the server. The query
                // is kept for the detail title and for refiltering after new pages arrive.
                adapter.getFilter().filter(s.toString());
                isSearching = true;
                searchQuery = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    @Override
    public void loadData() {
        // With isRefreshing set, getDataDone clears the old rows before adding the response, so
        // the list is replaced.
        if (isLoadedCache) {
            isRefreshing = true;
            if (refreshLayout != null)
                refreshLayout.setRefreshing(true);
            getData();
        } else {
            loadCache(ModelOffersCache.class);
        }
    }

    @Override
    public void onLoadCacheDone(ModelCacheExt cache) {
        if (cache != null) {
            ModelOffersCache _cache = (ModelOffersCache) cache;
            needLoadMore = _cache.needLoadMore;
            needLoadMoreBackup = needLoadMore;
            getDataDone(true, _cache.listPromotion, null);
            // Set after getDataDone, which already incremented currentPage, so the cached page
            // number wins. For example, a cache saved with page 3 fetches page 3 next while
            // offline.
            currentPage = _cache.currentPage;
        }

        isLoadedCache = true;
        if (isConnectedInternet()) {
            // The refresh spinner appears only when cached rows are on screen; that also makes the
            // first online page replace them.
            if (cache != null && adapter != null && adapter.getItemCount() > 0) {
                isRefreshing = true;
                if (refreshLayout != null)
                    refreshLayout.setRefreshing(true);
            }
            currentPage = 1;
            needLoadMore = true;
            needLoadMoreBackup = needLoadMore;
            getData();
        }
    }

    @Override
    protected void getData() {
        // Paging has ended or is paused by search, so the spinner stops and no request is sent.
        if (!needLoadMore) {
            isRefreshing = false;
            if (refreshLayout != null)
                refreshLayout.setRefreshing(false);
            return;
        }
        super.getData();

        if (adapter != null && adapter.getItemCount() > 0) {
            hideOnScreenLoadingIndicator();
        }

        HashMap<String, Object> params = new HashMap<>();
        // Ten rows per page matches the size < 10 check in getDataDone. For example, with 23
        // promotions, pages 1 and 2 bring 10 each, page 3 brings 3, paging stops and currentPage
        // becomes 4.
        params.put("pageSize", 10);
        params.put("pageNum", currentPage);

        final int generation = ++requestGeneration;
        requestList("wsGetNewPromotions", params, ModelPromotion.class, new BaseFrgmt.RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean isTokenError, Object obj) {
                // A response to a request that a newer one replaced (a page asked for before a
                // refresh) is dropped, so it is not mixed into the new list.
                if (generation != requestGeneration) return;
                getDataDone(isTokenError, obj, null);
                if (obj != null) {
                    // The cache holds every row loaded so far, not just this page. It also stores
                    // currentPage, which getDataDone has already advanced, so a restored list
                    // resumes at the next page. The raw response is used only when the adapter has
                    // no data.
                    ModelOffersCache cache = new ModelOffersCache();
                    if (adapter != null && adapter.getData() != null)
                        cache.listPromotion.addAll(adapter.getData());
                    else
                        cache.listPromotion = (List<ModelPromotion>) obj;
                    cache.currentPage = currentPage;
                    cache.needLoadMore = needLoadMore;
                    saveCache(cache, ModelOffersCache.class);
                }
            }
        });
    }

    @Override
    protected void onBeginRefreshData() {
        super.onBeginRefreshData();
        // Offline, the paging position is kept, so the refresh does not restart from page 1.
        if (isConnectedInternet()) {
            currentPage = 1;
            needLoadMore = true;
            needLoadMoreBackup = needLoadMore;
        }
        try {
            // A refresh closes the search bar and forgets the query; a failure while hiding the
            // bar is only logged.
            if (isSearchBarShown()) {
                hideSearchBar();
                isSearching = false;
                searchQuery = "";
            }
        } catch (Exception ex) {
            Log.e(TAG, "hideSearchBar");
        }
    }

    @Override
    protected boolean getDataDone(boolean isTokenError, Object obj, String errMsg) {
        // While searching with matches on screen, both loading indicators are hidden right away.
        if (isSearchBarShown() && adapter != null && adapter.getFilterData().size() > 0) {
            hideOnScreenLoadingIndicator();
            hideRefreshProgressBar();
        }
        // When the base reports that it handled the response itself, paging state and rows stay
        // unchanged.
        if (super.getDataDone(isTokenError, obj, errMsg))
            return true;
        currentPage++;
        List<ModelPromotion> list = (List<ModelPromotion>) obj;
        // A null or short page means the server has no more rows.
        if (list == null || list.size() < 10) {
            needLoadMore = false;
        }
        needLoadMoreBackup = needLoadMore;

        if (isRefreshing) {
            isRefreshing = false;
            if (adapter != null)
                adapter.clearData();
        }
        adapter.addData(list, needLoadMore);
        // Reapplies the query, so newly appended rows respect the current filter.
        if (isSearchBarShown()) {
            adapter.getFilter().filter(searchQuery);
        }
        return false;
    }

    @Override
    public void onItemClick(int position, ModelPromotion entry) {
        final boolean isSearchBarShown = isSearchBarShown();

        // Both branches pass the filtered rows, so position indexes the same list the pager
        // receives. The query goes along only when the user typed while the bar is shown.
        if (isSearching && isSearchBarShown) {
            goNextHideTabbar(new FrgmtPromotionDetail().setListPromotion(adapter.getFilterData(), position).isDetailOffer(true).setSearchQuery(searchQuery));
        } else {
            goNextHideTabbar(new FrgmtPromotionDetail().setListPromotion(adapter.getFilterData(), position).isDetailOffer(true));
        }
    }

    @Override
    public void onItemClickRecharge(int position, ModelPromotion entry) {
        // The recharge button on a row always opens a fresh recharge detail screen, whatever the
        // row.
        goNextHideTabbar(new FrgmtRechargeDetail());
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }
}
