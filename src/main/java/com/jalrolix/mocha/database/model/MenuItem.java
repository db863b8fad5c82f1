package com.jalrolix.mocha.database.model;

public class MenuItem {
    private String text;
    private int resIcon;

    public MenuItem() {
    }

    public MenuItem(String text, int resIcon, Object value, int actionTag) {
        this.text = text;
        this.resIcon = resIcon;
        this.value = value;
        this.actionTag = actionTag;
    }
    private int actionTag;
    private int actionId;
    private String data;
    private long id;
    private int iconResId;
    private String title;
    private Object value;
    private int iconRes;

    public int getActionTag() {
        return actionTag;
    }

    public void setActionTag(int actionTag) {
        this.actionTag = actionTag;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
