package com.jalrolix.mocha.module.onmedia.model;

import com.jalrolix.mocha.database.model.ThreadMessage;

/**
 * A chat thread shown in the home tab's quick contact row.
 */
public class QuickContact {
    private final ThreadMessage threadMessage;

    public QuickContact(ThreadMessage threadMessage) {
        this.threadMessage = threadMessage;
    }

    public ThreadMessage getThreadMessage() {
        return threadMessage;
    }
}
