/*
 * Shows a paged list of hot playlists with pull-to-refresh and load-more, built on
 * RecyclerFragment's shared data list, paging fields and loading-state helpers. onActivityCreated
 * posts, 300 ms later, the creation of a PlaylistAdapter over getData() and the first
 * loadPlaylists call; onRefresh and onLoadMore start later pages through the same method.
 * loadPlaylists checks isLoading and calls requestPlaylists, which fetches currentPage and retries
 * once after 3 s on error before passing null to onPlaylistsLoaded. onPlaylistsLoaded updates the
 * loading UI, appends only playlists of type 20 and advances currentPage.
 */
package com.jalrolix.mocha.module.keeng.fragment.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import core.framework.base.app.common.registry.ListenerRegistry;
import app.chat.ThrottledClickListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.module.keeng.base.RecyclerFragment;
import com.jalrolix.mocha.module.keeng.base.RecyclerItemListener;
import com.jalrolix.mocha.module.keeng.RequestManager;
import com.jalrolix.mocha.module.keeng.adapter.home.PlaylistAdapter;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllPlaylist;
import com.jalrolix.mocha.module.keeng.api.KeengTopicApi;
import com.jalrolix.mocha.module.keeng.utils.KeengLog;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

public class PlaylistHotFragment extends RecyclerFragment<PlayListModel> implements RecyclerItemListener
{
    private View backButton;
    private TextView titleView;
    private PlaylistAdapter adapter;
    private ListenerRegistry listenerManager;

    /**
     * Handles both outcomes: null means the request finally failed, and it shows an error whose
     * retry reloads with the full-screen loader. checkLoadMoreAble sees the unfiltered page.
     * Example: page 2 returns 10 playlists, 7 of them type 20, so 7 rows are appended and
     * currentPage becomes 3.
     */
    private void onPlaylistsLoaded(ArrayList<PlayListModel> albums) {
        KeengLog.debug(tag, "doAddResult ...............");
        errorCount = 0;
        isLoading = false;
        try {
            adapter.setLoaded();
            checkLoadMoreAble(albums);
            if (albums == null) {
                if (isRefresh) {
                    isRefresh = false;
                }
                refreshed();
                loadingError(v -> loadPlaylists(true));
                return;
            }
            // The empty state appears only when nothing is shown yet and the page is empty; an
            // empty later page still counts as loaded and advances currentPage.
            if(getData().isEmpty() && albums.isEmpty()) {
                refreshed();
                loadingEmpty();
                loadMoreFinish();
            } else {
                loadMoreFinish();
                refreshed();
                loadingFinish();

                // keep only playlists of type 20
                List<PlayListModel> listItems = new ArrayList<>();
                for (int i = 0; i < albums.size(); i++){
                    if (albums.get(i) != null && albums.get(i).getType() == 20) {
                        listItems.add(albums.get(i));
                    }
                }
                addData(listItems);
                adapter.notifyDataSetChanged();
                currentPage++;
            }

        } catch (Exception e) {
            KeengLog.error(tag, e);
        }
    }

    /**
     * Lấy danh sách playlist hot
     */
    private void loadPlaylists(boolean showLoadingAgain) {
        // The isLoading check drops overlapping calls. showLoadingAgain selects the full-screen
        // loader, which the first load and the error retry use but refresh and load-more do not.
        if (!isLoading) {
            if (showLoadingAgain) {
                loadingBegin();
            }
            isLoading = true;
            requestPlaylists();
        }
    }

    private void requestPlaylists() {

        KeengTopicApi keengTopicApi = new KeengTopicApi();
        keengTopicApi.getPlaylistHot(currentPage, numPerPage, new Response.Listener<RestAllPlaylist>() {
            @Override
            public void onResponse(RestAllPlaylist response) {
                onPlaylistsLoaded(response.getData());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                KeengLog.logError(tag, volleyError);

                // Example: the first error sets errorCount to 1 and requests the same page again
                // after 3000 ms; a second error reports null, and onPlaylistsLoaded resets
                // errorCount to 0.
                if (errorCount < 1) {
                    errorCount++;
                    new Handler().postDelayed(() -> requestPlaylists(), 3000);
                } else {
                    onPlaylistsLoaded(null);
                }
            }
        });
    }

    public static PlaylistHotFragment newInstance() {
        return new PlaylistHotFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_hot;
    }

    @Override
    public String getTagName() {
        return "PlaylistHotFragment";
    }

    @Override
    public void onEmptyCheck() {
        if (NetworkHelper.isConnected(activity)
                && recyclerView != null
                && getData().size() == 0) {
            onRefresh();
        }
    }

    /**
     * A tap opens the playlist at that adapter position, while onItemSelected opens its options
     * instead.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (activity != null && adapter != null) {
            PlayListModel mListItem = adapter.getItem(position);
            activity.openPlaylist(mListItem);
        }
    }

    /**
     * Loads the next page only when no load or refresh is running and the last page allowed more;
     * it uses the footer loader rather than the full-screen one.
     */
    @Override
    public void onLoadMore() {
        if (!isLoading
                && !isRefresh
                && canLoadMore) {
            loadMoreBegin();
            loadPlaylists(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        backButton.setOnClickListener(new ThrottledClickListener()
        {
            @Override
            public void onThrottledClick(View v)
            {
                onBackPressed();
            }
        });

        // Adapter setup and the first request run 300 ms later; until then adapter is null, which
        // onItemClick, onItemSelected and onDetach check for.
        new Handler().postDelayed(() -> {
            initData();

            adapter = new PlaylistAdapter(activity, getData(), tag);
            adapter.setHeaderVisible(false);
            setAdapter(adapter);
            recyclerView.setPadding(0, activity.getResources().getDimensionPixelOffset(R.dimen.padding_8), 0, 0);
            adapter.attachToRecyclerView(recyclerView, this);
            loadPlaylists(true);
        }, 300);

        // Registered here and removed in onDestroyView.
        listenerManager = ApplicationController.self().getListenerRegistry();
        if (listenerManager != null) {
            listenerManager.addListener(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Returns null without touching child views when the base class created no view.
        if (view == null) return null;

        titleView = (TextView) view.findViewById(R.id.tv_title);
        backButton = view.findViewById(R.id.iv_back);
        titleView.setText(getString(R.string.playlist_hot));

        return view;
    }


    @Override
    public void onDestroyView() {
        if (listenerManager != null) {
            listenerManager.removeListener(this);
        }
        super.onDestroyView();
    }

    /**
     * Cancels the pending request by its endpoint path and resets every loading indicator, so no
     * stale spinner remains.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        RequestManager.getInstance().cancelRequest("/KeengWSRestful/ws/common/getListPlaylistHotV1");
        isLoading = false;
        loadMoreFinish();
        refreshed();
        loadingFinish();
        if (adapter != null) {
            adapter.setLoaded();
        }
    }

    /**
     * Restarts paging at page 1 with load-more re-enabled, without the full-screen loader;
     * onLoadMore does nothing while isRefresh is set.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        canLoadMore = true;
        currentPage = 1;
        loadPlaylists(false);
    }

    @Override
    public void onItemSelected(View view, int position) {
        if (activity != null && adapter != null) {
            PlayListModel mListItem = adapter.getItem(position);
            if (mListItem != null) {
                activity.showPlaylistOptions(mListItem);
            }
        }
    }
}
