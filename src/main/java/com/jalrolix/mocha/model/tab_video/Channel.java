/*
 * Holds a video channel as a plain Serializable bean, so any field added later must itself be
 * serializable for a Channel, or a Video holding one, to be serialized. The setters store values
 * unchecked, and numFollow and follow default to 0 and false.
 */
package com.jalrolix.mocha.model.tab_video;

import java.io.Serializable;

/**
 * A video channel: its id, name, page, avatar, followers and whether the user follows it.
 */
public class Channel implements Serializable {
    private String id;
    private String name;
    private String url;
    private String urlImage;
    private long numFollow;
    private boolean follow;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public long getNumFollow() {
        return numFollow;
    }

    /**
     * Reads the same field as getNumFollow, so both names return the same count.
     */
    public long getNumfollow() {
        return numFollow;
    }

    public void setNumFollow(long numFollow) {
        this.numFollow = numFollow;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    /** The channel of a feed's content as a video channel to open; null without one or its id. */
    public static Channel convertFromChannelOnMedia(Channel feedChannel) {
        // An id that is null or the empty string rejects the whole channel.
        if (feedChannel == null || feedChannel.getId() == null || feedChannel.getId().isEmpty()) return null;
        // A new instance is filled field by field, so setters called on the result leave
        // feedChannel's own fields unchanged.
        Channel channel = new Channel();
        channel.setId(feedChannel.getId());
        channel.setName(feedChannel.getName());
        channel.setUrl(feedChannel.getUrl());
        channel.setUrlImage(feedChannel.getUrlImage());
        channel.setNumFollow(feedChannel.getNumFollow());
        channel.setFollow(feedChannel.isFollow());
        return channel;
    }
}
