/*
 * Holds the values of one search entry: a matched key, an int singer value, a listen count, a full
 * name, search info, a long id and an identify string, each stored as given.
 */
package com.jalrolix.mocha.database.model;

public class SearchQuery {
    private String keyCoincide;
    /**
     * Kept as an int; nothing here limits its values.
     */
    private int isSinger;
    /**
     * A long, so counts past the int range still fit.
     */
    private long listenNo;
    private String fullName;
    private String searchInfo;
    /**
     * A long id, unlike the string ids some other models here use.
     */
    private long id;
    /**
     * Same field name as identify in MediaModel, but nothing here links the two.
     */
    private String identify;

    public String getKeyCoincide() {
        return keyCoincide;
    }

    public void setKeyCoincide(String keyCoincide) {
        this.keyCoincide = keyCoincide;
    }

    public int getIsSinger() {
        return isSinger;
    }

    public void setIsSinger(int isSinger) {
        this.isSinger = isSinger;
    }

    public long getListenNo() {
        return listenNo;
    }

    public void setListenNo(long listenNo) {
        this.listenNo = listenNo;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getSearchInfo() {
        return searchInfo;
    }

    public void setSearchInfo(String searchInfo) {
        this.searchInfo = searchInfo;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }
}
