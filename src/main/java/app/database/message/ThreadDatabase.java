package app.database.message;

import android.content.Context;

import com.jalrolix.mocha.database.model.RoomInfo;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** The rooms (official and group threads) the app knows, for the process's life; each gets an id. */
public class ThreadDatabase {
    private static ThreadDatabase instance;
    private final CopyOnWriteArrayList<RoomInfo> rooms = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    public static synchronized ThreadDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ThreadDatabase();
        }
        return instance;
    }

    public RoomInfo createRoom(String serverId, String name, String number, int mode, int type, int status) {
        RoomInfo room = new RoomInfo();
        room.setId(nextId.getAndIncrement());
        room.setServerId(serverId);
        room.setName(name);
        room.setNumber(number);
        room.setMode(mode);
        room.setType(type);
        room.setStatus(status);
        rooms.add(room);
        return room;
    }

    public ArrayList<RoomInfo> getAllRooms() {
        return new ArrayList<>(rooms);
    }

    /** Replaces the stored room with the same id. */
    public void updateRoom(RoomInfo room) {
        for (int i = 0; i < rooms.size(); i++) {
            if (rooms.get(i).getId() == room.getId()) {
                rooms.set(i, room);
                return;
            }
        }
    }

    /** Drops the room with this id; false when there is none. */
    public boolean deleteRoom(int roomId) {
        for (RoomInfo room : rooms) {
            if (room.getId() == roomId) return rooms.remove(room);
        }
        return false;
    }
}
