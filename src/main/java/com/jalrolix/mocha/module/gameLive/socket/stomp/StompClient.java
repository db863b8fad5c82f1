/*
 * Speaks STOMP over a BaseWebSocket. The socket's OPENED triggers a CONNECT frame, and only the
 * server's CONNECTED sets connected and is passed on as OPENED. Destinations asked for through
 * topic keep their subscription ids; they are subscribed at once when connected and again after
 * every CONNECTED. MESSAGE frames go to them by destination header. disconnect forgets all
 * destinations and lets connect run again.
 */
package com.jalrolix.mocha.module.gameLive.socket.stomp;

import com.jalrolix.mocha.module.gameLive.socket.stomp.event.StompMessage;
import com.jalrolix.mocha.module.livestream.remote.websocket.client.BaseWebSocket;
import com.jalrolix.mocha.module.livestream.remote.websocket.event.SocketEvent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

/**
 * A STOMP 1.2 client over a web socket. connect opens the socket and sends CONNECT; the
 * lifecycle reports OPENED once the server answers CONNECTED, and CLOSED or ERROR when the
 * socket ends or the server sends ERROR. topic subscribes to a destination (again after a
 * reconnection) and hands on its MESSAGE frames.
 */
public class StompClient {
    private final BaseWebSocket connection;
    private final PublishSubject<SocketEvent> lifecycle = PublishSubject.create();
    /**
     * Destination to the subject its MESSAGE frames go to; subscriptionIds holds the same
     * destinations with the id each was subscribed under.
     */
    private final Map<String, PublishSubject<StompMessage>> topics = new ConcurrentHashMap<>();
    private final Map<String, String> subscriptionIds = new ConcurrentHashMap<>();
    /**
     * Starts at 0 and is incremented before use, so ids run "1", "2", and so on, in the order
     * destinations are first asked for.
     */
    private final AtomicInteger nextId = new AtomicInteger();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private volatile boolean connected;

    public StompClient(BaseWebSocket connection) {
        this.connection = connection;
    }

    public Observable<SocketEvent> lifecycle() {
        return lifecycle;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        // Connected already, or socket subscriptions left by a connect still waiting for
        // CONNECTED: a second call would double every event, so it does nothing.
        if (connected || disposables.size() > 0) {
            return;
        }
        disposables.add(connection.lifecycle().subscribe(event -> {
            switch (event.getType()) {
                case OPENED:
                    Map<String, String> headers = new LinkedHashMap<>();
                    headers.put("accept-version", "1.1,1.2");
                    headers.put("heart-beat", "0,0");
                    connection.sendText(new StompMessage("CONNECT", headers, null).compile());
                    break;
                case CLOSED:
                case ERROR:
                    // The socket's OPENED is not passed on, only CONNECTED is, but closing and
                    // failure are passed on at once.
                    connected = false;
                    lifecycle.onNext(event);
                    break;
                default:
                    break;
            }
        }));
        disposables.add(connection.messages().subscribe(text -> {
            StompMessage frame = StompMessage.parse(text);
            if (frame != null) {
                onFrame(frame);
            }
        }));
        connection.open();
    }

    private void onFrame(StompMessage frame) {
        switch (frame.getCommand()) {
            case "CONNECTED":
                connected = true;
                // Each remembered destination is subscribed again under its old id before OPENED
                // goes out, so lifecycle observers see a connection whose subscriptions are
                // already sent.
                for (Map.Entry<String, String> subscription : subscriptionIds.entrySet()) {
                    sendSubscribe(subscription.getKey(), subscription.getValue());
                }
                lifecycle.onNext(new SocketEvent(SocketEvent.Type.OPENED));
                break;
            case "MESSAGE":
                String destination = frame.findHeader("destination");
                PublishSubject<StompMessage> topic = destination == null ? null : topics.get(destination);
                // A MESSAGE with no destination header, or for a destination never asked for, is
                // dropped.
                if (topic != null) {
                    topic.onNext(frame);
                }
                break;
            case "ERROR":
                lifecycle.onNext(new SocketEvent(SocketEvent.Type.ERROR,
                        new Exception(frame.findHeader("message") != null ? frame.findHeader("message") : frame.getPayload())));
                break;
            default:
                break;
        }
    }

    /** The messages sent to a destination; subscribing once is enough for every caller. */
    public Observable<StompMessage> topic(String destination) {
        PublishSubject<StompMessage> topic = topics.get(destination);
        if (topic == null) {
            topic = PublishSubject.create();
            topics.put(destination, topic);
        }
        if (!subscriptionIds.containsKey(destination)) {
            // Only the first request for a destination makes an id; when not connected, its
            // SUBSCRIBE waits for the next CONNECTED.
            String id = String.valueOf(nextId.incrementAndGet());
            subscriptionIds.put(destination, id);
            if (connected) {
                sendSubscribe(destination, id);
            }
        }
        return topic;
    }

    private void sendSubscribe(String destination, String id) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("id", id);
        headers.put("destination", destination);
        headers.put("ack", "auto");
        connection.sendText(new StompMessage("SUBSCRIBE", headers, null).compile());
    }

    /** Says DISCONNECT when connected and closes the socket; topics are dropped. */
    public void disconnect() {
        if (connected) {
            connection.sendText(new StompMessage("DISCONNECT", null, null).compile());
        }
        connected = false;
        // With the maps cleared, a later connect starts with no subscriptions, and observers of
        // old topics get nothing more.
        subscriptionIds.clear();
        topics.clear();
        connection.disconnect();
        // Clearing rather than disposing leaves the composite usable, and empty, for the next
        // connect.
        disposables.clear();
    }

    public void close() {
        disconnect();
    }
}
