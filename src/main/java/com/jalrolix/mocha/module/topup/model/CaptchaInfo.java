package com.jalrolix.mocha.module.topup.model;

import java.io.Serializable;

/** A captcha the backend issued for one top-up: its id and its image. */
public class CaptchaInfo implements Serializable {
    private String captchaId;
    private String imageUrl;

    public String getCaptchaId() {
        return captchaId;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
