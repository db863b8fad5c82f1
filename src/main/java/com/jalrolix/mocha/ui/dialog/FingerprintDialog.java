/*
 * Runs one fingerprint reading at a time through FingerprintManagerCompat and relays each outcome
 * to a Callback. startAuth registers a fresh wrapper listener tied to a new CancellationSignal.
 * The wrapper forwards only while that signal is still the current one, so results from a reading
 * that was stopped or replaced are dropped. Success and error end a reading and clear the signal;
 * a failed match or a help message leaves it running.
 */
package com.jalrolix.mocha.ui.dialog;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

/**
 * Reads a fingerprint through the system's fingerprint reader and tells the callback the result:
 * a match, a finger that did not match, help while reading, or an error that ends the reading.
 */
public class FingerprintDialog extends FingerprintManagerCompat.AuthenticationCallback {
    public interface Callback {
        void onFingerprintSucceeded(FingerprintManagerCompat.AuthenticationResult result);

        void onFingerprintError(int errMsgId, CharSequence errString);

        void onFingerprintFailed();

        void onFingerprintHelp(int helpMsgId, CharSequence helpString);
    }

    private final FingerprintManagerCompat fingerprintManager;
    private final Callback callback;
    private CancellationSignal cancellationSignal;

    public FingerprintDialog(Context context, Callback callback) {
        this.fingerprintManager = FingerprintManagerCompat.from(context);
        this.callback = callback;
    }

    /** Starts reading, when the device has a reader and a finger is enrolled. */
    public void startAuth() {
        // Without a reader or an enrolled finger nothing starts and the callback hears nothing.
        if (!fingerprintManager.isHardwareDetected() || !fingerprintManager.hasEnrolledFingerprints()) return;
        // Cancels any reading still running, so a second startAuth replaces the first.
        stopAuth();
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        fingerprintManager.authenticate(null, 0, signal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                // The identity check compares with the field at delivery time; after stopAuth or a
                // newer startAuth it no longer matches.
                if (signal == cancellationSignal) FingerprintDialog.this.onAuthenticationSucceeded(result);
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                if (signal == cancellationSignal) FingerprintDialog.this.onAuthenticationError(errMsgId, errString);
            }

            @Override
            public void onAuthenticationFailed() {
                if (signal == cancellationSignal) FingerprintDialog.this.onAuthenticationFailed();
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                if (signal == cancellationSignal) FingerprintDialog.this.onAuthenticationHelp(helpMsgId, helpString);
            }
        }, null);
    }

    public void stopAuth() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        // Cleared because this reading is over; a later stopAuth then has nothing to cancel.
        cancellationSignal = null;
        callback.onFingerprintSucceeded(result);
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        cancellationSignal = null;
        callback.onFingerprintError(errMsgId, errString);
    }

    @Override
    public void onAuthenticationFailed() {
        // The reader keeps listening after a non-matching finger, so the signal is kept.
        callback.onFingerprintFailed();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        callback.onFingerprintHelp(helpMsgId, helpString);
    }
}
