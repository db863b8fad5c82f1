package com.jalrolix.mocha.restful;

public class ErrorMessage {
    // FILLED
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isWrongtoken() { /*FILL return error != null && error.isWrongtoken();*/
        return false;
    }
}
