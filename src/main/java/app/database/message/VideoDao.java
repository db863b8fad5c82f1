/*
 * Keeps per-type lists of videos in the VIDEO table. Each row holds the video id, a list type, and
 * the whole video serialized to JSON by Gson. The update and save methods work on the SAVED and
 * LATER types: adding trims the oldest row of that type when the list is full and then inserts,
 * while removing deletes by video id and type. Reads parse the JSON content column and purge or
 * skip entries whose parsed id is empty. Errors are swallowed or only logged.
 */
package app.database.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.model.tab_video.Video;
import app.common.base.database.constant.VideoListType;
import c.f.b.log.Logger;

import java.util.ArrayList;

public final class VideoDao {
    private static final String TAG = VideoDao.class.getSimpleName();
    private static VideoDao instance;
    /**
     * One Gson instance serializes videos on insert and parses them on read.
     */
    private Gson gson = new Gson();
    private SQLiteDatabase readDb;
    private SQLiteDatabase writeDb;

    private VideoDao(ApplicationController controller) {
        controller.getDatabase();
        readDb = DatabaseHelper.getReadableDb();
        controller.getDatabase();
        writeDb = DatabaseHelper.getWritableDb();
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Called at the start of every list read, so this delete runs before the SELECT. Any exception
     * is ignored.
     */
    private void deleteWithoutId() {
        try {
            if (writeDb == null) {
                return;
            }
            String[] args = {""};
            writeDb.delete("VIDEO", "videoId = ? ", args);
        } catch (Exception e) {
        }
    }

    private void removeVideoOfType(Video video, VideoListType type) {
        this.deleteVideo(video, type.VALUE);
    }

    /**
     * Removes every row of this type with the video's id, so duplicates left by repeated inserts
     * are removed together.
     */
    private void deleteVideo(Video video, String type) {
        try {
            if (writeDb == null) {
                return;
            }
            String[] args = new String[]{video.getId(), type};
            writeDb.delete("VIDEO", "videoId = ? AND type = ?", args);
        } catch (Exception e) {
            Logger.logMessage(TAG, e.getMessage());
        }
    }

    // Drops the oldest video of the given type once 50 of that type are stored
    private void trimVideosOfType(String type) {
        try {
            if (writeDb == null) {
                return;
            }
            // Both conditions must hold. With 50 LATER rows stored, the lowest-id LATER row is
            // removed, and the insert that follows brings the count back to 50. With 49 rows the
            // COUNT test fails, nothing is deleted, and the insert makes 50. The type is bound
            // twice, once for each subquery.
            writeDb.execSQL("DELETE FROM VIDEO WHERE id = (SELECT MIN(id) FROM VIDEO WHERE type = ? ) " +
                    "AND (SELECT COUNT(id) FROM VIDEO WHERE type = ?) >= ? ;", new Object[]{type, type, 50});
        } catch (Exception e) {
        }
    }

    private void removeSaved(Video video) {
        removeVideoOfType(video, VideoListType.SAVED);
    }

    private void removeWatchLater(Video video) {
        removeVideoOfType(video, VideoListType.LATER);
    }

    public static synchronized VideoDao getInstance(ApplicationController applicationController) {
        if (instance == null) {
            instance = new VideoDao(applicationController);
        }
        return instance;
    }

    private Video getVideoOfType(Video video, VideoListType type) {
        return queryVideo(video, type.VALUE);
    }

    /**
     * Takes the newest matching row by descending id and parses only its content column. Returns
     * null when nothing matches, readDb is null, or parsing fails, so isSaved and isWatchLater
     * treat all of these as not stored.
     */
    private Video queryVideo(Video video, String type) {
        Cursor cursor = null;
        Video result = null;
        try {
            if (readDb == null) {
                return null;
            }
            cursor = readDb.rawQuery("SELECT * FROM VIDEO WHERE videoId = ? AND type = ? ORDER BY ID DESC",
                    new String[]{video.getId(), type});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    Video stored = gson.fromJson(content, Video.class);
                    result = stored;
                }
            }
        } catch (Exception e) {
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    private Video getSavedVideo(Video video) {
        return getVideoOfType(video, VideoListType.SAVED);
    }

    private Video getWatchLaterVideo(Video video) {
        return getVideoOfType(video, VideoListType.LATER);
    }

    /**
     * Returns rows of the given type newest first. A row whose parsed video has an empty id is
     * deleted during the walk instead of returned, and a row whose JSON parses to null is skipped.
     * Returns null only when readDb is null; on a query or parse exception, the videos read so far
     * are returned.
     */
    private ArrayList<Video> getVideosOfType(String type) {
        deleteWithoutId();
        Cursor cursor = null;
        ArrayList<Video> videos = new ArrayList<>();
        try {
            if (readDb == null) {
                return null;
            }
            cursor = readDb.rawQuery("SELECT * FROM VIDEO WHERE type = ? ORDER BY ID DESC", new String[]{type});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String content = cursor.getString(cursor.getColumnIndex("content"));
                        Video stored = gson.fromJson(content, Video.class);
                        if (stored != null && TextUtils.isEmpty(stored.getId())) {
                            deleteVideo(stored, type);
                        } else if (stored != null) {
                            videos.add(stored);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
        } finally {
            closeCursor(cursor);
        }
        return videos;
    }

    private void saveVideo(Video video, VideoListType type) {
        this.insertVideo(video, type.VALUE);
    }

    /**
     * No duplicate check is made here. saveIfNotSaved and saveLaterIfAbsent query first, while
     * updateSaved and updateWatchLater insert directly.
     */
    private void insertVideo(Video video, String type) {
        try {
            if (writeDb == null) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("videoId", video.getId());
            values.put("type", type);
            values.put("content", gson.toJson(video));
            writeDb.insert("VIDEO", null, values);
        } catch (Exception e) {
            Logger.logMessage(TAG, e.getMessage());
        }
    }

    private void saveAsSaved(Video video) {
        saveVideo(video, VideoListType.SAVED);
    }

    private void saveAsWatchLater(Video video) {
        saveVideo(video, VideoListType.LATER);
    }

    /**
     * The video's own isWatchLater flag chooses the branch. True trims the LATER list and inserts;
     * false removes all LATER rows for this id.
     */
    public void updateWatchLater(Video video) {
        if (video.isWatchLater()) {
            trimVideosOfType(VideoListType.LATER.VALUE);
            saveAsWatchLater(video);
        } else {
            removeWatchLater(video);
        }
    }

    /**
     * Any type string is passed straight through, and the result can be null when readDb is null.
     */
    public ArrayList<Video> getVideos(String type) {
        return getVideosOfType(type);
    }

    public boolean isSaved(Video video) {
        return getSavedVideo(video) != null;
    }

    public boolean isWatchLater(Video video) {
        return getWatchLaterVideo(video) != null;
    }

    /**
     * Follows the same pattern as updateWatchLater for the SAVED list, driven by isSave.
     */
    public void updateSaved(Video video) {
        if (video.isSave()) {
            trimVideosOfType(VideoListType.SAVED.VALUE);
            saveAsSaved(video);
        } else {
            removeSaved(video);
        }
    }

    /**
     * Queries first, so a video already in the SAVED list is not inserted again, and the trim runs
     * only when an insert follows.
     */
    public void saveIfNotSaved(Video video) {
        if (!isSaved(video)) {
            trimVideosOfType(VideoListType.SAVED.VALUE);
            saveAsSaved(video);
        }
    }

    /**
     * Same check-then-insert as saveIfNotSaved, applied to the LATER list.
     */
    public void saveLaterIfAbsent(Video video) {
        if (!isWatchLater(video)) {
            trimVideosOfType(VideoListType.LATER.VALUE);
            saveAsWatchLater(video);
        }
    }
}
