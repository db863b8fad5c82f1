/*
 * One menu entry: the text shown, the address of its icon image and the deeplink it carries, each
 * a plain string that starts null and is stored unchecked.
 */
package com.jalrolix.mocha.database.model;

public class HomeMenuItem {
    private String title;
    private String iconUrl;
    private String deeplink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }
}
