/*
 * Stores and reloads a flat list of media records in the allmodel table. One shared instance takes
 * its readable and writable handles from DatabaseHelper when it is built. getAll reads every row
 * through fromCursor, which maps columns by position. insertAll writes a batch through
 * toContentValues inside one transaction, and deleteAll clears the table. Errors are logged
 * through Logger and not rethrown, so callers get a null or partial result instead of an
 * exception.
 */
package app.database.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import c.f.b.log.Logger;

import java.util.ArrayList;

public class MediaDao {
    private static String TAG = MediaDao.class.getSimpleName();
    private static MediaDao instance;
    private SQLiteDatabase readDb;
    private SQLiteDatabase writeDb;

    /**
     * The results of the app.getDatabase() calls are discarded; each call simply runs before the
     * matching DatabaseHelper lookup.
     */
    private MediaDao(ApplicationController app) {
        app.getDatabase();
        readDb = DatabaseHelper.getReadableDb();
        app.getDatabase();
        writeDb = DatabaseHelper.getWritableDb();
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Lazily creates the one shared instance. It is synchronized so two threads calling at once
     * cannot build two, and the argument is used only on the first call.
     */
    public static synchronized MediaDao getInstance(ApplicationController applicationController) {
        if (instance == null) {
            instance = new MediaDao(applicationController);
        }
        return instance;
    }

    /**
     * Reads columns by index 0 to 8, so it depends on the positional layout that SELECT * returns:
     * id, name, singer, image, media url, url, type (as int), crbt code and crbt price.
     * toContentValues writes by column name, so only this reader depends on that order.
     */
    private MediaModel fromCursor(Cursor cursor) {
        MediaModel mMediaModel = new MediaModel();
        mMediaModel.setId(cursor.getString(0));
        mMediaModel.setName(cursor.getString(1));
        mMediaModel.setSinger(cursor.getString(2));
        mMediaModel.setImage(cursor.getString(3));
        mMediaModel.setMedia_url(cursor.getString(4));
        mMediaModel.setUrl(cursor.getString(5));
        mMediaModel.setType(cursor.getInt(6));
        mMediaModel.setCrbtCode(cursor.getString(7));
        mMediaModel.setCrbtPrice(cursor.getString(8));
        return mMediaModel;
    }

    private ContentValues toContentValues(MediaModel mediaModel) {

        ContentValues value = new ContentValues();
        value.put("id", mediaModel.getId());
        value.put("name", mediaModel.getName());
        value.put("singer", mediaModel.getSinger());
        value.put("media_url", mediaModel.getMedia_url());
        value.put("url", mediaModel.getUrl());
        value.put("image", mediaModel.getImage());
        value.put("type", mediaModel.getType());
        value.put("crbt_code", mediaModel.getCrbtCode());
        value.put("crbt_price", mediaModel.getCrbtPrice());
        return value;
    }

    public void deleteAll() {
        try {
            String delete = "DELETE FROM allmodel";
            writeDb.execSQL(delete);
        } catch (Exception e) {
            Logger.logException(TAG, "Exception", e);
        }
    }

    /**
     * Returns null, not an empty list, when readDb is null or the table has no rows. If an
     * exception is thrown partway through the read, the rows gathered so far are returned.
     */
    public ArrayList<MediaModel> getAll() {
        Cursor cursor = null;
        ArrayList<MediaModel> list = null;
        try {
            if (readDb == null) {
                return null;
            }
            String QUERY = "SELECT * FROM allmodel";
            cursor = readDb.rawQuery(QUERY, null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        MediaModel entry = fromCursor(cursor);
                        list.add(entry);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, "Exception", e);
        } finally {
            // The finally block runs on every exit, including the early null return, where cursor
            // is still null and closeCursor skips it.
            closeCursor(cursor);
        }
        return list;
    }

    public void insertAll(ArrayList<MediaModel> entries) {
        // Null or empty input returns before a transaction is opened.
        if (entries == null || entries.isEmpty()) return;
        try {
            // The whole batch shares one transaction. If any insert throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back every row from
            // this call. A row that insert merely fails to write (it returns -1 without throwing)
            // is skipped while the others are kept.
            writeDb.beginTransaction();
            try {
                for (MediaModel entry : entries) {
                    ContentValues value = toContentValues(entry);
                    writeDb.insert("allmodel", null, value);
                }
                writeDb.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.logException(TAG, "Exception", e);
            } finally {
                // endTransaction sits in finally so the transaction is closed even when the loop
                // throws.
                writeDb.endTransaction();
            }
        } catch (Exception e) {
            Logger.logException(TAG, "Exception", e);
        }
    }
}
