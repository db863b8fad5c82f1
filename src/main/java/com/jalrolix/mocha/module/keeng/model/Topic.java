package com.jalrolix.mocha.module.keeng.model;

import java.io.Serializable;

/** A music topic or chart that a tab screen opens. */
public class Topic implements Serializable {
    private long id;
    private String name;
    private String image;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
