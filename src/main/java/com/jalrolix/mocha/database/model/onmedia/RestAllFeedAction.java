/*
 * Bean for a response about actions on a content: a result code, a blacklist state, this user's
 * like state, the users who liked it, an ad image and link, and a total like count. Every field is
 * a plain value with its own getter and setter and no checks.
 */
package com.jalrolix.mocha.database.model.onmedia;

public class RestAllFeedAction {
    private int code;
    /**
     * Blacklist and like states are ints, stored and returned unchanged.
     */
    private int isBlackList;
    private int isLike;
    private java.util.ArrayList<com.jalrolix.mocha.database.model.UserInfo> userLikes;
    private String adsImageUrl;
    private String adsUrl;
    /**
     * The total is a long kept apart from userLikes; nothing in this class ties it to the size of
     * that list.
     */
    private long totalLike;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getIsBlackList() {
        return isBlackList;
    }

    public void setIsBlackList(int isBlackList) {
        this.isBlackList = isBlackList;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public java.util.ArrayList<com.jalrolix.mocha.database.model.UserInfo> getUserLikes() {
        return userLikes;
    }

    public void setUserLikes(java.util.ArrayList<com.jalrolix.mocha.database.model.UserInfo> userLikes) {
        this.userLikes = userLikes;
    }

    public String getAdsImageUrl() {
        return adsImageUrl;
    }

    public void setAdsImageUrl(String adsImageUrl) {
        this.adsImageUrl = adsImageUrl;
    }

    public String getAdsUrl() {
        return adsUrl;
    }

    public void setAdsUrl(String adsUrl) {
        this.adsUrl = adsUrl;
    }

    public long getTotalLike() {
        return totalLike;
    }

    public void setTotalLike(long totalLike) {
        this.totalLike = totalLike;
    }
}
