package com.jalrolix.mocha.network.file;

/**
 * Hears about file transfers: a download's own listener gets onProgress, onSuccess and onFailure;
 * the screens registered with ListenerManager get onFileProgress and onFileCompleted for every
 * transfer. Each side overrides only what it hears.
 */
public interface FileListener {

    default void onProgress(FileTransferInfo info, long sentBytes, long totalBytes, int percentage) {
    }

    default void onSuccess(FileTransferInfo info) {
    }

    default void onFailure(FileTransferInfo info, int responseCode, String responseMessage) {
    }

    default void onFileProgress(FileTransferInfo info, long count, long total, int percent) {
    }

    default void onFileCompleted(FileTransferInfo info) {
    }
}
