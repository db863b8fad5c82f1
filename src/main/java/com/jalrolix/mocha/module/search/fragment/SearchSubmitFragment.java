/*
 * Shows paged search results of one searchType, using the fields and helpers inherited from
 * SearchFragment. initViews picks the list layout for the type and creates that type's callback,
 * which post-processes each page and passes it to onDataLoaded. loadSearchResults sends the
 * request for the current page, and onLoadMore2 moves to the next page only when the last page
 * looked full. Type 2 instead runs a local task whose result arrives in onSearchResult. dataList
 * is shared with the adapter and is cleared in place, and the per-type loading flags are reset by
 * the callbacks or by cancelRequests.
 */
package com.jalrolix.mocha.module.search.fragment;

import android.os.Bundle;

import core.framework.base.network.http.request.HttpRequest;
import core.framework.base.media.model.Movie;
import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.contact.model.ContactItem;
import com.jalrolix.mocha.module.keeng.model.SearchModel;
import com.jalrolix.mocha.module.searchcore.adapter.SearchResultAdapter;
import com.jalrolix.mocha.module.searchcore.listener.SearchCallback;
import com.jalrolix.mocha.module.search.helper.ContactSearchManager;
import com.jalrolix.mocha.module.video.share.model.ShareTarget;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class SearchSubmitFragment extends SearchFragment implements RecyclerViewHelper.ItemClickListener {

    private SearchResultAdapter adapter;
    /**
     * Holds the most recent request returned by a page loader; cancelRequests cancels only this
     * one.
     */
    private HttpRequest httpRequest;
    /**
     * Reset to false before each request and set again only from a non-empty page, so an empty or
     * failed page stops further paging.
     */
    private boolean canLoadMore = false;
    /**
     * Page to request next: 0 after a reload for most types, but 1 for types 7 and 9; onLoadMore2
     * increments it.
     */
    int currentPage;

    /**
     * Arguments set on the fragment are restored when the system recreates it, which constructor
     * parameters would not be.
     */
    public static SearchSubmitFragment newInstance(Bundle args) {
        SearchSubmitFragment fragment = new SearchSubmitFragment();
        fragment.setArguments(args);
        return fragment;
    }


    // The error view is shown only when nothing has been loaded yet.
    protected void onLoadFailed() {
        // A failed load-more leaves the rows already shown on screen instead of replacing them
        // with the error view.
        if (CollectionUtils.isEmpty(dataList)) {
            showLoadedError();
        }
    }

    /**
     * Either replaces or extends the results. A reload or page 0 empties dataList first, and later
     * pages are appended. The adapter is then refreshed, and the empty or success state is chosen
     * from the total list, not from this page.
     */
    protected void onDataLoaded(ArrayList data) {
        // For types 7 and 9 the first page is 1, so only needReload causes the list to be emptied
        // for them. needReload is cleared here, so later pages append.
        if (needReload || currentPage == 0) {
            needReload = false;
            if (dataList == null) {
                dataList = new ArrayList<>();
            } else {
                // Cleared in place rather than replaced, so the list handed to the adapter in
                // initViews stays the same object.
                dataList.clear();
            }
        }

        if (CollectionUtils.isNotEmpty(data)) {
            // Paging goes on only when a page holds more than 10 items. For example, 11 items set
            // canLoadMore to true, while exactly 10 items set it to false.
            canLoadMore = data.size() > 10;
            dataList.addAll(data);
        }

        // keySearch is passed to the adapter on every load, so results are drawn against the
        // current query.
        if (adapter != null) {
            adapter.setKeySearch(keySearch);
            adapter.notifyDataSetChanged();
        }

        // Checked after merging the page, so an empty load-more page still shows the earlier
        // results as a success.
        if (CollectionUtils.isEmpty(dataList)) {
            showLoadedEmpty();
        } else {
            showLoadedSuccess(false);
        }
    }

    @Override
    public void onSelected(Object object) {
        // Selection is handled by the activity; if the fragment is detached, the click is dropped.
        if (activity != null) {
            activity.onSelected(object);
        }
    }

    @Override
    public void cancelRequests() {
        if (httpRequest != null) {
            httpRequest.cancel();
        }

        if (searchTask != null) {
            // The listener is removed before the task is cancelled, so a task that is already
            // finishing cannot deliver a result to this fragment.
            searchTask.setListener(null);
            searchTask.cancel(true);
            searchTask = null;
        }

        // Loading flags are cleared for all types, not only for the current searchType.
        loadingContacts = false;
        loadingVideo = false;
        loadingChannel = false;
        loadingTiin = false;
        loadingMovie = false;
        loadingMusic = false;
        loadingNews = false;
    }

    @Override
    public void loadSearchResults() {
        Logger.log(TAG, "doSearch currentTabId: " + searchType + " - keySearch: " + keySearch);
        this.pendingVisibleReload = false;
        // Cleared here so a slow response cannot enable paging for a request that has been
        // replaced. Only onDataLoaded sets it again.
        canLoadMore = false;

        if (activity != null && isAdded()) {
            this.activity.setShowHistory(false);
        }
        // A reload shows the full-screen loading state and restarts paging; a load-more keeps the
        // current rows on screen.
        if (needReload) {
            showLoading();
            currentPage = 0;
        }

        // Types 3 to 9 each call their own page loader, type 2 runs the local search task, and any
        // other value sends no request.
        switch (searchType) {
            case 2:
                startSearchTask();
                break;
            case 3:
                // The previous request is passed in, and the returned request replaces it in
                // httpRequest.
                httpRequest = loadVideoTabPage(httpRequest, currentPage);
                break;
            case 4:
                httpRequest = loadChannelPage(httpRequest, currentPage);
                break;
            case 5:
                httpRequest = loadMoviePage(httpRequest, currentPage);
                break;
            case 6:
                httpRequest = loadSongOnlyPage(httpRequest, currentPage);
                break;
            case 7:
                // The Tiin source starts its pages at 1, so a reload resets the page to 1 rather
                // than 0. For example, a reload requests page 1 and the next load-more requests
                // page 2.
                if (needReload) {
                    currentPage = 1;
                }
                httpRequest = loadTiinPage(httpRequest, currentPage);
                break;
            case 8:
                httpRequest = loadVideoSearchPage(httpRequest, currentPage);
                break;
            case 9:
                if (needReload) {
                    currentPage = 1;
                }
                httpRequest = loadNewsPage(httpRequest, currentPage);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore2() {
        Logger.log(TAG, "onLoadMore canLoadMore: " + canLoadMore + ", currentPage: " + currentPage);
        // If canLoadMore is false, the page number is left as it is, so repeated scroll triggers
        // at the end of the list send no requests.
        if (canLoadMore) {
            currentPage += 1;
            loadSearchResults();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A fresh list is created before the adapter is given it, so the adapter and onDataLoaded
        // share one list from the start.
        dataList = new ArrayList<>();
        adapter = new SearchResultAdapter(activity);
        adapter.setItemType(248);
        adapter.setItems(dataList);
        adapter.setListener(this);

        // The layout and callback depend on searchType, so searchType must be set before initViews
        // runs.
        switch (searchType) {
            case 2:
                // Type 2 gets no load-more listener; its results come in full from the local task
                // through onSearchResult.
                RecyclerViewHelper.setupVerticalRecycler(activity, recyclerView, null, adapter, false);
                initComparators();
                initData();
                break;
            case 3:
                RecyclerViewHelper.setupDividerRecycler(activity, recyclerView, null, adapter, R.drawable.divider_default);
                RecyclerViewHelper.setupLoadMore(recyclerView, SearchSubmitFragment.this);
                // onSuccess feeds the page into onDataLoaded, and onComplete clears the loading
                // flag and reports the running total.
                videoTask = new SearchCallback<ArrayList<Video>>() {
                    @Override
                    public void onSuccess(String keySearch, ArrayList<Video> videos) {
                        // The fragment's current keySearch is used here, not the keySearch
                        // argument of the callback, which has the same name and hides it.
                        ContactSearchManager.processVideos(SearchSubmitFragment.this.keySearch, videos, false);
                        onDataLoaded(videos);
                    }

                    @Override
                    public void onError(String keySearch) {
                        onLoadFailed();
                    }

                    @Override
                    public void onComplete() {
                        loadingVideo = false;
                        // The count is the total accumulated so far, not the size of this page.
                        // For example, pages of 11 and 5 items report 16.
                        updateResultCount(dataList != null ? dataList.size() : 0, 3);
                    }
                };
                break;
            case 4: // channel
                RecyclerViewHelper.setupVerticalRecycler(activity, recyclerView, null, adapter, true);
                RecyclerViewHelper.setupLoadMore(recyclerView, SearchSubmitFragment.this);
                channelTask = new SearchCallback<ArrayList<Channel>>() {
                    @Override
                    public void onSuccess(String keySearch, ArrayList<Channel> channels) {
                        ContactSearchManager.processChannels(SearchSubmitFragment.this.keySearch, channels, false);
                        onDataLoaded(channels);
                    }

                    @Override
                    public void onError(String keySearch) {
                        onLoadFailed();
                    }

                    @Override
                    public void onComplete() {
                        loadingChannel = false;
                        updateResultCount(dataList != null ? dataList.size() : 0, 4);
                    }
                };
                break;
            case 5:
                // Movies are shown in a two-column grid, unlike the single-column lists used for
                // the other types.
                RecyclerViewHelper.setupGridRecycler(activity, recyclerView, null, adapter, 2, R.dimen.padding_16, true);
                RecyclerViewHelper.setupLoadMore(recyclerView, SearchSubmitFragment.this);
                movieTask = new SearchCallback<ArrayList<Movie>>() {
                    @Override
                    public void onSuccess(String keySearch, ArrayList<Movie> movies) {
                        ContactSearchManager.processMovies(SearchSubmitFragment.this.keySearch, movies, false);
                        onDataLoaded(movies);
                    }

                    @Override
                    public void onError(String keySearch) {
                        onLoadFailed();
                    }

                    @Override
                    public void onComplete() {
                        loadingMovie = false;
                        updateResultCount(dataList != null ? dataList.size() : 0, 5);
                    }
                };
                break;
            case 6:
                RecyclerViewHelper.setupDividerRecycler(activity, recyclerView, null, adapter, R.drawable.divider_default);
                RecyclerViewHelper.setupLoadMore(recyclerView, SearchSubmitFragment.this);
                songTask = new SearchCallback<ArrayList<SearchModel>>() {
                    @Override
                    public void onSuccess(String keySearch, ArrayList<SearchModel> songs) {
                        ContactSearchManager.processSearchModels(SearchSubmitFragment.this.keySearch, songs, false, false);
                        onDataLoaded(songs);
                    }

                    @Override
                    public void onError(String keySearch) {
                        onLoadFailed();
                    }

                    @Override
                    public void onComplete() {
                        // Types 6 and 8 share loadingMusic.
                        loadingMusic = false;
                        updateResultCount(dataList != null ? dataList.size() : 0, 6);
                    }
                };
                break;
            case 7:
                RecyclerViewHelper.setupDividerRecycler(activity, recyclerView, null, adapter, R.drawable.divider_default);
                RecyclerViewHelper.setupLoadMore(recyclerView, SearchSubmitFragment.this);
                tiinTask = new SearchCallback<ArrayList<ContactItem>>() {
                    @Override
                    public void onSuccess(String keySearch, ArrayList<ContactItem> tiins) {
                        ContactSearchManager.processContacts(SearchSubmitFragment.this.keySearch, tiins, false);
                        onDataLoaded(tiins);
                    }

                    @Override
                    public void onError(String keySearch) {
                        onLoadFailed();
                    }

                    @Override
                    public void onComplete() {
                        loadingTiin = false;
                        updateResultCount(dataList != null ? dataList.size() : 0, 7);
                    }
                };
                break;
            case 8:
                RecyclerViewHelper.setupDividerRecycler(activity, recyclerView, null, adapter, R.drawable.divider_default);
                RecyclerViewHelper.setupLoadMore(recyclerView, SearchSubmitFragment.this);
                musicVideoTask = new SearchCallback<ArrayList<SearchModel>>() {
                    @Override
                    public void onSuccess(String keySearch, ArrayList<SearchModel> videos) {
                        ContactSearchManager.processSearchModels(SearchSubmitFragment.this.keySearch, videos, false, false);
                        onDataLoaded(videos);
                    }

                    @Override
                    public void onError(String keySearch) {
                        onLoadFailed();
                    }

                    @Override
                    public void onComplete() {
                        loadingMusic = false;
                        updateResultCount(dataList != null ? dataList.size() : 0, 8);
                    }
                };
                break;
            case 9:
                RecyclerViewHelper.setupDividerRecycler(activity, recyclerView, null, adapter, R.drawable.divider_default);
                RecyclerViewHelper.setupLoadMore(recyclerView, SearchSubmitFragment.this);
                newsTask = new SearchCallback<ArrayList<ShareTarget>>() {
                    @Override
                    public void onSuccess(String keySearch, ArrayList<ShareTarget> newsList) {
                        ContactSearchManager.processShareTargets(SearchSubmitFragment.this.keySearch, newsList, false);
                        onDataLoaded(newsList);
                    }

                    @Override
                    public void onError(String keySearch) {
                        onLoadFailed();
                    }

                    @Override
                    public void onComplete() {
                        loadingNews = false;
                        updateResultCount(dataList != null ? dataList.size() : 0, 9);
                    }
                };
                break;
            default:
                // Any other searchType gets a plain list with no load-more listener and no
                // callback.
                RecyclerViewHelper.setupVerticalRecycler(activity, recyclerView, null, adapter, false);
                break;
        }
    }

    @Override
    public void onSearchResult(String keySearch, ArrayList<Object> data) {
        // loadingContacts is reset even when the result is discarded below.
        loadingContacts = false;
        // A result that arrives while history is shown, or after the fragment has left the
        // activity, is dropped without touching dataList.
        if (activity == null || !isAdded() || activity.isShowingHistory()) {
            return;
        }
        onDataLoaded(data);
        // Unlike the paged callbacks, which report the size of dataList, this count uses the size
        // of the delivered result, with null counted as 0.
        int size = data == null ? 0 : data.size();
        updateResultCount(size, 2);
        // The recent section is asked to show only when the search returned nothing.
        updateRecentVisibility(size == 0 ? true : false);
    }

    @Override
    protected void loadSuggestions() {
        // Empties the shown results in place and refreshes the adapter, so stale rows are not left
        // on screen.
        if (dataList == null) {
            dataList = new ArrayList<>();
        } else {
            dataList.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateChannelFollow(Channel channel) {
        if (CollectionUtils.isNotEmpty(dataList)) {
            boolean isPasreItem = false;
            // Every Channel whose id matches is updated, so duplicate entries of the same channel
            // all stay in step.
            for (Object item : dataList) {
                if (item instanceof Channel) {
                    Channel channelSM = (Channel) item;
                    if (channelSM.getId().equals(channel.getId())) {
                        channelSM.setFollow(channel.isFollow());
                        channelSM.setNumFollow(channel.getNumfollow());
                        isPasreItem = true;
                    }
                }
            }

            // The adapter is refreshed once, and only if at least one item changed.
            if (isPasreItem && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public String getTagName() {
        // Returns a fixed tag that does not depend on searchType.
        return "SearchAllSubmitFragment";
    }
}
