/*
 * Shows the call history as a list, with the list's empty, loading and nested-scrolling state and
 * the taps made on its rows. The fragment registers with the CallOutManager singleton in
 * onCreateView and removes itself in onDestroyView; between those calls, its callbacks post
 * loadThreads to the main-thread handler. loadThreads copies the manager's history into threadList
 * and the shared items list. When the manager's data or the app data is not ready, loadThreads
 * shows the spinner and asks the manager to load. Row taps open details or threads, long presses
 * open a delete menu, and banner taps are routed by banner type.
 */
package com.jalrolix.mocha.fragment.call;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.CompleteListener;
import app.chat.ViewItemListener;
import app.chat.TagListener;
import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.ThreadAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.CallOutManager;
import com.jalrolix.mocha.database.model.BannerMocha;
import com.jalrolix.mocha.database.model.CallHistoryEntry;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.BaseLoginAnonymousFragment;
import com.jalrolix.mocha.fragment.home.tabmobile.TabMobileFragment;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.PackageHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.helper.guestbook.DeeplinkHelper;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CallHistoryFragment extends BaseLoginAnonymousFragment implements
        CallOutManager.CallHistoryListener, View.OnClickListener, CompleteListener, ViewItemListener, TagListener {
    private static final String TAG = CallHistoryFragment.class.getSimpleName();

    private ApplicationController appController;
    private BaseSlidingFragmentActivity activity;
    private Resources resources;
    private RecyclerView recyclerView;
    private ArrayList<CallHistoryEntry> threadList;
    private TextView emptyNoteView;
    private ThreadAdapter adapter;
    private ArrayList<Object> items = new ArrayList<>();
    private ProgressLoading loadingProgress;
    private Handler handler;
    private boolean needsContactSync = true;
    private boolean pendingKeyboardOpen;
    private RelativeLayout noThreadLayout;
    private View rootView;
    private ImageView openKeyboardButton;
    private View noHistoryLayout;
    private CallOutManager historyManager;

    /**
     * Builds the adapter on first use. Later calls push the current divider width and items into
     * it, redraw it and sync the empty view. Either way, nested scrolling is recomputed
     * afterwards, because the amount of content may have changed.
     */
    private void refreshList() {
        if (adapter == null) {
            setupAdapter();
        } else {
            adapter.setThreads(CallOutManager.getInstance().getCallDividerWidth());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            updateEmptyView();
        }

        updateNestedScrolling();
    }

    /**
     * Nested scrolling is switched off, and the tab host is told so through the event, whenever
     * the whole list fits on screen. Example: 5 items with the first at 0 and the last at 4 fully
     * visible gives 4 == 5 - 1, so scrolling passes to the parent. With 30 items where only 0 to 7
     * are visible, it stays on.
     */
    private void updateNestedScrolling() {
        if (recyclerView != null && adapter != null) {
            if (threadList == null || threadList.isEmpty()) {
                // Empty - disable nested scrolling
                EventBus.getDefault().post(new TabMobileFragment.NestedScrollEvent(true));
                recyclerView.setNestedScrollingEnabled(false);
                return;
            }

            // The cast relies on setupAdapter having installed a LinearLayoutManager. The null
            // check covers the case where no manager has been set yet.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) return;

            int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();

            // Allow nested scrolling if content can't fit in RecyclerView
            if ((firstVisible == 0 && lastVisible == adapter.getItemCount() - 1) ||
                    firstVisible == -1) { // -1 means no items visible (empty)
                EventBus.getDefault().post(new TabMobileFragment.NestedScrollEvent(true));
                recyclerView.setNestedScrollingEnabled(false);
            } else {
                EventBus.getDefault().post(new TabMobileFragment.NestedScrollEvent(false));
                recyclerView.setNestedScrollingEnabled(true);
            }
        }
    }

    /**
     * Returns true only when both the read and the write contact permissions are granted. It
     * returns false when the fragment is detached, so no reload starts without a host.
     */
    private boolean hasContactPermissions() {
        if (getActivity() != null) {
            int readCt = PermissionHelper.checkPermission(getActivity(),
                    Manifest.permission.READ_CONTACTS) ? 1 : 0;
            int writeCt = PermissionHelper.checkPermission(getActivity(),
                    Manifest.permission.WRITE_CONTACTS) ? 1 : 0;
            // 1 means granted
            return readCt == 1 && writeCt == 1;
        }
        return false;
    }

    /**
     * With no history, the no-history layout stays hidden while the spinner is visible, so it does
     * not flash before loading ends. It needs initViews to have run, because it reads the spinner
     * and layout fields directly.
     */
    private void updateEmptyView() {
        if (threadList == null || threadList.isEmpty()) {
            if (loadingProgress.getVisibility() == View.VISIBLE) {
                noHistoryLayout.setVisibility(View.GONE);
            } else {
                noHistoryLayout.setVisibility(View.VISIBLE);
            }
        } else {
            noHistoryLayout.setVisibility(View.GONE);
        }
        emptyNoteView.setVisibility(View.GONE);
    }

    /**
     * These lookups must run before any method that touches these fields. onCreateView calls this
     * first for that reason.
     */
    private void initViews() {
        noHistoryLayout = rootView.findViewById(R.id.call_history_no_history_layout);
        recyclerView = rootView.findViewById(R.id.call_history_recycler);
        emptyNoteView = rootView.findViewById(R.id.call_history_note_empty);
        loadingProgress = rootView.findViewById(R.id.call_history_loading_progressbar);
        noThreadLayout = rootView.findViewById(R.id.rlNoThreadRoot);
        openKeyboardButton = rootView.findViewById(R.id.call_history_open_keyboard);

        KeyboardHelper.setupHideKeyboardOnTouch(rootView, activity);

        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * When both the manager and the app report ready, the history replaces the contents of items,
     * clearing them first so that rows are not duplicated. Otherwise only the spinner and the load
     * request happen, and threadList keeps its previous value. The listener callbacks run this
     * method again later.
     */
    private void loadThreads() {
        if (historyManager.isDataLoaded() && appController.isDataReady()) {
            loadingProgress.setVisibility(View.GONE);
            threadList = historyManager.getHistory();
            items.clear();
            items.addAll(threadList);
            updateEmptyView();
        } else {
            loadingProgress.setVisibility(View.VISIBLE);
            historyManager.initData();
            noHistoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An empty arguments bundle is attached, so getArguments() is non-null for this fragment.
     */
    public static CallHistoryFragment newInstance() {
        CallHistoryFragment fragment = new CallHistoryFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * A banner with an empty link is ignored before tracking, so only clicks that can open
     * something are counted. A type outside 1 to 4 is still tracked and refreshes the list, but
     * opens nothing.
     */
    private void handleBannerClick(BannerMocha banner) {
        int type = banner.getType();
        String link = banner.getLink();
        String confirm = banner.getConfirm();
        if (TextUtils.isEmpty(link)) {
            return;
        }
        activity.trackingEvent(resources.getString(R.string.ga_category_banner)
                , banner.getTitle(), resources.getString(R.string.ga_label_banner_click));

        refreshList();

        // 1. WebView,
        // 2.Browse,
        // 3.App install
        // 4.Mocha service
        if (type == 1) {
            PreferenceHelper.prepareWebView(appController);
            PreferenceHelper.openWebView(appController, activity, link);
        } else if (type == 2) {
            UrlSchemeHandler.getInstance().openLink(activity, link);
        } else if (type == 3) {
            PackageHelper.openInstallLink(activity, link);
        } else if (type == 4) {
            DeeplinkHelper.openServiceLink(appController, activity, confirm, link, "inbox_banner");
        }
    }

    /**
     * The null guard keeps the adapter from being built on a null list. The adapter gets the
     * divider width before it is attached, so the first layout already uses it.
     */
    private void setupAdapter() {
        if (items == null) items = new ArrayList<>();

        adapter = new ThreadAdapter(appController, items);
        adapter.setThreads(CallOutManager.getInstance().getCallDividerWidth());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        setupListeners();
    }

    /**
     * A thread tap opens, or first creates, the message thread for the entry's number. A thread
     * long press opens the contact detail for that number. Item taps branch on the data type, and
     * item long presses go to showItemMenu.
     */
    private void setupListeners() {
        adapter.setThreadListener(new ThreadAdapter.ThreadListener() {
            @Override
            public void onThreadClick(CallHistoryEntry thread) {
                ThreadMessage threadMessage = appController.getMessageBusiness().findExistingOrCreateNewThread(thread.getFriendNumber());
                appController.getSocialBusiness().navigateToThreadDetail(threadMessage, activity, false, true);
            }

            @Override
            public void onThreadLongClick(CallHistoryEntry thread) {
                appController.getSocialBusiness().navigateToContactDetail(activity, thread.getFriendNumber());
            }
        });

        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                if (data instanceof CallHistoryEntry) {
                    NavigationHelper.openCallHistoryDetail(activity, (CallHistoryEntry) data);
                } else if (data instanceof BannerMocha) {
                    BannerMocha banner = (BannerMocha) data;
                    handleBannerClick(banner);
                }
            }

            @Override
            public void onItemLongClick(View view, int position, Object data) {
                showItemMenu(data);
            }
        });
    }

    private void setClickListeners() {
        noThreadLayout.setOnClickListener(this);
        openKeyboardButton.setOnClickListener(this);
    }

    /**
     * Only a CallHistoryEntry produces a menu, titled with the friend's name and holding one
     * delete item. Its action value 100 is the case that onItemViewClicked handles. A Contact
     * returns early, and any other type leaves the list empty, so no dialog is shown.
     */
    private void showItemMenu(Object item) {
        String channel = null;
        ArrayList<MenuItem> menuItems = new ArrayList<>();

        if (item instanceof CallHistoryEntry) {
            CallHistoryEntry entry = (CallHistoryEntry) item;
            channel = appController.getMessageBusiness().getFriendName(entry.getFriendNumber());
            menuItems.add(new MenuItem(resources.getString(R.string.delete), -1, item, 100));
        } else if (item instanceof Contact) {
            return;
        }

        if (!menuItems.isEmpty()) {
            DialogHelper.getInstance().showContextMenu(
                    activity, channel, menuItems, this);
        }

    }


    @Override
    public void onDataLoaded() {
        // Posting moves the reload onto the handler's thread, which is the thread that created the
        // handler in onCreateView. Unlike the other callbacks, this one does not check for a null
        // handler.
        handler.post(this::loadThreads);
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onItemViewClicked(View view, Object obj, int action) {
        // Action 100 is the delete item built in showItemMenu, so obj is a CallHistoryEntry here.
        // The list refresh comes from the manager's later callback, not from this method.
        switch (action) {
            case 100:
                CallHistoryEntry entry = (CallHistoryEntry) obj;
                historyManager.deleteHistory(entry);
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete2() {
        // The handler is null once the view is destroyed, so completions that arrive after that
        // point are dropped.
        if (handler == null) return;

        handler.post(this::loadThreads);
    }

    //region override method
    @Override
    public void onAttach(Activity activity) {
        // The fields are cached before super.onAttach, and the cast requires a
        // BaseSlidingFragmentActivity host, otherwise it throws ClassCastException. historyManager
        // must be set here because onCreateView uses it immediately.
        this.activity = (BaseSlidingFragmentActivity) activity;
        appController = (ApplicationController) this.activity.getApplicationContext();
        resources = this.activity.getResources();
        historyManager = CallOutManager.getInstance();
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.img_search_back) {
            KeyboardHelper.hideKeyboard(activity);
            activity.onBackPressed();
        } else if (i == R.id.rlNoThreadRoot) {
            NavigationHelper.navigateByType(activity, 5);
        } else if (i == R.id.call_history_open_keyboard) {
            // The dialog is given an empty string as its second argument. The animation style is
            // applied only if the dialog has a window.
            Dialog dialog = new KeyboardDialog(activity, "");
            if (dialog.getWindow() != null) {
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogKeyBoardAnimation;
            }
            dialog.show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            // The divider width is re-read because it can change with the new configuration, and
            // the rows are then redrawn with it.
            adapter.setThreads(CallOutManager.getInstance().getCallDividerWidth());
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_call_history, container, false);
        // The handler is created before the listeners are registered, so any callback that arrives
        // has something to post to.
        handler = new Handler();

        initViews();
        // Add this fragment as a listener for ListenerManager
        ListenerManager.getInstance().addGeneralListener(this);

        // Register CallHistoryListener for model data loading
        historyManager.addListener(this);

        // loadThreads runs before setupAdapter so the new adapter is built on the already filled
        // items. Registration happens before it, so a load started by initData can report back.
        loadThreads();
        setupAdapter();
        setClickListeners();

        initLoginAnonymousView(inflater, container, rootView);
        return rootView;
    }

    @Override
    public void onDataChanged() {
        // After reloading, the adapter is redrawn and nested scrolling is recomputed, because the
        // number of rows may have changed.
        if (handler == null) return;

        handler.post(() -> {
            loadThreads();
            adapter.notifyDataSetChanged();
            updateNestedScrolling();
        });
    }

    @Override
    public void onDestroyView() {
        // Clearing the handler first makes any late onComplete2 or onDataChanged return early. The
        // removals below undo the registrations made in onCreateView.
        handler = null;

        // Remove this fragment as a listener of ListenerManager
        ListenerManager.getInstance().removeGeneralListener(this);

        // Unregister CallHistoryListener
        historyManager.removeListener(this);

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        // The empty view is synced before the rest of the resume work runs.
        updateEmptyView();
        super.onResume();
        // The contact reload starts at most once per fragment instance, and only after both
        // contact permissions are granted. If permission is still missing, the flag stays true and
        // the reload is retried on the next resume.
        if (needsContactSync && hasContactPermissions()) {
            appController.startReloadContactThread();
            needsContactSync = false;
        }
        // The flag is cleared before navigating, so the navigation happens only once.
        if (pendingKeyboardOpen) {
            pendingKeyboardOpen = false;
            NavigationHelper.navigateByType(activity, 5);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected String getTrackingName() {
        return "Call";
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // When the tab becomes visible, nested scrolling is re-evaluated for the tab host. Rows
        // are redrawn only when both the view and the adapter exist, because this can be called
        // before onCreateView.
        if (visible) {
            updateNestedScrolling();
            if (getView() != null && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        Logger.info(TAG, "setUserVisibleHint: " + visible);
    }
    //endregion
}
