/*
 * Callbacks FileUploader posts on the main thread for one upload: the start, progress in bytes,
 * percent and bytes per second, then failure or completion.
 */
package com.jalrolix.mocha.network.file;

/** Hears about one upload, on the main thread. */
public interface FileUploadListener {

    void onUploadStart(UploadRequest request);

    void onUploadProgress(UploadRequest request, long sentBytes, long totalBytes, int percentage, long speed);

    void onUploadFailed(UploadRequest request, int responseCode, String responseMessage);

    void onUploadComplete(UploadRequest request, String response);
}
