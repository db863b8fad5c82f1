/*
 * Appends pipe-separated lines to content_log.txt in the app's files directory and posts the whole
 * file to the stored domain plus PATH_UPLOAD. One shared instance is created from the application
 * context. Its synchronized methods serialize writing, reading and truncating on the instance
 * lock. On success only the sent prefix is removed, so lines written during the request stay for
 * the next upload.
 */
package com.jalrolix.mocha.helper;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import c.f.b.log.Logger;
import common.core.base.data.remote.http.HttpCallback;
import core.framework.base.network.http.request.HttpRequest;

/**
 * The log of the app's requests and transfers (event, how long it took, when it began, its
 * result), kept in a file until uploadLog sends it to the server.
 */
public class LogContentHelper {
    private static final String TAG = "LogContentHelper";
    static final String FILE = "content_log.txt";
    static final String PATH_UPLOAD = "/ReengBackendBiz/log/content";
    private static LogContentHelper instance;
    private final Context context;
    private final File file;
    private boolean uploading;

    private LogContentHelper(Context context) {
        // The application context is kept, so the shared instance holds no screen.
        this.context = context.getApplicationContext();
        this.file = new File(this.context.getFilesDir(), FILE);
    }

    public static synchronized LogContentHelper getInstance(Context context) {
        if (instance == null) instance = new LogContentHelper(context);
        return instance;
    }

    /** One line "event|duration|startTime|result". */
    public synchronized void writeLog(String event, String duration, String startTime, String result) {
        // The file is opened in append mode and closed after each line.
        try (FileWriter out = new FileWriter(file, true)) {
            out.write(event + "|" + duration + "|" + startTime + "|" + result + "\n");
        } catch (IOException e) {
            Logger.error(TAG, "writeLog", e);
        }
    }

    public void logApi(String event, String duration, String startTime, String result) {
        writeLog(event, duration, startTime, result);
    }

    /** An upload's line; uploadNow sends the log at once. */
    public void writeUploadLog(String event, String duration, String startTime, String result, boolean uploadNow) {
        writeLog(event, duration, startTime, result);
        if (uploadNow) uploadLog();
    }

    /**
     * Returns "" when the file is missing or cannot be read; uploadLog treats both as nothing to
     * send.
     */
    synchronized String readLog() {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            return "";
        }
    }

    /** Sends the lines written so far; they are dropped once the server took them. */
    public synchronized void uploadLog() {
        final String content = readLog();
        // The uploading flag lets only one request be in flight; a call made meanwhile returns and
        // sends nothing.
        if (content.isEmpty() || uploading) return;
        uploading = true;
        HttpRequest.post(PreferenceHelper.getInstance(context).getDomain() + PATH_UPLOAD)
                .putParameter("content", content)
                .withCallback(new HttpCallback() {
                    @Override
                    public void onSuccess(String body) {
                        synchronized (LogContentHelper.this) {
                            String now = readLog();
                            // If "a\n" was sent and the file now holds "a\nb\n", rest is "b\n". If
                            // the file no longer starts with what was sent, nothing is removed.
                            String rest = now.startsWith(content) ? now.substring(content.length()) : now;
                            try {
                                Files.write(file.toPath(), rest.getBytes(StandardCharsets.UTF_8));
                            } catch (IOException e) {
                                Logger.error(TAG, "uploadLog", e);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // The flag is cleared here, so the next uploadLog call can send again.
                        uploading = false;
                    }
                }).execute();
    }
}
