/*
 * Search section holding video results and channel results in separate lists that are set
 * independently.
 */
package com.jalrolix.mocha.module.search.model;

import c.f.b.log.CollectionUtils;

import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;

import java.util.ArrayList;

public class VideoChannelSection extends SearchSection {
    private ArrayList<Video> videos;
    private ArrayList<Channel> channels;

    @Override
    public int itemCount() {
        // Videos and channels each form their own block, so a non-empty list adds one: both filled
        // gives 2, only channels gives 1, neither gives 0 and the section has nothing to show.
        int count = 0;
        if (CollectionUtils.isNotEmpty(videos)) {
            count++;
        }
        if (CollectionUtils.isNotEmpty(channels)) {
            count++;
        }
        return count;
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }

    public void setChannels(ArrayList<Channel> channels) {
        this.channels = channels;
    }

    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
    }
}
