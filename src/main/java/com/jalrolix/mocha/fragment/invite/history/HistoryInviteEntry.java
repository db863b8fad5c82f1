/*
 * Wraps either a header title or an InviteRecord, so one list can feed both row types of
 * HistoryInviteAdapter.
 */
package com.jalrolix.mocha.fragment.invite.history;

import com.jalrolix.mocha.fragment.invite.history.customRecyclerView.entity.BaseEntry;

public class HistoryInviteEntry extends BaseEntry<InviteRecord> {
    public HistoryInviteEntry(boolean isHeader, String title) {
        super(isHeader, title);
    }

    public HistoryInviteEntry(InviteRecord action) {
        super(action);
    }
}
