package com.jalrolix.mocha.database.model;

import java.util.concurrent.CopyOnWriteArrayList;

/** A row of a list that shows a set of rooms (the official accounts) together. */
public class OfficialRoomList {
    private final CopyOnWriteArrayList<RoomInfo> rooms;

    public OfficialRoomList(CopyOnWriteArrayList<RoomInfo> rooms) {
        this.rooms = rooms;
    }

    public CopyOnWriteArrayList<RoomInfo> getRooms() {
        return rooms;
    }
}
