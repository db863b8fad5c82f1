package com.jalrolix.mocha.database.model;

public class CallLogRecord {
    private String name;
    private int callState;
    private long date;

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
    private String number;
    private String callTime;
    private int callType;
    private String time;
    private String status;
    private int direction;
    private String type;
    private int duration;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCallTime() {
        return callTime;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
