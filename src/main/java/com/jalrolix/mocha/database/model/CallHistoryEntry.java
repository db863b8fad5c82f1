package com.jalrolix.mocha.database.model;

public class CallHistoryEntry {
    private CallLogRecord record;
    private int count;

    public CallHistoryEntry() {
    }

    public CallHistoryEntry(CallLogRecord record, int count) {
        this.record = record;
        this.count = count;
    }
    private String number;
    private String lastCallTime;
    private String callType;
    private String id;
    private String friendNumber;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLastCallTime() {
        return lastCallTime;
    }

    public void setLastCallTime(String lastCallTime) {
        this.lastCallTime = lastCallTime;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFriendNumber() {
        return friendNumber;
    }

    public void setFriendNumber(String friendNumber) {
        this.friendNumber = friendNumber;
    }

    public void addCallLog(CallLogRecord a) {
    }
}
