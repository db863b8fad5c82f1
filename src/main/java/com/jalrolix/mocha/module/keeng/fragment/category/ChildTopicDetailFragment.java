/*
 * Loads a topic's media page by page into a recycler list and sends taps to the hosting activity.
 * The topic and type come from the arguments, which are read once the activity exists. Each page
 * goes through the overridable request method. Replies and failures both end in onLoaded, which
 * clears the loading flag, updates paging and shows the error, empty or list view.
 */
package com.jalrolix.mocha.module.keeng.fragment.category;

import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.module.keeng.adapter.category.SingerAdapter;
import com.jalrolix.mocha.module.keeng.api.KeengTopicApi;
import com.jalrolix.mocha.module.keeng.base.RecyclerFragment;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllModel;
import com.jalrolix.mocha.module.keeng.utils.KeengLog;

import java.util.List;

/** A topic's videos (type 3) or albums (type 2): a tapped video plays, a tapped album opens. */
public class ChildTopicDetailFragment extends RecyclerFragment<AllModel> {
    protected Topic topic;
    protected int type;
    private SingerAdapter adapter;

    public static ChildTopicDetailFragment newTopicInstance(Topic topic, int type) {
        return withArgs(new ChildTopicDetailFragment(), topic, type);
    }

    /**
     * Stores the topic under "DATA" and the type under "type", the keys that onActivityCreated
     * reads back; being generic, it returns subclasses as their own type.
     */
    static <F extends ChildTopicDetailFragment> F withArgs(F fragment, Topic topic, int type) {
        Bundle args = new Bundle();
        args.putSerializable("DATA", topic);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            topic = (Topic) getArguments().getSerializable("DATA");
            type = getArguments().getInt("type");
        }
        adapter = new SingerAdapter(context, getData(), TAG);
        setupRecycler(adapter);
        if (topic != null) loadPage(true);
    }

    private void loadPage(boolean showProgress) {
        // The inherited flag blocks a second request while one is in flight; it is set before the
        // call and cleared only in onLoaded.
        if (isLoading) return;
        if (showProgress) showLoading();
        isLoading = true;
        request(topic.getId(), type, currentPage, pageSize, response -> onLoaded(response.getData()), this::onFailed);
    }

    /** The media request of this kind of topic. */
    protected void request(long id, int type, int page, int num, Response.Listener<RestAllModel> listener,
                           Response.ErrorListener errorListener) {
        new KeengTopicApi().getTopicContents(id, type, page, num, listener, errorListener);
    }

    /**
     * A failure goes through onLoaded with null, so the loading flag and load-more state are reset
     * the same way as on success.
     */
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
            // The page number is not advanced here, so the retry asks for the same page again.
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
        if (!isLoading && canLoadMore && topic != null) loadPage(false);
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        super.onRefresh();
        loadPage(false);
    }

    @Override
    public void onItemClick(View view, int position) {
        AllModel item = adapter != null ? adapter.getItem(position) : null;
        if (item == null || mActivity == null) return;
        // Type 3 plays as a video; every other type, albums included, opens the album screen.
        if (item.getType() == 3) mActivity.playVideo(item);
        else mActivity.openAlbum(item);
    }

    @Override
    public void onItemMoreClick(View view, int position) {
        AllModel item = adapter != null ? adapter.getItem(position) : null;
        if (item != null && mActivity != null) mActivity.showPopupMore(item);
    }
}
