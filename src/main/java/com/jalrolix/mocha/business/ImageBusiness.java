package com.jalrolix.mocha.business;

import java.util.ArrayList;
import com.jalrolix.mocha.database.model.ImageProfile;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AlbumItem;

public class ImageBusiness {
    private final ApplicationController app;

    public ImageBusiness(ApplicationController app) {
        this.app = app;
    }

    private AlbumItem coverImage;
    private ArrayList<AlbumItem> imageProfileList;
    private ArrayList<ImageProfile> albumImages;
    private int totalImages;
    private String maxSizeUpload;

    public AlbumItem getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(AlbumItem coverImage) {
        this.coverImage = coverImage;
    }

    public ArrayList<AlbumItem> getImageProfileList() {
        return imageProfileList;
    }

    public void setImageProfileList(ArrayList<AlbumItem> imageProfileList) {
        this.imageProfileList = imageProfileList;
    }

    public ArrayList<ImageProfile> getAlbumImages() {
        return albumImages;
    }

    public void setAlbumImages(ArrayList<ImageProfile> albumImages) {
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

    public void init() {
    }

    public void updateCoverImage(AlbumItem a) {
    }

    public void addProfileImage(AlbumItem a) {
    }

    public void removeImageProfile(AlbumItem a, int b) {
    }

    /** A song's cover, default art while it loads or when there is none. */
    public void loadSongAvatar(android.widget.ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        if (android.text.TextUtils.isEmpty(url)) {
            imageView.setImageResource(com.vtg.app.mynatcom.R.drawable.place_hole_image);
        } else {
            com.jalrolix.mocha.ui.image.ImageLoader.getInstance(app).loadImage(imageView, url, 0, 0);
        }
    }

    public void displaySongAvatar(android.widget.ImageView imageView, String url) {
        loadSongAvatar(imageView, url);
    }

    /** A picture inside a thread's notice row. */
    public void loadThreadImage(android.widget.ImageView imageView, com.jalrolix.mocha.database.model.ThreadMessage thread, String url) {
        com.jalrolix.mocha.ui.image.ImageLoader.getInstance(app).displayImage(url, imageView, true, false);
    }

    public void loadVideoThumbnail(android.widget.ImageView imageView, String url) {
        com.jalrolix.mocha.ui.image.ImageLoader.getInstance(app).displayImage(url, imageView, true, true);
    }
}
