/*
 * Holds one home-tab item decoded by Gson, each field filled from the JSON key in its
 * SerializedName; keys missing from the reply leave text and lists null and numbers 0. Every field
 * except position has only a getter. Being Serializable, an instance can be put in an Intent or
 * Bundle as a whole.
 */
package com.jalrolix.mocha.module.onmedia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One content of the home tab as the server sends it (a banner, a video, a song, a movie, a news
 * or comic item). The mappers in TabHomeMapper turn it into the models of each module.
 */
public class HomeContent implements Serializable {
    @SerializedName("id")
    private String id;
    /**
     * Numeric, unlike the text id and itemId, so Gson fails on a non-numeric value for this key.
     */
    @SerializedName("content_id")
    private long contentId;
    @SerializedName("item_id")
    private String itemId;
    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("singer")
    private String singer;
    @SerializedName("album")
    private String album;
    @SerializedName("listen_count")
    private long listenCount;
    @SerializedName("url")
    private String url;
    @SerializedName("link")
    private String link;
    @SerializedName("link_type")
    private String linkType;
    @SerializedName("type")
    private int type;
    @SerializedName("image")
    private String image;
    @SerializedName("images")
    private ArrayList<String> images;
    @SerializedName("publish_time")
    private long publishTime;
    @SerializedName("total_view")
    private long totalView;
    /**
     * Length in whole seconds, kept beside the text form in duration; both are read as sent, and
     * nothing here keeps them in agreement.
     */
    @SerializedName("duration_seconds")
    private int durationSeconds;
    @SerializedName("duration")
    private String duration;
    @SerializedName("channel_id")
    private int channelId;
    @SerializedName("channel_name")
    private String channelName;
    @SerializedName("channel_avatar")
    private String channelAvatar;
    /**
     * Not annotated, so Gson still maps it from a JSON key named position if one is present;
     * setPosition is its only other writer.
     */
    private int position;

    public String getId() {
        return id;
    }

    public long getContentId() {
        return contentId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getSinger() {
        return singer;
    }

    public String getAlbum() {
        return album;
    }

    public long getListenCount() {
        return listenCount;
    }

    public String getUrl() {
        return url;
    }

    public String getLink() {
        return link;
    }

    public String getLinkType() {
        return linkType;
    }

    public int getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns the list itself rather than a copy, so a caller's changes show in this item.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public long getTotalView() {
        return totalView;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public String getDuration() {
        return duration;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelAvatar() {
        return channelAvatar;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
