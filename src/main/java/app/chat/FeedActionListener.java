/*
 * Five callbacks over FeedAction items: click, position, toggle with a boolean, and long press,
 * plus selection of a UserInfo.
 */
package app.chat;

import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedAction;

public interface FeedActionListener {

    void onFeedActionClicked(FeedAction action);

    void onFeedActionPositioned(FeedAction action, int position);

    void onUserSelected(UserInfo user);

    /**
     * Carries the action, its list position and the new boolean state together.
     */
    void onFeedActionToggled(FeedAction action, int position, boolean enabled);

    void onFeedActionLongPressed(FeedAction action);
}
