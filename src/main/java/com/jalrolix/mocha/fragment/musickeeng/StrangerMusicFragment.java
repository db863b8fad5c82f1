/*
 * Shows a two-column grid of stranger rooms, with a filter header and a load-more footer, in one
 * of two modes chosen by the is_first_tab flag. The main layout sits in a ViewStub that is
 * inflated when the tab first becomes visible. The first visible onLoadResult then registers with
 * StrangerMusicManager and loads cached rooms, and the manager's callbacks replace roomList and
 * refresh the adapter; most of those callbacks check isFirstTab and ignore results for the other
 * mode. Scrolling near the end schedules loadMore through a delayed handler message, while a swipe
 * or the refresh button reloads the first page. Item taps lead to accept, reinvite, leave or
 * profile flows, depending on the room state and on whether the poster is the current user.
 */
package com.jalrolix.mocha.fragment.musickeeng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.chat.CompleteListener;
import app.chat.FeedItemListener;
import app.chat.ListUpdateListener;
import app.chat.ViewItemListener;
import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.adapter.StrangerRoomAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.StrangerMusicManager;
import com.jalrolix.mocha.business.SubscriptionManager;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.StrangerRoom;
import com.jalrolix.mocha.database.model.StickyBanner;
import com.jalrolix.mocha.fragment.BaseLoginAnonymousFragment;
import com.jalrolix.mocha.helper.ContactHelper;
import com.jalrolix.mocha.module.selfcare.image.DeviceInfo;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.hometab.HomeTabManager;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.ui.GridSpacingItemDecoration;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.SwipyRefresh.RefreshDirection;
import com.jalrolix.mocha.ui.SwipyRefresh.SwipyRefreshLayout;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterSpanSizeLookup;
import com.jalrolix.mocha.ui.tabvideo.adapter.BaseVideoViewHolder;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreHelper;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class StrangerMusicFragment extends BaseLoginAnonymousFragment implements StrangerMusicManager.MusicRoomListener, FeedItemListener,
        SwipyRefreshLayout.OnRefreshListener,
        ListUpdateListener, ViewItemListener, CompleteListener, View.OnClickListener, DeviceInfo.Listener {
    private static String TAG = StrangerMusicFragment.class.getSimpleName();
    private BaseSlidingFragmentActivity activity;
    private ApplicationController appController;
    private StrangerMusicManager strangerMusicManager;
    private DeviceInfo filterHelper;
    private Resources resources;
    /**
     * Rooms shown by roomAdapter. Callbacks replace the whole reference instead of appending to
     * it, and refreshAdapter hands the current reference to the adapter again.
     */
    private ArrayList<StrangerRoom> roomList;
    /**
     * Holds only sticky banners. loadLocalData, the new-room click and the rooms-updated callbacks
     * clear and refill it in place, and applyItems copies its size into itemCount.
     */
    private ArrayList<Object> itemList;
    private AppCompatImageView filterButton;
    private AppCompatImageView stickyFilterButton;
    private AppCompatTextView filterText;
    private AppCompatTextView stickyFilterText;
    private AppCompatImageView refreshButton;
    private AppCompatImageView stickyRefreshButton;
    /**
     * Second copy of the filter bar. The scroll listener shows it once the first visible position
     * is past 0 and hides it again at the top.
     */
    private View stickyTab;
    private StrangerRoomAdapter roomAdapter;
    private RecyclerView recyclerView;
    /**
     * Footer view that setupRecyclerView hands to LoadMoreHelper; loadMoreLayout inside it is the
     * part that is shown or hidden.
     */
    private View loadMoreFooter;
    /**
     * Filter row inflated apart from the stub and added as the grid header by setupRecyclerView.
     */
    private View filterView;
    private LinearLayout loadMoreLayout;
    private LinearLayout newRoomLayout;
    private TextView emptyNoteText;
    private ProgressLoading loadingView;
    private View layoutProgress;
    private SwipyRefreshLayout swipyLayout;
    private GridLayoutManager layoutManager;
    private HeaderFooterAdapter headerFooterAdapter;
    /**
     * Guards the slide-down animation so it plays once each time the sticky bar appears, not on
     * every scroll event.
     */
    private boolean stickyTabVisible = false;
    /**
     * Set once rooms are on screen. Until then the scroll listener never starts a load-more, and
     * onLoadResult and onRoomsChanged do not start the refresh timer.
     */
    private boolean dataLoaded = false;
    /**
     * True from the moment a load-more is scheduled until hideLoadMore runs, so that continued
     * scrolling does not schedule it again.
     */
    private boolean loadingMore = false;
    /**
     * Drives the visibility of newRoomLayout. onRoomsChanged sets it in music mode, and every full
     * reload clears it.
     */
    private boolean hasNewRoom = false;
    /**
     * Whether the tab page is shown. onAttach forces it true for ModuleActivity hosts,
     * onSaveInstanceState keeps it across recreation, and it gates the refresh timer.
     */
    private boolean pageStateVisible = false;
    /**
     * Created in onCreateView and set to null in onDestroyView; callbacks treat null as "no view",
     * so they skip their posted work.
     */
    private Handler uiHandler;
    /**
     * Marks the first time the tab became visible with the current view. The initial local load
     * happens only on that transition; onDestroyView clears it, so a new view loads again.
     */
    private boolean firstLoadDone = false;
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    private int totalItemCount;
    /**
     * Set when the tab becomes visible before its view exists, so that onCreateView runs the
     * deferred visibility handling.
     */
    private boolean pendingVisible = false;
    /**
     * True selects the confide room lists and callbacks, false the music ones.
     */
    private boolean isFirstTab;
    private int itemCount;
    /**
     * Set by a filter change while the tab may be hidden; the next time the tab becomes visible it
     * runs refreshWithSpinner and clears the flag.
     */
    private boolean needsReload;
    /**
     * Every message this handler receives calls loadMore; the scroll listener sends what=100 with
     * a 1 s delay. loadLocalData also posts a runnable through it, and that runnable runs as its
     * own callback rather than through handleMessage.
     */
    private Handler loadMoreHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            loadMore();
        }
    };
    /**
     * The running 30-second timer, or null. startCountDownCheckRefresh cancels the old one first,
     * so at most one exists.
     */
    private CountDownTimer countDownTimer;
    /**
     * Result of acceptStranger, shared by both accept paths. Both outcomes close the waiting
     * dialog and redraw the rooms.
     */
    private StrangerMusicManager.StrangerAcceptCallback roomListener = new StrangerMusicManager.StrangerAcceptCallback() {
        @Override
        public void onError(int code, String errorDesc, boolean needToast) {
            activity.hideLoadingDialog();
            refreshAdapter();
            String errorMessage = strangerMusicManager.getErrorMessage(code, errorDesc, needToast);
            activity.showToast(errorMessage, Toast.LENGTH_LONG);
        }

        @Override
        public void onAccepted(ThreadMessage threadMessage, StrangerRoom room, boolean isStrangerRandomStar) {
            activity.hideLoadingDialog();
            refreshAdapter();
            // uiHandler is null once the view is destroyed, so navigation only happens while the
            // fragment still has a view.
            if (uiHandler != null) {
                Logger.debug(TAG, "acceptStrangerMusicListener: " + isStrangerRandomStar);
                // The flag from the manager decides the target: a star room screen or a normal
                // thread.
                if (isStrangerRandomStar) {
                    appController.getMediaBusiness().navigateToStarRoom(threadMessage, activity, room);
                } else {
                    NavigationHelper.navigateToThreadDetail(activity, threadMessage);
                }
            }
        }
    };
    /**
     * Holds the main layout until initViewStub inflates it.
     */
    private ViewStub viewStub;
    /**
     * Reset in onDestroyView so that a recreated view inflates its own new stub.
     */
    boolean viewStubInflated = false;

    /**
     * Used after a configuration change to reapply banners; does nothing when there are none.
     */
    private void reloadItemsIfAny() {
        if (itemList != null && !itemList.isEmpty()) {
            applyItems();
        }
    }

    /**
     * Chooses the empty-state view. The note stays hidden whenever there are rooms or the spinner
     * is showing. Banners alone also hide the spinner. With neither rooms nor banners, the spinner
     * becomes INVISIBLE, keeping its space, and the list_empty text appears.
     */
    protected void updateEmptyState() {
        if (loadingView == null) {
            emptyNoteText.setVisibility(View.GONE);
        } else {
            if (roomList != null && !roomList.isEmpty()) {
                emptyNoteText.setVisibility(View.GONE);
            } else if (loadingView.getVisibility() == View.VISIBLE) {
                emptyNoteText.setVisibility(View.GONE);
            } else if (itemList != null && !itemList.isEmpty()) {
                loadingView.setVisibility(View.GONE);
                emptyNoteText.setVisibility(View.GONE);
            } else {
                loadingView.setVisibility(View.INVISIBLE);
                emptyNoteText.setVisibility(View.VISIBLE);
                emptyNoteText.setText(resources.getString(R.string.list_empty));
            }
        }
    }

    /**
     * Refresh button handler. It returns while a refresh is already spinning, so taps don't stack
     * requests, and it jumps to the top so the reloaded first page is in view.
     */
    private void refreshData() {
        if (strangerMusicManager == null || swipyLayout == null || swipyLayout.isRefreshing())
            return;
        if (recyclerView != null)
            recyclerView.scrollToPosition(0);
        swipyLayout.setRefreshing(true);
        // Same request as a top swipe; refreshWithSpinner differs only by passing true as the
        // third argument.
        strangerMusicManager.loadStrangerList(false, true, false, isFirstTab);
    }

    /**
     * With no banners it takes the loading-state path; otherwise it records the banner count in
     * itemCount.
     */
    private void applyItems() {
        if (itemList == null || itemList.isEmpty()) {
            showLoadingState(false);
        } else {
            stopAutoChangeBanner();
            itemCount = itemList.size();
            startAutoChangeBanner();
        }
    }

    /**
     * Writes one summary from filterHelper into both the header and the sticky bar; either view is
     * null until the stub is inflated.
     */
    private void updateFilterText() {
        String filterSummary = filterHelper.getFilterText(false);
        if (filterText != null) filterText.setText(filterSummary);
        if (stickyFilterText != null) stickyFilterText.setText(filterSummary);
    }

    /**
     * Only the stub is found here; the views inside it are looked up later in initViewStub.
     */
    private void findViewStubViews(View rootView, ViewGroup viewStubRoot, LayoutInflater inflater) {
        viewStub = rootView.findViewById(R.id.vStub);
    }

    /**
     * An empty number gives an error toast, the user's own number opens their own profile, and any
     * other number opens a friend profile with the given name, avatar, status and gender.
     */
    private void openProfile(String phoneNumber, String name, String avatar, String status, String birthday, int gender) {
        String myNumber = appController.getAccountBusiness().getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            activity.showToastMessage(R.string.e601_error_but_undefined);
        } else if (phoneNumber.equals(myNumber))
            NavigationHelper.navigateToMyProfile(activity);
        else {
            NavigationHelper.navigateToFriendProfile(appController, activity, phoneNumber, name, avatar, status, gender);
        }
    }

    /**
     * Opens the room thread of a star room's poster through UrlSchemeHandler. Without a poster
     * number it only shows an error toast.
     */
    private void openAvatarOrRoom(StrangerRoom room) {
        String phoneNumber = room.getPosterNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            activity.showToastMessage(R.string.e601_error_but_undefined);
            return;
        }
        String name = room.getPosterName();
        String avatar = room.getPosterAvatar();

        UrlSchemeHandler.getInstance().openRoomThread(appController, activity, phoneNumber, name, avatar);
    }

    /**
     * Uses the created time of the last shown room as the paging cursor: if the last of 20 rooms
     * has created time 1000, then 1000 is passed. With no rooms there is nothing to page from, so
     * the footer hides and loadingMore resets, which lets a later scroll try again.
     */
    private void loadMore() {
        Logger.debug(TAG, "onLoadMore");
        if (roomList != null && !roomList.isEmpty()) {
            long lastTime = roomList.get(roomList.size() - 1).getCreatedTime();
            strangerMusicManager.loadMoreStrangerRooms(lastTime, isFirstTab);
        } else {
            hideLoadMore();
        }
    }

    /**
     * When a stranger session is already open, it is cancelled first, and the accept is sent only
     * after the cancel succeeds; if the cancel fails, the error is shown and nothing is accepted.
     * Both paths show the waiting dialog, and roomListener closes it.
     */
    private void acceptWithWait(StrangerRoom room) {
        if (strangerMusicManager.hasStrangerSession()) {
            activity.showLoadingDialog(null, resources.getString(R.string.waiting));
            strangerMusicManager.cancelStrangerRequest(strangerMusicManager.getStrangerSessionId(), new StrangerMusicManager.ResultCallback() {
                @Override
                public void onError(int errorCode) {
                    activity.hideLoadingDialog();
                    String errorMessage = strangerMusicManager.getErrorMessage(errorCode, null, true);
                    activity.showToast(errorMessage, Toast.LENGTH_LONG);
                }

                @Override
                public void onSuccess() {
                    if (roomAdapter != null) {
                        roomAdapter.notifyDataSetChanged();
                    }
                    strangerMusicManager.acceptStranger(room, roomListener, true);
                }
            }, true);
        } else {
            activity.showLoadingDialog(null, resources.getString(R.string.waiting));
            strangerMusicManager.acceptStranger(room, roomListener, true);
        }
    }

    /**
     * Runs requestInvite first; either answer leads to acceptStranger with false under the waiting
     * dialog.
     */
    private void acceptAfterCheck(StrangerRoom room) {
        strangerMusicManager.requestInvite(activity, 0, room.getPosterNumber(), room.getPosterName(), new StrangerMusicManager.ConfirmCallback() {
            @Override
            public void onAccept() {
                activity.showLoadingDialog(null, resources.getString(R.string.waiting));
                strangerMusicManager.acceptStranger(room, roomListener, false);
            }

            @Override
            public void onReject() {
                activity.showLoadingDialog(null, resources.getString(R.string.waiting));
                strangerMusicManager.acceptStranger(room, roomListener, false);
            }
        });
    }

    /**
     * Used after filter changes. Unlike refreshData, it does not skip when a refresh is already
     * running and does not scroll to the top.
     */
    private void refreshWithSpinner() {
        swipyLayout.setRefreshing(true);
        strangerMusicManager.loadStrangerList(false, true, true, isFirstTab);
    }

    /**
     * The first call builds the adapters through setupRecyclerView. Later calls pass roomList to
     * the existing adapter and notify the header/footer wrapper, because that wrapper is the
     * adapter the RecyclerView observes. A null roomList is replaced with an empty list, so the
     * adapter never receives null.
     */
    public void refreshAdapter() {
        if (roomAdapter == null) {
            setupRecyclerView();
        } else {
            if (roomList == null) {
                roomList = new ArrayList<>();
            }
            roomAdapter.setData(roomList);
            headerFooterAdapter.notifyDataSetChanged();
            updateEmptyState();
        }
    }

    /**
     * Stores the given reference as-is and redraws.
     */
    public void setRoomListAndRefresh(ArrayList<StrangerRoom> list) {
        roomList = list;
        refreshAdapter();
    }

    /**
     * Runs the change through runOnUiThread, so callers on any thread can use it.
     */
    private void updateNewRoomVisibility() {
        activity.runOnUiThread(() -> {
            if (hasNewRoom) {
                newRoomLayout.setVisibility(View.VISIBLE);
            } else {
                newRoomLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Needs both device internet and a server connection, with a separate error toast for each. If
     * the poster is the current user, it offers the leave-room dialog instead of accepting.
     * Otherwise the poster name is swapped for the local contact name when there is one, then
     * state-3 rooms go to acceptWithWait and all others to acceptAfterCheck.
     */
    @Override
    public void onItemPinned(StrangerRoom room) {
        Logger.debug(TAG, "onClickAccepted");
        if (NetworkHelper.isConnectInternet(activity)) {
            if (appController.getConnectionManager().isConnected()) {
                activity.trackingEvent(R.string.ga_category_stranger_music, R.string.ga_action_interaction, R.string.ga_label_stranger_music_accept);
                String myNumber = appController.getAccountBusiness().getPhoneNumber();
                if (myNumber != null && myNumber.equals(room.getPosterNumber())) {
                    // The dialog's completion only redraws the adapter; the leave itself is
                    // handled by the manager.
                    strangerMusicManager.confirmLeaveMusic(activity, String.valueOf(room.getRoomId()), resources
                                    .getString(R.string.msg_suggest_remove_stranger_room),
                            room.getState() == 3,
                            () -> {
                                if (roomAdapter != null)
                                    roomAdapter.notifyDataSetChanged();
                            });
                } else {
                    String contactName = ContactHelper.getInstance(appController).getContactName(room.getPosterNumber());
                    if (contactName != null) {
                        room.setPosterName(contactName);
                    }
                    int roomState = room.getState();
                    if (roomState == 3) {
                        acceptWithWait(room);
                    } else {
                        acceptAfterCheck(room);
                    }
                }
            } else {
                // A duration of 1 is Toast.LENGTH_LONG.
                activity.showToast(resources.getString(R.string.e604_error_connect_server)
                        , 1);
            }
        } else {
            activity.showToast(resources.getString(R.string.error_internet_disconnect)
                    , 1);
        }
    }

    /**
     * State-3 rooms are handled before any connectivity check: the poster gets the leave dialog
     * and anyone else gets a timeout toast. For other states, after the same checks as
     * onItemPinned, the poster gets the leave dialog with false, and others go through
     * requestInvite and then sendMusicInvite with reinviteListener, whichever answer is given.
     */
    @Override
    public void onItemHidden(StrangerRoom room) {
        Logger.debug(TAG, "onClickReinvite");
        String myNum = appController.getAccountBusiness().getPhoneNumber();
        if (room.getState() == 3) {
            if (myNum != null && myNum.equals(room.getPosterNumber())) {
                strangerMusicManager.confirmLeaveMusic(activity, String.valueOf(room.getRoomId()), resources
                                .getString(R.string.msg_suggest_remove_stranger_room),
                        room.getState() == 3,
                        () -> {
                            if (roomAdapter != null)
                                roomAdapter.notifyDataSetChanged();
                        });
            } else
                activity.showToast(resources.getString(R.string.e206_error_stranger_music_time_out)
                        , 1);
        } else if (NetworkHelper.isConnectInternet(activity)) {
            if (appController.getConnectionManager().isConnected()) {
                activity.trackingEvent(R.string.ga_category_stranger_music, R.string.ga_action_interaction, R.string.ga_label_stranger_music_reinvite);
                if (myNum != null && myNum.equals(room.getPosterNumber())) {
                    strangerMusicManager.confirmLeaveMusic(activity, String.valueOf(room.getRoomId()), resources
                                    .getString(R.string.msg_suggest_remove_stranger_room),
                            false, () -> {
                                if (roomAdapter != null)
                                    roomAdapter.notifyDataSetChanged();
                            });
                } else {
                    strangerMusicManager.requestInvite(activity, 0, room.getPosterNumber(), room.getPosterName(), new StrangerMusicManager.ConfirmCallback() {
                        @Override
                        public void onAccept() {
                            strangerMusicManager.sendMusicInvite(room, reinviteListener);
                        }

                        @Override
                        public void onReject() {
                            strangerMusicManager.sendMusicInvite(room, reinviteListener);
                        }
                    });
                }
            } else {
                activity.showToast(resources.getString(R.string.e604_error_connect_server)
                        , 1);
            }
        } else {
            activity.showToast(resources.getString(R.string.error_internet_disconnect)
                    , 1);
        }
    }

    /**
     * Tap on the acceptor side of a card. Only star rooms of type 20 open the room thread; every
     * other room opens the acceptor's profile.
     */
    @Override
    public void onItemMuted(StrangerRoom room) {
        activity.trackingEvent(R.string.ga_category_stranger_music, R.string.ga_action_interaction, R.string.ga_label_stranger_music_click_avatar);
        if (room.isStarRoom() && room.getType() == 20) {
            openAvatarOrRoom(room);
        } else {
            openProfile(room.getAcceptorNumber(), room.getAcceptorName(), room.getAcceptorAvatar(), room.getAcceptorStatus(), room.getAcceptorBirthday(), room.getAcceptorGender());
        }
    }

    /**
     * Tap on the poster side of a card. Every star room opens the room thread, and other rooms
     * open the poster's profile.
     */
    @Override
    public void onItemClicked(StrangerRoom room) {
        activity.trackingEvent(R.string.ga_category_stranger_music, R.string.ga_action_interaction, R.string.ga_label_stranger_music_click_avatar);
        if (room.isStarRoom()) {
            openAvatarOrRoom(room);
        } else {
            openProfile(room.getPosterNumber(), room.getPosterName(), room.getPosterAvatar(), room.getPosterStatus(), room.getPosterBirthday(), room.getPosterGender());
        }
    }

    /**
     * Receives the thread made by sendMusicInvite, closes the dialog and opens that thread.
     */
    private StrangerMusicManager.RoomAcceptCallback reinviteListener = new StrangerMusicManager.RoomAcceptCallback() {
        @Override
        public void onThreadCreated(ThreadMessage message) {
            activity.hideLoadingDialog();
            NavigationHelper.navigateToThreadDetail(activity, message);
        }
    };

    /**
     * Caches the host and services before calling super. The host must be a
     * BaseSlidingFragmentActivity, or the cast throws ClassCastException. A ModuleActivity host
     * marks the page visible at once, so onCreateView inflates the stub and loads right away.
     */
    @Override
    public void onAttach(Activity activity) {
        this.activity = (BaseSlidingFragmentActivity) activity;
        if (this.activity instanceof ModuleActivity) {
            pageStateVisible = true;
        }
        appController = (ApplicationController) this.activity.getApplicationContext();
        strangerMusicManager = appController.getStrangerMusicManager();
        resources = this.activity.getResources();
        super.onAttach(activity);
    }

    /**
     * Inflates only the outer layout and registers the load-data and filter listeners, which
     * onDestroyView removes. The stub is inflated here only when the page is already visible;
     * otherwise onLoadResult or setUserVisibleHint inflates it later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        uiHandler = new Handler();
        View rootView = inflater.inflate(R.layout.fragment_stranger_music, container, false);
        findViewStubViews(rootView, container, inflater);
        bindFilterViews();
        ListenerManager.getInstance().addLoadDataListener(this);
        Logger.verbose(TAG, "onCreateView");
        if (pendingVisible || pageStateVisible) {
            // For a HomeActivity host, onLoadResult inflates the stub itself; a ModuleActivity
            // host needs it done here first.
            if (activity instanceof ModuleActivity) {
                initViewStub();
            }
            onLoadResult(true, HomeTabManager.getInstance(appController).getTabPosition(HomeTabManager.TabType.tab_stranger, null));
        }
        // filterHelper comes from onCreate, which the fragment lifecycle runs before onCreateView.
        filterHelper.addListener(this);
        return rootView;
    }

    private void stopLoading(boolean b, boolean b1) {
    }

    private void updateLayoutState() {
    }

    private void bindFilterViews() {
    }

    /**
     * Resets per-view state, so a recreated view inflates its stub again, builds a new adapter and
     * repeats its first load. The music listener is added again on that first load.
     */
    @Override
    public void onDestroyView() {
        Logger.debug(TAG, "onDestroyView");
        uiHandler = null;
        viewStubInflated = false;
        roomAdapter = null;
        firstLoadDone = false;
        ListenerManager.getInstance().removeLoadDataListener(this);
        StrangerMusicManager.removeMusicListener(this);
        if (filterHelper != null) {
            filterHelper.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.debug(TAG, "onDetach");
        super.onDetach();
    }

    /**
     * The header and the sticky bar reuse the same view ids, so each case serves both copies of a
     * button.
     */
    @Override
    public void onClick(View view) {
        Logger.debug(TAG, "onClick: " + view.getId());
        switch (view.getId()) {
            case R.id.ivFilter:
                showFilterDialog();
                break;
            case R.id.stranger_music_new_room_layout:
                // Shows the room list the manager already holds in memory instead of asking the
                // server, and stores it back through setRoomsByMode and setStickyBanners, then
                // clears the new-room badge.
                roomList = isFirstTab ? strangerMusicManager.getConfideInfoRooms() : strangerMusicManager.getMusicInfoRooms();
                ArrayList<StickyBanner> stickyBanners = strangerMusicManager.getConfideStickyBanners();
                if (itemList == null) {
                    itemList = new ArrayList<>();
                } else {
                    itemList.clear();
                }
                itemList.addAll(stickyBanners);
                strangerMusicManager.setRoomsByMode(roomList);
                strangerMusicManager.setStickyBanners(stickyBanners);
                refreshAdapter();
                applyItems();
                hasNewRoom = false;
                updateNewRoomVisibility();
                break;
            case R.id.ivRefresh:
                refreshData();
                break;
        }
    }

    /**
     * Closes any open dialog, then reapplies banners and redraws the rooms.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug(TAG, "onConfigurationChanged");
        DialogHelper.getInstance().dismissDialog();
        updateLayoutState();
        reloadItemsIfAny();
        if (roomAdapter != null) {
            roomAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Saved state wins over arguments. After a restore, a missing is_first_tab defaults to true; a
     * fresh instance whose arguments lack it gets false from getBoolean, and one with no arguments
     * keeps the field's false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appController is set in onAttach, which runs before onCreate.
        filterHelper = DeviceInfo.getInstance(appController);
        Logger.debug(TAG, "onCreate");
        if (savedInstanceState != null) {
            pageStateVisible = savedInstanceState.getBoolean("PageStateVisible", false);
            isFirstTab = savedInstanceState.getBoolean("is_first_tab", true);
        } else if (getArguments() != null) {
            isFirstTab = getArguments().getBoolean("is_first_tab");
        }
    }

    /**
     * Mirrors onResume: leaves the host's tab registry and stops the refresh timer.
     */
    @Override
    public void onPause() {
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).unregisterTabFragment(this);
        }
        cancelCountDownCheckRefresh();
        super.onPause();
    }

    /**
     * Joins the host's tab registry; the timer restarts only while the page is visible.
     */
    @Override
    public void onResume() {
        Logger.verbose(TAG, "onResume: " + pageStateVisible);
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).registerTabFragment(this);
        }
        if (pageStateVisible) {
            startCountDownCheckRefresh();
            startAutoChangeBanner();
        }
        super.onResume();
    }

    /**
     * These keys must match the ones onCreate reads.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("PageStateVisible", pageStateVisible);
        outState.putBoolean("is_first_tab", isFirstTab);
    }

    @Override
    public void onStop() {
        DialogHelper.getInstance().dismissDialog();
        stopAutoChangeBanner();
        super.onStop();
    }

    /**
     * Returns until the stub has been inflated. Builds the room adapter inside a
     * HeaderFooterAdapter, both with stable ids, in a 2-column grid with v5_spacing_normal
     * spacing, then attaches filterView as the header and loadMoreFooter as the footer.
     */
    private void setupRecyclerView() {
        if (recyclerView == null) return;

        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        if (roomList == null) {
            roomList = new ArrayList<>();
        }

        roomAdapter = new StrangerRoomAdapter(activity, roomList, this);
        roomAdapter.setHasStableIds(true);

        headerFooterAdapter = new HeaderFooterAdapter(roomAdapter);
        headerFooterAdapter.setHasStableIds(true);

        int spaceSize = (int) activity.getResources().getDimension(R.dimen.v5_spacing_normal);
        GridSpacingItemDecoration spaceDecoration = new GridSpacingItemDecoration(2, spaceSize, false, 1);
        recyclerView.addItemDecoration(spaceDecoration);

        recyclerView.setAdapter(headerFooterAdapter);
        layoutManager = new GridLayoutManager(activity, 2);
        // The span lookup gets the span count from the layout manager, so the header and footer
        // can span both columns.
        layoutManager.setSpanSizeLookup(new HeaderFooterSpanSizeLookup((HeaderFooterAdapter) recyclerView.getAdapter(), layoutManager.getSpanCount()));
        recyclerView.setLayoutManager(layoutManager);
        LoadMoreHelper.addHeader(recyclerView, filterView);
        LoadMoreHelper.addFooter(recyclerView, loadMoreFooter);
        updateEmptyState();
    }

    /**
     * Swipe refreshes go to onRefresh(RefreshDirection), and the scroll listener is wrapped by
     * appController.createRecyclerScrollHandler before it is attached.
     */
    private void setupScrollListener() {
        swipyLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(appController.createRecyclerScrollHandler(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                Logger.debug(TAG, "onScrollStateChanged " + newState);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                Logger.debug(TAG, "onScrolled ");
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager == null) return;
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                totalItemCount = layoutManager.getItemCount();

                // Show the sticky filter bar once the header has scrolled out of view
                if (firstVisiblePosition > 0) {
                    if (!stickyTabVisible) {
                        Animation slideDown = AnimationUtils.loadAnimation(appController, R.anim.slide_down);
                        stickyTab.startAnimation(slideDown);
                        stickyTab.setVisibility(View.VISIBLE);
                        stickyTabVisible = true;
                    }
                } else if (stickyTabVisible) {
                    stickyTab.setVisibility(View.GONE);
                    stickyTabVisible = false;
                }

                if (dataLoaded) {
                    // Load-more starts when the last visible position is within 8 of the item
                    // count, header and footer included, and the list is scrolled past position 0.
                    // With totalItemCount 30, a last visible position of 22 or more counts as the
                    // end.
                    boolean isEnd = lastVisiblePosition >= totalItemCount - 8 && firstVisiblePosition > 0;
                    if (!loadingMore && isEnd) {
                        loadMoreLayout.setVisibility(View.VISIBLE);
                        loadingMore = true;
                        // Only one message 100 is queued at a time; loadMore runs 1 s later
                        // through loadMoreHandler.
                        if (!loadMoreHandler.hasMessages(100)) {
                            loadMoreHandler.sendEmptyMessageDelayed(100, 1000L);
                        }
                    }
                }
            }
        }));
    }

    private void startAutoChangeBanner() {
        Logger.debug(TAG, "startAutoChangeBanner: " + itemCount + ", " + pageStateVisible);
    }

    private void stopAutoChangeBanner() {
        Logger.debug(TAG, "pre stopAutoChangeBanner");
    }

    /**
     * Cancels any running timer before starting a new one with a 30-second length and interval, so
     * at most one is active. onFinish clears the field, so a later cancel sees null.
     */
    private void startCountDownCheckRefresh() {
        Logger.debug(TAG, "startCountDownCheckRefresh");
        cancelCountDownCheckRefresh();
        countDownTimer = new CountDownTimer(30 * 1000, 30 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                try {
                    countDownTimer = null;
                    stopLoading(true, true);
                } catch (Exception e) {
                    Logger.error(TAG, "Exception: ", e);
                }
            }
        }.start();
    }

    /**
     * Safe to call when no timer is running, because of the null check.
     */
    private void cancelCountDownCheckRefresh() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        stopLoading(false, false);
    }

    /**
     * Swipe handler. Until app data is ready it only releases the spinner. A top swipe reloads the
     * first page; any other direction pages through loadMore.
     */
    @Override
    public void onRefresh(RefreshDirection direction) {
        Logger.debug(TAG, "onRefresh: direction --> " + direction.toString());
        if (!appController.isDataReady()) {
            swipyLayout.setRefreshing(false);
            return;
        }
        if (direction == RefreshDirection.TOP) {
            cancelCountDownCheckRefresh();
            strangerMusicManager.loadStrangerList(false, true, false, isFirstTab);
        } else {
            loadMore();
        }
    }

    /**
     * Reports the failure category, where -2 shows the internet error and anything else the
     * generic one, then clears the list by passing empty lists to onMusicRoomsUpdated, which acts
     * only in music mode.
     */
    @Override
    public void onGroupFilterChanged(int category) {
        if (category == -2) {
            activity.showToastMessage(R.string.error_internet_disconnect);
        } else {
            activity.showToastMessage(R.string.e601_error_but_undefined);
        }
        stopLoading(true, false);
        onMusicRoomsUpdated(new ArrayList<>(), new ArrayList<>());
    }

    /**
     * Visibility of the tab page. The first visible call registers the music listener and loads
     * cached data, but only if app data is ready. Otherwise onComplete2 does it later. The pos
     * argument is not read.
     */
    @Override
    public void onLoadResult(boolean loaded, int pos) {
        Logger.debug(TAG, "onPageStateVisible: " + loaded);

        pageStateVisible = loaded;
        if (loaded) {
            if (activity instanceof HomeActivity) {
                initViewStub();
            }
            // The first visible call starts the first load; firstLoadDone stays true until
            // onDestroyView.
            if (!firstLoadDone) {
                firstLoadDone = true;
                if (appController.isDataReady()) {
                    StrangerMusicManager.addMusicListener(this);
                    loadLocalData();
                }
            } else {
                // Later visible calls restart the timer when data is shown and, if
                // SubscriptionManager reports no room connection, reload the list 100 ms later
                // through the RecyclerView's message queue.
                stopAutoChangeBanner();
                if (dataLoaded) {
                    startCountDownCheckRefresh();
                }
                if (!SubscriptionManager.getInstance(appController).isRoomConnected()) {
                    recyclerView.postDelayed(() -> strangerMusicManager.loadStrangerList(false, true, false, isFirstTab), 100);
                }
                activity.trackingEvent(R.string.ga_category_stranger_music, R.string.ga_action_interaction, R.string.ga_label_stranger_tab_view);
                startAutoChangeBanner();
            }
        } else {
            // On hide, the timer is stopped only if a first load was started.
            if (firstLoadDone) {
                cancelCountDownCheckRefresh();
                stopAutoChangeBanner();
            }
        }
    }

    /**
     * Scroll-to-top request from the load-data listener.
     */
    @Override
    public void onRefresh() {
        if (recyclerView != null)
            recyclerView.scrollToPosition(0);
    }

    @Override
    public void onLoadingStarted() {
        if (pageStateVisible) startCountDownCheckRefresh();
    }

    /**
     * Redraw is posted to uiHandler and skipped once the view is destroyed.
     */
    @Override
    public void onAcceptedRefresh() {
        if (uiHandler != null) {
            uiHandler.post(() -> {
                if (roomAdapter != null) {
                    roomAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Finishes a first load that onLoadResult left undone because app data was not ready. It runs
     * only after a visible first call and while the view exists.
     */
    @Override
    public void onComplete2() {
        if (firstLoadDone && uiHandler != null) {
            uiHandler.post(() -> {
                StrangerMusicManager.addMusicListener(this);
                loadLocalData();
            });
        }
    }

    /**
     * Code 142 opens the Play Store page for the com.google.android.gms package. Code 1019 opens
     * location settings with request code 1019, and a missing settings screen is logged instead of
     * crashing. Other codes do nothing.
     */
    @Override
    public void onItemViewClicked(View view, Object item, int errorCode) {
        if (errorCode == 142) {
            NavigationHelper.navigateToPlayStore(activity, "com.google.android.gms");
            return;
        }
        try {
            if (errorCode == 1019) {
                if (activity != null) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivityForResult(intent, 1019);
                }
            }
        } catch (ActivityNotFoundException e) {
            Logger.warning(TAG, "Exception" + e);
        }
    }

    private void showLoadingState(boolean b) {
    }

    @Override
    protected String getTrackingName() {
        return "Stranger";
    }

    /**
     * A visible call before the view exists is saved in pendingVisible, but only while unattached
     * or for HomeActivity hosts. With a view, HomeActivity hosts inflate the stub and
     * onLoadResult(true) runs. Hidden calls change nothing here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.verbose(TAG, "setUserVisibleHint: " + isVisibleToUser);
        if (isVisibleToUser) {
            if (getView() == null) {
                if (activity == null || activity instanceof HomeActivity)
                    pendingVisible = true;
            } else {
                if (activity == null) return;
                if (activity instanceof HomeActivity) {
                    initViewStub();
                }
                onLoadResult(true, HomeTabManager.getInstance(appController).getTabPosition(HomeTabManager.TabType.tab_stranger, null));
            }
        }
        // Runs the reload that a filter change deferred while the tab was hidden.
        if (isVisibleToUser && needsReload) {
            refreshWithSpinner();
            needsReload = false;
        }
    }

    /**
     * Defers the reload until the tab is next visible, but updates the filter text at once when a
     * view exists.
     */
    @Override
    public void onFilterChanged() {
        needsReload = true;
        if (getView() != null) updateFilterText();
    }

    @Override
    public void onMusicRoomsUpdated(ArrayList<StrangerRoom> rooms, ArrayList<StickyBanner> banners) {
        if (!isFirstTab) {
            Logger.debug(TAG, "onRefreshDataResponse");
            roomList = rooms;
            if (itemList == null) {
                itemList = new ArrayList<>();
            } else {
                itemList.clear();
            }
            itemList.addAll(banners);
            loadingView.setVisibility(View.GONE);
            layoutProgress.setVisibility(View.GONE);
            applyItems();
            refreshAdapter();
            swipyLayout.setRefreshing(false);
            dataLoaded = true;
            hasNewRoom = false;
            updateNewRoomVisibility();
            if (pageStateVisible) {
                startCountDownCheckRefresh();
            }
        }
    }

    /**
     * Not filtered by mode. It resets every loading indicator and the load-more state, so a later
     * scroll can try again.
     */
    @Override
    public void onRoomsError(int errorCode) {
        Logger.debug(TAG, "onResponseError");
        activity.hideLoadingDialog();
        loadingView.setVisibility(View.GONE);
        layoutProgress.setVisibility(View.GONE);
        swipyLayout.setRefreshing(false);
        stopLoading(true, false);
        updateEmptyState();
        hideLoadMore();
    }

    @Override
    public void onLoadMoreRooms(ArrayList<StrangerRoom> moreRooms, ArrayList<StrangerRoom> allRooms) {
        if (isFirstTab) {
            Logger.debug(TAG, "onLoadMoreConfideResponse");
            swipyLayout.setRefreshing(false);
            roomList = moreRooms;
            loadingView.setVisibility(View.GONE);
            refreshAdapter();
            hideLoadMore();
        }
    }

    /**
     * Applies the list only when isConfide matches this tab's mode.
     */
    @Override
    public void onListLoaded(ArrayList<StrangerRoom> list, boolean isConfide) {
        if (isFirstTab == isConfide) {
            roomList = list;
            refreshAdapter();
        }
    }

    @Override
    public void onConfideRoomsUpdated(ArrayList<StrangerRoom> list, ArrayList<StickyBanner> sticky) {
        if (isFirstTab) {
            Logger.debug(TAG, "onRefreshDataResponse");
            roomList = list;
            if (itemList == null) {
                itemList = new ArrayList<>();
            } else {
                itemList.clear();
            }
            itemList.addAll(sticky);
            loadingView.setVisibility(View.GONE);
            layoutProgress.setVisibility(View.GONE);
            applyItems();
            refreshAdapter();
            swipyLayout.setRefreshing(false);
            dataLoaded = true;
            hasNewRoom = false;
            updateNewRoomVisibility();
            if (pageStateVisible) {
                startCountDownCheckRefresh();
            }
        }
    }

    /**
     * Music-tab counterpart of onLoadMoreRooms. roomList is replaced, not appended.
     */
    @Override
    public void onRoomsLoadMore(ArrayList<StrangerRoom> moreRooms, ArrayList<StrangerRoom> allRooms) {
        if (!isFirstTab) {
            Logger.debug(TAG, "onLoadMoreMusicResponse");
            swipyLayout.setRefreshing(false);
            roomList = moreRooms;
            loadingView.setVisibility(View.GONE);
            refreshAdapter();
            hideLoadMore();
        }
    }

    @Override
    public void onRoomsChanged(boolean hasChanges) {
        Logger.debug(TAG, "onNotifyNewRoomResponse");
        if (isFirstTab) {
            hasNewRoom = false;
        } else {
            hasNewRoom = hasChanges || hasNewRoom;
        }
        updateNewRoomVisibility();
        if (pageStateVisible && dataLoaded) {
            startCountDownCheckRefresh();
        }
    }

    /**
     * The reload is run on the UI thread.
     */
    @Override
    public void onRoomsRefresh() {
        activity.runOnUiThread(() -> {
            strangerMusicManager.loadStrangerList(false, true, false, isFirstTab);
            Logger.debug(TAG, "IncomingMessageProcessor -> onReloadDataWhenEventMessage");
        });
    }

    /**
     * Ends a load-more cycle, so the scroll listener may schedule another one.
     */
    private void hideLoadMore() {
        loadMoreLayout.setVisibility(View.GONE);
        loadingMore = false;
    }

    /**
     * When the dialog reports a change, it clears needsReload because the reload happens now, and
     * refreshes with the new filter text; the success value is not read.
     */
    private void showFilterDialog() {
        FilterFragment dialog = FilterFragment.newInstance();
        dialog.setFilterListener(success -> {
            needsReload = false;
            updateFilterText();
            refreshWithSpinner();
        });
        dialog.show(getChildFragmentManager(), "");
    }

    /**
     * Starts from the manager's cached rooms for the current mode. With none, it shows the spinner
     * and asks the server after 1.2 s, leaving dataLoaded false until a rooms-updated callback
     * sets it. With cached rooms, they are shown at once and dataLoaded becomes true. The adapters
     * are built at the end from whichever list was chosen.
     */
    private void loadLocalData() {
        dataLoaded = false;
        if (isFirstTab) {
            roomList = strangerMusicManager.getConfideRooms();
        } else {
            roomList = strangerMusicManager.getMusicRooms();
        }
        ArrayList<StickyBanner> sticky = strangerMusicManager.getStickyBanners();
        if (itemList == null) {
            itemList = new ArrayList<>();
        } else {
            itemList.clear();
        }
        itemList.addAll(sticky);
        if (roomList == null || roomList.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
            showLoadingState(false);
            loadMoreHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    strangerMusicManager.loadStrangerList(false, true, false, isFirstTab);
                }
            }, 1200L);
        } else {
            loadingView.setVisibility(View.GONE);
            layoutProgress.setVisibility(View.GONE);
            applyItems();
            dataLoaded = true;
        }
        setupRecyclerView();
        updateFilterText();
    }

    /**
     * Runs once per view because of viewStubInflated; a ViewStub can be inflated only once, and a
     * second inflate would throw IllegalStateException. The header and footer are inflated without
     * a parent because they are later handed to LoadMoreHelper.
     */
    @SuppressLint("InflateParams")
    private void initViewStub() {
        if (viewStubInflated) return;
        Logger.verbose(TAG, "initViewStub");
        View root = viewStub.inflate();
        LayoutInflater inflater = LayoutInflater.from(activity);
        filterView = inflater.inflate(R.layout.layout_filter_stranger_v5, null);
        filterButton = filterView.findViewById(R.id.ivFilter);
        filterText = filterView.findViewById(R.id.tvFilter);
        refreshButton = filterView.findViewById(R.id.ivRefresh);
        stickyTab = root.findViewById(R.id.stranger_music_sticky_tab);
        stickyFilterButton = stickyTab.findViewById(R.id.ivFilter);
        stickyFilterText = stickyTab.findViewById(R.id.tvFilter);
        stickyRefreshButton = stickyTab.findViewById(R.id.ivRefresh);
        swipyLayout = root.findViewById(R.id.stranger_music_swipy_layout);
        recyclerView = root.findViewById(R.id.stranger_music_recycleview);
        loadingView = root.findViewById(R.id.stranger_music_loading_progressbar);
        layoutProgress = root.findViewById(R.id.layout_progress_music);
        // The progress layout stays visible until cached data or a rooms-updated callback hides
        // it.
        layoutProgress.setVisibility(View.VISIBLE);
        emptyNoteText = root.findViewById(R.id.stranger_music_note_text);
        newRoomLayout = root.findViewById(R.id.stranger_music_new_room_layout);
        loadMoreFooter = inflater.inflate(R.layout.item_onmedia_loading_footer, null);
        loadMoreLayout = loadMoreFooter.findViewById(R.id.layout_loadmore);
        loadMoreLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        emptyNoteText.setVisibility(View.GONE);
        updateLayoutState();
        setupScrollListener();
        newRoomLayout.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        stickyFilterButton.setOnClickListener(this);
        stickyRefreshButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        initLoginAnonymousViews(null, null, root);
        viewStubInflated = true;
    }

    /**
     * Header cell whose cover image and root click are bound by the ViewBinding class above; the
     * click calls onViewClicked, which subclasses implement. It passes null to the base holder
     * constructor.
     */
    static abstract class StrangerMusicHeaderHolder extends BaseVideoViewHolder {
        @BindView(R.id.iv_cover)
        ImageView ivCover;

        @OnClick(R.id.root_item_stranger_music_header)
        abstract public void onViewClicked();

        protected StrangerMusicHeaderHolder() {
            super(null);
        }
    }

}
