/*
 * Drives a one-time-code prompt from the dialog_otp layout: each button calls a pair of empty hook
 * methods in turn, which a subclass overrides to act. The code is trimmed before it reaches the OK
 * hooks. A resend countdown disables the resend button and updates its text each second until it
 * ends, and closing the dialog stops any running countdown.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.vtg.app.mynatcom.R;

/**
 * A one-time-code prompt: the code field, "OK" (onPositiveClick / onSubmit with the code),
 * "Cancel" (onNegativeClick / onCancel) and "Resend" (onNeutralClick / onConfirm), which stays off
 * while its countdown runs. Subclasses override the callbacks they use.
 */
public class DialogHolder extends Dialog {
    private final EditText etCode;
    private final TextView tvError;
    private final TextView btnResend;
    private int countdownSeconds;
    private CountDownTimer timer;

    public DialogHolder(Context context) {
        this(context, false);
    }

    public DialogHolder(Context context, boolean showSoftKeyboard) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_otp);
        etCode = findViewById(R.id.etCode);
        tvError = findViewById(R.id.tvError);
        btnResend = findViewById(R.id.btnResend);
        findViewById(R.id.btnPositive).setOnClickListener(v -> {
            // Spaces around the code are dropped; an empty field is still reported as an empty
            // string, so checking it is left to the hooks.
            String code = etCode.getText().toString().trim();
            onPositiveClick(code);
            onSubmit(code);
        });
        findViewById(R.id.btnNegative).setOnClickListener(v -> {
            onNegativeClick();
            onCancel();
        });
        btnResend.setOnClickListener(v -> {
            onNeutralClick();
            onConfirm();
        });
        setOnDismissListener(d -> {
            // Stops a running countdown so its ticks no longer rewrite the button after the dialog
            // has closed.
            if (timer != null) timer.cancel();
        });
        if (showSoftKeyboard && getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public void onPositiveClick(String code) {
    }

    public void onSubmit(String code) {
    }

    public void onNegativeClick() {
    }

    public void onCancel() {
    }

    public void onNeutralClick() {
    }

    public void onConfirm() {
    }

    /** The prompt's title. */
    public void setLabel(String label) {
        ((TextView) findViewById(R.id.tvOtpTitle)).setText(label);
    }

    /** A line under the title (e.g. where the code was sent). */
    public void setMessage(String message) {
        TextView tvMessage = findViewById(R.id.tvOtpMessage);
        tvMessage.setText(message);
        tvMessage.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setCountdown(int seconds) {
        countdownSeconds = seconds;
    }

    /** Turns "Resend" off and shows the seconds left until it comes back on. */
    public void startCountdown() {
        // Cancels any earlier countdown so two timers don't both write to the button.
        if (timer != null) timer.cancel();
        btnResend.setEnabled(false);
        // Seconds are widened to long before multiplying; 60 gives 60000 ms with a tick each 1000
        // ms. With 0, the default when setCountdown was never called, the timer finishes at once
        // and the button comes straight back on.
        timer = new CountDownTimer(countdownSeconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining time is truncated to whole seconds, so 59500 ms shows as 59.
                btnResend.setText(getContext().getString(R.string.otp_resend_in, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                btnResend.setEnabled(true);
                btnResend.setText(R.string.otp_resend);
            }
        }.start();
    }

    public void showInvalidCode() {
        tvError.setVisibility(View.VISIBLE);
    }

    public void clearInput() {
        etCode.setText("");
        tvError.setVisibility(View.GONE);
    }
}
