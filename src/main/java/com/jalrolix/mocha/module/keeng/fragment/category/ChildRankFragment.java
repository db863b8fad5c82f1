/*
 * Shows one ranking chart inside the tab activity and fetches it in a single request of up to 100
 * entries. onActivityCreated reads the rank model and a type from the arguments. onResume starts
 * the load when the list is empty, and onRankLoaded hands the result to the base RecyclerFragment
 * and tells the parent through RankLoadListener. isLoading, errorCount, currentPage and isRefresh
 * come from the base class and gate repeat loads. Load-more is switched off and onLoadMore does
 * nothing.
 */
package com.jalrolix.mocha.module.keeng.fragment.category;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import core.framework.base.app.common.registry.ListenerRegistry;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.module.keeng.TabKeengActivity;
import com.jalrolix.mocha.module.keeng.listener.KeengItemListener;
import com.jalrolix.mocha.module.keeng.base.RecyclerFragment;
import com.jalrolix.mocha.module.keeng.adapter.category.RankAdapter;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayingList;
import com.jalrolix.mocha.module.keeng.model.RankModel;
import com.jalrolix.mocha.module.keeng.api.KeengTopicApi;
import com.jalrolix.mocha.module.keeng.utils.KeengLog;
import com.jalrolix.mocha.module.keeng.utils.KeengSourceTagger;

import java.util.List;

public class ChildRankFragment extends RecyclerFragment<AllModel> implements KeengItemListener {
    private RankAdapter adapter;
    private ListenerRegistry busRegistry;
    private TabKeengActivity tabActivity;
    /**
     * Assigned only in newInstance; onRankLoaded checks it for null before use.
     */
    private RankLoadListener listener;
    private RankModel rankModel;
    /**
     * Read from the "type" argument; 3 remaps some chart ids in loadRank and 1 turns on source
     * tagging.
     */
    private int type = 1;

    public static ChildRankFragment newInstance(Bundle bundle, RankLoadListener rankLoadListener) {
        ChildRankFragment fragment = new ChildRankFragment();
        fragment.listener = rankLoadListener;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            rankModel = (RankModel) getArguments().getSerializable("DATA");
            type = getArguments().getInt("type");
        }
        // The adapter wraps the base class's data list and shows rank positions. Load-more and the
        // pull gesture are off, matching the single 100-item request.
        adapter = new RankAdapter(tabActivity, getDatas(), TAG);
        adapter.setShowPosition(true);
        adapter.setLoadMoreEnabled(false);
        refreshLayout.setEnabled(false);
        //khoi tao adapter
        setupRecycler(adapter);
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
        return "ChildRankFragment";
    }

    /**
     * Entry point for every load. It skips while a request is in flight, optionally shows the
     * loading view, then sets isLoading, which onRankLoaded clears.
     */
    private void loadIfNeeded(boolean showLoading) {
        if (isLoading) return;
        if (showLoading) showLoading();
        isLoading = true;
        loadRank();
    }

    /**
     * When type is 3, chart ids 50, 51 and 52 map to 53, 54 and 55. For example, type 3 with rank
     * type 51 requests topic 54, while type 1 with 51 requests 51. Every other combination uses
     * the rank type unchanged.
     */
    private void loadRank() {
        if (tabActivity == null || rankModel == null) return;
        int topicId = rankModel.getType();
        if (type == 3 && rankModel.getType() == 50)
            topicId = 53;
        else if (type == 3 && rankModel.getType() == 51)
            topicId = 54;
        else if (type == 3 && rankModel.getType() == 52)
            topicId = 55;
        else
            topicId = rankModel.getType();
        // A failure retries once directly (errorCount becomes 1). A second failure makes
        // errorCount 2 and reports null so the error view appears; onRankLoaded resets the
        // counter.
        new KeengTopicApi().getRankList(type, topicId, currentPage, 100, response -> onRankLoaded(response.getData()), error -> {
            KeengLog.logVolleyError(TAG, error);
            errorCount++;
            if (errorCount <= 1) loadRank();
            else onRankLoaded(null);
        });
    }

    /**
     * A null result means failure: refresh and loading end, the error view's retry calls
     * loadIfNeeded(true), and the method returns before the listener is told. An empty result
     * while the list is still empty shows the empty view. Any other result goes to setDatas and
     * advances currentPage. Exceptions inside are logged rather than thrown.
     */
    protected void onRankLoaded(List<AllModel> result) {
        isLoading = false;
        errorCount = 0;
        try {
            checkLoadMoreAbility(result);
            if (result == null) {
                if (isRefresh) isRefresh = false;
                refreshed();
                adapter.setLoaded();
                loadingError(view -> {
                    loadIfNeeded(true);
                });
                return;
            } else if (getDatas().isEmpty() && result.isEmpty()) {
                loadMored();
                refreshed();
                showEmpty();
            } else {
                loadMored();
                refreshed();
                loadingFinish();
                // Only type 1 rankings are tagged with a source.
                if (type == 1)
                    KeengSourceTagger.setSource(result, 3);
                setDatas(result);
                adapter.setLoaded();
                adapter.notifyDataSetChanged();
                currentPage++;
            }
            if (listener != null) listener.onLoaded();
        } catch (Exception e) {
            KeengLog.e(TAG, e);
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDatas().size() == 0) {
            loadIfNeeded(true);
        }
    }

    /**
     * Goes back to the first page and marks a refresh; the load runs without the loading view and
     * only if none is in flight.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        canLoadMore = true;
        currentPage = 1;
        loadIfNeeded(false);
    }

    /**
     * The tapped item's source is set to 3 first. Types 2 and 101 open album detail and 3 plays
     * the video. Type 1 queues every loaded item under the tapped item's name and starts at its
     * position. Other types are ignored.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (tabActivity != null && adapter != null) {
            AllModel media = adapter.getItem(position);
            if (media != null) {
                media.setSource(3);
                switch (media.type) {
                    case 2:
                    case 101:
                        tabActivity.gotoAlbumDetail(media);
                        break;
                    case 1:
                        PlayingList playingList = new PlayingList(getDatas(), 0, 3);
                        playingList.setName(media.getName());
                        tabActivity.playSongs(playingList, position);
                        break;
                    case 3:
                        tabActivity.playVideo(media);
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
     * Called after a load ends with data or with an empty result, but not after a failure.
     */
    interface RankLoadListener {
        void onLoaded();
    }
}
