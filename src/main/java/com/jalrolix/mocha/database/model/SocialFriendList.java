package com.jalrolix.mocha.database.model;

import com.jalrolix.mocha.database.model.social.SocialFriendInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/** A row of a list that shows the suggested friends together. */
public class SocialFriendList {
    private final CopyOnWriteArrayList<SocialFriendInfo> friends;

    public SocialFriendList(CopyOnWriteArrayList<SocialFriendInfo> friends) {
        this.friends = friends;
    }

    public CopyOnWriteArrayList<SocialFriendInfo> getFriends() {
        return friends;
    }
}
