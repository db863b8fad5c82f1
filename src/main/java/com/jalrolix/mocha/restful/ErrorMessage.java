/*
 * Holds an error reply's message text; isWrongtoken reports false whatever the message.
 */
package com.jalrolix.mocha.restful;

public class ErrorMessage {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isWrongtoken() {
        return false;
    }
}
