/*
 * Tracks phone call state broadcasts to tell missed calls from answered ones and to quiet the app
 * during calls. Each broadcast updates flags in the shared CallStateManager singleton. Ringing
 * records the caller and a ring flag, and off-hook records that a call was picked up or placed.
 * Idle reads those flags to decide whether a missed call happened, then resets them. While a call
 * is active the social business is forced busy and a playing music player is paused, and idle
 * releases both.
 */
package com.jalrolix.mocha.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.call.CallStateManager;

public class PhoneCallReceiver extends BroadcastReceiver {
    private static final String logTag = PhoneCallReceiver.class.getSimpleName();

    private ApplicationController applicationController;

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        Logger.debug(logTag, "onCallStateChanged: state: " + state);
        // A broadcast without a state extra returns before any shared state is touched.
        if (TextUtils.isEmpty(state)) {
            return;
        }
        applicationController = (ApplicationController) context.getApplicationContext();

        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            //incoming call
            CallStateManager.getInstance(applicationController).setIncomingNumber(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
            CallStateManager.getInstance(applicationController).setRing(true);
            // Ringing and off-hook share this setup, so the lock and pause apply to incoming and
            // outgoing calls alike.
            resumeAfterCall(applicationController);

        } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            //call answered or dialing
            CallStateManager.getInstance(applicationController).setCallReceived(true);
            resumeAfterCall(applicationController);
        } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            Logger.debug(logTag, "EXTRA_STATE_IDLE: " + CallStateManager.getInstance(applicationController).getIncomingNumber() + " ,ring: "
                    + CallStateManager.getInstance(applicationController).isRing() + " ,callReceived: " + CallStateManager.getInstance(applicationController).isCallReceived());
            // A call counts as missed only if it rang and never went off-hook. RINGING then IDLE
            // leaves ring=true and callReceived=false, so the number is reported. RINGING,
            // OFFHOOK, IDLE sets callReceived, so nothing is reported.
            if (CallStateManager.getInstance(applicationController).isRing() && !CallStateManager.getInstance(applicationController).isCallReceived()) {
                //missed call
                if (applicationController != null && !TextUtils.isEmpty(CallStateManager.getInstance(applicationController).getIncomingNumber())) {
                    applicationController.getSocialBusiness().
                            onMissedCall(CallStateManager.getInstance(applicationController).getIncomingNumber());
                }
                CallStateManager.getInstance(applicationController).setRing(false);
            }
            CallStateManager.getInstance(applicationController).setIncomingNumber(null);
            CallStateManager.getInstance(applicationController).setCallReceived(false);
            if (applicationController != null && applicationController.getMusicPlayer() != null) {
                applicationController.getMusicPlayer().onCallEnded();
            }
            if (applicationController != null) {
                applicationController.getSocialBusiness().setForceBusy(false);
            }
        }
    }

    /**
     * If music is playing, setPausedByCall(true) marks the pause as caused by the call before
     * pausing. The in-call flag is set even when nothing was playing.
     */
    private void resumeAfterCall(ApplicationController applicationController) {
        if (applicationController != null)
            applicationController.getSocialBusiness().setForceBusy(true); // khoá update social khi gọi
        if (applicationController != null && applicationController.getMusicPlayer() != null) {
            if (applicationController.getMusicPlayer().isPlaying()) {
                applicationController.getMusicPlayer().setPausedByCall(true);
                applicationController.getMusicPlayer().pause();
            }
            applicationController.getMusicPlayer().setInCall(true);
        }
    }

}
