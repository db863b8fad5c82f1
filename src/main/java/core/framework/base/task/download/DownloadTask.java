/*
 * doInBackground first settles a file name, then streams the uri's content into a "documents"
 * folder under the app's files directory. onPostExecute turns the result into one of the two
 * listener calls. The name found in the background is kept in fileName so the main thread can pass
 * it on. A missing folder, a null stream, or a read or permission error yields null, and so
 * onSearchToggled(false). A cancelled task calls neither listener method, because AsyncTask skips
 * onPostExecute.
 */
package core.framework.base.task.download;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import app.chat.SearchListener;
import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a picked document that lives with another app (a content uri with no file path) into
 * this app's files, off the main thread. The listener gets onSearch(fileName, filePath) with the
 * copy, or onSearchToggled(false) when it could not be read.
 */
public class DownloadTask extends AsyncTask<Void, Void, File> {
    private static final String TAG = "DownloadTask";
    private final ApplicationController app;
    private final Uri uri;
    private final SearchListener listener;
    /**
     * Written in doInBackground and read in onPostExecute.
     */
    private String fileName;

    public DownloadTask(ApplicationController app, Activity activity, Uri uri, SearchListener listener) {
        this.app = app;
        this.uri = uri;
        this.listener = listener;
    }

    @Override
    protected File doInBackground(Void... voids) {
        fileName = queryName();
        File folder = new File(app.getFilesDir(), "documents");
        // An existing folder is reused; a failed mkdirs ends the task with null.
        if (!folder.exists() && !folder.mkdirs()) return null;
        // A file with the same name already in the folder is overwritten by the copy.
        File target = new File(folder, fileName);
        try (InputStream in = app.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Cancellation is checked once per 8 KB chunk.
                if (isCancelled()) return null;
                out.write(buffer, 0, read);
            }
            return target;
        } catch (IOException | SecurityException e) {
            Logger.error(TAG, "copy failed", e);
            return null;
        }
    }

    /**
     * Tries the provider's display name first, then the uri's last path segment, then "document_"
     * followed by the current time in milliseconds.
     */
    private String queryName() {
        String name = null;
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
        } catch (Exception e) {
            Logger.error(TAG, "no name", e);
        }
        if (TextUtils.isEmpty(name)) name = uri.getLastPathSegment();
        if (TextUtils.isEmpty(name)) name = "document_" + System.currentTimeMillis();
        // getName keeps only the part after the last separator; for example, a name such as
        // a/b.pdf becomes b.pdf.
        return new File(name).getName();
    }

    @Override
    protected void onPostExecute(File file) {
        if (listener == null) return;
        if (file != null && file.exists()) {
            listener.onSearch(fileName, file.getAbsolutePath());
        } else {
            listener.onSearchToggled(false);
        }
    }
}
