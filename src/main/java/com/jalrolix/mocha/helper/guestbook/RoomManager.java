/*
 * Database reads and deletes run synchronously on the caller's thread, and only the listener call
 * is posted to the main looper. Leaving a room also removes it from the group business's
 * feedback-thread list, so the two stay consistent.
 */
package com.jalrolix.mocha.helper.guestbook;

import android.os.Handler;
import android.os.Looper;

import app.database.message.ThreadDatabase;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.ThreadListManager;
import com.jalrolix.mocha.database.model.RoomInfo;

import java.util.ArrayList;

/**
 * The rooms the user is in, as the app keeps them: listing them for the thread list and leaving
 * one. Answers come back on the main thread.
 */
public class RoomManager {
    private static RoomManager instance;
    private final ApplicationController app;
    /**
     * Posting through this handler delivers every answer on the main thread, whatever thread the
     * caller used.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RoomManager(ApplicationController app) {
        this.app = app;
    }

    public static synchronized RoomManager getInstance(ApplicationController app) {
        if (instance == null) {
            instance = new RoomManager(app);
        }
        return instance;
    }

    public void loadRooms(final ThreadListManager.ThreadsLoadListener listener) {
        // The rooms are read before posting, so the listener gets the list as it was at call time.
        final ArrayList<RoomInfo> rooms = ThreadDatabase.getInstance(app).getAllRooms();
        mainHandler.post(() -> {
            if (listener != null) listener.onLoaded(rooms);
        });
    }

    /** Leaves the room; an unknown id is answered with error 404. */
    public void leaveRoom(final int roomId, final ThreadListManager.ThreadErrorListener listener) {
        // This one result decides both whether the room is removed from the feedback threads and
        // which callback fires.
        final boolean left = ThreadDatabase.getInstance(app).deleteRoom(roomId);
        if (left) {
            ArrayList<RoomInfo> feedback = app.getGroupBusiness().getFeedbackThreads();
            // Breaking right after the removal is required: continuing a for-each loop after
            // removing from the list would throw ConcurrentModificationException. Only the first
            // room with that id is removed.
            for (RoomInfo room : feedback) {
                if (room.getId() == roomId) {
                    feedback.remove(room);
                    break;
                }
            }
        }
        mainHandler.post(() -> {
            // The null check sits inside the posted task, so the database work is done even
            // without a listener.
            if (listener == null) return;
            if (left) {
                listener.onLeaveRoomResponse();
            } else {
                listener.onLeaveError(404, "no room " + roomId);
            }
        });
    }
}
