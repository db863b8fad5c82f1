/*
 * Lists the users who liked one feed item, whose id arrives under the "data" key of the arguments
 * or the saved state. readArguments requests page 1 through loadUserLikes once the toolbar and
 * recycler view exist, and a scroll listener requests currentPage + 1 when a downward scroll
 * brings the end of the list into view. Each reply goes to onUserLikesLoaded, which replaces or
 * extends userList, moves currentPage and sets isEndOfList, then updateAdapter creates the adapter
 * on first data or refreshes it. isLoading and isEndOfList keep the scroll listener from sending
 * overlapping or pointless requests.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.FeedContentListener;
import c.f.b.log.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.activity.OnMediaListLikeShareActivity;
import com.jalrolix.mocha.adapter.UserLikeAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedAction;
import com.jalrolix.mocha.fragment.BaseRecyclerViewFragment;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.widget.DividerItemDecoration2;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreAdapter;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class ListUserLikeFragment extends BaseRecyclerViewFragment implements BaseRecyclerViewFragment.ListActionListener {

    public String TAG = ListUserLikeFragment.class.getSimpleName();
    private OnMediaListLikeShareActivity activity;
    private UserLikeAdapter.UserLikeListener listener;
    private Resources resources;
    private ApplicationController applicationController;

    private ImageView backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private UserLikeAdapter adapter;
    private View footerView;
    private LinearLayout loadMoreLayout;
    /**
     * Last page that loaded successfully; 0 before any reply, so the first scroll load would ask
     * for page 1.
     */
    private int currentPage = 0;

    private boolean isLoading = false;     //check loading
    private boolean isEndOfList = false;//check end of list
    /**
     * Stays null until the first non-empty page; page 1 replaces the reference, later pages append
     * to it.
     */
    private ArrayList<UserInfo> userList;
    private String feedId;
    /**
     * These three are written by onScrolled and only read there.
     */
    int firstVisiblePosition;
    int visibleItemCount;
    int totalItemCount;

    private void setupRecyclerView(View parent, LayoutInflater inflater, ViewGroup container) {
        recyclerView = parent.findViewById(R.id.recycler_view);
        // Left null so updateAdapter builds the adapter and attaches the footer when the first
        // data arrives.
        adapter = null;
        initLoadingView(inflater, recyclerView, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration2(applicationController, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The footer is added to the list only when updateAdapter first creates the adapter.
        footerView = inflater.inflate(R.layout.item_onmedia_loading_footer, container, false);
        loadMoreLayout = footerView.findViewById(R.id.layout_loadmore);
        loadMoreLayout.setVisibility(View.GONE);
    }

    private void readArguments(Bundle savedInstanceState) {
        // Arguments take priority over saved state; both use the same "data" key written by
        // newInstance and onSaveInstanceState.
        if (getArguments() != null) {
            feedId = getArguments().getString("data");
        } else if (savedInstanceState != null) {
            feedId = savedInstanceState.getString("data");
        }

        // With no feed id, no request is made.
        if (!TextUtils.isEmpty(feedId)) {
            loadUserLikes(1);
        }
    }

    public static ListUserLikeFragment newInstance(String id) {
        ListUserLikeFragment fragment = new ListUserLikeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        // For an Activity parameter this test fails only when context is null.
        if (context instanceof Activity) {
            this.activity = (OnMediaListLikeShareActivity) context;
            applicationController = (ApplicationController) activity.getApplicationContext();

            resources = activity.getResources();
            try {
                // The host activity must implement UserLikeListener; otherwise the cast failure is
                // logged and rethrown with a message.
                listener = (UserLikeAdapter.UserLikeListener) context;
            } catch (ClassCastException e) {
                Logger.exception(TAG, "ClassCastException", e);
                throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
            }
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        // Toolbar and recycler view must exist before readArguments, since loadUserLikes uses the
        // loading view and loadMoreLayout.
        setupToolbar(rootView, inflater);
        setupRecyclerView(rootView, inflater, container);
        readArguments(savedInstanceState);
        initListeners();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onRetryClick() {
        // Retry always starts again from page 1.
        loadUserLikes(1);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void updateAdapter() {
        // Ensures a list exists even if this is called before any page has loaded.
        if (userList == null) userList = new ArrayList<>();

        if (adapter == null) {
            adapter = new UserLikeAdapter(applicationController, userList, listener);
            LoadMoreAdapter loadMoreAdapter = new LoadMoreAdapter(adapter);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.addFooterView(footerView);
        } else {
            // Later calls hand the adapter the current list and redraw everything.
            adapter.setData(userList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * checkUserLikeLoaded
     */
    private void onUserLikesLoaded(ArrayList<UserInfo> userLikes, int page) {
        loadMoreLayout.setVisibility(View.GONE);
        // A null list means a server error: currentPage goes back to the page before, for example
        // 2 after page 3 fails, and paging stops.
        if (userLikes == null) {
            //rest server error
            currentPage = page - 1;
            isEndOfList = true;
            // The error note is shown only when no users are displayed yet.
            if (userList != null && !userList.isEmpty()) {
                hideLoading();
            } else {
                showEmptyNote(resources.getString(R.string.e601_error_but_undefined));
            }
        } else {
            hideLoading();
            currentPage = page;

            if (userLikes.isEmpty()) {
                // An empty page ends paging; only an empty first page shows the empty note.
                isEndOfList = true;

                if (page == 1) {
                    showEmptyNote(resources.getString(R.string.list_empty));
                }
            } else {
                // Cleared so scrolling can ask for the next page again.
                isEndOfList = false;

                if (page == 1) {
                    userList = userLikes;
                } else {
                    userList.addAll(userLikes);
                }

                updateAdapter();
            }
        }
    }

    /**
     * load user like
     */
    private void loadUserLikes(int page) {
        // Offline: nothing is sent and isLoading stays unchanged; only page 1 switches to the
        // no-connection view.
        if (!NetworkHelper.isConnectInternet(activity)) {
            activity.showToast(R.string.no_connectivity_check_again);
            hideLoading();
            if (page == 1) showNoConnection();
            return;
        }

        // Later pages show the footer spinner; page 1 shows the full loading view.
        if (page > 1) {
            loadMoreLayout.setVisibility(View.VISIBLE);
        } else {
            showLoading();
        }

        // Stays true until one of the callbacks below runs, blocking further scroll loads.
        isLoading = true;

        new WSOnMedia(applicationController).getLikeOrShare(feedId, page, new FeedContentListener.FeedActionCallback() {
            @Override
            public void onFeedActionLoaded(RestAllFeedAction feedAction) {
                hideLoading();
                isLoading = false;
                loadMoreLayout.setVisibility(View.GONE);
                // A non-200 code on a later page is ignored and isEndOfList is untouched, so the
                // next downward scroll tries the same page again.
                if (feedAction.getCode() == 200) {
                    onUserLikesLoaded(feedAction.getUserLikes(), page);
                } else if (page == 1) {
                    showEmptyNote(resources.getString(R.string.e601_error_but_undefined));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isLoading = false;
                // Only a failed first page shows the error note; a failed later page just hides
                // the footer.
                if (page == 1) {
                    showEmptyNote(resources.getString(R.string.e601_error_but_undefined));
                }
                loadMoreLayout.setVisibility(View.GONE);
                Logger.exception(TAG, "requestAndDrawDetail", volleyError);
            }
        }, true);
    }

    private void setupToolbar(View rootView, LayoutInflater inflater) {
        // Inflated without a parent because setCustomViewToolBar places it in the activity
        // toolbar.
        View abView = inflater.inflate(R.layout.ab_contacts, null);
        activity.setCustomViewToolBar(abView);
        activity.getToolBarView().setVisibility(View.VISIBLE);
        View parent = activity.getToolBarView();

        // The shared toolbar layout's agree, search and more buttons are hidden here.
        parent.findViewById(R.id.ab_agree_text).setVisibility(View.GONE);
        parent.findViewById(R.id.ab_search_btn).setVisibility(View.GONE);
        parent.findViewById(R.id.ab_more_btn).setVisibility(View.GONE);

        backButton = parent.findViewById(R.id.ab_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        titleView = parent.findViewById(R.id.ab_title);
        titleView.setText(resources.getString(R.string.onmedia_title_user_likes));
        // Tints the back arrow gray.
        backButton.setColorFilter(ContextCompat.getColor(activity, R.color.gray));
    }

    private void addScrollListener() {
        RecyclerView.OnScrollListener endLessScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logger.debug(TAG, "onScrollStateChanged " + newState);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (ListUserLikeFragment.this.recyclerView == null) {
                    return;
                }

                // Only downward scrolls can trigger a load, so scrolling up near the end never
                // fetches.
                if (dy > 0) { //check for scroll down
                    LinearLayoutManager layoutManager = (LinearLayoutManager) ListUserLikeFragment.this.recyclerView.getLayoutManager();
                    if (layoutManager == null) return;

                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    // Example: 10 rows visible starting at position 15 with 25 items gives 25 >=
                    // 25, so page currentPage + 1 is requested.
                    if (visibleItemCount + firstVisiblePosition >= totalItemCount && !isLoading && !isEndOfList) {
                        Logger.info(TAG, "needToLoad");
                        loadUserLikes(currentPage + 1);
                    }
                }
            }
        };

        recyclerView.addOnScrollListener(endLessScrollListener);
    }

    /**
     * init scroll listener
     */
    private void initListeners() {
        addScrollListener();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Written before super so the feed id survives recreation under the key readArguments
        // reads.
        savedInstanceState.putString("data", feedId);
        super.onSaveInstanceState(savedInstanceState);
    }
}
