/*
 * Collects a message and a second line of text, both trimmed, and hands them to the listener when
 * OK is tapped with a non-empty message.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;

import com.vtg.app.mynatcom.R;

/**
 * Asks for a message and the numbers it goes to; "OK" with a message hands both to the listener
 * and closes the dialog.
 */
public class InputDialog extends Dialog {
    private final EditText etMessage;
    private final EditText etData;
    private PositiveListener positiveListener;

    public InputDialog(Context context, boolean isCancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input);
        setCancelable(isCancelable);
        etMessage = findViewById(R.id.etMessage);
        etData = findViewById(R.id.etData);
        // Cancel only closes; no listener hears of it.
        findViewById(R.id.btnNegative).setOnClickListener(v -> dismiss());
        findViewById(R.id.btnPositive).setOnClickListener(v -> {
            String message = etMessage.getText().toString().trim();
            // An empty or all-space message keeps the dialog open and reports nothing; the second
            // field may be empty.
            if (TextUtils.isEmpty(message)) return;
            dismiss();
            // Closing comes before the listener call, and with no listener OK just closes.
            if (positiveListener != null) positiveListener.onPositive(message, etData.getText().toString().trim());
        });
    }

    public void setPositiveListener(PositiveListener listener) {
        positiveListener = listener;
    }

    public interface PositiveListener {
        void onPositive(String message, String data);
    }
}
