package com.jalrolix.mocha.database.model;

import java.io.Serializable;

public class MessageList implements Serializable {
    private ReengMessage messages;

    public ReengMessage getMessages() {
        return messages;
    }

    public void setMessages(ReengMessage messages) {
        this.messages = messages;
    }
}
