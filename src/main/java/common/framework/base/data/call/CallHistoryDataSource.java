/*
 * Keeps the call history in two SQLite tables on the app's writable database: CALL_HISTORY holds
 * one row per history entry and CALL_LOG one row per call, linked to its entry by HISTORY_ID. The
 * single instance creates both tables when it is first built, so every method can assume they
 * exist. Writes copy the model's fields into ContentValues and give the model back the row id
 * SQLite returns; reads map each column back by name and sort newest first. Database errors are
 * logged and swallowed, so callers get no exception, only a missing id or a short or empty list.
 */
package common.framework.base.data.call;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.CallHistoryEntry;
import com.jalrolix.mocha.database.model.CallLogRecord;

import java.util.ArrayList;

import app.database.message.DatabaseHelper;
import c.f.b.log.Logger;

/**
 * The call history in the app's database: CALL_HISTORY holds one row per history entry and
 * CALL_LOG one row per call, tied to its entry. Newest entries come first.
 */
public class CallHistoryDataSource {
    private static final String TAG = "CallHistoryDataSource";
    private static final String HISTORY = "CALL_HISTORY";
    private static final String LOG = "CALL_LOG";
    /**
     * IF NOT EXISTS makes running this on every start harmless; LAST_TIME is the column the
     * history reads sort on.
     */
    private static final String CREATE_HISTORY = "CREATE TABLE IF NOT EXISTS " + HISTORY
            + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, NUMBER TEXT, NAME TEXT, LAST_TIME INTEGER DEFAULT 0,"
            + " CALL_TYPE INTEGER DEFAULT 0, CALL_STATE INTEGER DEFAULT 0, DIRECTION INTEGER DEFAULT 0,"
            + " COUNT INTEGER DEFAULT 0)";
    /**
     * HISTORY_ID holds the ID of the CALL_HISTORY row a call belongs to; DATE is the column the
     * call reads sort on.
     */
    private static final String CREATE_LOG = "CREATE TABLE IF NOT EXISTS " + LOG
            + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, HISTORY_ID INTEGER, NUMBER TEXT, NAME TEXT,"
            + " CALL_TYPE INTEGER DEFAULT 0, CALL_STATE INTEGER DEFAULT 0, DIRECTION INTEGER DEFAULT 0,"
            + " DATE INTEGER DEFAULT 0, DURATION INTEGER DEFAULT 0)";
    private static CallHistoryDataSource instance;
    private final SQLiteDatabase db;

    private CallHistoryDataSource(ApplicationController app) {
        app.getDatabase();
        db = DatabaseHelper.getWritableDb();
        // Both tables are created before the instance is handed out, so no query can reach a
        // missing table.
        db.execSQL(CREATE_HISTORY);
        db.execSQL(CREATE_LOG);
    }

    /**
     * Synchronized so two threads cannot build two instances and run the CREATE statements twice;
     * app is only used on the first call, and later calls ignore it.
     */
    public static synchronized CallHistoryDataSource getInstance(ApplicationController app) {
        if (instance == null) {
            instance = new CallHistoryDataSource(app);
        }
        return instance;
    }

    /**
     * Shared by insert and update so both write the same seven columns; ID is left out, so an
     * insert lets AUTOINCREMENT choose it and an update never changes it.
     */
    private static ContentValues historyValues(CallHistoryEntry entry) {
        ContentValues values = new ContentValues();
        values.put("NUMBER", entry.getNumber());
        values.put("NAME", entry.getName());
        values.put("LAST_TIME", entry.getLastCallTime());
        values.put("CALL_TYPE", entry.getCallType());
        values.put("CALL_STATE", entry.getCallState());
        values.put("DIRECTION", entry.getDirection());
        values.put("COUNT", entry.getCount());
        return values;
    }

    /** Stores a new entry and gives it its id. */
    public void insertCallHistory(CallHistoryEntry entry) {
        try {
            // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be
            // written, and the entry keeps that value as its id.
            entry.setId(db.insert(HISTORY, null, historyValues(entry)));
        } catch (Exception e) {
            Logger.error(TAG, "insertCallHistory", e);
        }
    }

    public void updateCallHistory(CallHistoryEntry entry) {
        try {
            // Matches the row by the entry's id; an id with no row, such as -1 from a failed
            // insert, matches nothing and nothing changes.
            db.update(HISTORY, historyValues(entry), "ID = ?", new String[]{String.valueOf(entry.getId())});
        } catch (Exception e) {
            Logger.error(TAG, "updateCallHistory", e);
        }
    }

    /** Deletes an entry with its calls. */
    public void deleteCallHistory(CallHistoryEntry entry) {
        // The same id is used for both deletes. The calls go first so no CALL_LOG row is left
        // pointing at a removed entry; the deletes are not in one transaction, so if the second
        // fails the calls are already gone.
        String[] args = {String.valueOf(entry.getId())};
        try {
            db.delete(LOG, "HISTORY_ID = ?", args);
            db.delete(HISTORY, "ID = ?", args);
        } catch (Exception e) {
            Logger.error(TAG, "deleteCallHistory", e);
        }
    }

    /**
     * Only the call row is written; the entry's LAST_TIME and COUNT are not touched here, so the
     * history order changes only when the entry itself is updated.
     */
    public void insertCallLog(CallLogRecord record) {
        ContentValues values = new ContentValues();
        values.put("HISTORY_ID", record.getCallHistoryId());
        values.put("NUMBER", record.getNumber());
        values.put("NAME", record.getName());
        values.put("CALL_TYPE", record.getCallType());
        values.put("CALL_STATE", record.getCallState());
        values.put("DIRECTION", record.getDirection());
        values.put("DATE", record.getCallTime());
        values.put("DURATION", record.getDuration());
        try {
            record.setId(db.insert(LOG, null, values));
        } catch (Exception e) {
            Logger.error(TAG, "insertCallLog", e);
        }
    }

    /** The newest entry, or null when the history is empty. */
    public CallHistoryEntry getLastCallHistory() {
        // "1" becomes the query's LIMIT, so only the top row under the same ordering is read.
        ArrayList<CallHistoryEntry> list = queryHistory("1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** Every entry, newest first. */
    public ArrayList<CallHistoryEntry> getAllCallHistory() {
        // A null limit adds no LIMIT clause, so every row is read.
        return queryHistory(null);
    }

    private ArrayList<CallHistoryEntry> queryHistory(String limit) {
        ArrayList<CallHistoryEntry> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // ID DESC breaks ties on LAST_TIME: two entries both at time 1000 with ids 4 and 7
            // come back as 7, then 4.
            cursor = db.query(HISTORY, null, null, null, null, null, "LAST_TIME DESC, ID DESC", limit);
            while (cursor.moveToNext()) {
                CallHistoryEntry entry = new CallHistoryEntry();
                entry.setId(cursor.getLong(cursor.getColumnIndexOrThrow("ID")));
                entry.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("NUMBER")));
                entry.setName(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
                entry.setLastCallTime(cursor.getLong(cursor.getColumnIndexOrThrow("LAST_TIME")));
                entry.setCallType(cursor.getInt(cursor.getColumnIndexOrThrow("CALL_TYPE")));
                entry.setCallState(cursor.getInt(cursor.getColumnIndexOrThrow("CALL_STATE")));
                entry.setDirection(cursor.getInt(cursor.getColumnIndexOrThrow("DIRECTION")));
                entry.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("COUNT")));
                list.add(entry);
            }
        } catch (Exception e) {
            // An error partway through leaves the entries read before it in the list, so the
            // caller gets a partial list rather than nothing.
            Logger.error(TAG, "queryHistory", e);
        } finally {
            // The cursor is closed on success and on error alike.
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /** The calls of one entry, newest first. */
    public ArrayList<CallLogRecord> getCallLogsByHistoryId(long historyId) {
        ArrayList<CallLogRecord> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Newest call first by DATE, with the later-inserted row first when two calls share a
            // DATE.
            cursor = db.query(LOG, null, "HISTORY_ID = ?", new String[]{String.valueOf(historyId)}, null, null,
                    "DATE DESC, ID DESC");
            while (cursor.moveToNext()) {
                CallLogRecord record = new CallLogRecord(cursor.getString(cursor.getColumnIndexOrThrow("NUMBER")),
                        cursor.getString(cursor.getColumnIndexOrThrow("NAME")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("CALL_TYPE")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("CALL_STATE")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("DIRECTION")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("DATE")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("DURATION")));
                record.setId(cursor.getLong(cursor.getColumnIndexOrThrow("ID")));
                // Taken from the argument rather than the column; both hold the same value, since
                // the query filters on it.
                record.setCallHistoryId(historyId);
                list.add(record);
            }
        } catch (Exception e) {
            Logger.error(TAG, "getCallLogsByHistoryId", e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }
}
