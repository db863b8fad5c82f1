package com.jalrolix.mocha.module.selfcare.network.restpaser;

import java.io.Serializable;

/** The subscriber's main info: name, avatar and sub type (1 = prepaid). */
public class SubMainInfo implements Serializable {
    private String name;
    private String avatarUrl;
    private int subType;

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getSubType() {
        return subType;
    }
}
