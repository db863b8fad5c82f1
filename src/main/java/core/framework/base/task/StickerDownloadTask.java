/*
 * Runs as an AsyncTask in three steps. onPreExecute flags the collection and reports the start.
 * doInBackground fetches the list, writes the pictures and fills the private items list.
 * onPostExecute, back on the main thread, hands that list to StickerBusiness only when the run
 * succeeded. A cancel stops the loop between stickers and ends in onCancelled instead, so nothing
 * is stored and the callback does not hear completion. As with any AsyncTask, an instance can run
 * only once.
 */
package core.framework.base.task;

import android.os.AsyncTask;

import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.StickerBusiness;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.helper.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Downloads a sticker collection: its sticker list from the server, then each sticker's picture
 * into the app's files; the stickers and the collection are then kept by StickerBusiness. The
 * stickers of an update (updateMode) replace all the ones the collection had. The
 * callback hears the start, the progress (0..100) and the result, on the main thread.
 */
public class StickerDownloadTask extends AsyncTask<Void, Integer, Boolean> {
    private static final String TAG = StickerDownloadTask.class.getSimpleName();

    /**
     * All three methods run on the main thread. Progress is -1 until the list has arrived, then
     * rises to 100.
     */
    public interface DownloadCallback {
        void onDownloadStart(StickerCollection collection);

        void onDownloadProgress(int progress);

        void onDownloadComplete(Boolean success, StickerCollection collection);
    }

    private final ApplicationController app;
    private final StickerCollection collection;
    private final DownloadCallback callback;
    private final boolean updateMode;
    /**
     * Written only by doInBackground and read by onPostExecute; AsyncTask makes the background
     * writes visible to the post step.
     */
    private final ArrayList<StickerItem> items = new ArrayList<>();

    public StickerDownloadTask(ApplicationController app, StickerCollection collection, boolean updateMode,
                               DownloadCallback callback) {
        this.app = app;
        this.collection = collection;
        this.updateMode = updateMode;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        // Cleared again by onPostExecute or onCancelled, whichever ends the task.
        collection.setDownloading(true);
        if (callback != null) callback.onDownloadStart(collection);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        PreferenceHelper settings = PreferenceHelper.getInstance(app);
        StickerBusiness business = app.getStickerBusiness();
        try {
            // -1 marks the phase before the sticker count is known; real percentages follow, one
            // per saved picture.
            publishProgress(-1);
            // A reply other than 200 makes read throw, and the task ends as failure in the catch
            // below.
            String list = new String(read(settings.getDomain() + "/ReengBackendBiz/sticker/getItems?id="
                    + collection.getServerId()), StandardCharsets.UTF_8);
            // A reply without an "items" array throws JSONException, which also counts as failure.
            JSONArray array = new JSONObject(list).getJSONArray("items");
            File folder = business.getCollectionFolder(collection.getServerId());
            // An existing folder is reused, and a picture with the same item id is overwritten.
            if (!folder.isDirectory() && !folder.mkdirs()) return false;
            // Cancellation is checked before each sticker, so a cancel lets the current picture
            // finish and then stops.
            for (int i = 0; i < array.length() && !isCancelled(); i++) {
                JSONObject json = array.getJSONObject(i);
                // packageid and itemid are required, since getInt throws when either is absent;
                // item_type and item_image_url fall back to empty text through optString.
                StickerItem item = new StickerItem(json.getInt("packageid"), json.getInt("itemid"));
                item.setStickerId(String.valueOf(item.getItemId()));
                item.setItemType(json.optString("item_type"));
                item.setImageUrl(settings.getFullUrl(json.optString("item_image_url")));
                // Pictures are named by item id; for example, item 57 is saved as 57.png in the
                // collection folder.
                File picture = new File(folder, item.getItemId() + ".png");
                // Any failed picture fails the whole collection through the outer catch, so none
                // of its items is stored.
                try (OutputStream out = new FileOutputStream(picture)) {
                    out.write(read(item.getImageUrl()));
                }
                item.setImagePath(picture.getAbsolutePath());
                items.add(item);
                // Multiplying before dividing keeps the last step at exactly 100; for example, 3
                // stickers give 33, 66, 100.
                publishProgress((i + 1) * 100 / array.length());
            }
            // An empty items array counts as failure, as does a cancel, so an empty collection is
            // never marked downloaded.
            return !isCancelled() && !items.isEmpty();
        } catch (Exception e) {
            Logger.error(TAG, "download " + collection.getServerId(), e);
            return false;
        }
    }

    /**
     * Buffers the whole body in memory. Any status other than 200 becomes an IOException carrying
     * the url and the code, and the finally drops the connection in every case.
     */
    private static byte[] read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (callback != null) callback.onDownloadProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        collection.setDownloading(false);
        if (success) {
            StickerBusiness business = app.getStickerBusiness();
            // An update swaps the collection's stored stickers for the new list in one call; a
            // first download adds each sticker.
            if (updateMode) business.replaceStickerItems(collection.getServerId(), items);
            else for (StickerItem item : items) business.addStickerItem(item);
            collection.setDownloaded(true);
            // Copying the server's update time marks the local copy as current.
            collection.setLastLocalUpdate(collection.getLastServerUpdate());
            business.updateStickerCollection(collection);
        }
        if (callback != null) callback.onDownloadComplete(success, collection);
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after a cancel, so only the flag is reset.
        collection.setDownloading(false);
    }
}
