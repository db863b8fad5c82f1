/*
 * Stores polls as JSON text in a POLL table that it creates itself in the shared message database.
 * The single instance reads DatabaseHelper's static handles once, in its constructor, so
 * DatabaseHelper.getInstance must have run before the first getInstance here. Handles that were
 * null at that point stay null, and every call then answers null or false. Reads go through
 * getPollJson, and getPoll parses its text with PollHelper.
 */
package app.database.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Poll;
import com.jalrolix.mocha.helper.guestbook.PollHelper;
import c.f.b.log.Logger;

/**
 * Keeps each poll as its JSON text in the POLL table, one row per poll id, so that a poll shows
 * before the server answers. Errors are logged, and nothing is thrown.
 */
public final class PollDao {
    private static final String TAG = PollDao.class.getSimpleName();
    /**
     * pollId is the key, so the table holds one row per poll.
     */
    private static final String CREATE_POLL = "CREATE TABLE IF NOT EXISTS POLL ("
            + "pollId TEXT PRIMARY KEY, content TEXT)";
    private static PollDao instance;
    private final ApplicationController controller;
    private final SQLiteDatabase readDb;
    private final SQLiteDatabase writeDb;

    private PollDao(ApplicationController controller) {
        this.controller = controller;
        controller.getDatabase();
        readDb = DatabaseHelper.getReadableDb();
        writeDb = DatabaseHelper.getWritableDb();
        try {
            // DatabaseHelper.onCreate does not make POLL, so it is created here on the first use
            // in each process; IF NOT EXISTS keeps existing rows.
            if (writeDb != null) writeDb.execSQL(CREATE_POLL);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public static synchronized PollDao getInstance(ApplicationController controller) {
        if (instance == null) {
            instance = new PollDao(controller);
        }
        return instance;
    }

    private String getPollJson(String pollId) {
        if (readDb == null || pollId == null) return null;
        Cursor cursor = null;
        try {
            cursor = readDb.rawQuery("SELECT content FROM POLL WHERE pollId = ?", new String[]{pollId});
            // When no row matches, the result is null, the same as for a missing table or a query
            // error.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /** The stored poll, parsed as the server's poll JSON; null when none is stored. */
    public Poll getPoll(String pollId) {
        String json = getPollJson(pollId);
        return json == null ? null : PollHelper.getInstance(controller).parsePollJson(json);
    }

    public boolean isPollExist(String pollId) {
        return getPollJson(pollId) != null;
    }

    public boolean insertPoll(String pollId, String json) {
        if (writeDb == null || pollId == null) return false;
        try {
            ContentValues values = new ContentValues();
            values.put("pollId", pollId);
            values.put("content", json);
            // CONFLICT_REPLACE turns a second insert with the same id into an overwrite;
            // insertWithOnConflict returns -1 on failure.
            return writeDb.insertWithOnConflict("POLL", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
    }

    public boolean updatePoll(String pollId, String json) {
        if (writeDb == null || pollId == null) return false;
        try {
            ContentValues values = new ContentValues();
            values.put("content", json);
            // Only changes an existing row: for an unknown id nothing is written and the result is
            // false.
            return writeDb.update("POLL", values, "pollId = ?", new String[]{pollId}) > 0;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
    }
}
