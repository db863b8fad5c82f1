/*
 * Paged news list with swipe to refresh, load more on scroll, a header search bar that filters the
 * loaded items, and a local cache. The first view creation loads the cache. onLoadCacheDone shows
 * the cached list and, when online, restarts from page 1. getData requests pages of 10 from
 * wsGetNews, and getDataDone appends each page, or replaces the list during a refresh, before the
 * whole list is saved back to the cache. currentPage, needLoadMore and isRefreshing are shared
 * among these steps. requestGeneration drops stale responses, and onStop cancels requests and
 * records an interrupted refresh so onResume can restart it.
 */
package com.mq.myvtg.fragment.tabmore;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.AdapterNews;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.base.BaseFrgmtSwipeRefresh;
import com.mq.myvtg.listener.OnScrollToLoadMoreListener;
import com.mq.myvtg.model.ModelNews;
import com.mq.myvtg.model.cache.ModelCacheExt;
import com.mq.myvtg.model.cache.ModelNewsCache;
import com.mq.myvtg.util.GAHelper;

import java.util.HashMap;
import java.util.List;

public class FrgmtNews extends BaseFrgmtSwipeRefresh implements AdapterNews.Listener, BaseFrgmt.CacheEvent {

    private AdapterNews adapter;
    private boolean isSearching = false;
    /**
     * The last text typed in the search bar; it is reapplied after each page load and passed to
     * the detail screen.
     */
    private String searchQuery = "";
    /**
     * One-based number of the next page to request; getDataDone increments it after each page it
     * accepts.
     */
    private int currentPage = 1;
    /**
     * Becomes false once a page comes back null or with fewer than 10 items; getData then stops
     * requesting.
     */
    private boolean needLoadMore = true;
    /**
     * Holds the load-more state while the search bar turns load-more off, so closing the bar can
     * restore it.
     */
    private boolean needLoadMoreBackup = needLoadMore;
    /** Set when a refresh is dropped on stop, so it is started again on resume. */
    private boolean refreshPending = false;
    /**
     * Incremented for each request; a callback acts only if its captured value still equals this.
     */
    private int requestGeneration = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView != null) return contentView;

        return createViews(R.layout.frgmt_news, inflater, container);
    }

    /**
     * Create recyclerview
     */
    private View createViews(int layoutId, LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(layoutId, container, false);

        RecyclerView rv = (RecyclerView) contentView.findViewById(R.id.rv_news);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new AdapterNews(this);
        // The adapter starts in load-more mode until a short page or the cache says otherwise.
        adapter.setNeedLoadMore(true);
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new OnScrollToLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Fired as the list scrolls near its end; getData returns early when needLoadMore
                // is false, so no further request is made.
                getData();
            }
        });
        rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                // Returning false lets the list still receive the touch and scroll after the
                // keyboard is hidden.
                return false;
            }
        });

        setupSwipeRefresh(contentView);

        setupHeader(contentView);

        // Registered before loadData so the cache result reaches onLoadCacheDone.
        setCacheEvent(this);
        loadData();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is attached again on resume because onDestroyView removes it.
        if (adapter != null) adapter.setListener(this);

        // Restarts a refresh that onStop interrupted. The flag is cleared first, so the refresh
        // runs only once.
        if (refreshPending) {
            refreshPending = false;
            loadData();
        }

        GAHelper.enterScreen("News");

        hideSoftKeyboardDelay();
    }

    @Override
    public void onStop() {
        super.onStop();
        hideRefreshProgressBar();
        // Pending requests are dropped, so no response arrives while the screen is stopped; the
        // refresh they belonged to is started again on resume.
        if (client != null) client.cancelAllRequests(true);
        // Captured before isRefreshing is cleared. If the screen stops mid-refresh, isRefreshing
        // is true, refreshPending becomes true, and onResume calls loadData.
        refreshPending = isRefreshing;
        isRefreshing = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.removeListener();
        }
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_header_new);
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
        // Toggling in either direction resets isSearching, so a detail opened afterwards carries
        // no query until the user types again.
        isSearching = false;

        // The bar's state is read before the base class toggles it. Shown means it is about to
        // close, so the backed-up value is restored. Hidden means it is opening, so load-more is
        // turned off while filtering.
        if (isSearchBarShown()) {
            needLoadMore = needLoadMoreBackup;
        } else {
            needLoadMore = false;
        }
        adapter.setNeedLoadMore(needLoadMore);

        super.toggleSearchBar();
    }

    /////////////////
    /// SEARCH BAR
    @Override
    protected TextWatcher getInputSearchHeaderTextChangeListener() {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs over the items already loaded; no request is sent for the query.
                adapter.getFilter().filter(s.toString());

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

    ////////////////////
    // FOR GETTING DATA
    @Override
    public void loadData() {
        // Once the cache has been read, loadData acts as a refresh. isRefreshing makes getDataDone
        // clear the old items before adding the page.
        if (isLoadedCache) {
            isRefreshing = true;
            if (refreshLayout != null) refreshLayout.setRefreshing(true);
            getData();
        } else {
            // The first call only reads the cache; the network fetch starts from onLoadCacheDone.
            loadCache(ModelNewsCache.class);
        }
    }

    @Override
    public void onLoadCacheDone(ModelCacheExt ReturnObj) {
        if (ReturnObj != null) {
            ModelNewsCache cache = (ModelNewsCache) ReturnObj;
            needLoadMore = cache.needLoadMore;
            needLoadMoreBackup = needLoadMore;
            // getDataDone appends the cached items and increments currentPage, so currentPage is
            // set from the cache afterwards.
            getDataDone(true, cache.listNews, null);
            currentPage = cache.currentPage;
        }

        isLoadedCache = true;
        // Offline, only the cached list is shown. Online, paging restarts at page 1. When cached
        // items are shown, isRefreshing makes page 1 replace them; otherwise it is appended to an
        // empty list.
        if (isConnectedInternet()) {
            if (ReturnObj != null) {
                if (adapter != null && adapter.getItemCount() > 0) {
                    // Show refresh indicator
                    isRefreshing = true;
                    if (refreshLayout != null) refreshLayout.setRefreshing(true);
                }
            }
            currentPage = 1;
            needLoadMore = true;
            needLoadMoreBackup = needLoadMore;

            getData();
        }
    }

    @Override
    protected void getData() {
        // Không cần load thêm dữ liệu
        if (!needLoadMore) {// just stop refreshing when swipe to refresh
            // With no more pages, a swipe to refresh only stops the indicator and sends nothing.
            isRefreshing = false;
            if (refreshLayout != null) refreshLayout.setRefreshing(false);
            return;
        }

        // call super first (in order to call before On-Screen Indicator invoked)
        super.getData();

        // When items are already shown, the swipe indicator is used instead of the on-screen
        // loading indicator.
        if (adapter != null && adapter.getItemCount() > 0) { // use Swipe to refresh indicator instead
            hideOnScreenLoadingIndicator();
        }

        HashMap<String, Object> params = new HashMap<>();
        // The page size of 10 matches the short-page check in getDataDone.
        params.put("pageSize", 10);
        params.put("pageNum", currentPage);

        // The generation is incremented before the request, so any earlier request still in flight
        // now has an older value.
        final int generation = ++requestGeneration;
        requestList("wsGetNews", params, ModelNews.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object returnObj) {
                // A response to a request that a newer one replaced (a page asked for before a
                // refresh) is dropped, so it is not mixed into the new list.
                if (generation != requestGeneration) return;
                // call getDataDone first if you want SwipeRefresh, OnScreenIndicator be handled for you
                getDataDone(success, returnObj, null);

                // save cache
                if (returnObj != null) {
                    // The cache holds the adapter's whole list, with currentPage already pointing
                    // at the next page, so a restore shows every loaded page.
                    ModelNewsCache cache = new ModelNewsCache();

                    if (adapter != null && adapter.getData() != null) {
                        cache.listNews.addAll(adapter.getData());
                    } else {
                        cache.listNews = (List<ModelNews>) returnObj;
                    }

                    cache.currentPage = currentPage;
                    cache.needLoadMore = needLoadMore;

                    saveCache(cache, ModelNewsCache.class);
                }
            }
        });
    }

    @Override
    protected void onBeginRefreshData() {
        super.onBeginRefreshData();

        // Offline, paging is left unchanged; online, the refresh restarts from page 1 with
        // load-more on.
        if (isConnectedInternet()) {
            currentPage = 1;
            needLoadMore = true;
            needLoadMoreBackup = needLoadMore;
        }

        // A refresh closes the search bar and clears the query; any exception while doing so is
        // swallowed.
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
    protected boolean getDataDone(boolean success, Object returnObj, String serviceCode) {
        // When the search bar is open and the filter has results, both loading indicators are
        // hidden at once.
        if (isSearchBarShown() && adapter != null && adapter.getFilterData().size() > 0) {
            hideOnScreenLoadingIndicator();
            hideRefreshProgressBar();
        }

        // If the base class's getDataDone returns true, this method returns immediately without
        // changing the page count or the list.
        if (super.getDataDone(success, returnObj, serviceCode)) {
            return true;
        }

        currentPage++;

        List<ModelNews> data = (List<ModelNews>) returnObj;

        // A short or null page ends paging. For example, 7 items on page 3 set needLoadMore to
        // false, while a full 10 keep it true.
        if (data == null || data.size() < 10) {
            needLoadMore = false;
        }
        needLoadMoreBackup = needLoadMore;

        // During a refresh the old items are cleared first, so page 1 replaces the list instead of
        // being appended.
        if (isRefreshing) {
            isRefreshing = false;
            if (adapter != null) adapter.clearData();
        }
        adapter.addData(data, needLoadMore);

        // Reapplies the current query so newly added items are filtered too.
        if (isSearchBarShown()) {
            adapter.getFilter().filter(searchQuery);
        }

        return false;
    }

    @Override
    public void onItemClick(int index, ModelNews model) {
        boolean isSearchShown = isSearchBarShown();
        // Both branches pass the filtered data and index; only the query shown on the detail
        // screen differs.
        if (isSearching && isSearchShown) {
            goNextHideTabbar(new FrgmtNewsDetail().setListNews(adapter.getFilterData(), index)
                    .setSearchQuery(searchQuery));
        } else {
            goNextHideTabbar(new FrgmtNewsDetail().setListNews(adapter.getFilterData(), index)
                    .setSearchQuery(""));
        }
        GAHelper.action("Click", "NewsDetail");
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }
}
