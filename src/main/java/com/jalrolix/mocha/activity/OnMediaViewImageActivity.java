/*
 * Implements a full-screen pager for browsing a list of album images, with the like, comment and
 * share counts of the image on screen and actions to like, share, download or delete it. onCreate
 * sets up helpers, reads the image list and flags from saved state or the launching intent, binds
 * views, builds the pager and requests the detail of the starting image. Each page change clears
 * the feed state, disables the action buttons and requests the new image's detail;
 * resolveCurrentFeed turns the reply into currentFeed, either taken from the feed cache or built
 * here and added to it, and updateFeedInfo paints the counts. Likes update the screen before the
 * request is sent, while shares and removals change the shared state only after the server
 * replies. The feed listener is registered only between onResume and onPause, so outside feed
 * changes repaint the counts only while the screen is in front.
 */
package com.jalrolix.mocha.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.core.base.api.profile.ErrorNotifier;
import app.core.base.data.constant.MessageConstants;
import app.chat.FeedContentListener;
import app.chat.FeedListener;
import app.chat.CompleteListener;
import app.chat.ViewItemListener;
import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.jalrolix.mocha.adapter.MediaPagerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.business.ContentBusiness;
import com.jalrolix.mocha.business.ImageBusiness;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.AlbumItem;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedContent;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.LikeUsersTextHelper;
import com.jalrolix.mocha.helper.FeedActionHelper;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.FileHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.capture.ImageSaver;
import com.jalrolix.mocha.helper.guestbook.RemoveImageCallback;
import com.jalrolix.mocha.helper.AppPaths;
import com.jalrolix.mocha.module.onmedia.util.HomeImageHelper;
import com.jalrolix.mocha.module.share.ShareContentHelper;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.ReengViewPager;
import com.jalrolix.mocha.ui.dialog.OptionsDialog;
import com.jalrolix.mocha.ui.dialog.OptionsDialogListener;
import com.vtg.app.mynatcom.R;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Shows a pager to browse images together with their like, comment and share info.
 */
public class OnMediaViewImageActivity extends BaseSlidingFragmentActivity implements ViewItemListener, CompleteListener, FeedListener, ErrorNotifier.Listener {
    private static final String TAG = OnMediaViewImageActivity.class.getSimpleName();
    private ReengViewPager viewPager;
    private ApplicationController application;
    private MediaPagerAdapter imageAdapter;
    /**
     * Images shown by the pager, replaced as a whole from the intent, from saved state or from
     * imageBusiness after a removal, and handed to the adapter through its constructor or
     * setItems.
     */
    private ArrayList<AlbumItem> imageList = new ArrayList<>();
    /**
     * Index of the page on screen, kept in step by onPageSelected and pulled back after a removal;
     * late detail replies compare against it to decide whether they still apply.
     */
    private int currentPosition = 0;
    private View topBarLayout;
    private View likeShareLayout;
    private TextView titleView;
    private TextView pageNumberView;
    private TextView timeView;
    private TextView likeTitleView;
    private TextView likeCountView;
    private TextView commentCountView;
    private TextView shareCountView;
    private ImageView likeButton;
    private ImageView commentButton;
    private ImageView shareButton;
    private ImageView backButton;
    private ImageView downloadButton;
    private ImageView overflowButton;
    /**
     * True when ownerMsisdn equals the account's jid number; when feedFrom is negative it also
     * decides whether the adapter loads images at full size.
     */
    private boolean isViewingOwnProfile;
    private String itemName;
    private String itemType;
    private String ownerMsisdn;
    private AccountBusiness userBusiness;
    private ImageBusiness imageBusiness;
    private ContentBusiness feedBusiness;
    private Resources resources;
    private boolean areControlsHidden = false;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    /**
     * Controls whether the overflow button is visible and whether buildOverflowMenu adds the
     * delete entry.
     */
    private boolean showRemove = false;
    private WSOnMedia feedRestApi;
    /**
     * Users shown in the like title. It is reset on each page change, replaced by the server reply
     * and edited locally by updateLikeState, which keeps at most two entries after a like.
     */
    private ArrayList<UserInfo> likeUsers = new ArrayList<>();
    private FeedActionHelper actionHelper;
    /**
     * Feed for the page on screen, or null until its detail arrives; like, comment and share all
     * read it, and a null value leads to an error toast or an early return.
     */
    private FeedModelOnMedia currentFeed;
    /**
     * Raw content from the latest detail reply; the like title click uses its url even when no
     * feed has been resolved.
     */
    private FeedContent currentFeedContent;
    /**
     * Selects which cache lookup resolveCurrentFeed uses for values 0, 1 and 2 and is passed on to
     * the comment screen; setupViewPager bases full-size loading on isViewingOwnProfile only when
     * this is negative.
     */
    private int feedFrom = -1;
    private Handler handler;
    /**
     * Selects the avatar removal path instead of the profile image path, and together with a
     * single-image list stops deletion.
     */
    private boolean isOpenProfile = false;
    private CompositeDisposable requestDisposable;
    /**
     * True when the list has more than one image, or once resolveCurrentFeed fails to find a
     * cached feed; from then on each reply's feed is built here and the comment screen gets
     * feed_from 3.
     */
    private boolean hasMultipleImages = false;
    /**
     * Drives per-page loading; it is attached in setListeners, after setupViewPager has already
     * set the starting page, so the first page's detail is requested by onCreate instead.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(final int position) {
            // State is cleared before the request so the like, comment and share handlers cannot
            // act on the previous image's feed while the new detail is loading.
            currentFeed = null;
            likeUsers = new ArrayList<>();
            currentPosition = position;
            // For position 2 in a list of 5 images this gives "3/5 " followed by the image label.
            String textNumberImage = (position + 1) + "/" + imageList.size() + " " +
                    getResources().getString(R.string.message_image);
            pageNumberView.setText(textNumberImage);
            // The buttons stay disabled until updateFeedInfo succeeds for this page.
            setButtonsEnabled(false);
            currentFeedContent = null;
            feedRestApi.getImageDetail(imageList.get(position).getImageId(), ownerMsisdn, itemType
                    , new FeedContentListener.ContentCallback() {
                        @Override
                        public void onContentLoaded(RestAllFeedContent response) {
                            Logger.info(TAG, "onResponse");
                            // Drops a late reply: if the user swipes from page 2 to 3 before page
                            // 2's detail returns, position is 2 while currentPosition is 3, so the
                            // old counts are not painted over the new page.
                            if (position != currentPosition) return;
                            currentFeedContent = response.getFeedContent();
                            if (currentFeedContent == null) return;
                            currentFeedContent.setItemType(itemType);
                            likeUsers = response.getUserLikes();
                            // resolveCurrentFeed must come first because updateFeedInfo returns at
                            // once while currentFeed is null.
                            resolveCurrentFeed(response);
                            updateFeedInfo(likeUsers);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure only a log entry is written; the buttons stay disabled
                            // and the count views keep their previous text.
                            Logger.error(TAG, "VolleyError", error);
                        }
                    });
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * Entries for the overflow dialog, rebuilt each time the dialog opens.
     */
    private ArrayList<MenuItem> menuItems = new ArrayList<>();

    /**
     * Needs bindViews and readIntentExtras to have run first, since it reads the bound views, the
     * list and the flags.
     */
    private void setupViewPager() {
        titleView.setText(itemName);
        String textNumberImage = (currentPosition + 1) + "/" + imageList.size() + " " +
                getResources().getString(R.string.message_image);
        pageNumberView.setText(textNumberImage);

        imageAdapter = new MediaPagerAdapter(application, imageList);
        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(currentPosition);
        // A non-negative feedFrom always turns full-size loading off; otherwise full size is used
        // only when viewing one's own profile.
        if (feedFrom >= 0) {
            imageAdapter.setFullSize(false);
        } else
            imageAdapter.setFullSize(isViewingOwnProfile);
        // The overflow button appears only when removal is allowed, while download is always
        // offered.
        overflowButton.setVisibility(showRemove ? View.VISIBLE : View.GONE);
        downloadButton.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onDestroy() {
        // Clears the feeds that resolveCurrentFeed added through addFeed and disposes removal
        // requests still tied to requestDisposable, so their callbacks do not run on a destroyed
        // screen.
        feedBusiness.clearFeedCache();
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        Logger.info(TAG, "clear hashmapfeed");
        super.onDestroy();
    }

    /**
     * Saved state takes precedence over the intent, so a recreated activity comes back on the page
     * and list it had. It needs imageBusiness and userBusiness, which initDependencies sets up.
     */
    private void readIntentExtras(Bundle savedInstanceState) {
        Bundle intentExtras;
        if (savedInstanceState != null) {
            intentExtras = savedInstanceState;
            // The keys read here match the ones written in onSaveInstanceState.
            currentPosition = intentExtras.getInt("position");
            itemName = intentExtras.getString("name");
            ownerMsisdn = intentExtras.getString("msisdn");
            //noinspection unchecked
            imageList = (ArrayList<AlbumItem>) intentExtras.getSerializable("list_image");
            itemType = intentExtras.getString("item_type");
            feedFrom = intentExtras.getInt("feed_from");
            isOpenProfile = intentExtras.getBoolean("isOpenProfile");
        } else {
            currentPosition = getIntent().getIntExtra("position", 0);
            itemName = getIntent().getStringExtra("name");
            ownerMsisdn = getIntent().getStringExtra("msisdn");
            imageList = (ArrayList<AlbumItem>) getIntent().getSerializableExtra("list_image");
            itemType = getIntent().getStringExtra("item_type");
            // The intent default for feed_from is 0, so the field's initial -1 is replaced either
            // way.
            feedFrom = getIntent().getIntExtra("feed_from", 0);
            // isOpenProfile is read from the launching intent here. After recreation it is read
            // from saved state.
            isOpenProfile = getIntent().getBooleanExtra("isOpenProfile", false);
            if (itemType.equals("profile_avatar")) {
            }

        }
        // Without a passed list the account's own profile image list is shown and removal is
        // turned on.
        if (imageList == null) {
            imageList = imageBusiness.getImageProfileList();
            showRemove = true;
        }

        // This check runs after the fallback above, so the type-based rules below can still change
        // the showRemove value set there; a first image of type 0 always turns removal on.
        if (ownerMsisdn.equals(userBusiness.getJidNumber())) {
            isViewingOwnProfile = true;

            // first image of type 1 hides the remove button unless opened from the profile
            if (imageList.get(0).getType() == 1 && !isOpenProfile) {
                showRemove = false;
            } else if (imageList.get(0).getType() == 0) {
                showRemove = true;
            }
        }

        // Only the list size decides this here; resolveCurrentFeed may also set it later.
        if (imageList.size() > 1) {
            hasMultipleImages = true;
        }

        Logger.info(TAG, "name: " + itemName + " | jid: " + ownerMsisdn + " | pos: " + currentPosition + " | itemType: " + itemType + " | showRemove: " + showRemove + " | isViewMyProfile: " + isViewingOwnProfile);
    }

    /**
     * For a multi-image list the feed is always built from the reply and added to the cache. For a
     * single image it first asks the content business for a feed matching the source given by
     * feedFrom, and only builds one when that returns null or feedFrom is outside 0 to 2.
     */
    private void resolveCurrentFeed(RestAllFeedContent response) {
        if (hasMultipleImages) {
            FeedModelOnMedia f = new FeedModelOnMedia();
            f.setFeedContent(response.getFeedContent());
            f.setIsLike(response.getIsLike());
            f.setIsShare(response.getIsShare());
            feedBusiness.addFeed(f);
            this.currentFeed = f;
        } else {
            // Any feedFrom other than 0, 1 or 2 matches no case and leaves currentFeed null, which
            // leads to the fallback below.
            switch (feedFrom) {
                case 0:
                    this.currentFeed = feedBusiness.getFeedNewsByUrl(response.getFeedContent().getUrl());
                    break;
                case 1:
                    this.currentFeed = feedBusiness.getFeedProfileByUrl(response.getFeedContent().getUrl());
                    break;
                case 2:
                    this.currentFeed = feedBusiness.getFeedNotify();
                    break;
            }
            if (currentFeed == null) {
                // Setting the flag makes later replies skip the lookup and makes openCommentScreen
                // send feed_from 3.
                hasMultipleImages = true;
                FeedModelOnMedia f = new FeedModelOnMedia();
                f.setFeedContent(response.getFeedContent());
                f.setIsLike(response.getIsLike());
                f.setIsShare(response.getIsShare());
                feedBusiness.addFeed(f);
                this.currentFeed = f;
            }
        }
    }

    /**
     * share feed
     *
     * @param feedModelOnMedia feed to share
     */
    private void shareFeed(FeedModelOnMedia feedModelOnMedia) {
        // An already-shared feed only gets a toast. Otherwise the share action is logged to the
        // server and, on code 200, currentFeed is marked shared and its count goes up by one, for
        // example from 4 to 5, before the counts are repainted.
        if (feedModelOnMedia.getIsShare() == 1) {
            showToast(R.string.onmedia_already_shared);
        } else {
            if (!NetworkHelper.isConnected(this)) {
                showToast(R.string.no_connectivity_check_again);
                return;
            }
            String content = feedModelOnMedia.getFeedContent().getUrl();
            feedRestApi.logAppV6(content, "",
                    feedModelOnMedia.getFeedContent(),
                    FeedModelOnMedia.ActionLogApp.SHARE, "", feedModelOnMedia.getBase64RowId(), "", null, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Logger.info(TAG, "handleShareNow: onresponse: " + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A reply without a code, with any code other than 200, or that
                                // fails to parse all end in the same generic error toast.
                                if (jsonObject.has("code")) {
                                    if (jsonObject.getInt("code") == 200) {
                                        showToast(R.string.onmedia_share_success);
                                        if (currentFeed != null) {
                                            currentFeed.setIsShare(1);
                                            long currentTotal = currentFeed.getFeedContent().getCountShare();
                                            currentFeed.getFeedContent().setCountShare(currentTotal + 1);
                                            updateFeedInfo(likeUsers);
                                        }
                                    } else {
                                        showToast(R.string.e601_error_but_undefined);
                                    }
                                } else {
                                    showToast(R.string.e601_error_but_undefined);
                                }
                            } catch (Exception e) {
                                Logger.exception(TAG, e);
                                showToast(R.string.e601_error_but_undefined);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showToast(R.string.e601_error_but_undefined);
                        }
                    });
        }
    }

    /**
     * Opens the full feed content for the given feed with empty strings for the optional
     * arguments.
     */
    private void openFeedDetail(FeedModelOnMedia feedModelOnMedia) {
        actionHelper.openFeedContent(OnMediaViewImageActivity.this,
                feedModelOnMedia.getFeedContent(), "", feedModelOnMedia.getBase64RowId(), false, FeedModelOnMedia.ActionFrom.onmedia);
    }

    /**
     * The list is cleared first so that opening the dialog again does not add the same entries
     * twice; the delete entry's id 241 is the one handled in onItemClick.
     */
    private void buildOverflowMenu() {
        menuItems.clear();

        if (showRemove) {
            MenuItem deleteItem = new MenuItem(resources.getString(R.string.delete), R.drawable.ic_del_img, null, 241);
            menuItems.add(deleteItem);
        }

    }

    /**
     * Must run before readIntentExtras, which uses the business objects set here. The handler is
     * created here so onComplete2 can post its work back to this thread.
     */
    private void initDependencies() {
        application = (ApplicationController) getApplication();
        userBusiness = application.getAccountBusiness();
        imageBusiness = application.getUpdateBusiness();
        feedBusiness = application.getMochaBusiness();
        resources = getResources();
        feedRestApi = new WSOnMedia(application);
        handler = new Handler();
        actionHelper = new FeedActionHelper(this);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        // The fade-in makes both panels visible when it starts, so the animation can be seen; both
        // panels share this one Animation object.
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                topBarLayout.setVisibility(View.VISIBLE);
                likeShareLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        // The fade-out hides the panels only when it ends, so they stay on screen while they fade.
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topBarLayout.setVisibility(View.GONE);
                likeShareLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns with the buttons still disabled when no feed or content is available; otherwise it
     * enables them and paints the time, counts, like icon and like title from currentFeed.
     */
    private void updateFeedInfo(ArrayList<UserInfo> likeList) {
        if (currentFeed == null) return;
        FeedContent feedContent = currentFeed.getFeedContent();
        if (feedContent == null) return;

        setButtonsEnabled(true);

        // A stamp of 0 means there is no time to show, so the time view is hidden.
        if (feedContent.getStamp() != 0) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(TimeHelper.formatFeedTime(application, feedContent.getStamp(), feedBusiness.getDeltaTimeServer()));
        } else timeView.setVisibility(View.GONE);

        String countLike = CollectionUtils.formatCount(feedContent.getCountLike());
        String countComment = CollectionUtils.formatCount(feedContent.getCountComment());
        String countShare = CollectionUtils.formatCount(feedContent.getCountShare());
        likeCountView.setText(countLike);
        commentCountView.setText(countComment);
        shareCountView.setText(countShare);
        if (currentFeed.getIsLike() == 1) {
            likeButton.setBackgroundResource(R.drawable.ic_onmedia_like_press);
        } else {
            likeButton.setBackgroundResource(R.drawable.ic_onmedia_like);
        }
        // The like title combines the total like count with the names in likeList, rendered in
        // white and parsed as HTML.
        String titleLike = LikeUsersTextHelper.buildLikeText(feedContent.getCountLike(), likeList, application, "#FFFFFF");
        likeTitleView.setText(TextHelper.fromHtml(titleLike));
    }

    /**
     * Requires a resolved feed and shows an error toast otherwise; it passes the feed url and
     * content to the comment screen.
     */
    private void openCommentScreen() {
        if (currentFeed == null || currentFeed.getFeedContent() == null) {
            showToast(R.string.e601_error_but_undefined);
            return;
        }
        FeedContent feedContent = currentFeed.getFeedContent();
        Intent intent = new Intent(application, OnMediaActivityNew.class);
        intent.putExtra("type_fragment", 9);
        intent.putExtra("feed_type", 3);
        intent.putExtra("data", feedContent.getUrl());
        intent.putExtra("content_data", feedContent);
        // A feed built on this screen is sent as feed_from 3; a feed found in a source list keeps
        // the original feedFrom.
        if (hasMultipleImages) {
            intent.putExtra("feed_from", 3);
        } else {
            intent.putExtra("feed_from", feedFrom);
        }
        openActivity(intent, true);
    }

    /**
     * The screen changes first, through updateLikeState, and only then is the action sent, so the
     * shown count does not wait for the server. The action is the opposite of the current state: a
     * feed with isLike 1 sends UNLIKE.
     */
    private void toggleLike() {
        if (currentFeed == null || currentFeed.getFeedContent() == null) {
            showToast(R.string.e601_error_but_undefined);
        } else {
            FeedContent feedContent = currentFeed.getFeedContent();
            if (!NetworkHelper.isConnected(this)) {
                showToast(R.string.no_connectivity_check_again);
                return;
            }
            boolean isLike = currentFeed.getIsLike() == 1;
            FeedModelOnMedia.ActionLogApp actionLogApp = isLike ? FeedModelOnMedia.ActionLogApp.UNLIKE : FeedModelOnMedia.ActionLogApp.LIKE;
            updateLikeState(!isLike);
            feedBusiness.sendLikeAction(feedContent.getUrl(), currentFeed.getBase64RowId(), actionLogApp, currentFeed.getFeedContent());
        }
    }

    /**
     * The null and network checks run before the loading dialog is shown, so an early return
     * leaves no dialog open. On success the list is read again from imageBusiness and the pager is
     * rebuilt on the shortened list, or the screen closes when no image is left.
     */
    private void removeImage(AlbumItem albumItem, int position) {
        if (albumItem == null) {
            return;
        }
        if (!NetworkHelper.isConnected(this)) {
            showToast(getString(R.string.error_internet_disconnect), Toast.LENGTH_SHORT);
            return;
        }

        showLoadingDialog("", R.string.processing);

        //check remove image
        RemoveImageCallback removeImageCallback = new RemoveImageCallback() {
            @Override
            public void onError(int errorCode) {
                hideLoadingDialog();
                Logger.debug(TAG, "onError: " + errorCode);
                showToast(getString(R.string.e490_illegal_state_exception), Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess() {
                showToast(R.string.remove_image_profile_response);
                hideLoadingDialog();
                imageBusiness.removeImageProfile(albumItem, position);
                imageList = imageBusiness.getImageProfileList();
                if (imageList.size() > 0) {
                    // The list has already shrunk here; with 3 images and index 2 removed, size
                    // becomes 2, so currentPosition 2 moves back to 1.
                    if (currentPosition >= imageList.size() && currentPosition > 0) {
                        currentPosition--;
                    }
                    imageAdapter.setItems(imageList);
                    imageAdapter.notifyDataSetChanged();
                    // Setting the adapter again makes the pager rebuild its pages instead of
                    // reusing the ones for removed positions.
                    viewPager.setAdapter(imageAdapter);
                    viewPager.setCurrentItem(currentPosition);
                    String textNumberImage = (currentPosition + 1) + "/" + imageList.size() + " " +
                            getResources().getString(R.string.message_image);
                    pageNumberView.setText(textNumberImage);
                } else {
                    onBackPressed();
                }


            }
        };
        // The request is added to requestDisposable, which onDestroy disposes.
        application.getNavigation().getProfileApi().removeImage(requestDisposable, albumItem, removeImageCallback);
    }

    /**
     * Copies the image file into the image folder and refreshes the gallery.
     *
     * @param imagePath path of the image file to copy.
     */
    private void saveImageToGallery(String imagePath) {
        // Copies an existing local image into the app image folder under a name made from the
        // current time, then asks the gallery to scan the new file.
        File srcFile = new File(imagePath);
        if (!srcFile.exists()) {
            showToast(R.string.e601_error_but_undefined);
            return;
        }
        File externalStorageDir = new File(AppPaths.imageDir);
        if (!externalStorageDir.exists()) {
            externalStorageDir.mkdirs();
        }
        String downloadFileName = "image_mocha__" + System.currentTimeMillis() + ".jpg";
        File file = new File(externalStorageDir, downloadFileName);
        if (file.exists()) {
            showToast(R.string.file_exist);
        } else {
            InputStream is = null;
            OutputStream os = null;
            try {
                is = new FileInputStream(srcFile);
                os = new FileOutputStream(file);

                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of file, so the loop stops there, copying at most 1024
                // bytes per pass.
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
                showToast(R.string.sticker_download_done);
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
                showToast(R.string.e601_error_but_undefined);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                    }
                }
            }
            // This runs after the copy attempt whether or not the copy succeeded.
            FileHelper.refreshGallery(application, file);
        }
    }

    /**
     * Builds the account's avatar url from its name, number, last-change value and the menu avatar
     * size, loads it as a bitmap of that size and saves it to pathAvatar; a failed load is only
     * logged.
     */
    private void loadAvatarAsProfile(final String pathAvatar) {
        AccountInfo account = application.getAccountBusiness().getCurrentAccount();
        int avatarSize = (int) resources.getDimension(R.dimen.avatar_home_menu_size);
        String name = account.getName();
        String msisdn = account.getPhoneNumber();
        String lastChangeAvatar = account.getLastChangeAvatar();
        String urlAvatar = application.getAvatarBusiness().getAvatarUrl(msisdn, name, avatarSize, lastChangeAvatar);
        Logger.info(TAG, "urlAvatar: " + urlAvatar);
        Glide.with(application).asBitmap().load(urlAvatar).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(avatarSize, avatarSize) {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                Logger.warn(TAG, "loadBitmapBigPicture fail");
            }

            @Override

            public void onResourceReady(@NonNull Bitmap loadedBitmap, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                Logger.info(TAG, "onResourceReady");
                if (loadedBitmap != null) {
                    Bitmap image = loadedBitmap;
                    application.getAvatarBusiness().saveAvatarBitmap(image, pathAvatar, true);
                }
            }
        });
    }

    /**
     * Callback from the avatar removal path, which removes from the local list directly.
     * indexFinally keeps the index of the removed image before currentPosition is moved back.
     */
    @Override
    public void onImageRemoved(String pathAvatar) {
        hideLoadingDialog();
        int indexFinally = currentPosition;
        showToast(R.string.remove_image_profile_response);
        if (imageList.size() > 0) {
            // The item is not yet removed here, so the check uses size - 1: with 3 images and
            // index 2, 2 >= 2 moves currentPosition to 1, then index 2 is removed, leaving 2
            // images.
            if (currentPosition >= imageList.size() - 1 && currentPosition > 0) {
                currentPosition--;
            }
            imageList.remove(indexFinally);
            imageAdapter.setItems(imageList);
            imageAdapter.notifyDataSetChanged();
            viewPager.setAdapter(imageAdapter);
            viewPager.setCurrentItem(currentPosition);
            String textNumberImage = (currentPosition + 1) + "/" + imageList.size() + " " +
                    getResources().getString(R.string.message_image);
            pageNumberView.setText(textNumberImage);
        } else {
            onBackPressed();
            return;
        }

        // When the first entry is removed, the local avatar file is deleted, the account gets the
        // new path and an empty last-change value, and the avatar is loaded again for that path.
        if (indexFinally == 0) {//remove avatar
            String myNumber;
            AccountInfo mAccountBusiness = application.getAccountBusiness().getCurrentAccount();
            myNumber = mAccountBusiness.getJidNumber();
            FileHelper.deleteAvatarFile(application, myNumber);
            mAccountBusiness.setAvatarPath(pathAvatar);
            mAccountBusiness.setLastChangeAvatar("");
            application.getAccountBusiness().updateAccount(mAccountBusiness);
            loadAvatarAsProfile(pathAvatar);
        }
    }

    /**
     * Like, comment and share are turned off together between a page change and the arrival of
     * that page's detail.
     */
    private void setButtonsEnabled(boolean isEnabled) {
        likeButton.setEnabled(isEnabled);
        commentButton.setEnabled(isEnabled);
        shareButton.setEnabled(isEnabled);
    }

    /**
     * Expects currentFeed to be non-null, which toggleLike checks. A like adds one to the count
     * and puts the user first in likeUsers, trimmed to two: [A, B] becomes [me, A, B] and then
     * [me, A]. An unlike takes one off, clears a single-entry list and removes the user's own
     * entry from a two-entry list; other sizes are only logged.
     */
    private void updateLikeState(boolean isLike) {
        FeedContent feedContent = currentFeed.getFeedContent();
        if (isLike) {
            currentFeed.setIsLike(1);
            likeButton.setBackgroundResource(R.drawable.ic_onmedia_like_press);
            feedContent.setCountLike(feedContent.getCountLike() + 1);
        } else {
            currentFeed.setIsLike(0);
            likeButton.setBackgroundResource(R.drawable.ic_onmedia_like);
            feedContent.setCountLike(feedContent.getCountLike() - 1);
        }

        if (isLike) {
            likeUsers.add(0, new UserInfo(userBusiness.getJidNumber(), userBusiness.getUserName()));
            if (likeUsers.size() > 2) {
                ArrayList<UserInfo> result = new ArrayList<>();
                result.add(0, likeUsers.get(0));
                result.add(1, likeUsers.get(1));
                likeUsers = result;
            }
        } else {
            if (likeUsers.size() == 0) {
                //ERROR
                Logger.info(TAG, "Loi roi, size phai khac 0");
            } else if (likeUsers.size() == 1) {
                likeUsers.clear();
            } else if (likeUsers.size() == 2) {
                int index = -1;
                for (int i = 0; i < likeUsers.size(); i++) {
                    if (likeUsers.get(i).getMsisdn().equals(userBusiness.getJidNumber())) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    likeUsers.remove(index);
                }
            } else {
                //ERROR
                Logger.info(TAG, "Loi roi, size phai < 3");
            }
        }
        String titleLike = LikeUsersTextHelper.buildLikeText(feedContent.getCountLike(), likeUsers, application, "#FFFFFF");
        likeTitleView.setText(TextHelper.fromHtml(titleLike));
        likeCountView.setText(CollectionUtils.formatCount(feedContent.getCountLike()));
    }

    /**
     * Cancels any running fade on both panels before starting the fade-in; the panels become
     * visible in the fade-in's start callback.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showControls() {
        Logger.info(TAG, "show");
        areControlsHidden = false;
        topBarLayout.clearAnimation();
        likeShareLayout.clearAnimation();
        topBarLayout.startAnimation(fadeInAnimation);
        likeShareLayout.startAnimation(fadeInAnimation);
    }

    /**
     * hide panel control
     *
     * @param animated whether to fade the panels out
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void hideControls(boolean animated) {
        Logger.info(TAG, "hide");
        areControlsHidden = true;
        if (animated) {
            topBarLayout.clearAnimation();
            likeShareLayout.clearAnimation();
            topBarLayout.startAnimation(fadeOutAnimation);
            likeShareLayout.startAnimation(fadeOutAnimation);
        } else {
            topBarLayout.setVisibility(View.GONE);
            likeShareLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before setupViewPager and setListeners, which use these views; the time view starts
     * hidden until updateFeedInfo finds a non-zero stamp.
     */
    private void bindViews() {
        viewPager = (ReengViewPager) findViewById(R.id.viewpager_preview_image);
        topBarLayout = findViewById(R.id.layout_ab_view_img);
        likeShareLayout = findViewById(R.id.layout_view_image_like_share);
        backButton = (ImageView) findViewById(R.id.img_ab_back);
        downloadButton = (ImageView) findViewById(R.id.img_ab_download);
        overflowButton = (ImageView) findViewById(R.id.img_ab_overflow);
        titleView = (TextView) findViewById(R.id.tvw_ab_title);
        pageNumberView = (TextView) findViewById(R.id.tvw_ab_number_image);
        timeView = (TextView) findViewById(R.id.tvw_ab_time);
        timeView.setVisibility(View.GONE);
        likeTitleView = (TextView) findViewById(R.id.tvw_title_like);
        likeCountView = (TextView) findViewById(R.id.tvw_number_like);
        commentCountView = (TextView) findViewById(R.id.tvw_number_comment);
        shareCountView = (TextView) findViewById(R.id.tvw_number_share);
        likeButton = (ImageView) findViewById(R.id.img_like_feed);
        commentButton = (ImageView) findViewById(R.id.img_comment_feed);
        shareButton = (ImageView) findViewById(R.id.img_share_feed);
        timeView.setVisibility(View.GONE);
    }

    /**
     * Needs imageAdapter from setupViewPager because the tap listener is attached to it.
     */
    private void setListeners() {
        viewPager.addOnPageChangeListener(pageChangeListener);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Anonymous users get the login dialog instead of the options menu.
                if (ApplicationController.getInstance().getAccountBusiness().isAnonymousLogin()) {
                    showDialogLogin();
                } else {
                    buildOverflowMenu();
                    // The item is taken when the dialog opens, so case 248 uses the image that was
                    // on screen at that moment.
                    final AlbumItem item = imageList.get(currentPosition);
                    OptionsDialog dialog = new OptionsDialog(OnMediaViewImageActivity.this, true);
                    dialog.setItems(menuItems);
                    dialog.setOnItemClickListener(new OptionsDialogListener() {
                        @Override
                        public void onItemClick(int menuId, Object object) {
                            switch (menuId) {
                                case 241: {
                                    if (currentPosition > imageList.size())
                                        return;
                                    AlbumItem albumItem = imageList.get(currentPosition);
                                    if (albumItem != null) {
                                        // When opened from the profile with only one image,
                                        // deletion is refused with a toast; otherwise a confirm
                                        // dialog opens with this activity as listener, and it
                                        // reports back through onItemViewClicked with action type
                                        // 204.
                                        if (!(isOpenProfile && imageList.size() == 1)) {
                                            String titleButton1 = getString(R.string.yes);
                                            String titleButton2 = getString(R.string.no);
                                            String title = getString(R.string.remove_image_profile_title);
                                            String content = getString(R.string.remove_image_profile_msg);
                                            DialogHelper.getInstance().showConfirm(OnMediaViewImageActivity.this,
                                                    title, content, titleButton1, titleButton2,
                                                    OnMediaViewImageActivity.this, null, 204);
                                        } else {
                                            showToast(R.string.must_keep_one_avatar);
                                        }
                                    }
                                }
                                break;
                                case 248: {
                                    Logger.info(TAG, "onItemClick: list people share");
                                    NavigationHelper.openListLikeShare(OnMediaViewImageActivity.this, item.getImageId(), false);
                                }
                                break;
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });
        // A tap on an image switches the top bar and the like/share panel between shown and
        // hidden.
        imageAdapter.setTapListener(new MediaPagerAdapter.MediaTapListener() {
            @Override
            public void onTap() {
                Logger.info(TAG, "isonclick");
                if (areControlsHidden) {
                    showControls();
                } else {
                    hideControls(true);
                }
            }
        });
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG, "click like");
                toggleLike();
            }
        });
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG, "click commnt");
                openCommentScreen();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApplicationController.getInstance().getAccountBusiness().isAnonymousLogin()) {
                    showDialogLogin();
                } else if (CollectionUtils.isNotEmpty(imageList) && currentPosition >= 0 && currentPosition < imageList.size()) {
                    AlbumItem item = imageList.get(currentPosition);
                    if (item != null) {
                        // A valid local file is shared directly; otherwise the image is first
                        // downloaded from its url by shareImageFromUrl.
                        if (CollectionUtils.isValidPath(item.getFilePath())) {
                            ReengMessage message = new ReengMessage();
                            message.setMessageType(MessageConstants.MessageType.image);
                            message.setFilePath(item.getFilePath());
                            message.setForwardingMessage(false);
                            ShareContentHelper shareContentHelper = new ShareContentHelper(OnMediaViewImageActivity.this, message);
                            shareContentHelper.setShareType(6);
                            shareContentHelper.setTitle(getString(R.string.share));
                            shareContentHelper.showPopupShareContent();
                        } else {
                            shareImageFromUrl(item);
                        }
                    }
                }
            }
        });

        likeTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the like list for the current image by its content url, and does nothing
                // until a detail reply has supplied one.
                if (currentFeedContent != null && !TextUtils.isEmpty(currentFeedContent.getUrl())) {
                    NavigationHelper.openListLikeShare(OnMediaViewImageActivity.this, currentFeedContent.getUrl(), true);
                }
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An image url is required even when a local file exists; a local file is copied
                // into the gallery, otherwise the image is downloaded by url.
                AlbumItem item = imageList.get(currentPosition);
                if (item == null || TextUtils.isEmpty(item.getImageUrl())) {
                    showToast(R.string.e601_error_but_undefined);
                    return;
                }
                if (!TextUtils.isEmpty(item.getFilePath()))
                    saveImageToGallery(item.getFilePath());
                else {
                    String url = imageList.get(currentPosition).getImageUrl();
                    if (!TextUtils.isEmpty(url)) {
                        HomeImageHelper.downloadImage(OnMediaViewImageActivity.this, url);
                    }
                }

            }
        });
    }

    /**
     * Does nothing unless application data is ready. Otherwise it shows a loading dialog, loads
     * the image as a bitmap, writes it as a JPEG with a time-based name under the external cache
     * directory and opens the share popup for that file.
     */
    public void shareImageFromUrl(final AlbumItem albumItem) {
        final ApplicationController applicationController = ApplicationController.getInstance();
        if (applicationController.isDataReady()) {
            showLoadingDialog("", R.string.processing);
            try {
                Glide.with(applicationController).asBitmap().load(albumItem.getImageUrl()).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        hideLoadingDialog();
                        showToast(R.string.request_send_error);
                        Logger.debug(TAG, "download Image onLoadFailed");
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap loadedBitmap, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        if (applicationController == null) {
                            return;
                        }
                        // The app image folder is created here, while the bitmap itself is written
                        // under the external cache directory.
                        File photoDir = new File(AppPaths.imageDir);
                        if (!photoDir.exists()) {
                            photoDir.mkdirs();
                        }
                        String imagePath = applicationController.getExternalCacheDir() + "/" + "cache_img_" + System.currentTimeMillis() + ".jpg";
                        File dirFile = ImageSaver.saveBitmap(loadedBitmap, imagePath, Bitmap.CompressFormat.JPEG);
                        hideLoadingDialog();
                        if (dirFile != null && dirFile.isFile()) {
                            ReengMessage message = new ReengMessage();
                            message.setMessageType(MessageConstants.MessageType.image);
                            message.setFilePath(imagePath);
                            message.setForwardingMessage(false);
                            ShareContentHelper shareContentHelper = new ShareContentHelper(OnMediaViewImageActivity.this, message);
                            shareContentHelper.setShareType(6);
                            shareContentHelper.setTitle(getString(R.string.share));
                            shareContentHelper.showPopupShareContent();
                        } else {
                            showToast(R.string.request_send_error);
                        }
                        Logger.debug(TAG, "download Image onResourceReady imagePath: " + imagePath);
                    }
                });
            } catch (OutOfMemoryError oom) {
                Logger.exception(TAG, oom);
            } catch (IllegalArgumentException iae) {
                Logger.exception(TAG, iae);
            } catch (Exception e) {
                Logger.exception(TAG, e);
            }
        }
    }

    /**
     * Failure callback for the removal paths; the message is ignored and a generic error toast is
     * shown.
     */
    @Override
    public void onRemoveFailed(String message) {
        hideLoadingDialog();
        showToast(R.string.e601_error_but_undefined);
    }

    /**
     * Dispatches callbacks by action type: 204 comes back from the delete confirmation, while 215,
     * 192 and 193 expect item to be a FeedModelOnMedia.
     */
    @Override
    public void onItemViewClicked(View view, Object item, int actionType) {
        switch (actionType) {
            case 215:
                if (!TextUtils.isEmpty(((FeedModelOnMedia) item).getFeedContent().getUrl())) {
                    NavigationHelper.openListLikeShare(OnMediaViewImageActivity.this, ((FeedModelOnMedia) item).getFeedContent().getUrl(), false);
                }
                break;
            case 204:
                // From the profile, the avatar is removed by id and the result comes back through
                // onImageRemoved or onRemoveFailed; a missing item or an id of 0 is treated as a
                // failure without a request.
                if (isOpenProfile) {
                    AlbumItem albumItem1 = imageList.get(currentPosition);
                    if (albumItem1 == null || albumItem1.getId() == 0) {
                        onRemoveFailed("");
                    } else {
                        application.getNavigation().getProfileApi().removeAvatar(requestDisposable, String.valueOf(albumItem1.getId()), this);
                    }
                } else {
                    removeImage(imageList.get(currentPosition), currentPosition);
                }
                break;
            case 192:
                shareFeed((FeedModelOnMedia) item);
                break;
            case 193:
                openFeedDetail((FeedModelOnMedia) item);
                break;
        }
    }

    /**
     * Called once data loading finishes, after onCreate registered this screen as a load-data
     * listener; the work is posted through the handler so the loading dialog is closed on the
     * thread that created it.
     */
    @Override
    public void onComplete2() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideLoadingDialog();
                    loadContent();
                }
            });
        }
    }

    /**
     * Repaints the counts from currentFeed and likeUsers on the UI thread.
     */
    public void refreshFeedOnUiThread(boolean isSelected) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "notify nowwwwwwwwwwwwww");
                updateFeedInfo(likeUsers);
            }
        });
    }

    /**
     * Called while the screen is resumed, since the listener is registered only between onResume
     * and onPause.
     */
    @Override
    public void onFeedStateChanged(boolean isFling, boolean isSelected) {
        Logger.info(TAG, "notifyFeedOnMedia: " + isFling + " selection: " + isSelected);
        refreshFeedOnUiThread(isSelected);
    }

    @Override
    public void onFeedSelected(FeedModelOnMedia feedOnMedia) {

    }

    private void loadContent() {

    }

    /**
     * For the three request codes, a successful result that carries data opens the returned
     * thread.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 21 ||
                requestCode == 31 || requestCode == 39)
                && resultCode == Activity.RESULT_OK &&
                data != null) {
            // open the returned chat thread and close this screen
            int threadId = data.getIntExtra("thread_id", -1);
            NavigationHelper.openChatThread(this, threadId, 1);
            this.finish();
        }
    }

    /**
     * The order matters: helpers before intent reading, views before the pager, the pager before
     * listeners. When data is not ready a load listener is registered and a loading dialog stays
     * up until onComplete2 closes it. A negative position is clamped to 0 before it is used as an
     * index.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestDisposable = new CompositeDisposable();
        setContentView(R.layout.activity_view_image_onmedia);
        changeStatusBar(true);
        initDependencies();
        readIntentExtras(savedInstanceState);
        if (application.isDataReady()) {
            loadContent();
        } else {
            ListenerManager.getInstance().addLoadDataListener(this);
            showLoadingDialog(null, R.string.loading);
        }
        bindViews();
        setupViewPager();
        setListeners();
        if (currentPosition < 0) currentPosition = 0;
        // This first request has no check against currentPosition, unlike the one in
        // onPageSelected.
        feedRestApi.getImageDetail(imageList.get(currentPosition).getImageId(), ownerMsisdn, itemType
                , new FeedContentListener.ContentCallback() {
                    @Override
                    public void onContentLoaded(RestAllFeedContent response) {
                        Logger.info(TAG, "onResponse");
                        currentFeedContent = response.getFeedContent();
                        if (currentFeedContent == null) return;
                        currentFeedContent.setItemType(itemType);
                        likeUsers = response.getUserLikes();
                        resolveCurrentFeed(response);
                        updateFeedInfo(likeUsers);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.info(TAG, "onErrorResponse");
                    }
                });
        // On Lollipop and later the status bar is made opaque and drawn black behind the images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
        }
    }

    /**
     * Paired with onResume so feed updates stop reaching the screen once it is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ListenerManager.getInstance().removeFeedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ListenerManager.getInstance().addFeedListener(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // feed_from and isOpenProfile are written here so readIntentExtras restores them.
        outState.putInt("position", currentPosition);
        outState.putInt("feed_from", feedFrom);
        outState.putBoolean("isOpenProfile", isOpenProfile);
        outState.putString("name", itemName);
        outState.putString("msisdn",ownerMsisdn);
        // The whole image list is serialized, so a removal made before recreation survives.
        outState.putSerializable("list_image", imageList);
        outState.putString("item_type", itemType);
        super.onSaveInstanceState(outState);
    }
}
