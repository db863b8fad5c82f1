/*
 * Persists chat threads in the thread table and loads them back as ThreadMessage objects. One
 * shared instance holds read and write handles, and fromCursor and toContentValues convert between
 * rows and objects. The phone-number and admin-number lists are flattened to comma-separated
 * strings by joinNumbers and restored by splitNumbers. Bulk deletes and bulk field updates each
 * run in one transaction. Single-row updates target rows by the id the object carries, which
 * insert sets from the returned row id. Most failures are logged through Logger instead of thrown.
 */
package app.database.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import c.f.b.log.Logger;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThreadDao {
    private static String TAG = ThreadDao.class.getSimpleName();
    private SQLiteDatabase writeDb;
    private SQLiteDatabase readDb;
    private static ThreadDao instance;

    /**
     * The getDatabase() results are discarded; each call simply precedes the DatabaseHelper
     * lookup.
     */
    private ThreadDao(ApplicationController app) {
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
    public static synchronized ThreadDao getInstance(ApplicationController applicationController) {
        if (instance == null) {
            instance = new ThreadDao(applicationController);
        }
        return instance;
    }

    /**
     * Columns 0 to 20 are read by position, so their order must match what SELECT * returns; only
     * the permission group is looked up by name. Because every read sits in one try, an exception
     * at any column leaves the remaining fields at their defaults, and the partly filled object is
     * still returned.
     */
    private ThreadMessage fromCursor(Cursor cursor) {

        ThreadMessage mThreadMessage = new ThreadMessage();
        try {
            mThreadMessage.setId(cursor.getInt(0));
            mThreadMessage.setName(cursor.getString(1));
            mThreadMessage.setThreadType(cursor.getInt(2));
            String numbersString = cursor.getString(3);
            mThreadMessage.setServerId(cursor.getString(4));// set roomId chat

            // splitNumbers turns the stored comma-joined string back into a list. A null or empty
            // column yields an empty list, never null.
            mThreadMessage.setPhoneNumbers(splitNumbers(numbersString));

            // The joined flag is stored as an integer, and any non-zero value reads as true.
            mThreadMessage.setJoined(cursor.getInt(5) != 0);
            mThreadMessage.setNumOfUnreadMessage(cursor.getInt(6));
            mThreadMessage.setTimeOfLast(cursor.getLong(7));
            mThreadMessage.setDraftMessage(cursor.getString(8));
            mThreadMessage.setBackground(cursor.getString(9));
            mThreadMessage.setDhVtt(cursor.getLong(10));
            mThreadMessage.setLastTimeSaveDraft(cursor.getLong(11));
            mThreadMessage.setState(cursor.getInt(12));
            mThreadMessage.setGroupAvatar(cursor.getString(13));
            mThreadMessage.setLastMessageId(cursor.getInt(14));
            String adminString = cursor.getString(15);
            mThreadMessage.setAdminNumbers(splitNumbers(adminString));
            mThreadMessage.setGroupClass(cursor.getInt(16));
            mThreadMessage.setPinMessage(cursor.getString(17));
            mThreadMessage.setLastTimePinThread(cursor.getLong(18));
            mThreadMessage.setHiddenThread(cursor.getInt(19));
            mThreadMessage.setDataJSON(cursor.getString(20));
            // This column is located by name instead of position; getColumnIndex returns -1 when
            // the name is absent.
            mThreadMessage.setPermissionsGroup(cursor.getString(cursor.getColumnIndex("thread_permission_group")));
        } catch (Exception e) {
            Logger.logException(TAG, "getThreadFromCursor", e);
        }
        return mThreadMessage;
    }

    /**
     * The id is omitted, so update never rewrites the row key and insert leaves it to the
     * database. Lists go through joinNumbers, so the list "a","b" is stored as "a,b", and an empty
     * or null list is stored as an empty string.
     */
    private ContentValues toContentValues(ThreadMessage mMessage) {
        ContentValues values = new ContentValues();
        values.put("name", mMessage.getThreadName());
        values.put("THREAD_IS_GROUP", mMessage.getThreadType());
        values.put("numbers", joinNumbers(mMessage.getPhoneNumbers()));
        values.put("thread_chat_room_id", mMessage.getServerId());
        // A boolean put is stored as 1 or 0, which fromCursor reads back with != 0.
        values.put("thread_is_joined", mMessage.isJoined());
        values.put("num_unread_msg", mMessage.getNumOfUnreadMessage());
        values.put("time_last_change", mMessage.getTimeOfLast());
        values.put("draft_msg", mMessage.getDraftMessage());
        values.put("background", mMessage.getBackground());
        values.put("last_time_share_music", mMessage.getDhVtt());
        values.put("last_time_save_draft", mMessage.getLastTimeSaveDraft());
        values.put("thread_state", mMessage.getState());
        values.put("time_last_show_invite", mMessage.getGroupAvatar());
        values.put("last_message_id", mMessage.getLastMessageId());
        values.put("admin_numbers", joinNumbers(mMessage.getAdminNumbers()));
        values.put("group_class", mMessage.getGroupClass());
        // A null pin message is written as an empty string; otherwise the pin is stored as its
        // JSON text.
        values.put("pin_message", mMessage.getPinMessage() == null ? "" : mMessage.getPinMessage().toJsonString());
        values.put("last_time_pin", mMessage.getLastTimePinThread());
        values.put("thread_hidden", mMessage.getHiddenThread());
        values.put("DATA_JSON", mMessage.getDataJSON());
        values.put("thread_permission_group", mMessage.getPermissionsGroup());
        return values;
    }

    public void deleteAll() {
        try {
            String delete = "DELETE FROM thread";
            writeDb.execSQL(delete);
        } catch (Exception e) {
            Logger.logException(TAG, "deleteAllTable", e);
        }
    }

    /**
     * Deletes each listed thread by id inside one transaction, so if any delete throws, nothing
     * from this call is kept. A null list throws inside the inner try, where the exception is
     * logged and the empty transaction is ended.
     */
    public void deleteList(ArrayList<ThreadMessage> mListThread) {
        try {
            writeDb.beginTransaction();
            try {
                for (ThreadMessage threadMessage : mListThread) {
                    String where = "id = " + threadMessage.getId();
                    writeDb.delete("thread", where, null);
                }
                writeDb.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.logException(TAG, "Exception", e);
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception e) {
            Logger.logException(TAG, "Exception", e);
        }
    }

    /**
     * This method has no try block, so a database exception reaches the caller.
     */
    public void deleteById(int threadId) {
        String where = "id = " + threadId;
        writeDb.delete("thread", where, null);
    }

    /**
     * Always returns a list, empty when there are no rows. If readDb is null or the query fails,
     * the exception is caught and logged, and the empty or partly filled list is returned.
     */
    public CopyOnWriteArrayList<ThreadMessage> getAll() {
        Cursor cursor = null;
        CopyOnWriteArrayList<ThreadMessage> listThreads = new CopyOnWriteArrayList<>();
        try {
            String QUERY = "SELECT * FROM thread";
            cursor = readDb.rawQuery(QUERY, null);
            if (cursor.moveToFirst()) {
                do {
                    listThreads.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.logException(TAG, "", e);
        } finally {
            closeCursor(cursor);
        }
        return listThreads;
    }

    public void insert(ThreadMessage entry) {
        try {
            ContentValues value = toContentValues(entry);
            // The returned row id, or -1 if nothing was written, is narrowed to int and stored on
            // the entry. Later update calls use that id in their where clause.
            long id = writeDb.insert("thread", null, value);
            entry.setId((int) id);
        } catch (Exception e) {
            Logger.logException(TAG, "createThread", e);
        }

    }

    /**
     * Rewrites only the background column of each listed thread, all in one transaction; null or
     * empty input does nothing.
     */
    public void updateBackgrounds(ArrayList<ThreadMessage> threadMessages) {
        if (threadMessages == null || threadMessages.isEmpty()) {
            return;
        }
        try {
            writeDb.beginTransaction();
            try {
                for (ThreadMessage message : threadMessages) {
                    String where = "id = " + message.getId();
                    ContentValues values = new ContentValues();
                    values.put("background", message.getBackground());
                    writeDb.update("thread", values, where, null);
                }
                writeDb.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.logException(TAG, "transaction updateListMessage", e);
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception e) {
            Logger.logException(TAG, "updateListMessage", e);
        }
    }

    /**
     * Writes only last_message_id and num_unread_msg for each thread in one transaction, leaving
     * the other columns untouched.
     */
    public void updateLastMessageIds(ArrayList<ThreadMessage> threadMessages) {
        if (threadMessages == null || threadMessages.isEmpty()) {
            return;
        }
        try {
            writeDb.beginTransaction();
            try {
                for (ThreadMessage message : threadMessages) {
                    String where = "id = " + message.getId();
                    ContentValues values = new ContentValues();
                    values.put("last_message_id", message.getLastMessageId());
                    values.put("num_unread_msg", message.getNumOfUnreadMessage());
                    writeDb.update("thread", values, where, null);
                }
                writeDb.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.logException(TAG, "transaction updateListMessage", e);
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception e) {
            Logger.logException(TAG, "updateListMessage", e);
        }
    }

    /**
     * entry must not be null, because its id is read before the try and a null would throw to the
     * caller. Every column from toContentValues is rewritten for the matching row.
     */
    public void update(ThreadMessage entry) {
        String where = "id = " + entry.getId();
        try {
            ContentValues value = toContentValues(entry);
            writeDb.update("thread", value, where, null);
        } catch (Exception e) {
            Logger.logException(TAG, "createThread", e);
        }
    }

    /**
     * Same null precondition as update; only last_message_id is written.
     */
    public void updateLastMessageId(ThreadMessage entry) {
        String where = "id = " + entry.getId();
        try {
            ContentValues value = new ContentValues();
            value.put("last_message_id", entry.getLastMessageId());
            writeDb.update("thread", value, where, null);
        } catch (Exception e) {
            Logger.logException(TAG, "createThread", e);
        }
    }

    /**
     * The latest message is whichever one is last in the thread's in-memory list. For example,
     * messages with ids 10, 11 and 15 in that order give 15, and no messages give -1. The value is
     * set on the object and then written to the row.
     */
    public void refreshLastMessageId(ThreadMessage threadMessage) {
        CopyOnWriteArrayList<ReengMessage> allMessages = threadMessage.getAllMessages();
        int lastId = -1;
        if (allMessages == null || allMessages.isEmpty()) {
            lastId = -1;
        } else {
            lastId = allMessages.get(allMessages.size() - 1).getId();

        }
        threadMessage.setLastMessageId(lastId);
        updateLastMessageId(threadMessage);
    }

    /**
     * Appends a comma after every number and then drops the final one, so "a","b" becomes "a,b".
     * Null or empty input returns before the builder is used, so deleteCharAt never runs on an
     * empty builder.
     */
    private String joinNumbers(ArrayList<String> phoneNumbers) {
        String numbers = "";
        if (phoneNumbers == null || phoneNumbers.size() <= 0) return numbers;
        StringBuilder sb = new StringBuilder();
        for (String number : phoneNumbers) {
            sb.append(number).append(",");
        }
        sb.deleteCharAt(sb.length() - 1); // delete last "," character
        numbers = sb.toString();
        return numbers;
    }

    /**
     * Reverses joinNumbers. Empty pieces are skipped, so "a,,b" gives "a","b", and String.split
     * already drops trailing empty strings.
     */
    private ArrayList<String> splitNumbers(String numbers) {
        ArrayList<String> phoneNumbers = new ArrayList<>();
        if (TextUtils.isEmpty(numbers)) return phoneNumbers;
        String[] arr = numbers.split(",");
        for (String anArr : arr) {
            if (anArr.length() > 0) {
                phoneNumbers.add(anArr);

            }
        }
        return phoneNumbers;
    }

}
