package com.jalrolix.mocha.module.livestream.remote.websocket.client;

import androidx.annotation.Nullable;

import com.jalrolix.mocha.module.livestream.remote.websocket.event.SocketEvent;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * A web socket seen as two streams: its lifecycle events and its text messages. A subclass opens
 * the transport (connect), sends on it, closes it and hands its callbacks to dispatchEvent and
 * dispatchMessage.
 */
public abstract class BaseWebSocket {
    private final PublishSubject<SocketEvent> events = PublishSubject.create();
    private final PublishSubject<String> messages = PublishSubject.create();

    protected abstract void connect();

    @Nullable
    protected abstract Object getSocket();

    public abstract void disconnect();

    protected abstract void send(String text);

    public Observable<SocketEvent> lifecycle() {
        return events;
    }

    public Observable<String> messages() {
        return messages;
    }

    /** Opens the connection unless it is open already. */
    public void open() {
        if (getSocket() == null) {
            connect();
        }
    }

    public boolean isOpen() {
        return getSocket() != null;
    }

    /** Sends a text; false (nothing sent) while the connection is not open. */
    public boolean sendText(String text) {
        if (getSocket() == null) {
            return false;
        }
        send(text);
        return true;
    }

    protected void dispatchEvent(SocketEvent event) {
        events.onNext(event);
    }

    protected void dispatchMessage(String message) {
        messages.onNext(message);
    }
}
