/*
 * Builds STOMP clients, each over a new WebSocketClient for the given URL.
 */
package com.jalrolix.mocha.module.gameLive.socket.stomp;

import com.jalrolix.mocha.module.livestream.remote.websocket.client.WebSocketClient;

import okhttp3.OkHttpClient;

/** Makes STOMP clients over a transport (OkHttp's web socket). */
public final class StompProvider {
    public enum Transport {
        OKHTTP
    }

    /**
     * One OkHttpClient for every client made here, so they share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private StompProvider() {
    }

    public static StompClient create(Transport transport, String url) {
        return new StompClient(new WebSocketClient(url, null, CLIENT));
    }
}
