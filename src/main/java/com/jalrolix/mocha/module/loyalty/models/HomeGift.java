package com.jalrolix.mocha.module.loyalty.models;

import java.io.Serializable;

/** A loyalty gift shown on the loyalty home: its name, cover and price in points. */
public class HomeGift implements Serializable {
    private String id;
    private String name;
    private String avatar;
    private long point;
    private String type;
    private Integer amountGift;
    private String contentCategory;
    private String contentTranfer;
    private String natCom;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getPoint() {
        return point;
    }

    public String getType() {
        return type;
    }

    public Integer getAmountGift() {
        return amountGift;
    }

    /** The gift's text as the category list shows it (HTML). */
    public String getContentCategory() {
        return contentCategory;
    }

    /** The gift's full description for the detail screen (HTML). */
    public String getContentTranfer() {
        return contentTranfer;
    }

    /** Who gives the gift, as the gift's card names it. */
    public String getNatCom() {
        return natCom;
    }
}
