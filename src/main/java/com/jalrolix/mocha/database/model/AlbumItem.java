/*
 * Describes one album or profile image: its local file path, remote URL and image id, caption,
 * name, type codes, time and whether it has been uploaded. Contact holds lists of these for its
 * albums and profile images.
 */
package com.jalrolix.mocha.database.model;

/**
 * Serializable with only primitive and String fields, so the default form covers every field; with
 * no serialVersionUID declared, the runtime derives one from the class shape, and changing the
 * members makes earlier serialized items unreadable.
 */
public class AlbumItem implements java.io.Serializable {
    private int imageType;
    private String imageUrl;
    private String description;
    private boolean uploaded;
    private long time;
    private String imageId;
    private String name;
    private int type;
    private String filePath;
    /**
     * Starts at 0 until setId is called.
     */
    private long id;

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean getUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
