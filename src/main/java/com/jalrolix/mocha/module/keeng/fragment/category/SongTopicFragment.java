/*
 * Shows one topic's items in a paged recycler list and handles taps on them. newInstance puts the
 * topic and a content type into the arguments, and onActivityCreated reads them back before
 * building the adapter. requestSongs asks KeengTopicApi for the current page. Both its success and
 * error callbacks go to showSongs, which clears loading, picks the error, empty or list view, and
 * moves page forward on success. The inherited loading, refreshing and hasMore flags stop
 * loadSongs from starting a second request while one is running. The fragment registers with the
 * ApplicationController registry in onActivityCreated and unregisters in onDestroyView.
 */
package com.jalrolix.mocha.module.keeng.fragment.category;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import core.framework.base.app.common.registry.ListenerRegistry;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.module.keeng.TabKeengActivity;
import com.jalrolix.mocha.module.keeng.api.KeengTopicApi;
import com.jalrolix.mocha.module.keeng.base.AllModelAdapter;
import com.jalrolix.mocha.module.keeng.base.RecyclerFragment;
import com.jalrolix.mocha.module.keeng.listener.KeengItemListener;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayingList;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllModel;
import com.jalrolix.mocha.module.keeng.utils.KeengLog;
import com.jalrolix.mocha.module.keeng.utils.KeengSourceTagger;

import java.util.List;

/**
 * adapter.attach passes this fragment as the KeengItemListener, so row taps arrive in onItemClick
 * and onItemMenuClick.
 */
public class SongTopicFragment extends RecyclerFragment<AllModel> implements KeengItemListener {

    private AllModelAdapter adapter;
    /**
     * Starts at 1 until onActivityCreated overwrites it from the arguments. Bundle.getInt gives 0
     * if the key is missing. Only type 1 tags items in showSongs.
     */
    private int type = 1;
    private Topic topic;
    /**
     * onAttach casts the host activity to this type, so a host of any other type throws
     * ClassCastException there.
     */
    private TabKeengActivity tabActivity;
    private ListenerRegistry listenerRegistry;

    public SongTopicFragment() {
        initView();
    }

    @Override
    public String getFragmentName() {
        return "SongTopicFragment";
    }

    /**
     * Does nothing while a request is running. With reload true, resetPaging runs first so the
     * request starts again from the beginning.
     */
    private void loadSongs(boolean reload) {
        if (!loading) {
            if (reload) {
                resetPaging();
            }
            loading = true;
            requestSongs();
        }
    }

    private void requestSongs() {
        // With no host activity or no topic, no request is sent.
        if (tabActivity == null || topic == null) {
            return;
        }

        KeengTopicApi api = new KeengTopicApi();
        api.getTopicContents(topic.getId(), type, page, pageSize, new Response.Listener<RestAllModel>() {
            @Override
            public void onResponse(RestAllModel response) {
                showSongs(response.getData());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                KeengLog.logVolleyError(context, error);
                showSongs(null);
            }
        });

    }

    /**
     * The keys DATA and type must match the ones onActivityCreated reads.
     */
    public static SongTopicFragment newInstance(Topic topic, int type) {
        SongTopicFragment fragment = new SongTopicFragment();
        Bundle args = new Bundle();
        args.putSerializable("DATA", topic);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void retryIfEmpty() {
        // Refreshes only when the network is up, the recycler view exists and no item has been
        // loaded yet.
        if (NetworkHelper.isNetworkAvailable(tabActivity) && recyclerView != null && getItems().size() == 0) {
            onRefresh();
        }
    }


    @Override
    public void onItemMenuClick(View view, int position) {
        if (tabActivity == null || adapter == null) {
            return;
        }

        AllModel allModel = adapter.getItem(position);
        tabActivity.showOptions(allModel);
    }

    @Override
    public void onPageVisible() {
        // Fetches the next page only when idle, not refreshing and the list is not known to be
        // finished. The footer loader is shown first.
        if (!loading && !refreshing && hasMore) {
            showLoadMore();
            loadSongs(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            topic = (Topic) getArguments().getSerializable("DATA");
        }

        // Built after the arguments are read, so the adapter gets the real topic rather than null.
        adapter = new AllModelAdapter(tabActivity, topic, getItems(), context);
        adapter.setShowFooter(true);
        setAdapter(adapter);
        adapter.attach(recyclerView, this);

        listenerRegistry = ApplicationController.self().getServerConfigs();
        if (listenerRegistry != null)
            listenerRegistry.register(this);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.tabActivity = (TabKeengActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (listenerRegistry != null)
            listenerRegistry.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Restarts at page 1 and sets hasMore so later onPageVisible calls can fetch more. Because
        // page is set here, loadSongs is called with false and skips resetPaging.
        refreshing = true;
        hasMore = true;//gan cho ben bao get more
        page = 1;
        loadSongs(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads from scratch whenever the list is still empty on resume, for example on first
        // display or after a failed load.
        if (getItems().size() == 0)
            loadSongs(true);
    }

    @Override
    public void onItemClick(View views, int position) {
        if (tabActivity == null || adapter == null)
            return;

        AllModel allModel = adapter.getItem(position);

        if (allModel == null) {
            return;
        }

        // Every branch except case 1 returns. Any type not listed here does nothing.
        switch (allModel.getType()) {
            case 20:
                tabActivity.openPlaylist(KeengSourceTagger.tagModel(allModel));
                return;
            case 2:  //album
            case 101:
                tabActivity.openSong(allModel);
                return;
            case 3://video
                tabActivity.openVideo(allModel);
                return;
            case 1:
                // Plays the whole loaded list starting at position - 1. For example, tapping
                // adapter position 3 starts at list index 2.
                PlayingList playingList = new PlayingList(getItems(), 0, 11);
                tabActivity.playList(playingList, position - 1);

        }
    }

    @Override
    public void onItemLongClick(View v, int position) {
        //do nothing
    }

    /**
     * Both request callbacks end here, and a null list means the request failed.
     */
    protected void showSongs(List<AllModel> list) {
        loading = false;
        try {
            setListData(list);
            if (list == null) {//co xay ra loi
                hideLoading();
                hideRefresh();
                adapter.refreshFooter();
                // Tapping the error view retries with a full reload.
                showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadSongs(true);
                    }
                });
            } else if (getItems().size() == 0 && list.size() == 0) {
                // Reached only when nothing was loaded before and this page is also empty. An
                // empty later page goes to the final branch instead.
                hideLoading();
                hideRefresh();
                showEmpty();
            } else {
                hideLoading();
                hideRefresh();

                showList();

                if (type == 1) {
                    // Only type 1 content is tagged through KeengSourceTagger before it is
                    // appended.
                    KeengSourceTagger.tagAll(list, 11);
                }
                appendData(list);

                if (getItems().size() == 0) {
                    showEmpty();
                }
                adapter.refreshFooter();
                adapter.notifyDataSetChanged();
                // Moves forward after every non-null response that reaches this branch. For
                // example, a successful page 1 sets page to 2 for the next onPageVisible.
                page++;
            }
        } catch (Exception e) {
            // Any exception while updating the list is logged and swallowed, so the views may keep
            // their previous state.
            KeengLog.e(context, e);
        }
    }

}
