package com.jalrolix.mocha.database.model;

/**
 * One row of the call history: the calls with one number on one day (missed calls apart), with
 * the last call's type, state, direction and time, and how many calls it holds.
 */
public class CallHistoryEntry {
    private long id = -1;
    private String number;
    private String name;
    private long lastCallTime;
    private int callType;
    private int callState;
    private int direction;
    private int count;

    public CallHistoryEntry() {
    }

    /** A new entry that starts with one call. */
    public CallHistoryEntry(CallLogRecord record, int count) {
        this.number = record.getNumber();
        this.name = record.getName();
        this.count = count;
        setLast(record);
    }

    /** Adds a call of the same number and day: it becomes the entry's last call. */
    public void addCallLog(CallLogRecord record) {
        count++;
        if (record.getName() != null) name = record.getName();
        setLast(record);
    }

    private void setLast(CallLogRecord record) {
        this.lastCallTime = record.getCallTime();
        this.callType = record.getCallType();
        this.callState = record.getCallState();
        this.direction = record.getDirection();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /** The other party of the calls: the entry's number. */
    public String getFriendNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLastCallTime() {
        return lastCallTime;
    }

    public void setLastCallTime(long lastCallTime) {
        this.lastCallTime = lastCallTime;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public int getCallState() {
        return callState;
    }

    public void setCallState(int callState) {
        this.callState = callState;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
