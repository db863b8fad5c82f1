package com.jalrolix.mocha.module.selfcare.network.restpaser;

import java.io.Serializable;

/**
 * The self-care backend's reply: an error code ("0" is success), the HTTP-like status (200, or
 * 401/403 for a refused token) and the call's data.
 */
public class RestSCResponse<T> implements Serializable {
    private String errorCode;
    private String message;
    private int status;
    private T data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
