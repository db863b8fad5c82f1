/*
 * Pairs a numeric result code with a message text, both readable and settable.
 */
package com.jalrolix.mocha.module.loyalty.models;

public class Redeem {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
