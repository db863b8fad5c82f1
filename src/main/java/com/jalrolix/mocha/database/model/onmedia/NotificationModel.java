package com.jalrolix.mocha.database.model.onmedia;

import com.jalrolix.mocha.database.model.UserInfo;

/** One notification of the feed: who (userInfo) did what (actionType: LIKE or COMMENT) on which post (content). */
public class NotificationModel {
    private FeedContent content;
    private UserInfo userInfo;
    private FeedModelOnMedia.ActionLogApp actionType;

    public FeedContent getContent() {
        return content;
    }

    public void setContent(FeedContent content) {
        this.content = content;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public FeedModelOnMedia.ActionLogApp getActionType() {
        return actionType;
    }
}
