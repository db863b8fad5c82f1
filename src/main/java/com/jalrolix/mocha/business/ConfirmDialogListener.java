/*
 * On confirm, shows a waiting dialog and asks the manager to cancel the stranger request for the
 * stored session, passing keepRoom. ConfirmResultCallback reads these fields back to report the
 * outcome.
 */
package com.jalrolix.mocha.business;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.ui.dialog.DialogCallback;
import com.vtg.app.mynatcom.R;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
class ConfirmDialogListener implements DialogCallback<Object> {
    final StrangerMusicManager manager;
    final BaseSlidingFragmentActivity activity;
    final String sessionId;
    final StrangerMusicManager.ConfirmListener listener;
    final boolean keepRoom;

    @Override
    public void onConfirm(Object entry) {
        activity.showLoadingDialog(null, manager.resources.getString(R.string.waiting));
        manager.cancelStrangerRequest(sessionId, new ConfirmResultCallback(this), keepRoom);
    }
}
