/*
 * Shows the signed-in user's own profile screen: a header with avatar, name, status, gender, age,
 * album thumbnails and post shortcuts, above a paged list of that user's feed posts. The fragment
 * owns the header and footer views and the scroll paging state, but the feed list itself lives in
 * the shared content business object. Feed rows are rendered by the feed adapter inside a
 * header-and-footer wrapper, and the rows' callbacks come back here. Those callbacks update that
 * list optimistically, log actions to the feed web service, and hand navigation to the feed action
 * helper or to the host activity through ProfileActions. Lifecycle methods register and unregister
 * this fragment with the listener manager and the navigation listener registry, so callbacks only
 * arrive while the views exist.
 */
package com.jalrolix.mocha.fragment.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.framework.base.app.common.ActionHelper;
import core.framework.base.app.common.ScreenUtil;
import core.framework.base.app.common.registry.ListenerRegistry;
import app.chat.FeedContentListener;
import app.chat.FeedItemClickListener;
import app.chat.FeedListener;
import app.chat.PlaceholderListener;
import app.chat.StringActionListener;
import app.chat.ThrottledClickListener;
import app.chat.ViewItemListener;
import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.activity.ProfileActivity;
import com.jalrolix.mocha.adapter.onmedia.FeedAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.business.ContentBusiness;
import com.jalrolix.mocha.business.ImageBusiness;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.database.model.MenuItem;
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
import com.jalrolix.mocha.model.tab_video.Channel;
import core.framework.util.DimensionUtil;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.autoplay.AspectRelativeLayout;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelFollowListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Serves as the adapter's item, feed and tag listener and as the receiver for menu and dialog
 * results, which arrive through onItemViewClicked with an integer code. It must be attached to a
 * ProfileActivity that also implements ProfileActions and FeedContentListener, or onAttach throws.
 */
public class ProfileFragmentNew extends Fragment implements StringActionListener, ViewItemListener, FeedItemClickListener, PlaceholderListener,
        FeedListener, TagMocha.OnClickTag, ChannelFollowListener {
    /**
     * Log tag, and also used as the prefix for every log line below.
     */
    private final String TAG = ProfileFragmentNew.class.getSimpleName();
    private ProfileActivity activity;
    private ApplicationController app;
    private AccountBusiness userBusiness;
    private ImageBusiness mBusiness;
    private ProfileActions mListener;
    private ContentBusiness mBusinessContent;
    private WSOnMedia onMediaService;

    private FeedContentListener feedContentListener;
    private Resources res;
    private RecyclerView recyclerView;
    private FeedAdapter adapter;

    private View footerLoadMore;
    private LinearLayout layoutLoadMore;
    private View headerView;
    private ImageView ivAvatar;
    private TextView nameView;
    private EllipsisTextView statusView;

    private ImageView sexView;
    private TextView ageView;

    private RoundedImageView avatarPost;
    private TextView tvAvatarPost;
    private View llPostPicture;
    private View llEmotion;
    private View llEditStatus;
    private ImageView ivEdit;
    private AppCompatTextView tvPostContent;

    private View picLayout;
    private AppCompatTextView tvAddImgLabel;
    private AspectRelativeLayout pic1Layout;
    private AspectRelativeLayout pic2Layout;
    private AspectRelativeLayout pic3Layout;

    private AccountInfo userInfo;
    private HeaderFooterAdapter footerAdapter;

    /**
     * Upload mode sent to the host when picking or capturing images; it starts at 0 and
     * onBtnUploadClicked sets it to 2, which the album limit checks test for.
     */
    private int uploadType = 0;

    private int avatarWidth;
    private int avatarHeight;

    /**
     * isLoading blocks a second timeline request while one is in flight, and noMoreFeed stops
     * paging after a page comes back empty; both are read by the scroll listener and loadMore.
     */
    private boolean isLoading = false;
    private boolean canUpload = true;
    private boolean noMoreFeed = false;
    private ViewItemListener selfListener;
    private FeedActionHelper mNavigator;
    private Handler handler;
    /**
     * Computed in initViews from the unclamped screen width; the default is replaced once views
     * are built.
     */
    private int maxAvatarSize = 500;

    private ImageView ivBack;

    /**
     * String resource ids used as the analytics category and action for every trackGaEvent call in
     * this fragment; set in onCreate.
     */
    private int mGaCategory, mGaAction;

    /**
     * Held so onDestroyView can remove this fragment from the same registry it was added to in
     * onCreateView.
     */
    private ListenerRegistry connectionHolder;
    /**
     * Fetches one page of the user's timeline. An empty indexString asks for the first page;
     * otherwise it is the row id of the last loaded feed, and the page after it is returned.
     */
    private void loadUserTimeline(String indexString) {
        if (activity == null) {
            return;
        }
        // Without a connection no request is made, and the loading footer is hidden so it does not
        // stay visible after loadMore showed it.
        if (!NetworkHelper.isConnectInternet(activity)) {
            activity.showToast(R.string.no_connectivity_check_again);
            layoutLoadMore.setVisibility(View.GONE);
            return;
        }
        isLoading = true;

        // Both callbacks clear isLoading and hide the footer, so a failed request does not block
        // later paging. A non-200 code leaves the list untouched.
        onMediaService.getUserTimeLine(userInfo.getPhoneNumber(),
                indexString,
                model -> {
                    Logger.info(TAG, "onResponse: getUserTimeLine code " + model.getCode());
                    isLoading = false;
                    layoutLoadMore.setVisibility(View.GONE);
                    if (model.getCode() == 200) {
                        long systemTime = System.currentTimeMillis();
                        // Stores the offset between the device clock and the server clock. For
                        // example, local 1,000,500 ms against server 1,000,000 ms stores 500.
                        mBusinessContent.setDeltaTimeServer(systemTime - model.getCurrentTimeServer());
                        onTimelineLoaded(model.getData(), indexString);
                    }

                },
                error -> {
                    isLoading = false;
                    layoutLoadMore.setVisibility(View.GONE);
                    Logger.info(TAG, "error");
                });
    }


    public static ProfileFragmentNew newInstance() {
        return new ProfileFragmentNew();
    }

    /**
     * Merges a page into the shared profile list and refreshes the adapter. A non-empty page
     * resets noMoreFeed. A first page replaces the list and later pages append to it.
     */
    private void onTimelineLoaded(ArrayList<FeedModelOnMedia> result, String indexString) {
        if (result != null && !result.isEmpty()) {
            noMoreFeed = false;
            mBusinessContent.processFeeds(result);
            if (TextUtils.isEmpty(indexString)) {
                mBusinessContent.setListFeedProfile(result);
            } else {
                mBusinessContent.getListFeedProfile().addAll(result);
            }
            Logger.info(TAG, "load data done: " + mBusinessContent.getListFeedProfile().size());

            adapter.setData(mBusinessContent.getListFeedProfile());
            adapter.notifyDataSetChanged();
        } else {
            Logger.info(TAG, "nomore feed");
            noMoreFeed = true;
            if (TextUtils.isEmpty(indexString)) {
                mBusinessContent.getListFeedProfile().clear();
                adapter.setData(mBusinessContent.getListFeedProfile());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Wires every header control; it needs initViews to have run first, because each view it
     * touches is looked up there.
     */
    private void setupEvents() {
        onBeforeSetup();
        onPrepareFeeds();
        setupScrollListener();
        setupAvatarClick();
        setupUploadClick();
        setupEditImageClick();

        // Three header entries open the post composer with the same type_fragment extra; only the
        // picture entry adds action_type 1.
        tvPostContent.setOnClickListener(v -> {
            Intent intent = new Intent(app, OnMediaActivityNew.class);
            intent.putExtra("type_fragment", 10);
            startActivity(intent);
        });

        llPostPicture.setOnClickListener(v -> {
            Intent intent = new Intent(app, OnMediaActivityNew.class);
            intent.putExtra("type_fragment", 10);
            intent.putExtra("action_type", 1);
            startActivity(intent);
        });

        llEmotion.setOnClickListener(v -> {
            Intent intent = new Intent(app, OnMediaActivityNew.class);
            intent.putExtra("type_fragment", 10);
            startActivity(intent);
        });

        // Status editing is delegated to the host activity; after onDetach clears mListener, the
        // tap does nothing.
        llEditStatus.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onEditStatus();
            }
        });

    }

    private void setupAvatarClick() {
        ivAvatar.setOnClickListener(v -> {
            // Opens the full-size avatar only when the account has a recorded avatar change;
            // otherwise the tap is ignored.
            if (userInfo == null || TextUtils.isEmpty(userInfo.getLastChangeAvatar())) {
                return;
            }
            app.getAvatarHelper().displayFullAvatar(userInfo.getPhoneNumber(), userInfo.getLastChangeAvatar(),
                    userInfo.getName(), null, "");
        });
    }

    private void setupUploadClick() {
        tvAddImgLabel.setOnClickListener(view -> {
            onBtnUploadClicked();
        });
    }

    private void setupEditImageClick() {
        // The throttled listener limits how often rapid taps open profile editing.
        ivEdit.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (mListener != null) {
                    mListener.onEditProfile();
                }
            }
        });
    }

    /**
     * Applies a like or unlike to every loaded feed whose content URL matches, since the same
     * content can appear in more than one row. A feed without content or URL is ignored.
     */
    private void updateLikeState(FeedModelOnMedia feedModel, boolean isLiked) {
        if (feedModel.getFeedContent() == null) {
            return;
        }
        String url = feedModel.getFeedContent().getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ArrayList<FeedModelOnMedia> items = mBusinessContent.getListFeedProfile();
        int indexFeedLike = -1;
        for (int i = 0; i < items.size(); i++) {
            FeedModelOnMedia item = items.get(i);
            if (item.getFeedContent() == null) {
                continue;
            }

            if (url.equals(item.getFeedContent().getUrl())) {
                // The count delta is +1 for a like and -1 for an unlike. For example, a count of 5
                // becomes 6 on like and 4 on unlike.
                int isLike = 1;
                if (isLiked) {
                    isLike = 1;
                    item.setIsLike(1);
                } else {
                    isLike = -1;
                    item.setIsLike(0);
                    // On unlike, a row whose action type is LIKE is marked for removal. Only the
                    // last such index is kept, so at most one row is removed.
                    if (item.getActionType() == FeedModelOnMedia.ActionLogApp.LIKE) {
                        Logger.info(TAG, "indexFeedLike: " + i);
                        indexFeedLike = i;
                    }
                }
                long numLike = items.get(i).getFeedContent().getCountLike() + isLike;
                item.getFeedContent().setCountLike(numLike);
            }
        }
        // The removal happens after the loop so the indexes used inside it stay valid.
        if (indexFeedLike != -1) {
            items.remove(indexFeedLike);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a two-item menu with camera first. The chosen item comes back through
     * onItemViewClicked as code 113 for capture or 112 for gallery, because this fragment is
     * passed as the listener.
     */
    private void showImagePicker() {
        ArrayList<MenuItem> list = new ArrayList<>();
        MenuItem galleryItem = new MenuItem(res.getString(R.string.select_from_gallery), -1, null, 112);
        MenuItem cameraItem = new MenuItem(res.getString(R.string.capture_image), -1, null, 113);
        list.add(cameraItem);
        list.add(galleryItem);
        DialogHelper.getInstance().showMenuDialog(activity, null, list, this);
    }

    /**
     * Scratch values written by the scroll listener on each downward scroll; nothing else reads
     * them.
     */
    int visibleItemCount, totalItemCount, firstVisibleIndex;

    private void setupScrollListener() {
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logger.debug(TAG, "onScrollStateChanged " + newState);
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onListScrolled();
                // Paging is only checked while scrolling down; upward scrolls never trigger a
                // load.
                if (dy > 0) //check for scroll down
                {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) ProfileFragmentNew.this.recyclerView.getLayoutManager();
                    if (linearLayoutManager == null)
                        return;
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    firstVisibleIndex = linearLayoutManager.findFirstVisibleItemPosition();
                    // The end is reached when the visible rows plus the first visible index cover
                    // the total count. For example, 4 visible with first 7 and total 11 gives 11
                    // >= 11, so a page loads. An empty list is skipped because a first page is
                    // requested by other paths.
                    if (visibleItemCount + firstVisibleIndex >= totalItemCount
                            && !isLoading && !mBusinessContent.getListFeedProfile().isEmpty() && !noMoreFeed) {
                        Logger.info(TAG, "needToLoad");
                        loadMore();
                    }
                }
            }
        };

        // The listener is wrapped by the application's scroll handler before registration, so it
        // runs inside that wrapper.
        recyclerView.addOnScrollListener(app.createRecyclerScrollHandler(scrollListener));
    }

    private void displayCoverAndProfile() {
        Logger.info(TAG, "displayCoverAndProfile");
        refreshCoverAndAvatar();
    }

    /**
     * Re-reads the current account and fills the header. It is called at view creation and after
     * an edit returns with OK, so it must tolerate being run more than once. A null account leaves
     * the header as it was but still refreshes the album area.
     */
    @SuppressLint("StringFormatMatches")
    public void drawProfile() {
        Logger.info(TAG, "drawProfile");
        userInfo = userBusiness.getCurrentAccount();
        if (userInfo != null) {
            app.getAvatarHelper().setMyAvatar(ivAvatar, userInfo);
            String status = userInfo.getStatus();
            String name = userInfo.getName();
            if (TextUtils.isEmpty(status)) {
                statusView.setVisibility(View.GONE);
            } else {
                statusView.setVisibility(View.VISIBLE);
                // The status hash is passed as the emoticon cache key, so equal status text reuses
                // the same rendered result.
                statusView.setEmoticon(activity, status, status.hashCode(), status);
            }
            nameView.setText(name);
            // set sex
            if (userInfo.getGender() == 0) {
                sexView.setImageResource(R.drawable.ic_v5_profile_female);
            } else {
                sexView.setImageResource(R.drawable.ic_v5_profile_male);
            }
            // set age
            int age = 0;
            // A birthday string takes precedence over the stored birthday time. A failure while
            // reading the time is logged, and the age stays 0.
            if (!TextUtils.isEmpty(userInfo.getBirthdayString())) {
                age = TimeHelper.calculateAge(TimeHelper.parseBirthdayString(userInfo.getBirthdayString()));
            } else {
                if (!(userInfo.getBirthday() == null)) {
                    try {
                        age = TimeHelper.calculateAge(userInfo.getBirthdayTime());
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                    }
                }
            }
            // A zero or negative age means no usable birthday, so the age label is hidden rather
            // than showing 0.
            if (age <= 0) {
                ageView.setVisibility(View.GONE);
            } else {
                ageView.setText(String.format(activity.getString(R.string.mc_profile_age), age));
                ageView.setVisibility(View.VISIBLE);
            }
        }
        onAfterDraw();
        displayCoverAndProfile();
    }

    /**
     * Gives the cursor for the next page: the encoded row id of the last loaded feed, or an empty
     * string when nothing is loaded, which loadUserTimeline treats as a first-page request.
     */
    private String getLastFeedRowId() {
        if (mBusinessContent.getListFeedProfile() == null || mBusinessContent.getListFeedProfile().isEmpty()) {
            return "";
        }
        return mBusinessContent.getListFeedProfile().get(mBusinessContent.getListFeedProfile().size() - 1).getBase64RowId();
    }

    /**
     * Each guard is also checked by the scroll listener; they are repeated here so a direct call
     * cannot start a duplicate or useless request.
     */
    private void loadMore() {
        if (isLoading) {
            Logger.info(TAG, "loaddata onLoadMore isLoading");
        } else if (noMoreFeed) {
            Logger.info(TAG, "loaddata onLoadMore nomorefeed");
        } else {
            // The footer is shown before the request and hidden by every exit path of
            // loadUserTimeline.
            layoutLoadMore.setVisibility(View.VISIBLE);
            loadUserTimeline(getLastFeedRowId());
        }
    }

    /**
     * Looks up every header and footer view and sizes the album tiles and avatar from the screen
     * width. It must run before setupAdapter and setupEvents, which use these fields.
     */
    private void initViews(View view, final LayoutInflater inflater, final ViewGroup container) {
        recyclerView = view.findViewById(R.id.recycler_view);
        ivBack = view.findViewById(R.id.ivBack);
        footerLoadMore = inflater.inflate(R.layout.item_onmedia_loading_footer, container, false);

        headerView = inflater.inflate(R.layout.header_my_profile, container, false);

        layoutLoadMore = footerLoadMore.findViewById(R.id.layout_loadmore);
        layoutLoadMore.setVisibility(View.GONE);
        ivAvatar = headerView.findViewById(R.id.ivAvatar);

        nameView = headerView.findViewById(R.id.tvw_profile_name);
        statusView = headerView.findViewById(R.id.tvw_profile_status);

        sexView = headerView.findViewById(R.id.img_profile_sex);
        ageView = headerView.findViewById(R.id.tvw_profile_age);

        avatarPost = headerView.findViewById(R.id.ivAvatarPost);
        tvAvatarPost = headerView.findViewById(R.id.tvAvatarPost);
        llPostPicture = headerView.findViewById(R.id.llPostPicture);
        llEmotion = headerView.findViewById(R.id.llEmotion);
        llEditStatus = headerView.findViewById(R.id.llEditStatus);

        ivEdit = view.findViewById(R.id.ivEdit);
        tvPostContent = headerView.findViewById(R.id.tvPostContent);

        headerView.findViewById(R.id.vPicProfile).setVisibility(View.GONE);
        picLayout = headerView.findViewById(R.id.llPicture);
        tvAddImgLabel = headerView.findViewById(R.id.tvAddImage);
        tvAddImgLabel.setVisibility(View.VISIBLE);
        pic1Layout = headerView.findViewById(R.id.rlPic1);
        pic2Layout = headerView.findViewById(R.id.rlPic2);
        pic3Layout = headerView.findViewById(R.id.rlPic3);

        // Splits the screen width minus 28dp of spacing into three tiles with a 114:100
        // width-to-height ratio. For example, 1080 px at density 3 gives (1080 - 84) / 3 = 332
        // wide and 332 * 100 / 114 = 291 high with integer division.
        int image_width_3 = (ScreenUtil.getScreenWidth(activity) - DimensionUtil.dpToPx(activity, 28.0F)) / 3;
        ViewGroup.LayoutParams layoutParams = pic1Layout.getLayoutParams();
        layoutParams.width = image_width_3;
        layoutParams.height = image_width_3 * 100 / 114;
        pic1Layout.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams2 = pic2Layout.getLayoutParams();
        layoutParams2.width = image_width_3;
        layoutParams2.height = image_width_3 * 100 / 114;
        pic2Layout.setLayoutParams(layoutParams2);

        ViewGroup.LayoutParams layoutParams3 = pic3Layout.getLayoutParams();
        layoutParams3.width = image_width_3;
        layoutParams3.height = image_width_3 * 100 / 114;
        pic3Layout.setLayoutParams(layoutParams3);

        // get size avatar
        int maxWidth = app.getResources().getDisplayMetrics().widthPixels;
        // The avatar aspect ratio comes from a float dimension resource, and the third argument
        // resolves references to the final value.
        TypedValue ratio = new TypedValue();
        getResources().getValue(R.dimen.ratio_profile_avatar, ratio, true);
        float ratioValue = ratio.getFloat();
        avatarWidth = maxWidth;
        // maxAvatarSize is taken from the full width before the clamp below, while avatarHeight
        // uses the clamped width. For example, with width 1080 and a ratio of 2, maxAvatarSize is
        // 540, the width becomes 800, and the height becomes 400.
        maxAvatarSize = Math.round(avatarWidth / ratioValue);
        if (avatarWidth > 800) {
            avatarWidth = 800;
        }
        avatarHeight = Math.round(avatarWidth / ratioValue);

        Logger.info(TAG, "width avatar: " + avatarWidth + " height avatar: " + avatarHeight);

        ivBack.setOnClickListener(clicked -> activity.onBackPressed());
    }

    /**
     * Deletes a post: it needs a connection, sends a DELETE action log with the feed's content and
     * row id, and removes the row locally.
     */
    private void deleteFeed(FeedModelOnMedia feedModel) {
        if (!NetworkHelper.isConnectInternet(activity)) {
            activity.showToast(R.string.no_connectivity_check_again);
            return;
        }
        onMediaService.logAppV6(feedModel.getFeedContent().getUrl(), "",
                feedModel.getFeedContent(),
                FeedModelOnMedia.ActionLogApp.DELETE, "",
                feedModel.getBase64RowId(),
                "",
                null,
                response -> {
                    Logger.info(TAG, "DeleteFeed: onresponse: " + response);
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        // A response without a code, or with a code other than 200, is only
                        // logged; the row has already been removed locally.
                        if (!jsonObj.has("code")) {
                            throw new Exception();
                        }
                        int code = jsonObj.optInt("code", 0);
                        if (code != 200) {
                            throw new Exception();
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                    }
                },
                error -> {
                    activity.showToast(R.string.e601_error_but_undefined);
                });
        // The removal is queued right after the request is sent and does not wait for the
        // response.
        activity.runOnUiThread(() -> {
            mBusinessContent.getListFeedProfile().remove(feedModel);
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Editing needs the feed's row id, so a feed without one shows a generic error instead. The
     * composer opens with the existing status text and the edit flag set.
     */
    private void editFeed(FeedModelOnMedia feedModel) {
        if (TextUtils.isEmpty(feedModel.getBase64RowId())) {
            activity.showToast(R.string.e601_error_but_undefined);
            return;
        }
        mNavigator.writeStatus(activity,
                feedModel.getFeedContent(),
                feedModel.getUserStatus(),
                feedModel.getBase64RowId(),
                true,
                null);
    }

    /**
     * Opens the composer to write a new status about this feed's content, with empty text and the
     * edit flag cleared.
     */
    private void writeStatus(FeedModelOnMedia feedModelOnMedia) {
        mNavigator.writeStatus(activity,
                feedModelOnMedia.getFeedContent(),
                "",
                feedModelOnMedia.getBase64RowId(),
                false,
                null);
    }

    /**
     * The feed adapter is wrapped so the profile header sits above the posts and the loading
     * footer below them. The recycler gets the wrapper, not the inner adapter.
     */
    private void setupAdapter() {
        adapter = new FeedAdapter(app, new ArrayList<>(), this, this);
        adapter.setActivity(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        footerAdapter = new HeaderFooterAdapter(adapter);
        recyclerView.setAdapter(footerAdapter);
        footerAdapter.setFooterView(footerLoadMore);
        footerAdapter.setHeaderView(headerView);
    }

    /**
     * Dispatches menu, dialog and row actions by code. Feed codes cast the item to
     * FeedModelOnMedia directly, so they assume such an item; only 644 and 635 check the type
     * first.
     */
    @Override
    public void onItemViewClicked(View view, Object item, int code) {
        int totalImages = mBusiness.getTotalImages();
        Logger.debug(TAG, "totalImages : " + totalImages);
        Logger.debug(TAG, "maxSizeUpload : " + mBusiness.getMaxSizeUpload());
        Logger.debug(TAG, "" + (uploadType == 2) + " , " + canUpload + " , " + (totalImages >= mBusiness.getMaxSizeUpload()) + " , " + (mBusiness.getMaxSizeUpload() > 0));
        switch (code) {
            case 102:
                TextHelper.copyToClipboard(activity, ((FeedModelOnMedia) item).getFeedContent().getLink());
                activity.showToast(R.string.copy_to_clipboard);
                activity.trackGaEvent(mGaCategory, mGaAction, R.string.ga_onmedia_label_opt_copy);
                break;
            case 193:
                writeStatus((FeedModelOnMedia) item);
                activity.trackGaEvent(mGaCategory, mGaAction, R.string.ga_onmedia_label_click_write_status);
                break;
            case 100:
                showDeleteDialog((FeedModelOnMedia) item);
                activity.trackGaEvent(mGaCategory, mGaAction, R.string.ga_onmedia_label_opt_delete);
                break;
            case 101:
                editFeed((FeedModelOnMedia) item);
                activity.trackGaEvent(mGaCategory, mGaAction, R.string.ga_onmedia_label_opt_edit);
                break;
            case 215:
                // Writes the same object back into item; the casts that follow do the type
                // conversion.
                item = (FeedModelOnMedia) item;
                if (feedContentListener != null && !TextUtils.isEmpty(((FeedModelOnMedia) item).getFeedContent().getUrl())) {
                    feedContentListener.onContentLinkClicked(((FeedModelOnMedia) item).getFeedContent().getUrl());
                }
                activity.trackGaEvent(mGaCategory, mGaAction, R.string.ga_onmedia_label_click_list_share);
                break;
            // 112: select from gallery, 113: capture image (see showImagePicker)
            case 112:
                // The limit warning needs uploadType 2, canUpload, a positive limit and a stored
                // image count at or above it. For example, limit 12 with 12 images warns, and any
                // other case goes on to picking.
                if (uploadType == 2 && canUpload && totalImages >= mBusiness.getMaxSizeUpload() && mBusiness.getMaxSizeUpload() > 0) {
                    activity.showToastMessage(String.format(getString(R.string.upload_image_maximum), mBusiness.getMaxSizeUpload()), Toast.LENGTH_LONG);
                } else {
                    // Asks for at most 10 images and never more than the remaining room. For
                    // example, limit 12 with 5 images gives min(10, 7) = 7. With no positive
                    // limit, 10 are asked for.
                    int maxSizeUpload = mBusiness.getMaxSizeUpload();
                    mListener.onPickImages(uploadType, maxSizeUpload > 0 ? Math.min(10, maxSizeUpload - totalImages) : 10);
                }
                break;
            case 113:
                // Capture uses the same limit check as gallery but asks the host to switch upload
                // type instead of picking a count.
                if (uploadType == 2 && canUpload && totalImages >= mBusiness.getMaxSizeUpload() && mBusiness.getMaxSizeUpload() > 0) {
                    activity.showToastMessage(String.format(getString(R.string.upload_image_maximum), mBusiness.getMaxSizeUpload()), Toast.LENGTH_LONG);
                } else {
                    mListener.onUploadTypeChanged(uploadType);
                }
                break;
            // Copies the post text rebuilt with its tags, not the raw status field.
            case 226:
                item = (FeedModelOnMedia) item;
                String userStatus = ContentBusiness.buildStatusText(((FeedModelOnMedia) item).getUserStatus(), ((FeedModelOnMedia) item).getListTag());
                TextHelper.copyToClipboard(activity, userStatus);
                activity.showToast(R.string.copy_to_clipboard);
                activity.trackGaEvent(mGaCategory, mGaAction, R.string.ga_onmedia_label_opt_copy_text);
                break;
            case 135:
                mNavigator.openFeedDetail((FeedModelOnMedia) item, feedContentListener);
                break;
            case 153:
                LikeUsersTextHelper.showLikeUsers((FeedModelOnMedia) item, activity);
                break;
            case 192:
                shareFeed((FeedModelOnMedia) item);
                break;
            // Code 209 is the one the delete confirmation dialog returns, so deletion only runs
            // after the user confirms.
            case 209:
                deleteFeed((FeedModelOnMedia) item);
                break;
            case 644:
                if (item instanceof FeedModelOnMedia) {
                    ActionHelper.openFeedOwner(activity, (FeedModelOnMedia) item);
                }
                break;
            case 635:
                if (item instanceof FeedModelOnMedia) {
                    ActionHelper.openFeedLikes(activity, (FeedModelOnMedia) item);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Confirming returns code 209 with this feed to onItemViewClicked, which then calls
     * deleteFeed.
     */
    private void showDeleteDialog(FeedModelOnMedia feedModel) {
        String ok = res.getString(R.string.ok);
        String cancel = res.getString(R.string.cancel);
        String title = res.getString(R.string.delete);
        String content = res.getString(R.string.onmedia_message_delete);
        DialogHelper
                .getInstance()
                .showConfirmDialog(activity, title, content, ok,
                        cancel, this, feedModel, 209);
    }

    /**
     * Adds a newly posted feed to the top of the post list and the profile list and to the end of
     * the new-post list. A feed already in the post list is skipped, so repeated delivery does not
     * duplicate rows.
     */
    @Override
    public void onFeedSelected(FeedModelOnMedia feedModelOnMedia) {
        if (adapter == null || mBusinessContent == null) {
            return;
        }
        if (!mBusinessContent.getListPost().contains(feedModelOnMedia)) {
            Logger.info(TAG, "onPostFeed");
            mBusinessContent.getListPost().add(0, feedModelOnMedia);
            mBusinessContent.getListNewPost().add(feedModelOnMedia);
            mBusinessContent.getListFeedProfile().add(0, feedModelOnMedia);
            adapter.setData(mBusinessContent.getListFeedProfile());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Comments are shown through the host's feed content listener, and a click is tracked.
     */
    @Override
    public void onFeedCollapsed(FeedModelOnMedia feedModel) {
        showComments(feedModel);
        activity.trackGaEvent(mGaCategory, mGaAction, R.string.ga_onmedia_label_click_comment);
    }

    @Override
    public void onFeedDeleted(FeedModelOnMedia feedModel) {
        // The feed row's share button: the share flow, as on the other feed screens.
        mNavigator.shareFeed(feedModel, this);
        activity.trackGaEvent(mGaCategory, mGaAction, R.string.ga_onmedia_label_click_share);
    }

    /**
     * Opens the video channel of a feed's content; content whose channel cannot be converted is
     * ignored.
     */
    public void onClickChannelFeed(FeedModelOnMedia feedModel) {
        Channel channel = Channel.convertFromChannelOnMedia(feedModel.getFeedContent().getChannel());
        if (channel == null) {
            return;
        }
        app.getNavigation().getVideoNavigator().openChannel(activity, channel);
    }

    @Override
    public void onFeedCommentAdded(FeedModelOnMedia feedModel, String comment) {
        mNavigator.addComment(feedModel, comment);
    }

    /**
     * Opens the share options for this feed through the action helper and tracks a share click.
     */
    @Override
    public void onFeedLiked(FeedModelOnMedia feedModel) {
        mNavigator.showShareOptions(feedModel, this);
        activity.trackGaEvent(mGaCategory, mGaAction, R.string.ga_onmedia_label_click_share);
    }

    @Override
    public void onFeedShared(FeedModelOnMedia feedModel) {
        if (!NetworkHelper.isConnectInternet(activity)) {
            activity.showToast(R.string.no_connectivity_check_again);
            return;
        }
        // The feed card's like button, as on the other feed screens. Toggles: a liked feed (isLike 1)
        // sends UNLIKE, anything else sends LIKE. The local state and count change before the action
        // is logged.
        boolean isLike = (feedModel.getIsLike() == 1);

        FeedModelOnMedia.ActionLogApp type = FeedModelOnMedia.ActionLogApp.LIKE;
        if (isLike) {
            type = FeedModelOnMedia.ActionLogApp.UNLIKE;
        }
        // The new state passed is the opposite of the current one, so the list and the sent action
        // agree.
        updateLikeState(feedModel, !isLike);
        mBusinessContent.sendLikeAction(feedModel.getFeedContent().getUrl(), feedModel.getBase64RowId(), type, feedModel.getFeedContent());
        activity.trackGaEvent(mGaCategory, mGaAction, R.string.ga_onmedia_label_click_like);
    }

    @Override
    public void onFeedHidden(FeedModelOnMedia feedModelOnMedia) {
        mNavigator.showFeedOptions(feedModelOnMedia, this);
        activity.trackGaEvent(mGaCategory, mGaAction, R.string.ga_onmedia_label_click_option_feed);
    }

    /**
     * Generic feed taps go to the action helper along with this fragment as the item listener for
     * any follow-up menu.
     */
    @Override
    public void onFeedReported(FeedModelOnMedia feedModelOnMedia) {
        mNavigator.handleFeedClick(feedModelOnMedia, mGaCategory, mGaAction, feedContentListener, selfListener);
    }

    @Override
    public void onFeedMenuClicked(View anchorView, FeedModelOnMedia feedModelOnMedia) {
        mNavigator.showFeedMenu(anchorView, feedModelOnMedia, mGaCategory, mGaAction);
    }

    @Override
    public void onFeedExpanded(FeedModelOnMedia feedModel) {
        if (feedModel != null) {
            mNavigator.openFeedDetail(feedModel, feedContentListener);
        }
    }

    @Override
    public void onFeedTagged(FeedModelOnMedia feedModelOnMedia, String tag) {
        NavigationHelper.openHashtag(activity, tag);
    }

    @Override
    public void onFeedImageClicked(FeedModelOnMedia feedModel, int position) {
        mNavigator.openFeedImage(feedModel, position, 1);
    }

    /**
     * Caches the channel and sends its current follow flag to the channel API; a null channel is
     * ignored.
     */
    @Override
    public void onFeedChannelClicked(FeedModelOnMedia feedModelOnMedia, Channel channel) {
        if (channel != null) {
            ApplicationController.getInstance().getServerConfigs().cacheChannel(channel);
            ApplicationController.getInstance().getNavigation().getChannelApi().setFollowChannel(channel.getId(), channel.isFollow());
        }
    }

    @Override
    public void onUserFollowed(UserInfo userInfo) {
        // Opening a profile is skipped for the signed-in user's own number, but the click is
        // tracked either way.
        if (userInfo != null && !userInfo.getMsisdn().equals(userBusiness.getCurrentPhoneNumber())) {
            mNavigator.openProfile(userInfo);
        }
        activity.trackGaEvent(mGaCategory, mGaAction, R.string.ga_onmedia_label_click_avatar);
    }

    /**
     * Only scrollTop affects the refresh; notifyData is logged and not otherwise used.
     */
    @Override
    public void onFeedStateChanged(final boolean notifyData, final boolean scrollTop) {
        Logger.info(TAG, "notifyFeedOnMedia: " + notifyData + " selection: " + scrollTop);
        notifyFeedsChanged(scrollTop);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 with OK redraws the header so edited profile data shows.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            drawProfile();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is taken from getActivity and cast, so a host of another type fails here
        // with a ClassCastException.
        activity = (ProfileActivity) getActivity();
        app = (ApplicationController) activity.getApplicationContext();
        userBusiness = app.getAccountBusiness();
        userInfo = userBusiness.getCurrentAccount();
        mBusiness = app.getUpdateBusiness();
        res = activity.getResources();

        canUpload = true;

        // Both interface casts are required, and a host missing either one makes attach fail with
        // a logged, rethrown ClassCastException.
        try {
            mListener = (ProfileActions) activity;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        try {
            feedContentListener = (FeedContentListener) activity;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString()
                    + " must implement ConnectionFeedInterface");
        }

        mBusinessContent = app.getMochaBusiness();
        // A new web service client is created on every attach.
        onMediaService = new WSOnMedia(app);
    }

    public void onBtnUploadClicked() {
        if (mBusiness.getMaxSizeUpload() <= 0 && mBusiness.getMaxSizeUpload() > 0) {
            activity.showToastMessage(String.format(getString(R.string.upload_image_maximum), mBusiness.getMaxSizeUpload()), Toast.LENGTH_LONG);
        } else {
            // Type 2 is the value the limit checks for codes 112 and 113 look for.
            uploadType = 2;
            showImagePicker();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only landscape and portrait changes refresh the list, and only when it has rows.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                || configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (adapter != null && adapter.getItemCount() != 0) {
                adapter.notifyDataSetChanged();
                Logger.info(TAG, "notify when resume");
            }
        }
        Logger.debug(TAG, "newConfig=" + configuration.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGaCategory = R.string.ga_category_onmedia;
        mGaAction = R.string.ga_onmedia_action_my_profile;

        selfListener = this;
        // onAttach has already run at this point, so activity is set when the helper is built.
        mNavigator = new FeedActionHelper(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, "onCreateView");
        // Registered here and removed in onDestroyView, so profile callbacks only arrive while the
        // views exist.
        ListenerManager.getInstance().addProfileListener(this);

        View rootView = inflater.inflate(R.layout.fragment_my_profile, container, false);
        // Order matters: views first, then the adapter that needs the header and footer, then
        // events and the header content.
        initViews(rootView, inflater, container);
        setupAdapter();
        setupEvents();
        drawProfile();
        connectionHolder = app.getNavigation().getListenerRegistry();
        connectionHolder.addListener(this);
        // The first page is only requested when avatar data is ready; otherwise the list starts
        // empty.
        if (app.getAvatarBusiness().isDataReady()) {
            loadUserTimeline("");
        }
        return rootView;
    }

    /**
     * Undoes both registrations made in onCreateView before the views go away.
     */
    @Override
    public void onDestroyView() {
        ListenerManager.getInstance().removeProfileListener(this);
        if (connectionHolder != null) {
            connectionHolder.removeListener(this);
        }
        super.onDestroyView();
    }

    /**
     * Hands the feed to the host activity's content listener, which opens its comments.
     */
    public void showComments(FeedModelOnMedia feedModelOnMedia) {
        if (feedContentListener != null) {
            feedContentListener.onFeedPaused(feedModelOnMedia);
        }
    }

    /**
     * Clearing the handler makes onTextShared skip avatar refreshes after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        handler = null;
    }

    @Override
    public void onPause() {
        // Feed and channel listeners are paired with onResume, so they are only active while the
        // screen is in front.
        ListenerManager.getInstance().removeFeedListener(this);
        ListenerManager.getInstance().removeChannelListener(this);
        Logger.info(TAG, "onpause profile");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        // Re-arms OnClickUser so the first tag tap after returning is handled.
        clickGuard = true;
        if (handler == null) {
            handler = new Handler();
        }

        ListenerManager.getInstance().addFeedListener(this);
        ListenerManager.getInstance().addChannelListener(this);

        // The wrapper adapter is notified so the header and footer redraw along with the feed
        // rows.
        if (adapter != null && adapter.getItemCount() != 0) {
            footerAdapter.notifyDataSetChanged();
            Logger.info(TAG, "notify when resume");
        }
    }

    @Override
    public void onStop() {
        Logger.info(TAG, "onStop profile");
        super.onStop();

    }

    /**
     * Empty hooks, called at fixed points of setup, drawing and scrolling.
     */
    private void onBeforeSetup() {

    }

    private void onPrepareFeeds() {
    }

    private void onAfterDraw() {
    }

    private void onListScrolled() {

    }

    /**
     * Refreshes the list on the UI thread, so it can be called from any thread. With forceTop it
     * scrolls to position 1 of the header-and-footer wrapper, not position 0.
     */
    public void notifyFeedsChanged(final boolean forceTop) {
        activity.runOnUiThread(() -> {
            Logger.info(TAG, "notify nowwwwwwwwwwwwww");
            adapter.notifyDataSetChanged();
            if (forceTop) {
                recyclerView.scrollToPosition(1);
            }
        });
    }

    /**
     * Tag taps alternate: a handled tap clears clickGuard, and the next call only sets it again
     * without acting. A tap on the user's own number is still consumed but opens nothing.
     */
    @Override
    public void OnClickUser(String msisdn, String name) {
        if (clickGuard) {
            clickGuard = false;
            Logger.info(TAG, "msisdn: " + msisdn);
            if (!msisdn.equals(userBusiness.getCurrentPhoneNumber())) {
                UserInfo userInfo = new UserInfo();
                userInfo.setMsisdn(msisdn);
                userInfo.setName(name);
                // The stub profile carries only number and name, with user type 0 and state 1 for
                // the profile screen.
                userInfo.setUser_type(0);
                userInfo.setStateMocha(1);
                mNavigator.openProfile(userInfo);
            }
        } else {
            clickGuard = true;
        }
    }

    /**
     * Rebinds album clicks and thumbnails; an empty or missing image list hides the whole album
     * row.
     */
    public void refreshCoverAndAvatar() {
        setupAlbumClicks();
        if (mBusiness.getImageProfileList() == null || mBusiness.getImageProfileList().isEmpty()) {
            picLayout.setVisibility(View.GONE);
        } else {
            picLayout.setVisibility(View.VISIBLE);
            ProfileAlbumHelper.bindAlbumImages(app, mBusiness.getImageProfileList(),
                    pic1Layout, pic2Layout, pic3Layout, false);
        }
    }

    /**
     * Starts false, so OnClickUser ignores the first tap until onResume arms it.
     */
    private boolean clickGuard = false;

    @Override
    public void onUserClicked(UserInfo userInfo) {
    }

    /**
     * Each tile opens the album at its own index, 0 to 2, while the image list is non-empty.
     */
    private void setupAlbumClicks() {
        pic1Layout.setOnClickListener(v -> {
            if (mBusiness.getImageProfileList().isEmpty()) {
                Logger.debug(TAG, "not data in imageprofile");
                return;
            }
            //chuyển tới trang quản lý ảnh chi tiết
            mNavigator.openAlbumImage(userInfo.getName(), userInfo.getPhoneNumber(), null, 0, "profile_album", -1);
        });
        pic2Layout.setOnClickListener(v -> {
            if (mBusiness.getImageProfileList().isEmpty()) {
                Logger.debug(TAG, "not data in imageprofile");
                return;
            }
            //chuyển tới trang quản lý ảnh chi tiết
            mNavigator.openAlbumImage(userInfo.getName(), userInfo.getPhoneNumber(), null, 1, "profile_album", -1);
        });
        pic3Layout.setOnClickListener(v -> {
            if (mBusiness.getImageProfileList().isEmpty()) {
                Logger.debug(TAG, "not data in imageprofile");
                return;
            }
            // The third tile opens the album only for three images or fewer; with more, the host
            // is asked to show the album limit.
            if (mBusiness.getImageProfileList() == null || mBusiness.getImageProfileList().size() <= 3) {
                //chuyển tới trang quản lý ảnh chi tiết
                mNavigator.openAlbumImage(userInfo.getName(), userInfo.getPhoneNumber(), null, 2, "profile_album", -1);
            } else {
                if (mListener != null) {
                    mListener.onShowAlbumLimit();
                }
            }
        });
    }

    @Override
    public void onTextRemoved(String adapterTag) {

    }

    /**
     * Refreshes the avatar on the main handler, so it is safe to call off the UI thread; it is
     * skipped after detach or before views exist.
     */
    @Override
    public void onTextShared(String tag) {
        if (handler != null) {
            handler.post(() -> {
                if (ivAvatar != null && userInfo != null) {
                    app.getAvatarHelper().setMyAvatar(ivAvatar, userInfo);
                }
            });

        }
    }

    @Override
    public void onStickerSent(String idSticker, String categoryId, int collectionId) {
    }

    @Override
    public void onChannelSelected(Channel channel) {

    }

    /**
     * Copies a channel's new follow state and follower count into every listed feed showing that
     * channel, matched by non-empty id. The adapter is only notified when at least one feed
     * matched.
     */
    @Override
    public void onChannelFollowUpdated(Channel channel) {
        if (channel != null && adapter != null) {
            int itemCount = adapter.getItemCount();
            boolean needNotify = false;
            for (int i = 0; i < itemCount; i++) {
                if (adapter.getItem(i) instanceof FeedModelOnMedia) {
                    FeedContent feedContent = ((FeedModelOnMedia) adapter.getItem(i)).getFeedContent();
                    //với các feed có chứa channel sẽ lấy ra cập trạng thái follow mới được
                    if (feedContent != null && feedContent.getChannel() != null
                            && !TextUtils.isEmpty(feedContent.getChannel().getId())
                            && feedContent.getChannel().getId().equals(channel.getId())) {
                        needNotify = true;
                        feedContent.getChannel().setFollow(channel.isFollow());
                        feedContent.getChannel().setNumFollow(channel.getNumFollow());
                    }
                }
            }
            if (needNotify) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onChannelUnfollowed(Channel channel) {

    }

    /**
     * Shares a feed once: an already-shared feed or a missing connection stops early. The count is
     * raised before the request and lowered again if the request fails.
     */
    public void shareFeed(FeedModelOnMedia feedModel) {
        if (feedModel.getIsShare() == 1) {
            activity.showToast(R.string.onmedia_already_shared);
            return;
        }
        if (!NetworkHelper.isConnectInternet(activity)) {
            activity.showToast(R.string.no_connectivity_check_again);
            return;
        }
        // Optimistic update; every failure branch below calls updateShareCount with -1 to undo it.
        updateShareCount(feedModel, 1);
        final FeedModelOnMedia.ActionLogApp type = FeedModelOnMedia.ActionLogApp.SHARE;
        onMediaService.logAppV6(feedModel.getFeedContent().getUrl(), "",
                feedModel.getFeedContent(),
                type,
                "",
                feedModel.getBase64RowId(),
                "",
                null,
                response -> {
                    Logger.info(TAG, "actionShare: onresponse: " + response);
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        // Only a code of 200 counts as success; a missing code, another code or an
                        // unparsable body all roll back.
                        if (jsonObj.has("code")) {
                            int code = jsonObj.getInt("code");
                            if (code == 200) {
                                activity.showToast(R.string.onmedia_share_success);
                            } else {
                                updateShareCount(feedModel, -1);
                                activity.showToast(R.string.e601_error_but_undefined);
                            }
                        } else {
                            updateShareCount(feedModel, -1);
                            activity.showToast(R.string.e601_error_but_undefined);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                        updateShareCount(feedModel, -1);
                        activity.showToast(R.string.e601_error_but_undefined);
                    }
                },
                error -> {
                    updateShareCount(feedModel, -1);
                    activity.showToast(R.string.e601_error_but_undefined);
                });
    }

    /**
     * Adds the delta to every loaded feed whose content URL matches. For example, 3 shares with +1
     * gives 4 and marks the feed shared, and -1 brings it back to 3 and clears the flag.
     */
    private void updateShareCount(FeedModelOnMedia feedModel, int countShare) {
        String rowId = feedModel.getFeedContent().getUrl();
        ArrayList<FeedModelOnMedia> items = mBusinessContent.getListFeedProfile();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getFeedContent().getUrl().equals(rowId)) {
                long numShare = items.get(i).getFeedContent().getCountShare() + countShare;
                items.get(i).getFeedContent().setCountShare(numShare);
                // Any delta other than 1 clears the shared flag, which is how the rollback path
                // resets it.
                if (countShare == 1) {
                    items.get(i).setIsShare(1);
                } else {
                    items.get(i).setIsShare(0);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Implemented by the host activity, cast in onAttach; each method is called from a header
     * control, the image menu or an album tile, and never after onDetach clears the reference.
     */
    public interface ProfileActions {
        public void onEditStatus();
        public void onEditProfile();

        public void onUploadTypeChanged(int uploadType);

        public void onPickImages(int uploadType, int maxCount);

        public void onShowAlbumLimit();
    }
}
