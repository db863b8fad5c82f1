package com.jalrolix.mocha.v5.listener;

/**
 * What a confirm dialog reports: its input text changing, confirm, cancel, and being closed.
 */
public interface ConfirmDialogListener {
    void onTextChanged(String text);

    void onConfirm();

    void onCancel();

    void onDismiss();
}
