/*
 * Search listener callbacks for the two video result kinds, channels and videos, each with its own
 * selection and load-more call.
 */
package com.jalrolix.mocha.module.search.listener;

import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;

public interface VideoSearchListener extends SearchListener {

    void onChannelSelected(Channel channel);

    void onChannelLoadMore();

    void onVideoSelected(Video video);

    void onVideoLoadMore();
}
