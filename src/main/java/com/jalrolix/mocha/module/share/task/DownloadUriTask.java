/*
 * Runs as an AsyncTask. The listener hears the start on the main thread, and doInBackground turns
 * each image's local or downloaded file into a Uri through ImageDownloader.each. onPostExecute
 * then hands the listener the list, and nothing is reported per image.
 */
package com.jalrolix.mocha.module.share.task;

import android.net.Uri;
import android.os.AsyncTask;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.helper.FileHelper;
import com.jalrolix.mocha.module.share.listener.DownloadUriListener;

import java.util.ArrayList;

/**
 * Makes a content Uri (through the app's file provider) for every shared image, downloading the
 * ones without a local file. Images that fail are left out.
 */
public class DownloadUriTask extends AsyncTask<Void, Void, ArrayList<Uri>> {
    private static final String TAG = "DownloadUriTask";
    private final ApplicationController app;
    private final ArrayList<FeedContent.ImageContent> images;
    private DownloadUriListener listener;

    public DownloadUriTask(ApplicationController app, ArrayList<FeedContent.ImageContent> images) {
        this.app = app;
        // Copied at construction, so later changes to the caller's list don't reach the task. Null
        // becomes an empty list, which completes with no Uris.
        this.images = images == null ? new ArrayList<>() : new ArrayList<>(images);
    }

    public void setListener(DownloadUriListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onDownloadStarted();
        }
    }

    @Override
    protected ArrayList<Uri> doInBackground(Void... voids) {
        return ImageDownloader.each(this, TAG, app, images, file -> FileHelper.getUriForFile(app, file));
    }

    @Override
    protected void onPostExecute(ArrayList<Uri> uris) {
        if (listener != null) {
            listener.onDownloadCompleted(uris);
        }
    }
}
