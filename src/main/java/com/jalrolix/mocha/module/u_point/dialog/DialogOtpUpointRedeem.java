/*
 * Shows an OTP entry dialog that also displays transfer details taken from a ReengMessage, and
 * hands the entered code or a cancel to an OtpDialogCallback. The message, receiver name and
 * listener are supplied through setters. The details are copied into the views once, in
 * onActivityCreated, after onCreateView has inflated the layout and bound the views. The dialog
 * never dismisses itself, and OK is enabled only while the field holds text.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import core.framework.util.DimensionUtil;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.vtg.app.mynatcom.R;

public class DialogOtpUpointRedeem extends DialogFragment {

    AppCompatEditText edtOtp;
    RoundTextView btnCancel;
    TextView btnOk;
    AppCompatTextView tvNameSender;
    AppCompatTextView tvNameReceived;
    AppCompatTextView tvPhoneSender;
    AppCompatTextView tvPhoneReceived;
    AppCompatTextView tvNote;
    AppCompatTextView tvAmount;

    private OtpDialogCallback listener;
    private ReengMessage message;
    /**
     * Defaults to empty, so the received-name view shows empty text when no name is supplied.
     */
    private String receiverName = "";

    private void bindViews(View view) {
        edtOtp = view.findViewById(R.id.edt_otp);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnOk = view.findViewById(R.id.btn_ok);
        tvNameSender = view.findViewById(R.id.tv_name_sender);
        tvNameReceived = view.findViewById(R.id.tv_name_received);
        tvPhoneSender = view.findViewById(R.id.tv_phone_sender);
        tvPhoneReceived = view.findViewById(R.id.tv_phone_received);
        tvAmount = view.findViewById(R.id.tv_amount);
        tvNote = view.findViewById(R.id.tv_note);
    }

    public void setListener(OtpDialogCallback listener) {
        this.listener = listener;
    }

    /**
     * Like setMessage, this takes effect only if called before onActivityCreated runs. Later calls
     * don't refresh the views.
     */
    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setMessage(ReengMessage message) {
        this.message = message;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a message the detail views keep what the layout gives them, while the buttons
        // still work.
        if (message != null) {
            // The sender name comes from the signed-in account, not from the message.
            tvNameSender.setText(ApplicationController.self().getAccountBusiness().getUserName());
            // The phones are crossed: the sender row shows the message's receiver, and the
            // receiver row shows the message's sender.
            tvPhoneSender.setText(DimensionUtil.formatPhone(message.getReceiver()));
            tvPhoneReceived.setText(DimensionUtil.formatPhone(message.getSender()));
            String name = this.receiverName;
            tvNameReceived.setText(name);
            // The amount line joins the content and the image URL field with one space, so "A" and
            // "B" give "A B". A null part prints as "null".
            String value = message.getContent() + " " + message.getImageUrl();
            tvAmount.setText(value);
            // The note shown is the message's file path field.
            tvNote.setText(message.getFilePath());
        }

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
                    // Only the trimmed text is passed on, so the callback holder must reject empty
                    // input itself.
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
        View view = inflater.inflate(R.layout.dialog_otp_upoint, container, false);
        bindViews(view);


        return view;
    }
}
