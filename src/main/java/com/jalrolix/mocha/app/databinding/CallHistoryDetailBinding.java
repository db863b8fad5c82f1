package com.jalrolix.mocha.app.databinding;

public class CallHistoryDetailBinding {
    // FILLED
    public String rvHistory;
    public String imgAvatar;
    public String tvAvatar;
    public String tvName;
    public String tvNumber;
    public String layoutLoading;
    public String layoutContent;
    public String rlVideoCallAction;
    public String imgBlock;
    public String tvBlock;
    public String abBackBtn;
    public String rlProfile;
    public String rlCallAction;
    public String rlMessageAction;
    public String rlBlockAction;
    private String root;

    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }
}
