/*
 * Runs as an AsyncTask. onPreExecute tells the listener the work starts, and doInBackground
 * decodes each image file through ImageDownloader.each. Each decoded bitmap goes through
 * publishProgress to the listener on the main thread, before onPostExecute delivers the final
 * list. Set the listener before execute, or the start is missed.
 */
package com.jalrolix.mocha.module.share.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.module.share.listener.DownloadBitmapListener;

import java.util.ArrayList;

/**
 * Decodes every shared image into a bitmap (downloading the ones without a local file). Images
 * that fail are left out; each decoded one is reported as it arrives.
 */
public class DownloadBitmapTask extends AsyncTask<Void, Bitmap, ArrayList<Bitmap>> {
    private static final String TAG = "DownloadBitmapTask";
    private final ApplicationController app;
    private final ArrayList<FeedContent.ImageContent> images;
    private DownloadBitmapListener listener;

    public DownloadBitmapTask(ApplicationController app, ArrayList<FeedContent.ImageContent> images) {
        this.app = app;
        // Copies the list so changes the caller makes after construction don't change what is
        // downloaded; null gives a run with nothing to do.
        this.images = images == null ? new ArrayList<>() : new ArrayList<>(images);
    }

    public void setListener(DownloadBitmapListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onDownloadStarted();
        }
    }

    @Override
    protected ArrayList<Bitmap> doInBackground(Void... voids) {
        return ImageDownloader.each(this, TAG, app, images, file -> {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // A file that doesn't decode gives null, which is neither published nor kept in the
            // result by each.
            if (bitmap != null) {
                publishProgress(bitmap);
            }
            return bitmap;
        });
    }

    @Override
    protected void onProgressUpdate(Bitmap... values) {
        if (listener != null && values.length > 0) {
            listener.onBitmapDownloaded(values[0]);
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Bitmap> bitmaps) {
        if (listener != null) {
            listener.onDownloadCompleted(bitmaps);
        }
    }
}
