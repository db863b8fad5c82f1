package com.mq.myvtg.api;

/**
 * A failed request: type 1 is an error that the gateway reports (uiMessage is its text for the
 * user), 2 a network failure, 3 a response that can't be read and 401 an ended session.
 */
public class ClientException extends Exception {
    public final int type;
    public final String uiMessage;

    public ClientException(int type, String message, String uiMessage) {
        super(message);
        this.type = type;
        this.uiMessage = uiMessage;
    }
}
