/*
 * Holds five link strings, four numbered avatar links and one cache link, and is the payload type
 * of AvatarResponse. There are no serialized-name annotations, so any name-based mapping uses the
 * field names as keys.
 */
package com.jalrolix.mocha.module.datinggame.models;

import java.io.Serializable;

public class LinkAvatar implements Serializable {
    private String linkAvatar1;
    private String linkAvatar2;
    private String linkAvatar3;
    private String linkAvatar4;
    private String linkCache;

    /**
     * Arguments are taken in field order: avatar 1 through 4, then the cache link. Swapping two
     * strings still compiles, so call sites must keep this order.
     */
    public LinkAvatar(String linkAvatar1, String linkAvatar2, String linkAvatar3, String linkAvatar4, String linkCache) {
        this.linkAvatar1 = linkAvatar1;
        this.linkAvatar2 = linkAvatar2;
        this.linkAvatar3 = linkAvatar3;
        this.linkAvatar4 = linkAvatar4;
        this.linkCache = linkCache;
    }

    public String getLinkAvatar1() {
        return linkAvatar1;
    }

    public String getLinkAvatar2() {
        return linkAvatar2;
    }

    public String getLinkAvatar3() {
        return linkAvatar3;
    }

    public String getLinkAvatar4() {
        return linkAvatar4;
    }

    public String getLinkCache() {
        return linkCache;
    }

    /**
     * Each setter replaces a single link and leaves the other four untouched.
     */
    public void setLinkAvatar1(String linkAvatar1) {
        this.linkAvatar1 = linkAvatar1;
    }

    public void setLinkAvatar2(String linkAvatar2) {
        this.linkAvatar2 = linkAvatar2;
    }

    public void setLinkAvatar3(String linkAvatar3) {
        this.linkAvatar3 = linkAvatar3;
    }

    public void setLinkAvatar4(String linkAvatar4) {
        this.linkAvatar4 = linkAvatar4;
    }

    public void setLinkCache(String linkCache) {
        this.linkCache = linkCache;
    }
}
