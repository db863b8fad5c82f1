/*
 * Fourteen abstract click and action callbacks for a feed item, mostly taking a FeedModelOnMedia
 * and sometimes extra data such as a comment string, tag, image index, anchor View or Channel.
 * Three of them take a UserInfo instead of a feed. One more method has a default body, so an
 * implementer must supply only the fourteen.
 */
package app.chat;

import android.view.View;

import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.model.tab_video.Channel;

public interface FeedItemClickListener {

    void onFeedCommentAdded(FeedModelOnMedia feed, String content);

    void onFeedLiked(FeedModelOnMedia feed);

    /**
     * The View passed in is the anchor the click came from.
     */
    void onFeedMenuClicked(View anchor, FeedModelOnMedia feed);

    void onFeedChannelClicked(FeedModelOnMedia feed, Channel FriendFollowItem);

    void onFeedShared(FeedModelOnMedia feed);

    void onFeedHidden(FeedModelOnMedia feed);

    void onFeedReported(FeedModelOnMedia feed);

    void onUserClicked(UserInfo user);

    void onFeedExpanded(FeedModelOnMedia feed);

    void onFeedCollapsed(FeedModelOnMedia feed);

    void onUserFollowed(UserInfo user);

    void onFeedTagged(FeedModelOnMedia feed, String tag);

    /**
     * The int identifies which of the feed's images was tapped.
     */
    void onFeedImageClicked(FeedModelOnMedia feed, int imageIndex);

    void onFeedDeleted(FeedModelOnMedia feed);
    /**
     * The empty default body means implementers may skip this method, and a call then does
     * nothing; MessageActionListener has an abstract method of the same name that takes a
     * ReengMessage instead.
     */
    default void onDeepLinkClick(FeedModelOnMedia feed, String deepLink) {
    }
}
