package com.jalrolix.mocha.ui.dialog;

import android.content.Context;

/**
 * A message with one button whose action (usually closing the dialog) the screen gives.
 */
public class MessageDialog2 extends MessageDialog {

    public MessageDialog2(Context context) {
        super(context, true);
        setDismissOnClick(false);
    }

    public void setListener(OnDialogActionListener listener) {
        setOnButtonClick(v -> {
            if (listener != null) listener.onButtonClick();
        });
    }

    public interface OnDialogActionListener {
        void onButtonClick();
    }
}
