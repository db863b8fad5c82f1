/*
 * Pages in a song list for one topic. The Topic and a media type come from the arguments, and
 * KeengTopicApi.getTopicSongs is called with the topic id, the type and the current page. onResume
 * starts the first load when the list is empty, onRefresh restarts from page 1 and onLoadMore
 * fetches the next page. All three go through loadDataIfNeeded, whose isLoading flag blocks a
 * second request while one is pending. Success and error both end in onDataReceived, and page
 * advances only when data arrives. Clicks are routed by item type to song, album, video or radio
 * playback in the host TabKeengActivity.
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
import com.jalrolix.mocha.module.keeng.listener.KeengItemListener;
import com.jalrolix.mocha.module.keeng.base.RecyclerFragment;
import com.jalrolix.mocha.module.keeng.base.SongListAdapter;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayingList;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllModel;
import com.jalrolix.mocha.module.keeng.api.KeengTopicApi;
import com.jalrolix.mocha.module.keeng.utils.KeengLog;
import com.jalrolix.mocha.module.keeng.utils.KeengSourceTagger;

import java.util.List;

public class SongTopHitFragment extends RecyclerFragment<AllModel> implements KeengItemListener {
    private Topic topic;
    private TabKeengActivity tabActivity;
    private SongListAdapter songAdapter;
    /**
     * Media type sent to the API. It is 1 until onActivityCreated reads the "type" argument, which
     * comes back as 0 when the key is absent.
     */
    private int type = 1;
    private ListenerRegistry dataRegistry;

    public SongTopHitFragment() {
        initState();
    }

    public static SongTopHitFragment newInstance(Topic topic, int type) {
        SongTopHitFragment fragment = new SongTopHitFragment();
        Bundle bundles = new Bundle();
        bundles.putSerializable("DATA", topic);
        bundles.putInt("type", type);
        fragment.setArguments(bundles);
        return fragment;
    }

    /**
     * firstTime shows the full loading indicator. Refresh and load-more pass false, and load-more
     * shows its own footer through showLoadingMore.
     */
    private void loadDataIfNeeded(boolean firstTime) {
        if (isLoading) return;
        if (firstTime) showLoading();
        isLoading = true;
        requestSongs();
    }

    private void requestSongs() {
        // Without a host activity or a topic, no request is sent.
        if (tabActivity == null || topic == null) return;
        new KeengTopicApi().getTopicSongs(topic.getId(), type, page, pageSize, new Response.Listener<RestAllModel>() {
            @Override
            public void onResponse(RestAllModel response) {
                onDataReceived(response.getData());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                KeengLog.logVolleyError(TAG, error);
                onDataReceived(null);
            }
        });
    }

    @Override
    public String getTagName() {
        return "SongTopHitFragment";
    }

    /**
     * Goes back to the first page and allows load-more again before requesting.
     */
    @Override
    public void onRefresh() {
        isRefreshing = true;
        hasMore = true;
        page = 1;
        loadDataIfNeeded(false);
    }

    /**
     * Load-more is ignored while a load or refresh is running, or when hasMore is false.
     */
    @Override
    public void onLoadMore() {
        if (!isLoading && !isRefreshing && hasMore) {
            showLoadingMore();
            loadDataIfNeeded(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            topic = (Topic) getArguments().getSerializable("DATA");
        }
        // The adapter is built only after type and topic are read, and this fragment is its item
        // listener.
        songAdapter = new SongListAdapter(tabActivity, topic, getItems(), TAG);
        songAdapter.setLoadMoreEnabled(true);
        setAdapter(songAdapter);
        songAdapter.setupRecyclerView(recyclerView, this);
        // Registered here and removed again in onDestroyView.
        dataRegistry = ApplicationController.getInstance().getServerConfigs();
        if (dataRegistry != null) {
            dataRegistry.addListener(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        tabActivity = (TabKeengActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        if (dataRegistry != null) {
            dataRegistry.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the list is empty, so returning to the fragment keeps the pages already
        // loaded.
        if (getItems().size() == 0) {
            loadDataIfNeeded(true);
        }
    }

    @Override
    public void onReload() {
        // A reload refreshes only an empty list, only while online and only once the RecyclerView
        // exists.
        if (NetworkHelper.isConnectInternet(tabActivity) && recyclerView != null && getItems().size() == 0) {
            onRefresh();
        }
    }

    /**
     * Handles one page of results. Null means the request failed: an error view is shown, and its
     * retry asks for the same page because page was not advanced. An empty result with no items
     * shows the empty view. Otherwise the items are added and page increments, so page 1 returning
     * 20 songs sets page to 2 for the next load-more.
     */
    protected void onDataReceived(List<AllModel> data) {
        isLoading = false;
        try {
            setItems(data);

            if (data == null) {
                hideLoading();
                hideRefresh();
                songAdapter.setLoaded();
                showErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDataIfNeeded(true);
                    }
                });
            } else if (getItems().size() == 0 && data.size() == 0) {
                hideLoading();
                hideRefresh();
                showEmptyView();
            } else {
                hideLoading();
                hideRefresh();
                hideEmptyView();
                // Only song lists (type 1) have their items tagged with a source before being
                // added.
                if (type == 1) KeengSourceTagger.setSource(data, 15);
                addItems(data);
                if (getItems().size() == 0)
                    showEmptyView();
                songAdapter.setLoaded();
                songAdapter.notifyDataSetChanged();
                page++;
            }
        } catch (Exception e) {
            KeengLog.e(TAG, e);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (tabActivity == null || songAdapter == null) return;
        AllModel item = songAdapter.getItem(position);
        if (item == null) return;
        switch (item.getType()) {
            case 1:
                // Plays the whole loaded list under the topic's name. The index passed is position
                // - 1, one less than the adapter position used for getItem.
                PlayingList playingList = new PlayingList(getItems(), 10, 15);
                playingList.setName(topic.getName());
                tabActivity.playSongInList(playingList, position - 1);
                break;
            // Type 101 and type 2 items both open as albums.
            case 101:
            case 2:
                tabActivity.openAlbum(item);
                break;
            case 3:
                tabActivity.playVideo(item);
                break;
            case 20:
                tabActivity.playRadio(KeengSourceTagger.convertToRadio(item));
                break;
            // Items of any other type are ignored.
            default:
                break;
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Plays only the tapped item, with no surrounding list.
     */
    @Override
    public void playSong(View view, int position) {
        if (tabActivity == null || songAdapter == null) return;
        AllModel item = songAdapter.getItem(position);
        tabActivity.playMedia(item);
    }
}
