/*
 * Shows the profile of a phone number that is not a regular friend. The screen has a header with
 * avatar, name, status, gender, age, album thumbnails and a follow button, and below it a paged
 * list of that user's timeline posts. The factory methods store the number and optional profile
 * fields as arguments. onCreateView reads them, looks up the stranger and friend records, and
 * draws the header through one of two draw paths. It then requests the follow state and the remote
 * contact info, and loads the first timeline page. Scrolling calls loadMore with the last row id,
 * and appendFeeds replaces or extends the shared feeds list. Feed actions arrive through the
 * listener interfaces and are dispatched by numeric action id. The host must be a
 * ContactDetailActivity that also implements FragmentCallback and FeedContentListener.
 */
package com.jalrolix.mocha.fragment.contact;

import android.app.Activity;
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.DataLoadListener;
import app.chat.FeedContentListener;
import app.chat.FeedItemClickListener;
import app.chat.LifecycleListener;
import app.chat.ViewItemListener;
import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;
import core.framework.base.app.common.ActionHelper;
import core.framework.base.app.common.ScreenUtil;
import core.framework.base.app.common.registry.ListenerRegistry;
import core.framework.base.xmpp.connection.XmppConnection;

import com.jalrolix.mocha.activity.ContactDetailActivity;
import com.jalrolix.mocha.adapter.onmedia.FeedAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.ContactBusiness2;
import com.jalrolix.mocha.business.ContentBusiness;
import com.jalrolix.mocha.business.ImageBusiness;
import com.jalrolix.mocha.business.StrangerManager;
import com.jalrolix.mocha.database.model.AlbumItem;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.StrangerPhoneNumber;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.ProfileAlbumHelper;
import com.jalrolix.mocha.helper.FeedActionHelper;
import com.jalrolix.mocha.helper.LikeUsersTextHelper;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.guestbook.BlockListManager;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.autoplay.AspectRelativeLayout;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelFollowListener;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreAdapter;
import util.DensityUtil;
import core.framework.util.DimensionUtil;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements the listener interfaces so that the fragment can pass itself as the callback to
 * FeedAdapter, ListenerManager, the navigation listener registry, XmppConnection, the feed menus
 * and the confirm dialogs.
 */
public class StrangerDetailFragmentNew extends Fragment implements ViewItemListener,
        LifecycleListener, DataLoadListener, FeedItemClickListener, TagMocha.OnClickTag,
        ChannelFollowListener {

    private static final String TAG = StrangerDetailFragmentNew.class.getSimpleName();

    /**
     * Host callback cast from the activity in onAttach and set to null in onDetach, so code that
     * uses it after detach checks for null first (onItemViewClicked returns early).
     */
    private FragmentCallback listener;
    private FeedContentListener feedConnection;

    private RelativeLayout toolbar;
    private NestedScrollView scrollView;
    private RecyclerView recyclerView;
    private View loadingFooter;
    private View headerView;
    private LinearLayout loadMoreLayout;
    private ImageView backButton;
    private ImageView optionButton;
    private ImageView headerBackButton;
    private ImageView headerOptionButton;
    private ImageView headerAvatar;
    private TextView headerAvatarText;
    private RoundTextView friendButton;
    private ImageView toolbarAvatar;
    private TextView toolbarAvatarText;
    private TextView nameText;
    private ImageView sexIcon;
    private TextView ageText;
    private EllipsisTextView statusText;
    private View messageButton;
    private View listenButton;
    private View picLayout;
    private AspectRelativeLayout pic1Layout;
    private AspectRelativeLayout pic2Layout;
    private AspectRelativeLayout pic3Layout;

    private FeedAdapter feedAdapter;

    /**
     * Timeline posts shown in the list. The first page replaces this reference with the server's
     * list and later pages append to it. The like and share updaters change its items in place and
     * then notify the adapter.
     */
    private ArrayList<FeedModelOnMedia> feeds = new ArrayList<>();

    private ContactDetailActivity activity;
    private ApplicationController appController;
    private ContactBusiness2 friendBusiness;
    private StrangerManager contactBusiness;
    private ContentBusiness onMediaBusiness;
    private ImageBusiness messageBusiness;
    private Resources resources;

    private Handler handler;
    private WSOnMedia onMediaService;

    private FeedActionHelper mediaRouter;

    /**
     * String resource ids used as the analytics category and action in every trackEvent call from
     * the feed handlers.
     */
    private int gaCategory;
    private int gaAction;
    /**
     * True from the moment a timeline request is sent until its response or error arrives. Both
     * scroll triggers check it so that a second page request is not sent while one is running.
     */
    private boolean isLoading = false;

    private String msisdn;
    private String displayName;
    private String statusString;
    private String birthdayString;
    private String lcAvatar;
    /**
     * Stranger record found by number in StrangerManager, or null when the number is unknown
     * there. Together with friendInfo it decides which avatar, status and chat path is used.
     */
    private StrangerPhoneNumber strangerInfo;
    private StrangerInfo friendInfo;
    /**
     * age and birthdayText are computed by drawStatusAndGender and read by the age toggle, which
     * swaps between them.
     */
    private int age;
    private int gender;
    private String birthdayText;

    /**
     * Full avatar URL handed to the avatar dialog. Each draw path sets it from the record it used.
     */
    private String avatarUrl = "";

    /**
     * Set when a page comes back empty and cleared by any non-empty page. While set, neither
     * scroll trigger calls loadMore.
     */
    private boolean noMoreFeeds = false;
    private ViewItemListener actionListener;

    private ArrayList<AlbumItem> albumItems;

    private ListenerRegistry presenceManager;
    private AlbumItem pendingAlbum;

    /**
     * Scroll metrics refreshed on each downward RecyclerView scroll to test whether the last item
     * is on screen.
     */
    int firstVisibleItem;
    int visibleCount;
    int totalItemCount;
    /**
     * 3 when built by newInstance and 4 when built by newInstanceWithDetails. It is set on the
     * instance, not in the arguments, and only 3 can make isStranger true.
     */
    protected int type;

    /**
     * contactLoaded and infoLoading together stop loadContactInfo from running again when the draw
     * methods are called. infoLoading turns true when the request starts. Both are reset only in
     * the success path when no friend record exists.
     */
    private boolean contactLoaded = false;
    private boolean isStranger;

    private boolean infoLoading = false;
    /**
     * Contact fetched from the server when no friend record exists. It is saved again before
     * opening a chat.
     */
    private Contact nonContact = null;

    /**
     * Alternates on each OnClickUser call: a call made while it is true acts and clears it, and
     * the next call only sets it back. onResume sets it to true so the first tap after resuming
     * acts.
     */
    private boolean clickGuard = false;
    /**
     * -2 until the server answers. updateFriendButton shows the button only for states 0 to 3, and
     * any other value falls to its default branch and hides it.
     */
    private int followState = -2;
    /**
     * Reason string returned by the server with the follow state. It is sent back unchanged with
     * the next follow request.
     */
    private String followReason = null;

    /**
     * Builds a screen from a number and name only. Gender is then absent from the arguments, and
     * readArguments falls back to -1, which hides the gender icon.
     */
    public static StrangerDetailFragmentNew newInstance(String phoneNumber, String name) {
        StrangerDetailFragmentNew strangerDetail = new StrangerDetailFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putString("STRANGER_PHONE_NUMBER", phoneNumber);
        bundle.putString("name", name);
        strangerDetail.setArguments(bundle);
        strangerDetail.type = 3;
        return strangerDetail;
    }

    /**
     * Builds a screen with profile fields already known to the caller. These fields are used for
     * status, gender, birthday and avatar when no friend record exists for the number.
     */
    public static StrangerDetailFragmentNew newInstanceWithDetails(String phoneNumber, String name,
                                                                   String lcAvatar, String status,
                                                                   String birthday, int gender) {
        StrangerDetailFragmentNew strangerDetail = new StrangerDetailFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putString("STRANGER_PHONE_NUMBER", phoneNumber);
        bundle.putString("name", name);
        bundle.putString("lc_avatar", lcAvatar);
        bundle.putString("status", status);
        bundle.putString("birthday_string", birthday);
        bundle.putInt("gender", gender);
        strangerDetail.setArguments(bundle);
        strangerDetail.type = 4;
        return strangerDetail;
    }

    /**
     * Runs before onCreate in the fragment lifecycle, so every business object, the handler and
     * the service wrapper exist before onCreate and onCreateView use them. Each business field
     * takes the object returned by the getter on its own line, so contactBusiness is the
     * StrangerManager and friendBusiness is the ContactBusiness2.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast already throws ClassCastException if the host is not a ContactDetailActivity,
        // before the interface checks below run.
        this.activity = (ContactDetailActivity) activity;
        this.appController = (ApplicationController) this.activity.getApplication();
        this.friendBusiness = appController.getContactBusiness();
        this.contactBusiness = appController.getMusicBusiness();
        this.onMediaBusiness = appController.getMochaBusiness();
        this.messageBusiness = appController.getUpdateBusiness();
        handler = new Handler();
        resources = this.activity.getResources();
        onMediaService = new WSOnMedia(appController);
        // Each interface cast is rethrown with a message naming the interface the host lacks, so a
        // wrong host fails at attach time and not on the first callback.
        try {
            listener = (FragmentCallback) activity;
        } catch (ClassCastException e) {
            Logger.exception(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
        try {
            feedConnection = (FeedContentListener) activity;
        } catch (ClassCastException e) {
            Logger.exception(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString() + " must implement ConnectionFeedInterface");
        }
    }

    /**
     * The anchored menu is dismissed because its anchor moves on rotation. The feed rows are
     * rebound so their layout follows the new width, and an empty adapter is left alone.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DialogHelper.getInstance().dismissMenu();
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (feedAdapter != null && feedAdapter.getItemCount() > 0) {
                feedAdapter.notifyDataSetChanged();
            }
        }
        Logger.info(TAG, "newConfig=" + newConfig.orientation);
    }

    /**
     * mediaRouter is built from the activity saved in onAttach, so it must stay after that call in
     * the lifecycle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //init gaCategory, gaAction
        gaCategory = R.string.ga_category_onmedia;
        gaAction = R.string.ga_onmedia_action_stranger_profile;
        actionListener = this;
        mediaRouter = new FeedActionHelper(activity);
    }

    /**
     * The order matters. Views are bound before listeners are attached to them. Arguments are read
     * before drawing because both draw paths need msisdn, strangerInfo and isStranger. The adapter
     * is built after the header view exists so it can be added as the list header.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_profile, container, false);
        bindViews(fragmentView, inflater, container);
        setupListeners();
        ListenerManager.getInstance().addContactListener(this);
        //initData
        readArguments();
        //draw detail
        if (isStranger) {
            drawKeengDetail();
        } else {
            drawMochaDetail();
        }
        presenceManager = appController.getNavigation().getListenerRegistry();
        presenceManager.addListener(this);
        //get follow state
        loadFollowState();
        //init adapter
        feedAdapter = new FeedAdapter(appController, feeds, this, this);
        feedAdapter.setContext(activity);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // LoadMoreAdapter wraps the feed adapter so the profile header sits above the posts and
        // the loading footer sits below them.
        LoadMoreAdapter adapter = new LoadMoreAdapter(feedAdapter);
        recyclerView.setAdapter(adapter);
        adapter.addFooterView(loadingFooter);
        adapter.addHeaderView(headerView);

        // An empty row id asks for the first page. It is requested here only when
        // getAvatarBusiness() reports it is loaded.
        if (appController.getAvatarBusiness().isLoaded()) {
            loadTimeline("");
        }
        return fragmentView;
    }

    /**
     * The header and footer are inflated without being attached. onCreateView hands them to the
     * LoadMoreAdapter, so their child views are looked up here on the detached views.
     */
    private void bindViews(View view, LayoutInflater inflater, ViewGroup container) {
        scrollView = view.findViewById(R.id.nScrollView);
        toolbar = view.findViewById(R.id.rlToolbar);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the NestedScrollView moves the whole page. That is why
        // setupScrollListeners also watches the scroll view's position for paging.
        recyclerView.setNestedScrollingEnabled(false);

        toolbarAvatar = view.findViewById(R.id.ivToolbarAvatar);
        toolbarAvatarText = view.findViewById(R.id.tvToolbarAvatar);

        loadingFooter = inflater.inflate(R.layout.item_onmedia_loading_footer, container, false);
        headerView = inflater.inflate(R.layout.header_friend_profile_v2, container, false);

        loadMoreLayout = loadingFooter.findViewById(R.id.layout_loadmore);
        loadMoreLayout.setVisibility(View.GONE);

        backButton = view.findViewById(R.id.ivBack);
        optionButton = view.findViewById(R.id.icOption);

        headerAvatar = headerView.findViewById(R.id.ivAvatar);
        headerAvatarText = headerView.findViewById(R.id.tvAvatar);
        headerBackButton = headerView.findViewById(R.id.ivHeaderBack);
        headerOptionButton = headerView.findViewById(R.id.icHeaderOption);

        friendButton = headerView.findViewById(R.id.btnFriend);
        nameText = headerView.findViewById(R.id.tvw_profile_name);
        sexIcon = headerView.findViewById(R.id.img_profile_sex);
        ageText = headerView.findViewById(R.id.tvw_profile_age);
        statusText = headerView.findViewById(R.id.tvw_profile_status);

        //layout nút
        headerView.findViewById(R.id.rlCall).setVisibility(View.GONE);
        messageButton = headerView.findViewById(R.id.rlMsg);
        listenButton = headerView.findViewById(R.id.rlListen);

        picLayout = headerView.findViewById(R.id.vPicProfile);
        pic1Layout = headerView.findViewById(R.id.rlPic1);
        pic2Layout = headerView.findViewById(R.id.rlPic2);
        pic3Layout = headerView.findViewById(R.id.rlPic3);
        // Three thumbnails share the screen width less 28 dp of spacing, and each height is width
        // × 100 / 114. Example: 1080 px wide and 28 dp = 84 px gives (1080 − 84) / 3 = 332 px wide
        // and 332 × 100 / 114 = 291 px high, in integer math.
        int screenWidth = ScreenUtil.getScreenWidth(activity);
        int paddingPx = DimensionUtil.dpToPx(activity, 28.0F);
        int itemWidth = (screenWidth - paddingPx) / 3;
        ViewGroup.LayoutParams params1 = pic1Layout.getLayoutParams();
        params1.width = itemWidth;
        int itemHeight = itemWidth * 100 / 114;
        params1.height = itemHeight;
        pic1Layout.setLayoutParams(params1);

        ViewGroup.LayoutParams params2 = pic2Layout.getLayoutParams();
        params2.width = itemWidth;
        params2.height = itemHeight;
        pic2Layout.setLayoutParams(params2);

        ViewGroup.LayoutParams params3 = pic3Layout.getLayoutParams();
        params3.width = itemWidth;
        params3.height = itemHeight;
        pic3Layout.setLayoutParams(params3);
    }

    private void setupListeners() {
        setupAvatarClicks();
        setupBackClicks();
        setupOptionClicks();
        setupScrollListeners();
        setupActionButtons();
        setupAgeToggle();
    }

    /**
     * Two separate triggers call loadMore: reaching the last item in the RecyclerView, and
     * reaching the bottom of the NestedScrollView. Both need the same guards so that they cannot
     * start duplicate requests.
     */
    private void setupScrollListeners() {
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logger.debug(TAG, "onScrollStateChanged " + newState);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls are checked. Example: 5 visible children starting at
                // position 10 with 15 items in total gives 5 + 10 >= 15, so the next page is
                // requested.
                if (dy > 0) {
                    LinearLayoutManager layoutManager =
                            (LinearLayoutManager) StrangerDetailFragmentNew.this.recyclerView.getLayoutManager();
                    if (layoutManager == null) return;
                    visibleCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    // An empty feeds list means the first page has not arrived yet. Paging waits
                    // for it so the request always carries the last row id.
                    if (visibleCount + firstVisibleItem >= totalItemCount && !isLoading && !feeds.isEmpty() && !noMoreFeeds) {
                        Logger.info(TAG, "needToLoad");
                        loadMore();
                    }
                }
            }

        };

        // The wrapper returned by createRecyclerScrollHandler is what gets registered, so any
        // handling it adds runs around this listener.
        RecyclerView.OnScrollListener wrappedScrollListener =
                appController.createRecyclerScrollHandler(scrollListener);

        recyclerView.addOnScrollListener(wrappedScrollListener);

        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) -> {
                // The compact toolbar stays hidden during the first 60 dp of scroll, where the
                // header's own back and option buttons are still on screen.
                toolbar.setVisibility(scrollY <= DensityUtil.dpToPx(60) ? View.GONE : View.VISIBLE);
                // Bottom test: the scroll offset has reached the content height minus the viewport
                // height. Example: content 3000 px, viewport 1800 px, so paging starts once
                // scrollY >= 1200 while scrolling down.
                if (scrollY > oldScrollY && scrollY >= v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()
                        && !isLoading && !feeds.isEmpty() && !noMoreFeeds) {
                    loadMore();
                }
        });
    }

    /**
     * The header avatar and the toolbar avatar share one handler, so both open the same avatar
     * dialog.
     */
    private void setupAvatarClicks() {
        View.OnClickListener listener = view -> onAvatarClick();

        headerAvatar.setOnClickListener(listener);
        toolbarAvatar.setOnClickListener(listener);
    }

    private void setupBackClicks() {
        View.OnClickListener listener = view -> activity.onBackPressed();

        backButton.setOnClickListener(listener);
        headerBackButton.setOnClickListener(listener);
    }

    /**
     * Each button passes itself as the anchor so the save menu opens next to the one that was
     * tapped.
     */
    private void setupOptionClicks() {
        optionButton.setOnClickListener(view -> showSaveMenu(optionButton));
        headerOptionButton.setOnClickListener(view -> showSaveMenu(headerOptionButton));
    }

    /**
     * The connectivity check runs before any follow action. State 3 first asks for confirmation
     * through the unfollow menu. Any other state sends the follow request at once through
     * unfriend.
     */
    private void setupActionButtons() {
        friendButton.setOnClickListener(view -> {
            activity.trackEvent(gaCategory, R.string.ga_action_interaction, R.string.ga_label_follow);
            if (!NetworkHelper.isConnected(appController)) {
                activity.showToast(R.string.error_internet_disconnect);
                return;
            }
            if (followState == 3) {
                showUnfollowMenu();
            } else {
                unfriend();
            }
        });

        messageButton.setOnClickListener(view -> openChatWithStranger());

        // Picks the avatar passed to listen together. Strangers of type other_app_stranger get
        // null. A friend with STATE_REENG gives the friend record's phone number, and other
        // friends give null. Other strangers use their stored avatar URL. When neither record
        // exists, the lc_avatar argument is used.
        listenButton.setOnClickListener(view -> {
            String userAvatarPath = null;
            if (strangerInfo != null) {
                if (strangerInfo.getType() != StrangerPhoneNumber.StrangerType.other_app_stranger) {
                    if (friendInfo != null && friendInfo.getState() == Contact.STATE_REENG) {
                        userAvatarPath = friendInfo.getPhoneNumber();
                    } else {
                        userAvatarPath = strangerInfo.getAvatarUrl();
                    }
                }
            } else if (friendInfo != null) {
                if (friendInfo.getState() == Contact.STATE_REENG) {
                    userAvatarPath = friendInfo.getPhoneNumber();
                }
            } else {
                userAvatarPath = lcAvatar;
            }
            NavigationHelper.startListenTogether(appController, activity, msisdn, displayName, userAvatarPath);
        });
    }

    /**
     * Toggles between the "age" text and the formatted birthday by comparing the current text with
     * birthdayText. Both values come from the last drawStatusAndGender pass.
     */
    private void setupAgeToggle() {
        ageText.setOnClickListener(view -> {
            if (ageText.getText().equals(birthdayText)) {
                ageText.setText(String.format(activity.getString(R.string.mc_profile_age), age));
            } else {
                ageText.setText(birthdayText);
            }
        });
    }

    /**
     * Does nothing without arguments, which leaves msisdn null. Otherwise it resolves both records
     * for the number and falls back to the formatted number as the display name. It marks the
     * screen as a stranger screen only when all three hold: type 3, a stranger record exists, and
     * that record is other_app_stranger.
     */
    private void readArguments() {
        if (getArguments() != null) {
            msisdn = getArguments().getString("STRANGER_PHONE_NUMBER");
            displayName = getArguments().getString("name");
            lcAvatar = getArguments().getString("lc_avatar");
            statusString = getArguments().getString("status");
            birthdayString = getArguments().getString("birthday_string");
            gender = getArguments().getInt("gender", -1);
            Logger.info(TAG, "getData mFriendGender =" + gender);

            strangerInfo = contactBusiness.findStrangerPhoneNumber(msisdn);
            friendInfo = friendBusiness.getFriendInfo(msisdn);
            if (TextUtils.isEmpty(displayName)) {
                displayName = CollectionUtils.formatMsisdn(msisdn);
            }
            isStranger = strangerInfo != null && type == 3 &&
                    strangerInfo.getType() == StrangerPhoneNumber.StrangerType.other_app_stranger;
        }
    }

    /**
     * On failure the error is only logged, so followState stays -2 and the friend button keeps its
     * current state.
     */
    private void loadFollowState() {
        BlockListManager.getInstance(appController).getFollowDetail(msisdn, new BlockListManager.FriendRequestCallback() {
            @Override
            public void onSuccess(int state, String reason) {
                followState = state;
                followReason = reason;
                updateFriendButton();
            }

            @Override
            public void onFailure(int errorCode) {
                Logger.debug(TAG, "getDetailFollow onError: " + errorCode);
            }
        });
    }

    /**
     * Maps the follow state to the button: 3 shows the checked style with the friend label, 0 add
     * friend, 1 followed, 2 followed-by. Every other value hides the button.
     */
    private void updateFriendButton() {
        switch (followState) {
            case 3:
                friendButton.setVisibility(View.VISIBLE);
                friendButton.setText(R.string.contact_follow_friend);
                styleFollowChecked();
                break;
            case 0:
                friendButton.setVisibility(View.VISIBLE);
                friendButton.setText(R.string.contact_stranger_add_friend);
                styleFollowDefault();
                break;
            case 1:
                friendButton.setVisibility(View.VISIBLE);
                friendButton.setText(R.string.contact_follow_followed);
                styleFollowDefault();
                break;
            case 2:
                friendButton.setVisibility(View.VISIBLE);
                friendButton.setText(R.string.contact_follow_be_followed);
                styleFollowDefault();
                break;
            default:
                friendButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Filled style: white text on the bg_mocha colour with no side icon, clearing the check icon
     * that the checked style may have set.
     */
    private void styleFollowDefault() {
        friendButton.setTextColor(ContextCompat.getColor(appController, R.color.white));
        friendButton.setStroke(ContextCompat.getColor(appController, R.color.bg_mocha), 0);
        friendButton.setBackgroundColorAndPress(ContextCompat.getColor(appController, R.color.bg_mocha),
                ContextCompat.getColor(appController, R.color.bg_toast));
        friendButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Checked style: a light background with a check icon on the left, spaced 5 dp from the text.
     * The icon is added here and removed by styleFollowDefault.
     */
    private void styleFollowChecked() {
        friendButton.setTextColor(ContextCompat.getColor(appController, R.color.v5_text));
        friendButton.setStroke(ContextCompat.getColor(appController, R.color.bg_mocha), 0);
        friendButton.setBackgroundColorAndPress(ContextCompat.getColor(appController, R.color.v5_pre_select),
                ContextCompat.getColor(appController, R.color.bg_toast));
        friendButton.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.ic_v5_check), null, null, null);
        friendButton.setCompoundDrawablePadding(CollectionUtils.dpToPx(5.0F));
    }

    /**
     * Chooses the data source by friend record state. With state 4 it shows the status only and
     * makes the friend button invisible. With STATE_REENG it takes status, gender and birthday
     * from the friend record. With no friend record it uses the argument values. Any other state
     * only makes the status invisible.
     */
    private void drawStatusAndGender() {
        if (friendInfo != null && friendInfo.getState() == 4) {
            String status = friendInfo.getStatus();
            if (!TextUtils.isEmpty(status)) {
                statusText.setEmoticon(activity, status, status.hashCode(), status);
                statusText.setVisibility(View.VISIBLE);
            } else {
                statusText.setVisibility(View.GONE);
            }

            friendButton.setVisibility(View.INVISIBLE);
            return;
        }

        if (friendInfo != null && friendInfo.getState() == Contact.STATE_REENG) {
            String status = friendInfo.getStatus();
            if (!TextUtils.isEmpty(status)) {
                statusText.setEmoticon(activity, status, status.hashCode(), status);
                statusText.setVisibility(View.VISIBLE);
            } else {
                statusText.setVisibility(View.GONE);
            }
            // Gender 0 shows the female icon and 1 the male icon. Any other value, including the
            // -1 default, hides the icon.
            if (friendInfo.getGender() == 0) {
                sexIcon.setImageResource(R.drawable.ic_v5_profile_female);
                sexIcon.setVisibility(View.VISIBLE);
            } else if (friendInfo.getGender() == 1) {
                sexIcon.setImageResource(R.drawable.ic_v5_profile_male);
                sexIcon.setVisibility(View.VISIBLE);
            } else {
                sexIcon.setVisibility(View.GONE);
            }

            if (friendInfo.hasBirthday()) {
                long longBirthday = TimeHelper.parseBirthday(friendInfo.getBirthday());
                age = TimeHelper.getAge(longBirthday);
                birthdayText = TimeHelper.formatBirthday(longBirthday);
                // An age of 0 or less hides the age text and leaves the toggle unreachable.
                // Otherwise the text shows the age through the mc_profile_age format.
                if (age <= 0) {
                    ageText.setVisibility(View.GONE);
                } else {
                    ageText.setText(String.format(activity.getString(R.string.mc_profile_age), age));
                    ageText.setVisibility(View.VISIBLE);
                }
            } else {
                ageText.setVisibility(View.GONE);
            }
            return;
        }

        if (friendInfo == null) {
            //set status
            if (!TextUtils.isEmpty(statusString)) {
                statusText.setEmoticon(activity, statusString, statusString.hashCode(), statusString);
                statusText.setVisibility(View.VISIBLE);
            } else {
                statusText.setVisibility(View.GONE);
            }
            if (gender == 0) {
                sexIcon.setImageResource(R.drawable.ic_sex_female);
                sexIcon.setVisibility(View.VISIBLE);
            } else if (gender == 1) {
                sexIcon.setImageResource(R.drawable.ic_sex_male);
                sexIcon.setVisibility(View.VISIBLE);
            } else {
                sexIcon.setVisibility(View.GONE);
            }
            // In both branches the birthday argument is parsed the same way, so a missing or empty
            // birthday_string hides the age whether or not a stranger record exists.
            if (strangerInfo != null) {
                if (!TextUtils.isEmpty(birthdayString)) {
                    long longBirthday = TimeHelper.parseBirthday(birthdayString);
                    age = TimeHelper.getAge(longBirthday);
                    birthdayText = TimeHelper.formatBirthday(longBirthday);
                    if (age <= 0) {
                        ageText.setVisibility(View.GONE);
                    } else {
                        ageText.setText(String.format(activity.getString(R.string.mc_profile_age), age));
                        ageText.setVisibility(View.VISIBLE);
                    }
                } else {
                    ageText.setVisibility(View.GONE);
                }
            } else {
                if (!TextUtils.isEmpty(birthdayString)) {
                    long longBirthday = TimeHelper.parseBirthday(birthdayString);
                    age = TimeHelper.getAge(longBirthday);
                    birthdayText = TimeHelper.formatBirthday(longBirthday);
                    if (age <= 0) {
                        ageText.setVisibility(View.GONE);
                    } else {
                        ageText.setText(String.format(activity.getString(R.string.mc_profile_age), age));
                        ageText.setVisibility(View.VISIBLE);
                    }
                } else {
                    ageText.setVisibility(View.GONE);
                }
            }
        } else {
            statusText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Needs a stranger record and finishes the host activity when there is none. It draws the name
     * and both avatars from that record, then the status block and album. It starts the remote
     * contact fetch unless one has finished or is running.
     */
    private void drawKeengDetail() {
        Logger.info(TAG, "drawStrangerKeengDetail");
        if (strangerInfo == null) {
            activity.finish();
            return;
        }

        int imageSize = (int) resources.getDimension(R.dimen.avatar_small_size);
        StrangerPhoneNumber info = strangerInfo;
        checkNotAccepted();
        //set ten
        nameText.setText(info.getName());
        //set avatar
        appController.getAvatarManager().setStrangerAvatarView(headerAvatar, headerAvatarText, info,
                info.getMsisdn(), null, null, imageSize);
        appController.getAvatarManager().setStrangerAvatarView(toolbarAvatar, toolbarAvatarText, info,
                info.getMsisdn(), null, null, imageSize);
        avatarUrl = info.getAvatarUrl();
        Logger.info(TAG, "drawStrangerKeengDetail urlAvatarTmp=" + avatarUrl);
        // set Status + gender
        drawStatusAndGender();
        refreshViews();
        // This gate stops a loop. A successful fetch calls onPresenceUpdate, which calls this draw
        // method again. By then the flags block a second fetch.
        if (!contactLoaded && !infoLoading) {
            loadContactInfo(msisdn);
        }
    }

    /**
     * Uses the display name from the arguments or the contact update. The avatar comes from the
     * friend record's phone number when that record exists, otherwise from the lc_avatar argument.
     * The same avatar source feeds the header, the toolbar and avatarUrl.
     */
    private void drawMochaDetail() {
        Logger.info(TAG, "drawStrangerMochaDetail");
        int imageSize = (int) resources.getDimension(R.dimen.avatar_small_size);
        checkNotAccepted();
        //set ten
        nameText.setText(displayName);
        //set avatar
        if (friendInfo != null) {
            appController.getAvatarManager().setStrangerAvatarView(headerAvatar, headerAvatarText, null,
                    msisdn, displayName, friendInfo.getPhoneNumber(), imageSize);
            appController.getAvatarManager().setStrangerAvatarView(toolbarAvatar, toolbarAvatarText, null,
                    msisdn, displayName, friendInfo.getPhoneNumber(), imageSize);
            avatarUrl = appController.getAvatarManager().buildAvatarUrl(friendInfo.getPhoneNumber(), msisdn, imageSize);
        } else {
            appController.getAvatarManager().setStrangerAvatarView(headerAvatar, headerAvatarText, strangerInfo,
                    msisdn, displayName, lcAvatar, imageSize);
            appController.getAvatarManager().setStrangerAvatarView(toolbarAvatar, toolbarAvatarText, strangerInfo,
                    msisdn, displayName, lcAvatar, imageSize);
            avatarUrl = appController.getAvatarManager().buildAvatarUrl(lcAvatar, msisdn, imageSize);
        }
        // set Status + gender
        drawStatusAndGender();
        refreshViews();
        if (!contactLoaded && !infoLoading) {
            loadContactInfo(msisdn);
        }
    }

    /**
     * Chooses the avatar to enlarge with the same record rules as the listen button.
     * other_app_stranger records pass their URL as the other-app value instead. When both values
     * are empty, no dialog opens.
     */
    private void onAvatarClick() {
        String url = null;
        String urlOtherApp = null;
        if (strangerInfo != null) {
            if (strangerInfo.getType() == StrangerPhoneNumber.StrangerType.other_app_stranger) {
                urlOtherApp = strangerInfo.getAvatarUrl();
            } else if (friendInfo != null && friendInfo.getState() == Contact.STATE_REENG) {
                url = friendInfo.getPhoneNumber();
            } else {
                url = strangerInfo.getAvatarUrl();
            }
        } else if (friendInfo != null) {
            if (friendInfo.getState() == Contact.STATE_REENG) {
                url = friendInfo.getPhoneNumber();
            }
        } else {
            url = lcAvatar;
        }
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(urlOtherApp)) {
            return;
        }
        appController.getAvatarManager().showProfileAvatarDialog(msisdn, url, displayName, urlOtherApp, avatarUrl);
    }

    /**
     * Thumbnails 1, 2 and 3 open the album viewer at index 0, 1 and 2. When there are more than
     * three items, the third thumbnail asks the host to show the whole album instead. Every
     * handler does nothing when there are no album items.
     */
    private void setupAlbumClicks() {
        View.OnClickListener listener = view -> {
            if (messageBusiness == null || albumItems == null || albumItems.isEmpty()) {
                Logger.debug(TAG, "NULL CMNR");
                return;
            }
            mediaRouter.openAlbumImage(displayName, msisdn, albumItems, 0, "profile_album", -1);
        };
        pic1Layout.setOnClickListener(listener);
        pic2Layout.setOnClickListener(view -> {
            if (messageBusiness == null || albumItems == null || albumItems.isEmpty()) {
                Logger.debug(TAG, "NULL CMNR");
                return;
            }
            mediaRouter.openAlbumImage(displayName, msisdn, albumItems, 1, "profile_album", -1);
        });
        pic3Layout.setOnClickListener(view -> {
            if (messageBusiness == null || albumItems == null || albumItems.isEmpty()) {
                Logger.debug(TAG, "NULL CMNR");
                return;
            }
            if (albumItems != null && albumItems.size() > 3) {
                if (this.listener != null) { //show all album
                    this.listener.showAlbum(albumItems, displayName, msisdn);
                }
                return;
            }
            mediaRouter.openAlbumImage(displayName, msisdn, albumItems, 2, "profile_album", -1);
        });
    }

    /**
     * Only a JSON reply with a code field equal to 200 counts as success. A missing code, any
     * other code, a parse failure or a network error all show the generic error toast.
     */
    private void reportMedia(FeedModelOnMedia item) {
        if (!NetworkHelper.isConnected(activity)) {
            activity.showToast(R.string.no_connectivity_check_again);
            return;
        }
        onMediaService.reportViolation(item, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (!jsonObject.has("code")) throw new Exception();
                int code = jsonObject.optInt("code", 0);
                if (code != 200) throw new Exception();
                else {
                    // toast khi thực hiện action đó thành công
                    activity.showToast(R.string.onmedia_action_success);
                }
            } catch (Exception e) {
                Logger.exception(TAG, "Exception", e);
                activity.showToast(R.string.e601_error_but_undefined);
            }
        }, error -> activity.showToast(R.string.e601_error_but_undefined));
    }

    /**
     * Opens the compose-status flow with the post's content and row id, starting from an empty
     * text.
     */
    private void writeStatus(FeedModelOnMedia item) {
        mediaRouter.writeStatus(
                activity,
                item.getFeedContent(),
                "",
                item.getBase64RowId(),
                false,
                FeedModelOnMedia.ActionFrom.onmedia);
    }

    /**
     * Already shared posts and offline state stop early. Otherwise the share count rises before
     * the request is sent and falls back by one on a missing code, a non-200 code, a parse failure
     * or a network error. Example: 4 becomes 5, then 4 again on failure.
     */
    private void actionShare(FeedModelOnMedia item) {
        if (item.getIsShare() == 1) {
            activity.showToast(R.string.onmedia_already_shared);
            return;
        }
        if (!NetworkHelper.isConnected(activity)) {
            activity.showToast(R.string.no_connectivity_check_again);
            return;
        }
        //update share ui
        updateShareCount(item, 1);
        // goi service share. loi thi rollback ui
        onMediaService.logAppV6(item.getFeedContent().getUrl(),
                "",
                item.getFeedContent(),
                FeedModelOnMedia.ActionLogApp.SHARE,
                "",
                item.getBase64RowId(),
                "",
                null,
                response -> {
                    Logger.info(TAG, "actionShare: onresponse: " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (!jsonObject.has("code")) {
                            updateShareCount(item, -1);
                            activity.showToast(R.string.e601_error_but_undefined);
                            return;
                        }
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            activity.showToast(R.string.onmedia_share_success);
                        } else {
                            updateShareCount(item, -1);
                            activity.showToast(R.string.e601_error_but_undefined);
                        }

                    } catch (Exception e) {
                        Logger.exception(TAG, "Exception", e);
                        updateShareCount(item, -1);
                        activity.showToast(R.string.e601_error_but_undefined);
                    }
                },
                error -> {
                    // roll back ui
                    updateShareCount(item, -1);
                    activity.showToast(R.string.e601_error_but_undefined);
                });
    }

    /**
     * Every post with the same content URL is updated, not only the one tapped, so duplicates stay
     * in step. Posts without content or URL are skipped. A figure of 1 marks a post shared, and
     * any other figure marks it not shared.
     */
    private void updateShareCount(FeedModelOnMedia item, int figure) {
        String urlShare = item.getFeedContent().getUrl();
        for (int i = 0; i < feeds.size(); i++) {
            if (feeds.get(i).getFeedContent() == null || TextUtils.isEmpty(feeds.get(i).getFeedContent().getUrl())) {
                continue;
            }
            if (feeds.get(i).getFeedContent().getUrl().equals(urlShare)) {
                long count = feeds.get(i).getFeedContent().getCountShare();
                feeds.get(i).getFeedContent().setCountShare(count + figure);
                if (figure == 1) {
                    feeds.get(i).setIsShare(1);
                } else {
                    feeds.get(i).setIsShare(0);
                }
            }
        }
        feedAdapter.notifyDataSetChanged();
    }


    /**
     * Shows the footer spinner and requests the page after the last loaded post. A request already
     * in flight or a finished feed only logs.
     */
    private void loadMore() {
        if (isLoading) Logger.info(TAG, "loaddata onLoadMore isLoading");
        else if (!noMoreFeeds) {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadTimeline(getLastFeedRowId());
        } else Logger.info(TAG, "loaddata onLoadMore nomorefeed");
    }

    /**
     * Returns an empty string when nothing is loaded, which loadTimeline treats as a first-page
     * request that replaces the list.
     */
    private String getLastFeedRowId() {
        if (feeds == null || feeds.isEmpty()) return "";
        else return feeds.get(feeds.size() - 1).getBase64RowId();
    }

    // An empty lastRowId loads the first page and replaces the current feeds
    private void loadTimeline(String lastRowId) {
        // When offline, only the toast is shown and the footer hidden. isLoading is left
        // unchanged, so a later scroll can try again.
        if (activity != null) {
            if (!NetworkHelper.isConnected(activity)) {
                activity.showToast(R.string.no_connectivity_check_again);
                loadMoreLayout.setVisibility(View.GONE);
                return;
            }
            // Set before the request and cleared in both the response and error callbacks, so a
            // failed page does not block later paging.
            isLoading = true;
            onMediaService.getUserTimeLine(msisdn, lastRowId, response -> {
                Logger.info(TAG, "onResponse: getUserTimeLine code" + response.getCode());
                isLoading = false;
                loadMoreLayout.setVisibility(View.GONE);
                if (response.getCode() == 200) {
                    // Stores the offset between the local and server clocks: local now minus
                    // server time. Example: 1,000,500 local and 1,000,000 server gives 500.
                    onMediaBusiness.setDeltaTimeServer(System.currentTimeMillis() - response.getCurrentTimeServer());
                    appendFeeds(response.getData(), lastRowId);
                }
            }, error -> {
                isLoading = false;
                loadMoreLayout.setVisibility(View.GONE);
                Logger.info(TAG, "error");
            });
        }
    }

    /**
     * An empty or null page only sets noMoreFeeds, so the current list is kept even on a
     * first-page refresh. Non-empty pages are saved through ContentBusiness before the adapter is
     * given the updated list.
     */
    private void appendFeeds(ArrayList<FeedModelOnMedia> arrayFeed, String lastId) {
        if (arrayFeed == null || arrayFeed.isEmpty()) {
            Logger.info(TAG, "nomore feed");
            noMoreFeeds = true;
        } else {
            noMoreFeeds = false;
            onMediaBusiness.saveFeeds(arrayFeed);
            // An empty last id marks a first-page load, which replaces the list. Any other id
            // appends the new page after the existing posts.
            if (TextUtils.isEmpty(lastId)) feeds = arrayFeed;
            else feeds.addAll(arrayFeed);
            Logger.info(TAG, "load data done: " + feeds.size());
            feedAdapter.setData(feeds);
            feedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Saves the remotely fetched contact first. A stranger screen whose record is not_accept sends
     * an accept request behind a progress dialog, and on success only reloads the record without
     * opening a chat. Other numbers with a stranger record open that chat through the host.
     * Numbers without one get a stranger thread built by the music business and handed to the
     * host.
     */
    private void openChatWithStranger() {
        saveNonContactBeforeChat();
        if (strangerInfo != null && isStranger) {
            if (strangerInfo.getState() == StrangerPhoneNumber.StrangerState.not_accept) {
                activity.showProgressDialog(null, resources.getString(R.string.waiting));
                StrangerManager.AcceptStrangerListener listener = new StrangerManager.AcceptStrangerListener() {

                    @Override
                    public void onFailure(int errorCode) {
                        activity.hideLoadingDialog();
                        activity.showToast(resources.getString(R.string.e601_error_but_undefined), Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess() {
                        activity.hideLoadingDialog();
                        strangerInfo = contactBusiness.findStrangerPhoneNumber(msisdn);
                        checkNotAccepted();
                        Logger.info(TAG, "onResponse");
                    }
                };
                contactBusiness.requestAcceptStranger(strangerInfo.getMsisdn(), strangerInfo.getDisplayNumber(), listener);
            } else {
                listener.openChat(strangerInfo.getMsisdn());
            }
        } else {
            if (strangerInfo != null) listener.openChat(strangerInfo.getMsisdn());
            else {
                ThreadMessage mThreadMessage = appController.getMusicBusiness().getStrangerThread(msisdn, displayName,
                        lcAvatar, "mocha_stranger", true);
                listener.onThreadReady(mThreadMessage);
            }
        }
    }

    private void checkNotAccepted() {//check phone do not accept stranger
        if (isStranger) {
            strangerInfo.getState();
        }
    }

    /**
     * Ignores contacts for other numbers. A non-empty name replaces the display name. The
     * non-stranger path reloads the friend record before redrawing, so changes to friend state
     * show up.
     */
    private void onPresenceUpdate(Contact contact) {
        Logger.debug(TAG, "onPresenceChange");
        if (msisdn != null && msisdn.equals(contact.getMsisdn())) {
            if (!TextUtils.isEmpty(contact.getName())) {
                displayName = contact.getName();
            }
            if (isStranger) {
                drawKeengDetail();
            } else {
                friendInfo = friendBusiness.getFriendInfo(msisdn);
                drawMochaDetail();
            }
        }
    }

    /**
     * Saves the contact from loadContactInfo before chatting so the chat can find it locally.
     * Nothing is saved when no remote contact was fetched.
     */
    private void saveNonContactBeforeChat() {
        if (nonContact != null) {
            Logger.debug(TAG, "saveNonContactBeforeChat");
            friendBusiness.saveContact(nonContact, true, true);
        }
    }

    /**
     * Sends the current follow state and reason with the displayed name, and the server replies
     * with the new state. updateFriendButton then redraws the button. A failure leaves the state
     * unchanged and shows the generic error.
     */
    private void unfriend() {
        activity.showProgressDialog(null, R.string.waiting);
        String name = nameText.getText().toString();
        BlockListManager.getInstance(appController).requestFollow(msisdn, name,
                0, followState, followReason,
                new BlockListManager.FriendRequestCallback() {
                    @Override
                    public void onSuccess(int state, String reason) {
                        activity.hideLoadingDialog();
                        followState = state;
                        followReason = reason;
                        updateFriendButton();
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        activity.hideLoadingDialog();
                        activity.showToast(R.string.e601_error_but_undefined);
                    }
                });
    }

    /**
     * Builds a one-item menu with entry id 118. Choosing it asks the host to save media with an
     * empty path and the display name.
     */
    private void showSaveMenu(View ivMore) {
        ArrayList<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(resources.getString(R.string.save), -1, null, 118));

        // Hiện popup window menu
        DialogHelper.getInstance().showAnchoredMenu(ivMore, (view, listener, entryId) -> {
            if (entryId == 118) {
                if (StrangerDetailFragmentNew.this.listener != null) {
                    StrangerDetailFragmentNew.this.listener.saveMedia("", displayName);
                }
            }
        }, menuItems);
    }

    /**
     * The confirm dialog reports back to this fragment with action id 208, which onItemViewClicked
     * maps to reportMedia.
     */
    private void showReportDialog(FeedModelOnMedia item) {
        String ok = resources.getString(R.string.ok);
        String cancel = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.onmedia_setting_report);
        String text = resources.getString(R.string.onmedia_message_report);

        DialogHelper.getInstance().showConfirmDialog(activity, title, text,
                ok, cancel, this, item, 208);
    }

    /**
     * The confirm dialog reports back with action id 207, which onItemViewClicked maps to
     * unfollowMedia for the post's author.
     */
    private void showUnfollowDialog(FeedModelOnMedia item) {
        String ok = resources.getString(R.string.ok);
        String cancel = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.onmedia_setting_unfollow_text1);
        String text = resources.getString(R.string.onmedia_message_unfollow);

        DialogHelper.getInstance().showConfirmDialog(activity, title, text,
                ok, cancel, this, item, 207);
    }

    /**
     * Unfollows the author of the given post, not the profile shown on this screen. Success needs
     * a JSON code of 200, and anything else shows the generic error.
     */
    private void unfollowMedia(FeedModelOnMedia item) {
        if (!NetworkHelper.isConnected(activity)) {
            activity.showToast(R.string.no_connectivity_check_again);
            return;
        }
        onMediaService.unFollowFriend(item.getUserInfo().getMsisdn(), response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (!jsonObject.has("code")) throw new Exception();
                        int code = jsonObject.optInt("code", 0);
                        if (code != 200) throw new Exception();
                        else activity.showToast(R.string.onmedia_unfollow_success);
                    } catch (Exception e) {
                        Logger.exception(TAG, "Exception", e);
                        activity.showToast(R.string.e601_error_but_undefined);
                    }
                },
                error -> activity.showToast(R.string.e601_error_but_undefined));
    }

    /**
     * Shows a one-item menu, and any selection opens a confirm dialog naming the displayed user.
     * Pressing OK runs unfriend with the current state 3.
     */
    private void showUnfollowMenu() {
        ArrayList<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(resources.getString(R.string.contact_follow_menu_un_follow), -1, null, 225));

        DialogHelper.getInstance().showMenu(activity, null, menuItems, (view, item, entryId) -> {
            String name = nameText.getText().toString();
            String msg = String.format(resources.getString(R.string.msg_confirm_social_unfriend), name);
            ConfirmDialog dialog = new ConfirmDialog(activity, true);
            dialog.setTitle(null);
            dialog.setMessage(msg);
            dialog.setCancelText(resources.getString(R.string.cancel));
            dialog.setOkText(resources.getString(R.string.ok));
            dialog.setOnOkListener(dialog1 -> unfriend());

            dialog.show();
        });
    }

    /**
     * Contact updates are posted to the handler before redrawing. Once onDetach clears the
     * handler, updates are dropped and no longer reach the views.
     */
    @Override
    public void onDataLoaded(ArrayList<Contact> contacts) {
        Logger.debug(TAG, "onPresenceChange");
        if (handler != null) {
            handler.post(() -> {
                for (Contact contact : contacts) {
                    onPresenceUpdate(contact);
                }
            });
        }
    }

    /**
     * Resets the click guard, registers the XMPP listener that onPause removes, and recreates the
     * handler if onDetach cleared it. It rebinds loaded posts so their likes and counts match any
     * change made elsewhere.
     */
    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        clickGuard = true;
        XmppConnection.addListener(this);
        if (handler == null) {
            handler = new Handler();
        }
        if (feedAdapter != null && feedAdapter.getItemCount() != 0) {
            feedAdapter.notifyDataSetChanged();
            Logger.info(TAG, "notify when resume");
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        XmppConnection.removeListener(this);
        super.onPause();
    }

    /**
     * Clears the host callback and the handler. Later dialog, contact and feed callbacks see null
     * and skip their work.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        handler = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Hands the post to the host's feed listener through onFeedPaused, which is the comments entry
     * point used by onFeedCollapsed.
     */
    public void openComments(FeedModelOnMedia item) {
        if (feedConnection != null) feedConnection.onFeedPaused(item);
    }

    @Override
    public void onRetry2() {
        //no impl
    }

    @Override
    public void onPause2() {
        Logger.debug(TAG, "onXMPPConnected");
    }

    @Override
    public void onStop2() {
        //no impl
    }

    @Override
    public void onDestroy2() {
        Logger.debug(TAG, "onXMPPDisconnected");
    }

    @Override
    public void onEmpty() {
        //no impl
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears the avatar bitmaps and removes the two listeners added in onCreateView, so contact
     * and presence updates stop reaching views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        if (headerAvatar != null) headerAvatar.setImageBitmap(null);
        if (toolbarAvatar != null) toolbarAvatar.setImageBitmap(null);
        ListenerManager.getInstance().removeContactListener(this);
        if (presenceManager != null) presenceManager.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        DialogHelper.getInstance().dismissMenu();
        super.onStop();
    }

    /**
     * Walks every adapter row and copies the follow flag and follower count into posts whose
     * channel id matches. Rows that are not posts or have no channel id are skipped. The adapter
     * is refreshed once, and only if a row changed.
     */
    @Override
    public void onChannelUpdated(Channel channelOnMedia) {
        if (channelOnMedia == null || feedAdapter == null) return;
        int countChanged = feedAdapter.getItemCount();
        boolean havingUpdate = false;
        for (int i = 0; i < countChanged; i++) {
            FeedModelOnMedia feedOnMedia = null;
            if (feedAdapter.getItem(i) instanceof FeedModelOnMedia) feedOnMedia = (FeedModelOnMedia) feedAdapter.getItem(i);
            if (feedOnMedia == null) continue;
            FeedContent feedContent = feedOnMedia.getFeedContent();
            if (feedContent == null || feedContent.getChannel() == null ||
                    TextUtils.isEmpty(feedContent.getChannel().getId()) ||
                    !feedContent.getChannel().getId().equals(channelOnMedia.getId()))
                continue;

            feedContent.getChannel().setFollow(channelOnMedia.isFollow());
            feedContent.getChannel().setNumFollow(channelOnMedia.getNumFollow());
            havingUpdate = true;
        }
        if (havingUpdate) feedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFeedExpanded(FeedModelOnMedia item) {
        if (item != null) mediaRouter.openFeedDetail(item, feedConnection);
    }

    /**
     * Opens the feed options for the post and records the option click.
     */
    @Override
    public void onFeedHidden(FeedModelOnMedia item) {
        mediaRouter.showFeedOptions(item, this);
        activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_option_feed);
    }

    /**
     * Opens the share flow for the post through mediaRouter.shareFeed and records a share click.
     */
    @Override
    public void onFeedDeleted(FeedModelOnMedia item) {
        mediaRouter.shareFeed(item, this);
        activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_share);
    }

    @Override
    public void onFeedReported(FeedModelOnMedia item) {
        mediaRouter.reportFeed(item, gaCategory, gaAction, feedConnection, actionListener);
    }

    @Override
    public void onFeedCollapsed(FeedModelOnMedia item) {
        openComments(item);
        activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_comment);
    }

    @Override
    public void onFeedMenuClicked(View view, FeedModelOnMedia item) {
        mediaRouter.showFeedMenu(view, item, gaCategory, gaAction);
    }

    /**
     * Opens the info page of the post's channel. It does nothing when the post's channel cannot be
     * converted.
     */
    @Override
    public void onFeedLiked(FeedModelOnMedia item) {
        Channel channel = Channel.convertFromChannelOnMedia(item.getFeedContent().getChannel());
        if (channel == null) {
            return;
        }
        appController.getNavigation().getChannelNavigator().openChannelInfo(activity, channel);
    }

    /**
     * Opens the user's profile unless it is the number already shown here. The avatar click is
     * tracked in every case.
     */
    @Override
    public void onUserFollowed(UserInfo userInfo) {
        if (userInfo != null && !userInfo.getMsisdn().equals(msisdn)) mediaRouter.openUserProfile(userInfo);

        activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_avatar);
    }

    /**
     * Example with the guard true after resume: the first tap opens the tapped user's profile and
     * clears the guard, and the second tap only sets it back. Taps on this profile's own number
     * also clear the guard but open nothing.
     */
    @Override
    public void OnClickUser(String msisdn, String name) {
        if (clickGuard) {
            clickGuard = false;
            Logger.info(TAG, "msisdn: " + msisdn);
            if (msisdn.equals(this.msisdn)) return;
            UserInfo userInfo = new UserInfo();
            userInfo.setMsisdn(msisdn);
            userInfo.setName(name);
            userInfo.setUser_type(0);
            userInfo.setStateMocha(1);
            mediaRouter.openUserProfile(userInfo);
        } else {
            clickGuard = true;
        }
    }

    @Override
    public void onFeedTagged(FeedModelOnMedia item, String hashtag) {
        NavigationHelper.openHashtag(activity, hashtag);
    }

    /**
     * Toggles the like: a post with isLike 1 sends UNLIKE and loses one like, otherwise it sends
     * LIKE and gains one. The local count changes before the action is sent.
     */
    @Override
    public void onFeedShared(FeedModelOnMedia item) {
        if (!NetworkHelper.isConnected(activity)) {
            activity.showToast(R.string.no_connectivity_check_again);
            return;
        }
        boolean isLike = item.getIsLike() == 1;
        FeedModelOnMedia.ActionLogApp actionLog = isLike ? FeedModelOnMedia.ActionLogApp.UNLIKE : FeedModelOnMedia.ActionLogApp.LIKE;
        updateLikeState(item, !isLike);
        onMediaBusiness.sendLikeAction(
                item.getFeedContent().getUrl(),
                item.getBase64RowId(),
                actionLog,
                item.getFeedContent());
        activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_like);
    }

    /**
     * Updates every post sharing the content URL. Example: count 7 with liked true becomes 8 and
     * isLike 1. Posts without content or URL are left alone.
     */
    private void updateLikeState(FeedModelOnMedia item, boolean liked) {
        if (item.getFeedContent() == null) return;
        String urlLike = item.getFeedContent().getUrl();
        if (TextUtils.isEmpty(urlLike)) return;
        for (int i = 0; i < feeds.size(); i++) {
            if (feeds.get(i).getFeedContent() == null ||
                    !urlLike.equals(feeds.get(i).getFeedContent().getUrl())) continue;

            int figure;
            if (liked) {
                figure = 1;
                feeds.get(i).setIsLike(1);
            } else {
                figure = -1;
                feeds.get(i).setIsLike(0);
            }
            long count = feeds.get(i).getFeedContent().getCountLike();
            feeds.get(i).getFeedContent().setCountLike(count + figure);
        }
        feedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFeedCommentAdded(FeedModelOnMedia item, String text) {
        mediaRouter.addComment(item, text);
    }

    /**
     * Caches the tapped channel and its follow state in the application-wide stores. A null
     * channel is ignored.
     */
    @Override
    public void onFeedChannelClicked(FeedModelOnMedia item, Channel channel) {
        if (channel != null) {
            ApplicationController.getInstance().getServerConfigs().cacheChannel(channel);
            ApplicationController.getInstance().getNavigation().getChannelManager().updateFollowState(channel.getId(), channel.isFollow());
        }
    }

    /**
     * Dispatches menu and dialog actions by id. Nothing runs once the host callback is null. Items
     * of the wrong type, which fail the cast, and other exceptions are logged and swallowed. Id
     * 1001 expects a Contact, and all other handled ids expect a post.
     */
    @Override
    public void onItemViewClicked(View view, Object item, int actionId) {
        if (listener == null) return;
        try {
            FeedModelOnMedia feedModel;
            switch (actionId) {
                case 102:
                    feedModel = (FeedModelOnMedia) item;
                    TextHelper.copyToClipboard(activity, feedModel.getFeedContent().getLink());
                    activity.showToast(R.string.copy_to_clipboard);
                    activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_opt_copy);
                    break;
                case 215:
                    feedModel = (FeedModelOnMedia) item;
                    if (feedConnection != null && !TextUtils.isEmpty(feedModel.getFeedContent().getUrl())) {
                        feedConnection.onContentLinkClicked(feedModel.getFeedContent().getUrl());
                    }
                    activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_list_share);
                    break;
                case 153:
                    LikeUsersTextHelper.showLikeUsers((FeedModelOnMedia) item, activity);
                    break;
                case 644:
                    if (item instanceof FeedModelOnMedia) {
                        ActionHelper.openMediaComments(activity, (FeedModelOnMedia) item);
                    }
                    break;
                case 635:
                    if (item instanceof FeedModelOnMedia) {
                        ActionHelper.openMediaDetail(activity, (FeedModelOnMedia) item);
                    }
                    break;
                case 135:
                    feedModel = (FeedModelOnMedia) item;
                    mediaRouter.openFeedDetail(feedModel, feedConnection);
                    break;
                case 1001:
                    String friendMsisdn = ((Contact) item).getMsisdn();
                    listener.openChat(friendMsisdn);
                    break;
                case 205:
                    showUnfollowDialog((FeedModelOnMedia) item);
                    break;
                case 206:
                    showReportDialog((FeedModelOnMedia) item);
                    activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_opt_report);
                    break;
                case 208:
                    reportMedia((FeedModelOnMedia) item);
                    break;
                case 207:
                    unfollowMedia((FeedModelOnMedia) item);
                    break;
                case 192:
                    actionShare((FeedModelOnMedia) item);
                    activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_share_now);
                    break;
                case 193:
                    writeStatus((FeedModelOnMedia) item);
                    activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_write_status);
                    break;
                case 226:
                    feedModel = (FeedModelOnMedia) item;
                    String textMedia = ContentBusiness.buildStatusText(feedModel.getUserStatus(), feedModel.getListTag());
                    TextHelper.copyToClipboard(activity, textMedia);
                    activity.showToast(R.string.copy_to_clipboard);
                    activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_opt_copy_text);
                    break;
            }
        } catch (Exception e) {
            Logger.exception(TAG, "Exception", e);
        }
    }

    @Override
    public void onTabSelected(int position) {
        //no impl
    }

    @Override
    public void onChannelFollowChanged(Channel channel) {
    }

    @Override
    public void onUserClicked(UserInfo user) {
    }

    @Override
    public void onChannelRemoved(Channel channel) {
    }

    @Override
    public void onFeedImageClicked(FeedModelOnMedia feed, int position) {
        mediaRouter.openFeedImage(feed, position, 2);
    }

    /**
     * Called after each header draw so the album section follows the latest albumItems.
     */
    public void refreshViews() {
        if (pendingAlbum != null) onAlbumEmpty();
        updateAlbum();
    }

    /**
     * Hides the thumbnail row when there are no album items. Otherwise it attaches click handlers
     * and binds up to three images into the fixed-size slots.
     */
    private void updateAlbum() {
        if (albumItems == null || albumItems.isEmpty()) picLayout.setVisibility(View.GONE);
        else {
            setupAlbumClicks();
            picLayout.setVisibility(View.VISIBLE);
            ProfileAlbumHelper.bindAlbumImages(appController, albumItems, pic1Layout, pic2Layout, pic3Layout, false);
        }
    }

    /**
     * An empty number ends at once. On success the album list is cleared and refilled from the
     * contact, the contact is saved, and onPresenceUpdate redraws the header, which shows the
     * album. A null contact is saved as an unknown contact with state 0. An error is only logged.
     */
    public void loadContactInfo(String friendMsisdn) {
        if (TextUtils.isEmpty(friendMsisdn)) {
            onAlbumEmpty();
            return;
        }
        infoLoading = true;
        BlockListManager.getInstance(appController).getContactInfoFromNumber(friendMsisdn, new BlockListManager.ProfileInfoCallback() {
            @Override
            public void onSuccess(Contact contact) {
                if (contact != null) {
                    if (albumItems == null) {
                        albumItems = new ArrayList<>();
                    } else {
                        albumItems.clear();
                    }
                    albumItems.addAll(contact.getAlbums());
                    friendBusiness.saveContact(contact, true, true);
                    if (friendInfo == null) {
                        contactLoaded = true;
                        infoLoading = false;
                        nonContact = contact;
                    }
                    onPresenceUpdate(contact);
                } else {
                    Contact contact1 = new Contact();
                    contact1.setMsisdn(msisdn);
                    contact1.setState(0);
                    friendBusiness.saveUnknownContact(contact1, true);
                }
            }

            @Override
            public void onError(int errorCode) {
                Logger.error(TAG, "Error getInfoContactFromNumber: " + errorCode);
            }
        });
    }

    private void onAlbumEmpty() {}

    /**
     * Callbacks the host activity must provide: opening a chat by id, saving media, receiving a
     * ready thread, and showing the full album.
     */
    public interface FragmentCallback {
        void openChat(String threadId);

        void saveMedia(String path, String anchor);

        void onThreadReady(ThreadMessage threadMessage);

        void showAlbum(ArrayList<AlbumItem> list, String name, String msisdn);
    }
}
