package core.framework.base.listener;

import android.view.View;

import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.model.tab_video.Channel;

/**
 * What the parts of a feed card report to the screen showing it: the author (avatar, follow,
 * owner), the content (preview, images, channel, tags), the like, comment and share buttons, the
 * likes list, the menu and a report.
 */
public interface FeedInteractionListener {
    void onAvatarClicked(UserInfo userInfo);

    void onFollowClicked(UserInfo userInfo);

    void onOpenOwnerClicked(FeedModelOnMedia feed);

    void onOpenPreviewClicked(FeedModelOnMedia feed);

    void onImageClicked(FeedModelOnMedia feed, int position);

    void onChannelClicked(FeedModelOnMedia feed, Channel channel);

    void onTagClicked(FeedModelOnMedia feed, String tag);

    void onLikeClicked(FeedModelOnMedia feed);

    void onLikeListClicked(FeedModelOnMedia feed);

    void onCommentClicked(FeedModelOnMedia feed);

    void onCommentAdded(FeedModelOnMedia feed, String content);

    void onShareClicked(FeedModelOnMedia feed);

    void onMoreClicked(View menuItem, FeedModelOnMedia feed);

    void onReportClicked(FeedModelOnMedia feed);
}
