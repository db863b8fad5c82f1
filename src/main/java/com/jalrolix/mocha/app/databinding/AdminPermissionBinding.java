package com.jalrolix.mocha.app.databinding;

import android.view.LayoutInflater;

public class AdminPermissionBinding {
    // FILLED
    public String switchChangeNamePicture;
    public String switchAddMember;
    public String switchPinUnpin;
    public String switchCreateVote;
    public String switchSendMessage;
    public String switchForwardMessage;
    public String switchScreenShoot;
    public String btnBack;
    public String layoutChangeNamePicture;
    public String layoutAddMember;
    public String layoutPinUnpin;
    public String layoutCreateVote;
    public String layoutSendMessage;
    public String layoutForwardMessage;
    public String layoutScreenShoot;
    public String tvDone;
    private String root;

    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public static String inflate(LayoutInflater a) { /*FILL binding  = AdminPermissionBinding.inflate(getLayoutInflater());*/
        return null;
    }
}
