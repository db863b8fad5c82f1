/*
 * Seven feed-level callbacks, each receiving a FeedModelOnMedia except the link click, which gets
 * a url string. Seven nested interfaces follow, each delivering one loaded result: action lists,
 * notifications, content, a single action, feeds, users or a chosen video. Nested interfaces are
 * implicitly public and static, so a class can implement any one of them alone without
 * implementing the outer interface.
 */
package app.chat;

import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedAction;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedAction;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedContent;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedsModel;
import com.jalrolix.mocha.database.model.onmedia.RestAllNotifyModel;
import com.jalrolix.mocha.model.tab_video.Video;

import java.util.ArrayList;

public interface FeedContentListener {

    void onContentLinkClicked(String url);

    void onFeedDetailsOpened(FeedModelOnMedia feed);

    void onFeedContentLoaded(FeedModelOnMedia feed);

    void onFeedRefreshed(FeedModelOnMedia feed);

    void onFeedPlayed(FeedModelOnMedia feed);

    void onFeedPaused(FeedModelOnMedia feed);

    void onFeedDownloaded(FeedModelOnMedia feed);

    interface ActionsCallback {
        /**
         * Reports a status code together with the query string it belongs to.
         */
        void onActionResult(int status, String query);

        /**
         * Delivers four values at once: the action list, a UserInfo list named sections, a single
         * latest FeedAction and a long timestamp.
         */
        void onActionsLoaded(ArrayList<FeedAction> actions,
                ArrayList<UserInfo> sections,
                FeedAction latest,
                long timestamp);
    }

    interface NotifyCallback {
        void onNotifyLoaded(RestAllNotifyModel models);
    }

    interface ContentCallback {
        void onContentLoaded(RestAllFeedContent feed);
    }

    interface FeedActionCallback {
        void onFeedActionLoaded(RestAllFeedAction action);
    }

    interface FeedsCallback {
        void onFeedsLoaded(RestAllFeedsModel models);
    }

    /**
     * Success and failure both carry the query string, so each outcome is tagged with the query
     * that produced it.
     */
    interface UsersCallback {
        void onUsersLoaded(ArrayList<UserInfo> users, String query);

        void onUsersError(int code, String query);
    }

    interface VideoCallback {
        /**
         * The Video parameter is named FriendFollowItem and comes with an int image index.
         */
        void onVideoSelected(Video FriendFollowItem, int imageIndex);
    }
}
