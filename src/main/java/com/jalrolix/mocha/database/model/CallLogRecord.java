package com.jalrolix.mocha.database.model;

/**
 * One call of the call history: the number and name, the call's type (3 a missed call; 4 and 5
 * calls that never connected), its state, its direction (1 incoming, 2 outgoing), its time and
 * its duration in seconds, and the history entry that holds it.
 */
public class CallLogRecord {
    private long id = -1;
    private long callHistoryId = -1;
    private String number;
    private String name;
    private int callType;
    private int callState;
    private int direction;
    private long date;
    private int duration;

    public CallLogRecord() {
    }

    public CallLogRecord(String number, String name, int callType, int callState, int direction, long date, int duration) {
        this.number = number;
        this.name = name;
        this.callType = callType;
        this.callState = callState;
        this.direction = direction;
        this.date = date;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCallHistoryId() {
        return callHistoryId;
    }

    public void setCallHistoryId(long callHistoryId) {
        this.callHistoryId = callHistoryId;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    /** The call's type; the detail list reads it as getType. */
    public int getCallType() {
        return callType;
    }

    public int getType() {
        return callType;
    }

    /** The call's state; the detail list reads it as getStatus. */
    public int getCallState() {
        return callState;
    }

    public int getStatus() {
        return callState;
    }

    public int getDirection() {
        return direction;
    }

    /** When the call was made; the detail list reads it as getTime. */
    public long getCallTime() {
        return date;
    }

    public long getTime() {
        return date;
    }

    public int getDuration() {
        return duration;
    }
}
