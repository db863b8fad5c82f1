/*
 * Keeps an in-memory cache of RoomInfo rows from ThreadDatabase, indexed by server id, beside
 * lists of group, pinned and feedback threads. initDataStore must run before loadThreads,
 * addThread or saveThread, since all three use dataStore. loadThreads rebuilds the cache from the
 * database, and lookups return null until it or addThread has filled the map. updateThread inserts
 * an unknown room, or saves a known one whose number or name changed.
 */
package com.jalrolix.mocha.business;

import android.text.TextUtils;

import app.database.message.ThreadDatabase;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.RoomInfo;
import com.jalrolix.mocha.database.model.ThreadMessage;

import java.util.ArrayList;
import java.util.HashMap;

public class ThreadListManager {
    private ApplicationController application;
    private ArrayList<RoomInfo> threads;
    /**
     * Keyed by server id; when two rows share an id, the one put later replaces the earlier one.
     */
    private HashMap<String, RoomInfo> threadsByKey;
    private ArrayList<String> threadNames;
    private ArrayList<RoomInfo> groupThreads;
    private ArrayList<RoomInfo> pinnedThreads;
    private ArrayList<RoomInfo> feedbackThreads;
    private ThreadDatabase dataStore;

    public interface MessageListener {
        void onMessageError(int code, String message);
        void onMessageLoaded(ThreadMessage message);
    }

    public ThreadListManager(ApplicationController application) {
        this.application = application;
    }

    /**
     * A negative id from createRoom means the insert failed, so nothing is cached and null is
     * returned. threads must already exist, which loadThreads ensures.
     */
    private RoomInfo addThread(String serverId, String name, String number, int mode, int type, int status) {
        RoomInfo room = dataStore.createRoom(serverId, name, number, mode, type, status);

        if (room.getId() >= 0) {
            threads.add(room);
            if (threadsByKey == null) {
                threadsByKey = new HashMap<>();
            }
            threadsByKey.put(room.getServerId(), room);
            return room;
        }
        return null;
    }

    public RoomInfo getThreadByServerId(String id) {
        if (threadsByKey == null || threadsByKey.isEmpty() || id == null) return null;
        return threadsByKey.get(id);
    }

    /**
     * The room's avatar url (its stored avatar when it has none), null for an unknown room.
     */
    public String getAvatarUrl(String serverId) {
        RoomInfo room = getThreadByServerId(serverId);
        if (room == null) return null;
        return TextUtils.isEmpty(room.getAvatarUrl()) ? room.getAvatar() : room.getAvatarUrl();
    }

    public RoomInfo getRoomInfo(String serverId) {
        return getThreadByServerId(serverId);
    }

    /**
     * The loaded rooms that are no group (type 2): the official accounts. Empty before loading.
     */
    public ArrayList<RoomInfo> getOfficialRooms() {
        ArrayList<RoomInfo> rooms = new ArrayList<>();
        if (threads != null) {
            for (RoomInfo room : threads) {
                if (room != null && room.getType() != 2) {
                    rooms.add(room);
                }
            }
        }
        return rooms;
    }

    public ArrayList<RoomInfo> getRoomList() {
        return getOfficialRooms();
    }

    public ArrayList<RoomInfo> getPinnedThreads() {
        return pinnedThreads;
    }

    public String getThreadName(String serverId) {
        RoomInfo thread = getThreadByServerId(serverId);
        return (thread != null) ? thread.getName() : null;
    }

    /**
     * Created empty on first access; nothing here fills it.
     */
    public ArrayList<String> getThreadNames() {
        if (threadNames == null) {
            threadNames = new ArrayList<>();
        }
        return threadNames;
    }

    public ArrayList<RoomInfo> getFeedbackThreads() {
        if (feedbackThreads == null) {
            feedbackThreads = new ArrayList<>();
        }
        return feedbackThreads;
    }

    public void initDataStore() {
        dataStore = ThreadDatabase.getInstance(application);
    }

    /**
     * Replaces the list and the map wholesale. Only type-2 rooms go into groupThreads,
     * pinnedThreads is reset to empty, and feedbackThreads is left as it was.
     */
    public void loadThreads() {
        pinnedThreads = new ArrayList<>();
        groupThreads = new ArrayList<>();

        threads = dataStore.getAllRooms();

        if (threads == null) threads = new ArrayList<>();

        threadsByKey = new HashMap<>();
        for (RoomInfo t : threads) {
            threadsByKey.put(t.getServerId(), t);
            if (t.getType() == 2) {
                groupThreads.add(t);
            }
        }
    }

    /**
     * When either field differs, both are overwritten. For example, stored number "1" and name "A"
     * updated with number "" and name "B" saves number "" and name "B".
     */
    public void updateThread(String soloNumber, String number, String name, int mode, int type) {
        RoomInfo roomInfo = getThreadByServerId(soloNumber);

        if (roomInfo == null) {
            // Rooms first seen here are created with status 1.
            addThread(soloNumber, name, number, mode, type, 1);
        } else {
            String oldNumber = roomInfo.getNumber();
            String oldName =  roomInfo.getName();

            if ((!TextUtils.isEmpty(number) && !number.equals(oldNumber))
                    || (!TextUtils.isEmpty(name) && !name.equals(oldName))){
                roomInfo.setNumber(number);
                roomInfo.setName(name);
                saveThread(roomInfo);
            }


        }

    }

    public void setPinnedThreads(ArrayList<RoomInfo> arr) {
        this.pinnedThreads = arr;
    }

    public void setFeedbackThreads(ArrayList<RoomInfo> arr) {
        this.feedbackThreads = arr;
    }

    public interface ThreadsLoadListener {
        void onLoaded(ArrayList<RoomInfo> feedbackThreads);

        void onLoadError(int code, String des);
    }

    public interface ThreadsListener {
        void onThreadsLoaded(ArrayList<RoomInfo> messages);
        void onThreadsError(int code, String des);
    }

    public interface ThreadErrorListener {
        void onLeaveError(int errorCode, String description);
        void onLeaveRoomResponse();
    }

    public interface ThreadStateListener {
        void onStateChanged(int state);
        void onStateReset();
    }

    /**
     * Writes through to the database only; the in-memory lists and map are left as they are.
     */
    public void saveThread(RoomInfo threadInfo) {
        dataStore.updateRoom(threadInfo);
    }

}
