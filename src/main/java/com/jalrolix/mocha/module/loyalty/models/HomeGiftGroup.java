package com.jalrolix.mocha.module.loyalty.models;

import java.io.Serializable;
import java.util.List;

/** A row of the loyalty home: a gift category's label and some of its gifts. */
public class HomeGiftGroup implements Serializable {
    private String label;
    private List<HomeGift> content;

    public String getLabel() {
        return label;
    }

    public List<HomeGift> getContent() {
        return content;
    }
}
