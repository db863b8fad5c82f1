package com.jalrolix.mocha.ui.viewpagerindicator;

/**
 * A tab's icon: resources for the normal and selected state (type 0), or an image URL (type 1) with its tab title.
 */
public class TabIcon {
    private final int type;
    private int iconResId;
    private int selectedIconResId;
    private String iconUrl;

    public TabIcon(int iconResId, int selectedIconResId) {
        this.type = 0;
        this.iconResId = iconResId;
        this.selectedIconResId = selectedIconResId;
    }

    public TabIcon(String iconUrl, String title) {
        this.type = 1;
        this.iconUrl = iconUrl;
    }

    public int getType() {
        return type;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getSelectedIconResId() {
        return selectedIconResId;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
