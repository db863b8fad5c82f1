/*
 * Four actions applied to a StrangerRoom: click, hide, mute and pin.
 */
package app.chat;

import com.jalrolix.mocha.database.model.StrangerRoom;

public interface FeedItemListener {

    void onItemClicked(StrangerRoom room);

    void onItemHidden(StrangerRoom room);

    void onItemMuted(StrangerRoom room);

    void onItemPinned(StrangerRoom room);
}
