/*
 * Callbacks from the warehouse row holders to the fragment that owns the list, each carrying the
 * clicked row's position and the item it shows.
 */
package com.jalrolix.mocha.fragment.contact.warehouse;

import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;

public interface WarehouseItemListener {
    void showItemMenu(int position, FeedContent message, ReengMessage reengMessage);

    void openItem(int position, ReengMessage reengMessage);

    void openLink(int position, FeedContent message);

    void onItemUpdated(int position, ReengMessage message);
}
