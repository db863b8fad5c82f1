package core.common.lib.data.store;

import app.database.message.MediaDao;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;

import java.util.ArrayList;

/**
 * The songs kept on the device (MediaDao's table), looked up by id.
 */
public class SongStore {
    private static SongStore instance;
    private final MediaDao dao;

    private SongStore(ApplicationController application) {
        dao = MediaDao.getInstance(application);
    }

    public static synchronized SongStore getInstance(ApplicationController application) {
        if (instance == null) instance = new SongStore(application);
        return instance;
    }

    /** The stored song with this id, or null. */
    public MediaModel findById(String id) {
        if (id == null) return null;
        ArrayList<MediaModel> all = dao.getAll();
        if (all == null) return null;
        for (MediaModel media : all) {
            if (id.equals(media.getId())) return media;
        }
        return null;
    }
}
