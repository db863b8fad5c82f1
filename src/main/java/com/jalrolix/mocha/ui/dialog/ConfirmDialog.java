/*
 * Builds a two-button confirmation from the dialog_confirm layout and routes each button tap to
 * whichever of its many listener slots are filled. Setters fill the title, message, description
 * and button texts through one helper that hides a view whose text is empty. A tap first checks
 * the ButtonListener, which, when set, takes the tap alone and leaves closing to the screen.
 * Otherwise the dialog closes and every filled slot for that button is called in a fixed order.
 * The ConfirmDialogListener also hears of every close, however it happens.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalrolix.mocha.v5.listener.ConfirmDialogListener;
import com.vtg.app.mynatcom.R;

import java.util.function.Consumer;

/**
 * A title, a message and two buttons. The positive button hands the entry to its listener, the
 * negative one to its own; both then close the dialog. Texts may be set before or after show().
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private final TextView tvTitle;
    private final TextView tvMessage;
    private final TextView tvDescription;
    protected final TextView btnNegative;
    private final TextView btnPositive;
    /**
     * The object handed to the callbacks on either button; null until setEntry is called.
     */
    private Object entry;
    private DialogCallback<Object> positiveCallback;
    private DialogCallback<Object> negativeCallback;
    private ClickCallback positiveClick;
    private ClickCallback negativeClick;
    private View.OnClickListener positiveViewClick;
    private ButtonListener buttonListener;
    /**
     * Only the positive button honours this; the negative button closes the dialog regardless.
     */
    protected boolean dismissOnClick = true;
    private Consumer<Object> positiveAction;
    private Consumer<ConfirmDialog> okAction;
    private ConfirmDialogListener confirmListener;

    public ConfirmDialog(Context context) {
        this(context, true);
    }

    public ConfirmDialog(Context context, boolean isCancelable) {
        super(context);
        // Must come before setContentView, as Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        setCancelable(isCancelable);
        tvTitle = findViewById(R.id.tvTitle);
        tvMessage = findViewById(R.id.tvMessage);
        tvDescription = findViewById(R.id.tvDescription);
        btnNegative = findViewById(R.id.btnNegative);
        btnPositive = findViewById(R.id.btnPositive);
        btnNegative.setOnClickListener(this);
        btnPositive.setOnClickListener(this);
        // Registered once here, so onDismiss is reported for closes caused by a button tap as well
        // as for cancels by the back key or an outside touch.
        setOnDismissListener(d -> {
            if (confirmListener != null) confirmListener.onDismiss();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        // Null or empty text hides the view entirely, so for example setNegativeLabel("") removes
        // the negative button rather than leaving a blank one.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        setText(tvTitle, title);
    }

    public void setTitle(String title) {
        setText(tvTitle, title);
    }

    public void setLabel(String label) {
        setText(tvTitle, label);
    }

    public void setTitleText(String title) {
        setText(tvTitle, title);
    }

    public void setMessage(CharSequence message) {
        setText(tvMessage, message);
    }

    public void setMsg(String message) {
        setMessage(message);
    }

    public void setMessageText(String message) {
        setText(tvMessage, message);
    }

    public void setDescription(String description) {
        setText(tvDescription, description);
    }

    public void setEntry(Object entry) {
        this.entry = entry;
    }

    public void setNegativeLabel(String label) {
        setText(btnNegative, label);
    }

    public void setNegativeText(String label) {
        setText(btnNegative, label);
    }

    public void setCancelText(String label) {
        setText(btnNegative, label);
    }

    public void setPositiveLabel(String label) {
        setText(btnPositive, label);
    }

    public void setPositiveText(String label) {
        setText(btnPositive, label);
    }

    public void setOkText(String label) {
        setText(btnPositive, label);
    }

    public void setOkButton(String label) {
        setText(btnPositive, label);
    }

    public void setCancelButton(String label) {
        setText(btnNegative, label);
    }

    public void setHighlightPositive(boolean highlight) {
        btnPositive.setTypeface(null, highlight ? Typeface.BOLD : Typeface.NORMAL);
    }

    @SuppressWarnings("unchecked")
    public void setPositiveListener(DialogCallback<?> callback) {
        // The cast is unchecked, so whatever setEntry stored reaches the callback as its T; the
        // two must agree.
        positiveCallback = (DialogCallback<Object>) callback;
    }

    public void setPositiveListener(ClickCallback callback) {
        positiveClick = callback;
    }

    public void setPositiveCallback(DialogCallback<?> callback) {
        setPositiveListener(callback);
    }

    public void setPositiveCallback(ClickCallback callback) {
        positiveClick = callback;
    }

    public void setPositiveListener(Consumer<Object> action) {
        positiveAction = action;
    }

    public void setOnOkListener(Consumer<ConfirmDialog> action) {
        okAction = action;
    }

    public void setOnPositiveClick(View.OnClickListener listener) {
        positiveViewClick = listener;
    }

    @SuppressWarnings("unchecked")
    public void setNegativeCallback(DialogCallback<?> callback) {
        negativeCallback = (DialogCallback<Object>) callback;
    }

    public void setNegativeCallback(ClickCallback callback) {
        negativeClick = callback;
    }

    public void setNegativeListener(ClickCallback callback) {
        negativeClick = callback;
    }

    public void setListener(ButtonListener listener) {
        buttonListener = listener;
    }

    public void setListener(ConfirmDialogListener listener) {
        confirmListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view == btnPositive) {
            // With a ButtonListener set, the tap is handed over and nothing else runs: no dismiss
            // and none of the other positive slots.
            if (buttonListener != null) {
                buttonListener.onConfirmClick();
                return;
            }
            // The dialog closes before any callback runs; with dismissOnClick false it stays open
            // and the same callbacks still run.
            if (dismissOnClick) dismiss();
            // Each filled slot is called in this order with the same entry, so setting several of
            // them makes one tap run all of them. DialogCallback.onConfirm reaches whichever
            // result form the implementation overrides.
            if (positiveCallback != null) positiveCallback.onConfirm(entry);
            if (positiveClick != null) positiveClick.onClick(entry);
            if (positiveViewClick != null) positiveViewClick.onClick(view);
            if (positiveAction != null) positiveAction.accept(entry);
            if (okAction != null) okAction.accept(this);
            if (confirmListener != null) confirmListener.onConfirm();
        } else if (view == btnNegative) {
            if (buttonListener != null) {
                buttonListener.onCancelClick();
                return;
            }
            // The negative side always closes, then calls its slots; the negative DialogCallback
            // also receives onConfirm, the same method the positive one does.
            dismiss();
            if (negativeCallback != null) negativeCallback.onConfirm(entry);
            // ClickCallback.onNegativeClick by default hands on to onClick, so a callback that
            // only overrides onClick hears the cancel too.
            if (negativeClick != null) negativeClick.onNegativeClick(entry);
            if (confirmListener != null) confirmListener.onCancel();
        }
    }

    /** Both buttons for screens that close the dialog themselves. */
    public interface ButtonListener {
        void onCancelClick();

        void onConfirmClick();
    }
}
