/*
 * Carries one playable video as a Serializable bean, filled either through its setters or by
 * convertFeedContentToVideo from a feed item. Its channel is a Channel, which is also
 * Serializable, so a Video can be serialized together with its channel.
 */
package com.jalrolix.mocha.model.tab_video;

import java.io.Serializable;

/** A video to play: its id, title, cover and where it streams from. */
public class Video implements Serializable {
    private String id;
    private String title;
    private String image;
    private String originalPath;
    private String link;
    /**
     * publishTime, totalView and totalComment default to 0 and duration to null when they are
     * never set.
     */
    private long publishTime;
    private long totalView;
    private String duration;
    private Channel channel;
    private long totalComment;
    private boolean like;
    private boolean watchLater;
    private boolean save;
    /** A film from the movie service rather than a clip of the video service. */
    private boolean movie;

    /**
     * false unless setMovie(true) is called; convertFeedContentToVideo never sets it, so videos
     * built from feed items are not movies.
     */
    public boolean isMovie() {
        return movie;
    }

    public void setMovie(boolean movie) {
        this.movie = movie;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setTotalView(long totalView) {
        this.totalView = totalView;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public boolean isWatchLater() {
        return watchLater;
    }

    public void setWatchLater(boolean watchLater) {
        this.watchLater = watchLater;
    }

    public boolean isSave() {
        return save;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    /** A feed item as the video copy that keeps its comment count and channel (and, for a "video" item, what it plays); null without content. */
    public static Video convertFeedContentToVideo(com.jalrolix.mocha.database.model.onmedia.FeedContent content) {
        if (content == null) return null;
        Video video = new Video();
        // The id is taken from the feed item's URL, not from a separate id field.
        video.setId(content.getUrl());
        video.setTitle(content.getItemName());
        video.setImage(content.getImageUrl());
        video.setLink(content.getLink());
        // The type check ignores case, so "VIDEO" also matches; a null or any other type leaves
        // originalPath null.
        if ("video".equalsIgnoreCase(content.getItemType())) video.setOriginalPath(content.getContentUrl());
        // publishTime, totalView, duration, like, watchLater, save and movie keep their defaults
        // on a converted video.
        video.setTotalComment(content.getCountComment());
        video.setChannel(content.getChannel());
        return video;
    }

    public void setTotalComment(long totalComment) {
        this.totalComment = totalComment;
    }

    public void setLike(boolean like) {
        this.like = like;
    }
}
