/*
 * Reports the cancel started by ConfirmDialogListener. Both outcomes hide the loading dialog.
 * Success notifies the optional confirm listener, and failure shows the manager's error text for
 * the code and the keepRoom flag.
 */
package com.jalrolix.mocha.business;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
class ConfirmResultCallback implements StrangerMusicManager.ResultCallback {
    final ConfirmDialogListener dialogListener;

    @Override
    public void onSuccess() {
        dialogListener.activity.hideLoading();

        if (dialogListener.listener != null) {
            dialogListener.listener.onConfirmed();
        }
    }

    @Override
    public void onError(int code) {
        dialogListener.activity.hideLoading();
        dialogListener.activity.showMessage(dialogListener.manager.getErrorMessage(code, null, dialogListener.keepRoom), 1);
    }
}
