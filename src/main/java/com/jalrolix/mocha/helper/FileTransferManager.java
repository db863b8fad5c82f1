package com.jalrolix.mocha.helper;

import com.jalrolix.mocha.network.file.FileTransferInfo;

/**
 * Passes the ends and progress of file transfers on to the screens that registered a FileListener
 * with ListenerManager.
 */
public class FileTransferManager {
    private static FileTransferManager instance;

    public static synchronized FileTransferManager getInstance() {
        if (instance == null) instance = new FileTransferManager();
        return instance;
    }

    public void notifyProgress(FileTransferInfo info, long sentBytes, long totalBytes, int percentage) {
        ListenerManager.getInstance().notifyFileProgress(info, sentBytes, totalBytes, percentage);
    }

    public void notifyDownloadComplete(FileTransferInfo info) {
        ListenerManager.getInstance().notifyFileCompleted(info);
    }

    /** An uploaded file is announced as a finished transfer of its local path. */
    public void notifyUploadComplete(String filePath) {
        FileTransferInfo info = new FileTransferInfo(null);
        info.setFilePath(filePath);
        ListenerManager.getInstance().notifyFileCompleted(info);
    }
}
