package com.jalrolix.mocha.database.model;

import java.io.Serializable;
import java.util.ArrayList;

/** The messages picked for one forward or share, handed between screens as one extra. */
public class MessageList implements Serializable {
    private ArrayList<ReengMessage> messages = new ArrayList<>();

    public ArrayList<ReengMessage> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<ReengMessage> messages) {
        this.messages = messages != null ? messages : new ArrayList<>();
    }
}
