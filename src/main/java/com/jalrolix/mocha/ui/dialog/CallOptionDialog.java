/*
 * Shows a three-item list dialog and reports the kind of call chosen for one message thread to the
 * listener, passing the same thread whichever item is picked.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.DialogHelper;
import com.vtg.app.mynatcom.R;

/**
 * Asks how to call a contact: a free app call, a video call or a call out to the phone number.
 */
public class CallOptionDialog {

    private final Activity activity;
    private final ThreadMessage threadMessage;
    private final DialogHelper.CallOptionListener listener;

    public CallOptionDialog(Activity activity, ThreadMessage threadMessage, DialogHelper.CallOptionListener listener) {
        this.activity = activity;
        this.threadMessage = threadMessage;
        this.listener = listener;
    }

    public void show() {
        // The order of this array fixes the index each tap reports: 0 is the free call, 1 the
        // video call, 2 the call out.
        String[] options = {activity.getString(R.string.call_option_free), activity.getString(R.string.call_option_video),
                activity.getString(R.string.call_option_out)};
        new AlertDialog.Builder(activity)
                .setTitle(R.string.call_option_title)
                .setItems(options, (dialog, which) -> {
                    // With no listener a tap only closes the list.
                    if (listener == null) {
                        return;
                    }
                    if (which == 0) {
                        listener.onMochaCall(threadMessage);
                    } else if (which == 1) {
                        listener.onVideoCall(threadMessage);
                    } else {
                        listener.onCallOut(threadMessage);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
