package com.jalrolix.mocha.database.model.onmedia;

public class ContentDiscovery {
    // FILLED
    private String title;
    private String imageUrl;
    private String videoUrl;
    private String urlNetnews;
    private String position;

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

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
