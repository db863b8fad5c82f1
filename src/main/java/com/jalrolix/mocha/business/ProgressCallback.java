/*
 * Finishes the stranger-mode cancel from ChoiceDialogListener. Success hides loading, resets the
 * session music and then accepts. Failure hides loading and shows the manager's error text with
 * keepRoom false.
 */
package com.jalrolix.mocha.business;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
class ProgressCallback implements StrangerMusicManager.ResultCallback {
    final ChoiceDialogListener dialogListener;

    @Override
    public void onSuccess() {
        dialogListener.activity.hideLoading();
        dialogListener.manager.resetSessionMusic();

        dialogListener.callback.onAccept();
    }

    @Override
    public void onError(int code) {
        dialogListener.activity.hideLoading();
        dialogListener.activity.showMessage(dialogListener.manager.getErrorMessage(code, null, false), 1);
    }
}
