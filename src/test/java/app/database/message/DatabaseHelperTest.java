/*
 * Opens the app's database through DatabaseHelper under Robolectric and pins down its schema. It
 * checks the column positions that positional row readers depend on, and that a stranger row can
 * be updated through a WHERE clause on its key column's name.
 */
package app.database.message;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private static String[] columns(SQLiteDatabase db, String table) {
        // A SELECT * cursor reports its column names even when the table has no rows, so empty
        // tables can be checked too.
        try (Cursor c = db.rawQuery("SELECT * FROM " + table, null)) {
            return c.getColumnNames();
        }
    }

    /** The DAOs read SELECT * rows by position: the tables declare the columns in that order. */
    @Test
    public void tablesHoldTheColumnsWhereTheDaosReadThem() {
        // getInstance is called first, with its result unused, so that a helper exists when the
        // static getReadableDb is called.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = DatabaseHelper.getReadableDb();
        String[] message = columns(db, "message");
        // With 32 columns, DATA_JSON at index 31 is the last one.
        assertEquals(32, message.length);
        assertEquals("packet_id", message[9]);
        assertEquals("type", message[13]);
        assertEquals("MESSAGE_DIRECTION", message[19]);
        assertEquals("DATA_JSON", message[31]);
        String[] thread = columns(db, "thread");
        assertEquals("thread_chat_room_id", thread[4]);
        assertEquals("DATA_JSON", thread[20]);
        assertEquals("image", columns(db, "allmodel")[3]);
        assertEquals("STRANGER_CREATE_DATE", columns(db, "STRANGER_TABLE")[7]);
        assertEquals("content", columns(db, "VIDEO")[3]);
    }

    /** StrangerDao updates a row by "STRANGER_TABLE = <id>": the key column answers to that name. */
    @Test
    public void strangerRowIsUpdatedByItsKey() {
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = DatabaseHelper.getWritableDb();
        ContentValues values = new ContentValues();
        values.put("STRANGER_PHONE_NUMBER", "0901");
        values.put("STRANGER_PHONE_FRIEND_NAME", "old");
        // insert returns the new row's id, which is then used as the key value in the WHERE
        // clauses.
        long id = db.insert("STRANGER_TABLE", null, values);
        ContentValues update = new ContentValues();
        update.put("STRANGER_PHONE_FRIEND_NAME", "new");
        // update returns the number of rows changed, so 1 means the clause matched only the
        // inserted row.
        assertEquals(1, db.update("STRANGER_TABLE", update, "STRANGER_TABLE = " + id, null));
        try (Cursor c = DatabaseHelper.getReadableDb().rawQuery("SELECT * FROM STRANGER_TABLE WHERE STRANGER_TABLE = " + id, null)) {
            c.moveToFirst();
            // Column 0 is the key and equals the insert's row id, and column 3 is the friend name
            // written by the update.
            assertEquals(id, c.getLong(0));
            assertEquals("new", c.getString(3));
        }
    }
}
