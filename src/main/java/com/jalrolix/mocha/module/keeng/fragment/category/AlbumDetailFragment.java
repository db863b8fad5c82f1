/*
 * Shows the contents of one album or video list that arrives as a serialized argument, fetching
 * its full details once and filling a list or a two-column grid with its items. onActivityCreated
 * reads the argument and builds the adapter over the shared mediaList, then calls loadData after a
 * short delay. The response callback replaces the album, picks the layout, updates the title and
 * count, and hands the items to addMedia. The loading, firstLoad, page and errorCount fields carry
 * load state across these callbacks. Clicks either play one video or build a playing list from the
 * same mediaList.
 */
package com.jalrolix.mocha.module.keeng.fragment.category;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import core.framework.base.app.common.registry.ListenerRegistry;
import c.f.b.log.Analytics;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.module.keeng.base.MediaListListener;
import com.jalrolix.mocha.module.keeng.RequestManager;
import com.jalrolix.mocha.module.keeng.adapter.category.AlbumAdapter;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayingList;
import com.jalrolix.mocha.module.keeng.api.KeengTopicApi;
import com.jalrolix.mocha.module.keeng.utils.KeengLog;
import com.jalrolix.mocha.module.keeng.utils.KeengSourceTagger;
import com.jalrolix.mocha.module.keeng.widget.CustomGridLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.DividerDecoration;
import com.jalrolix.mocha.module.keeng.widget.GridSpacingDecoration;
import com.jalrolix.mocha.module.keeng.widget.LoadingView;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AlbumDetailFragment extends BaseFragment implements MediaListListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LoadingView loadingView;
    private LinearLayoutManager layoutManager;
    /**
     * Counter reset to 1 on each first load or refresh and incremented by addMedia after every
     * non-empty batch.
     */
    private int page = 1;
    /**
     * True until the first response is handled, and set again by onRefresh; while it is true,
     * resetLoadState empties mediaList so the next batch replaces the old items instead of being
     * appended to them.
     */
    private boolean firstLoad = true;
    /**
     * In-flight guard for loadData; cleared by resetLoadState or just before the single retry.
     */
    private boolean loading = false;
    private AlbumAdapter adapter;
    /**
     * Backing list handed to the adapter by reference, so it is cleared and appended in place
     * rather than swapped for a new list.
     */
    private List<AllModel> mediaList = new ArrayList<>();
    private ListenerRegistry busRegistry;
    /**
     * Starts as the argument passed in, then is replaced by the server's copy when loadData
     * succeeds.
     */
    private AllModel album = null;
    private TextView titleView;
    private TextView countView;
    private Toolbar toolbar;
    /**
     * Consecutive failed loads: the first failure triggers one silent retry and the second shows
     * the error state.
     */
    private int errorCount = 0;
    /**
     * Runs the delayed initial load; its pending callbacks are removed in onDetach.
     */
    private final Handler handler = new Handler();

    /**
     * onActivityCreated expects an AllModel under the "DATA" key in these arguments and backs out
     * of the screen when it is absent.
     */
    public static AlbumDetailFragment newInstance() {
        Bundle args = new Bundle();
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lazily recreates the list if it is null, so callers always get a list.
     */
    private List<AllModel> getMediaList() {
        if (mediaList == null) mediaList = new ArrayList<>();
        return mediaList;
    }

    /**
     * resetLoadState runs first, so on a first load or refresh the old items are cleared before
     * the new ones are added. A non-empty batch is tagged with a type that depends on whether the
     * album is a video list, appended, and advances page. An empty or null batch leaves the list
     * unchanged but still refreshes the adapter and visibility, which then shows the empty state.
     */
    private void addMedia(List<AllModel> list) {
        checkList(list);
        resetLoadState();
        if (list != null && !list.isEmpty()) {
            if (album.isVideoList()) {
                KeengSourceTagger.setSourceAndType(list, 8, 3);
            } else {
                KeengSourceTagger.setSourceAndType(list, 8, 1);
            }
            getMediaList().addAll(list);
            page++;
        }
        if (adapter != null) adapter.notifyDataSetChanged();
        updateVisibility();
    }

    /**
     * Stops the refresh spinner and switches between the empty view and the list based only on
     * whether mediaList has items.
     */
    private void updateVisibility() {
        if (refreshLayout != null && refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        if (getMediaList().isEmpty()) {
            if (loadingView != null) loadingView.loadEmpty();
            if (recyclerView != null) recyclerView.setVisibility(View.GONE);
        } else {
            if (loadingView != null) loadingView.loadFinish();
            if (recyclerView != null) recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used both when the album has neither a usable id nor an identifier and when the server
     * returns no data.
     */
    private void showNotFound() {
        if (refreshLayout != null && refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        if (loadingView != null)
            loadingView.showMessage(activity.getString(R.string.album_not_exist));
        if (recyclerView != null) recyclerView.setVisibility(View.GONE);
    }

    /**
     * Final failure path. With no items yet, it shows the loading view's error state, whose retry
     * calls loadData(true). With items already shown, it keeps them and only refreshes visibility.
     */
    private void showLoadError() {
        resetLoadState();
        if (getMediaList().isEmpty()) {
            if (refreshLayout != null && refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
            if (loadingView != null) {
                loadingView.loadError();
                loadingView.setLoadingErrorListener(view -> loadData(true));
            }
            if (recyclerView != null) recyclerView.setVisibility(View.GONE);
        } else {
            updateVisibility();
        }
    }

    private void checkList(List<AllModel> list) {
        if (list == null || list.isEmpty()) {
        }
    }

    /**
     * Repeat calls do nothing until loading is cleared again. An album whose id is 0 or less and
     * whose identifier is empty is treated as not found before any request is made.
     */
    private void loadData(boolean showLoading) {
        if (loading) return;
        if (showLoading && loadingView != null) {
            loadingView.loadBegin();
        }
        loading = true;
        if (firstLoad) page = 1;
        if (album == null || (album.getId() <= 0 && TextUtils.isEmpty(album.getIdentify()))) {
            showNotFound();
            return;
        }
        // The album is looked up by id, identifier and type together.
        new KeengTopicApi().getAlbumInfo(album.getId(), album.getIdentify(), album.getType(), response -> {
            if (response != null && response.getData() != null) {
                // Saved before album is overwritten, so the favorite state the screen was opened
                // with survives the reload.
                boolean isFavorite = album.isFavorite();
                album = response.getData();
                album.setFavorite(isFavorite);
                // Video lists use a two-column grid spaced by padding_16; other albums use a
                // divider-separated list.
                if (album.isVideoList()) setupGridLayout(2, R.dimen.padding_16, true);
                else setupLinearLayout();
                updateTitle();
                addMedia(album.getMediaList());
                updateCountText();
                // addMedia has already copied the items into mediaList, so the album object keeps
                // no list of its own.
                album.setMediaList(null);
            } else showNotFound();
        }, error -> {
            KeengLog.logVolleyError(TAG, error);
            errorCount++;
            // retry once before showing the error state
            if (errorCount < 2) {
                // loading has to be cleared first, or the recursive loadData call would stop at
                // its in-flight guard.
                loading = false;
                loadData(false);
            } else showLoadError();
        });
    }

    private void updateTitle() {
        if (album == null || activity == null) return;
        titleView.setText(album.getName());
    }

    /**
     * Picks the singular or plural string by count and by whether the album is a video list. For
     * example, 1 video uses total_video and 5 songs use music_total_songs. An empty list hides the
     * count.
     */
    private void updateCountText() {
        int count = getMediaList().size();
        if (count == 0) {
            countView.setVisibility(View.GONE);
            countView.setText("");
        } else if (album.isVideoList()) {
            countView.setVisibility(View.VISIBLE);
            if (count == 1)
                countView.setText(getString(R.string.total_video, count));
            else
                countView.setText(getString(R.string.total_videos, count));
        } else {
            countView.setVisibility(View.VISIBLE);
            if (count == 1)
                countView.setText(getString(R.string.music_total_song, count));
            else
                countView.setText(getString(R.string.music_total_songs, count));
        }
    }

    /**
     * The layout manager and divider are installed only while the recycler has no decoration yet,
     * so a reload does not stack a second divider; the adapter is set on every call.
     */
    private void setupLinearLayout() {
        if (recyclerView == null) return;
        if (recyclerView.getItemDecorationCount() <= 0) {
            CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(activity);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new DividerDecoration(activity, R.drawable.divider_default));
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Same one-time setup as setupLinearLayout, but with a grid whose spacing is converted from
     * the dimension resource to pixels.
     */
    private void setupGridLayout(int spanCount, int offsetRes, boolean includeEdge) {
        if (recyclerView == null) return;
        if (recyclerView.getItemDecorationCount() <= 0) {
            layoutManager = new CustomGridLayoutManager(activity, spanCount);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            int offset = activity.getResources().getDimensionPixelOffset(offsetRes);
            recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, offset, includeEdge));
        }
        recyclerView.setAdapter(adapter);

    }

    private void setupToolbar() {
        if (toolbar != null) {
            toolbar.setNavigationIcon(activity.getResources().getDrawable(R.drawable.ic_v5_back));
            toolbar.setNavigationOnClickListener(view -> onBackPressed());
        }
    }

    /**
     * Called on every successful response and on the final failure. It clears the in-flight flag
     * and the retry counter. On the first call after opening or after a refresh, it also resets
     * page and empties mediaList, so the new items replace the old ones.
     */
    private void resetLoadState() {
        loading = false;
        errorCount = 0;
        if (firstLoad) {
            firstLoad = false;
            page = 1;
            clearMediaList();
        }
    }

    private void clearMediaList() {
        if (mediaList == null) mediaList = new ArrayList<>();
        else mediaList.clear();
    }

    /**
     * A video album plays only the tapped item. A song album builds a PlayingList over the whole
     * mediaList and starts at position. With shuffle on, the start index is replaced by a random
     * one in [0, count), for example 0 to 9 for ten songs, and the last argument becomes 1 instead
     * of 0. Every play logs an album_play event with the album name.
     */
    private void playMedia(boolean isShuffle, int position) {
        if (activity == null || activity.isFinishing())
            return;
        if (album == null || getMediaList().isEmpty())
            return;
        if (album.isVideoList()) {
            activity.playVideo(getMediaList().get(position));
        } else {
            PlayingList playingList = new PlayingList(getMediaList(), album.getType(), 8);
            playingList.setName(album.getName());
            playingList.setId(album.getId());
            playingList.setSinger(album.getSinger());
            if (isShuffle) {
                int count = getMediaList().size();
                if (count > 0) position = new Random().nextInt(count);
            }
            activity.playSongsWithMode(playingList, position, 0, isShuffle ? 1 : 0);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("album_name", album.getName());
        Analytics.logEvent(ApplicationController.getInstance(), "album_play", map);
    }

    @Override
    public String getName() {
        return "AlbumDetailFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_detail;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Views are cached in fields here; later methods null-check them before use.
        refreshLayout = view.findViewById(R.id.refresh_view);
        loadingView = view.findViewById(R.id.loading_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        titleView = view.findViewById(R.id.tv_title_toolbar);
        countView = view.findViewById(R.id.tv_count);
        toolbar = view.findViewById(R.id.toolbar);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing bundle or a wrong-typed argument is logged and leaves album null, which closes
        // the screen just below.
        try {
            album = (AllModel) getArguments().getSerializable("DATA");
        } catch (Exception e) {
            KeengLog.e(TAG, e);
        }
        if (album == null) {
            onBackPressed();
            return;
        }
        // The pull gesture is disabled; within this class, onRefresh is reached through
        // onInternetChanged.
        if (refreshLayout != null) refreshLayout.setEnabled(false);
        setupToolbar();
        // The adapter wraps mediaList itself, which is why the list is always changed in place.
        adapter = new AlbumAdapter(activity, getMediaList());
        adapter.setListener(this);

        // The first load waits 300 ms and is skipped when mediaList already has items.
        handler.postDelayed(() -> {
            updateTitle();
            updateCountText();
            if (getMediaList().isEmpty()) loadData(true);
        }, 300);
        // Registers this fragment with the registry; the matching removal is in onDestroyView.
        busRegistry = ApplicationController.getInstance().getServerConfigs();
        if (busRegistry != null) busRegistry.addListener(this);
    }

    @Override
    public void onDestroyView() {
        if (busRegistry != null) busRegistry.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Drops the pending delayed load and cancels the album-info request by its endpoint path.
        handler.removeCallbacksAndMessages(null);
        RequestManager.getInstance().cancelRequest("/KeengWSRestful/ws/common/getAlbumInfo");
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        // Marks a fresh load, so the next successful response replaces the list instead of
        // appending to it.
        firstLoad = true;
        loadData(false);
    }

    @Override
    public void onInternetChanged() {
        // Reloads only when the connection is up and nothing has been shown yet.
        if (NetworkHelper.isConnectInternet(activity) && recyclerView != null && getMediaList().isEmpty())
            onRefresh();
    }

    @Override
    public void onMediaClick(View view, int position) {
        if (activity == null || activity.isFinishing() || album == null)
            return;
        playMedia(false, position);
    }

    @Override
    public void onMediaMoreClick(View view, AllModel media) {
        if (activity == null || activity.isFinishing() || media == null)
            return;
        activity.showPopupMore(media);
    }
}
