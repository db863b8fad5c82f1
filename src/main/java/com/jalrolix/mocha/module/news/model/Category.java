package com.jalrolix.mocha.module.news.model;

import java.io.Serializable;

/** A news category; selected marks it as one of the user's favourites. */
public class Category implements Serializable {
    private int id;
    private String name;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
