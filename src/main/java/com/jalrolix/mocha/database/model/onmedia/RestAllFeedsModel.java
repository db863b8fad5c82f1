package com.jalrolix.mocha.database.model.onmedia;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The feed server's answer for a page of feeds: its code (200 when it holds data), the feeds,
 * the quick news shown beside them and the server's clock.
 */
public class RestAllFeedsModel {
    @SerializedName("code")
    private int code;
    @SerializedName("data")
    private ArrayList<FeedModelOnMedia> data;
    @SerializedName("quick_news")
    private ArrayList<QuickNewsOnMedia> listQuickNews;
    @SerializedName("currentTime")
    private long currentTimeServer;

    public int getCode() {
        return code;
    }

    public ArrayList<FeedModelOnMedia> getData() {
        return data;
    }

    public ArrayList<QuickNewsOnMedia> getListQuickNews() {
        return listQuickNews;
    }

    public long getCurrentTimeServer() {
        return currentTimeServer;
    }
}
