package com.jalrolix.mocha.module.selfcare.model;

public class SCBanner {
    private String deepLink;
    private String href;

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
