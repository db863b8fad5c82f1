/*
 * Describes one entry of a menu that a list can show and act on. The four-argument constructor
 * fills title, icon, value and action tag, and leaves id at 0, which only setId changes.
 */
package com.jalrolix.mocha.database.model;

public class MenuItem {
    public MenuItem() {
    }

    public MenuItem(String title, int iconRes, Object value, int actionTag) {
        this.title = title;
        this.iconRes = iconRes;
        this.value = value;
        this.actionTag = actionTag;
    }

    /** One value under each name: the action (tag or id), the icon, the text (title) and what the action acts on (value or data). */
    private int actionTag;
    /**
     * Separate from actionTag: getActionId returns actionTag, not this id.
     */
    private long id;
    private String title;
    /**
     * Typed Object, so callers must cast what getValue or getData returns back to the type they
     * stored.
     */
    private Object value;
    private int iconRes;

    public int getActionTag() {
        return actionTag;
    }

    public void setActionTag(int actionTag) {
        this.actionTag = actionTag;
    }

    /**
     * Example: after setActionTag(3), getActionId() also returns 3, because both read actionTag.
     */
    public int getActionId() {
        return actionTag;
    }

    public void setActionId(int actionId) {
        this.actionTag = actionId;
    }

    public Object getData() {
        return value;
    }

    public void setData(Object data) {
        this.value = data;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Reads iconRes, as getIconRes does.
     */
    public int getIconResId() {
        return iconRes;
    }

    public void setIconResId(int iconResId) {
        this.iconRes = iconResId;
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
