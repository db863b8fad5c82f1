/*
 * Loads hot or new songs page by page into a recycler list, chosen by the "type" argument, and
 * plays the loaded list when a row is tapped. It follows the same cycle as the topic list:
 * loadPage guards against overlap, replies and failures both end in onLoaded, and the page number
 * moves on only after a page arrives.
 */
package com.jalrolix.mocha.module.keeng.fragment.home;

import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.jalrolix.mocha.module.keeng.adapter.category.SingerAdapter;
import com.jalrolix.mocha.module.keeng.api.KeengTopicApi;
import com.jalrolix.mocha.module.keeng.base.RecyclerFragment;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayingList;
import com.jalrolix.mocha.module.keeng.utils.KeengLog;

import java.util.List;

/** The hot (type 0) or new (type 1) songs: a tapped song plays the list from it. */
public class ChildSongHotFragment extends RecyclerFragment<AllModel> {
    private int type;
    private SingerAdapter adapter;

    public static ChildSongHotFragment newInstance(Bundle args) {
        ChildSongHotFragment fragment = new ChildSongHotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, type keeps its default of 0, so the hot songs are asked for.
        if (getArguments() != null) type = getArguments().getInt("type");
        adapter = new SingerAdapter(context, getData(), TAG);
        setupRecycler(adapter);
        // There is no precondition here, so the first page is requested as soon as the adapter is
        // set up.
        loadPage(true);
    }

    private void loadPage(boolean showProgress) {
        if (isLoading) return;
        if (showProgress) showLoading();
        isLoading = true;
        new KeengTopicApi().getSongHot(type, currentPage, pageSize, response -> onLoaded(response.getData()), this::onFailed);
    }

    private void onFailed(VolleyError error) {
        KeengLog.logVolleyError(TAG, error);
        onLoaded(null);
    }

    private void onLoaded(List<AllModel> list) {
        isLoading = false;
        checkLoadMore(list);
        adapter.setLoaded();
        if (list == null) {
            hideRefresh();
            // The retry shows the progress view and asks for the same page, since currentPage was
            // not advanced.
            showLoadError(v -> loadPage(true));
            return;
        }
        setDatas(list);
        hideRefresh();
        if (getData().isEmpty()) showEmpty();
        else hideLoadingView();
        adapter.notifyDataSetChanged();
        currentPage++;
    }

    @Override
    public void onLazyLoad() {
        if (!isLoading && canLoadMore) loadPage(false);
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        super.onRefresh();
        loadPage(false);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (mActivity == null || adapter == null || adapter.getItem(position) == null) return;
        // The play list holds every loaded row, with this fragment's type passed as the list id
        // and 1 as the play type; playback starts at the tapped position.
        PlayingList playingList = new PlayingList(getData(), type, 1);
        mActivity.playSongs(playingList, position);
    }

    @Override
    public void onItemMoreClick(View view, int position) {
        AllModel item = adapter != null ? adapter.getItem(position) : null;
        if (item != null && mActivity != null) mActivity.showPopupMore(item);
    }
}
