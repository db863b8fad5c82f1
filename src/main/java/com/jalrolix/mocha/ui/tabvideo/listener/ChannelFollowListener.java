package com.jalrolix.mocha.ui.tabvideo.listener;

import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.model.tab_video.Channel;

/**
 * Told when a video channel is picked, followed or unfollowed, or changes. Each screen overrides
 * the events it shows; the others do nothing.
 */
public interface ChannelFollowListener {
    default void onChannelSelected(Channel channel) {
    }

    default void onChannelClicked(Channel channel) {
    }

    default void onChannelFollowSelected(Channel channel) {
    }

    default void onChannelFollowed(FeedModelOnMedia feed, Channel channel) {
    }

    default void onChannelUnfollowed(Channel channel) {
    }

    default void onChannelFollowChanged(Channel channel) {
    }

    default void onChannelFollowUpdated(Channel channel) {
    }

    default void updateChannelFollow(Channel channel) {
    }

    default void onChannelUpdated(Channel channel) {
    }

    default void onChannelRemoved(Channel channel) {
    }
}
