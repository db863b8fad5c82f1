/*
 * Gives the music list screens a RecyclerView with pull-to-refresh and a loading note, plus paging
 * state that the screens drive. Pages are stored in one list: addData appends, except that while
 * any refresh flag is set, the first non-null page replaces the list and clears the flags.
 * setupRecycler binds a MusicListAdapter back to this fragment, so taps and end-of-list scrolls
 * arrive here and pass down chains of empty hooks, and a screen overrides whichever link it uses.
 * The base onResume calls onEmptyCheck, whose chain ends in onInternetChanged.
 */
package com.jalrolix.mocha.module.keeng.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrolix.mocha.module.keeng.TabKeengActivity;
import com.jalrolix.mocha.module.keeng.listener.KeengItemListener;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;
import com.jalrolix.mocha.module.keeng.model.RankModel;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.DividerDecoration;
import com.jalrolix.mocha.module.keeng.widget.LoadingView;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the music screens that page a list from the music service: the list, its pull to
 * refresh and loading note, and the paging state (page, loading, refreshing, more to load).
 * The screens name the same state and steps in several ways; each name below is one of them.
 * A refreshed page replaces the list (the refresh flags are cleared once it arrives).
 */
public abstract class RecyclerFragment<T> extends BaseFragment implements RecyclerItemListener,
        KeengItemListener, SwipeRefreshLayout.OnRefreshListener {
    /** The host, when it is the music screens' activity. */
    protected TabKeengActivity mActivity;
    /**
     * Hides BaseFragment's activity field with a narrower type. Code in this class reads this one,
     * which stays null when the host is not a TabKeengActivity.
     */
    protected TabKeengActivity activity;
    protected Context context;
    protected RecyclerView recyclerView;
    /**
     * Hides BaseFragment's field of the same name; the hideRefresh override below stops this one,
     * never the base's.
     */
    protected SwipeRefreshLayout refreshLayout;
    protected LoadingView loadingView;
    /**
     * Each page counter has two names, and resetPaging sets both to 1. pageSize and numPerPage are
     * separate values, read by checkLoadMore and checkLoadMoreAble respectively.
     */
    protected int currentPage = 1;
    protected int page = 1;
    protected int pageSize = 20;
    protected int numPerPage = 20;
    protected int errorCount;
    protected boolean isLoading;
    protected boolean loading;
    /**
     * Any one of these three refresh flags makes the next non-null page replace the list.
     * refreshing and isRefreshing hide BaseFragment's fields of the same names.
     */
    protected boolean isRefresh;
    protected boolean refreshing;
    protected boolean isRefreshing;
    protected boolean canLoadMore = true;
    protected boolean hasMore = true;
    /**
     * The one page store: getData and its aliases return this same list, not a copy.
     */
    private final List<T> data = new ArrayList<>();

    @Override
    public void onAttach(@NonNull Context context) {
        // The base call runs first and sets the base context, application and activity fields; the
        // fields here are set after it.
        super.onAttach(context);
        this.context = context;
        if (context instanceof TabKeengActivity) {
            mActivity = (TabKeengActivity) context;
            activity = mActivity;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_keeng_recycler;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) return null;
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.refresh_view);
        loadingView = view.findViewById(R.id.loading_view);
        if (refreshLayout != null) refreshLayout.setOnRefreshListener(this);
        // A layout manager set in the layout file is kept, and one is added only when it is
        // missing.
        if (recyclerView != null && recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(inflater.getContext()));
        }
        return view;
    }

    // ---- the list

    public List<T> getData() {
        return data;
    }

    public List<T> getDatas() {
        return data;
    }

    public List<T> getItems() {
        return data;
    }

    /** A page arrived: after a refresh it replaces the list, else it is appended. */
    public void addData(List<T> list) {
        // Example: with 40 items held and isRefresh set, a page of 20 leaves 20 items and clears
        // the flags; without a flag it leaves 60. A null page changes nothing and keeps the flags,
        // so the next non-null page still replaces the list.
        setListData(list);
        if (list != null) data.addAll(list);
    }

    public void appendData(List<T> list) {
        addData(list);
    }

    public void addItems(List<T> list) {
        addData(list);
    }

    /** A page arrived: after a refresh it replaces the list. */
    public void setListData(List<T> list) {
        // Only clears: the page itself is not added here, so callers that want it stored use
        // addData.
        if (list != null && isRefreshState()) {
            data.clear();
            clearRefreshState();
        }
    }

    public void setItems(List<T> list) {
        setListData(list);
    }

    /** A page arrived: after a refresh it replaces the list, else it is appended. */
    public void setDatas(List<T> list) {
        addData(list);
    }

    private boolean isRefreshState() {
        return isRefresh || refreshing || isRefreshing;
    }

    private void clearRefreshState() {
        isRefresh = false;
        refreshing = false;
        isRefreshing = false;
    }

    /** More pages follow only when this one was full. */
    protected void checkLoadMore(List<?> list) {
        // With pageSize 20, a full page of 20 leaves more to load, while a page of 7, or null,
        // ends paging.
        canLoadMore = list != null && list.size() >= pageSize;
        hasMore = canLoadMore;
    }

    protected void checkLoadMoreAble(List<?> list) {
        canLoadMore = list != null && list.size() >= numPerPage;
        hasMore = canLoadMore;
    }

    protected void checkLoadMoreAbility(List<?> list) {
        checkLoadMore(list);
    }

    // ---- set-up

    protected void setAdapter(RecyclerView.Adapter<?> adapter) {
        if (recyclerView != null) recyclerView.setAdapter(adapter);
    }

    protected void setupRecycler(RecyclerView.Adapter<?> adapter) {
        setupRecycler(adapter, R.drawable.divider_default);
    }

    protected void setupRecycler(RecyclerView.Adapter<?> adapter, int dividerRes) {
        if (recyclerView == null) return;
        // The layout manager is always replaced here, unlike in onCreateView.
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(recyclerView.getContext()));
        // Adds the divider only once, so calling this again does not stack dividers.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerDecoration(recyclerView.getContext(), dividerRes));
        }
        recyclerView.setAdapter(adapter);
        // This fragment becomes the adapter's tap and load-more listener, which also clears any
        // other scroll listeners on the list.
        if (adapter instanceof MusicListAdapter) ((MusicListAdapter<?>) adapter).attach(recyclerView, this);
    }

    /** Starts paging from the first page. */
    protected void createController() {
        resetPaging();
    }

    protected void initData() {
        resetPaging();
    }

    protected void initView() {
        resetPaging();
    }

    protected void initState() {
        resetPaging();
    }

    /**
     * Leaves the stored list, the refresh flags and errorCount as they are.
     */
    protected void resetPaging() {
        currentPage = 1;
        page = 1;
        canLoadMore = true;
        hasMore = true;
    }

    // ---- loading, empty and error notes

    protected void showLoading() {
        if (loadingView != null) loadingView.loadBegin();
    }

    protected void loadingBegin() {
        showLoading();
    }

    protected void hideLoadingView() {
        if (loadingView != null) loadingView.loadFinish();
        // The list is made visible only here; showLoading and showEmpty leave its visibility as it
        // is.
        if (recyclerView != null) recyclerView.setVisibility(View.VISIBLE);
    }

    protected void loadingFinish() {
        hideLoadingView();
    }

    protected void hideLoading() {
        hideLoadingView();
    }

    protected void showList() {
        hideLoadingView();
    }

    protected void hideEmptyView() {
        hideLoadingView();
    }

    protected void showEmpty() {
        if (loadingView != null) loadingView.loadEmpty();
    }

    protected void loadingEmpty() {
        showEmpty();
    }

    protected void showEmptyView() {
        showEmpty();
    }

    protected void showEmptyByType(int type) {
        showEmpty();
    }

    protected void showLoadError(View.OnClickListener retry) {
        if (loadingView == null) return;
        // When items are already shown, a failed load only clears the note and keeps the list,
        // with no retry button.
        if (!data.isEmpty()) {
            loadingView.loadFinish();
            return;
        }
        loadingView.loadError();
        loadingView.setLoadingErrorListener(retry);
    }

    protected void loadingError(View.OnClickListener retry) {
        showLoadError(retry);
    }

    protected void showError(View.OnClickListener retry) {
        showLoadError(retry);
    }

    protected void showErrorView(View.OnClickListener retry) {
        showLoadError(retry);
    }

    protected void showLoadMore() {
        RecyclerView.Adapter<?> adapter = recyclerView != null ? recyclerView.getAdapter() : null;
        // Only a MusicListAdapter gets the footer. Setting loading also stops it from asking for
        // the next page until hideLoadMore.
        if (adapter instanceof MusicListAdapter) ((MusicListAdapter<?>) adapter).setLoading(true);
    }

    protected void loadMoreBegin() {
        showLoadMore();
    }

    protected void showLoadingMore() {
        showLoadMore();
    }

    protected void hideLoadMore() {
        RecyclerView.Adapter<?> adapter = recyclerView != null ? recyclerView.getAdapter() : null;
        if (adapter instanceof MusicListAdapter) ((MusicListAdapter<?>) adapter).setLoading(false);
    }

    protected void loadMoreFinish() {
        hideLoadMore();
    }

    protected void loadMored() {
        hideLoadMore();
    }

    /** Stops the pull-to-refresh spinner; a refreshed page arriving next replaces the list. */
    protected void hideRefresh() {
        // Overrides BaseFragment.hideRefresh but leaves the refresh flags set, since setListData
        // clears them when the refreshed page arrives.
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    protected void refreshed() {
        hideRefresh();
    }

    @Override
    protected void hideRefreshing() {
        hideRefresh();
    }

    // ---- what the screens answer

    @Override
    public void onRefresh() {
        // Only resets paging. No refresh flag is set here, so a screen that wants the next page to
        // replace the list sets one before loading.
        resetPaging();
    }

    /** The list reached its end: the screens load their next page here or in one of the names below. */
    @Override
    public void onLoadMore() {
        // Passes through onLazyLoad to the empty onPageVisible, and a screen may override any of
        // the three.
        onLazyLoad();
    }

    public void onLazyLoad() {
        onPageVisible();
    }

    public void onPageVisible() {
    }

    @Override
    public void onEmptyCheck() {
        // Runs on every resume via BaseFragment.onResume. No emptiness check happens on this path,
        // which ends in the base's empty onInternetChanged.
        loadIfEmpty();
    }

    public void loadIfEmpty() {
        retryIfEmpty();
    }

    public void retryIfEmpty() {
        onReload();
    }

    public void onReload() {
        onInternetChanged();
    }

    /** A row was tapped. */
    @Override
    public void onItemClick(View view, int position) {
        // The position is the adapter's and counts a header row when one is shown. The chain ends
        // at the empty playSong.
        onListItemClick(view, position);
    }

    public void onListItemClick(View view, int position) {
        playSong(view, position);
    }

    public void playSong(View view, int position) {
    }

    /** A row's "more" button. */
    @Override
    public void onItemSelected(View view, int position) {
        // Reached from a row's more button, and the chain ends at the empty onItemMoreClick.
        onItemMenuClick(view, position);
    }

    public void onItemMenuClick(View view, int position) {
        onItemMoreClick(view, position);
    }

    public void onItemMoreClick(View view, int position) {
    }

    public void onItemLongClick(View view, int position) {
    }

    // The card taps of the music home's lists, handled by the home; the list screens tap rows.
    @Override
    public void onPlayListClick(PlayListModel playListModel) {
    }

    @Override
    public void onRankClick(RankModel rankModel) {
    }

    @Override
    public void onTopicClick(Topic topicModel) {
    }

    @Override
    public void onTopicFollow(Topic topic) {
    }

    @Override
    public void onTopicMore(Topic topic) {
    }

    @Override
    public void onRankItemSelected(RankModel rankModel, int selected) {
    }

    @Override
    public void onViewActionClick(View view, String value) {
    }

    @Override
    public void onAllItemClick(AllModel model) {
    }

    @Override
    public void onAllItemMore(AllModel model) {
    }
}
