package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.vtg.app.mynatcom.R;

/**
 * Asks for one line of input (the code that confirms a share) with OK and Cancel; OK hands the
 * trimmed text to the listener, Cancel tells it. Both close the dialog.
 */
public class ShareInputDialog extends Dialog {

    public interface OnShareListener {
        void share(String phoneNumber);

        void onCancel();
    }

    private final OnShareListener listener;
    private final String title;

    public ShareInputDialog(Context context, String title, OnShareListener listener) {
        super(context);
        this.title = title;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share_input);
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        EditText input = findViewById(R.id.edt_input);
        findViewById(R.id.btnPositive).setOnClickListener(v -> {
            dismiss();
            listener.share(input.getText().toString().trim());
        });
        findViewById(R.id.btnNegative).setOnClickListener(v -> {
            dismiss();
            listener.onCancel();
        });
    }
}
