package com.jalrolix.mocha.network.file;

/**
 * One file download: where it comes from, where it is written, the object it belongs to (a
 * message) and the listener told of its progress and end.
 */
public class FileTransferInfo {
    private final String url;
    private String filePath;
    private Object data;
    private FileListener listener;
    private volatile boolean cancelled;

    public FileTransferInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public FileListener getListener() {
        return listener;
    }

    public void setListener(FileListener listener) {
        this.listener = listener;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
