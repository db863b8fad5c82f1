/*
 * Holds one sticker collection's server data and its local download status as plain fields behind
 * paired accessors. The derived checks combine these fields: isDefault compares the int flag with
 * 1, and isUpdateCollection compares the two update times of a downloaded collection. downloading
 * is transient, so Java serialization leaves it out and it reads false after deserialization.
 */
package com.jalrolix.mocha.database.model;

public class StickerCollection {
    private boolean downloaded;
    /**
     * Two readers, getIsNew and isNew, return this same field.
     */
    private boolean isNew;
    private int serverId;
    /**
     * Kept as an int, not a boolean; isDefault() treats only the value 1 as default, so 0, 2 or
     * any other value reads as not default.
     */
    private int isDefault;
    private String collectionPreviewPath;
    private String collectionName;
    private int numberSticker;
    private String collectionIconPath;
    private int collectionState;
    /**
     * Compared with lastServerUpdate using a strict <, so equal values (including both at 0) mean
     * no update is pending.
     */
    private long lastLocalUpdate;
    private long lastServerUpdate;
    private transient boolean downloading;

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getCollectionPreviewPath() {
        return collectionPreviewPath;
    }

    public void setCollectionPreviewPath(String collectionPreviewPath) {
        this.collectionPreviewPath = collectionPreviewPath;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public int getNumberSticker() {
        return numberSticker;
    }

    public void setNumberSticker(int numberSticker) {
        this.numberSticker = numberSticker;
    }

    public String getCollectionIconPath() {
        return collectionIconPath;
    }

    public void setCollectionIconPath(String collectionIconPath) {
        this.collectionIconPath = collectionIconPath;
    }

    public int getCollectionState() {
        return collectionState;
    }

    public void setCollectionState(int collectionState) {
        this.collectionState = collectionState;
    }

    public long getLastLocalUpdate() {
        return lastLocalUpdate;
    }

    public void setLastLocalUpdate(long lastLocalUpdate) {
        this.lastLocalUpdate = lastLocalUpdate;
    }

    public long getLastServerUpdate() {
        return lastServerUpdate;
    }

    public void setLastServerUpdate(long lastServerUpdate) {
        this.lastServerUpdate = lastServerUpdate;
    }

    public boolean isNew() {
        return isNew;
    }

    /** True while a StickerDownloadTask fetches the collection. */
    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /**
     * Returns false for every instance; no field affects it.
     */
    public boolean isStickerStore() {
        return false;
    }

    public boolean isDefault() {
        return isDefault == 1;
    }

    /** A downloaded collection that the server has changed since. */
    public boolean isUpdateCollection() {
        // Example: downloaded true, lastLocalUpdate 100 and lastServerUpdate 150 give true.
        // Setting lastLocalUpdate to 150 gives false, and a collection that is not downloaded
        // gives false whatever the times.
        return downloaded && lastLocalUpdate < lastServerUpdate;
    }
}
