package com.jalrolix.mocha.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * The "who liked it" line of a feed and the list behind it. The line names up to two likers (in
 * the given colour, as HTML) and counts the rest: "A, B and 3 others". Also tells a feed's kind by
 * its content's item type.
 */
public class LikeUsersTextHelper {

    public static String buildLikeText(long countLike, ArrayList<UserInfo> likers, ApplicationController app, String color) {
        if (countLike <= 0) return "";
        ArrayList<String> names = new ArrayList<>();
        if (likers != null) {
            for (UserInfo user : likers) {
                if (user == null) continue;
                String name = !TextUtils.isEmpty(user.getName()) ? user.getName() : user.getMsisdn();
                if (TextUtils.isEmpty(name)) continue;
                names.add(TextUtils.isEmpty(color) ? TextUtils.htmlEncode(name)
                        : "<font color='" + color + "'>" + TextUtils.htmlEncode(name) + "</font>");
                if (names.size() == 2) break;
            }
        }
        long others = countLike - names.size();
        if (names.isEmpty()) {
            return others + " " + app.getString(others == 1 ? R.string.onmedia_other : R.string.onmedia_others);
        }
        StringBuilder text = new StringBuilder(names.get(0));
        if (names.size() == 2) {
            text.append(others > 0 ? ", " : " " + app.getString(R.string.text_and) + " ").append(names.get(1));
        }
        if (others > 0) {
            text.append(" ").append(app.getString(R.string.text_and)).append(" ").append(others).append(" ")
                    .append(app.getString(others == 1 ? R.string.onmedia_other : R.string.onmedia_others));
        }
        return text.toString();
    }

    /** The people who liked the feed's content. */
    public static void showLikeUsers(FeedModelOnMedia feed, Activity activity) {
        if (feed == null || feed.getFeedContent() == null) return;
        NavigationHelper.openListLikeShare(activity, feed.getFeedContent().getUrl(), true);
    }

    /** A song or an album: the feeds whose media the music bar plays. */
    public static boolean isAudioFeed(FeedContent content) {
        return content != null && ("audio".equals(content.getItemType()) || "album".equals(content.getItemType()));
    }

    public static boolean isMediaFeed(FeedModelOnMedia feed) {
        return feed != null && isAudioFeed(feed.getFeedContent());
    }

    public static boolean isMovieFeed(FeedContent content) {
        return content != null && "movie".equals(content.getItemType());
    }

    public static boolean isVideoFeed(FeedModelOnMedia feed) {
        return feed != null && feed.getFeedContent() != null && "video".equals(feed.getFeedContent().getItemType());
    }

    public static boolean isChannelFeed(FeedContent content) {
        return content != null && "channel".equals(content.getItemType());
    }
}
