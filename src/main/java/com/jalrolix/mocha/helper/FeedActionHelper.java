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
        if (application.getChatSdk() != null) application.getChatSdk().stopPlayback();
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
}
