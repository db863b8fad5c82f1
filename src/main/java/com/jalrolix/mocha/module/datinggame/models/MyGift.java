/*
 * Describes one prize entry with an id, a single title and an image link read from the image_prize
 * key. Unlike Gifts it has one title, and unlike GiftHistory it carries no voucher or status data.
 */
package com.jalrolix.mocha.module.datinggame.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyGift implements Serializable {
    private Integer id;
    @SerializedName("image_prize")
    private String imagePrize;
    private String title;

    public Integer getId() {
        return id;
    }

    public String getImagePrize() {
        return imagePrize;
    }

    public String getTitle() {
        return title;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImagePrize(String imagePrize) {
        this.imagePrize = imagePrize;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
