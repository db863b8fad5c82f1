/*
 * A banner as the backend sends it: an image URL plus two link fields, deepLink and href. Callers
 * can overwrite the link fields through their setters, but not the image URL.
 */
package com.jalrolix.mocha.module.selfcare.model;

import java.io.Serializable;

public class SCBanner implements Serializable {
    private String imageUrl;
    private String deepLink;
    private String href;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
