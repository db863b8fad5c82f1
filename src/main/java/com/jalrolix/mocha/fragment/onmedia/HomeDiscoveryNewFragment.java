/*
 * Shows a paged grid of discovery content and opens a detail fragment over it when a tile is
 * tapped. Pages come from WSOnMedia.getContentDiscovery, requested either by loadMore (the first
 * page at view creation, later pages when scrolling stops past the first screenful) or by
 * setUserVisibleHint, which asks for page 1 again. Every reply goes through handleContentResponse,
 * which fills contentDiscoveries, mirrors it into the list held by getMochaBusiness and notifies
 * headerFooterAdapter. onCreateView must run before onActivityCreated, which builds the adapter,
 * the detail fragment and the scroll listener on recyclerView. A tap may first ask the user to
 * stop music; showDetail then hides the tile and hands it to HomeDiscoveryDetailFragment.
 */
package com.jalrolix.mocha.fragment.onmedia;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ViewItemListener;
import c.f.b.log.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.adapter.ContentDiscoveryAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.business.StrangerMusicManager;
import com.jalrolix.mocha.database.model.onmedia.ContentDiscovery;
import com.jalrolix.mocha.fragment.BaseRecyclerViewFragment;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.SpannedGridLayoutManager;
import com.jalrolix.mocha.ui.SpaceItemDecoration;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreHelper;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own item click listener, handed to ContentDiscoveryAdapter, and as the retry
 * listener handed to initLoadingView.
 */
public class HomeDiscoveryNewFragment extends BaseRecyclerViewFragment implements BaseRecyclerViewFragment.ListActionListener, ItemClickListener {
    private static final String TAG = HomeDiscoveryNewFragment.class.getSimpleName();

    private OnMediaActivityNew activity;
    private ApplicationController applicationController;
    private Resources resources;

    /**
     * Set by showViewDetail and cleared by hideViewDetail; callers read it through
     * isDetailShowing().
     */
    private boolean isDetailShowing = false;
    /**
     * Created in onActivityCreated; onItemClick ignores taps while it is still null.
     */
    private HomeDiscoveryDetailFragment homeDiscoveryDetailFragment;
    /**
     * Page of the latest request; loadMore increments it before sending, so a value of 0 makes the
     * next request page 1.
     */
    private int currentPage = 1;
    private ArrayList<ContentDiscovery> contentDiscoveries = new ArrayList<>();
    /**
     * Adapter position of the tile currently hidden while the detail is open.
     */
    private int currentItemIndex = 0;
    private ImageView btnBack;
    private TextView txtTitle;

    private RecyclerView recyclerView;
    private ContentDiscoveryAdapter adapter;
    private HeaderFooterAdapter headerFooterAdapter;
    private WSOnMedia rest;

    private View loadMoreFooter;
    private View loadMoreLayout;
    /**
     * Together with lastVisiblePosition and childCount, written by onScrolled and read when
     * scrolling goes idle.
     */
    private int firstVisiblePosition;
    private int gaCategory;
    private StrangerMusicManager mMediaBusiness;
    private SpannedGridLayoutManager spannedGridLayoutManager;
    private int lastVisiblePosition;
    private int childCount;

    public boolean isDetailShowing() {
        return isDetailShowing;
    }

    /**
     * The transaction is allowed to commit even after the activity saved its state; in that case
     * it can be lost on restore.
     */
    private void addDetailFragment() {
        homeDiscoveryDetailFragment = new HomeDiscoveryDetailFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_detail, homeDiscoveryDetailFragment)
                .commitAllowingStateLoss();
    }

    public static HomeDiscoveryNewFragment newInstance() {
        return new HomeDiscoveryNewFragment();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.activity = (OnMediaActivityNew) context;
        applicationController = (ApplicationController) activity.getApplication();
        mMediaBusiness = applicationController.getMediaBusiness();
        rest = new WSOnMedia(applicationController);
        resources = applicationController.getResources();
        // Holds a string resource id, passed as the category to every tracking call here.
        gaCategory = R.string.ga_category_discover;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_discovery_new, container, false);
        recyclerView = rootView.findViewById(R.id.list);

        // items at positions 0, 7, 9, 16, 18, ... take a 2x2 cell
        SpannedGridLayoutManager.GridSpanLookup positionSpanSizeLookup = position -> {

            // Java's % keeps the sign of the dividend, so for positions 1 to 6 the first test
            // gives -6 to -1 and only position 0 passes below 7; from then on the large cells
            // repeat every 9 positions.
            if ((position - 7) % 9 == 0 || position % 9 == 0) {
                return new SpannedGridLayoutManager.SpanInfo(2, 2);
            } else {
                return new SpannedGridLayoutManager.SpanInfo(1, 1);
            }
        };
        // Three span columns wide; each large item covers two columns and two rows.
        SpannedGridLayoutManager layoutManager = new SpannedGridLayoutManager(
                positionSpanSizeLookup,3, 0.55f);

        recyclerView.addItemDecoration(new SpaceItemDecoration(1));

        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        spannedGridLayoutManager = layoutManager;

        // The footer stays hidden except while a loadMore request is in flight.
        loadMoreFooter = inflater.inflate(R.layout.item_onmedia_loading_footer, container, false);
        loadMoreLayout = loadMoreFooter.findViewById(R.id.layout_loadmore);
        loadMoreLayout.setVisibility(View.GONE);


        LoadMoreHelper.setLoadMoreFooter(recyclerView, loadMoreFooter);
        initLoadingView(inflater, recyclerView,this);
        initActionBar(rootView);

        // Reset to 0 because loadMore pre-increments, so this first request asks for page 1.
        currentPage = 0;
        loadMore();

        return rootView;
    }

    private void initActionBar(View parent) {
        View abView = parent.findViewById(R.id.ab_detail);
        btnBack = abView.findViewById(R.id.ab_back_btn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        txtTitle = abView.findViewById(R.id.ab_title);
        txtTitle.setText(R.string.title_discovery);
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(applicationController.createRecyclerScrollHandler(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logger.debug(TAG, "onScrollStateChanged " + newState);
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 12 child views attached, first visible 20 and last visible 31, the
                // test passes and the next page is fetched; at the top, first visible is 0 and
                // nothing loads.
                if (!reachedEnd && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    boolean shouldLoad = lastVisiblePosition >= childCount && firstVisiblePosition > 0;
                    if (!isLoadingMore && shouldLoad) {
                        // The flag is set before the request and cleared at the start of
                        // handleContentResponse, so a second idle event cannot start a duplicate
                        // request.
                        isLoadingMore = true;
                        loadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                SpannedGridLayoutManager spannedGridLayoutManager = (SpannedGridLayoutManager) recyclerView.getLayoutManager();
                if (spannedGridLayoutManager == null) {
                    return;
                }

                firstVisiblePosition = spannedGridLayoutManager.getFirstVisiblePosition();

                lastVisiblePosition = spannedGridLayoutManager.getLastVisiblePosition();

                // Counts views currently attached to the RecyclerView, not adapter items, so the
                // idle check compares an adapter position with the number of attached views.
                childCount = HomeDiscoveryNewFragment.this.recyclerView.getChildCount();

            }
        }));
    }

    /**
     * isLoadingMore is cleared by each reply; reachedEnd, once true, stops scroll-triggered
     * loading until the fragment is recreated.
     */
    private boolean isLoadingMore = false;
    private boolean reachedEnd = false;

    /**
     * Each call advances currentPage before requesting it. The response handler receives the page
     * that was requested, not the field's value when the reply arrives.
     */
    private void loadMore() {
        Logger.info(TAG, "onLoadMore");
        currentPage++;
        final int requestedPage = currentPage;
        // Shows the footer spinner; both the success and error handlers hide it again.
        loadMoreLayout.setVisibility(View.VISIBLE);
        rest.getContentDiscovery(new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                handleContentResponse(requestedPage, response);
                loadMoreLayout.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(TAG, "error: " + volleyError.toString());
                activity.showToast(R.string.e601_error_but_undefined);
                loadMoreLayout.setVisibility(View.GONE);
                // After a failed page the scroll listener stops asking for more.
                reachedEnd = true;
            }
        }, currentPage);
    }

    private void handleItemClick(View v, final int position, Object item) {
        // The same position indexes contentDiscoveries here and the detail fragment later, so both
        // must follow the adapter order.
        final ContentDiscovery content = contentDiscoveries.get(position);

        String friendJidClick = mMediaBusiness.getFriendNumber();
        MessageBusiness messengerBusiness = applicationController.getMessageBusiness();

        final ViewItemListener listener = new ViewItemListener() {
            @Override
            public void onItemViewClicked(View view, Object entry, int index) {
                mMediaBusiness.onCloseMusicClick();
                applicationController.getMusicPlayer().onDisabled();
                showDetail(v, position, item);
            }
        };

        // A non-empty friend number means music is shared with a friend, so the user must confirm
        // before it stops; the dialog names that friend.
        if (!TextUtils.isEmpty(friendJidClick)) {
            String friendName = messengerBusiness.getFriendName(friendJidClick);
            String contentQuitMusic = String.format(resources.getString(R.string.warning_quit_music_and_play_onmedia), friendName);
            // The listener runs only when the user confirms; it then stops music and opens the
            // detail exactly as the direct path below does.
            DialogHelper.getInstance()
                    .showConfirm(activity, "", contentQuitMusic, resources.getString(R.string.ok), resources.getString(R.string.cancel), listener, content, 135);
        } else if (mMediaBusiness.isStrangerMode()) {
            DialogHelper.getInstance()
                    .showConfirm(activity, "",
                            String.format(resources.getString(R.string.warning_quit_music_and_play_onmedia), resources.getString(R.string.stranger)),
                            resources.getString(R.string.ok), resources.getString(R.string.cancel), listener, content, 135
                    );
        } else {
            // No shared session to protect, so music is stopped and the detail opens at once.
            mMediaBusiness.onCloseMusicClick();
            applicationController.getMusicPlayer().onDisabled();
            showDetail(v, position, item);
        }
    }

    private void handleContentResponse(int page, String s) {
        Logger.info(TAG, "response: " + s);
        Logger.info(TAG, "page: " + page);
        // Cleared before parsing so any outcome, including an exception, lets the next idle scroll
        // request again.
        isLoadingMore = false;
        try {
            ArrayList<ContentDiscovery> newContent = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(s);
            int errorMsg = jsonObject.optInt("error_code");
            // optInt returns 0 when error_code is missing, so such a reply counts as a failure and
            // sets reachedEnd.
            if (errorMsg == 200) {
                // A 200 reply without data changes nothing: no lists, no reachedEnd and no change
                // notification.
                if (jsonObject.has("data")) {
                    JSONArray dataArr = jsonObject.getJSONArray("data");
                    newContent.clear();
                    for (int i = 0; i < dataArr.length(); i++) {
                        JSONObject bundle = dataArr.getJSONObject(i);
                        String title = bundle.optString("title");
                        String thumb = bundle.optString("thumb");
                        String android_path = bundle.optString("android_path");
                        // org.json optString also returns an empty string for a missing key, so
                        // all five fields default to empty.
                        String videoType = bundle.optString("video_type", "");
                        String netnewsLink = bundle.optString("netnews_link", "");
                        newContent.add(new ContentDiscovery(thumb, android_path, title, videoType, netnewsLink));
                    }
                    // An empty first page clears only the shared list and shows an error; an empty
                    // later page marks the end.
                    if(newContent.isEmpty()) {
                        if (page == 1) {
                            applicationController.getMochaBusiness().getListContentDiscovery().clear();
                            activity.showToast(R.string.e601_error_but_undefined);
                        } else {
                            reachedEnd = true;
                        }
                    } else {
                        // Page 1 replaces rather than appends, which keeps repeated page-1
                        // requests from setUserVisibleHint from duplicating items.
                        if (page == 1) {
                            contentDiscoveries.clear();
                            applicationController.getMochaBusiness().getListContentDiscovery().clear();
                        }
                        int oldSize = contentDiscoveries.size();
                        contentDiscoveries.addAll(newContent);

                        // Example: 20 items already shown and 15 arrive, so 15 insertions starting
                        // at position 20 are announced.
                        if (page != 1) {
                            headerFooterAdapter.notifyItemRangeInserted(oldSize, newContent.size());
                        } else {

                            headerFooterAdapter.notifyDataSetChanged();
                            // Posted so the scroll runs after the layout triggered by
                            // notifyDataSetChanged.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    spannedGridLayoutManager.scrollToPosition(0);
                                }
                            });
                        }
                        applicationController.getMochaBusiness().getListContentDiscovery().addAll(newContent);

                    }
                    // Runs for every 200 reply with data, including an empty one.
                    applicationController.getMochaBusiness().notifyContentDiscoveryChanged();
                }
            } else {
                reachedEnd = true;
            }
        } catch (Exception e) {
            Logger.exception(TAG, "Exception", e);
            hideLoading();
            reachedEnd = true;
        }
        // Reached on every path, so the loading view never stays up after a reply.
        hideLoading();
    }

    private void setupAdapter() {
        // The adapter gets this fragment as its click listener; headerFooterAdapter is the one
        // notified of data changes.
        adapter = new ContentDiscoveryAdapter(applicationController, contentDiscoveries, this);
        headerFooterAdapter = new HeaderFooterAdapter(adapter);
        recyclerView.setAdapter(headerFooterAdapter);
    }

    @Override
    public void onItemLongClick(View view, int position, Object item) {

    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        // Music playback needs the confirmation path in handleItemClick; otherwise the detail
        // opens directly.
        if (homeDiscoveryDetailFragment != null) {
            if (mMediaBusiness.isMusicActive()) {
                handleItemClick(view, position, item);
            } else {
                showDetail(view, position, item);
            }
        }
    }

    public void showDetail(View v, int position, Object item) {
        currentItemIndex = position;
        // The tile stays hidden until updateCurrentItem makes it visible again.
        v.setVisibility(View.GONE);
        homeDiscoveryDetailFragment.setSourceView(v);
        homeDiscoveryDetailFragment.showDetailByPosition(position);
        homeDiscoveryDetailFragment.setDiscoveryFragment(this);

        showViewDetail();
        // The title of the opened item is sent as the tracking label.
        ContentDiscovery content = contentDiscoveries.get(position);
        if (content != null) {
            final String title = content.getTitle();
            Logger.info(TAG, "contentDiscovery: " + content.toString());
            activity.trackGaEventWithLabel(gaCategory, R.string.ga_action_open_video_discover, title);
        }
    }

    public void showViewDetail() {
        Logger.info(TAG, "showViewDetail");
        isDetailShowing = true;
        // Swiping in the activity stays off while the detail is open; hideViewDetail turns it back
        // on.
        activity.setEnableSwipe(false);
    }

    /**
     * findViewByPosition returns the view laid out for an adapter position. It returns null when
     * that item is not laid out, and the null checks below handle that case.
     */
    public void updateCurrentItem(int position) {
        // Exceptions are logged and not rethrown, so a failed swap never reaches the caller.
        try {
            View oldView = spannedGridLayoutManager.findViewByPosition(currentItemIndex);
            View currentView = spannedGridLayoutManager.findViewByPosition(position);
            if (oldView != null) {
                oldView.setVisibility(View.VISIBLE);
            }
            if (currentView != null) {
                currentView.setVisibility(View.GONE);
                if (homeDiscoveryDetailFragment != null) {
                    homeDiscoveryDetailFragment.setSourceView(currentView);
                }
            }
            // Recorded even when neither view is laid out, so the next swap restores the right
            // tile if it reappears.
            currentItemIndex = position;
        } catch (NullPointerException e) {
            Logger.exception(TAG, "NullPointerException", e);
            Logger.error(TAG, "Error UpdateCurrentItemClick null: " + "currentItemIndex-" + currentItemIndex);
        } catch (IndexOutOfBoundsException e) {
            Logger.exception(TAG, "IndexOutOfBoundsException", e);
        }
    }

    public void hideViewDetail() {
        Logger.info(TAG, "hideViewDetail");
        isDetailShowing = false;
        // Re-enables swiping before asking the detail fragment to hide.
        activity.setEnableSwipe(true);
        if (homeDiscoveryDetailFragment != null) {
            homeDiscoveryDetailFragment.hideDetail();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before the first reply, because handleContentResponse notifies
        // headerFooterAdapter.
        setupAdapter();
        addDetailFragment();
        addScrollListener();
    }

    @Override
    public void onRetryClick() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.info(TAG, "setUserVisibleHint: " + isVisibleToUser);
        if (isVisibleToUser) {

            // The hint can arrive before onAttach, when activity is still null; nothing is
            // requested then.
            if (activity != null) {
                activity.trackGaEvent(gaCategory, R.string.ga_action_open_discover, R.string.ga_action_open_discover);
                // Set to 1 so a later loadMore asks for page 2.
                currentPage = 1;
                if (contentDiscoveries == null || contentDiscoveries.isEmpty()) {
                    showLoading();
                }
                rest.getContentDiscovery(new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // Passes page 1 explicitly so the reply replaces both lists and scrolls
                        // back to the top.
                        handleContentResponse(1, response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.error(TAG, "error: " + volleyError.toString());
                        // Unlike the loadMore error path, this one leaves reachedEnd unchanged.
                        showMessage(resources.getString(R.string.e601_error_but_undefined));
                    }
                }, currentPage);
            }
        }
    }
}
