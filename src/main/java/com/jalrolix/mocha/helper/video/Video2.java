/*
 * Holds a video message's data as plain fields with getters and setters: thread id and type,
 * message id, duration, file path, folder and size. Implementing Serializable lets it go through
 * Java serialization, for instance as an Intent or Bundle extra.
 */
package com.jalrolix.mocha.helper.video;

import java.io.Serializable;

/**
 * A video a chat message sends: the message and thread it belongs to, and its file.
 */
public class Video2 implements Serializable {
    /**
     * Unset ints stay 0 and the paths null until a setter runs.
     */
    private int threadId;
    private int threadType;
    private int messageId;
    private int duration;
    private String filePath;
    private String folderPath;
    /**
     * A long, so sizes past 2 GB fit.
     */
    private long fileSize;

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public int getThreadType() {
        return threadType;
    }

    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
