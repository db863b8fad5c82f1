package com.jalrolix.mocha.database.model.onmedia;

import com.jalrolix.mocha.model.tab_video.Channel;

import java.io.Serializable;

import java.util.ArrayList;

public class FeedContent implements Serializable {
    public static class ImageContent {
    }

    private String itemType;
    private String url;
    private String contentAction;
    private String idCmtLocal;
    private String itemSubType;
    private String contentStatus;
    private ArrayList<TagMocha> contentListTag;
    private long stamp;
    private long countLike;
    private long countComment;
    private long countShare;
    private Channel channel;
    private ArrayList<ImageContent> listImage;
    private String itemName;
    private String imageUrl;
    private String link;
    private String openLink;
    private String description;
    private String contentUrl;
    private String site;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContentAction() {
        return contentAction;
    }

    public void setContentAction(String contentAction) {
        this.contentAction = contentAction;
    }

    public String getIdCmtLocal() {
        return idCmtLocal;
    }

    public void setIdCmtLocal(String idCmtLocal) {
        this.idCmtLocal = idCmtLocal;
    }

    public String getItemSubType() {
        return itemSubType;
    }

    public void setItemSubType(String itemSubType) {
        this.itemSubType = itemSubType;
    }

    public String getContentStatus() {
        return contentStatus;
    }

    public void setContentStatus(String contentStatus) {
        this.contentStatus = contentStatus;
    }

    public ArrayList<TagMocha> getContentListTag() {
        return contentListTag;
    }

    public void setContentListTag(ArrayList<TagMocha> contentListTag) {
        this.contentListTag = contentListTag;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public long getCountLike() {
        return countLike;
    }

    public void setCountLike(long countLike) {
        this.countLike = countLike;
    }

    public long getCountComment() {
        return countComment;
    }

    public void setCountComment(long countComment) {
        this.countComment = countComment;
    }

    public long getCountShare() {
        return countShare;
    }

    public void setCountShare(long countShare) {
        this.countShare = countShare;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public ArrayList<ImageContent> getListImage() {
        return listImage;
    }

    public void setListImage(ArrayList<ImageContent> listImage) {
        this.listImage = listImage;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getOpenLink() {
        return openLink;
    }

    public void setOpenLink(String openLink) {
        this.openLink = openLink;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void addImageContent(String a, String b, String c, float d) {
    }
}
