/*
 * Keeps the latest GSM signal strength reported by the telephony service while listening is on.
 * startListening registers the inner listener for signal-strength updates, each callback stores
 * the GSM value in the shared field, and stopListening unregisters it. getSignalStrength returns
 * the last stored value.
 */
package com.jalrolix.mocha.helper;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.jalrolix.mocha.app.ApplicationController;

public class SignalStrengthMonitor {
    private final static String TAG = "v0";
    TelephonyManager telephonyManager;
    /**
     * Starts at 99, the platform's value for an unknown GSM strength, and keeps it until the first
     * callback after startListening.
     */
    private int signalStrength = 99;

    private static SignalStrengthMonitor instance;

    SignalStrengthListener listener = new SignalStrengthListener();

    public SignalStrengthMonitor(ApplicationController application) {
        telephonyManager = (TelephonyManager) application
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static synchronized SignalStrengthMonitor getInstance(
            ApplicationController application) {
        if (instance == null) {
            instance = new SignalStrengthMonitor(application);
        }
        return instance;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public void startListening() {
        telephonyManager.listen(listener,
                PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public void stopListening() {
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
    }

    class SignalStrengthListener extends PhoneStateListener {

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // Written from the telephony callback and read by any caller through
            // getSignalStrength.
            SignalStrengthMonitor.this.signalStrength = signalStrength.getGsmSignalStrength();
        }

    }

}
