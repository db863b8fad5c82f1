/*
 * Shows the dialog_loading layout with a title and message that are hidden whenever their text is
 * null or empty.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.vtg.app.mynatcom.R;

/**
 * A spinner with an optional title and message, shown while the app waits on a request.
 */
public class LoadingDialog extends Dialog {
    private final TextView tvTitle;
    private final TextView tvMessage;

    public LoadingDialog(Context context, boolean isCancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCancelable(isCancelable);
        // Touches outside never close it; when cancelable, the back key still can.
        setCanceledOnTouchOutside(false);
        tvTitle = findViewById(R.id.tvTitle);
        tvMessage = findViewById(R.id.tvMessage);
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
        // Passing null or empty text hides the title line rather than leaving a blank gap.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
