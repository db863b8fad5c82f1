/*
 * Holds one update notice as four strings: its type, version code, link and title.
 */
package com.jalrolix.mocha.database.model;

public class AppUpdateInfo {
    private String updateType;
    /**
     * Kept as text, so a numeric comparison with the installed version needs parsing first; as
     * strings, "10" sorts before "9".
     */
    private String versionCode;
    private String link;
    private String title;

    public String getUpdateType() {
        return updateType;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
