package com.jalrolix.mocha.database.model;

public class SearchQuery {
    private String keyCoincide;
    private String isSinger;
    private String listenNo;
    private String fullName;
    private String searchInfo;
    private String id;
    private String identify;

    public String getKeyCoincide() {
        return keyCoincide;
    }

    public void setKeyCoincide(String keyCoincide) {
        this.keyCoincide = keyCoincide;
    }

    public String getIsSinger() {
        return isSinger;
    }

    public void setIsSinger(String isSinger) {
        this.isSinger = isSinger;
    }

    public String getListenNo() {
        return listenNo;
    }

    public void setListenNo(String listenNo) {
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }
}
