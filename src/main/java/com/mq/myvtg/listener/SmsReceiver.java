/*
 * Receives incoming SMS broadcasts and checks each message's sender against one fixed address. For
 * a match, it removes a fixed prefix from the body and passes the rest to one static listener. A
 * listener must be bound before a matching message arrives, and the receiver component must be
 * enabled. Afterwards both can be removed and disabled again.
 */
package com.mq.myvtg.listener;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.mq.myvtg.util.LogUtil;

public class SmsReceiver extends BroadcastReceiver {
    public static final String TAG = "SmsReceiver";

    /**
     * Static so that every receiver instance the system creates per broadcast reaches the same
     * listener; null after removeListener.
     */
    private static SmsListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        if (data == null) return;
        try {
            // Each element is one raw PDU, and a multipart message can arrive as several, so each
            // part is matched and forwarded on its own.
            Object[] pdus = (Object[]) data.get("pdus");
            for (int i = 0; i < pdus.length; i++) {
                SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);
                if (smsMessage.getDisplayOriginatingAddress().equalsIgnoreCase("1111")) {
                    String message = smsMessage.getMessageBody().replace("This is OTP: ","");
                    mListener.messageReceived(message);
                }
            }
        } catch (Exception e) {
            // Any exception here, such as a missing pdus extra or no bound listener, is only
            // logged, and the broadcast ends without delivering.
            LogUtil.d("SmsReceiver:onReceive", e.getMessage());
        }
    }

    public static void bindListener(SmsListener listener) {
        mListener = listener;
    }

    public static void enableSmsModule(Context con) {
        ComponentName component = new ComponentName(con.getApplicationContext(), SmsReceiver.class);
        // DONT_KILL_APP keeps the running app process alive while the component state changes;
        // disableSmsModule uses the same call to stop delivery.
        con.getPackageManager().setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public static void disableSmsModule(Context con) {
        ComponentName component = new ComponentName(con.getApplicationContext(), SmsReceiver.class);
        con.getPackageManager().setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    public static void removeListener() {
        mListener = null;
    }

    public interface SmsListener {
        void messageReceived(String mes);
    }
}
