/*
 * Plain getter and setter pairs with no checks or conversion. The offset, separators and JSON
 * described for the class are applied by the code that writes and reads a backup, not here.
 */
package com.jalrolix.mocha.module.backup;

/**
 * A thread as a backup file stores it (one JSON line): its name, state, type (stored 100 higher),
 * server id, members and admins (comma-separated), unread count, draft, avatar, last time, pinned
 * message (JSON) and group class, and whether it is a stranger's thread (1).
 */
public class ThreadBackupData {
    private String name;
    private int state;
    /**
     * Kept exactly as set, so a stored 102 comes back as 102 and the 100 offset must be removed by
     * the reader.
     */
    private int threadType;
    private String serverId;
    /**
     * One string; splitting on commas is left to callers, so "a,b" stands for two members.
     */
    private String phoneNumbers;
    private int numOfUnreadMessage;
    private String draftMessage;
    /**
     * lastTimeSaveDraft and timeOfLast default to 0 when never set.
     */
    private long lastTimeSaveDraft;
    private String groupAvatar;
    private long timeOfLast;
    /**
     * Same comma-separated form as phoneNumbers.
     */
    private String adminNumbers;
    /**
     * Raw JSON text that is not parsed here; null when never set.
     */
    private String pinMessage;
    private int groupClass;
    /**
     * An int rather than a boolean: 1 marks a stranger's thread, and the default 0 does not.
     */
    private int stranger;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getThreadType() {
        return threadType;
    }

    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(String phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public int getNumOfUnreadMessage() {
        return numOfUnreadMessage;
    }

    public void setNumOfUnreadMessage(int numOfUnreadMessage) {
        this.numOfUnreadMessage = numOfUnreadMessage;
    }

    public String getDraftMessage() {
        return draftMessage;
    }

    public void setDraftMessage(String draftMessage) {
        this.draftMessage = draftMessage;
    }

    public long getLastTimeSaveDraft() {
        return lastTimeSaveDraft;
    }

    public void setLastTimeSaveDraft(long lastTimeSaveDraft) {
        this.lastTimeSaveDraft = lastTimeSaveDraft;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public long getTimeOfLast() {
        return timeOfLast;
    }

    public void setTimeOfLast(long timeOfLast) {
        this.timeOfLast = timeOfLast;
    }

    public String getAdminNumbers() {
        return adminNumbers;
    }

    public void setAdminNumbers(String adminNumbers) {
        this.adminNumbers = adminNumbers;
    }

    public String getPinMessage() {
        return pinMessage;
    }

    public void setPinMessage(String pinMessage) {
        this.pinMessage = pinMessage;
    }

    public int getGroupClass() {
        return groupClass;
    }

    public void setGroupClass(int groupClass) {
        this.groupClass = groupClass;
    }

    public int getStranger() {
        return stranger;
    }

    public void setStranger(int stranger) {
        this.stranger = stranger;
    }
}
