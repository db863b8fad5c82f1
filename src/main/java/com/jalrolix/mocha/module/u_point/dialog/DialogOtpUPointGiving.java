/*
 * Shows an OTP entry dialog with cancel and OK buttons and passes the user's choice to an
 * OtpDialogCallback instead of acting on it. onCreate sets a title-less style, and onCreateView
 * inflates the layout and binds the views. onActivityCreated runs after the view exists and
 * attaches the click and text listeners. The dialog never dismisses itself, so the callback holder
 * decides when to close it.
 */
package com.jalrolix.mocha.module.u_point.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.vtg.app.mynatcom.R;

public class DialogOtpUPointGiving extends DialogFragment {
    AppCompatEditText edtOtp;
    RoundTextView btnCancel;
    TextView btnOk;
    private OtpDialogCallback listener;

    /**
     * Must run before onActivityCreated, because the listeners attached there dereference these
     * fields.
     */
    private void bindViews(View view) {
        edtOtp = view.findViewById(R.id.edt_otp);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnOk = view.findViewById(R.id.btn_ok);
    }

    /**
     * The field is read at click time, so the listener may be set before or after showing. While
     * it is null, both buttons do nothing.
     */
    public void setListener(OtpDialogCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancelClicked();
                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Surrounding whitespace is trimmed, so " 1234 " arrives as "1234" and an
                    // all-space input arrives as an empty string.
                    listener.onOtpConfirmed(edtOtp.getText().toString().trim());
                }
            }
        });
        edtOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // OK is enabled whenever the field holds any character, spaces included. Its state
                // before the first edit comes from the layout.
                btnOk.setEnabled(!TextUtils.isEmpty(charSequence));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.V5DialogRadioButton);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm_otp_upoint, container, false);
        bindViews(view);


        return view;
    }
}
