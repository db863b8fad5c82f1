package com.jalrolix.mocha.ui.dialog;

/**
 * Told when a dialog has closed.
 */
public interface DismissCallback {
    void onDismiss();
}
