/*
 * Shows the hot tab of a social feed: a toolbar, a header for writing a status, a paged list of
 * posts with a loading footer, and pull-to-refresh. The feed part of the layout comes from a
 * ViewStub, which initViewStub inflates once. This happens in onCreateView when needsLoad is set,
 * or in setUserVisibleHint when the host is HomeActivity; loadInitialData then starts loading.
 * loadFeed requests one page keyed by the last row id. handleFeedResponse then replaces or extends
 * the list held by the business object, and shows cached feeds when offline or on a failed
 * response. Adapter callbacks and menu action codes route through the listener methods and
 * onItemViewClicked, which call the web service and then edit the shared list before rebinding the
 * adapter.
 */
package com.jalrolix.mocha.fragment.onmedia;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vtg.app.mynatcom.R;

import core.framework.base.app.common.ActionHelper;
import core.framework.base.app.common.registry.ListenerRegistry;
import core.framework.base.media.MusicPlayer;
import app.chat.CompleteListener;
import app.chat.FeedContentListener;
import app.chat.FeedItemClickListener;
import app.chat.FeedListener;
import app.chat.LifecycleListener;
import app.chat.ViewItemListener;
import core.framework.base.xmpp.connection.XmppConnection;
import c.f.b.log.Analytics;
import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.ContentBusiness;
import com.jalrolix.mocha.business.SubscriptionManager;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.QuickNewsOnMedia;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.fragment.BaseLoginAnonymousFragment;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.guestbook.BlockListManager;
import com.jalrolix.mocha.helper.LikeUsersTextHelper;
import com.jalrolix.mocha.helper.FeedActionHelper;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.SwipyRefresh.SwipyRefreshLayout;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelFollowListener;
import com.jalrolix.mocha.adapter.onmedia.FeedAdapter;
import com.jalrolix.mocha.adapter.onmedia.SuggestFriendAdapter;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.helper.JsonHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class OnMediaHotFragment extends BaseLoginAnonymousFragment implements
        FeedItemClickListener,
        ViewItemListener,
        FeedListener, CompleteListener,
        LifecycleListener,
        TagMocha.OnClickTag,
        ContentBusiness.FeedDataListener, MusicPlayer.ChatListener, ChannelFollowListener {

    private static final String TAG = OnMediaHotFragment.class.getSimpleName();
    /**
     * Host activity, set in onAttach from getActivity(); it stays null if no activity is attached,
     * and loadFeed returns early in that case.
     */
    private BaseSlidingFragmentActivity activity;
    private ApplicationController app;
    private WSOnMedia onMediaService;
    /**
     * Business object obtained from the application in onAttach; it owns the feed list, pending
     * feeds, cached feeds, posted and local feeds, and each list change here goes through it
     * before the adapter is rebound with setData and notifyDataSetChanged.
     */
    private ContentBusiness feedManager;
    private View headerView;
    private View footerView;
    private LinearLayout loadMoreLayout;
    private FeedAdapter feedAdapter;
    private HeaderFooterAdapter headerFooterAdapter;
    private SuggestFriendAdapter suggestFriendAdapter;
    private Resources resources;
    private View writeStatusLayout;
    private View postPictureView;
    private View emotionView;
    private RoundedImageView avatarImage;
    private TextView avatarNameText;
    private TextView writeStatusText;
    /**
     * True from the moment a page request is sent until its success or error callback runs;
     * loadMore, the scroll listener and pull-to-refresh start no new request while it is set.
     */
    private boolean isLoading = false;
    private SwipyRefreshLayout swipyRefreshLayout;
    private LinearLayout newFeedLayout;
    private RecyclerView feedRecyclerView;
    private RecyclerView suggestRecyclerView;
    /**
     * Account snapshot taken in onAttach; shareNow uses its msisdn and name as the author of the
     * copy it puts at the top of the list.
     */
    private AccountInfo currentUser;
    /**
     * Set when a page comes back with no items and cleared when one comes back with items; while
     * it is set, reaching the end of the list requests nothing.
     */
    private boolean noMoreFeed = false;
    private FeedContent feedContent;
    /**
     * The host activity seen as a FeedContentListener; onAttach throws if the cast fails. It is
     * passed on when reporting a feed and when opening a feed's detail.
     */
    private FeedContentListener feedInterface;
    /**
     * Created in onAttach on the calling thread and nulled in onDetach; loadFeedFromCache checks
     * it for null before posting.
     */
    private Handler handler;
    private boolean visible = false;
    /**
     * Chooses in onFeedStateChanged between applying pending feeds at once and only showing the
     * new-feed button.
     */
    private boolean canUpdateNow = true;
    /**
     * Together with pendingErrorMessage, makes onResume show the metadata error dialog once and
     * then clear this flag.
     */
    private boolean showPendingError = false;
    private String pendingErrorMessage;
    private boolean userClickPending = false;
    ListenerRegistry musicController;
    /**
     * String resource ids set in onCreate and passed with each activity.trackEvent call in this
     * class, so every event from this tab shares one category and action.
     */
    private int gaCategory, gaAction;
    /**
     * Set to this fragment in onCreate and handed to the feed helper when a feed is reported.
     */
    private ViewItemListener feedCallback;
    /**
     * When true, onCreateView inflates the feed stub and loads data at once. onAttach sets it for
     * a ModuleActivity host, and setUserVisibleHint sets it when the tab becomes visible before
     * its view exists.
     */
    private boolean needsLoad =
            false;
    private FeedActionHelper feedHelper;
    /**
     * Parent passed to onCreateView, kept so initViewStub can inflate the footer with the right
     * layout params.
     */
    private ViewGroup container;
    private View rootView;
    private View progressLayout;
    private View fakeMarginView;
    ImageView friendImage;
    /**
     * Layout positions refreshed by the scroll listener on each downward scroll to decide when the
     * end of the list is reached.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private SharedPreferences preferences;
    /**
     * Read from preferences in onCreateView with a default of -2 and only logged there.
     */
    private long clickToPasteLink;
    /**
     * True when the stored last-show time is not on the current day. loadFirstPage then requests
     * item type 1 once, stores the current time and clears the flag.
     */
    private boolean firstShowHoroscope;
    private TextView titleText;
    private ImageView backImage;
    private View headerControllerView;
    private View discoverLayout;
    private TextView friendCountText;
    private View discoverBadge;
    private ViewStub feedViewStub;
    /**
     * Set at the end of initViewStub. It stops the stub from being inflated twice, and it guards
     * loadInitialData and onFeedStateChanged, which touch views that exist only after inflation.
     */
    boolean viewInflated = false;

    public static OnMediaHotFragment newInstance() {
        return new OnMediaHotFragment();
    }

    /**
     * Looks up the toolbar views in rootView, which onCreateView must assign before calling this.
     * Inside HomeActivity the back arrow is hidden; under any other host it shows and closes the
     * screen through onBackPressed. The title and header paddings are set differently for each
     * host.
     */
    private void bindViews(LayoutInflater inflater, ViewGroup container) {
        feedViewStub = rootView.findViewById(R.id.viewStub);

        discoverLayout = rootView.findViewById(R.id.layout_discover);
        headerControllerView = rootView.findViewById(R.id.headerController);
        discoverBadge = rootView.findViewById(R.id.item_number_discover);
        // The discover badge starts hidden and is shown only when loadNotifyCount reports pending
        // friend requests.
        discoverBadge.setVisibility(View.GONE);
        friendCountText = rootView.findViewById(R.id.tvw_number_friend);
        backImage = rootView.findViewById(R.id.ivBack);
        titleText = rootView.findViewById(R.id.home_ab_title);
        friendImage = rootView.findViewById(R.id.ivFriend);
        if (activity instanceof HomeActivity) {
            backImage.setVisibility(View.GONE);
            // In HomeActivity the title gets a spacing dimension from resources; the header
            // controller is given the same padding for both kinds of host.
            CollectionUtils.setPadding(titleText, CollectionUtils.getDimen(R.dimen.v5_spacing_normal, getResources()), 0, titleText.getRight(), titleText.getBottom());
            CollectionUtils.setPadding(headerControllerView, headerControllerView.getLeft(), 0, headerControllerView.getRight(), headerControllerView.getBottom());
        } else {
            backImage.setVisibility(View.VISIBLE);
            CollectionUtils.setPadding(titleText, 0, titleText.getTop(), titleText.getRight(), titleText.getBottom());
            CollectionUtils.setPadding(headerControllerView, headerControllerView.getLeft(), 0, headerControllerView.getRight(), headerControllerView.getBottom());
        }
        backImage.setOnClickListener(view -> activity.onBackPressed());

    }

    /**
     * Starts the first data load. It returns until initViewStub has run, because every step below
     * uses views from the inflated stub. The notify count and the first page are posted on the
     * recycler view to run on the main thread 100 ms later. The first page is requested only when
     * the application reports its data ready; otherwise onComplete2 loads it later if the tab is
     * visible.
     */
    private void loadInitialData() {
        if (!viewInflated) return;
        feedRecyclerView.postDelayed(() ->
                loadNotifyCount(), 100);

        if (app.isDataReady()) {
            Logger.debug(TAG, "load on create");
            feedRecyclerView.postDelayed(() -> loadFirstPage(), 100);
            // Fills the header avatar and name from the current account info.
            app.getAvatarManager().setMyHomeMenuAvatar(avatarImage, avatarNameText, avatarNameText,
                    app.getAccountBusiness().getAccountInfo(), null);
        }

        refreshContent();
        refreshMusicBar();

    }

    /**
     * Passes true to setMusicVisible only when a player exists and is both busy and playing; a
     * null player counts as not playing.
     */
    private void refreshMusicBar() {
        if (app.getMusicPlayer() != null && app.getMusicPlayer().isBusy() &&
                app.getMusicPlayer().isPlaying()) {
            setMusicVisible(true);
        } else {
            setMusicVisible(false);
        }
    }

    private void setMusicVisible(boolean isVisible) {
    }

    /**
     * Requests the first page with an empty row id and loadFromPref true, so an offline or failing
     * first load falls back to cached feeds. Item type 1 is sent only on the first load of a day,
     * otherwise 0. The time stored here makes the next onCreate on the same day compute
     * firstShowHoroscope as false.
     */
    private void loadFirstPage() {
        if (firstShowHoroscope) {
            firstShowHoroscope = false;
            preferences.edit().putLong("PREF_ONMEDIA_LAST_TIME_SHOW_HOROSCOPE", System.currentTimeMillis()).apply();
            Logger.debug(TAG, "---------------loadDataFeed: isFirstShowHoroscopeOnDay " + firstShowHoroscope);
            loadFeed("", 1, true);
        } else {
            loadFeed("", 0, true);
        }
    }

    /**
     * Returns the encoded row id of the last feed, which is the cursor for the next page. A null
     * or empty list gives an empty string, which loadFeed and handleFeedResponse treat as a
     * first-page request that replaces the list.
     */
    private String getLastRowId() {
        if (feedManager.getFeedList() == null || feedManager.getFeedList().isEmpty())
            return "";
        return feedManager.getFeedList().get(feedManager.getFeedList().size() - 1).getBase64RowId();
    }

    /**
     * Requests the page after the last loaded feed. It does nothing while a request is running or
     * after the server has returned an empty page.
     */
    private void loadMore() {
        if (isLoading) {
            Logger.debug(TAG, "loaddata onLoadMore isLoading");
            return;
        }
        if (!noMoreFeed) {
            String currentRowId = getLastRowId();
            Logger.debug(TAG, "loaddata onLoadMore " + currentRowId);
            loadFeed(currentRowId, 0, false);
        } else {
            Logger.debug(TAG, "loaddata onLoadMore nomorefeed");
        }
    }

    /**
     * Requests one page from the service. An empty rowId means the first page, whose items replace
     * the list; any other rowId asks for the page after that row, whose items are appended.
     * loadFromPref marks calls that may fall back to cache. Offline, it stops both spinners and
     * shows the cache only if the flag is set. On a transport error the cache is also used only if
     * the flag is set. A response with a code other than 200 shows the cache whatever the flag.
     */
    private void loadFeed(final String rowId, int itemType, boolean loadFromPref) {
        if (activity == null) {
            return;
        }
        if (!NetworkHelper.isConnectInternet(activity)) {
            swipyRefreshLayout.setRefreshing(false);
            progressLayout.setVisibility(View.GONE);
            if (loadFromPref)
                loadFeedFromCache();
            return;
        }
        isLoading = true;
        // The footer spinner shows only for calls with loadFromPref false, which are load-more and
        // pull-to-refresh.
        if (!loadFromPref) handler.post((Runnable) () -> loadMoreLayout.setVisibility(View.VISIBLE));
        // Start time for the timed analytics event. First-page and load-more requests log under
        // different labels, chosen by whether rowId is empty.
        final long time = System.currentTimeMillis();
        onMediaService.getFeedOnMedia(rowId, itemType, restAllFeedsModel -> {
            if (TextUtils.isEmpty(rowId)) {
                app.logTimedEvent(resources.getString(R.string.ga_category_load_api),
                        resources.getString(R.string.ga_label_speed_load_tab_hot),
                        System.currentTimeMillis() - time);
            } else {
                app.logTimedEvent(resources.getString(R.string.ga_category_load_api),
                        resources.getString(R.string.ga_label_speed_load_more_tab_hot),
                        System.currentTimeMillis() - time);
            }
            Logger.debug(TAG, "onResponse: getFeedOnMedia code: " + restAllFeedsModel.getCode());
            // Cleared before anything else in the callback so a later scroll or refresh can start
            // the next request.
            isLoading = false;
            progressLayout.setVisibility(View.GONE);
            swipyRefreshLayout.setRefreshing(false);
            if (restAllFeedsModel.getCode() == 200) {
                // Stores the device time minus the server time: a device clock at 1500 with server
                // time 1000 gives a delta of 500.
                feedManager.setDeltaTimeServer(System.currentTimeMillis() - restAllFeedsModel.getCurrentTimeServer());
                handleFeedResponse(restAllFeedsModel.getData(), restAllFeedsModel.getListQuickNews(), rowId);
            } else {
                loadFeedFromCache();
            }
        }, error -> {
            isLoading = false;
            progressLayout.setVisibility(View.GONE);
            // The error path hides the footer here; on success handleFeedResponse hides it.
            loadMoreLayout.setVisibility(View.GONE);
            swipyRefreshLayout.setRefreshing(false);
            if (loadFromPref) loadFeedFromCache();
            Logger.warn(TAG, "error: " + error.toString());
        });
    }

    /**
     * Shows cached feeds on the adapter after 300 ms. A null or empty cache leaves the current
     * list unchanged, and nothing is scheduled once onDetach has nulled the handler.
     */
    private void loadFeedFromCache() {
        if (handler == null) return;
        handler.postDelayed(() -> {
            ArrayList<FeedModelOnMedia> feeds = feedManager.getCachedFeeds();
            if (feeds != null && !feeds.isEmpty()) {
                Logger.debug(TAG, "loadDataFeed from PREF");
                progressLayout.setVisibility(View.GONE);
                feedAdapter.setData(feeds);
                feedAdapter.notifyDataSetChanged();
            }
        }, 300);
    }

    /**
     * Applies a successful page. A non-empty page is passed to cacheFeedList. If it was a first
     * page it replaces the shared list, is saved to the cache, marks feeds as loaded and asks for
     * a friend-suggestion card; a later page is appended instead. An empty page sets noMoreFeed,
     * and if it was a first page it also empties the list so the adapter shows no posts.
     */
    private void handleFeedResponse(ArrayList<FeedModelOnMedia> data, ArrayList<QuickNewsOnMedia> quickNewsServices, String rowId) {
        loadMoreLayout.setVisibility(View.GONE);
        if (data != null && !data.isEmpty()) {
            noMoreFeed = false;
            feedManager.cacheFeedList(data);
            if (TextUtils.isEmpty(rowId)) {
                feedManager.clearFeedCache();
                feedManager.setFeedList(data);
                feedManager.saveFeedCache();
                feedAdapter.setData(feedManager.getFeedList());
                feedAdapter.notifyDataSetChanged();
                feedManager.markFeedsLoaded();
                // Called only after the new list is set, because the suggestion card is inserted
                // at index 1 of that list.
                loadSuggestFriends(1);
            } else {
                feedManager.getFeedList().addAll(data);
                feedAdapter.setData(feedManager.getFeedList());
                feedAdapter.notifyDataSetChanged();
            }
            Logger.debug(TAG, "onLoadDataDone: lastRowId: " + rowId);
            Logger.debug(TAG, "load data done: " + feedManager.getFeedList().size());
        } else {
            Logger.debug(TAG, "nomore feed");
            noMoreFeed = true;
            if (TextUtils.isEmpty(rowId)) {
                feedManager.setFeedList(new ArrayList<>());
                feedAdapter.setData(new ArrayList<>());
                feedAdapter.notifyDataSetChanged();
                feedManager.markFeedsLoaded();
            }
        }
    }

    /**
     * Fetches friend suggestions only when online and when the account allows them. A non-empty
     * result becomes a synthetic feed item whose content item type is make_friend, holding the
     * users and using the title as its status. The item is placed second so the first post stays
     * on top, and the list scrolls to the top. An error is only logged.
     */
    private void loadSuggestFriends(int type) {
        if (NetworkHelper.isConnectInternet(activity) && app.getAccountBusiness().isFriendSuggestEnabled()) {
            onMediaService.getListSuggestFriend(new FeedContentListener.UsersCallback() {
                @Override
                public void onUsersLoaded(ArrayList<UserInfo> users, String title) {
                    if (!users.isEmpty()) {
                        FeedModelOnMedia feedServiceCard = new FeedModelOnMedia();
                        FeedContent feedContent = new FeedContent();
                        feedContent.setItemType("make_friend");
                        feedServiceCard.setFeedContent(feedContent);
                        feedServiceCard.setListSuggestFriend(users);
                        feedServiceCard.setUserStatus(title);
                        // add(1, ...) needs at least one item in the list when the callback runs;
                        // handleFeedResponse calls this only right after setting a non-empty first
                        // page.
                        feedManager.getFeedList().add(1, feedServiceCard);
                        feedAdapter.setData(feedManager.getFeedList());
                        feedAdapter.notifyDataSetChanged();
                        smoothScrollToTop();
                    }
                    Logger.debug(TAG, "title: " + title);
                }

                @Override
                public void onUsersError(int errorCode, String desc) {
                    Logger.warn(TAG, "onError getListSuggestFriend: " + errorCode + " des: " + desc);
                }

            }, type);
        }
    }

    private void smoothScrollToTop() {
        feedRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * Parses the notify-count response as JSON and needs a code of 200. The number field is stored
     * as the friend request count; getInt throws if it is missing, and the catch only logs that.
     * number_req_friend reads as 0 when absent because of optInt. A value of 0 hides the discover
     * badge; any other value shows it with the formatted count.
     */
    private void loadNotifyCount() {
        onMediaService.getNumberNotify(response -> {
            Logger.debug(TAG, "getNumberNotify: " + response);
            try {
                JSONObject object = new JSONObject(response);
                if (object.has("code") && object.getInt("code") == 200) {
                    int friendRequestCount = object.getInt("number");
                    feedManager.setFriendRequestCount(friendRequestCount);

                    int numberReqFriend = object.optInt("number_req_friend");
                    if (numberReqFriend == 0) {
                        discoverBadge.setVisibility(View.GONE);
                    } else {
                        discoverBadge.setVisibility(View.VISIBLE);
                        friendCountText.setText(TextHelper.formatCount(numberReqFriend));
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
            }
        }, error -> Logger.warn(TAG, "error: " + error.toString()));
    }


    private void showNewFeedButton() {
        if (newFeedLayout.getVisibility() == View.GONE) {
            newFeedLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideNewFeedButton(boolean needAnimation) {
        if (newFeedLayout.getVisibility() == View.VISIBLE) {
            newFeedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the status editor in edit mode for the feed's content, status and row id. A feed with
     * an empty row id only gets an error toast.
     */
    private void editFeed(FeedModelOnMedia feed) {
        if (TextUtils.isEmpty(feed.getBase64RowId())) {
            activity.showToast(R.string.e601_error_but_undefined);
            return;
        }
        feedHelper.openStatusEditor(activity, feed.getFeedContent(), feed.getUserStatus(), feed.getBase64RowId(), true, FeedModelOnMedia.ActionFrom.onmedia);
    }

    /**
     * Needs a connection and a row id that is not empty, "[]" or "null"; otherwise only a toast
     * shows. It sends a DELETE log action and removes the feed from the shared list straight away,
     * without waiting for the response. The response callback only logs a missing or non-200 code,
     * and a transport error shows a toast.
     */
    private void deleteFeed(final FeedModelOnMedia feedModel) {
        if (!NetworkHelper.isConnectInternet(activity)) {
            activity.showToast(R.string.no_connectivity_check_again);
            return;
        }
        Logger.debug(TAG, "rowID: " + feedModel.getBase64RowId());
        if (!TextUtils.isEmpty(feedModel.getBase64RowId()) && !"[]".equals(feedModel.getBase64RowId())
                && !"null".equals(feedModel.getBase64RowId())) {
            onMediaService.logAppV6(feedModel.getFeedContent().getUrl(), "",
                    feedModel.getFeedContent(), FeedModelOnMedia.ActionLogApp.DELETE,
                    "", feedModel.getBase64RowId(), "", null,
                    onResponse -> {
                        Logger.debug(TAG, "DeleteFeed: on response: " + onResponse);
                        try {
                            JSONObject objResult = new JSONObject(onResponse);
                            if (objResult.has("code")) {
                                int code = JsonHelper.getInt(objResult, "code", 0);
                                if (code != 200) {
                                    throw new Exception();
                                }
                            } else {
                                throw new Exception();
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception", e);
                        }
                    },
                    error -> activity.showToast(R.string.e601_error_but_undefined));

            activity.runOnUiThread(() -> {
                feedManager.getFeedList().remove(feedModel);
                feedAdapter.setData(feedManager.getFeedList());
                feedAdapter.notifyDataSetChanged();
            });
        } else {
            activity.showToast(R.string.e601_error_but_undefined);
        }
    }

    /**
     * Shows an OK/Cancel dialog with this fragment as listener, the feed and action code 209, the
     * case in onItemViewClicked that calls deleteFeed. The report and unfollow confirmations below
     * pair codes 208 and 207 with reportViolationFeed and unfollowFeed the same way.
     */
    private void confirmDeleteFeed(final FeedModelOnMedia feed) {
        String textOK = resources.getString(R.string.ok);
        String textCancel = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.delete);
        String message = resources.getString(R.string.onmedia_message_delete);
        DialogHelper.getInstance().showConfirmDialog(activity, title, message, textOK, textCancel, this, feed, 209);
    }

    private void confirmReportFeed(final FeedModelOnMedia feed) {
        String textOK = resources.getString(R.string.ok);
        String textCancel = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.onmedia_setting_report);
        String message = resources.getString(R.string.onmedia_message_report);
        DialogHelper.getInstance().showConfirmDialog(activity, title, message, textOK, textCancel, this, feed, 208);
    }

    private void confirmUnfollow(final FeedModelOnMedia feed) {
        String textOK = resources.getString(R.string.ok);
        String textCancel = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.onmedia_setting_unfollow_text1);
        String message = resources.getString(R.string.onmedia_message_unfollow);
        DialogHelper.getInstance().showConfirmDialog(activity, title, message, textOK, textCancel, this, feed, 207);
    }

    /**
     * Wires the click, refresh and scroll listeners. It needs the views created by initViewStub,
     * which calls it once just before setting viewInflated.
     */
    private void setListeners() {
        // Does the same as refreshFeedList (swaps in pending feeds, hides the button, clears the
        // feed cache), then scrolls to the top and logs the click.
        newFeedLayout.setOnClickListener(v ->
                activity.runOnUiThread(() -> {
                    feedManager.setFeedList(feedManager.getPendingFeeds());
                    feedAdapter.setData(feedManager.getFeedList());
                    feedAdapter.notifyDataSetChanged();
                    hideNewFeedButton(true);
                    smoothScrollToTop();
                    feedManager.clearFeedCache();
                    activity.trackEvent(gaCategory, gaAction,
                            R.string.ga_onmedia_label_click_new_stories);
                }));

        // Pull-to-refresh reloads the first page with loadFromPref false, so an offline refresh
        // shows no cached feeds. While a request is running it only hides the footer, and that
        // request's callback later stops the spinner.
        swipyRefreshLayout.setOnRefreshListener(direction -> {
            if (isLoading) {
                Logger.debug(TAG, "isloading....");
                loadMoreLayout.setVisibility(View.GONE);
            } else {
                Logger.debug(TAG, "loaddata onRefresh");
                loadFeed("", 0, false);
            }
        });

        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can reach the end of the list.
                if (dy > 0) {// scroll down
                    LinearLayoutManager layoutManager = (LinearLayoutManager) feedRecyclerView.getLayoutManager();
                    if (layoutManager == null) return;
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    // Counts as the end when the visible positions reach the item count: 3
                    // children visible from position 12 with 15 items gives 3 + 12 >= 15, so
                    // loadMore runs.
                    if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                        // Besides loadMore's own guards this skips an empty list, so the first
                        // page must come from loadFirstPage or a refresh.
                        if (!isLoading && !feedManager.getFeedList().isEmpty() && !noMoreFeed) {
                            Logger.debug(TAG, "needToLoad");
                            loadMore();
                        }
                    }
                }
            }
        };
        feedRecyclerView.addOnScrollListener(app.createRecyclerScrollHandler(onScrollListener));

        // The header, the status text and the emotion entry all open OnMediaActivityNew with
        // type_fragment 10; the picture entry also passes action_type 1.
        headerView.setOnClickListener(v -> {
            Intent intent = new Intent(app, OnMediaActivityNew.class);
            intent.putExtra("type_fragment", 10);
            activity.startActivity(intent);
        });
        writeStatusText.setOnClickListener(v -> {
            Intent intent = new Intent(app, OnMediaActivityNew.class);
            intent.putExtra("type_fragment", 10);
            activity.startActivity(intent);
        });
        postPictureView.setOnClickListener(v -> {
            Intent intent = new Intent(app, OnMediaActivityNew.class);
            intent.putExtra("type_fragment", 10);
            intent.putExtra("action_type", 1);
            activity.startActivity(intent);
        });
        emotionView.setOnClickListener(v -> {
            Intent intent = new Intent(app, OnMediaActivityNew.class);
            intent.putExtra("type_fragment", 10);
            activity.startActivity(intent);
        });
        writeStatusLayout.setOnClickListener(v -> {
            NavigationHelper.openUserProfile(activity);
        });

        // Hides the badge locally, asks the server to reset the req_friend count and opens
        // navigation tab 4.
        discoverLayout.setOnClickListener(view -> {
            discoverBadge.setVisibility(View.GONE);
            resetFriendNotify();
            NavigationHelper.openTab(activity, 4);
        });

    }

    /**
     * Uses a new service instance for the reset call; success and failure are only logged.
     */
    private void resetFriendNotify() {
        WSOnMedia wsOnMedia = new WSOnMedia(app);
        wsOnMedia.resetNotify("", "req_friend", response -> Logger.debug(TAG, "resetNotifySuggestFriend response: " + response), error -> Logger.debug(TAG, "err: " + error.toString()));
    }

    /**
     * Inflates the feed part of the layout from the ViewStub and builds the list. A ViewStub can
     * be inflated only once, so viewInflated makes later calls return. The feed adapter is wrapped
     * in a HeaderFooterAdapter holding the loading footer and the write-status header. Listeners
     * are set before viewInflated becomes true, so callbacks that check the flag find every view
     * in place.
     */
    @SuppressLint("InflateParams")
    private void initViewStub() {

        if (viewInflated) return;
        Logger.debug(TAG, "initViewStub");


        // This local rootView is the inflated stub content, not the fragment's rootView field, and
        // it is the root for the lookups that follow.
        View rootView = feedViewStub.inflate();
        feedRecyclerView = (RecyclerView) rootView.findViewById(R.id.list_feed_onmedia);
        swipyRefreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.onmedia_swipy_layout);
        progressLayout = rootView.findViewById(R.id.layout_progress_onmedia);
        newFeedLayout = rootView.findViewById(R.id.layout_new_feed);

        initFeedViews(null, null, rootView);


        // Inflated against the saved container with attachToRoot false, so its XML layout params
        // apply but it is not added to the container.
        footerView = LayoutInflater.from(activity)
                .inflate(R.layout.item_onmedia_loading_footer, container, false);
        loadMoreLayout = footerView.findViewById(R.id.layout_loadmore);
        loadMoreLayout.setVisibility(View.GONE);

        // Inflated with a null parent, so the header root's XML layout params are not applied.
        headerView = LayoutInflater.from(activity)
                .inflate(R.layout.header_hot_onmedia, null);

        writeStatusLayout = headerView.findViewById(R.id.layout_avatar_write_status);
        writeStatusText = headerView.findViewById(R.id.tvw_write_status);
        postPictureView = headerView.findViewById(R.id.llPostPicture);
        emotionView = headerView.findViewById(R.id.llEmotion);
        avatarImage = headerView.findViewById(R.id.img_onmedia_avatar_header);
        avatarNameText = headerView.findViewById(R.id.tvw_onmedia_avatar_header);
        fakeMarginView = headerView.findViewById(R.id.view_fake_margin_bottom);
        AnimationUtils.loadAnimation(app,
                R.anim.appear_view);
        suggestRecyclerView = headerView.findViewById(R.id.recyclerview_sieuhai);
        suggestRecyclerView.setLayoutManager(new LinearLayoutManager(app, LinearLayoutManager.HORIZONTAL, false));
        // The suggestion strip and the margin view under it start hidden.
        suggestRecyclerView.setVisibility(View.GONE);
        fakeMarginView.setVisibility(View.GONE);
        suggestFriendAdapter = new SuggestFriendAdapter(activity, new ArrayList<>());
        suggestRecyclerView.setAdapter(suggestFriendAdapter);

        // The fragment is passed as both of the adapter's listeners, so item clicks come back to
        // the callbacks below.
        feedAdapter = new FeedAdapter(app, new ArrayList<>(), this, this);
        feedAdapter.setContext(activity);

        feedRecyclerView.setLayoutManager(new LinearLayoutManager(feedRecyclerView.getContext()));
        // Without an item animator, the frequent notifyDataSetChanged calls redraw rows with no
        // change animation.
        feedRecyclerView.setItemAnimator(null);
        headerFooterAdapter = new HeaderFooterAdapter(feedAdapter);
        feedRecyclerView.setAdapter(headerFooterAdapter);
        headerFooterAdapter.addFooter(footerView);
        headerFooterAdapter.addHeader(headerView);
        setListeners();

        viewInflated = true;
    }

    /**
     * Receives feed change notices from the feed listener manager. When thisFeedElement is false,
     * pending feeds are applied at once if canUpdateNow allows it; otherwise the new-feed button
     * is shown. When it is true, the adapter is rebound to the shared list, and a change from
     * cache also scrolls to the top. It returns early until the stub is inflated, because the
     * adapter and button do not exist yet.
     */
    @Override
    public void onFeedStateChanged(boolean thisFeedElement, boolean updatedFromCache) {
        if (!viewInflated) return;
        if (!thisFeedElement) {
            if (canUpdateNow) {
                Logger.debug(TAG, "ontoplist, update now");
                refreshFeedList(false);
            } else {
                Logger.debug(TAG, "show button update");
                activity.runOnUiThread(() -> showNewFeedButton());
            }
        } else {
            activity.runOnUiThread(() -> {
                Logger.debug(TAG, "notify nowwwwwwwwwwwwww");
                feedAdapter.setData(feedManager.getFeedList());
                feedAdapter.notifyDataSetChanged();
                if (updatedFromCache) {
                    smoothScrollToTop();
                }
            });
        }
    }

    /**
     * Replaces the shared list with the pending feeds, rebinds the adapter, hides the new-feed
     * button and clears the feed cache, all on the UI thread.
     */
    private void refreshFeedList(boolean needAnimation) {
        activity.runOnUiThread(() -> {
            feedManager.setFeedList(feedManager.getPendingFeeds());
            feedAdapter.setData(feedManager.getFeedList());
            feedAdapter.notifyDataSetChanged();
            hideNewFeedButton(needAnimation);
            feedManager.clearFeedCache();
        });
    }


    /**
     * Logs a SHARE action for the feed. Feeds already shared (isShare 1) and offline state only
     * show a toast. On a 200 response the list entry with the same URL is reused and moved, or a
     * new model takes the content with likes cleared. It is marked shared, authored by the current
     * user with empty status and current timestamps, and placed first in the list and in posted
     * feeds. Any other code, missing code or parse error shows a generic error toast.
     */
    private void shareNow(FeedModelOnMedia feed) {
        if (feed.getIsShare() == 1) {
            activity.showToast(R.string.onmedia_already_shared);
            return;
        }
        if (!NetworkHelper.isConnectInternet(activity)) {
            activity.showToast(R.string.no_connectivity_check_again);
            return;
        }
        final String originUrl = feed.getFeedContent().getUrl();
        onMediaService.logAppV6(originUrl, "",
                feed.getFeedContent(), FeedModelOnMedia.ActionLogApp.SHARE,
                "", feed.getBase64RowId(), "", null,
                onResponse -> {
                    Logger.debug(TAG, "handleShareNow: onresponse: " + onResponse);
                    try {
                        JSONObject json = new JSONObject(onResponse);
                        if (json.has("code")) {
                            int code = json.getInt("code");
                            if (code == 200) {
                                activity.showToast(R.string.onmedia_share_success);
                                FeedModelOnMedia temp = new FeedModelOnMedia();
                                FeedModelOnMedia existModel = feedManager.findFeedByUrl(originUrl);
                                if (existModel != null) {
                                    feedManager.getFeedList().remove(existModel);
                                    temp = existModel;
                                } else {
                                    temp.setFeedContent(feed.getFeedContent());
                                    temp.setIsLike(0);
                                }
                                temp.setIsShare(1);
                                // Adds one share to the content count: 4 shares become 5.
                                long number = temp.getFeedContent().getCountShare();
                                temp.getFeedContent().setCountShare(number + 1);
                                temp.setUserStatus("");
                                temp.setUserInfo(new UserInfo(currentUser.getMsisdn(), currentUser.getName()));
                                temp.setTimeStamp(System.currentTimeMillis());
                                temp.setTimeServer(System.currentTimeMillis());
                                temp.setActionType(FeedModelOnMedia.ActionLogApp.SHARE);
                                // The empty row id means editFeed and deleteFeed show an error
                                // toast for this copy instead of calling the service.
                                temp.setBase64RowId("");

                                // add lại vào đầu danh sách
                                feedManager.getFeedList().add(0, temp);
                                feedAdapter.setData(feedManager.getFeedList());
                                feedAdapter.notifyDataSetChanged();

                                feedManager.getPostedFeeds().add(temp);

                            } else {
                                activity.showToast(R.string.e601_error_but_undefined);
                            }
                        } else {
                            activity.showToast(R.string.e601_error_but_undefined);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                        activity.showToast(R.string.e601_error_but_undefined);
                    }
                },
                error -> activity.showToast(R.string.e601_error_but_undefined));
    }

    /**
     * Calls the unfollow-and-delete service with the author's msisdn and the feed's row id. Only a
     * present code equal to 200 shows success and removes the feed from the list and returns.
     * Every other response reaches the thrown exception, so a bad code and a parse failure share
     * one error toast.
     */
    private void unfollowFeed(final FeedModelOnMedia feed) {
        if (!NetworkHelper.isConnectInternet(activity)) {
            activity.showToast(R.string.no_connectivity_check_again);
            return;
        }
        onMediaService.unfollowOfficialAndDelete(feed.getUserInfo().getMsisdn(),
                feed.getBase64RowId(), onResponse -> {
                    try {
                        JSONObject objResult = new JSONObject(onResponse);
                        if (objResult.has("code")) {
                            int code = JsonHelper.getInt(objResult, "code", 0);
                            if (code == 200) {
                                activity.showToast(R.string.onmedia_unfollow_success);
                                feedManager.getFeedList().remove(feed);
                                feedAdapter.setData(feedManager.getFeedList());
                                feedAdapter.notifyDataSetChanged();
                                return;
                            }
                        }

                        throw new Exception();
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                        activity.showToast(R.string.e601_error_but_undefined);
                    }
                }, error -> activity.showToast(R.string.e601_error_but_undefined));
    }

    /**
     * Opens the status editor with empty text and edit mode off, for writing a new status about
     * this feed's content and row id.
     */
    private void openWriteStatus(final FeedModelOnMedia feed) {
        feedHelper.openStatusEditor(activity, feed.getFeedContent(), "",
                feed.getBase64RowId(), false, FeedModelOnMedia.ActionFrom.onmedia);
    }

    /**
     * Shows the metadata failure dialog with the given description; its OK action does nothing
     * beyond closing.
     */
    private void showMetadataError(String description) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, true);
        confirmDialog.setTitle(null);
        confirmDialog.setMessage(resources.getString(R.string.onmedia_get_metadata_fail));
        confirmDialog.setNegativeText(resources.getString(R.string.cancel));
        confirmDialog.setPositiveText(resources.getString(R.string.ok));
        confirmDialog.setDescription(description);
        confirmDialog.setOnPositiveClick(v -> {
        });
        confirmDialog.show();
    }

    /**
     * Builds a one-item popup menu with action 226; onItemViewClicked handles that code by copying
     * the feed's status text.
     */
    private void copyFeedText(FeedModelOnMedia feed) {
        ArrayList<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(resources.getString(R.string.onmedia_copy_text),
                -1, feed, 226));
        if (!menuItems.isEmpty()) {
            DialogHelper.getInstance().showPopupMenu(activity, null, menuItems, this);
        }
    }

    /**
     * Sends a violation report when online. Only a present code equal to 200 shows a success
     * toast; any other response or a parse error falls to the generic error toast.
     */
    private void reportViolationFeed(FeedModelOnMedia feed) {
        if (!NetworkHelper.isConnectInternet(activity)) {
            activity.showToast(R.string.no_connectivity_check_again);
            return;
        }
        onMediaService.reportViolation(feed, onResponse -> {
                    try {
                        JSONObject objResult = new JSONObject(onResponse);
                        if (objResult.has("code")) {
                            int code = JsonHelper.getInt(objResult, "code", 0);
                            if (code == 200) {
                                activity.showToast(R.string.onmedia_action_success);
                                return;
                            }
                        }

                        throw new Exception();
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                        activity.showToast(R.string.e601_error_but_undefined);
                    }
                },
                error -> activity.showToast(R.string.e601_error_but_undefined));
    }

    /**
     * Opens the copy-text menu for a non-null feed.
     */
    @Override
    public void onFeedExpanded(FeedModelOnMedia feed) {
        if (feed != null) copyFeedText(feed);
    }

    /**
     * Opens the comments screen for the feed and logs a comment click.
     */
    @Override
    public void onFeedCollapsed(FeedModelOnMedia feed) {
        openComments(feed);
        activity.trackEvent(gaCategory, gaAction,
                R.string.ga_onmedia_label_click_comment);
    }

    /**
     * Toggles the like state of the feed. It sends UNLIKE when the feed is liked and LIKE
     * otherwise, and updates the local state and count before the request, whatever its result.
     */
    @Override
    public void onFeedShared(FeedModelOnMedia currentMedia) {
        if (!NetworkHelper.isConnectInternet(activity)) {
            activity.showToast(R.string.no_connectivity_check_again);
            return;
        }
        // isLike 1 counts as liked, and any other value counts as not liked.
        boolean isCurrentlyLiking = currentMedia.getIsLike() == 1 ? true : false;
        final FeedModelOnMedia.ActionLogApp actionMocha = isCurrentlyLiking
                ? FeedModelOnMedia.ActionLogApp.UNLIKE : FeedModelOnMedia.ActionLogApp.LIKE;
        updateLikeState(currentMedia, !isCurrentlyLiking);
        feedManager.sendLikeAction(currentMedia.getFeedContent().getUrl(),
                currentMedia.getBase64RowId(), actionMocha, currentMedia.getFeedContent());
        activity.trackEvent(gaCategory, gaAction,
                R.string.ga_onmedia_label_click_like);
    }

    /**
     * Opens the option menu for the feed, which reports choices back through onItemViewClicked,
     * and logs the click.
     */
    @Override
    public void onFeedHidden(FeedModelOnMedia currentMedia) {
        feedHelper.showFeedOptions(currentMedia, this);
        activity.trackEvent(gaCategory, gaAction,
                R.string.ga_onmedia_label_click_option_feed);
    }

    /**
     * currentLikeState is the new state. True sets isLike 1 and adds a like, false sets 0 and
     * removes one, so 10 likes become 11 on like and 10 again on unlike. The whole list is rebound
     * rather than one row.
     */
    private void updateLikeState(FeedModelOnMedia data, boolean currentLikeState) {
        if (currentLikeState) {
            data.setIsLike(1);
            long likeCount = data.getFeedContent().getCountLike();
            data.getFeedContent().setCountLike(likeCount + 1);
        } else {
            data.setIsLike(0);
            long likeCount = data.getFeedContent().getCountLike();
            data.getFeedContent().setCountLike(likeCount - 1);
        }
        feedAdapter.setData(feedManager.getFeedList());
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Opens OnMediaActivity for the feed URL with mode 9, passing whether the business object
     * allows commenting on this feed.
     */
    public void openComments(FeedModelOnMedia feedModelOnMedia) {
        boolean canComment = feedManager.canComment(feedModelOnMedia);
        NavigationHelper.openOnMediaActivity(activity, feedModelOnMedia.getFeedContent().getUrl(), 9, 0, canComment);
    }

    /**
     * Load-data callback registered in onResume and removed in onPause. It reloads the first page
     * only while the tab is visible.
     */
    @Override
    public void onComplete2() {
        activity.runOnUiThread(() -> {
            Logger.debug(TAG, "load ondataready");
            if (visible) {
                loadFirstPage();
                refreshContent();
            }
        });
    }

    /**
     * A user with isAddFriend set gets a chat through a stranger thread built from that user's
     * msisdn, name and avatar. Any other user is sent a follow request, and its result is only
     * logged.
     */
    @Override
    public void onUserClicked(UserInfo userInfo) {
        if (userInfo.isAddFriend()) {
            ThreadMessage mGroupThread = app.getMusicBusiness().getStrangerThread(userInfo.getMsisdn(), userInfo.getName(), userInfo.getAvatar(), "mocha_stranger", true);
            NavigationHelper.openChat(activity, mGroupThread);
        } else {
            BlockListManager.getInstance(app).requestFollow(userInfo.getMsisdn(), userInfo.getName(), 0, 0, null, new BlockListManager.FriendRequestCallback() {
                @Override
                public void onFriendRequestError(int errorCode) {
                    Logger.warn(TAG, "add friend error: " + errorCode);
                }

                @Override
                public void onFriendRequestSuccess(int code, String rowId) {
                    Logger.debug(TAG, "add friend status: " + code + " rowId: " + rowId);
                }
            });
        }
    }

    @Override
    public void OnClickUser(String msisdn, String name) {
        // Opens the profile on alternate calls; onResume re-arms it
        if (userClickPending) {
            userClickPending = false;
            Logger.debug(TAG, "msisdn: " + msisdn);
            // Only msisdn and name come from the click; the user type and state are fixed values.
            UserInfo userInfo = new UserInfo();
            userInfo.setMsisdn(msisdn);
            userInfo.setName(name);
            userInfo.setUser_type(0);
            userInfo.setStateMocha(1);
            feedHelper.openProfile(userInfo);
        } else {
            userClickPending = true;
        }
    }

    private void refreshContent() {
    }

    /**
     * Player state changes recompute whether the music bar should show.
     */
    @Override
    public void onChangeStatePlaying(MediaModel currentSong) {
        Logger.debug(TAG, "onChangeStatePlaying");
        refreshMusicBar();
    }

    @Override
    public void onFeedCommentAdded(FeedModelOnMedia feedModelOnMedia, String content) {
        feedHelper.addComment(feedModelOnMedia, content);
    }

    /**
     * Hands reporting to the feed helper with this tab's tracking ids, the host listener and this
     * fragment.
     */
    @Override
    public void onFeedReported(FeedModelOnMedia feedModelOnMedia) {
        feedHelper.reportFeed(feedModelOnMedia, gaCategory, gaAction, feedInterface, feedCallback);
    }

    /**
     * Adds a feed posted elsewhere to the top of the shared list, to the posted feeds and to the
     * top of the local feeds, unless the list already contains it. It returns if onAttach or
     * initViewStub has not yet created the manager or adapter.
     */
    @Override
    public void onFeedSelected(FeedModelOnMedia feedModelOnMedia) {
        if (feedManager == null || feedAdapter == null) {
            return;
        }
        if (!feedManager.getFeedList().contains(feedModelOnMedia)) {
            Logger.debug(TAG, "onpostfeed");
            feedManager.getFeedList().add(0, feedModelOnMedia);
            feedManager.getPostedFeeds().add(feedModelOnMedia);
            feedManager.getLocalFeeds().add(0, feedModelOnMedia);
            feedAdapter.setData(feedManager.getFeedList());
            feedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the profile of a non-null user; the avatar click is logged even when the user is null.
     */
    @Override
    public void onUserFollowed(UserInfo userInfo) {
        if (userInfo != null) {
            feedHelper.openProfile(userInfo);
        }
        activity.trackEvent(gaCategory, gaAction,
                R.string.ga_onmedia_label_click_avatar);
    }

    @Override
    public void onFeedTagged(FeedModelOnMedia feedModelOnMedia, String tag) {
        NavigationHelper.openHashtag(activity, tag);
    }

    @Override
    public void onFeedImageClicked(FeedModelOnMedia feedModelOnMedia, int position) {
        feedHelper.openFeedImage(feedModelOnMedia, position, 0);
    }

    @Override
    public void onDeepLinkClick(FeedModelOnMedia feedModelOnMedia, String deepLink) {
        Logger.debug(TAG, "onDeepLinkClick: " + deepLink);
        feedHelper.openDeepLink(feedModelOnMedia, deepLink);
    }

    /**
     * Opens the share options for the feed through the helper and logs a share click; nothing is
     * removed from the list.
     */
    @Override
    public void onFeedDeleted(FeedModelOnMedia feedModelOnMedia) {
        feedHelper.shareFeed(feedModelOnMedia, this);
        activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_share);
    }

    /**
     * Refreshes the content on the UI thread whenever the total changes.
     */
    @Override
    public void onTotalChanged(int i) {
        Logger.debug(TAG, "total: " + i);
        activity.runOnUiThread(() -> refreshContent());
    }

    /**
     * Logs a social_click analytics event only when the host is not HomeActivity.
     */
    @Override
    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!(activity instanceof HomeActivity)) {
            Analytics.trackEvent(app, "social_click", null);
        }
    }

    /**
     * Resolves dependencies from the host: the activity cast, resources, application, service,
     * business object, current account, preferences and a Handler for the calling thread. The host
     * must also implement FeedContentListener, or a ClassCastException with a message is thrown. A
     * ModuleActivity host sets needsLoad, so onCreateView loads the feed straight away.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.activity = (BaseSlidingFragmentActivity) getActivity();
        if (this.activity == null) {
            return;
        }
        if (this.activity instanceof ModuleActivity) {
            this.needsLoad = true;
        }
        this.resources = this.activity.getResources();
        app = (ApplicationController) this.activity.getApplication();
        onMediaService = new WSOnMedia(app);
        feedManager = app.getMochaBusiness();
        currentUser = app.getAccountBusiness().getAccountInfo();
        preferences = this.activity.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        handler = new Handler();
        try {
            // Casts the Context parameter, which shadows the activity field.
            feedInterface = (FeedContentListener) activity;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString() + " must implement ConnectionFeedInterface");
        }
    }

    /**
     * On a change to portrait or landscape, rebinds every row if the wrapped adapter holds any
     * items.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        Logger.info(TAG, "onConfigurationChanged ");
        super.onConfigurationChanged(config);
        int orientation = config.orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_LANDSCAPE:
                if (headerFooterAdapter != null && headerFooterAdapter.getItemCount() > 0) {
                    headerFooterAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Relies on onAttach having set activity and preferences, which the feed helper and the daily
     * flag read here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.gaCategory = R.string.ga_category_onmedia;
        this.gaAction = R.string.ga_onmedia_action_tab_hot;
        feedCallback = this;
        feedHelper = new FeedActionHelper(activity);
        firstShowHoroscope = !TimeHelper.isSameDay(preferences.getLong("PREF_ONMEDIA_LAST_TIME_SHOW_HOROSCOPE", 0L));
    }

    /**
     * Inflates the outer layout, binds the toolbar and registers the fragment with the navigation
     * listener registry, the XMPP connection, the feed listener manager and the music player.
     * onDestroyView removes the registry, connection and player registrations. The feed stub is
     * inflated here only when needsLoad is set; otherwise setUserVisibleHint does it later for a
     * HomeActivity host.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle save) {
        final long startTime = System.currentTimeMillis();
        clickToPasteLink = preferences.getLong("CLICK_TO_PASTE_LINK", -2);
        Logger.debug(TAG, "checkShowGuide: " + clickToPasteLink);
        rootView = inflater.inflate(R.layout.fragment_onmedia_hot, container, false);
        this.container = container;
        bindViews(inflater, container);

        this.musicController = app.getNavigation().getListenerRegistry();
        this.musicController.register(this);
        XmppConnection.register(this);
        KeyboardHelper.setup(rootView, activity);
        ListenerManager.getInstance().addFeedListener(this);
        MusicPlayer.registerListener(this);
        if (this.needsLoad) {
            Logger.debug(TAG, "load on create");
            initViewStub();
            loadInitialData();
        }
        if (app.getAccountBusiness().isFriendIconHidden()) {
            friendImage.setVisibility(View.GONE);
        }
        Logger.info(TAG, "[perform] onCreateView: " + (System.currentTimeMillis() - startTime));
        return rootView;
    }

    /**
     * Converts the feed's channel and opens it; a conversion that yields null opens nothing.
     */
    @Override
    public void onFeedLiked(FeedModelOnMedia feedModelOnMedia) {
        Channel channel = Channel.convertFromChannelOnMedia(feedModelOnMedia.getFeedContent().getChannel());
        if (channel == null) return;
        app.getNavigation().getChannelNavigator().openChannel(activity, channel);
    }

    @Override
    public void onChannelClicked(Channel channel) {

    }

    /**
     * Caches the clicked channel and pushes its current follow flag to the channel service by id;
     * a null channel is ignored.
     */
    @Override
    public void onFeedChannelClicked(FeedModelOnMedia feedModelOnMedia, Channel channel) {
        if (channel != null) {
            ApplicationController.getInstance().getServerConfigs().cacheChannel(channel);
            ApplicationController.getInstance().getNavigation().getChannelService().updateFollowState(channel.getId(), channel.isFollow());
        }
    }

    @Override
    public void onFeedMenuClicked(View anchor, FeedModelOnMedia feedModelOnMedia) {
        feedHelper.showFeedMenu(anchor, feedModelOnMedia, gaCategory, gaAction);
    }

    /**
     * Removes the registrations made in onCreateView; the feed and EventBus registrations are
     * removed in onStop.
     */
    @Override
    public void onDestroyView() {
        XmppConnection.unregister(this);
        MusicPlayer.unregisterListener(this);
        if (musicController != null) {
            musicController.unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Nulling the handler makes a later loadFeedFromCache return without scheduling work.
     */
    @Override
    public void onDetach() {
        handler = null;
        super.onDetach();
    }

    /**
     * Checks for null because the recycler view exists only after initViewStub.
     */
    public void scrollToTop() {
        if (feedRecyclerView != null) {
            feedRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * EventBus delivers this on the main thread between onStart's register and onStop's
     * unregister; only an event carrying true scrolls the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScrollToTopEvent event) {
        if (event.scrollToTop) {
            scrollToTop();
        }
    }

    /**
     * Dispatches item and menu actions by code. Codes 100, 206 and 205 open confirmation dialogs
     * carrying 209, 208 and 207, the cases that run deleteFeed, reportViolationFeed and
     * unfollowFeed. Other cases require item to be a FeedModelOnMedia; only 644 and 635 check with
     * instanceof. An unknown code does nothing.
     */
    @Override
    public void onItemViewClicked(View view, Object item, int actionType) {
        switch (actionType) {
            case 644:
                if (item instanceof FeedModelOnMedia)
                    ActionHelper.openFeedOwner(activity, (FeedModelOnMedia) item);
                break;
            case 215:
                FeedModelOnMedia feedModel = (FeedModelOnMedia) item;
                // The video opens only when the feed content has a URL, but the click is logged
                // either way.
                if (!TextUtils.isEmpty(feedModel.getFeedContent().getUrl())) {
                    NavigationHelper.openVideoUrl(activity, feedModel.getFeedContent().getUrl(), false);
                }
                activity.trackEvent(gaCategory, gaAction,
                        R.string.ga_onmedia_label_click_list_share);
                break;
            case 100:
                confirmDeleteFeed((FeedModelOnMedia) item);
                activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_opt_delete);
                break;
            case 101:
                editFeed((FeedModelOnMedia) item);
                activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_opt_edit);
                break;
            case 102:
                FeedModelOnMedia feed = (FeedModelOnMedia) item;
                TextHelper.copyText(activity, feed.getFeedContent().getLink());
                activity.showToast(R.string.copy_to_clipboard);
                activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_opt_copy);
                break;
            case 205:
                confirmUnfollow((FeedModelOnMedia) item);
                break;
            case 209:
                deleteFeed((FeedModelOnMedia) item);
                break;
            case 207:
                unfollowFeed((FeedModelOnMedia) item);
                break;
            case 193:
                openWriteStatus((FeedModelOnMedia) item);
                activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_write_status);
                break;
            case 206:
                confirmReportFeed((FeedModelOnMedia) item);
                activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_opt_report);
                break;
            case 226:
                FeedModelOnMedia currentFeed = (FeedModelOnMedia) item;
                String textToCopy;
                // Social posts copy the content's own status and tags; other item types copy the
                // status and tags stored on the feed itself.
                if ("social".equals(currentFeed.getFeedContent().getItemType())) {
                    textToCopy = ContentBusiness.buildStatusText(currentFeed.getFeedContent().getContentStatus(), currentFeed.getFeedContent().getContentListTag());
                } else {
                    textToCopy = ContentBusiness.buildStatusText(currentFeed.getUserStatus(), currentFeed.getListTag());
                }
                TextHelper.copyText(activity, textToCopy);
                activity.showToast(R.string.copy_to_clipboard);
                activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_opt_copy_text);
                break;
            case 192:
                shareNow((FeedModelOnMedia) item);
                activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_share_now);
                break;
            case 208:
                reportViolationFeed((FeedModelOnMedia) item);
                break;
            case 135:
                feedHelper.openFeedDetail((FeedModelOnMedia) item, feedInterface);
                break;
            case 214:
                FeedModelOnMedia feedModelOnMedia = (FeedModelOnMedia) item;
                // The feed is marked as now playing before the screen opens with mode 8.
                feedManager.markNowPlaying(feedModelOnMedia);
                NavigationHelper.openOnMediaActivity(activity,
                        feedModelOnMedia.getFeedContent().getUrl(), 8,
                        -1, false);
                activity.trackEvent(gaCategory, gaAction,
                        R.string.ga_onmedia_label_click_button_now_playing);
                break;
            case 635:
                if (item instanceof FeedModelOnMedia)
                    ActionHelper.openFeedLikes(activity, (FeedModelOnMedia) item);
                break;
            case 153:
                LikeUsersTextHelper.showLikeUsers((FeedModelOnMedia) item, activity);
                break;
        }
    }

    /**
     * While the tab is visible, asks the subscription manager to connect feeds; onDestroy2
     * disconnects them only if the manager reports a connection.
     */
    @Override
    public void onPause2() {
        if (this.visible) {
            SubscriptionManager.getInstance(app).connectFeeds();
        }
    }

    @Override
    public void onDestroy2() {
        if (SubscriptionManager.getInstance(app).isConnected()) {
            SubscriptionManager.getInstance(app).disconnectFeeds();
        }
    }

    /**
     * Removing the load-data listener stops onComplete2 from loading while paused, and visible is
     * cleared until the next visibility hint.
     */
    @Override
    public void onPause() {
        ListenerManager.getInstance().removeLoadDataListener(this);
        KeyboardHelper.release(activity);
        SubscriptionManager.getInstance(app).releaseWakeLock();
        this.visible = false;
        super.onPause();
    }

    /**
     * Re-arms the user-click toggle, registers for load-data callbacks and shows a pending
     * metadata error once. The adapter is rebound only when it already has items and the shared
     * list is not empty, which picks up changes made while paused.
     */
    @Override
    public void onResume() {
        userClickPending = true;
        ListenerManager.getInstance().addLoadDataListener(this);
        if (showPendingError && !TextUtils.isEmpty(pendingErrorMessage)) {
            showMetadataError(pendingErrorMessage);
            showPendingError = false;
        }
        activity.runOnUiThread((Runnable) () -> {
            if (feedAdapter != null && feedAdapter.getItemCount() != 0
                    && !feedManager.getFeedList().isEmpty()) {
                feedAdapter.setData(feedManager.getFeedList());
                feedAdapter.notifyDataSetChanged();
                Logger.debug(TAG, "notify when resume");
            }
        });
        super.onResume();
    }

    @Override
    public void onPlayStateChanged(int state) {
    }

    @Override
    public void onVolumeChanged(int currentVolume) {

    }

    @Override
    public void onCloseMusic() {
        Logger.debug(TAG, "onCloseMusic");
        refreshMusicBar();
    }

    @Override
    public void onMediaStarted(MediaModel media) {

    }

    @Override
    public void onMusicPaused() {

    }

    @Override
    public void onMediaPrepared(MediaModel media) {

    }

    @Override
    public void onMediaCompleted(MediaModel media) {

    }

    @Override
    public void onMediaError(String error) {
    }

    @Override
    public void onMusicStopped() {

    }

    @Override
    public void onMediaProgress(int percent, int total) {
    }

    @Override
    public void onChannelUpdated(Channel channel) {

    }

    @Override
    public void onMusicBuffering(int percent) {

    }


    @Override
    protected String getTrackingName() {
        return "OnMedia";
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Removes any earlier feed listener registration, such as the one from onCreateView, before
     * adding it again. The isRegistered check matters because EventBus throws when the same
     * subscriber registers twice.
     */
    @Override
    public void onStart() {
        super.onStart();
        ListenerManager.getInstance().removeFeedListener(this);
        ListenerManager.getInstance().addFeedListener(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop2() {
    }

    /**
     * The feed listener is removed here, and onStart adds it back.
     */
    @Override
    public void onStop() {
        // With visible cleared, onComplete2 and onPause2 skip their work until a visibility hint
        // sets it again.
        visible = false;
        ListenerManager.getInstance().removeFeedListener(this);
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Copies the follow flag and follower count into each feed in the adapter whose channel id
     * equals the changed channel's id. Items that are not feeds, and feeds without content,
     * channel or channel id, are skipped. The adapter is notified once, and only if at least one
     * item matched.
     */
    @Override
    public void onChannelFollowChanged(Channel channel) {
        if (channel == null || feedAdapter == null) return;

        int itemCount = feedAdapter.getItemCount();
        boolean isChanged = false;

        for (int i = 0; i < itemCount; i++) {
            if (!(feedAdapter.getItem(i) instanceof FeedModelOnMedia)) continue;

            FeedContent feedContent =
                    ((FeedModelOnMedia)feedAdapter.getItem(i)).getFeedContent();
            if (feedContent == null ||
                    feedContent.getChannel() == null ||
                    TextUtils.isEmpty(feedContent.getChannel().getId()) ||
                    !feedContent.getChannel().getId().equals(channel.getId())) continue;

            feedContent.getChannel().setFollow(channel.isFollow());
            feedContent.getChannel().setNumFollow(channel.getNumFollow());
            isChanged = true;
        }

        if (isChanged) {
            feedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Records visibility and loads when the tab becomes visible. Before the view exists it only
     * sets needsLoad (when the host is HomeActivity or not yet attached), so onCreateView does the
     * work. Afterwards it logs a tab view, inflates the stub for a HomeActivity host and calls
     * loadInitialData, which returns if the stub is still not inflated. Each time the tab becomes
     * visible again with data ready, the first page is reloaded.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug(TAG, "setUserVisibleHint: " + isVisibleToUser);
        visible = isVisibleToUser;
        if (isVisibleToUser) {
            if (getView() == null) {
                if (activity == null || activity instanceof HomeActivity)
                    needsLoad = true;
                return;
            }
            if (activity == null) return;
            activity.trackEvent(gaCategory, gaAction, R.string.ga_label_on_media_tab_view);
            if (activity != null && activity instanceof HomeActivity) {
                initViewStub();
            }
            loadInitialData();
        }
    }

    /**
     * EventBus event for scrolling the list to the top; onMessageEvent scrolls only when it was
     * built with true.
     */
    public static class ScrollToTopEvent {
        boolean scrollToTop;

        public ScrollToTopEvent(boolean scrollToTop) {
            this.scrollToTop = scrollToTop;
        }
    }
}
