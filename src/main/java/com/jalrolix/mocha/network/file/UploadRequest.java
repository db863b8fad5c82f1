package com.jalrolix.mocha.network.file;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A multipart upload of one file: the form parameters and headers sent with it, the name of the
 * file part, and the listener told of its progress and answer. Each request gets its own id.
 */
public class UploadRequest {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final String uploadId = String.valueOf(NEXT_ID.getAndIncrement());
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String fileParamName = "file";
    private String filePath;
    private String fileName;
    private Object data;
    private FileUploadListener uploadListener;
    private volatile boolean cancelled;

    public UploadRequest(String url) {
        this.url = url;
    }

    public String getUploadId() {
        return uploadId;
    }

    public String getUrl() {
        return url;
    }

    public UploadRequest addParam(String name, String value) {
        params.put(name, value == null ? "" : value);
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public UploadRequest addHeader(String name, String value) {
        headers.put(name, value == null ? "" : value);
        return this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getFileParamName() {
        return fileParamName;
    }

    public void setFileParamName(String fileParamName) {
        this.fileParamName = fileParamName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** The name sent with the file part; the callers pass the whole path, of which the last segment is sent. */
    public String getFileName() {
        if (fileName == null) return null;
        int slash = fileName.lastIndexOf('/');
        return slash >= 0 ? fileName.substring(slash + 1) : fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public FileUploadListener getUploadListener() {
        return uploadListener;
    }

    public void setUploadListener(FileUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
