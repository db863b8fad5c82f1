package app.database.message;

import java.util.ArrayList;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.RoomInfo;

public class ThreadDatabase {
    private ArrayList<RoomInfo> allRooms;

    public ArrayList<RoomInfo> getAllRooms() {
        return allRooms;
    }

    public void setAllRooms(ArrayList<RoomInfo> allRooms) {
        this.allRooms = allRooms;
    }

    public RoomInfo createRoom(String a, String b, String c, int d, int e, int f) {
        return null;
    }

    public static String getInstance(ApplicationController a) {
        return null;
    }

    public void updateRoom(RoomInfo a) {
    }
}
