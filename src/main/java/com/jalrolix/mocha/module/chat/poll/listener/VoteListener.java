/*
 * Callback from vote rows: a tap on an option's name or count, and a check box change with its new
 * state.
 */
package com.jalrolix.mocha.module.chat.poll.listener;

import com.jalrolix.mocha.database.model.PollOption;

public interface VoteListener {
    void onVoterClicked(PollOption pollOption);

    void onVoteChecked(PollOption item, boolean checked);
}
