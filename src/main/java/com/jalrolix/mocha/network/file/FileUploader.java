/*
 * Uploads run off the main thread. startUpload records the request by id and queues upload on a
 * shared pool. upload posts the start, builds a multipart form (the parameters, then the file
 * through ProgressBody), runs the call blocking, and posts completion or failure through a
 * main-looper handler. The requests and calls maps are shared with cancelUpload, and finish or
 * cancelUpload clears both on each ending. A cancelled upload gets no failure callback.
 */
package com.jalrolix.mocha.network.file;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalrolix.mocha.database.model.ReengMessage;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Sends files as multipart form posts (the request's parameters, then the file under its part
 * name) and tells the request's listener of the start, progress and answer on the main thread.
 * Running uploads are kept by id so that they can be cancelled.
 */
public class FileUploader {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).writeTimeout(120, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
    /**
     * Shared by all instances: at most two uploads send at once, and later ones wait in the queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Filled before the task is queued, so cancelUpload can reach an upload that has not started
     * yet.
     */
    private final Map<String, UploadRequest> requests = new ConcurrentHashMap<>();
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    public FileUploader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void startUpload(final UploadRequest request) {
        requests.put(request.getUploadId(), request);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                upload(request);
            }
        });
    }

    /**
     * Setting the flag stops upload before it starts, or between chunks in ProgressBody.
     * Call.cancel makes a blocked execute throw, which the IOException branch then ends quietly. A
     * null or unknown id does nothing.
     */
    public void cancelUpload(String uploadId) {
        if (uploadId == null) return;
        UploadRequest request = requests.remove(uploadId);
        if (request != null) request.cancel();
        Call call = calls.remove(uploadId);
        if (call != null) call.cancel();
    }

    /** Cancels the uploads made for a message. */
    public void cancelUploadMessage(ReengMessage message) {
        for (UploadRequest request : requests.values()) {
            Object data = request.getData();
            // Matches the same object, or a ReengMessage with an equal non-null packet id.
            // Removing inside the loop is allowed, since ConcurrentHashMap iterators tolerate
            // concurrent change.
            if (data == message || (data instanceof ReengMessage && message.getPacketId() != null
                    && message.getPacketId().equals(((ReengMessage) data).getPacketId()))) {
                cancelUpload(request.getUploadId());
            }
        }
    }

    /**
     * Runs on a pool thread. The listener is read once here for start and completion, while failed
     * and progress read it again when their runnables run.
     */
    private void upload(final UploadRequest request) {
        final FileUploadListener listener = request.getUploadListener();
        // Cancelled while still queued: returns with no callback at all.
        if (request.isCancelled()) return;
        // Posted before the file check, so a missing file still gets onUploadStart and then
        // onUploadFailed, in that order.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onUploadStart(request);
            }
        });
        File file = request.getFilePath() == null ? null : new File(request.getFilePath());
        if (file == null || !file.isFile()) {
            failed(request, -1, "no file " + request.getFilePath());
            return;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> p : request.getParams().entrySet()) {
            body.addFormDataPart(p.getKey(), p.getValue());
        }
        String name = request.getFileName() != null ? request.getFileName() : file.getName();
        body.addFormDataPart(request.getFileParamName(), name, new ProgressBody(request, file));
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(request.getUrl()).post(body.build());
        } catch (IllegalArgumentException e) {
            failed(request, -1, e.getMessage());
            return;
        }
        for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        Call call = CLIENT.newCall(builder.build());
        // Stored only now. A cancel landing before this put finds no call, but the flag check in
        // ProgressBody still stops the send.
        calls.put(request.getUploadId(), call);
        try (Response response = call.execute()) {
            final String answer = response.body() != null ? response.body().string() : "";
            if (response.isSuccessful()) {
                finish(request);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onUploadComplete(request, answer);
                    }
                });
            } else {
                // The body is read even for an error status. For example, 413 with an empty body
                // reports 413 and the status line's reason phrase; with a body, it reports the
                // body text.
                failed(request, response.code(), answer.isEmpty() ? response.message() : answer);
            }
        } catch (IOException e) {
            // Covers network errors, the cancel thrown by ProgressBody and Call.cancel. Only a
            // request not flagged as cancelled reports -1 with the exception text.
            if (!request.isCancelled()) failed(request, -1, e.toString());
            else finish(request);
        }
    }

    private void finish(UploadRequest request) {
        requests.remove(request.getUploadId());
        calls.remove(request.getUploadId());
    }

    private void failed(final UploadRequest request, final int code, final String message) {
        finish(request);
        post(new Runnable() {
            @Override
            public void run() {
                if (request.getUploadListener() != null) request.getUploadListener().onUploadFailed(request, code, message);
            }
        });
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }

    /** The file part, counting the bytes written to report progress and speed. */
    private class ProgressBody extends RequestBody {
        private final UploadRequest request;
        private final File file;

        ProgressBody(UploadRequest request, File file) {
            this.request = request;
            this.file = file;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = file.length();
            final long start = System.currentTimeMillis();
            long sent = 0;
            int lastPercent = -1;
            try (Source source = Okio.source(file)) {
                long read;
                // Reads up to 8192 bytes into the sink's buffer. Flushing each chunk makes the
                // count follow bytes handed onward, not just bytes read from disk.
                while ((read = source.read(sink.buffer(), 8192)) != -1) {
                    // An IOException reaches upload's catch, which sees the flag and ends without
                    // a failure callback.
                    if (request.isCancelled()) throw new IOException("cancelled");
                    sink.flush();
                    sent += read;
                    // A 20000-byte file gives 40, 81 and 100 after chunks of 8192, 8192 and 3616.
                    // An empty file never enters the loop.
                    final int percent = total > 0 ? (int) (sent * 100 / total) : 0;
                    if (percent != lastPercent && request.getUploadListener() != null) {
                        lastPercent = percent;
                        final long sentBytes = sent;
                        // At least 1 ms, so the division never hits zero. For example, 8192 bytes
                        // after 4 ms gives 2048000 bytes per second.
                        long elapsed = Math.max(1, System.currentTimeMillis() - start);
                        final long speed = sentBytes * 1000 / elapsed;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                request.getUploadListener().onUploadProgress(request, sentBytes, total, percent, speed);
                            }
                        });
                    }
                }
            }
        }
    }
}
