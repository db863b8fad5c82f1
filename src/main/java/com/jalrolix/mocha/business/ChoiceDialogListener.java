/*
 * Handles a choice menu on the music screen. Only menu id 1 does anything. In stranger mode it
 * first cancels the stranger request for the current session, and it accepts only once that cancel
 * succeeds. Otherwise it leaves the music room and accepts at once.
 */
package com.jalrolix.mocha.business;

import android.view.View;

import app.chat.ViewItemListener;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.vtg.app.mynatcom.R;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
class ChoiceDialogListener implements ViewItemListener {
    final StrangerMusicManager manager;
    final BaseSlidingFragmentActivity activity;
    final StrangerMusicManager.ConfirmCallback callback;

    @Override
    public void onItemViewClicked(View view, Object entry, int menuId) {
        if (menuId == 1) {
            if (manager.isStrangerMode()) {
                activity.showLoadingDialog(null, manager.resources.getString(R.string.waiting));
                // keepRoom is false here. ProgressCallback reads this listener's fields to finish
                // the flow.
                manager.cancelStrangerRequest(manager.getSessionId(), new ProgressCallback(this), false);
            } else {
                manager.leaveMusicRoom(true);
                callback.onAccept();
            }
        }
    }
}
