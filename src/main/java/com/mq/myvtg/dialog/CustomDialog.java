/*
 * Builds a dialog whose setters only store values and return the dialog for chaining; onCreate
 * reads them when the dialog is first shown, so they must be set before show(). A button whose
 * text is null is hidden. A click on a shown button runs its own action if it has one. Otherwise
 * it dismisses the dialog when no Listener is set, or calls the Listener's onOK or onCancel. The
 * close button calls onClose, or dismisses when there is no Listener.
 */
package com.mq.myvtg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mq.myvtg.R;

/**
 * The app's confirm dialog: a title, a message, a negative and a positive button and a close
 * button. A button given no click action of its own reports to the Listener.
 */
public class CustomDialog extends Dialog {
    private String title;
    private String mess;
    private String negativeText;
    private String positiveText;
    private View.OnClickListener negativeClick;
    private View.OnClickListener positiveClick;
    /**
     * Optional; when null, buttons without their own action and the close button just dismiss.
     */
    private Listener listener;

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CustomDialog setMess(String mess) {
        this.mess = mess;
        return this;
    }

    public CustomDialog setButtonNegative(String text, View.OnClickListener onClick) {
        this.negativeText = text;
        this.negativeClick = onClick;
        return this;
    }

    public CustomDialog setButtonPositive(String text, View.OnClickListener onClick) {
        this.positiveText = text;
        this.positiveClick = onClick;
        return this;
    }

    public CustomDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Views are filled only here, so setters called after the dialog is first shown don't change
     * what it displays.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_custom);
        // Full screen width, height fitted to the content; set after the content view so it
        // applies to the inflated layout.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // The title row is hidden when the title is null or empty; the message view is always
        // shown, even if mess is null.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvTitle.setText(title);
        ((TextView) findViewById(R.id.tv_message)).setText(mess);
        Button btnNegative = (Button) findViewById(R.id.btn_negative);
        Button btnPositive = (Button) findViewById(R.id.btn_positive);
        setupButton(btnNegative, negativeText, negativeClick, false);
        setupButton(btnPositive, positiveText, positiveClick, true);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose(CustomDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    private void setupButton(Button btn, String text, final View.OnClickListener onClick, final boolean positive) {
        // Only null hides the button; an empty string still shows an empty button. A click action
        // passed with null text is never attached.
        if (text == null) {
            btn.setVisibility(View.GONE);
            return;
        }
        btn.setText(text);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A button's own action replaces the Listener and the automatic dismiss, so it
                // must dismiss the dialog itself if it should close.
                if (onClick != null) {
                    onClick.onClick(v);
                } else if (listener == null) {
                    dismiss();
                } else if (positive) {
                    listener.onOK(CustomDialog.this);
                } else {
                    listener.onCancel(CustomDialog.this);
                }
            }
        });
    }

    /**
     * Cancel and close dismiss the dialog; OK leaves that to the caller.
     */
    public static abstract class Listener {
        /**
         * Does nothing, so the dialog stays open after OK unless an override dismisses it.
         */
        public void onOK(CustomDialog dialog) {
        }

        public void onCancel(CustomDialog dialog) {
            dialog.dismiss();
        }

        public void onClose(CustomDialog dialog) {
            dialog.dismiss();
        }
    }
}
