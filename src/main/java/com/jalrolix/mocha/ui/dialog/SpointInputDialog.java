package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.vtg.app.mynatcom.R;

/**
 * Asks for a number of points: a title, a description, a number field and two buttons. The
 * positive button hands the typed number to its listener (nothing while the field is empty) and
 * closes the dialog; the negative one only closes it.
 */
public class SpointInputDialog extends Dialog implements View.OnClickListener {
    private final TextView tvTitle;
    private final TextView tvDescription;
    private final EditText etInput;
    private final TextView btnNegative;
    private final TextView btnPositive;
    private DialogCallback<String> positiveListener;

    public SpointInputDialog(Context context, boolean isCancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_spoint_input);
        setCancelable(isCancelable);
        tvTitle = findViewById(R.id.tvTitle);
        tvDescription = findViewById(R.id.tvDescription);
        etInput = findViewById(R.id.etInput);
        btnNegative = findViewById(R.id.btnNegative);
        btnPositive = findViewById(R.id.btnPositive);
        btnNegative.setOnClickListener(this);
        btnPositive.setOnClickListener(this);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setDescription(String description) {
        tvDescription.setText(description);
    }

    public void setNegativeLabel(String label) {
        btnNegative.setText(label);
    }

    public void setPositiveLabel(String label) {
        btnPositive.setText(label);
    }

    public void setPositiveListener(DialogCallback<String> listener) {
        positiveListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view == btnPositive) {
            String input = etInput.getText().toString().trim();
            if (TextUtils.isEmpty(input)) {
                return;
            }
            dismiss();
            if (positiveListener != null) positiveListener.onResult(input);
        } else {
            dismiss();
        }
    }
}
