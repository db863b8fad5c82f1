/*
 * Describes one prize with an id, an image link and three title strings. Gson fills them from the
 * image_prize, title_en, title_ht and title_vi keys.
 */
package com.jalrolix.mocha.module.datinggame.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Gifts implements Serializable {
    private Integer id;
    @SerializedName("image_prize")
    private String imagePrize;
    /**
     * No title is chosen here. Each title is stored on its own and is null if its key is absent,
     * so callers pick one and fall back themselves.
     */
    @SerializedName("title_en")
    private String titleEn;
    @SerializedName("title_ht")
    private String titleHt;
    @SerializedName("title_vi")
    private String titleVi;

    public Integer getId() {
        return id;
    }

    public String getImagePrize() {
        return imagePrize;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getTitleHt() {
        return titleHt;
    }

    public String getTitleVi() {
        return titleVi;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImagePrize(String imagePrize) {
        this.imagePrize = imagePrize;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public void setTitleHt(String titleHt) {
        this.titleHt = titleHt;
    }

    public void setTitleVi(String titleVi) {
        this.titleVi = titleVi;
    }
}
