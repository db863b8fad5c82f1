/*
 * Callback from poll option rows while a poll is being created, reporting text changes and
 * removals by row index.
 */
package com.jalrolix.mocha.module.chat.poll.listener;

public interface PollOptionListener {

    void onOptionTextChanged(int index, String text);

    void onOptionRemoved(int index);

}
