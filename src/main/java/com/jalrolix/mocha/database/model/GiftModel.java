/*
 * Serializable gift record with an id, text content, an int duration, a file's id and path, and a
 * list of content URIs, each stored and returned as given.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GiftModel implements Serializable {
    private String id;
    private String content;
    private int duration;
    private String fileId;
    private String filePath;
    /**
     * Starts as an empty list, so getContentUris returns null only after setContentUris is given
     * null; the getter hands out this same list, so adding to it changes the gift.
     */
    private ArrayList<String> contentUris = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public ArrayList<String> getContentUris() {
        return contentUris;
    }

    public void setContentUris(ArrayList<String> contentUris) {
        // Stores the reference without copying, so the caller and the gift share one list
        // afterwards.
        this.contentUris = contentUris;
    }
}
