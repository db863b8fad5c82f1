/*
 * Builds a two-button confirm dialog from argument keys and fills the layout from them when its
 * views are bound. Two factories and a Builder write the same keys into the fragment's arguments,
 * and bindViews reads them back, so an unset key yields the Bundle default of 0 or null and the
 * matching view is hidden or keeps the layout's own text. Each button click closes the dialog
 * first and then reports to the callback fields of BaseDialogFragment, which setDialogCallback
 * fills with one object.
 */
package com.jalrolix.mocha.v5.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalrolix.mocha.v5.home.base.BaseDialogFragment;
import com.vtg.app.mynatcom.R;

/**
 * A title, a message, an optional "don't show again" box and two buttons. The left button cancels
 * (onDialogCancelled); the right one closes the dialog and reports the request code
 * (onIntSelected). The box reports its state to the extended callback.
 */
public class DialogConfirm extends BaseDialogFragment {
    /**
     * Argument keys written by the factories and the Builder and read in bindViews; renaming one
     * on only one side makes that value quietly fall back to its default.
     */
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String REQUEST_CODE = "request_code";
    private static final String LEFT_LABEL = "left_label";
    private static final String RIGHT_LABEL = "right_label";
    private static final String RIGHT_COLOR = "right_color";
    private static final String TYPE = "type";
    private static final String CHECK_BOX_LABEL = "check_box_label";
    private static final String TYPE_CHECK_BOX = "check_box";

    public static DialogConfirm newInstance(String title, String message, int requestCode, int leftLabelRes, int rightLabelRes) {
        DialogConfirm dialog = new DialogConfirm();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putInt(REQUEST_CODE, requestCode);
        args.putInt(LEFT_LABEL, leftLabelRes);
        args.putInt(RIGHT_LABEL, rightLabelRes);
        dialog.setArguments(args);
        return dialog;
    }

    /** The same with the right button's text in the given colour. */
    public static DialogConfirm newInstanceWithColor(String title, String message, int requestCode, int leftLabelRes,
                                                     int rightLabelRes, int rightColor) {
        DialogConfirm dialog = newInstance(title, message, requestCode, leftLabelRes, rightLabelRes);
        // getArguments is not null here because newInstance has just set it; the colour is a
        // colour int for setTextColor, not a resource id.
        dialog.getArguments().putInt(RIGHT_COLOR, rightColor);
        return dialog;
    }

    /**
     * The same object becomes both the plain and the extended callback, so click reports and
     * check-box reports reach one listener.
     */
    public void setDialogCallback(ExtendedDialogCallback callback) {
        setCallback(callback);
        setExtendedCallback(callback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_confirm_v5;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // With no arguments an empty Bundle is read, so every lookup below gives 0 or null instead
        // of failing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        View view = getView();
        String title = args.getString(TITLE);
        txtTitle.setText(title);
        txtTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.txtMessage)).setText(args.getString(MESSAGE));
        // A left label of 0 hides the left button; every dialog the Builder makes has this case,
        // since the Builder never sets LEFT_LABEL.
        if (args.getInt(LEFT_LABEL) != 0) btnLeft.setText(args.getInt(LEFT_LABEL));
        else btnLeft.setVisibility(View.GONE);
        if (args.getInt(RIGHT_LABEL) != 0) btnRight.setText(args.getInt(RIGHT_LABEL));
        if (args.containsKey(RIGHT_COLOR)) btnRight.setTextColor(args.getInt(RIGHT_COLOR));
        // Dismissal allows state loss, so a click after the host saved its state does not throw;
        // the callback then gets onIntSelected with the request code, then onRightClick.
        btnRight.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (callback != null) {
                callback.onIntSelected(args.getInt(REQUEST_CODE));
                callback.onRightClick();
            }
        });
        // cancel rather than dismiss, so a cancel listener on the dialog also fires;
        // onDialogCancelled then runs before onLeftClick gets the request code.
        btnLeft.setOnClickListener(v -> {
            getDialog().cancel();
            if (callback != null) {
                callback.onDialogCancelled();
                callback.onLeftClick(args.getInt(REQUEST_CODE));
            }
        });
        CheckBox checkBox = view.findViewById(R.id.checkBox);
        // The check box is shown only for type "check_box"; for any other or missing type it keeps
        // the layout's visibility and gets no listener.
        if (TYPE_CHECK_BOX.equals(args.getString(TYPE))) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setText(args.getString(CHECK_BOX_LABEL));
            checkBox.setOnCheckedChangeListener((button, checked) -> {
                if (extendedCallback != null) extendedCallback.onCheckChanged(checked);
            });
        }
    }

    /** Builds a DialogConfirm step by step; the request code comes back to onIntSelected. */
    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder(int requestCode) {
            args.putInt(REQUEST_CODE, requestCode);
        }

        public Builder setTitle(String title) {
            args.putString(TITLE, title);
            return this;
        }

        public Builder setMessage(String message) {
            args.putString(MESSAGE, message);
            return this;
        }

        public Builder setPositiveLabel(int labelRes) {
            args.putInt(RIGHT_LABEL, labelRes);
            return this;
        }

        public Builder setType(String type) {
            args.putString(TYPE, type);
            return this;
        }

        public Builder setCheckBoxLabel(String label) {
            args.putString(CHECK_BOX_LABEL, label);
            return this;
        }

        public DialogConfirm build() {
            DialogConfirm dialog = new DialogConfirm();
            // build copies the Bundle, so later Builder calls do not change a dialog already
            // built.
            dialog.setArguments(new Bundle(args));
            return dialog;
        }
    }
}
