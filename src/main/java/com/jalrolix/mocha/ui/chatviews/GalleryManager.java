/*
 * Keeps one shared gallery model: it queries the MediaStore for images on a background thread and
 * publishes the resulting albums on the main thread. load serves the cached albums unless a reload
 * is asked for. A fresh query replaces albums and reports to the callback, and on a reload it also
 * notifies every registered listener. The list given with setSelectedImages is matched by path, so
 * selected ImageItem objects carry over into the new albums.
 */
package com.jalrolix.mocha.ui.chatviews;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.jalrolix.mocha.helper.capture.AlbumItem;
import com.jalrolix.mocha.helper.capture.ImageItem;
import com.vtg.app.mynatcom.R;

import c.f.b.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the device's images (newest first) into albums once and keeps them: an "all images" album,
 * then one a folder. A reload queries again; the selection given with setSelectedImages stays
 * selected in the new albums. Listeners are kept for reloads till they are removed.
 */
public class GalleryManager {
    private static final String TAG = "GalleryManager";
    private static GalleryManager instance;

    /**
     * A single thread, so queries run one after another in call order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<GalleryListener> listeners = new ArrayList<>();
    private ArrayList<AlbumItem> albums;
    private ArrayList<ImageItem> selectedImages;

    public interface GalleryListener {
        void onReload();
    }

    public interface LoadCallback {
        void onLoadStart();

        void onLoaded(boolean fromCache);
    }

    public static synchronized GalleryManager getInstance() {
        if (instance == null) instance = new GalleryManager();
        return instance;
    }

    public void addListener(GalleryListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(GalleryListener listener) {
        listeners.remove(listener);
    }

    public ArrayList<AlbumItem> getAlbums() {
        return albums;
    }

    public void setSelectedImages(ArrayList<ImageItem> selectedImages) {
        this.selectedImages = selectedImages;
    }

    public void load(FragmentActivity activity, boolean isReload, LoadCallback callback) {
        // On a cache hit onLoaded(true) runs at once on the caller's thread, without onLoadStart.
        if (albums != null && !isReload) {
            callback.onLoaded(true);
            return;
        }
        callback.onLoadStart();
        executor.execute(() -> {
            ArrayList<AlbumItem> loaded = query(activity);
            // Results are applied on the main thread, so albums is set there and the callback and
            // listeners are called there.
            mainHandler.post(() -> {
                albums = loaded;
                callback.onLoaded(false);
                if (isReload) {
                    // Iterates over a copy, so a listener may remove itself in onReload.
                    for (GalleryListener listener : new ArrayList<>(listeners)) listener.onReload();
                }
            });
        });
    }

    private ArrayList<AlbumItem> query(FragmentActivity activity) {
        ArrayList<AlbumItem> result = new ArrayList<>();
        LinkedHashMap<String, AlbumItem> folders = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // No cursor or no rows gives an empty list, without the all-images album.
            if (cursor == null || cursor.getCount() == 0) return result;
            AlbumItem all = new AlbumItem();
            all.setName(activity.getString(R.string.all_image));
            all.setPath("all_image");
            result.add(all);
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                File file = path == null ? null : new File(path);
                // Rows whose file is no longer on disk are skipped.
                if (file == null || !file.exists()) continue;
                AlbumItem folder = folders.get(file.getParent());
                if (folder == null) {
                    folder = new AlbumItem();
                    folder.setPath(file.getParent());
                    folder.setName(file.getParentFile().getName());
                    folders.put(file.getParent(), folder);
                }
                ImageItem image = new ImageItem(path);
                ImageItem selected = findSelected(path);
                // A selected item with this path is reused as it is, so its selection state and
                // order show in both the folder album and the all-images album.
                if (selected != null) image = selected;
                folder.addImage(image);
                all.addImage(image);
            }
        } catch (Exception e) {
            // A failure partway through is logged, and the albums built so far are still returned.
            Logger.error(TAG, "Exception", e);
        }
        // Folder albums follow the all-images album in the order the LinkedHashMap met them; with
        // the newest-first sort, the folder holding the newest image comes first.
        result.addAll(folders.values());
        return result;
    }

    private ImageItem findSelected(String path) {
        if (selectedImages == null) return null;
        for (ImageItem item : selectedImages) {
            if (path.equals(item.getPath())) return item;
        }
        return null;
    }
}
