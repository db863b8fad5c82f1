package com.jalrolix.mocha.business;

import com.jalrolix.mocha.helper.capture.AlbumItem;

public class ImageBusiness {
    // FILLED
    private String imageProfileList;
    private int totalImages;
    private String maxSizeUpload;

    public String getImageProfileList() {
        return imageProfileList;
    }

    public void setImageProfileList(String imageProfileList) {
        this.imageProfileList = imageProfileList;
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

    public static AlbumItem getCoverImage() { /*FILL AlbumItem albumItem = application.getUpdateBusiness().getCoverImage();*/
        return null;
    }

    public static void updateCoverImage(AlbumItem a) { /*FILL application.getUpdateBusiness().updateCoverImage(albumItem);*/
    }

    public static void addProfileImage(AlbumItem a) { /*FILL application.getUpdateBusiness().addProfileImage(item);*/
    }

    public void removeImageProfile(AlbumItem a, int b) { /*FILL imageBusiness.removeImageProfile(albumItem, position);*/
    }

    public static String getAlbumImages() { /*FILL images = applicationController.getUpdateBusiness().getAlbumImages();*/
        return null;
    }
}
