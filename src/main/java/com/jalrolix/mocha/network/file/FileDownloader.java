/*
 * Downloads one FileTransferInfo per call on a shared pool of three threads, and reports back
 * through that info's listener on the main thread. startDownload checks the url and path, then
 * queues download(). download() streams the body into a file named after the path plus .part,
 * checks the cancel flag between reads and posts progress whenever the whole percent changes. When
 * the body is done it puts the finished part in place of the target. cancelDownload only sets the
 * flag, so a running transfer stops at its next read and deletes its part without any callback.
 */
package com.jalrolix.mocha.network.file;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files to their local path, a few at a time, and tells each transfer's listener of its
 * progress and end on the main thread. The file is written beside its path and moved there only
 * once complete.
 */
public class FileDownloader {
    /**
     * Static, so every FileDownloader shares this one client, its connection pool and these
     * timeouts.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
    /**
     * At most three downloads run at once across all instances; more wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public FileDownloader(Context context) {
        // Only the application context is kept.
        this.context = context.getApplicationContext();
    }

    public void startDownload(final FileTransferInfo info) {
        if (info.getUrl() == null || info.getFilePath() == null) {
            // Thrown on the caller's thread, before anything is queued.
            throw new IllegalArgumentException("download without url or path");
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                download(info);
            }
        });
    }

    public void cancelDownload(FileTransferInfo info) {
        if (info != null) info.cancel();
    }

    private void download(final FileTransferInfo info) {
        File target = new File(info.getFilePath());
        File part = new File(info.getFilePath() + ".part");
        Request request;
        try {
            // OkHttp rejects a malformed url here; it is reported as a failure with code -1.
            request = new Request.Builder().url(info.getUrl()).get().build();
        } catch (IllegalArgumentException e) {
            fail(info, -1, e.getMessage());
            return;
        }
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                // An HTTP error reports the server's status code and message; -1 marks failures
                // found on the device.
                fail(info, response.code(), response.message());
                return;
            }
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            // contentLength is -1 when the size is unknown; then percent stays 0 and progress is
            // posted only once.
            final long total = response.body().contentLength();
            long count = 0;
            int lastPercent = -1;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (info.isCancelled()) {
                        part.delete();
                        return;
                    }
                    out.write(buffer, 0, read);
                    count += read;
                    // Example with total 1,000,000 bytes: after 8192 bytes, 819200/1000000 gives
                    // 0; after 16384 bytes it gives 1. Progress is therefore posted about once per
                    // percent. count*100 is computed as a long, so it does not overflow on large
                    // files.
                    final int percent = total > 0 ? (int) (count * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        // count is copied into a final local because the posted Runnable may run
                        // after count has grown.
                        final long sent = count;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (info.getListener() != null) info.getListener().onProgress(info, sent, total, percent);
                            }
                        });
                    }
                }
            }
            // The old file is deleted first so renameTo can take its place.
            if (target.exists()) target.delete();
            if (!part.renameTo(target)) {
                fail(info, -1, "cannot write " + target);
                return;
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (info.getListener() != null) info.getListener().onSuccess(info);
                }
            });
        } catch (Exception e) {
            // Any exception deletes the part file; a download that was cancelled reports nothing.
            part.delete();
            if (!info.isCancelled()) fail(info, -1, e.toString());
        }
    }

    private void fail(final FileTransferInfo info, final int code, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (info.getListener() != null) info.getListener().onFailure(info, code, message);
            }
        });
    }
}
