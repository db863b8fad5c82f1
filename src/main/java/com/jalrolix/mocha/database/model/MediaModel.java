/*
 * Serializable record of one media item: string and long ids, name, singer, image, two addresses,
 * an int type and ringback code and price. Each field is set and read as given. isValid is the one
 * check: it requires an id and at least one of the two addresses.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;

public class MediaModel implements Serializable {

    public MediaModel() {
    }

    /**
     * Sets only id, so isValid stays false until media_url or url is given a non-empty value.
     */
    public MediaModel(String id) {
        this.id = id;
    }
    private String id;
    private String name;
    private String singer;
    private String image;
    /**
     * One of the two addresses isValid accepts; the other is url, and either one is enough.
     */
    private String media_url;
    private String url;
    private int type;
    private String crbtCode;
    private String crbtPrice;
    /**
     * A long id held apart from the string id; nothing here keeps the two in step.
     */
    private long idInt;
    private String identify;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMedia_url() {
        return media_url;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCrbtCode() {
        return crbtCode;
    }

    public void setCrbtCode(String crbtCode) {
        this.crbtCode = crbtCode;
    }

    public String getCrbtPrice() {
        return crbtPrice;
    }

    public void setCrbtPrice(String crbtPrice) {
        this.crbtPrice = crbtPrice;
    }

    public long getIdInt() {
        return idInt;
    }

    public void setIdInt(long idInt) {
        this.idInt = idInt;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    /** A song that can be played and logged: it has an id and an address. */
    public boolean isValid() {
        // Example: id "7" with a null media_url and url "x" passes because url is not empty; a
        // null or empty id fails whatever the addresses hold.
        return id != null && !id.isEmpty() && ((media_url != null && !media_url.isEmpty()) || (url != null && !url.isEmpty()));
    }
}
