package com.jalrolix.mocha.database.model;

public class MessageList {
    // FILLED
    private ReengMessage messages;

    public ReengMessage getMessages() {
        return messages;
    }

    public void setMessages(ReengMessage messages) {
        this.messages = messages;
    }
}
