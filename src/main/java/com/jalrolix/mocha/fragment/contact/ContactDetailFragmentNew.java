/*
 * Shows a profile screen for one phone number, either a saved contact or a stranger record. The
 * header carries the avatar, name, gender, age, status, album tiles and action buttons, and a
 * paged list of that user's feed posts sits below it. onAttach takes business objects from the
 * application, and onCreateView reads the arguments, binds the header and starts separate server
 * calls for follow status, the first timeline page and the remote profile. Likes, shares and
 * counter updates edit entries of feedList, a list the adapter shares, and then redraw the whole
 * adapter.
 */
package com.jalrolix.mocha.fragment.contact;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.framework.base.app.common.ActionHelper;
import core.framework.base.app.common.ScreenUtil;
import core.framework.base.app.common.registry.ListenerRegistry;
import app.chat.DataLoadListener;
import app.chat.FeedContentListener;
import app.chat.FeedItemClickListener;
import app.chat.FeedListener;
import app.chat.LifecycleListener;
import app.chat.ViewItemListener;
import c.f.b.log.Logger;
import core.framework.base.xmpp.connection.XmppConnection;

import com.jalrolix.mocha.activity.ContactDetailActivity;
import com.jalrolix.mocha.adapter.onmedia.FeedAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.business.AvatarManager;
import com.jalrolix.mocha.business.ContactBusiness2;
import com.jalrolix.mocha.business.ContentBusiness;
import com.jalrolix.mocha.business.ImageBusiness;
import com.jalrolix.mocha.database.model.AlbumItem;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.FeedActionHelper;
import com.jalrolix.mocha.helper.LikeUsersTextHelper;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.ProfileAlbumHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.helper.guestbook.BlockListManager;
import com.jalrolix.mocha.helper.guestbook.InviteHelper;
import com.jalrolix.mocha.model.tab_video.Channel;
import core.framework.util.DimensionUtil;
import util.DensityUtil;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.autoplay.AspectRelativeLayout;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelFollowListener;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreAdapter;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Also serves as the listener for feed rows, data loads, lifecycle callbacks, tag clicks and
 * channel follow changes. It registers itself with the navigation listener registry and
 * ListenerManager in onCreateView and onResume, and unregisters in onDestroyView and onPause.
 * Several of the interface methods are left empty.
 */
public class ContactDetailFragmentNew extends Fragment implements ViewItemListener, DataLoadListener, LifecycleListener, FeedItemClickListener, FeedListener, TagMocha.OnClickTag, ChannelFollowListener {

    /**
     * Resource ids of the tracking category and action strings, not the strings themselves. They
     * are set in onCreate and passed with every trackingEvent call made from feed actions, and to
     * the feed menu and report helpers.
     */
    private int gaCategory, gaAction;
    private ApplicationController appController;
    private ContactBusiness2 contactBusiness;
    private ContentBusiness contentBusiness;
    private ImageBusiness imageBusiness;
    private AccountBusiness accountBusiness;
    private AvatarManager avatarManager;
    private WSOnMedia wsOnMedia;
    private ContactDetailActivity activity;
    private Resources resources;
    private ContactActionListener contactActionListener;
    private FeedContentListener feedContentListener;
    private Handler handler;
    private ListenerRegistry listenerRegistry;
    /**
     * Image list from the remote profile fetched by loadContactFromNumber. It stays null until
     * that call succeeds, and later successes clear and refill the same list, so the album tile
     * listeners always read the latest images.
     */
    private ArrayList<AlbumItem> albumList;
    private String displayName;
    /**
     * Built by bindContactInfo from the last avatar change, the number and the small avatar size.
     * It stays empty when nothing was bound, and is handed to the profile avatar dialog.
     */
    private String avatarUrl = "";
    /**
     * The same list object the adapter was built with. onTimelineLoaded replaces it on a
     * first-page load, which is why it then calls feedAdapter.setData to keep the fragment and the
     * adapter on one list.
     */
    private ArrayList<FeedModelOnMedia> feedList = new ArrayList<>();
    /**
     * True while a timeline request is in flight. It is set before the request and cleared in both
     * the response and the error callback, so the scroll listener and loadMore never start a
     * second page at the same time.
     */
    private boolean loading = false;
    private final String TAG = ContactDetailFragmentNew.class.getSimpleName();
    /**
     * Set by bindContactInfo to record which branch bound the header. loadContactFromNumber reads
     * it to decide whether the fetched image list is stored on the stranger or on the contact.
     */
    private boolean isStranger = false;
    /**
     * When there is no more feed for this contact, we should stop sending loading request
     */
    private boolean noMoreFeed = false;
    /**
     * Gate for OnClickUser. A tag click runs only while this is true, and a handled click clears
     * it, so the next click only re-arms it; onResume sets it back to true.
     */
    private boolean tagClickArmed = false;

    //Xét trạng thái Follow/Follow request.
    private int followStatus = -2;
    /**
     * Holds the follow status the same way: -2 until fetchFollowStatus succeeds. The server's
     * values replace both in fetchFollowStatus and sendFollowRequest, and sendFollowRequest sends
     * the current pair back with each request.
     */
    private String followRequestId = null;

    /**
     * Written by the scroll listener on each downward scroll and read only there to decide whether
     * the end of the list is visible.
     */
    int firstVisiblePosition, visibleItemCount, totalItemCount;

    /**
     * The number the screen is about. It is the contact's jid when a contact is found by id, and
     * otherwise the raw "number" argument. The timeline, follow calls, the call button's thread
     * and the album previews all use it.
     */
    private String userMsisdn;
    private String numberId;
    /**
     * Raw "number" argument. It also serves as the display name, and as the number passed by the
     * options menu, when no contact was found.
     */
    private String numberArg;
    /**
     * Birthday text and age from the last bindContactInfo run; clicking the age view switches
     * between them.
     */
    private String ageText2;
    private int ageValue;

    private AspectRelativeLayout pic3;
    private AspectRelativeLayout pic1;
    private AspectRelativeLayout pic2;
    private NestedScrollView scrollView;
    private RelativeLayout header;
    private View profileAlbum;
    private ImageView back;
    private ImageView more;
    private ImageView backCustom;
    private ImageView moreCustom;
    private Contact contact;
    private StrangerInfo stranger;
    private RecyclerView idRecyclerView;
    private FeedAdapter feedAdapter;
    private FeedActionHelper feedActionHelper;
    private View footerView;
    private ViewItemListener viewItemListener;
    private View header1;
    private LinearLayout loadMoreLayout;
    private ImageView imgAvatar;
    private TextView avatarTv;
    private ImageView toolbarImgAvatar;
    private TextView toolbarAvatarTv;
    private EllipsisTextView tvStatus;
    private TextView tvName;
    private ImageView imgSex;
    private TextView tvAge;
    private RoundTextView btnFriend;
    private View btnMessage;
    private View btnListen;
    private View btnCall;

    /**
     * Puts the value under "number_id", which readArguments tries first as a contact id before
     * falling back to "number".
     */
    public static ContactDetailFragmentNew newInstanceWithId(String phone) {
        Bundle args = new Bundle();
        ContactDetailFragmentNew fragment = new ContactDetailFragmentNew();
        args.putString("number_id", phone);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Puts the value under "number", which readArguments looks up as a phone number, first among
     * contacts and then among strangers.
     */
    public static ContactDetailFragmentNew newInstanceWithNumber(String id) {
        Bundle args = new Bundle();
        ContactDetailFragmentNew fragment = new ContactDetailFragmentNew();
        args.putString("number", id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs before onCreate, so the activity field is set when onCreate builds FeedActionHelper.
     * The host must be a ContactDetailActivity, or the plain cast throws. It must also implement
     * both listener interfaces; each failed listener cast is logged and rethrown with its own
     * message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (ContactDetailActivity) activity;
        appController = (ApplicationController) activity.getApplicationContext();
        accountBusiness = appController.getAccountBusiness();
        avatarManager = appController.getAvatarManager();
        contactBusiness = appController.getContactBusiness();
        contentBusiness = appController.getMochaBusiness();
        accountBusiness.getJidNumber();
        imageBusiness = appController.getUpdateBusiness();
        // Initialises ImageLoader with the application context before any avatar or album image is
        // bound in onCreateView.
        ImageLoader.init(appController.getApplicationContext());
        appController.getMediaBusiness();
        wsOnMedia = new WSOnMedia(appController);
        resources = this.activity.getResources();

        /*
         * check listener
         */
        try {
            contactActionListener = (ContactActionListener) activity;
        } catch (ClassCastException e) {
            Logger.exception(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        try {
            feedContentListener = (FeedContentListener) activity;
        } catch (ClassCastException e) {
            Logger.exception(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString()
                    + " must implement ConnectionFeedInterface");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dismisses every open dialog on a configuration change. It then redraws the feed for
     * landscape or portrait when the adapter holds rows; any other orientation value only
     * dismisses the dialogs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DialogHelper.getInstance().dismissAllDialogs();
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (feedAdapter != null && feedAdapter.getItemCount() > 0) {
                    feedAdapter.notifyDataSetChanged();
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (feedAdapter != null && feedAdapter.getItemCount() > 0) {
                    feedAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gaCategory = R.string.ga_category_onmedia;
        gaAction = R.string.ga_onmedia_action_friend_profile;
        // The fragment itself is the item listener handed to reportFeed in onFeedReported.
        viewItemListener = this;
        feedActionHelper = new FeedActionHelper(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.info(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Must run first, since the adapter setup, the listeners and the bind calls below all use
        // views found here.
        initViews(rootView, inflater, container);
        listenerRegistry = appController.getNavigation().getListenerRegistry();
        listenerRegistry.addListener(this);
        // The adapter gets feedList and this fragment as both of its listeners. It is then wrapped
        // in LoadMoreAdapter, with the loading footer and the profile header that initViews
        // inflated.
        feedAdapter = new FeedAdapter(appController, feedList, this, this);
        feedAdapter.setActivity(activity);
        idRecyclerView.setLayoutManager(new LinearLayoutManager(idRecyclerView.getContext()));
        LoadMoreAdapter homeAdapter = new LoadMoreAdapter(feedAdapter);
        idRecyclerView.setAdapter(homeAdapter);
        homeAdapter.addFooterView(footerView);
        homeAdapter.addHeaderView(header1);
        setupListeners();

        // Must precede the calls below, since bindPhoneNumber, bindContactInfo, fetchFollowStatus
        // and loadUserTimeline all read the contact, stranger or userMsisdn it sets.
        readArguments();
        bindPhoneNumber();
        bindContactInfo();

        // Only stores the result in the follow fields; no view changes here.
        fetchFollowStatus();

        //load timeline
        if (appController.getAvatarBusiness().isOnMediaEnabled()) {
            // An empty row id requests the first page, and onTimelineLoaded then replaces feedList
            // instead of appending.
            loadUserTimeline("");
        }

        // Picks the number for the remote profile. A contact with no stranger gives its jid, and a
        // stranger gives numberArg. Otherwise the number stays empty and is only logged.
        // bindContactInfo may already have called finish in that case, but this method still runs
        // to the end.
        String number = "";
        if (contact != null && stranger == null) {
            number = contact.getJidNumber();
        } else if (stranger != null) {
            number = numberArg;
        }
        if (!TextUtils.isEmpty(number)) {
            loadContactFromNumber(number);
        } else {
            Logger.error(TAG, "wtf ko lay dc jid");
        }
        // Removed again in onDestroyView.
        ListenerManager.getInstance().addContactChangeListener(this);
        return rootView;
    }

    /**
     * Views found on rootView belong to the fixed toolbar and scroll container. Views found on
     * header1 belong to the profile header, which sits inside the list as the adapter's header
     * row.
     */
    private void initViews(View rootView, LayoutInflater inflater, ViewGroup container) {
        scrollView = rootView.findViewById(R.id.nScrollView);
        header = rootView.findViewById(R.id.rlToolbar);
        idRecyclerView = rootView.findViewById(R.id.recycler_view);
        idRecyclerView.setHasFixedSize(true);
        // Lets the enclosing NestedScrollView handle the scrolling instead of the list itself.
        idRecyclerView.setNestedScrollingEnabled(false);
        toolbarImgAvatar = rootView.findViewById(R.id.ivToolbarAvatar);
        toolbarAvatarTv = rootView.findViewById(R.id.tvToolbarAvatar);
        footerView = inflater.inflate(R.layout.item_onmedia_loading_footer, container, false);
        header1 = inflater.inflate(R.layout.header_friend_profile_v2, container, false);
        loadMoreLayout = footerView.findViewById(R.id.layout_loadmore);
        loadMoreLayout.setVisibility(View.GONE);
        back = rootView.findViewById(R.id.ivBack);
        more = rootView.findViewById(R.id.icOption);
        imgAvatar = header1.findViewById(R.id.ivAvatar);
        avatarTv = header1.findViewById(R.id.tvAvatar);
        btnFriend = header1.findViewById(R.id.btnFriend);
        tvName = header1.findViewById(R.id.tvw_profile_name);
        backCustom = header1.findViewById(R.id.ivHeaderBack);
        moreCustom = header1.findViewById(R.id.icHeaderOption);
        imgSex = header1.findViewById(R.id.img_profile_sex);
        tvAge = header1.findViewById(R.id.tvw_profile_age);
        tvStatus = header1.findViewById(R.id.tvw_profile_status);
        btnCall = header1.findViewById(R.id.rlCall);
        btnMessage = header1.findViewById(R.id.rlMsg);
        btnListen = header1.findViewById(R.id.rlListen);
        // The listen and friend buttons start hidden; their click handlers are still set in
        // setActionListeners.
        btnListen.setVisibility(View.GONE);
        btnFriend.setVisibility(View.GONE);
        profileAlbum = header1.findViewById(R.id.vPicProfile);
        pic1 = header1.findViewById(R.id.rlPic1);
        pic2 = header1.findViewById(R.id.rlPic2);
        pic3 = header1.findViewById(R.id.rlPic3);

        // 3 ảnh album chia đều chiều ngang, tỉ lệ 114:100
        int picWidth = (ScreenUtil.getScreenWidth(activity) - DimensionUtil.dpToPx(activity, 28.0F)) / 3;
        // Each album tile gets a third of the screen width less 28dp, and a height of
        // width*100/114 in integer math. For example, if 28dp is 84px on a 1080px screen, the
        // width is (1080-84)/3 = 332 and the height is 33200/114 = 291.
        ViewGroup.LayoutParams params1 = pic1.getLayoutParams();
        params1.width = picWidth;
        int picHeight = picWidth * 100 / 114;
        params1.height = picHeight;
        pic1.setLayoutParams(params1);
        ViewGroup.LayoutParams params2 = pic2.getLayoutParams();
        params2.width = picWidth;
        params2.height = picHeight;
        pic2.setLayoutParams(params2);
        ViewGroup.LayoutParams params3 = pic3.getLayoutParams();
        params3.width = picWidth;
        params3.height = picHeight;
        pic3.setLayoutParams(params3);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        contactActionListener = null;
        handler = null;
    }

    @Override
    public void onDestroyView() {
        if (imgAvatar != null) imgAvatar.setImageBitmap(null);
        if (toolbarImgAvatar != null) toolbarImgAvatar.setImageBitmap(null);
        ListenerManager.getInstance().removeContactChangeListener(this);
        if (listenerRegistry != null) {
            listenerRegistry.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        ListenerManager.getInstance().removePresenceChangeListener(this);
        XmppConnection.removeXmppListener(this);
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");

        // them lai de lang nghe su kien user click tag lan 2
        tagClickArmed = true;

        updateDisplayName();

        /*
         * add presence XMPP listener
         */
        XmppConnection.addXmppListener(this);
        /*
         * add presence listener
         */
        ListenerManager.getInstance().addPresenceChangeListener(this);

        // The handler is created lazily and survives onPause; only onDetach clears it.
        if (handler == null) {
            handler = new Handler();
        }
        if (feedAdapter != null && feedAdapter.getItemCount() != 0) {
            feedAdapter.notifyDataSetChanged();
            Logger.info(TAG, "notify when resume");
        }
        super.onResume();
    }

    /**
     * Uses the contact's name, or numberArg when there is no contact. For a stranger this replaces
     * the name bindContactInfo showed with numberArg on every resume.
     */
    private void updateDisplayName() {
        if (contact != null) {
            displayName = contact.getName();
        } else {
            displayName = numberArg;
        }
        tvName.setText(displayName);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // Dismisses every open dialog before the fragment stops.
        DialogHelper.getInstance().dismissAllDialogs();
        super.onStop();
    }

    /**
     * Left empty, like onPause2, onStop2, onTabSelected and onEmpty further down.
     */
    @Override
    public void onDestroy2() {

    }

    @Override
    public void onChannelFollowChanged(Channel channel) {
        if (channel != null && feedAdapter != null) {
            int count = feedAdapter.getItemCount();
            boolean needUpateAdapter = false;
            FeedContent feedContentFounded;
            Channel channelChanged;
            for (int i = 0; i < count; i++) {
                // Adapter items that are not feed models, such as non-feed rows, are skipped.
                if (!(feedAdapter.getItem(i) instanceof FeedModelOnMedia)) continue;
                FeedModelOnMedia feed = (FeedModelOnMedia) feedAdapter.getItem(i);
                feedContentFounded = feed.getFeedContent();
                if (feedContentFounded != null && feedContentFounded.getChannel() != null &&
                        !TextUtils.isEmpty(feedContentFounded.getChannel().getId()) &&
                        feedContentFounded.getChannel().getId().equals(channel.getId())) {

                    channelChanged = feedContentFounded.getChannel();
                    channelChanged.setFollow(channel.isFollow());
                    channelChanged.setNumFollow(channel.getNumFollow());
                    needUpateAdapter = true;
                }
            }
            if (needUpateAdapter) {
                feedAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onChannelClicked(Channel channel) {

    }

    @Override
    public void onChannelSelected(Channel channel) {

    }

    @Override
    public void onFeedCommentAdded(FeedModelOnMedia feed, String content) {
        feedActionHelper.addComment(feed, content);
    }

    @Override
    public void onFeedLiked(FeedModelOnMedia feed) {
        Channel channel = Channel.convertFromChannelOnMedia(feed.getFeedContent().getChannel());
        if (channel == null) return;

        appController.getNavigation().getChannelHelper().openChannelInfo(activity, channel);
    }

    @Override
    public void onFeedChannelClicked(FeedModelOnMedia feed, Channel channel) {
        if (channel != null) {
            ApplicationController.getInstance().getNavigation().getListenerRegistry().cacheChannel(channel);
            ApplicationController.getInstance().getNavigation().getChannelApi().updateFollowChannel(channel.getId(), channel.isFollow());
        }
    }

    @Override
    public void onFeedMenuClicked(View view, FeedModelOnMedia feed) {
        feedActionHelper.showFeedMenu(view, feed, gaCategory, gaAction);
    }

    @Override
    public void onUserFollowed(UserInfo user) {
        if (user != null && !user.getMsisdn().equals(userMsisdn)) {
            feedActionHelper.openProfile(user);
        }
        activity.trackingEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_avatar);
    }

    @Override
    public void onFeedExpanded(FeedModelOnMedia feed) {
        if (feed != null) {
            feedActionHelper.openFeedDetail(feed, feedContentListener);
        }
    }

    @Override
    public void onFeedCollapsed(FeedModelOnMedia feed) {
        openComment(feed);
        activity.trackingEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_comment);
    }

    public void openComment(FeedModelOnMedia feed) {
        // Does nothing when the host listener is missing.
        if (feedContentListener != null) {
            feedContentListener.onFeedPaused(feed);
        }
    }

    @Override
    public void onFeedHidden(FeedModelOnMedia item) {
        feedActionHelper.showFeedOptions(item, this);
        activity.trackingEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_option_feed);
    }

    @Override
    public void onFeedReported(FeedModelOnMedia feed) {
        feedActionHelper.reportFeed(feed, gaCategory, gaAction, feedContentListener, viewItemListener);
    }

    @Override
    public void onFeedTagged(FeedModelOnMedia feedModelOnMedia, String mocha_id) {
        NavigationHelper.openHashtag(activity, mocha_id);
    }

    @Override
    public void onFeedImageClicked(FeedModelOnMedia feed, int action) {
        feedActionHelper.openFeedImage(feed, action, 2);
    }

    @Override
    public void onRetry2() {
        Logger.debug(TAG, "onContactChange");
        if (handler != null) {
            handler.post(() -> {
                readArguments();
                bindContactInfo();
            });
        }
    }

    @Override
    public void onItemViewClicked(View view, Object model, int type) {
        switch (type) {
            case 102:
                String linkStr = ((FeedModelOnMedia) model).getFeedContent().getLink();
                TextHelper.copyToClipboard(activity, linkStr);
                activity.showToast(R.string.copy_to_clipboard);
                activity.trackingEvent(gaCategory, gaAction, R.string.ga_onmedia_label_opt_copy);
                break;
            case 135:
                feedActionHelper.openFeedDetail((FeedModelOnMedia) model, feedContentListener);
                break;
            case 153:
                LikeUsersTextHelper.showLikeUsers((FeedModelOnMedia) model, activity);
                break;
            case 215:
                FeedModelOnMedia shareFeedModel = (FeedModelOnMedia) model;
                // The link opens only when the content URL is non-empty and the host listener is
                // set, but the click is tracked either way.
                if (feedContentListener != null && !TextUtils.isEmpty(shareFeedModel.getFeedContent().getUrl()))
                    feedContentListener.onContentLinkClicked(shareFeedModel.getFeedContent().getUrl());
                activity.trackingEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_list_share);
                break;
            case 226: //copy text
                // Copies the status text built from the user's status and tag list, not the raw
                // content.
                FeedModelOnMedia feedModelOnMedia = (FeedModelOnMedia) model;
                String textStr = ContentBusiness.buildStatusText(feedModelOnMedia.getUserStatus(), feedModelOnMedia.getListTag());
                TextHelper.copyToClipboard(activity, textStr);
                activity.showToast(R.string.copy_to_clipboard);
                activity.trackingEvent(gaCategory, gaAction, R.string.ga_onmedia_label_opt_copy_text);
                break;
            case 635:
                if (model instanceof FeedModelOnMedia) {
                    ActionHelper.openFeedLikes(activity, (FeedModelOnMedia) model);
                }
                break;
            case 644:
                if (model instanceof FeedModelOnMedia) {
                    ActionHelper.openFeedOwner(activity, (FeedModelOnMedia) model);
                }
                break;
            case 192: //share
                shareFeed((FeedModelOnMedia) model);
                activity.trackingEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_share_now);
                break;
            case 193:
                writeStatus((FeedModelOnMedia) model);
                activity.trackingEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_write_status);
                break;
            case 205:
                showUnfollowDialog((FeedModelOnMedia) model);
                break;
            case 206:
                showReportDialog((FeedModelOnMedia) model);
                activity.trackingEvent(gaCategory, gaAction, R.string.ga_onmedia_label_opt_report);
                break;
            case 207:
                unfollowFriend((FeedModelOnMedia) model);
                break;
            case 208:
                reportViolation((FeedModelOnMedia) model);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFeedDeleted(FeedModelOnMedia item) {
        feedActionHelper.shareFeed(item, this);
        activity.trackingEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_share);
    }

    @Override
    public void onFeedShared(FeedModelOnMedia item) {
        if (!NetworkHelper.isConnectInternet(activity)) {
            activity.showToast(R.string.no_connectivity_check_again);
            return;
        }
        FeedModelOnMedia.ActionLogApp type;
        boolean previousState = item.getIsLike() == 1;
        if (previousState) {
            type = FeedModelOnMedia.ActionLogApp.UNLIKE;
        } else {
            type = FeedModelOnMedia.ActionLogApp.LIKE;
        }
        updateLikeState(item, !previousState);

        contentBusiness.sendLikeAction(item.getFeedContent().getUrl(), item.getBase64RowId(), type, item.getFeedContent());
        activity.trackingEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_like);
    }

    /**
     * Applies the change to every row with the same content URL, adding 1 when selected and
     * subtracting 1 otherwise. For example, count 4 becomes 5 with isLike 1. A feed with no
     * content or an empty URL returns before the adapter is redrawn.
     */
    private void updateLikeState(FeedModelOnMedia item, boolean selected) {
        if (item.getFeedContent() == null) {
            return;
        }

        String url = item.getFeedContent().getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        for (int i = 0; i < feedList.size(); i++) {
            if (feedList.get(i).getFeedContent() == null) {
                continue;
            }
            if (url.equals(feedList.get(i).getFeedContent().getUrl())) {
                int change = 1;
                if (selected) {
                    feedList.get(i).setIsLike(1);
                } else {
                    change = -1;
                    feedList.get(i).setIsLike(0);
                }

                long oldValue = feedList.get(i).getFeedContent().getCountLike();
                feedList.get(i).getFeedContent().setCountLike(oldValue + change);
            }
        }

        feedAdapter.notifyDataSetChanged();
    }

    private void writeStatus(FeedModelOnMedia item) {
        // Opens the status editor with the feed's content and row id and empty starting text.
        feedActionHelper.openStatusEditor(activity, item.getFeedContent(), "", item.getBase64RowId(), false, FeedModelOnMedia.ActionFrom.onmedia);
    }

    private void unfollowFriend(final FeedModelOnMedia feed) {
        // Asks the server to unfollow the owner of the feed. It does nothing but show a toast when
        // offline.
        if (!NetworkHelper.isConnectInternet(activity)) {
            activity.showToast(R.string.no_connectivity_check_again);
            return;
        }
        wsOnMedia.unFollowFriend(feed.getUserInfo().getMsisdn(), response -> {
            // A missing code or any code other than 200 throws into the catch block, as a JSON
            // parse failure does. That path logs and shows the generic error, and a network error
            // shows the same toast without logging.
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("code")) {
                    int code = jsonObject.optInt("code", 0);
                    if (code == 200) {
                        activity.showToast(R.string.onmedia_unfollow_success);
                    } else {
                        throw new Exception();
                    }
                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                Logger.exception(TAG, "Exception", e);
                activity.showToast(R.string.e601_error_but_undefined);
            }
        }, error -> activity.showToast(R.string.e601_error_but_undefined));
    }

    private void reportViolation(final FeedModelOnMedia feed) {
        // Same response handling as unfollowFriend, with a different success toast.
        if (!NetworkHelper.isConnectInternet(activity)) {
            activity.showToast(R.string.no_connectivity_check_again);
            return;
        }
        wsOnMedia.reportViolation(feed, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("code")) {
                    int code = jsonObject.optInt("code", 0);
                    if (code == 200) {
                        activity.showToast(R.string.onmedia_action_success);
                    } else {
                        throw new Exception();
                    }
                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                Logger.exception(TAG, "Exception", e);
                activity.showToast(R.string.e601_error_but_undefined);
            }
        }, error -> activity.showToast(R.string.e601_error_but_undefined));
    }

    @Override
    public void onFeedSelected(FeedModelOnMedia item) {
        if (contentBusiness != null) {
            contentBusiness.getFeeds().add(0, item);
            contentBusiness.getNewFeeds().add(item);
            contentBusiness.getProfileFeeds().add(0, item);
        }
        if (feedAdapter != null) {
            feedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFeedStateChanged(boolean notify, boolean selection) {
        Logger.info(TAG, "notifyFeedOnMedia: " + notify + " selection: " + selection);
        notifyFeedChanged(selection);
    }

    /**
     * Runs on the UI thread through runOnUiThread, so callers on other threads can use it. It
     * copies share, comment and like counts and the like flag from the feed contentBusiness
     * reports as changed onto every row with the same URL. When there is no changed feed, or it
     * has no URL, it returns without redrawing. With selection set, the list scrolls to adapter
     * position 1.
     */
    public void notifyFeedChanged(final boolean selection) {
        activity.runOnUiThread(() -> {
            Logger.info(TAG, "notify nowwwwwwwwwwwwww");
            FeedModelOnMedia item = contentBusiness.getChangedFeed();
            if (item == null || item.getFeedContent() == null || TextUtils.isEmpty(item.getFeedContent().getUrl())) {
                return;
            }
            for (int i = 0; i < feedList.size(); i++) {
                FeedModelOnMedia model = feedList.get(i);
                if (model == null || model.getFeedContent() == null || TextUtils.isEmpty(model.getFeedContent().getUrl())) {
                    // Entries without content or URL are skipped, and the scan goes on with the
                    // entries after them.
                    continue;
                }
                if (model.getFeedContent().getUrl().equals(item.getFeedContent().getUrl())) {
                    model.getFeedContent().setCountShare(item.getFeedContent().getCountShare());
                    model.getFeedContent().setCountComment(item.getFeedContent().getCountComment());
                    model.getFeedContent().setCountLike(item.getFeedContent().getCountLike());
                    model.setIsLike(item.getIsLike());
                }
            }
            feedAdapter.notifyDataSetChanged();
            if (selection) {
                idRecyclerView.scrollToPosition(1);
            }
        });
    }

    /**
     * Implemented by the host activity, which onAttach checks. startConversation calls
     * onOpenContact, and the options menu calls onContactAction for a contact and onEditContact
     * otherwise. The third album tile calls onOpenAlbum.
     */
    public interface ContactActionListener {
        void onOpenContact(String phoneNumber);

        void onContactAction(String phoneNumber);

        void onEditContact(String numberJid, String name);

        void onOpenAlbum(ArrayList<AlbumItem> imageList, String phoneName, String phoneNumber);
    }

    @Override
    public void onTabSelected(int tabResult) {

    }

    @Override
    public void onPause2() {

    }

    @Override
    public void onStop2() {

    }

    @Override
    public void onEmpty() {

    }

    /*
     * Lấy userMsisdn (SĐT), contact (contact trong máy), stranger (stranger in DB) từ argument
     */
    private void readArguments() {
        // With no arguments nothing is set, and bindContactInfo then finishes the activity. A
        // "number_id" argument is tried as a contact id first; when no contact matches, the
        // "number" argument is used, as it is when there is no id. A stranger record is looked up
        // only when no contact was found.
        if (getArguments() != null) {
            numberId = getArguments().getString("number_id");
            if (!TextUtils.isEmpty(numberId)) {
                contact = contactBusiness.getContactFromContactId(numberId);
                if (contact != null) {
                    userMsisdn = contact.getJidNumber();
                } else {
                    numberArg = getArguments().getString("number");
                    contact = contactBusiness.getContactFromPhoneNumber(numberArg);
                    userMsisdn = numberArg;
                    if(contact == null){
                        stranger = contactBusiness.getStrangerInfo(userMsisdn);
                    }
                }
            } else {
                numberArg = getArguments().getString("number");
                contact = contactBusiness.getContactFromPhoneNumber(numberArg);
                userMsisdn = numberArg;
                if(contact == null){
                    stranger = contactBusiness.getStrangerInfo(userMsisdn);
                }
            }
        }
    }

    /*
     * Set sự kiện click menu tuỳ chọn
     */
    private void setOptionListeners() {
        // Both option icons open the same menu, anchored to the icon that was tapped.
        more.setOnClickListener(view -> showOptionsMenu(more));
        moreCustom.setOnClickListener(view -> showOptionsMenu(moreCustom));
    }

    /*
    * Lấy Avatar image, Avatar Test, Set hiển thị Avatar image, text
    * Name, giới tính, tuổi, xuất status ra view
    */
    private void bindContactInfo() {
        // With neither a contact nor a stranger the activity is finished and nothing is bound. The
        // caller still goes on after this returns.
        if (contact == null && stranger == null) {
            activity.finish();
            return;
        }
        int avatarSize = (int) resources.getDimension(R.dimen.avatar_small_size);
        // The contact branch runs only when there is no stranger, so a stranger present alongside
        // a contact takes the stranger branch.
        if (contact != null && stranger == null) {
            Logger.debug(TAG, "mPhoneNumber" + contact.getJidNumber());
            isStranger = false;
            avatarManager.setContactAvatarView(imgAvatar, avatarTv, contact, avatarSize);
            avatarManager.setContactAvatarView(toolbarImgAvatar, toolbarAvatarTv, contact, avatarSize);
            avatarUrl = avatarManager.buildAvatarUrl(contact.getLastChangeAvatar(), contact.getJidNumber(), avatarSize);
            // Name
            tvName.setText(contact.getName());
            // Status
            String contentStatus = contact.getStatus();
            // Giới tính
            if (contact.isReeng()) {
                // Gender 0 and 1 get their icons, and any other value hides the icon.
                if (contact.getGender() == 0) {
                    imgSex.setImageResource(R.drawable.ic_v5_profile_female);
                    imgSex.setVisibility(View.VISIBLE);
                } else if (contact.getGender() == 1) {
                    imgSex.setImageResource(R.drawable.ic_v5_profile_male);
                    imgSex.setVisibility(View.VISIBLE);
                } else {
                    imgSex.setVisibility(View.GONE);
                }
                // Ngày sinh
                if (contact.hasBirthday()) {
                    // The age is derived from the birthday in milliseconds. An age of 0 or less
                    // hides the view, while ageText2 keeps the formatted birthday for the age
                    // toggle.
                    long birthday = TimeHelper.getBirthdayMillis(contact.getBirthdayString());
                    ageValue = TimeHelper.getAge(birthday);
                    ageText2 = TimeHelper.formatBirthday(birthday);
                    if (ageValue <= 0) {
                        tvAge.setVisibility(View.GONE);
                    } else {
                        tvAge.setText(String.format(activity.getString(R.string.mc_profile_age), ageValue));
                        tvAge.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvAge.setVisibility(View.GONE);
                }

                // Status nếu có trạng thái
                if (!TextUtils.isEmpty(contentStatus)) {
                    tvStatus.setVisibility(View.VISIBLE);
                    // The status string's hashCode serves as the key for the emoticon rendering.
                    tvStatus.setEmoticon(activity, contentStatus, contentStatus.hashCode(), contentStatus);
                } else {
                    tvStatus.setVisibility(View.GONE);
                }
            } else if (contact.isViettel()) {
                appController.getAccountBusiness().isViettel();
            }
        } else if(stranger != null){
            isStranger = true;
            // Stranger avatars go through the unknown-number helper with no callback.
            avatarManager.setUnknownNumberAvatarWithCallback(imgAvatar, avatarTv, stranger.getPhoneNumber(), avatarSize, null);
            avatarManager.setUnknownNumberAvatarWithCallback(toolbarImgAvatar, toolbarAvatarTv, stranger.getPhoneNumber(), avatarSize, null);
            avatarUrl = avatarManager.buildAvatarUrl(stranger.getLastChangeAvatar(), stranger.getPhoneNumber(), avatarSize);
            // Type 4 strangers show their stored name and only a status line. Type 1 strangers
            // show their display name with gender, age and status. Other types get just the avatar
            // and display name.
            if (stranger.getStrangerType() == 4) {
                tvName.setText(stranger.getName());
            } else {
                tvName.setText(stranger.getDisplayName(appController));
            }
            String status = stranger.getStatus();
            if (stranger.getStrangerType() == 4) {
                if (TextUtils.isEmpty(status)) {
                    tvStatus.setVisibility(View.GONE);
                } else {
                    tvStatus.setVisibility(View.VISIBLE);
                    // The stranger's id, cast to int, serves as the key here rather than a hash of
                    // the text.
                    tvStatus.setEmoticon(activity, status, (int) stranger.getId(), stranger);
                }
            } else if (stranger.getStrangerType() == 1) {
                // Set icon giới tính
                if (stranger.getGender() == 0) {
                    imgSex.setImageResource(R.drawable.ic_sex_female);
                    imgSex.setVisibility(View.VISIBLE);
                } else if (stranger.getGender() == 1) {
                    imgSex.setImageResource(R.drawable.ic_sex_male);
                    imgSex.setVisibility(View.VISIBLE);
                } else {
                    imgSex.setVisibility(View.GONE);
                }
                // Set ages
                if (stranger.hasBirthday()) {
                    long birthday = TimeHelper.getBirthdayMillis(stranger.getBirthday());
                    ageValue = TimeHelper.getAge(birthday);
                    ageText2 = TimeHelper.formatBirthday(birthday);
                    if (ageValue <= 0) {
                        tvAge.setVisibility(View.GONE);
                    } else {
                        tvAge.setText(String.format(activity.getString(R.string.mc_profile_age), ageValue));
                        tvAge.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvAge.setVisibility(View.GONE);
                }
                // Status
                if (!TextUtils.isEmpty(status)) {
                    tvStatus.setEmoticon(activity, status, (int) stranger.getId(), stranger);
                    tvStatus.setVisibility(View.VISIBLE);
                } else {
                    tvStatus.setVisibility(View.GONE);
                }
            }
        }
    }

    /*
     * Set bắt sự kiện click avt
     */
    private void setAvatarListeners() {
        // Both avatar views open the same profile avatar dialog.
        imgAvatar.setOnClickListener(v -> showProfileAvatar());
        toolbarImgAvatar.setOnClickListener(v -> showProfileAvatar());
    }

    /*
    * Set các bắt sự kiện ở action menu (button)
    * Message, Listen, Call, Follow
    */
    private void setActionListeners() {
        btnMessage.setOnClickListener(v -> startConversation());
        // Picks the number and the last avatar change, passed as the last argument, for a contact
        // that uses the app or for a type-1 stranger with no contact. Otherwise both go through as
        // null.
        btnListen.setOnClickListener(v -> {
            String number = null;
            String name = null;
            if (contact != null && contact.isReeng()) {
                name = contact.getLastChangeAvatar();
                number = contact.getJidNumber();
            } else if (contact == null && (stranger != null && stranger.getStrangerType() == 1)) {
                name = stranger.getLastChangeAvatar();
                number = stranger.getPhoneNumber();
            }
            NavigationHelper.startListenTogether(appController, activity, number, displayName, name);
        });
        // Finds or creates the message thread for userMsisdn and opens its detail screen.
        btnCall.setOnClickListener(v -> {
            ThreadMessage threadMessage = appController.getMessageBusiness().findExistingOrCreateNewThread(userMsisdn);
            appController.getSocialBusiness().navigateToThreadDetail(threadMessage, activity, false, false);
        });
        btnFriend.setOnClickListener(v -> {
            // The tap is tracked before the connection check. Status 3 opens the unfollow menu,
            // and any other value, including -2 before the status is fetched, sends a follow
            // request.
            activity.trackingEvent(gaCategory, R.string.ga_action_interaction, R.string.ga_label_follow);
            if (!NetworkHelper.isConnectInternet(appController)) {
                activity.showToast(R.string.error_internet_disconnect);
                return;
            }
            if (followStatus == 3) {
                showUnfriendConfirm();
            } else {
                sendFollowRequest();
            }
        });
    }

    /*
     * Mở hội thoại với contact, hoặc mời dùng app nếu không thể chat
     */
    private void startConversation() {
        // Since && binds tighter than ||, a contact opens chat if it uses the app, or if both this
        // account and the contact pass isViettel. For example, a contact that does not use the app
        // and fails isViettel falls through to the invite. A number with neither record is invited
        // with the number as its name, and nothing happens without a host listener.
        if (contactActionListener != null) {
            if (contact != null && (contact.isReeng() || appController.getAccountBusiness().isViettel() && contact.isViettel())) {
                contactActionListener.onOpenContact(contact.getJidNumber());
            } else if (stranger != null && (stranger.isReeng() || stranger.isViettel())) {
                contactActionListener.onOpenContact(stranger.getPhoneNumber());
            } else if (contact != null) {
                InviteHelper.getInstance().inviteFriend(appController, activity, contact.getName(), contact.getJidNumber(), false);
            } else if (userMsisdn != null) {
                InviteHelper.getInstance().inviteFriend(appController, activity, userMsisdn, userMsisdn, false);
            }
        }
    }

    /*
    * Kiểm tra follow status
    */
    private void fetchFollowStatus() {
        // On error only a log is written, so followStatus keeps its last value, -2 if it never
        // loaded.
        BlockListManager.getInstance(appController).getFollowDetail(userMsisdn, new BlockListManager.FriendRequestCallback() {
            @Override
            public void onError(int errorCode) {
                Logger.debug(TAG, "getDetailFollow onError: " + errorCode);
            }


            @Override
            public void onSuccess(int followStatus, String followRequestId) {
                ContactDetailFragmentNew.this.followRequestId = followRequestId;
                ContactDetailFragmentNew.this.followStatus = followStatus;
            }

        });
    }


    /**
     * Uses the same contact-or-type-1-stranger choice as the listen button. The dialog opens only
     * when a last avatar change value exists, so other strangers and contacts that do not use the
     * app get no dialog.
     */
    private void showProfileAvatar() {
        String number = null, name = null;
        if (contact != null && contact.isReeng()) {
            name = contact.getLastChangeAvatar();
            number = contact.getJidNumber();
        } else if (contact == null && (stranger != null && stranger.getStrangerType() == 1)) {
            name = stranger.getLastChangeAvatar();
            number = stranger.getPhoneNumber();
        }
        if (!TextUtils.isEmpty(name)) {
            avatarManager.showProfileAvatarDialog(number, name, displayName, null, avatarUrl);
        }
    }

    /*
     * Lấy số điện thoại
     */
    private void bindPhoneNumber() {
        // The phone value is only logged. displayName and the name view are set here, and
        // bindContactInfo then writes the name view again.
        String phone;
        if (contact != null) {
            phone = contact.getJidNumber();
            displayName = contact.getName();
        } else {
            phone = numberArg;
            displayName = numberArg;
        }
        Logger.info(TAG, "phone: " + phone);
        tvName.setText(displayName);

    }

    /*
     * Set sự kiện scroll
     */
    private void setScrollListeners() {
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logger.debug(TAG, "onScrollStateChanged " + newState);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy là số scroll giàm
                if (dy > 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) idRecyclerView.getLayoutManager();
                    if (layoutManager == null) {
                        return;
                    }
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    if (firstVisiblePosition + visibleItemCount >= totalItemCount) {
                        if (!loading && !feedList.isEmpty() && !noMoreFeed) {
                            Logger.info(TAG, "needToLoad");
                            loadMore();
                        }
                    }
                }
            }
        };

        // add scroll listener with handler
        idRecyclerView.addOnScrollListener(appController.createRecyclerScrollHandler(onScrollListener));

        // The toolbar header shows once the scroll offset passes 60dp and hides again at or below
        // it, for example shown at 61dp and hidden at 60dp.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) ->
                header.setVisibility(scrollY > DensityUtil.dpToPx(60) ? View.VISIBLE : View.GONE));
    }

    /*
     * Set sự kiện click button back
     */
    private void setBackListeners() {
        // Both back icons act as the system back press.
        back.setOnClickListener(view -> activity.onBackPressed());
        backCustom.setOnClickListener(view -> activity.onBackPressed());
    }

    /*
     * Set listener cho tất cả event trong fragment
     */
    private void setupListeners() {
        // Every listener here uses views from initViews, so this must run after it; their relative
        // order does not matter.
        setAvatarListeners();
        setScrollListeners();
        setBackListeners();
        this.setOptionListeners();
        this.setAgeToggle();
        this.setActionListeners();
    }

    /*
    * Khi trạng thái Contact thay đổi
     */
    private void handlePresence(Contact contact) {
        // The contact must not be null. The header is rebound only when its jid equals userMsisdn,
        // so an empty userMsisdn never triggers a rebind.
        Logger.debug(TAG, "onPresenceChange 1");
        if (!TextUtils.isEmpty(userMsisdn) && userMsisdn.equals(contact.getJidNumber())) {
            bindContactInfo();
        }
    }

    /*
     * Gọi API, load danh sách bài viết
     */
    private void loadUserTimeline(String lastRowId) {
        // Nothing happens without an activity. Offline, a toast shows and the footer hides while
        // the loading flag is left as it was. Online, the flag is set and both callbacks clear it
        // and the footer; only a 200 response reaches onTimelineLoaded.
        if (activity != null) {
            if (!NetworkHelper.isConnectInternet(activity)) {
                activity.showToast(R.string.no_connectivity_check_again);
                loadMoreLayout.setVisibility(View.GONE);
            } else {
                loading = true;
                wsOnMedia.getUserTimeLine(userMsisdn,
                        lastRowId,
                        response -> {
                            Logger.info(TAG, "onResponse: getUserTimeLine code " + response.getCode());
                            loading = false;
                            loadMoreLayout.setVisibility(View.GONE);
                            if (response.getCode() == 200) {
                                // Stores local time minus server time; for example, local 1000 and
                                // server 950 give 50.
                                contentBusiness.setDeltaTimeServer(System.currentTimeMillis() - response.getCurrentTimeServer());
                                onTimelineLoaded(response.getData(), lastRowId);
                            }
                        },
                        error -> {
                            loading = false;
                            loadMoreLayout.setVisibility(View.GONE);
                            Logger.info(TAG, "error");
                        });
            }
        }
    }

    /*
    * Khi không scroll đk nữa. => hiển thị loading ở dưới cùng
     */
    private void loadMore() {
        // Both guards repeat the scroll listener's checks, so direct calls are safe to repeat.
        // Otherwise the footer spinner shows and the page after the last row id is requested.
        if (loading) {
            // waiting for loading data.
            Logger.info(TAG, "loaddata onLoadMore loading");
            return;
        }
        if (noMoreFeed) {
            // do not load more
            Logger.info(TAG, "loaddata onLoadMore nomorefeed");
            return;
        }
        loadMoreLayout.setVisibility(View.VISIBLE);
        loadUserTimeline(getLastRowId());
    }

    /*
     * @param rowId if rowId empty => reload new data
     */
    private void onTimelineLoaded(ArrayList<FeedModelOnMedia> data, String rowId) {
        // Non-empty data is cached, then replaces feedList when rowId is empty or is appended
        // otherwise. Null or empty data sets noMoreFeed, leaving the list as it was, so scrolling
        // stops requesting pages until a later non-empty load clears the flag.
        if (data != null && !data.isEmpty()) {
            noMoreFeed = false;
            // lưu data vào cache
            contentBusiness.cacheFeeds(data);
            if (TextUtils.isEmpty(rowId)) {
                feedList = data;
            } else {
                feedList.addAll(data);
            }
            Logger.info(TAG, "load data done: " + feedList.size());
            feedAdapter.setData(feedList);
            feedAdapter.notifyDataSetChanged();
        } else {
            Logger.info(TAG, "nomore feed");
            noMoreFeed = true;
        }
    }

    /*
     * Lấy LastRowId của list data
     */
    private String getLastRowId() {
        // Returns an empty id for an empty or null list, which loadUserTimeline treats as a
        // first-page request.
        if (feedList == null || feedList.isEmpty()) {
            return "";
        } else {
            return feedList.get(feedList.size() - 1).getBase64RowId();
        }
    }

    private void setAlbumListeners() {
        // Tiles 1 and 2 preview the album at index 0 and 1 when it has images.
        pic1.setOnClickListener(view -> {
            if (imageBusiness != null && albumList != null && !albumList.isEmpty()) {
                FeedActionHelper.showImagePreview(activity, displayName, userMsisdn, albumList, 0, "profile_album", -1, false);
            } else {
                Logger.debug(TAG, "NULL CMNR");
            }
        });
        pic2.setOnClickListener(view -> {
            if (imageBusiness != null && albumList != null && !albumList.isEmpty()) {
                FeedActionHelper.showImagePreview(activity, displayName, userMsisdn, albumList, 1, "profile_album", -1, false);
            } else {
                Logger.debug(TAG, "NULL CMNR");
            }
        });
        // Tile 3 opens the full album through the host when there are more than 3 images, and
        // otherwise previews index 2. For example, 5 images open the album, while 3 images preview
        // the third.
        pic3.setOnClickListener(view -> {
            if (imageBusiness != null && albumList != null && !albumList.isEmpty()) {
                if (albumList != null && albumList.size() > 3) {
                    if (contactActionListener != null) {
                        contactActionListener.onOpenAlbum(albumList, displayName, userMsisdn);
                    }
                } else {
                    FeedActionHelper.showImagePreview(activity, displayName, userMsisdn, albumList, 2, "profile_album", -1, false);
                }
            } else {
                Logger.debug(TAG, "NULL CMNR");
            }
        });
    }

    /**
     * An empty or missing album hides the strip. Otherwise the tile listeners are set again on
     * every call, replacing the earlier ones, before the images are bound.
     */
    private void bindAlbum() {
        // load album
        if (albumList == null || albumList.isEmpty()) {
            profileAlbum.setVisibility(View.GONE);
            return;
        }
        setAlbumListeners();
        profileAlbum.setVisibility(View.VISIBLE);
        ProfileAlbumHelper.bindAlbumImages(appController, albumList, pic1, pic2, pic3, false);
    }

    /*
     * Click vào tuổi để chuyển giữa tuổi và ngày sinh
     */
    private void setAgeToggle() {
        // Switches on the current text: showing the birthday text switches back to the formatted
        // age, and any other text shows ageText2. For example, a formatted age of 25 becomes the
        // birthday and then 25 again.
        tvAge.setOnClickListener(view -> {
            if (tvAge.getText().equals(ageText2)) {
                tvAge.setText(String.format(activity.getString(R.string.mc_profile_age), ageValue));
            } else {
                tvAge.setText(ageText2);
            }
        });
    }

    /*
     * Share một bài viết
     */
    public void shareFeed(FeedModelOnMedia item) {
        // An already-shared post or a missing connection only shows a toast. Otherwise the count
        // goes up by 1 before the request and is undone on a non-200 code, a missing code, a parse
        // failure or a network error. For example, 7 shares become 8 at once, then 7 with isShare
        // 0 on failure.
        if (item.getIsShare() == 1) {
            activity.showToast(R.string.onmedia_already_shared);
            return;
        }
        if (!NetworkHelper.isConnectInternet(activity)) {
            activity.showToast(R.string.no_connectivity_check_again);
            return;
        }
        updateShareCount(item, 1);
        wsOnMedia.logAppV6(item.getFeedContent().getUrl(), "", item.getFeedContent(), FeedModelOnMedia.ActionLogApp.SHARE, "", item.getBase64RowId(), "", null, response -> {
            Logger.info(TAG, "actionShare: onresponse: " + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("code")) {
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        activity.showToast(R.string.onmedia_share_success);
                    } else {
                        updateShareCount(item, -1);
                        activity.showToast(R.string.e601_error_but_undefined);
                    }
                } else {
                    updateShareCount(item, -1);
                    activity.showToast(R.string.e601_error_but_undefined);
                }
            } catch (Exception e) {
                Logger.exception(TAG, "Exception", e);
                updateShareCount(item, -1);
                activity.showToast(R.string.e601_error_but_undefined);
            }
        }, error -> {
            updateShareCount(item, -1);
            activity.showToast(R.string.e601_error_but_undefined);
        });
    }

    /**
     * The item's content must not be null, because its URL is read without a check. Every row with
     * that URL gets the change, and isShare becomes 1 only when the change is exactly 1 and 0 for
     * any other change.
     */
    private void updateShareCount(FeedModelOnMedia item, int change) {
        String url = item.getFeedContent().getUrl();
        for (int i = 0; i < feedList.size(); i++) {
            if (feedList.get(i).getFeedContent() == null || TextUtils.isEmpty(feedList.get(i).getFeedContent().getUrl())) {
                continue;
            }
            if (feedList.get(i).getFeedContent().getUrl().equals(url)) {
                long oldValue = feedList.get(i).getFeedContent().getCountShare();
                feedList.get(i).getFeedContent().setCountShare(oldValue + change);
                if (change == 1) {
                    feedList.get(i).setIsShare(1);
                } else {
                    feedList.get(i).setIsShare(0);
                }
            }
        }
        feedAdapter.notifyDataSetChanged();
    }

    private void showReportDialog(final FeedModelOnMedia feed) {
        String confirm = resources.getString(R.string.ok);
        String deny = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.onmedia_setting_report);
        String content = resources.getString(R.string.onmedia_message_report);
        // Passes code 208, the code onItemViewClicked handles with reportViolation.
        DialogHelper.getInstance().showConfirmDialog(activity, title, content, confirm, deny, this, feed, 208);
    }

    private void showUnfollowDialog(final FeedModelOnMedia feed) {
        String confirm = resources.getString(R.string.ok);
        String deny = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.onmedia_setting_unfollow_text1);
        String content = resources.getString(R.string.onmedia_message_unfollow);
        // Passes code 207, the code onItemViewClicked handles with unfollowFriend.
        DialogHelper.getInstance().showConfirmDialog(activity, title, content, confirm, deny, this, feed, 207);
    }

    private void showOptionsMenu(View view) {
        ArrayList menuList = new ArrayList<>();
        String menuTitle = "";
        // The single menu item reads edit for a contact without a stranger and add when a stranger
        // exists. Otherwise its title stays empty.
        if (contact != null && stranger == null) {
            Logger.debug(TAG, "mPhoneNumber" + contact.getJidNumber());
            menuTitle = resources.getString(R.string.edit_contact);
        } else if (stranger != null) {
            menuTitle = resources.getString(R.string.add_contact);
        }
        MenuItem item = new MenuItem(menuTitle, -1, null, 118);
        menuList.add(item);


        DialogHelper.getInstance().showPopupMenu(view, (v, dataObj, menuId) -> {
            // Only item id 118 acts. A contact goes to onContactAction by its id, while a stranger
            // or a bare number goes to onEditContact with a null name.
            if (menuId == 118) {
                if (contactActionListener != null) {
                    if (contact != null) {
                        contactActionListener.onContactAction(contact.getId());
                    } else if (stranger != null) {
                        contactActionListener.onEditContact(stranger.getPhoneNumber(), null);
                    } else {
                        contactActionListener.onEditContact(numberArg, null);
                    }
                }
            }
        }, menuList);
    }

    /**
     * The context menu callback ignores the chosen code, so any pick opens the confirm dialog. The
     * message uses the name currently shown, and confirming calls sendFollowRequest with the
     * status still at its current value.
     */
    private void showUnfriendConfirm() {
        ArrayList list = new ArrayList<>();
        MenuItem unfriend = new MenuItem(resources.getString(R.string.contact_follow_menu_un_follow), -1, null, 225);
        list.add(unfriend);
        DialogHelper.getInstance().showContextMenu(activity, null, list, (view, data, code) -> {
            String nickNumber = tvName.getText().toString();
            String msg = String.format(resources.getString(R.string.msg_confirm_social_unfriend), nickNumber);

            final ConfirmDialog confirmDialog = new ConfirmDialog(activity, true);
            confirmDialog.setTitleText(null);
            confirmDialog.setMessage(msg);
            confirmDialog.setNegativeLabel(resources.getString(R.string.cancel));
            confirmDialog.setPositiveLabel(resources.getString(R.string.ok));
            confirmDialog.setPositiveListener(result -> sendFollowRequest());
            confirmDialog.show();
        });
    }

    private void sendFollowRequest() {
        // A loading dialog covers the request and is hidden in both callbacks. The new status and
        // request id are stored only on success; on error they stay unchanged and a toast shows.
        activity.showLoadingDialog(null, R.string.waiting);
        String name = tvName.getText().toString();
        BlockListManager.getInstance(appController).requestFollow(userMsisdn, name, 1, followStatus, followRequestId,
                new BlockListManager.FriendRequestCallback() {
                    @Override
                    public void onError(int errorCode) {
                        activity.hideLoadingDialog();
                        activity.showToast(R.string.e601_error_but_undefined);
                    }

                    @Override
                    public void onSuccess(int followStatus, String followRequestId) {
                        activity.hideLoadingDialog();
                        ContactDetailFragmentNew.this.followStatus = followStatus;
                        ContactDetailFragmentNew.this.followRequestId = followRequestId;
                    }
                });
    }

    @Override
    public void onDataLoaded(ArrayList<Contact> contacts) {
        Logger.debug(TAG, "onPresenceChange");
        // Work is posted to the handler and dropped when it is null. Each loaded contact goes to
        // handlePresence, and the loop variable hides the contact field inside the loop.
        if (handler != null) {
            handler.post(() -> {
                for (Contact contact : contacts) {
                    handlePresence(contact);
                }
            });
        }
    }

    /*
     * Lấy thông tin contact theo số điện thoại
     */
    public void loadContactFromNumber(String phone) {
        // An empty number returns at once. On error only a log is written, so the album stays as
        // it was.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Logger.debug(TAG, "getInfoContactFromNumber");
        BlockListManager.getInstance(appController).getContactInfoFromNumber(phone, new BlockListManager.ProfileInfoCallback() {
            @Override
            public void onError(int errorCode) {
                Logger.error(TAG, "Error getInfoContactFromNumber: " + errorCode);
            }

            @Override
            public void onSuccess(Contact contact) {
                if (contact != null) {
                    // Reuses the existing list object so album listeners set earlier still see the
                    // current images.
                    if (albumList == null) {
                        albumList = new ArrayList<>();
                    } else {
                        albumList.clear();
                    }

                    albumList.addAll(contact.getImageProfile());
                    bindAlbum();
                    // Stores the fetched images on the stranger when the stranger branch was
                    // bound, and on the contact otherwise.
                    if (isStranger && stranger != null) {
                        stranger.setImageProfile(contact.getImageProfile());
                    } else if (ContactDetailFragmentNew.this.contact != null) {
                        ContactDetailFragmentNew.this.contact.setImageProfile(contact.getImageProfile());
                    }
                    contactBusiness.updateContactInfo(contact, true, true);
                    // Rebinds the header when the fetched contact's jid matches userMsisdn.
                    handlePresence(contact);
                } else {
                    Logger.info(TAG, "phone null");
                    // Assigns the callback's own parameter, not the fragment's contact field. It
                    // is stored as a non-contact with the number as jid and state 0.
                    contact = new Contact();
                    contact.setJidNumber(phone);
                    contact.setState(0);
                    contactBusiness.insertNonContact(contact, true);
                }
            }
        });
    }

    @Override
    public void onUserClicked(UserInfo userInfo) {

    }

    @Override
    public void OnClickUser(String mocha_id, String name) {
        if (!tagClickArmed) {
            tagClickArmed = true;
            return;
        }
        tagClickArmed = false;
        Logger.info(TAG, "msisdn: " + mocha_id);
        // A tag pointing at the number shown on this screen is ignored. Any other tag opens a
        // profile built from the tag's id and name, with user type 0 and state 1.
        if (!mocha_id.equals(userMsisdn)) {
            UserInfo user = new UserInfo();
            user.setMsisdn(mocha_id);
            user.setName(name);
            user.setUser_type(0);
            user.setStateMocha(1);
            feedActionHelper.openProfile(user);
        }
    }

}
