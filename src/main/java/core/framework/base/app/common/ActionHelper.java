package core.framework.base.app.common;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;
import com.jalrolix.mocha.ui.v.callback.SwitchListener;
import com.jalrolix.mocha.ui.v.request.GuidelineRequests;
import com.vtg.app.mynatcom.R;

import c.f.b.log.CollectionUtils;
import common.framework.base.api.http.callback.ApiCallback;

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

    /** Offers a link to the apps that share text. */
    public static void shareLink(Activity activity, String link) {
        if (activity == null || TextUtils.isEmpty(link)) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    /**
     * Tells the guide's server whether a guide helped; once it is taken, the listener hears
     * onToggle(true) (the question is not asked again), on failure a toast says so.
     */
    public static void sendFeedback(final Activity activity, String guideId, boolean helpful, final SwitchListener listener) {
        if (activity == null) return;
        new GuidelineRequests((ApplicationController) activity.getApplication()).submitQuestion(guideId, helpful, "", new ApiCallback() {
            @Override
            public void onSuccess(String body) {
                if (listener != null) listener.onToggle(true);
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(activity, R.string.e601_error_but_undefined, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Saves a song to the device's music folder through the system download manager. */
    public static void download(Activity activity, AllModel song) {
        if (activity == null || song == null) return;
        if (enqueue(activity, song) > 0) {
            Toast.makeText(activity, R.string.downloading, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.e601_error_but_undefined, Toast.LENGTH_SHORT).show();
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
        } else if (!playlist.getSongList().isEmpty()) {
            Toast.makeText(activity, R.string.e601_error_but_undefined, Toast.LENGTH_SHORT).show();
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
            c.f.b.log.Logger.error("ActionHelper", e);
            return -1;
        }
    }

    // ---- sharing to other apps

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    /** The link a news item is shared by: its source address. */
    public static String getNewsShareUrl(com.jalrolix.mocha.module.contact.model.ContactItem item) {
        return item == null ? null : item.getSource();
    }

    public static String getTargetShareUrl(com.jalrolix.mocha.module.video.share.model.ShareTarget target) {
        return target == null ? null : target.getLink();
    }

    private static void startShare(Activity activity, android.content.Intent send, String title) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(android.content.Intent.createChooser(send, title));
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.e601_error_but_undefined, Toast.LENGTH_SHORT).show();
        }
    }

    /** Hands a text (or link) to another app of the user's choice. */
    public static void shareText(Activity activity, String text, String title) {
        android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(android.content.Intent.EXTRA_TEXT, text);
        startShare(activity, send, title);
    }

    /** Hands a picture to another app: a file on the device as the picture, a link as text. */
    public static void shareImage(Activity activity, String pathOrUrl, String title) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            return;
        }
        java.io.File file = new java.io.File(pathOrUrl);
        if (!file.exists()) {
            shareText(activity, pathOrUrl, title);
            return;
        }
        android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(android.content.Intent.EXTRA_STREAM, com.jalrolix.mocha.helper.FileHelper.getUriForFile(activity, file));
        send.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startShare(activity, send, title);
    }

    public static void shareMultipleImages(Activity activity, java.util.ArrayList<Uri> uris, String title) {
        if (CollectionUtils.isNullOrEmpty(uris)) {
            return;
        }
        android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        send.setType("image/*");
        send.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
        send.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startShare(activity, send, title);
    }

    /** Starts the send in the Facebook app when it is installed, else in the user's choice. */
    private static void startFacebook(Activity activity, android.content.Intent send) {
        send.setPackage(FACEBOOK_PACKAGE);
        if (send.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(send);
        } else {
            send.setPackage(null);
            startShare(activity, send, "Facebook");
        }
    }

    /** Posts a text or link to Facebook; mediaType (video, ...) only names what is shared. */
    public static void shareToFacebook(Activity activity, String message, String mediaType) {
        if (activity == null || TextUtils.isEmpty(message)) {
            return;
        }
        android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(android.content.Intent.EXTRA_TEXT, message);
        if (!TextUtils.isEmpty(mediaType)) {
            send.putExtra(android.content.Intent.EXTRA_SUBJECT, mediaType);
        }
        startFacebook(activity, send);
    }

    /** Posts pictures to Facebook: they are saved as files in the cache first. */
    public static void shareImagesToFacebook(Activity activity, java.util.ArrayList<android.graphics.Bitmap> bitmaps) {
        if (activity == null || CollectionUtils.isNullOrEmpty(bitmaps)) {
            return;
        }
        java.util.ArrayList<Uri> uris = new java.util.ArrayList<>();
        java.io.File dir = new java.io.File(activity.getCacheDir(), "share");
        dir.mkdirs();
        for (int i = 0; i < bitmaps.size(); i++) {
            java.io.File file = new java.io.File(dir, "facebook_" + System.currentTimeMillis() + "_" + i + ".jpg");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                bitmaps.get(i).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
                uris.add(com.jalrolix.mocha.helper.FileHelper.getUriForFile(activity, file));
            } catch (java.io.IOException e) {
                c.f.b.log.Logger.error("ActionHelper", e);
            }
        }
        if (uris.isEmpty()) {
            return;
        }
        android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        send.setType("image/*");
        send.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
        send.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startFacebook(activity, send);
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

    // ---- the same actions under the names other screens call them by (action 635: likes, 644: owner)

    public static void performFeedMenuAction(Activity activity, com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia feed) {
        openFeedLikes(activity, feed);
    }

    public static void performFeedAction(Activity activity, com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia feed) {
        openFeedOwner(activity, feed);
    }

    public static void openMediaDetail(Activity activity, com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia feed) {
        openFeedLikes(activity, feed);
    }

    public static void openMediaComments(Activity activity, com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia feed) {
        openFeedOwner(activity, feed);
    }

    /** A search result or home item opened: the same as openItem. */
    public static void performAction(Activity activity, Object item) {
        openItem(activity, item);
    }
}
