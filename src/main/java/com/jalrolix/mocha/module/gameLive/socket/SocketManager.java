/*
 * Keeps one process-wide STOMP client for the live game: connect opens it over OkHttp, subscribes
 * to /topic/gameTH once the connection opens, and turns each message into a LiveMessageModel
 * posted on the default EventBus. Changes in connection state are logged to the crash reporter and
 * the app log, and posted as StreamEvent 1 (opened), 3 (closed) or 4 (error). disconnect and
 * isConnected act on whichever client the last connect created.
 */
package com.jalrolix.mocha.module.gameLive.socket;

import android.annotation.SuppressLint;

import c.f.b.log.Logger;
import core.app.crash.CrashReporter;

import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.guestbook.DeeplinkHelper;
import com.jalrolix.mocha.module.gameLive.GameLiveActivity;
import com.jalrolix.mocha.module.gameLive.model.LiveMessageModel;
import com.jalrolix.mocha.module.gameLive.socket.stomp.StompClient;
import com.jalrolix.mocha.module.gameLive.socket.stomp.StompProvider;
import com.jalrolix.mocha.module.gameLive.socket.stomp.event.StompMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager {
    /**
     * Set by connect and null until its first call, which is why disconnect and isConnected check
     * it.
     */
    StompClient client;

    private SocketManager() {

    }

    /**
     * The JVM loads this holder only on the first getInstance call, so INSTANCE is built lazily
     * and exactly once by class initialization.
     */
    private static class InstanceHolder {

        private static final SocketManager INSTANCE = new SocketManager();
    }

    public static SocketManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Parses the frame payload as JSON, then again with Gson into a LiveMessageModel, and posts it
     * to EventBus subscribers. If the payload is not valid JSON, the JSONException is logged and
     * nothing is posted.
     */
    private void handleMessage(StompMessage message) {
        try {
            JSONObject jsonObject = new JSONObject(message.getPayload());
            LiveMessageModel msg = new Gson().fromJson(jsonObject.toString(), LiveMessageModel.class);
            EventBus.getDefault().post(msg);
            // messages of type 6 are posted but not logged
            if (msg.getType() != 6) {
                CrashReporter.getInstance().log("Game Live Message: " + message.getPayload());
                DeeplinkHelper.saveLog(ApplicationController.getInstance(), "GAME_LIVE_MESSAGE", "Game Live Message: " + message.getPayload());
            }
        } catch (JSONException e) {
            Logger.error("SocketManager", "JSONException", e);
        }
    }

    /**
     * The lint warning is suppressed because the Disposables returned by the lifecycle and topic
     * subscriptions are not kept.
     */
    @SuppressLint("CheckResult")
    public void connect(GameLiveActivity liveActivity, String pathUrl) {
        Logger.info("SocketManager", "connectWebSocket url: " + pathUrl);
        client = StompProvider.create(StompProvider.Transport.OKHTTP, pathUrl);
        client.connect();
        client.lifecycle().subscribe(lifecycleEvent -> {
            switch (lifecycleEvent.getType()) {
                case OPENED:
                    Logger.debug("SocketManager", "Stomp connection opened");
                    // The topic is subscribed only once OPENED arrives, and each OPENED event adds
                    // another subscription that feeds handleMessage.
                    client.topic("/topic/gameTH").subscribe(topicMessage -> {
                        Logger.verbose("SocketManager", "Received message: " + topicMessage.getPayload());
                        handleMessage(topicMessage);
                    });
                    CrashReporter.getInstance().log("Game Live: Stomp connection opened");
                    DeeplinkHelper.saveLog(ApplicationController.getInstance(), "GAME_LIVE_MESSAGE", "Game Live: Stomp connection opened");
                    EventBus.getDefault().post(new StreamEvent(1));
                    break;

                case CLOSED:
                    Logger.debug("SocketManager", "Stomp connection closed");
                    CrashReporter.getInstance().log("Game Live: Stomp connection closed");
                    DeeplinkHelper.saveLog(ApplicationController.getInstance(), "GAME_LIVE_MESSAGE", "Game Live: Stomp connection closed");
                    EventBus.getDefault().post(new StreamEvent(3));
                    break;

                case ERROR:
                    Logger.error("SocketManager", "Stomp connection error", lifecycleEvent.getException());
                    // The client is closed before the error is reported, and then subscribers get
                    // StreamEvent(4).
                    client.close();
                    CrashReporter.getInstance().log("Game Live: Stomp connection error");
                    DeeplinkHelper.saveLog(ApplicationController.getInstance(), "GAME_LIVE_MESSAGE", "Game Live: Stomp connection error");
                    EventBus.getDefault().post(new StreamEvent(4));
                    break;

                default:
                    break;
            }
        });
    }

    /**
     * Does nothing if connect never ran. It leaves the field set, so later isConnected calls still
     * ask this client.
     */
    public void disconnect() {
        if (client != null) {
            client.disconnect();
        }
    }

    /**
     * Reports false until connect has created a client; after that it defers to the client's own
     * state.
     */
    public boolean isConnected() {
        if (client != null) {
            return client.isConnected();
        }
        return false;
    }
}
