package com.jalrolix.mocha.ui.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.jalrolix.mocha.database.model.ThreadMessage;
import com.vtg.app.mynatcom.R;

/**
 * The read time of a thread's self-destructing messages: Off, 10 seconds, 1 minute, 1 hour or
 * 1 day, the thread's own checked; a tap closes the dialog and reports the seconds (0 for Off).
 */
public class TimedMessageDialog {
    private static final int[] SECONDS = {0, 10, 60, 3600, 86400};
    private static final int[] LABELS = {R.string.timed_msg_off, R.string.timed_msg_10s, R.string.timed_msg_1minute,
            R.string.timed_msg_1hour, R.string.timed_msg_1day};
    private final AlertDialog dialog;

    public TimedMessageDialog(Activity activity, ThreadMessage thread, ReadTimeCallback callback) {
        String[] items = new String[LABELS.length];
        int checked = 0;
        for (int i = 0; i < LABELS.length; i++) {
            items[i] = activity.getString(LABELS[i]);
            if (SECONDS[i] == thread.getReadTimeSeconds()) checked = i;
        }
        dialog = new AlertDialog.Builder(activity).setSingleChoiceItems(items, checked, (d, which) -> {
            d.dismiss();
            callback.onReadTimeSelected(SECONDS[which]);
        }).create();
    }

    public void show() {
        dialog.show();
    }

    public interface ReadTimeCallback {
        void onReadTimeSelected(int checkedId);
    }
}
