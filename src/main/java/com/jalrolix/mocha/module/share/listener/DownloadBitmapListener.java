/*
 * Callbacks of a bitmap download: its start, each decoded bitmap, then the full list.
 */
package com.jalrolix.mocha.module.share.listener;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface DownloadBitmapListener {
    void onDownloadStarted();

    void onBitmapDownloaded(Bitmap bitmap);

    void onDownloadCompleted(ArrayList<Bitmap> bitmaps);
}
