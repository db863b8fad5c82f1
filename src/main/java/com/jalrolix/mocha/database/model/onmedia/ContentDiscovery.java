/*
 * Bean for a discovery item: a thumbnail, an Android path, a video type and a link, plus a title,
 * image and video URLs, a news URL and a position.
 */
package com.jalrolix.mocha.database.model.onmedia;

public class ContentDiscovery {
    private String thumb;
    private String androidPath;
    private String videoType;
    private String link;

    public ContentDiscovery() {
    }

    /**
     * Sets thumb, androidPath, title, videoType and link. imageUrl, videoUrl and urlNetnews stay
     * null and position stays 0. thumb, androidPath, videoType and link have no getter or setter
     * here, so this constructor is how they get a value.
     */
    public ContentDiscovery(String thumb, String androidPath, String title, String videoType, String link) {
        this.thumb = thumb;
        this.androidPath = androidPath;
        this.title = title;
        this.videoType = videoType;
        this.link = link;
    }
    private String title;
    private String imageUrl;
    private String videoUrl;
    private String urlNetnews;
    /**
     * Is 0 unless setPosition is called.
     */
    private int position;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getUrlNetnews() {
        return urlNetnews;
    }

    public void setUrlNetnews(String urlNetnews) {
        this.urlNetnews = urlNetnews;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
