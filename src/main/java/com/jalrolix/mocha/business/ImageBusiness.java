package com.jalrolix.mocha.business;

import java.util.ArrayList;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AlbumItem;

public class ImageBusiness {
    private final ApplicationController app;

    public ImageBusiness(ApplicationController app) {
        this.app = app;
    }

    private AlbumItem coverImage;
    private ArrayList<AlbumItem> imageProfileList;
    private int totalImages;
    private int maxSizeUpload;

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

    /** The profile's album pictures (the list the profile's row shows). */
    public ArrayList<AlbumItem> getAlbumImages() {
        return imageProfileList;
    }

    public int getTotalImages() {
        return totalImages;
    }

    public void setTotalImages(int totalImages) {
        this.totalImages = totalImages;
    }

    public int getMaxSizeUpload() {
        return maxSizeUpload;
    }

    public void setMaxSizeUpload(int maxSizeUpload) {
        this.maxSizeUpload = maxSizeUpload;
    }

    public void init() {
    }

    /** The profile's cover picture, once uploaded. */
    public void updateCoverImage(AlbumItem image) {
        coverImage = image;
    }

    /** A picture uploaded to the profile's album: shown first. */
    public void addProfileImage(AlbumItem image) {
        if (image == null) return;
        if (imageProfileList == null) imageProfileList = new ArrayList<>();
        imageProfileList.add(0, image);
        totalImages++;
    }

    /** A picture the server removed from the album (image, else the one at position): dropped here too. */
    public void removeImageProfile(AlbumItem image, int position) {
        if (imageProfileList == null) return;
        if (imageProfileList.remove(image) || (position >= 0 && position < imageProfileList.size() && imageProfileList.remove(position) != null)) {
            totalImages = Math.max(0, totalImages - 1);
        }
    }

    /** An album picture's source: its local file when it has one, else its address. */
    private Object imageSource(AlbumItem item) {
        if (item == null) return null;
        if (!TextUtils.isEmpty(item.getFilePath()) && new java.io.File(item.getFilePath()).exists()) {
            return new java.io.File(item.getFilePath());
        }
        return item.getImageUrl();
    }

    /** Shows an album picture whole (fitted, not cropped); thumbnail first loads a quarter-size preview. */
    public void displayFullImage(ImageView imageView, AlbumItem item, boolean thumbnail) {
        Object source = imageSource(item);
        if (imageView == null || source == null) return;
        Glide.with(app).load(source).apply(new RequestOptions().fitCenter())
                .thumbnail(thumbnail ? 0.25f : 1f).into(imageView);
    }

    /** Shows an album picture fitted to the view's size. */
    public void displayImage(ImageView imageView, AlbumItem item) {
        Object source = imageSource(item);
        if (imageView == null || source == null) return;
        Glide.with(app).load(source).apply(new RequestOptions().centerInside()).into(imageView);
    }

    /** A song's cover, default art while it loads or when there is none. */
    public void loadSongImage(android.widget.ImageView imageView, String url) {
        loadSongAvatar(imageView, url);
    }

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
