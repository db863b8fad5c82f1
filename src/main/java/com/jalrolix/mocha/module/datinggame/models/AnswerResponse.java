/*
 * A serializable holder of one response's data: two avatar values, a match value, a title,
 * content, an image, a date and a type number. Every field goes in and out only through its plain
 * getter and setter, so what comes out is what went in, or null when unset.
 */
package com.jalrolix.mocha.module.datinggame.models;

import java.io.Serializable;

public class AnswerResponse implements Serializable {
    private String match;
    private String avatarMsisdn;
    private String avatarMsisdnMatch;
    /**
     * An int, so it reads 0 when never set, while the String fields stay null.
     */
    private int types;
    private String content;
    private String title;
    private String image;
    private String date;

    public String getMatch() {
        return match;
    }

    public void setMatch(String match) {
        this.match = match;
    }

    public String getAvatarMsisdn() {
        return avatarMsisdn;
    }

    public void setAvatarMsisdn(String avatarMsisdn) {
        this.avatarMsisdn = avatarMsisdn;
    }

    public String getAvatarMsisdnMatch() {
        return avatarMsisdnMatch;
    }

    public void setAvatarMsisdnMatch(String avatarMsisdnMatch) {
        this.avatarMsisdnMatch = avatarMsisdnMatch;
    }

    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
