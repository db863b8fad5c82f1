package com.jalrolix.mocha.module.onmedia.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of the home tab list: its type tells the adapter how to draw it, the children are the
 * contents, features or contacts shown inside it, and object is the single content of a child row.
 * Two sections are equal when type, key and title are equal, so a rebuilt section replaces the
 * one already in the list.
 */
public class HomeSection implements Serializable {
    private int type;
    private String key;
    private String title;
    private Object object;
    private final ArrayList<Object> children = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public ArrayList<Object> getChildren() {
        return children;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HomeSection that = (HomeSection) o;
        return type == that.type && java.util.Objects.equals(key, that.key)
                && java.util.Objects.equals(title, that.title);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(type, key, title);
    }
}
