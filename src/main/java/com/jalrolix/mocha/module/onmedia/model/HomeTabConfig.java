package com.jalrolix.mocha.module.onmedia.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One box of the home tab as the server configures it: its kind (featured, banner, video, music,
 * movie or comic list), title and key, whether it is shown, and the contents and items it holds.
 * init() reads the kind from the type text once Gson has filled the fields.
 */
public class HomeTabConfig implements Serializable {
    public static final String FEATURED = "featured";
    public static final String BANNER = "banner";
    public static final String VIDEO = "video";
    public static final String MUSIC = "music";
    public static final String MOVIE = "movie";
    public static final String COMIC = "comic";

    @SerializedName("key")
    private String key;
    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private String type;
    @SerializedName("status")
    private int status = 1;
    @SerializedName("contents")
    private ArrayList<HomeContent> contents;
    @SerializedName("items")
    private ArrayList<HomeContent> items;
    private transient String kind;

    public void init() {
        kind = TextUtils.isEmpty(type) ? "" : type.trim().toLowerCase(Locale.US);
    }

    public boolean isDisabled() {
        return status != 1;
    }

    public boolean isFeatured() {
        return FEATURED.equals(kind);
    }

    public boolean isBanner() {
        return BANNER.equals(kind);
    }

    public boolean isVideoList() {
        return VIDEO.equals(kind);
    }

    public boolean isMusicList() {
        return MUSIC.equals(kind);
    }

    public boolean isMovieList() {
        return MOVIE.equals(kind);
    }

    public boolean isComicList() {
        return COMIC.equals(kind);
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<HomeContent> getContents() {
        return contents;
    }

    public ArrayList<HomeContent> getItems() {
        return items;
    }
}
