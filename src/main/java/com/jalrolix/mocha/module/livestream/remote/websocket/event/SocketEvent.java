/*
 * Describes one change in a web socket connection: its type, an optional exception, and the
 * headers attached to it. The type and exception are fixed at construction, while the headers can
 * be replaced afterwards.
 */
package com.jalrolix.mocha.module.livestream.remote.websocket.event;

import java.util.Map;
import java.util.TreeMap;

/**
 * A change of a web socket connection: opened (with the handshake's headers), closed, or failed
 * (with the cause).
 */
public class SocketEvent {
    public enum Type {
        OPENED, CLOSED, ERROR
    }

    private final Type type;
    private final Exception exception;
    /**
     * Starts as an empty map, so an event whose headers were never set still returns a map.
     */
    private Map<String, String> headers = new TreeMap<>();

    public SocketEvent(Type type) {
        // Events made this way carry no exception.
        this(type, null);
    }

    public SocketEvent(Type type, Exception exception) {
        this.type = type;
        this.exception = exception;
    }

    public Type getType() {
        return type;
    }

    public Exception getException() {
        return exception;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Only a TreeMap is accepted, so header names are kept in sorted key order.
     */
    public void setHeaders(TreeMap<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public String toString() {
        // Gives, for example, "SocketEvent{CLOSED}", or "SocketEvent{ERROR, " followed by the
        // exception's text and "}" when there is an exception.
        return "SocketEvent{" + type + (exception != null ? ", " + exception : "") + "}";
    }
}
