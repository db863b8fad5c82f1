/*
 * Carries one group's rooms as a list, which stays null until setRooms stores one and is shared
 * rather than copied.
 */
package com.jalrolix.mocha.database.model;

import java.util.ArrayList;

public class ContactGroup {
    private ArrayList<RoomInfo> rooms;

    public ArrayList<RoomInfo> getRooms() {
        return rooms;
    }

    public void setRooms(ArrayList<RoomInfo> rooms) {
        this.rooms = rooms;
    }
}
