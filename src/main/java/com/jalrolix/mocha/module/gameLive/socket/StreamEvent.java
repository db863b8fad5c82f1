package com.jalrolix.mocha.module.gameLive.socket;

import c.f.b.log.Logger;

/**
 * A change of the live game connection, posted by SocketManager: 1 opened, 3 closed, 4 failed.
 */
public class StreamEvent {
    public static final int OPENED = 1;
    public static final int CLOSED = 3;
    public static final int ERROR = 4;

    private final int type;

    public StreamEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isConnected() {
        return type == OPENED;
    }

    /** Notes the change in the log. */
    public void process() {
        Logger.info("StreamEvent", "live game connection " + (type == OPENED ? "opened" : type == CLOSED ? "closed" : "failed"));
    }
}
