/*
 * Serves both download tasks. each walks the image list, gets a file for every image through
 * toFile, runs the task's step on it and collects the non-null results. toFile prefers an existing
 * local file and otherwise copies the image's link into the cache. each catches a failure of
 * either part per image, so one bad image doesn't stop the rest.
 */
package com.jalrolix.mocha.module.share.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import c.f.b.log.Logger;

import com.jalrolix.mocha.database.model.onmedia.FeedContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Gets one shared image as a local file: its own file when it still exists, else a download of
 * its link into the cache folder "share".
 */
final class ImageDownloader {
    private ImageDownloader() {
    }

    /** The step's results for the images' files in turn until the task is cancelled; images that fail or give null are left out. */
    static <T> ArrayList<T> each(AsyncTask<?, ?, ?> task, String tag, Context context,
                                 List<FeedContent.ImageContent> images, Function<File, T> step) {
        ArrayList<T> results = new ArrayList<>();
        // Cancellation is checked before each image, so a cancelled task stops after the image in
        // progress and returns what it has so far.
        for (int i = 0; i < images.size() && !task.isCancelled(); i++) {
            FeedContent.ImageContent image = images.get(i);
            if (image == null) {
                continue;
            }
            try {
                // The index i is the image's position in the list, counting skipped null entries,
                // and it goes into the downloaded file's name.
                T result = step.apply(toFile(context, image, i));
                if (result != null) {
                    results.add(result);
                }
            } catch (Exception e) {
                Logger.error(tag, e);
            }
        }
        return results;
    }

    static File toFile(Context context, FeedContent.ImageContent image, int index) throws IOException {
        if (!TextUtils.isEmpty(image.getFilePath())) {
            File local = new File(image.getFilePath());
            if (local.exists()) {
                return local;
            }
        }
        String url = image.getImageUrl(context);
        if (TextUtils.isEmpty(url)) {
            throw new IOException("image has neither a file nor a link");
        }
        File dir = new File(context.getCacheDir(), "share");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The time plus the index keeps names apart: two images of one run written in the same
        // millisecond still get _0 and _1.
        File out = new File(dir, "share_" + System.currentTimeMillis() + "_" + index + ".jpg");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try (InputStream in = connection.getInputStream(); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the copy.
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        return out;
    }
}
