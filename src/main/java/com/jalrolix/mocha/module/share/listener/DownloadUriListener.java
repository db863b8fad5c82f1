/*
 * Callbacks of a Uri download: its start, then the Uris made.
 */
package com.jalrolix.mocha.module.share.listener;

import android.net.Uri;

import java.util.ArrayList;

public interface DownloadUriListener {
    void onDownloadStarted();

    void onDownloadCompleted(ArrayList<Uri> uris);
}
