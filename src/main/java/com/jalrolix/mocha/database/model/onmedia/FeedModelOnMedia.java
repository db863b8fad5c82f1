/*
 * Wraps a feed item: its content, like and share states, suggested friends, the poster's status
 * and user info, times, row id, action type and a tag string. Each static converter turns one
 * media object into a new feed through a private helper. The helper builds a fresh FeedContent,
 * sets the item type, and copies an address, a name, a picture and an optional text. Feeds made
 * this way get only feedContent and timeStamp; the like and share states and every other field
 * keep their defaults.
 */
package com.jalrolix.mocha.database.model.onmedia;

import java.io.Serializable;

import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.contact.model.ContactItem;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.video.share.model.ShareTarget;
import core.framework.base.media.model.Movie;
import java.util.ArrayList;

public class FeedModelOnMedia implements Serializable {
    /**
     * Enum names are lowercase, so name() gives onmedia or mochavideo.
     */
    public enum ActionFrom {
        onmedia, mochavideo
    }

    /**
     * Kind of action a feed records; NotificationModel uses this type for its actionType too.
     */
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
    /**
     * Tags are a single String here, while FeedContent keeps its tags as a list of TagMocha.
     */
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

    public static FeedModelOnMedia convertMediaToFeedModelOnMedia(MediaModel media) {
        // Audio feed from a media model, with its singer in the content's description.
        return toFeed("audio", media.getUrl(), media.getName(), media.getImage(), media.getSinger());
    }

    public static FeedModelOnMedia convertMediaToFeedModelOnMedia(AllModel model) {
        // Same audio feed as above, built from an AllModel.
        return toFeed("audio", model.getUrl(), model.getName(), model.getImage(), model.getSinger());
    }

    public static FeedModelOnMedia convertMovieToFeedModelOnMedia(Movie movie) {
        // Movie feed keyed by the movie's link. Sending it back through FeedContent.convert2Movie
        // gives a Movie whose id is that link and whose poster path equals its image path.
        return toFeed("movie", movie.getLink(), movie.getName(), movie.getImagePath(), null);
    }

    public static FeedModelOnMedia convertVideoToFeedModelOnMedia(Video video) {
        // Video feed: the title becomes the item name, with no description.
        return toFeed("video", video.getLink(), video.getTitle(), video.getImage(), null);
    }

    public static FeedModelOnMedia convertNewsToFeedModelOnMedia(ContactItem item) {
        // News feed from a contact item, keeping the item's description.
        return toFeed("news", item.getUrl(), item.getName(), item.getImage(), item.getDescription());
    }

    public static FeedModelOnMedia convertTiinToFeedModelOnMedia(ShareTarget target) {
        // tiin feed from a share target: the title becomes the item name, with no description.
        return toFeed("tiin", target.getLink(), target.getTitle(), target.getImage(), null);
    }

    /**
     * A feed of the given item type whose content is the item's address, name, picture and text,
     * so that it can be liked or shared like any feed.
     */
    private static FeedModelOnMedia toFeed(String itemType, String url, String name, String image, String description) {
        // A new content is made on each call, so feeds made here never share a content object.
        FeedContent content = new FeedContent();
        content.setItemType(itemType);
        content.setUrl(url);
        // url and link both receive the same address.
        content.setLink(url);
        content.setItemName(name);
        content.setImageUrl(image);
        content.setDescription(description);
        FeedModelOnMedia feed = new FeedModelOnMedia();
        feed.setFeedContent(content);
        // Stamped with the device clock when it is built; timeServer stays 0.
        feed.setTimeStamp(System.currentTimeMillis());
        return feed;
    }
}
