package com.jalrolix.mocha.module.selfcare.model;

import java.io.Serializable;

/** Extra ("DATA") handed to a self-care screen: the type picks the page or list it opens on. */
public class SCBundle implements Serializable {
    private final int type;

    public SCBundle(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
