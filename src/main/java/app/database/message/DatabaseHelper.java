/*
 * Creates and opens the single SQLite database that the message DAOs share. getInstance makes the
 * one helper from the application context, and onCreate makes the five tables. The instance
 * methods and the static accessors hand out cached readable and writable handles, reopened when
 * found closed. The static getters return null until getInstance has run once, so some caller must
 * create the helper first.
 */
package app.database.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The messenger's local database: the tables that the DAOs of this package read and write.
 * Columns read by position (SELECT *) are declared in the order that the DAOs read them.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "messenger.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open.
     */
    private static final int DATABASE_VERSION = 1;
    private static DatabaseHelper instance;

    /**
     * MessageDao reads SELECT * rows by position, so a new column belongs at the end and an
     * existing one must not move.
     */
    private static final String CREATE_MESSAGE = "CREATE TABLE IF NOT EXISTS message ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, is_read INTEGER DEFAULT 0, sender TEXT,"
            + " receiver TEXT, time INTEGER, thread_id INTEGER, is_send INTEGER DEFAULT 0, file_type TEXT,"
            + " packet_id TEXT, status INTEGER DEFAULT 0, duration INTEGER DEFAULT 0, file_path TEXT, type TEXT,"
            + " server_file_id INTEGER DEFAULT 0, chat_mode INTEGER DEFAULT 0, file_name TEXT,"
            + " file_size INTEGER DEFAULT 0, delivered_members TEXT, MESSAGE_DIRECTION TEXT,"
            + " MESSAGE_MUSIC_STATE INTEGER DEFAULT 0, IMAGE_URL TEXT, DIRECT_LINK_MEDIA TEXT, ROOM_INFO TEXT,"
            + " MESSAGE_FILE_ID_NEW TEXT, MESSAGE_REPLY_DETAIL TEXT, MESSAGE_EXPIRED INTEGER DEFAULT 0,"
            + " TAG_CONTENT TEXT, REACTION TEXT, MESSAGE_TARGET_ID_E2E TEXT, MY_REACTION INTEGER DEFAULT 0,"
            + " DATA_JSON TEXT)";
    private static final String CREATE_THREAD = "CREATE TABLE IF NOT EXISTS thread ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, THREAD_IS_GROUP INTEGER DEFAULT 0, numbers TEXT,"
            + " thread_chat_room_id TEXT, thread_is_joined INTEGER DEFAULT 0, num_unread_msg INTEGER DEFAULT 0,"
            + " time_last_change INTEGER DEFAULT 0, draft_msg TEXT, background TEXT,"
            + " last_time_share_music INTEGER DEFAULT 0, last_time_save_draft INTEGER DEFAULT 0,"
            + " thread_state INTEGER DEFAULT 0, time_last_show_invite TEXT, last_message_id INTEGER DEFAULT 0,"
            + " admin_numbers TEXT, group_class INTEGER DEFAULT 0, pin_message TEXT,"
            + " last_time_pin INTEGER DEFAULT 0, thread_hidden INTEGER DEFAULT 0, DATA_JSON TEXT,"
            + " thread_permission_group TEXT)";
    // StrangerDao updates a row by "STRANGER_TABLE = <id>", so the key column has that name.
    private static final String CREATE_STRANGER = "CREATE TABLE IF NOT EXISTS STRANGER_TABLE ("
            + "STRANGER_TABLE INTEGER PRIMARY KEY AUTOINCREMENT, STRANGER_PHONE_NUMBER TEXT,"
            + " STRANGER_PHONE_MY_NAME TEXT, STRANGER_PHONE_FRIEND_NAME TEXT, STRANGER_APP_ID TEXT,"
            + " STRANGER_UNKNOWN_COLUMN_1 TEXT, STRANGER_UNKNOWN_COLUMN_2 TEXT,"
            + " STRANGER_CREATE_DATE INTEGER DEFAULT 0)";
    /**
     * This table has no primary key, so several rows may share an id.
     */
    private static final String CREATE_ALL_MODEL = "CREATE TABLE IF NOT EXISTS allmodel ("
            + "id TEXT, name TEXT, singer TEXT, image TEXT, media_url TEXT, url TEXT, type INTEGER DEFAULT 0,"
            + " crbt_code TEXT, crbt_price TEXT)";
    /**
     * The type column holds VideoListType.VALUE, "saved" or "later", so one video may have a row
     * in each list.
     */
    private static final String CREATE_VIDEO = "CREATE TABLE IF NOT EXISTS VIDEO ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, videoId TEXT, type TEXT, content TEXT)";

    private SQLiteDatabase writableDb;
    private SQLiteDatabase readableDb;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The application context is kept, not the caller's, so the helper does not hold on to an
     * activity passed in; later calls ignore their context.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_MESSAGE);
        db.execSQL(CREATE_THREAD);
        db.execSQL(CREATE_STRANGER);
        db.execSQL(CREATE_ALL_MODEL);
        db.execSQL(CREATE_VIDEO);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every statement is CREATE TABLE IF NOT EXISTS, so an upgrade only adds missing tables
        // and leaves existing tables and their columns unchanged.
        onCreate(db);
    }

    public synchronized SQLiteDatabase writableDatabase() {
        // A handle closed elsewhere is replaced by a fresh one from SQLiteOpenHelper instead of
        // being returned closed.
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = getWritableDatabase();
        }
        return writableDb;
    }

    public synchronized SQLiteDatabase readableDatabase() {
        if (readableDb == null || !readableDb.isOpen()) {
            readableDb = getReadableDatabase();
        }
        return readableDb;
    }

    /** The handles of the helper that getInstance made; null before it. */
    public static SQLiteDatabase getWritableDb() {
        // Reads instance without the class lock and returns null before getInstance has run.
        return instance == null ? null : instance.writableDatabase();
    }

    public static SQLiteDatabase getReadableDb() {
        return instance == null ? null : instance.readableDatabase();
    }
}
