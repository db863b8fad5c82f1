package core.framework.base.app.common;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;
import com.vtg.app.mynatcom.R;

import c.f.b.log.CollectionUtils;

/**
 * Actions that screens start from links and menus: opening the app's own links and web pages, and
 * saving songs to the device.
 */
public final class ActionHelper {

    private ActionHelper() {
    }

    /** Opens an app link (or a web address) in the screen that handles it; the id is the mission or item it was opened for. */
    public static boolean openDeepLink(Activity activity, String link, String title, int id) {
        return UrlSchemeHandler.getInstance().openLink(activity, link);
    }

    /** Opens a web page in the in-app browser under the given title. */
    public static void openWebLink(Activity activity, String url, String title, int id) {
        openWebLink(activity, url, title);
    }

    public static void openWebLink(Activity activity, String url, String title) {
        if (activity == null || TextUtils.isEmpty(url)) return;
        CollectionUtils.openWebView(activity, activity, url, "0", title == null ? "" : title, "", false);
    }

    /** Saves a song to the device's music folder through the system download manager. */
    public static void download(Activity activity, AllModel song) {
        if (activity == null || song == null) return;
        if (enqueue(activity, song) > 0) {
            Toast.makeText(activity, R.string.downloading, Toast.LENGTH_SHORT).show();
        }
    }

    /** Saves every song of a playlist. */
    public static void download(Activity activity, PlayListModel playlist) {
        if (activity == null || playlist == null || playlist.getSongList() == null) return;
        int queued = 0;
        for (AllModel song : playlist.getSongList()) {
            if (enqueue(activity, song) > 0) queued++;
        }
        if (queued > 0) {
            Toast.makeText(activity, R.string.downloading, Toast.LENGTH_SHORT).show();
        }
    }

    private static long enqueue(Context context, AllModel song) {
        String url = song == null ? null : (!TextUtils.isEmpty(song.getMediaUrl()) ? song.getMediaUrl() : song.getUrl());
        if (TextUtils.isEmpty(url)) return -1;
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) return -1;
        String title = TextUtils.isEmpty(song.getSinger()) ? song.getName() : song.getName() + " - " + song.getSinger();
        String fileName = (title == null ? String.valueOf(song.getId()) : title).replaceAll("[\\\\/:*?\"<>|]", "_") + ".mp3";
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, fileName);
        try {
            return manager.enqueue(request);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * Shares a content of the home tab (a movie, video, song, news or tiin item) as its title and
     * address, through the apps that take text.
     */
    public static void openItem(Activity activity, Object item) {
        if (activity == null || item == null) return;
        String title;
        String link;
        if (item instanceof core.framework.base.media.model.Movie) {
            title = ((core.framework.base.media.model.Movie) item).getName();
            link = ((core.framework.base.media.model.Movie) item).getLink();
        } else if (item instanceof com.jalrolix.mocha.model.tab_video.Video) {
            title = ((com.jalrolix.mocha.model.tab_video.Video) item).getTitle();
            link = ((com.jalrolix.mocha.model.tab_video.Video) item).getLink();
        } else if (item instanceof AllModel) {
            title = ((AllModel) item).getName();
            link = ((AllModel) item).getUrl();
        } else if (item instanceof com.jalrolix.mocha.module.contact.model.ContactItem) {
            title = ((com.jalrolix.mocha.module.contact.model.ContactItem) item).getName();
            link = ((com.jalrolix.mocha.module.contact.model.ContactItem) item).getUrl();
        } else if (item instanceof com.jalrolix.mocha.module.video.share.model.ShareTarget) {
            title = ((com.jalrolix.mocha.module.video.share.model.ShareTarget) item).getTitle();
            link = ((com.jalrolix.mocha.module.video.share.model.ShareTarget) item).getLink();
        } else {
            return;
        }
        if (TextUtils.isEmpty(link)) return;
        android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(android.content.Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? link : title + "\n" + link);
        activity.startActivity(android.content.Intent.createChooser(send, activity.getString(R.string.share)));
    }

    /** The profile of a feed's author. */
    public static void openFeedOwner(Activity activity, com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia feed) {
        if (activity == null || feed == null || feed.getUserInfo() == null) return;
        com.jalrolix.mocha.database.model.UserInfo owner = feed.getUserInfo();
        com.jalrolix.mocha.helper.NavigationHelper.navigateToFriendProfile(activity, activity, owner.getMsisdn(),
                owner.getName(), owner.getAvatar(), null, 0);
    }

    /** The people who liked a feed's content. */
    public static void openFeedLikes(Activity activity, com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia feed) {
        com.jalrolix.mocha.helper.LikeUsersTextHelper.showLikeUsers(feed, activity);
    }
}
