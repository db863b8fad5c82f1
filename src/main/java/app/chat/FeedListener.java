/*
 * Feed selection, plus a state callback with enabled and loading flags.
 */
package app.chat;

import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;

public interface FeedListener {

    void onFeedSelected(FeedModelOnMedia feed);

    void onFeedStateChanged(boolean enabled, boolean loading);
}
