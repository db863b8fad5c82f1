/*
 * Builds a two-button text dialog. The setters store the title, message, button labels and click
 * handlers, and each returns the dialog for chaining. onCreate applies them to the dlg_custom
 * layout when the dialog is first created, so the setters must be called before the first show. A
 * button with no label is hidden. A button with no handler gets a default: the negative one
 * dismisses, and the positive one calls the Listener, or dismisses if there is none. The close
 * button always dismisses.
 */
package com.mq.myvtg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mq.myvtg.R;

/**
 * A dialog with a title and a long (formatted) text, and two buttons: the positive one reports to
 * the Listener, the negative one closes.
 */
public class DetailDialog extends Dialog {
    private CharSequence title;
    private CharSequence mess;
    private String negativeText;
    private String positiveText;
    private View.OnClickListener negativeClick;
    private View.OnClickListener positiveClick;
    private Listener listener;

    public DetailDialog(Context context) {
        super(context);
    }

    public DetailDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public DetailDialog setMess(CharSequence mess) {
        this.mess = mess;
        return this;
    }

    public DetailDialog setButtonNegative(String text, View.OnClickListener onClick) {
        negativeText = text;
        negativeClick = onClick;
        return this;
    }

    public DetailDialog setButtonPositive(String text, View.OnClickListener onClick) {
        positiveText = text;
        positiveClick = onClick;
        return this;
    }

    public DetailDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_custom);
        // Full width and content height, so a long message makes the dialog taller, up to the line
        // cap below.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        TextView tvMess = (TextView) findViewById(R.id.tv_message);
        tvMess.setText(mess);
        // At most 15 lines show; with ScrollingMovementMethod the rest scroll inside the text view
        // instead of growing the dialog.
        tvMess.setMaxLines(15);
        tvMess.setMovementMethod(new ScrollingMovementMethod());
        Button neg = (Button) findViewById(R.id.btn_negative);
        neg.setText(negativeText);
        // A null label hides the button with GONE, so it takes no space; an empty string still
        // shows it.
        neg.setVisibility(negativeText == null ? View.GONE : View.VISIBLE);
        neg.setOnClickListener(negativeClick != null ? negativeClick : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button pos = (Button) findViewById(R.id.btn_positive);
        pos.setText(positiveText);
        pos.setVisibility(positiveText == null ? View.GONE : View.VISIBLE);
        // With a Listener set, the default positive action does not dismiss: onOK gets the dialog
        // and must close it itself. A handler passed to setButtonPositive replaces this default,
        // and the Listener is then never called.
        pos.setOnClickListener(positiveClick != null ? positiveClick : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOK(DetailDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Receives the positive-button tap when no positive click handler was given.
     */
    public interface Listener {
        void onOK(DetailDialog dialog);
    }
}
