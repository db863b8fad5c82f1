/*
 * Describes one sticker inside a collection: its remote URLs, local file paths and type strings.
 * All are set through accessors after construction, except the collection and item ids, which the
 * two-argument constructor fills. isDownloaded is the only derived check, and it looks at the
 * local image path and the file system, not at any URL.
 */
package com.jalrolix.mocha.database.model;

public class StickerItem {

    public StickerItem() {
    }

    /**
     * Leaves every other field null, so isDownloaded stays false until setImagePath gives the path
     * of a file that exists.
     */
    public StickerItem(int collectionId, int itemId) {
        this.collectionId = collectionId;
        this.itemId = itemId;
    }
    private String imageUrl;
    private String voiceUrl;
    private String itemType;
    private int collectionId;
    private String stickerId;
    private String imagePath;
    private int itemId;
    private String secondaryUrl;
    private String fileType;
    private String gifPath;
    private String type;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public int getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(int collectionId) {
        this.collectionId = collectionId;
    }

    public String getStickerId() {
        return stickerId;
    }

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getSecondaryUrl() {
        return secondaryUrl;
    }

    public void setSecondaryUrl(String secondaryUrl) {
        this.secondaryUrl = secondaryUrl;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getGifPath() {
        return gifPath;
    }

    public void setGifPath(String gifPath) {
        this.gifPath = gifPath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** True when the sticker's picture is stored on the device (at its image path). */
    public boolean isDownloaded() {
        // The checks run in order, so a null or empty path returns false before any File is built.
        // A path whose file was deleted also returns false, and each call touches the disk.
        return imagePath != null && !imagePath.isEmpty() && new java.io.File(imagePath).exists();
    }
}
