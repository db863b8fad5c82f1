/*
 * Non-cancelable dialog that collects an OTP code, capped at six characters, and reports the
 * user's choice through a Listener. The accept button rejects empty input with a warning and
 * otherwise hands the dialog and the text to onOK, leaving dismissal to the listener. The decline
 * button calls onCancel, whose default implementation dismisses. The close icon and the back key
 * dismiss directly without telling the listener.
 */
package com.mq.myvtg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.mq.myvtg.R;
import com.mq.myvtg.util.LogUtil;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.ValidationUtils;

public class DlgConfirmOtp extends Dialog {
    private static final String TAG = DlgConfirmOtp.class.getSimpleName();
    private EditText inputOtp;
    private Listener listener;

    public DlgConfirmOtp(Context context, Listener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_confirm_otp);
        // Outside taps and back-key cancel are disabled; onBackPressed below closes the dialog
        // explicitly.
        setCancelable(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        inputOtp = (EditText) findViewById(R.id.input_otp_code);
        ValidationUtils.setMaxLength(inputOtp, 6);

        // Button Accept
        Button btnPos = (Button) findViewById(R.id.btn_positive);
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = inputOtp.getText().toString();
                // Only an empty string is rejected; any non-empty text is passed on unchanged.
                if (otp.length() == 0) {
                    UIHelper.informWarning(getContext(), getContext().getString(R.string.msg_warning_enter_otp));
                    return;
                }

                if (listener != null) {
                    // The dialog stays open here; closing it is up to the onOK implementation.
                    listener.onOK(DlgConfirmOtp.this, otp);
                } else {
                    LogUtil.w(TAG, "Positive button is clicked but there is no listener");
                }

            }
        });

        // Button Decline
        Button btnNeg = (Button) findViewById(R.id.btn_negative);
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(DlgConfirmOtp.this);
                } else {
                    LogUtil.w(TAG, "Negative button is clicked but there is no listener");
                }

            }
        });

        // Button Close Dialog
        ImageButton btnClose = (ImageButton) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With the dialog non-cancelable the base call does not close it, so the dismiss that
        // follows is what closes it.
        super.onBackPressed();
        dismiss();
    }

    /**
     * Only onOK must be implemented; onCancel dismisses by default and can be overridden to do
     * more.
     */
    public static abstract class Listener{
        public abstract void onOK(DlgConfirmOtp dialog, String otp);
        public void onCancel(DlgConfirmOtp dialog){
            dialog.dismiss();
        }
    }



}
