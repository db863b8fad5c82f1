/*
 * Records one event's sender, int status code and time as plain fields, stored and returned as
 * given.
 */
package com.jalrolix.mocha.database.model;

public class EventMessage {
    private String sender;
    /**
     * An int code that nothing here interprets; it is 0 until set.
     */
    private int status;
    private long time;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
