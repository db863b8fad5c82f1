/*
 * Generic Gson envelope that maps the code, desc and data keys onto an error code, a message and a
 * typed result.
 */
package com.jalrolix.mocha.module.datinggame.models;

import com.google.gson.annotations.SerializedName;

public class BaseResponseDating<R> {
    @SerializedName("code")
    int errorCode;
    @SerializedName("desc")
    String message;
    @SerializedName("data")
    private R result;

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getMessage() {
        return this.message;
    }

    public R getResult() {
        return this.result;
    }

    /**
     * Zero means success. Because a missing code leaves the int at zero, a response without a code
     * also counts as successful.
     */
    public boolean isSuccess() {
        return this.errorCode == 0;
    }

    public boolean resultIsNotNull() {
        return this.result != null;
    }

    public void setResult(R result) {
        this.result = result;
    }
}
