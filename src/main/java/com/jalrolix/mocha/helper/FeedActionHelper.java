package com.jalrolix.mocha.helper;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.OnMediaViewImageActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AlbumItem;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

import app.chat.ViewItemListener;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import android.app.Activity;
import android.text.TextUtils;

/**
 * What a screen does with the media of a feed before opening it: a song already playing is only
 * stopped after the user agrees; pictures open in the image viewer.
 */
public class FeedActionHelper {
    /** The action a listener of checkPlayingMedia gets once the user agreed to stop the playing song. */
    public static final int ACTION_STOP_AND_PLAY = 135;

    /** What a screen hears back from feed actions. */
    public interface ActionCallback {
    }

    private final BaseSlidingFragmentActivity activity;
    private final ApplicationController application;

    public FeedActionHelper(BaseSlidingFragmentActivity activity) {
        this.activity = activity;
        this.application = (ApplicationController) activity.getApplicationContext();
    }

    /**
     * While a song plays, asks the user whether to stop it; on yes the listener gets the feed with
     * action 135. With nothing playing the listener gets it at once.
     */
    public void checkPlayingMedia(FeedModelOnMedia feed, View view, ViewItemListener listener) {
        if (!application.getMediaBusiness().isMediaPlaying()) {
            if (listener != null) listener.onItemViewClicked(view, feed, ACTION_STOP_AND_PLAY);
            return;
        }
        DialogHelper.getInstance().showConfirmDialog(activity, null,
                activity.getString(R.string.confirm_stop_playing_media), activity.getString(R.string.ok),
                activity.getString(R.string.cancel), listener, feed, ACTION_STOP_AND_PLAY);
    }

    /** Stops the song that is playing and leaves any shared-music session, before the feed's media plays. */
    public void stopPlayingMedia(FeedModelOnMedia feed, ViewItemListener listener) {
        if (application.getMusicPlayer() != null) application.getMusicPlayer().stopPlayback();
        application.getMediaBusiness().releaseMedia();
    }

    /** Opens pictures in the image viewer at position, as items of itemType owned by msisdn. */
    public static void showImagePreview(Context context, String name, String msisdn, ArrayList<AlbumItem> images,
                                        int position, String itemType, int feedFrom, boolean openProfile) {
        Intent intent = new Intent(context, OnMediaViewImageActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("msisdn", msisdn);
        intent.putExtra("list_image", images);
        intent.putExtra("position", position);
        intent.putExtra("item_type", itemType);
        intent.putExtra("feed_from", feedFrom);
        intent.putExtra("isOpenProfile", openProfile);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the share sheet for a link (to friends, the social feed or other apps) and logs the
     * share under the given analytics category and action.
     */
    public void shareLink(String url, int gaCategory, int gaAction,
                          com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia.ActionFrom from, ActionCallback callback) {
        if (activity == null || activity.isFinishing() || android.text.TextUtils.isEmpty(url)) {
            return;
        }
        activity.trackingEvent(activity.getString(gaCategory), activity.getString(gaAction), from == null ? "" : from.name());
        new com.jalrolix.mocha.module.share.ShareContentHelper(activity, url).showPopupShareContent();
    }

    /** Hands pictures on the device to another app. */
    public void shareImages(ArrayList<String> paths) {
        if (activity == null || paths == null) {
            return;
        }
        ArrayList<android.net.Uri> uris = new ArrayList<>();
        for (String path : paths) {
            if (path != null && new java.io.File(path).exists()) {
                uris.add(com.jalrolix.mocha.helper.FileHelper.getUriForFile(activity, new java.io.File(path)));
            }
        }
        core.framework.base.app.common.ActionHelper.shareMultipleImages(activity, uris, activity.getString(com.vtg.app.mynatcom.R.string.share));
    }

    /**
     * Opens a feed's content with its comments (the onmedia comments page): the content's address
     * and the content itself, the feed's row id and where it was opened from. Pictures and links
     * of the content are reached from there.
     */
    public void openFeedContent(Activity from, FeedContent content, String status, String rowId, boolean showKeyboard,
                                FeedModelOnMedia.ActionFrom actionFrom) {
        if (from == null || content == null) return;
        android.content.Intent intent = new android.content.Intent(from, com.jalrolix.mocha.activity.OnMediaActivityNew.class);
        intent.putExtra("type_fragment", 9);
        intent.putExtra("feed_type", 3);
        intent.putExtra("data", content.getUrl());
        intent.putExtra("content_data", content);
        intent.putExtra("row_id", rowId);
        intent.putExtra("action_type", status);
        intent.putExtra("show_keyboard", showKeyboard);
        intent.putExtra("action_from", actionFrom == null ? null : actionFrom.name());
        from.startActivity(intent);
    }

    /** The profile of a feed's author or of someone who acted on it. */
    public void openProfile(com.jalrolix.mocha.database.model.UserInfo user) {
        if (user == null) return;
        NavigationHelper.navigateToFriendProfile(activity, activity, user.getMsisdn(), user.getName(), user.getAvatar(), null, 0);
    }

    /** The post editor for writing about a content (OnMediaActivityNew type 10). */
    public void openStatusEditor(Activity from, FeedContent content, String status, String rowId, boolean showKeyboard,
                                 FeedModelOnMedia.ActionFrom actionFrom) {
        if (from == null) return;
        android.content.Intent intent = new android.content.Intent(from, com.jalrolix.mocha.activity.OnMediaActivityNew.class);
        intent.putExtra("type_fragment", 10);
        intent.putExtra("content_data", content);
        intent.putExtra("data", status);
        intent.putExtra("row_id", rowId);
        intent.putExtra("show_keyboard", showKeyboard);
        intent.putExtra("action_from", actionFrom == null ? null : actionFrom.name());
        from.startActivity(intent);
    }

    /** The comments page of a feed. */
    public void openFeedDetail(FeedModelOnMedia feed, app.chat.FeedContentListener listener) {
        if (feed == null) return;
        openFeedContent(activity, feed.getFeedContent(), "", feed.getBase64RowId(), false, FeedModelOnMedia.ActionFrom.onmedia);
    }

    /** The pictures of a feed's content in the image viewer, from the picture at index. */
    public void openFeedImage(FeedModelOnMedia feed, int index, int feedFrom) {
        if (feed == null || feed.getFeedContent() == null || feed.getFeedContent().getListImage() == null) return;
        ArrayList<AlbumItem> images = new ArrayList<>();
        for (FeedContent.ImageContent image : feed.getFeedContent().getListImage()) {
            AlbumItem item = new AlbumItem();
            item.setImageId(image.getIdImage());
            item.setImageUrl(image.getImageUrl(activity));
            images.add(item);
        }
        if (images.isEmpty()) return;
        com.jalrolix.mocha.database.model.UserInfo owner = feed.getUserInfo();
        showImagePreview(activity, owner == null ? "" : owner.getName(), owner == null ? "" : owner.getMsisdn(), images,
                Math.max(0, Math.min(index, images.size() - 1)), feed.getFeedContent().getItemType(), feedFrom, false);
    }

    /** A link in a feed: the app's own links open their screen, web addresses the in-app browser. */
    public void openDeepLink(FeedModelOnMedia feed, String link) {
        UrlSchemeHandler.getInstance().openLink(activity, link);
    }

    /** Shares a feed's content address through the apps that take text. */
    public void shareFeed(FeedModelOnMedia feed, ViewItemListener listener) {
        if (feed == null || feed.getFeedContent() == null || TextUtils.isEmpty(feed.getFeedContent().getUrl())) return;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, feed.getFeedContent().getUrl());
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share)));
    }

    /**
     * Asks before reporting a feed; on yes the listener gets the feed with action 208 (report
     * violation).
     */
    public void reportFeed(FeedModelOnMedia feed, int gaCategory, int gaAction, app.chat.FeedContentListener contentListener,
                           ViewItemListener listener) {
        DialogHelper.getInstance().showConfirmDialog(activity, activity.getString(R.string.onmedia_report), null,
                activity.getString(R.string.ok), activity.getString(R.string.cancel), listener, feed, 208);
    }

    /**
     * The actions on a feed, as a list: copy its link (102, where its content has one) or text (226), share it now (192), write
     * about it (193), report it (208), and unfollow its author (207); on the user's own feed, edit
     * (101) and delete (209) instead of report and unfollow. The chosen action goes to the
     * listener with the feed.
     */
    public void showFeedOptions(FeedModelOnMedia feed, ViewItemListener listener) {
        if (feed == null || listener == null) return;
        String myNumber = application.getReengAccountBusiness() != null ? application.getReengAccountBusiness().getMsisdn() : null;
        boolean mine = feed.getUserInfo() != null && myNumber != null && myNumber.equals(feed.getUserInfo().getMsisdn());
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Integer> actions = new ArrayList<>();
        if (feed.getFeedContent() != null && !TextUtils.isEmpty(feed.getFeedContent().getLink())) {
            addOption(labels, actions, R.string.onmedia_copy_link, 102);
        }
        addOption(labels, actions, R.string.onmedia_copy_text, 226);
        addOption(labels, actions, R.string.share, 192);
        addOption(labels, actions, R.string.onmedia_write_about, 193);
        if (mine) {
            addOption(labels, actions, R.string.edit, 101);
            addOption(labels, actions, R.string.delete, 209);
        } else {
            addOption(labels, actions, R.string.onmedia_report, 208);
            addOption(labels, actions, R.string.onmedia_unfollow, 207);
        }
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> listener.onItemViewClicked(null, feed, actions.get(which)))
                .show();
    }

    private void addOption(ArrayList<String> labels, ArrayList<Integer> actions, int label, int action) {
        labels.add(activity.getString(label));
        actions.add(action);
    }

    /** The menu of a feed's menu button: copy the content's link, or share it. */
    public void showFeedMenu(View anchor, FeedModelOnMedia feed, int gaCategory, int gaAction) {
        if (anchor == null || feed == null || feed.getFeedContent() == null) return;
        android.widget.PopupMenu menu = new android.widget.PopupMenu(activity, anchor);
        menu.getMenu().add(0, 102, 0, R.string.onmedia_copy_link);
        menu.getMenu().add(0, 192, 1, R.string.share);
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 102) {
                TextHelper.copyText(activity, feed.getFeedContent().getUrl());
                activity.showToast(R.string.copy_to_clipboard);
            } else {
                shareFeed(feed, null);
            }
            activity.trackEvent(gaCategory, gaAction, item.getItemId() == 102
                    ? R.string.ga_onmedia_label_opt_copy : R.string.ga_onmedia_label_click_share);
            return true;
        });
        menu.show();
    }

    /** Posts a comment on a feed's content to the feed server. */
    public void addComment(FeedModelOnMedia feed, String comment) {
        if (feed == null || feed.getFeedContent() == null || TextUtils.isEmpty(comment)) return;
        new com.jalrolix.mocha.restful.WSOnMedia(application).logActionApp(feed.getFeedContent().getUrl(), comment,
                feed.getFeedContent(), FeedModelOnMedia.ActionLogApp.COMMENT, "", feed.getBase64RowId(), "",
                FeedModelOnMedia.ActionFrom.onmedia, null);
    }

    // ---- the same actions under the names other feed screens call them by

    public void openUserProfile(com.jalrolix.mocha.database.model.UserInfo user) {
        openProfile(user);
    }

    public void showComments(FeedModelOnMedia feed, app.chat.FeedContentListener listener) {
        openFeedDetail(feed, listener);
    }

    public void showShareOptions(FeedModelOnMedia feed, ViewItemListener listener) {
        shareFeed(feed, listener);
    }

    public void writeStatus(Activity from, FeedContent content, String status, String rowId, boolean showKeyboard,
                            FeedModelOnMedia.ActionFrom actionFrom) {
        openStatusEditor(from, content, status, rowId, showKeyboard, actionFrom);
    }

    public void openFeed(Activity from, FeedContent content, String status, String rowId, boolean showKeyboard,
                         FeedModelOnMedia.ActionFrom actionFrom) {
        openFeedContent(from, content, status, rowId, showKeyboard, actionFrom);
    }

    public void openAlbumImage(String name, String msisdn, ArrayList<AlbumItem> images, int position, String itemType, int feedFrom) {
        showImagePreview(activity, name, msisdn, images, position, itemType, feedFrom, false);
    }

    public void handleFeedClick(FeedModelOnMedia feed, int gaCategory, int gaAction, app.chat.FeedContentListener contentListener,
                                ViewItemListener listener) {
        reportFeed(feed, gaCategory, gaAction, contentListener, listener);
    }

    /** A picture of the feed at position, opened from the given screen. */
    public void handleFeedAction(FeedModelOnMedia feed, int position, int feedFrom) {
        openFeedImage(feed, position, feedFrom);
    }

    public void showFeedActions(FeedModelOnMedia feed, int position, int feedFrom) {
        openFeedImage(feed, position, feedFrom);
    }
}
