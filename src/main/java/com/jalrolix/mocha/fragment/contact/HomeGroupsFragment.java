/*
 * Lists group chat threads, sorted with ContactSorter's thread comparator, and opens a thread's
 * detail when one is tapped. loadGroups fetches the group list from the server through
 * GroupsLoader once and records success in a preference. After that, it and the message, filter
 * and data-change callbacks only re-read the local thread list through refreshGroupList. Loading
 * starts when the page becomes visible with data ready, when the view is created while visible, or
 * on the complete, cancel and thread-selected callbacks. The message listener is added in onResume
 * or onComplete2 and removed in onPause.
 */
package com.jalrolix.mocha.fragment.contact;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.CancelListener;
import app.chat.CompleteListener;
import app.chat.ThreadMessageActionListener;
import app.chat.ThreadMessageListener;
import app.chat.ViewItemListener;
import c.f.b.log.Logger;
import core.common.base.network.response.ChatOperationResult;

import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.adapter.GroupAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.BaseLoginAnonymousFragment;
import com.jalrolix.mocha.fragment.home.tabmobile.TabMobileFragment;
import com.jalrolix.mocha.helper.ContactSorter;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.group.GroupsLoader;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class HomeGroupsFragment extends BaseLoginAnonymousFragment implements CompleteListener, ThreadMessageListener, CancelListener,
        BaseLoginAnonymousFragment.RetryClickListener, ViewItemListener, ThreadMessageActionListener {

    private static final String TAG = HomeGroupsFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private Resources resources;
    private ApplicationController application;
    private HomeActivity homeActivity;
    private GroupAdapter adapter;
    private MessageBusiness messageBusiness;
    private GroupsLoader groupsLoader;

    private boolean pageStateVisible = false;

    /**
     * When the first and last rows are both fully visible, meaning the whole list fits, it posts
     * ScrollEvent(true) and disables nested scrolling; otherwise it posts false and re-enables it.
     */
    private void updateNestedScrolling() {
        if (recyclerView != null && adapter != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) return;
            int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();

            if (firstVisibleItem == 0 && lastVisibleItem == adapter.getItemCount() - 1) {
                EventBus.getDefault().post(new TabMobileFragment.ScrollEvent(true));
                recyclerView.setNestedScrollingEnabled(false);
            } else {
                EventBus.getDefault().post(new TabMobileFragment.ScrollEvent(false));
                recyclerView.setNestedScrollingEnabled(true);
            }
        }
    }

    private void initViews(View view, LayoutInflater inflater) {
        recyclerView = view.findViewById(R.id.recycler_view);

        createEmptyView(inflater, recyclerView, this);

        resources.getString(R.string.list_empty);
    }

    /**
     * Re-reads group threads from MessageBusiness, sorts them when there are any, and gives the
     * adapter a fresh copy. It then updates nested scrolling, since the row count may have
     * changed. It uses adapter, so it needs onCreateView to have run.
     */
    private void refreshGroupList() {
        ArrayList<ThreadMessage> threadList = application.getMessageBusiness().getListThreadGroup(false);
        if (!threadList.isEmpty()) {
            Collections.sort(threadList, ContactSorter.getThreadComparator());
        }

        adapter.setData(new ArrayList<>(threadList));
        adapter.notifyDataSetChanged();
        updateNestedScrolling();
    }

    private void loadGroups() {
        if (application.getAccountBusiness().isAnonymousLogin()) {
            return;
        }

        SharedPreferences preferences = application.getPreferences();
        // The flag is written only after a successful server fetch. An error leaves it false, so
        // the next call fetches again; once it is true, calls just re-read the local list.
        boolean loaded = preferences.getBoolean("PREF_GET_LIST_GROUP_SUCCESS", false);

        if (!loaded) {
            Logger.debug(TAG, "reloadDataAsyncTask");
            homeActivity.showLoadingDialog("", R.string.loading);
            // A loading dialog covers the fetch and is hidden in both callbacks.
            groupsLoader.loadGroupList(new GroupsLoader.LoadCallback() {
                @Override
                public void onSuccess(ArrayList<ThreadMessage> threads) {
                    application.getPreferences().edit().putBoolean("PREF_GET_LIST_GROUP_SUCCESS", true).apply();
                    homeActivity.hideLoadingDialog();
                    refreshGroupList();
                }

                @Override
                public void onError(int errorCode, String uiMessage) {
                    homeActivity.hideLoadingDialog();
                    // On error, the loader's message is shown as a toast and the current rows stay
                    // as they are.
                    homeActivity.showToast(uiMessage);
                    updateNestedScrolling();
                }
            }, 0, 0);
        } else {
            refreshGroupList();
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onThreadMessageSelected(ThreadMessage threadMessage, int position) {
        Logger.debug(TAG, "onConfigGroupChange");
        // loadGroups is moved onto the main thread here because it shows dialogs and touches the
        // adapter.
        homeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadGroups();
            }
        });
    }

    @Override
    public void onComplete2() {
        // Adds the message listener once loading completes, and reloads only while the page is
        // visible.
        messageBusiness.addReengMessageListener(this);
        if (pageStateVisible) {
            homeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadGroups();
                }
            });
        }
    }

    @Override
    public void onCancel() {
        homeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadGroups();
            }
        });
    }

    @Override
    public void onMessageInThread(ReengMessage message, ThreadMessage threadMessage) {
        // New messages and filter changes only re-sort the local list; posting to the RecyclerView
        // runs refreshGroupList on the main thread.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                refreshGroupList();
            }
        });
    }

    @Override
    public void onFilterChanged(int which) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                refreshGroupList();
            }
        });
    }

    @Override
    public void onTextSubmitted(String text, boolean isSubmitted) {

    }

    @Override
    public void onKeywordSearched(String text) {

    }

    @Override
    public void onTabIndexChanged(int index) {

    }

    @Override
    public void onMenuOpened() {

    }

    public void handlePageStateVisible(boolean visible) {
        Logger.debug(TAG, "onPageStateVisible: " + visible);
        pageStateVisible = visible;
        if (visible) {
            // application and homeActivity are set only in onAttach, so visibility reported before
            // then is just recorded. onCreateView's pageStateVisible check acts on it later.
            if (application != null && application.isDataReady() && homeActivity != null) {
                homeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadGroups();
                    }
                });
            }
        }
    }

    @Override
    public void onItemViewClicked(View view, Object item, int viewType) {

    }

    public void onLoadMore() {

    }

    @Override
    public void onDataChanged() {
        refreshGroupList();
    }

    @Override
    public void onPageChanged(int currentPage) {

    }

    @Override
    public void onPositionRemoved(int position) {

    }

    @Override
    public void onRetryClick() {

    }

    @Override
    protected String getScreenName() {
        return "Groups";
    }

    @Override
    public void onAttach(Activity activity) {
        homeActivity = (HomeActivity) activity;
        application = (ApplicationController) homeActivity.getApplication();
        resources = homeActivity.getResources();
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            pageStateVisible = savedInstanceState.getBoolean("PageStateVisible", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycle_view, container, false);

        initViews(rootView, inflater);
        hideEmptyView();

        messageBusiness = application.getMessageBusiness();
        adapter = new GroupAdapter(homeActivity, 5, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // The loader has to exist before the first loadGroups call below, which uses it.
        groupsLoader = new GroupsLoader(application);

        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                // Each item is cast to ThreadMessage, since refreshGroupList fills the adapter
                // with threads only.
                ThreadMessage thread = (ThreadMessage) item;
                NavigationHelper.openThreadDetail(homeActivity, thread);
            }

            @Override
            public void onItemLongClick(View view, int position, Object item) {

            }
        });

        // Loads at once when the page is already visible, including visibility restored in
        // onCreate.
        if (application.isDataReady() && pageStateVisible) {
            loadGroups();
        }

        createLoginAnonymousView(inflater, container, rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "OnPause");
        super.onPause();
        // New messages stop refreshing the list while paused. onResume re-adds the listener and
        // refreshes to catch anything missed, but only once data is ready.
        application.getMessageBusiness().removeReengMessageListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (application.isDataReady()) {
            application.getMessageBusiness().addReengMessageListener(this);
            refreshGroupList();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("PageStateVisible", pageStateVisible);
    }

    @Override
    public void onStart() {
        // Complete notifications are received only between onStart and onStop.
        ListenerManager.getInstance().addCompleteListener(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        ListenerManager.getInstance().removeCompleteListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        handlePageStateVisible(isVisibleToUser);

        if (isVisibleToUser) {
            updateNestedScrolling();
        }
    }

    @Override
    public void onThreadNameChanged(String roomName, ThreadMessage threadMessage) {

    }

    @Override
    public void onMediaSelected(MediaModel media, int sendBy) {

    }

    @Override
    public void onMessageEditSaved(int status, ReengMessage message, boolean isTaskAssigned, String reason) {

    }

    @Override
    public void onMessageDetailOpened(ReengMessage message, ChatOperationResult FragmentData) {

    }

    @Override
    public void onMessageForwardedInThread(ReengMessage message, ThreadMessage threadMessage) {

    }

    @Override
    public void onThreadSelectedForEdit(ThreadMessage threadMessage) {

    }
}
