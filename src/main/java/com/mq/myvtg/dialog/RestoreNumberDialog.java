/*
 * Non-cancelable, full-width dialog that shows a current number, a number to restore, an OTP
 * field, two caller-configured buttons and a close button. The numbers and button settings are
 * copied into views in onCreate, which runs on first show, so they must be set before show(). The
 * two buttons run only the caller's listeners; closing happens through the close button or back.
 */
package com.mq.myvtg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mq.myvtg.R;

public class RestoreNumberDialog extends Dialog {

    /**
     * Buttons show no text unless setButtonPositive or setButtonNegative supplies some.
     */
    private String buttonPositiveText = "";
    private String buttonNegativeText = "";

    private View.OnClickListener buttonPositiveOnclick;
    private View.OnClickListener buttonNegativeOnclick;

    private TextView tvCurrentNum;
    private String currentNum;

    private TextView tvRestoredNum;
    private String restoreNum;

    private EditText edtOTPCode;

    public RestoreNumberDialog(Context context) {
        super(context);
    }

    /**
     * Read only in onCreate; calling this after the first show does not update the displayed text.
     */
    public void setCurrentNum(String currentNum) {
        this.currentNum = currentNum;
    }

    public void setRestoreNum(String restoreNum) {
        this.restoreNum = restoreNum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede setContentView, or requesting the feature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.restore_number_dialog);
        setCancelable(false);
        // Applied after the content is set; it makes the dialog span the screen width and fit its
        // content height.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        tvCurrentNum = (TextView) findViewById(R.id.tv_value_current_number);
        tvCurrentNum.setText(currentNum);

        tvRestoredNum = (TextView) findViewById(R.id.tv_value_restored_number);
        tvRestoredNum.setText(restoreNum);

        edtOTPCode = (EditText) findViewById(R.id.edt_otp_code);

        Button btnPositive = (Button) findViewById(R.id.btn_positive);
        btnPositive.setText(buttonPositiveText);
        // The caller's listener is attached as is; the dialog does not dismiss itself on these
        // buttons.
        btnPositive.setOnClickListener(buttonPositiveOnclick);

        Button btnNegative = (Button) findViewById(R.id.btn_negative);
        btnNegative.setText(buttonNegativeText);
        btnNegative.setOnClickListener(buttonNegativeOnclick);

        ImageButton btnClose = (ImageButton) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RestoreNumberDialog.this.dismiss();
            }
        });

    }

    /**
     * Returns this so calls can be chained; it takes effect only if called before the first show.
     */
    public RestoreNumberDialog setButtonPositive(String text, View.OnClickListener onClickListener){
        this.buttonPositiveText = text;
        this.buttonPositiveOnclick = onClickListener;
        return this;
    }

    public RestoreNumberDialog setButtonNegative(String text, View.OnClickListener onClickListener){
        this.buttonNegativeText = text;
        this.buttonNegativeOnclick = onClickListener;
        return this;
    }

    @Override
    public void onBackPressed() {
        // With the dialog not cancelable, super does not close it; the dismiss below is what lets
        // the back key close it.
        super.onBackPressed();
        dismiss();
    }
}
