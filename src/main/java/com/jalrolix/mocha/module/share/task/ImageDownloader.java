package com.jalrolix.mocha.module.share.task;

import android.content.Context;
import android.text.TextUtils;

import com.jalrolix.mocha.database.model.onmedia.FeedContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Gets one shared image as a local file: its own file when it still exists, else a download of
 * its link into the cache folder "share".
 */
final class ImageDownloader {
    private ImageDownloader() {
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
        File out = new File(dir, "share_" + System.currentTimeMillis() + "_" + index + ".jpg");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try (InputStream in = connection.getInputStream(); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        return out;
    }
}
