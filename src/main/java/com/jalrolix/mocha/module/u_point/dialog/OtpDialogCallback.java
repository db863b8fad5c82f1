/*
 * Receives an OTP dialog's outcome: the entered code or a cancellation.
 */
package com.jalrolix.mocha.module.u_point.dialog;

public interface OtpDialogCallback {
    void onOtpConfirmed(String otp);
    void onCancelClicked();
}
