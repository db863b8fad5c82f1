/*
 * Edits one piece of text in a dialog built from dialog_edit_note. A text watcher re-runs
 * updatePositive on every change, and the setters for the two checks run it too, so the OK
 * button's state follows the current text and flags. OK closes the dialog and then passes the
 * untrimmed text to both positive slots if they are filled. The other button only closes it, and
 * any close is reported to the dismiss listener.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.vtg.app.mynatcom.R;

import java.util.function.Consumer;

import app.chat.DismissListener;

/**
 * A text input with a title and a message. "OK" hands the text to the positive listener and closes
 * the dialog; with setCheckEmpty an empty text is not accepted, and with setCheckEnable "OK" stays
 * off until the text differs from the old content.
 */
public class EditNoteDialog extends Dialog implements View.OnClickListener {

    private final TextView tvTitle;
    private final TextView tvMessage;
    private final EditText etContent;
    private final TextView btnNegative;
    private final TextView btnPositive;
    private DialogCallback<String> positiveCallback;
    private Consumer<String> positiveAction;
    private DismissListener dismissListener;
    private boolean checkEmpty;
    private boolean checkEnable;
    /**
     * Starts empty, so with setCheckEnable on and no setOldContent call an empty field keeps OK
     * off.
     */
    private String oldContent = "";

    public EditNoteDialog(Context context, boolean isCancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_note);
        setCancelable(isCancelable);
        tvTitle = findViewById(R.id.tvTitle);
        tvMessage = findViewById(R.id.tvMessage);
        etContent = findViewById(R.id.etContent);
        btnNegative = findViewById(R.id.btnNegative);
        btnPositive = findViewById(R.id.btnPositive);
        btnNegative.setOnClickListener(this);
        btnPositive.setOnClickListener(this);
        etContent.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                updatePositive();
            }
        });
        setOnDismissListener(d -> {
            if (dismissListener != null) dismissListener.onDismiss2();
        });
    }

    private void updatePositive() {
        String text = etContent.getText().toString();
        boolean enabled = true;
        // Either check alone can turn OK off. With checkEnable and old content "abc", typing back
        // to "abc" disables it and "abcd" enables it; with checkEmpty, "   " disables it.
        if (checkEmpty && TextUtils.isEmpty(text.trim())) enabled = false;
        if (checkEnable && text.equals(oldContent)) enabled = false;
        btnPositive.setEnabled(enabled);
        // A disabled button is dimmed to 40% so the off state is visible.
        btnPositive.setAlpha(enabled ? 1f : 0.4f);
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setLabel(String label) {
        setText(tvTitle, label);
    }

    public void setMessage(String message) {
        setText(tvMessage, message);
    }

    public void setOldContent(String content) {
        // oldContent is stored before setText because setText fires the watcher, which compares
        // against it; null is stored as empty text.
        oldContent = content == null ? "" : content;
        etContent.setText(oldContent);
        // Places the cursor after the existing text.
        etContent.setSelection(etContent.getText().length());
    }

    public void setContentText(String content) {
        setOldContent(content);
    }

    public void setMaxLength(int maxLength) {
        // Replaces every filter already on the field with this single length limit.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setMultiLine(boolean multiLine) {
        etContent.setSingleLine(!multiLine);
        // Turning multi-line off only sets single-line mode; the input type set here is left as it
        // was.
        if (multiLine) etContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }

    public void setEditable(boolean editable) {
        etContent.setEnabled(editable);
    }

    public void setAutoFocus(boolean autoFocus) {
        if (autoFocus) etContent.requestFocus();
    }

    public void setShowKeyboard(boolean show) {
        if (show && getWindow() != null) {
            etContent.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public void setCheckEmpty(boolean checkEmpty) {
        this.checkEmpty = checkEmpty;
        updatePositive();
    }

    public void setCheckEnable(boolean checkEnable) {
        this.checkEnable = checkEnable;
        updatePositive();
    }

    public void setNegativeLabel(String label) {
        // Unlike the title and message setters, an empty label here leaves the button shown, with
        // no text.
        btnNegative.setText(label);
    }

    public void setPositiveLabel(String label) {
        btnPositive.setText(label);
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public void setPositiveListener(DialogCallback<String> callback) {
        positiveCallback = callback;
    }

    public void setPositiveListener(Consumer<String> action) {
        positiveAction = action;
    }

    @Override
    public void onClick(View view) {
        if (view == btnPositive) {
            String text = etContent.getText().toString();
            // Only the empty check is repeated here; an unchanged text is kept out solely by the
            // button being disabled.
            if (checkEmpty && TextUtils.isEmpty(text.trim())) return;
            dismiss();
            // onConfirm on DialogCallback reaches whichever result form the listener overrides.
            if (positiveCallback != null) positiveCallback.onConfirm(text);
            if (positiveAction != null) positiveAction.accept(text);
        } else {
            // Only btnNegative is otherwise wired to this listener, so this branch is the cancel
            // button.
            dismiss();
        }
    }
}
