/*
 * Holds one news feed entry as Gson reads it from JSON; there are only getters, so its values come
 * from parsing.
 */
package com.jalrolix.mocha.database.model.messages;

import com.google.gson.annotations.SerializedName;

public class NewsItem {
    /**
     * The fields are package-private, so classes in this package can read or change them directly,
     * bypassing the getters.
     */
    @SerializedName("title")
    String title;
    @SerializedName("title_header")
    String titleHeader;
    @SerializedName("description")
    String description;
    @SerializedName("img_url")
    String imageUrl;
    @SerializedName("type")
    String type;
    @SerializedName("title_type")
    String titleType;
    /**
     * Sent as an int; isPinned treats exactly 1 as pinned, so 0, 2 or a missing key all read as
     * not pinned.
     */
    @SerializedName("is_pin")
    int pinned;
    @SerializedName("time_post")
    long timePost;
    @SerializedName("is_new")
    boolean isNew;
    @SerializedName("is_first")
    boolean first;
    @SerializedName("is_last")
    boolean last;

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getTimePost() {
        return timePost;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleHeader() {
        return titleHeader;
    }

    public String getTitleType() {
        return titleType;
    }

    public String getType() {
        return type;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isLast() {
        return last;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isPinned() {
        return pinned == 1;
    }
}
