package com.jalrolix.mocha.database.model.onmedia;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.database.model.UserInfo;

import java.util.ArrayList;

/**
 * The feed server's answer for one content: the content, who liked it, and whether this user
 * liked (1) or shared (1) it.
 */
public class RestAllFeedContent {
    @SerializedName("content")
    private FeedContent feedContent;
    @SerializedName("user_likes")
    private ArrayList<UserInfo> userLikes;
    @SerializedName("is_like")
    private int isLike;
    @SerializedName("is_share")
    private int isShare;

    public FeedContent getFeedContent() {
        return feedContent;
    }

    public ArrayList<UserInfo> getUserLikes() {
        return userLikes;
    }

    public int getIsLike() {
        return isLike;
    }

    public int getIsShare() {
        return isShare;
    }
}
