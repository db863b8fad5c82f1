package com.jalrolix.mocha.database.model;

public class StickerCollection {
    private boolean downloaded;
    private boolean isNew;
    private int serverId;
    private int isDefault;
    private String collectionPreviewPath;
    private String collectionName;
    private int numberSticker;
    private String collectionIconPath;
    private int collectionState;
    private String lastLocalUpdate;
    private String lastServerUpdate;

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

    public String getLastLocalUpdate() {
        return lastLocalUpdate;
    }

    public void setLastLocalUpdate(String lastLocalUpdate) {
        this.lastLocalUpdate = lastLocalUpdate;
    }

    public String getLastServerUpdate() {
        return lastServerUpdate;
    }

    public void setLastServerUpdate(String lastServerUpdate) {
        this.lastServerUpdate = lastServerUpdate;
    }

    public boolean isNew() {
        return false;
    }

    public boolean isDownloading() {
        return false;
    }

    public boolean isStickerStore() {
        return false;
    }

    public boolean isDefault() {
        return false;
    }

    public boolean isUpdateCollection() {
        return false;
    }
}
