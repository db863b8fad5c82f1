package com.jalrolix.mocha.module.share.listener;

/**
 * Tells the caller when a share dialog shows and when the share flow ends.
 */
public interface ShareDialogListener {
    void onDialogShown();

    void onDialogDismissed(boolean autoSend);
}
