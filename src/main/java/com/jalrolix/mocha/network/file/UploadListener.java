package com.jalrolix.mocha.network.file;

/** The older form of FileUploadListener, with its start and progress under other names. */
public interface UploadListener extends FileUploadListener {

    void onUploadStarted(UploadRequest request);

    void onProgress(UploadRequest request, long progress, long total, int percentage, long speed);

    @Override
    default void onUploadStart(UploadRequest request) {
        onUploadStarted(request);
    }

    @Override
    default void onUploadProgress(UploadRequest request, long sentBytes, long totalBytes, int percentage, long speed) {
        onProgress(request, sentBytes, totalBytes, percentage, speed);
    }
}
