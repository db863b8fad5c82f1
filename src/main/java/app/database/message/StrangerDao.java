/*
 * Keeps phone-number records in STRANGER_TABLE, each with two names, an app id, two extra text
 * columns and a creation time. One shared instance holds read and write handles from
 * DatabaseHelper. insert stamps the current time, writes the record through toContentValues and
 * copies the returned row id back into the object, while getAll rebuilds objects with fromCursor.
 * Failures are logged through Logger and never rethrown.
 */
package app.database.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.StrangerPhoneNumber;
import com.jalrolix.mocha.helper.TimeHelper;
import c.f.b.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class StrangerDao {
    private static String TAG = StrangerDao.class.getSimpleName();
    private SQLiteDatabase readDb;
    private SQLiteDatabase writeDb;
    private static StrangerDao instance;

    /**
     * As in the other DAOs, the getDatabase() results are discarded and each call runs before its
     * DatabaseHelper lookup.
     */
    private StrangerDao(ApplicationController app) {
        app.getDatabase();
        writeDb = DatabaseHelper.getWritableDb();
        app.getDatabase();
        readDb = DatabaseHelper.getReadableDb();
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Lazily creates the single instance under the class lock; later calls ignore the argument.
     */
    public static synchronized StrangerDao getInstance(ApplicationController applicationController) {
        if (instance == null) {
            instance = new StrangerDao(applicationController);
        }
        return instance;
    }

    /**
     * Every column except the row id is written, so neither insert nor update puts an id value
     * into the row.
     */
    private ContentValues toContentValues(StrangerPhoneNumber mStrangerPhoneNumber) {
        ContentValues value = new ContentValues();
        value.put("STRANGER_PHONE_NUMBER", mStrangerPhoneNumber.getPhoneNumber());
        value.put("STRANGER_PHONE_MY_NAME", mStrangerPhoneNumber.getMyName());
        value.put("STRANGER_PHONE_FRIEND_NAME", mStrangerPhoneNumber.getFriendName());
        value.put("STRANGER_APP_ID", mStrangerPhoneNumber.getAppId());
        value.put("STRANGER_UNKNOWN_COLUMN_1", mStrangerPhoneNumber.getExtraColumn1());
        value.put("STRANGER_UNKNOWN_COLUMN_2", mStrangerPhoneNumber.getExtraColumn2());
        value.put("STRANGER_CREATE_DATE", mStrangerPhoneNumber.getCreateDate());
        return value;
    }

    public void deleteAll() {
        try {
            String delete = "DELETE FROM STRANGER_TABLE";
            writeDb.execSQL(delete);
        } catch (Exception e) {
            Logger.logException(TAG, "deleteAllTable", e);
        }
    }

    /**
     * Unlike MediaDao.getAll, this returns an empty list, never null, when readDb is null, the
     * table is empty or the query fails. Callers can therefore iterate without a null check.
     */
    public List<StrangerPhoneNumber> getAll() {
        Cursor cursor = null;
        List<StrangerPhoneNumber> listStrangerPhoneNumbers = new ArrayList<>();
        try {
            if (readDb == null) {
                return listStrangerPhoneNumbers;
            }
            String QUERY = "SELECT * FROM STRANGER_TABLE";
            cursor = readDb.rawQuery(QUERY, null);
            if (cursor != null && cursor.getCount() > 0) {
                listStrangerPhoneNumbers = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        listStrangerPhoneNumbers.add(fromCursor(cursor));
                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, "Exception", e);
        } finally {
            closeCursor(cursor);
        }
        return listStrangerPhoneNumbers;
    }

    /**
     * Columns are read by position from SELECT *. Index 0 is the row id as a long, 1 to 6 are the
     * text fields in the same order toContentValues names them, and 7 is the creation time as a
     * long. Reordering the table's columns would shift every field.
     */
    public StrangerPhoneNumber fromCursor(Cursor cursor) {
        StrangerPhoneNumber mStrangerPhoneNumber = new StrangerPhoneNumber();
        mStrangerPhoneNumber.setId(cursor.getLong(0));
        mStrangerPhoneNumber.setPhoneNumber(cursor.getString(1));
        mStrangerPhoneNumber.setMyName(cursor.getString(2));
        mStrangerPhoneNumber.setFriendName(cursor.getString(3));
        mStrangerPhoneNumber.setAppId(cursor.getString(4));
        mStrangerPhoneNumber.setExtraColumn1(cursor.getString(5));
        mStrangerPhoneNumber.setExtraColumn2(cursor.getString(6));
        mStrangerPhoneNumber.setCreateDate(cursor.getLong(7));
        return mStrangerPhoneNumber;
    }

    public void insert(StrangerPhoneNumber mStrangerPhoneNumber) {
        try {
            // The creation date is overwritten on every insert, so any value the caller set is
            // replaced with the current time.
            mStrangerPhoneNumber.setCreateDate(TimeHelper.getCurrentTime());
            ContentValues value = toContentValues(mStrangerPhoneNumber);
            // insert returns the new row id, or -1 when the row was not written without an
            // exception. Either value is stored on the object, so a caller can check getId for -1.
            long id = writeDb.insert("STRANGER_TABLE", null, value);
            mStrangerPhoneNumber.setId(id);
        } catch (Exception e) {
            Logger.logException(TAG, "Exception", e);
        }
    }

    public void update(StrangerPhoneNumber entry) {
        // A null entry returns before any database work.
        if (entry == null) return;
        try {
            String where = "STRANGER_TABLE = " + entry.getId();
            // All columns from toContentValues are rewritten, including the creation date carried
            // on the entry.
            ContentValues values = toContentValues(entry);
            writeDb.update("STRANGER_TABLE", values, where, null);

        } catch (Exception e) {
            Logger.logException(TAG, "Exception", e);
        }
    }
}
