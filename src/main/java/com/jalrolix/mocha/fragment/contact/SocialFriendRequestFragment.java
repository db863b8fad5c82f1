/*
 * Shows friend-related entries in a RecyclerView inside ContactListActivity, with the data source
 * chosen by the "type" argument. For type 2 it loads social friend requests through
 * getMusicBusiness() with a StrangerManager.SocialRequestListener. Any other type loads UserInfo
 * entries from HomeTabHelper. Both paths fill the shared items list and call refreshAdapter, and
 * the loading flag stops a second loadData while one is running. Tapping a request with sort order
 * 2 accepts it, and a long press asks for confirmation before cancelling it. After either action
 * the list is reloaded or replaced and a FriendRequestChangedEvent is posted.
 */
package com.jalrolix.mocha.fragment.contact;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.EmptyObjectListener;
import c.f.b.log.Logger;

import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.jalrolix.mocha.activity.ContactListActivity;
import com.jalrolix.mocha.adapter.social.SocialRequestAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.StrangerManager;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.social.SocialFriendInfo;
import com.jalrolix.mocha.fragment.BaseRecyclerViewFragment;
import com.jalrolix.mocha.fragment.home.tabmobile.AddFriendFragment;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.helper.guestbook.BlockListManager;
import com.jalrolix.mocha.helper.hometab.HomeTabHelper;
import com.jalrolix.mocha.v5.listener.ConfirmDialogListener;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.v5.widget.CustomTypefaceSpan;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SocialFriendRequestFragment extends BaseRecyclerViewFragment implements BaseRecyclerViewFragment.ListActionListener {
    private static final String TAG = SocialFriendRequestFragment.class.getSimpleName();

    /**
     * onCreateView reads the same "type" key back. For example, createArguments(2) selects the
     * friend-request branch of loadData.
     */
    public static Bundle createArguments(int type) {
        Bundler bundleBuilder = new Bundler();
        bundleBuilder.putInt("type", type);
        return bundleBuilder.get();
    }

    private RecyclerView recyclerView;
    private SocialRequestAdapter adapter;
    /**
     * Shared with the adapter and refilled or replaced by the load callbacks. refreshAdapter
     * passes the current reference to the adapter, so a reassigned list is still shown.
     */
    private ArrayList<Object> items = new ArrayList<>();

    private ApplicationController application;
    private ContactListActivity activity;
    private Resources resources;

    /**
     * Selects the source in loadData: 2 means social friend requests, and any other value means
     * the HomeTabHelper user list. It is also passed to the adapter and to cancelFriendRequest.
     */
    private int type;

    /**
     * True while a load is running. Each callback path resets it so a later loadData can start. In
     * the HomeTabHelper branch, onComplete, onResponse and onError all reset it.
     */
    private boolean loading = false;

    /**
     * Setting the items before notifying matters because some callbacks assign a new ArrayList to
     * items. The empty state is then updated to match the new count.
     */
    private void refreshAdapter() {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        updateEmptyState();
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host is not a ContactListActivity. The three
        // fields are set before super.onAttach, so they are ready by onCreateView.
        this.activity = (ContactListActivity) activity;
        this.application = (ApplicationController) this.activity.getApplication();
        this.resources = this.activity.getResources();
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes any dialog held by the DialogHelper singleton on a configuration change, as
        // onStop also does.
        DialogHelper.getInstance().dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arg = getArguments();
        // With no arguments, type is 0, which takes the HomeTabHelper branch in loadData.
        type = (arg != null) ? arg.getInt("type") : 0;
        View rootView = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        // initViews must run before setupRecyclerView, which uses recyclerView. loadData runs
        // after the adapter exists because its callbacks call refreshAdapter.
        initViews(rootView, container, inflater);
        initBaseViews();
        Logger.debug(TAG, "type: " + type);
        setupRecyclerView();

        loadData();
        return rootView;
    }

    private void initViews(View rootView, ViewGroup container, LayoutInflater inflater) {
        View footerView = inflater.inflate(R.layout.item_onmedia_loading_footer, container, false);
        LinearLayout layoutLoadMore = footerView.findViewById(R.id.layout_loadmore);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        initRecyclerView(inflater, recyclerView, this);

        footerView.setVisibility(View.GONE);
        layoutLoadMore.setVisibility(View.GONE);
    }

    private void loadData() {
        // Drops the call while a load is running, so a retry or the reload after accepting a
        // request does not start a second request.
        if (loading) {
            return;
        }
        loading = true;
        if (type == 2) {
            application.getMusicBusiness()
                    .loadSocialFriendRequests(type, false, new StrangerManager.SocialRequestListener() {
                        @Override
                        public void onLoadError(int type, int errorCode, boolean isLoadPending) {
                            // The empty state is refreshed on every error, even when no toast is
                            // shown.
                            loading = false;
                            updateEmptyState();
                            // An error toast appears only when isLoadPending is set. Other
                            // failures just refresh the empty state.
                            if (isLoadPending) {
                                loading = false;
                                // -2: no network connection
                                if (errorCode == -2) {
                                    activity.showErrorToast(R.string.error_internet_disconnect);
                                } else {
                                    activity.showErrorToast(R.string.e601_error_but_undefined);
                                }
                            }
                        }

                        @Override
                        public void onLoadSuccess(int loadType, ArrayList<SocialFriendInfo> listFriendInfo, boolean isLoadPending) {
                            loading = false;

                            // Cleared and refilled in place, so the adapter keeps the same list
                            // object.
                            items.clear();
                            items.addAll(listFriendInfo);
                            refreshAdapter();
                        }

                        @Override
                        public void onListChanged(int type, ArrayList<SocialFriendInfo> newList) {
                            Logger.debug(TAG, "type: " + type + " list: " + newList);
                            loading = false;

                            // A fresh list replaces the old one here, and refreshAdapter hands the
                            // new reference to the adapter.
                            items = new ArrayList<>();
                            items.clear();
                            items.addAll(newList);
                            refreshAdapter();
                        }
                    });
        } else {
            // Used for every type other than 2. onError only resets the loading flag, so no
            // message is shown and the list keeps its earlier content.
            HomeTabHelper.getInstance(application).loadUsers(new HomeTabHelper.ResponseCallback<ArrayList<UserInfo>>() {
                @Override
                public void onComplete() {
                    loading = false;
                }

                @Override
                public void onResponse(ArrayList<UserInfo> response) {
                    loading = false;

                    items = new ArrayList<>();
                    items.clear();
                    items.addAll(response);
                    refreshAdapter();
                }

                @Override
                public void onError() {
                    loading = false;
                }
            });
        }
    }

    @Override
    public void onResume() {
        Logger.verbose(TAG, "OnResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.verbose(TAG, "OnPause");
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        DialogHelper.getInstance().dismiss();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void acceptFriendRequest(SocialFriendInfo item, int type) {
        activity.showLoadingDialog(null, R.string.waiting);
        // Queued requests tagged SOCIAL_REQUEST are cancelled before the follow request is sent.
        RequestQueueHelper.getInstance(application).cancelAll("SOCIAL_REQUEST");
        BlockListManager.getInstance(application).requestFollow(item.getNumber(), item.getName(), 0, type, item.getRowIdString(), new BlockListManager.FriendRequestCallback() {
            @Override
            public void onError(int errorCode) {
                activity.hideLoadingDialog();
                activity.showErrorToast(R.string.e601_error_but_undefined);
            }

            @Override
            public void onSuccess(int co, String message) {
                activity.hideLoadingDialog();

                // Uses the message with the person's name when the request has a name, and the
                // generic acceptance message otherwise.
                if (!TextUtils.isEmpty(item.getName())) {
                    activity.showToast(resources.getString(R.string.request_friend_success, item.getName()));
                } else {
                    activity.showToast(resources.getString(R.string.accept_friend_success));
                }

                // The item leaves the pending list before loadData fetches again. If a load is
                // already running, loadData returns at once and the list on screen stays as it was
                // until that load finishes.
                application.getMusicBusiness().removeFromPendingList(item);

                loadData();

                // Posted after the reload has started, so FriendRequestChangedEvent subscribers
                // can react to the accepted request.
                EventBus.getDefault().post(new AddFriendFragment.FriendRequestChangedEvent());
            }
        });
    }

    @Override
    public void onRetryClick() {
        // Retries go through loadData, so the loading guard still applies.
        loadData();
    }

    private void setupRecyclerView() {
        // The adapter receives the same items list object. Refills in place keep it shared, and
        // refreshAdapter resyncs after a reassignment.
        adapter = new SocialRequestAdapter(application, items);
        adapter.setType(type);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        setupAdapterListener();
    }

    private void setupAdapterListener() {
        adapter.setListener(new EmptyObjectListener() {
            @Override
            public void onItemAdded(Object item) {
                super.onItemAdded(item);
                // Added and moved events both open the HomeTabHelper friend action for the item,
                // whatever its class.
                HomeTabHelper.getInstance(application).showFriendAction(activity, item);
            }

            @Override
            public void onItemMoved(Object item) {
                super.onItemMoved(item);
                HomeTabHelper.getInstance(application).showFriendAction(activity, item);
            }

            @Override
            public void onItemClicked(Object item) {
                super.onItemClicked(item);
                if (item instanceof SocialFriendInfo) {
                    SocialFriendInfo socialFriendInfo = (SocialFriendInfo) item;
                    // The network check comes before the sort-order check, so an offline tap shows
                    // the disconnect toast even for an item that would not be accepted.
                    if (!NetworkHelper.isNetworkAvailable(application)) {
                        activity.showErrorToast(R.string.error_internet_disconnect);
                        return;
                    }

                    int sortOrder = socialFriendInfo.getSortOrder();
                    // Only entries with sort order 2 are accepted on tap, and they are sent with
                    // type 2. Other sort orders do nothing.
                    if (sortOrder == 2) {
                        acceptFriendRequest(socialFriendInfo, 2);
                    }
                }
            }

            @Override
            public void onItemLongClicked(Object item) {
                super.onItemLongClicked(item);
                if (item instanceof SocialFriendInfo) {
                    SocialFriendInfo friend = (SocialFriendInfo) item;
                    String name = friend.getName();
                    // Entries without a name get no dialog, because the name is needed both to
                    // format the message and to style it.
                    if (TextUtils.isEmpty(name)) return;
                    String textFormat = String.format(resources.getString(R.string.delete_request_friend_des), name);
                    // lastIndexOf finds where the name sits in the formatted text. For example, a
                    // 20-character text ending in a 3-letter name gives indexName 17, and the span
                    // covers characters 17 to 20.
                    int indexName = textFormat.lastIndexOf(name);

                    Typeface typeface = ResourcesCompat.getFont(application, R.font.sf_ui_text_medium);

                    SpannableStringBuilder content = new SpannableStringBuilder(textFormat);
                    // SPAN_EXCLUSIVE_INCLUSIVE means text inserted right after the name also takes
                    // the medium font.
                    content.setSpan(new CustomTypefaceSpan("", typeface), indexName, indexName + name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    ConfirmDialog confirmDialog = new ConfirmDialog(activity, true);
                    confirmDialog.setTitle(resources.getString(R.string.delete_request_friend_title));
                    confirmDialog.setMessage(content);
                    confirmDialog.setCancelButton(resources.getString(R.string.cancel));
                    confirmDialog.setOkButton(resources.getString(R.string.delete));
                    confirmDialog.setListener(new ConfirmDialogListener() {
                        @Override
                        public void onTextChanged(String s) {

                        }

                        @Override
                        public void onConfirm() {
                            // Only the confirm button starts the deletion; cancel and dismiss do
                            // nothing.
                            deleteFriendRequest(friend);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    confirmDialog.show();
                }
            }
        });
    }

    private void deleteFriendRequest(SocialFriendInfo friend) {
        activity.showLoadingDialog(null, R.string.waiting);
        // Sends the fragment's type, not the fixed 2 used when accepting a request.
        application.getMusicBusiness()
                .cancelFriendRequest(friend, type,
                        new StrangerManager.CancelRequestListener() {
                            @Override
                            public void onRequestListChanged(int type, ArrayList<SocialFriendInfo> list) {
                                activity.hideLoadingDialog();
                                activity.showErrorToast(R.string.request_success);
                                items.clear();
                                items.addAll(list);
                                refreshAdapter();
                                EventBus.getDefault().post(new AddFriendFragment.FriendRequestChangedEvent());
                            }

                            @Override
                            public void onRequestError(int type, int errorCode) {
                                activity.hideLoadingDialog();
                                // -2: no network connection
                                if (errorCode == -2) {
                                    activity.showErrorToast(R.string.error_internet_disconnect);
                                } else {
                                    activity.showErrorToast(R.string.e601_error_but_undefined);
                                }
                            }
                        });
    }
}
