/*
 * Holds a short summary of one chat thread as Gson reads or writes it: id, type, jid, name,
 * avatar, content, timestamp and stranger id, with plain getters and setters.
 */
package com.jalrolix.mocha.database.model.messages;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThreadSummary implements Serializable {
    @SerializedName("id")
    private long threadId;
    @SerializedName("thread_type")
    private int threadType;
    /**
     * The text fields start empty, so when Gson builds the object through the default constructor
     * and a key is absent, they read as "" rather than null; id, type and timestamp fall back to
     * 0.
     */
    @SerializedName("thread_jid")
    private String threadJid = "";
    @SerializedName("thread_name")
    private String threadName = "";
    @SerializedName("thread_avatar")
    private String threadAvatar = "";
    @SerializedName("content")
    private String content = "";
    @SerializedName("timestamp")
    private long timestamp;
    /**
     * Empty by default like the other text fields, though setStrangerId can still store null.
     */
    @SerializedName("stranger_id")
    private String strangerId = "";

    public String getContent() {
        return content;
    }

    public long getThreadId() {
        return threadId;
    }

    public String getStrangerId() {
        return strangerId;
    }

    public String getThreadAvatar() {
        return threadAvatar;
    }

    public String getThreadJid() {
        return threadJid;
    }

    public String getThreadName() {
        return threadName;
    }

    public int getThreadType() {
        return threadType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public void setStrangerId(String strangerId) {
        this.strangerId = strangerId;
    }

    public void setThreadAvatar(String threadAvatar) {
        this.threadAvatar = threadAvatar;
    }

    public void setThreadJid(String threadJid) {
        this.threadJid = threadJid;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
