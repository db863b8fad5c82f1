/*
 * Takes a one-time code out of SMS Retriever broadcasts and offers it to the registered listeners
 * in the order they registered, stopping at the first one that accepts it. The listener list is
 * static. addListener, removeListener and the dispatch loop all hold the class lock while they
 * touch it.
 */
package com.jalrolix.mocha.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS Retriever broadcast and offers the code in the message to the listeners until
 * one fills it in.
 */
public class MySMSBroadcastReceiver extends BroadcastReceiver {
    /**
     * Matches the first run of 4 to 8 digits. For example, "Code 123456 valid 5 min" yields
     * 123456, because the 5 is too short to match.
     */
    private static final Pattern CODE = Pattern.compile("\\d{4,8}");
    private static final List<SmsOtp> listeners = new ArrayList<>();

    public interface SmsOtp {
        boolean fillOtp(String otp);
    }

    public static synchronized void addListener(SmsOtp listener) {
        // A listener that is already registered is not added again, so it is offered each code
        // once.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static synchronized void removeListener(SmsOtp listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || extras == null) return;
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
        // Status code 0 is the success code. A timeout or any other status, or a missing message
        // body, ends here without notifying anyone.
        if (status == null || status.getStatusCode() != 0 || message == null) return;
        Matcher m = CODE.matcher(message);
        if (!m.find()) return;
        synchronized (MySMSBroadcastReceiver.class) {
            // The loop runs over a copy, so a listener may remove itself inside fillOtp without a
            // ConcurrentModificationException. The first listener that returns true takes the
            // code, and later listeners never see it.
            for (SmsOtp l : new ArrayList<>(listeners)) if (l.fillOtp(m.group())) break;
        }
    }
}
