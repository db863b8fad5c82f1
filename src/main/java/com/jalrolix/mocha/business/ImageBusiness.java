package com.jalrolix.mocha.business;

import com.jalrolix.mocha.database.model.AlbumItem;

public class ImageBusiness {
    // FILLED
    private AlbumItem coverImage;
    private String imageProfileList;
    private String albumImages;
    private int totalImages;
    private String maxSizeUpload;

    public AlbumItem getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(AlbumItem coverImage) {
        this.coverImage = coverImage;
    }

    public String getImageProfileList() {
        return imageProfileList;
    }

    public void setImageProfileList(String imageProfileList) {
        this.imageProfileList = imageProfileList;
    }

    public String getAlbumImages() {
        return albumImages;
    }

    public void setAlbumImages(String albumImages) {
        this.albumImages = albumImages;
    }

    public int getTotalImages() {
        return totalImages;
    }

    public void setTotalImages(int totalImages) {
        this.totalImages = totalImages;
    }

    public String getMaxSizeUpload() {
        return maxSizeUpload;
    }

    public void setMaxSizeUpload(String maxSizeUpload) {
        this.maxSizeUpload = maxSizeUpload;
    }

    public void init() { /*FILL updateBusiness.init();*/
    }

    public void updateCoverImage(AlbumItem a) { /*FILL application.getUpdateBusiness().updateCoverImage(albumItem);*/
    }

    public void addProfileImage(AlbumItem a) { /*FILL application.getUpdateBusiness().addProfileImage(item);*/
    }

    public void removeImageProfile(AlbumItem a, int b) { /*FILL imageBusiness.removeImageProfile(albumItem, position);*/
    }
}
