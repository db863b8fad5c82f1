/*
 * Opens video, movie and channel items in screens named by class-name string, every public method
 * ending in the private open. open puts the item in as a Serializable extra under a per-kind key
 * and returns whether something was opened. When no activity answers the class name, open logs it
 * and, if the item carries a non-empty link, hands that link to CollectionUtils.openUrl instead.
 * Channels pass no link, so a missing channel screen just returns false.
 */
package lib.core.base.di;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;

import java.io.Serializable;

import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;
import core.framework.base.media.model.Movie;

/**
 * Opens the screens of videos, movies and channels: the app's own screen for the item when it has
 * one, else the item's page in the in-app browser.
 */
public class MediaRouter {
    private static final String TAG = "MediaRouter";
    /**
     * Because the screen is named by string, a screen that is absent from the app shows up only
     * when startActivity throws ActivityNotFoundException, which open catches.
     */
    static final String VIDEO_SCREEN = "com.jalrolix.mocha.ui.tabvideo.playVideo.VideoPlayerActivity";
    static final String CHANNEL_SCREEN = "com.jalrolix.mocha.ui.tabvideo.channelDetail.ChannelDetailActivity";
    public static final String EXTRA_VIDEO = "video";
    public static final String EXTRA_MOVIE = "movie";
    public static final String EXTRA_CHANNEL = "channel";

    private boolean open(Activity activity, String screen, String key, Object item, String fallbackUrl) {
        // A null activity or item opens nothing and returns false before any link is used.
        if (activity == null || item == null) return false;
        Intent intent = new Intent();
        intent.setClassName(activity, screen);
        // An item that is not Serializable is still opened, just without an extra for the screen
        // to read.
        if (item instanceof Serializable) intent.putExtra(key, (Serializable) item);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "no screen " + screen);
            // A null or empty link leaves no fallback, so the call returns false.
            if (!TextUtils.isEmpty(fallbackUrl)) {
                CollectionUtils.openUrl(activity, activity, fallbackUrl);
                return true;
            }
            return false;
        }
    }

    public boolean openVideo(Activity activity, Video video) {
        return open(activity, VIDEO_SCREEN, EXTRA_VIDEO, video, video == null ? null : video.getLink());
    }

    public boolean playVideo(Activity activity, Video video) {
        return openVideo(activity, video);
    }

    public boolean openMovie(Activity activity, Movie movie) {
        // Movies open the same player screen as videos, only under the movie extra key.
        return open(activity, VIDEO_SCREEN, EXTRA_MOVIE, movie, movie == null ? null : movie.getLink());
    }

    /**
     * This overload takes a Video, so the item goes through openVideo and is stored under
     * EXTRA_VIDEO, not EXTRA_MOVIE.
     */
    public boolean openMovie(Activity activity, Video video) {
        return openVideo(activity, video);
    }

    public boolean playMovie(Activity activity, Movie movie) {
        return openMovie(activity, movie);
    }

    public boolean openChannel(Activity activity, Channel channel) {
        return open(activity, CHANNEL_SCREEN, EXTRA_CHANNEL, channel, null);
    }

    public boolean openChannelInfo(Activity activity, Channel channel) {
        return openChannel(activity, channel);
    }
}
