package com.jalrolix.mocha.module.rewards.network.response;

import com.google.gson.annotations.SerializedName;

/** The loyalty API's reply wrapper: a status code, a message and the data. */
public class ApiResponse<T> {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
