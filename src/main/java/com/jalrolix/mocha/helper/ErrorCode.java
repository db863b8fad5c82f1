package com.jalrolix.mocha.helper;

/**
 * Results of the app's requests and uploads, as the request logs record them.
 */
public enum ErrorCode {
    SUCCESS("0"),
    ERROR_EXCEPTION("1"),
    ERROR_TIMEOUT("2"),
    UPLOAD_FILE_FAIL("3"),
    UPLOAD_FILE_NOT_FOUND("4");

    private final String value;

    ErrorCode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
