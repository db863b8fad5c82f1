package com.jalrolix.mocha.database.model;

public class MenuItem {
    // FILLED
    private int actionTag;
    private String actionId;
    private String data;
    private String id;
    private String iconResId;
    private String title;
    private String value;
    private String iconRes;

    public int getActionTag() {
        return actionTag;
    }

    public void setActionTag(int actionTag) {
        this.actionTag = actionTag;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIconResId() {
        return iconResId;
    }

    public void setIconResId(String iconResId) {
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getIconRes() {
        return iconRes;
    }

    public void setIconRes(String iconRes) {
        this.iconRes = iconRes;
    }
}
