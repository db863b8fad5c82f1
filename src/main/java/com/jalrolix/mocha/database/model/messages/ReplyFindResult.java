/*
 * Pairs a message list with an index; the no-arg form leaves the index at -1 and the list null.
 */
package com.jalrolix.mocha.database.model.messages;

import com.jalrolix.mocha.database.model.ReengMessage;

import java.util.concurrent.CopyOnWriteArrayList;

public class ReplyFindResult {

    /**
     * Has no getter; it shows only through toString, which prints the list size or "null" rather
     * than the messages.
     */
    private int index = -1;
    private CopyOnWriteArrayList<ReengMessage> messages;

    public ReplyFindResult() {
    }

    public ReplyFindResult(int index, CopyOnWriteArrayList<ReengMessage> list) {
        this.index = index;
        this.messages = list;
    }

    public CopyOnWriteArrayList<ReengMessage> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        return "DBFindReplyMessage{" +
                "index=" + index +
                ", list=" + (messages == null ? "null" : String.valueOf(messages.size())) +
                '}';
    }
}
