/*
 * Lists one singer's media of a given type inside the tab activity, page by page, with load-more.
 * onActivityCreated reads the topic and type arguments and wires a SingerAdapter with load-more.
 * onResume starts the first load and onLoadMore fetches later pages. Each response fills the list
 * and then passes the singer's song, album and video totals to SingerInfoListener. Paging and
 * in-flight state live in the base RecyclerFragment fields isLoading, isRefresh, canLoadMore and
 * currentPage.
 */
package com.jalrolix.mocha.module.keeng.fragment.category;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import core.framework.base.app.common.registry.ListenerRegistry;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.module.keeng.TabKeengActivity;
import com.jalrolix.mocha.module.keeng.base.KeengBaseAdapter;
import com.jalrolix.mocha.module.keeng.listener.KeengItemListener;
import com.jalrolix.mocha.module.keeng.base.RecyclerFragment;
import com.jalrolix.mocha.module.keeng.adapter.category.SingerAdapter;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayingList;
import com.jalrolix.mocha.module.keeng.model.SingerInfo;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.api.KeengTopicApi;
import com.jalrolix.mocha.module.keeng.utils.KeengLog;
import com.jalrolix.mocha.module.keeng.utils.KeengSourceTagger;

import java.util.List;

public class ChildSingerFragment extends RecyclerFragment<AllModel> implements KeengItemListener {

    private KeengBaseAdapter adapter;
    private ListenerRegistry busRegistry;
    /**
     * Assigned only in newInstance; updateSingerInfo does nothing when it is null.
     */
    private SingerInfoListener listener;
    private TabKeengActivity tabActivity;
    private Topic topic;
    private int type = 1;

    public static ChildSingerFragment newInstance(Bundle bundle, SingerInfoListener listener) {
        ChildSingerFragment fragment = new ChildSingerFragment();
        fragment.listener = listener;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            topic = (Topic) getArguments().getSerializable("DATA");
            type = getArguments().getInt("type");
        }

        adapter = new SingerAdapter(tabActivity, getDatas(), TAG);
        //khoi tao adapter
        setupRecycler(adapter);
        // Scrolling near the end calls back onLoadMore on this fragment.
        adapter.setupLoadMore(recyclerView, this);
        busRegistry = ApplicationController.getInstance().getServerConfigs();
        if (busRegistry != null) {
            busRegistry.addListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        if (busRegistry != null) {
            busRegistry.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a TabKeengActivity; any other host throws
        // ClassCastException here.
        this.tabActivity = (TabKeengActivity) activity;
    }

    @Override
    public String getName() {
        return "ChildSingerFragment";
    }

    /**
     * Skips while a request is in flight and sets isLoading, which onSongsLoaded clears.
     */
    private void loadIfNeeded(boolean showLoading) {
        if (isLoading) return;
        if (showLoading) showLoading();
        isLoading = true;
        loadSingerSongs();
    }

    /**
     * Requests page currentPage of pageSize items. There is no retry here: a failure goes straight
     * to the error state through onSongsLoaded(null).
     */
    private void loadSingerSongs() {
        if (tabActivity == null || topic == null) return;
        new KeengTopicApi().getSingerMedia(topic.getSingerId(), type, currentPage, pageSize, response -> {
            onSongsLoaded(response.getData());
            updateSingerInfo(response.getSingerInfo());
        }, error -> {
            KeengLog.logVolleyError(TAG, error);
            onSongsLoaded(null);
        });
    }

    /**
     * Writes the totals into the shared topic object and passes that same object to the listener.
     */
    private void updateSingerInfo(SingerInfo info) {
        if (listener != null) {
            topic.setTotalSongs(info.getNumSong());
            topic.setTotalAlbums(info.getNumAlbum());
            topic.setTotalVideos(info.getNumVideo());
            listener.onSingerInfoChanged(topic);
        }
    }

    /**
     * checkLoadMoreAbility sees each result first, so the base class can decide whether more pages
     * remain. A null result shows a retryable error. An empty first page shows the empty view
     * chosen by type. Any other result goes to setDatas and advances currentPage.
     */
    protected void onSongsLoaded(List<AllModel> result) {
        isLoading = false;
        try {
            checkLoadMoreAbility(result);
            if (result == null) {
                if (isRefresh) isRefresh = false;
                refreshed();
                adapter.setLoaded();
                loadingError(view -> loadIfNeeded(true));
                return;
            } else if (getDatas().size() == 0 && result.size() == 0) {
                loadMored();
                refreshed();
                showEmptyByType(type);
            } else {
                loadMored();
                refreshed();
                // Only type 1 results are tagged with source 5.
                if (type == 1) {
                    KeengSourceTagger.setSource(result, 5);
                }

                setDatas(result);
                adapter.setLoaded();
                adapter.notifyDataSetChanged();
                loadingFinish();
                currentPage++;
            }
        } catch (Exception e) {
            KeengLog.e(TAG, e);
        }
    }

    /**
     * Ignored while loading, while refreshing, or once canLoadMore is false; otherwise it shows
     * the footer spinner and fetches currentPage.
     */
    @Override
    public void onLoadMore() {
        if (isLoading || isRefresh || !canLoadMore) return;
        //Hiển thị loadmore
        showLoadMore();
        loadIfNeeded(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDatas().size() == 0) loadIfNeeded(true);
    }

    @Override
    public void onRefresh() {
        // Goes back to page 1 and re-enables paging before the load; the load runs without the
        // loading view.
        isRefresh = true;
        canLoadMore = true;
        currentPage = 1;
        loadIfNeeded(false);
    }

    /**
     * The tapped item's source is set to 5 before dispatch. Types 2 and 101 open album detail and
     * 3 plays the video. Type 1 queues every loaded item and starts at the tapped position.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (tabActivity != null && adapter != null) {
            AllModel media = adapter.getItem(position);
            if (media != null) {
                media.setSource(5);
                switch (media.type) {
                    case 2:
                        tabActivity.gotoAlbumDetail(media);
                        break;
                    case 1:
                        PlayingList playingList = new PlayingList(getDatas(), 0, 5);
                        tabActivity.playSongs(playingList, position);
                        break;
                    case 3:
                        media.setSource(5);
                        tabActivity.playVideo(media);
                        break;
                    case 101:
                        tabActivity.gotoAlbumDetail(media);
                        break;
                }
            }
        }
    }

    @Override
    public void onItemMoreClick(View view, int position) {
        if (tabActivity == null || adapter == null)
            return;
        AllModel allModel = adapter.getItem(position);
        tabActivity.showPopupMore(allModel);
    }

    @Override
    public void onInternetChanged() {
        if (NetworkHelper.isConnectInternet(tabActivity)) {
            if (recyclerView != null && getDatas().size() == 0) onRefresh();
        }
    }


    /**
     * Receives the topic after its totals are updated from a successful page.
     */
    interface SingerInfoListener {
        void onSingerInfoChanged(Topic topic);
    }
}
