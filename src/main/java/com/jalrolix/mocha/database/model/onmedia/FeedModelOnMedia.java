package com.jalrolix.mocha.database.model.onmedia;

import java.io.Serializable;

import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.UserInfo;
import java.util.ArrayList;

public class FeedModelOnMedia implements Serializable {
    public enum ActionFrom {
        onmedia, mochavideo
    }

    public enum ActionLogApp {
        COMMENT, UNLIKE, LIKE, SHARE, DELETE, POST
    }
    private int isLike;
    private int isShare;
    private FeedContent feedContent;
    private ArrayList<UserInfo> listSuggestFriend;
    private String userStatus;
    private long timeStamp;
    private long timeServer;
    private String base64RowId;
    private UserInfo userInfo;
    private ActionLogApp actionType;
    private String listTag;

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public FeedContent getFeedContent() {
        return feedContent;
    }

    public void setFeedContent(FeedContent feedContent) {
        this.feedContent = feedContent;
    }

    public ArrayList<UserInfo> getListSuggestFriend() {
        return listSuggestFriend;
    }

    public void setListSuggestFriend(ArrayList<UserInfo> listSuggestFriend) {
        this.listSuggestFriend = listSuggestFriend;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTimeServer() {
        return timeServer;
    }

    public void setTimeServer(long timeServer) {
        this.timeServer = timeServer;
    }

    public String getBase64RowId() {
        return base64RowId;
    }

    public void setBase64RowId(String base64RowId) {
        this.base64RowId = base64RowId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public ActionLogApp getActionType() {
        return actionType;
    }

    public void setActionType(ActionLogApp actionType) {
        this.actionType = actionType;
    }

    public String getListTag() {
        return listTag;
    }

    public void setListTag(String listTag) {
        this.listTag = listTag;
    }

    public static FeedModelOnMedia convertMediaToFeedModelOnMedia(MediaModel a) {
        return null;
    }
}
