/*
 * Opens an OkHttp WebSocket to a fixed URL with fixed request headers, and turns the listener
 * callbacks into SocketEvent and message dispatches on the base class. connect() builds the
 * request and stores the returned socket. The close and failure callbacks clear that field, so
 * getSocket() and disconnect() see null once the connection has ended. Binary frames are decoded
 * as UTF-8 and take the same path as text frames.
 */
package com.jalrolix.mocha.module.livestream.remote.websocket.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrolix.mocha.module.livestream.remote.websocket.event.SocketEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class WebSocketClient extends BaseWebSocket {

    private final String url;
    @NonNull
    private final Map<String, String> headers;
    private final OkHttpClient client;
    @Nullable
    private WebSocket socket;

    public WebSocketClient(String url, @Nullable Map<String, String> headers, OkHttpClient client) {
        this.url = url;
        // A null map becomes an empty one so addHeaders can iterate without a check; a non-null
        // map is kept by reference, so later changes by the caller affect the next connect().
        this.headers = headers == null ? new HashMap<>() : headers;
        this.client = client;
    }

    private void addHeaders(@NonNull Request.Builder requestBuilder, @NonNull Map<String, String> headers) {
        for (Map.Entry<String, String> entrySet : headers.entrySet()) {
            // addHeader appends rather than replaces, but map keys are unique, so each name is
            // sent once from this map.
            requestBuilder.addHeader(entrySet.getKey(), entrySet.getValue());
        }
    }

    @NonNull
    private TreeMap<String, String> toHeaderMap(@NonNull Response response) {
        TreeMap<String, String> headers = new TreeMap<>();
        Headers h = response.headers();
        for (String name : h.names()) {
            // Headers.get returns the last value of a repeated header, so only one value per name
            // is kept; the TreeMap orders the names.
            headers.put(name, h.get(name));
        }
        return headers;
    }

    @Override
    protected void connect() {
        // headers
        Request.Builder requestBuilder = new Request.Builder().url(url);
        addHeaders(requestBuilder, headers);
        // newWebSocket returns at once and connects in the background, so the field is set before
        // onOpen or any other callback runs.
        socket = client.newWebSocket(requestBuilder.build(), new WebSocketListener() {

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // Clearing the field makes disconnect() a no-op after the peer has closed.
                socket = null;
                dispatchEvent(new SocketEvent(SocketEvent.Type.CLOSED));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Echoes the peer's close code to finish the close handshake, or 1000 when the peer
                // sent none (1005). onClosed follows.
                webSocket.close(code == 1005 ? 1000 : code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // A failure is reported as ERROR followed by CLOSED, so CLOSED listeners also see
                // broken connections; the Throwable is wrapped in an Exception.
                dispatchEvent(new SocketEvent(SocketEvent.Type.ERROR, new Exception(t)));
                socket = null;
                dispatchEvent(new SocketEvent(SocketEvent.Type.CLOSED));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                dispatchMessage(text);
            }

            @Override
            public void onOpen(WebSocket webSocket, @NonNull Response response) {
                SocketEvent event = new SocketEvent(SocketEvent.Type.OPENED);
                // OPENED carries the handshake response headers.
                event.setHeaders(toHeaderMap(response));
                dispatchEvent(event);
            }

            @Override
            public void onMessage(WebSocket webSocket, @NonNull ByteString bytes) {
                dispatchMessage(bytes.utf8());
            }

        });
    }

    @Nullable
    @Override
    protected Object getSocket() {
        // Null before connect() and again after a close or a failure.
        return socket;
    }

    @Override
    public void disconnect() {
        // Reads the field once, so a callback that clears it between the check and the call cannot
        // change which socket is closed.
        WebSocket current = socket;
        if (current != null) {
            // 1000 is a normal closure; completion is reported later through onClosing and
            // onClosed.
            current.close(1000, "");
        }
    }

    @Override
    protected void send(String text) {
        // Needs a live socket, that is, after connect() and before a close or a failure.
        socket.send(text);
    }

}
