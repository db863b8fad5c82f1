/*
 * Reads incoming SMS and routes each one by sender and text. The message parts are joined into one
 * body. A verification code from the app's own senders, or a LIXI verification code, is extracted
 * and pushed to the registered listeners. Any other text from a sender longer than four characters
 * is queued on the application when the account is activated and receiving outside SMS is enabled.
 * Listeners live in one static list shared by all receiver instances and the static dispatch
 * methods.
 */
package com.jalrolix.mocha.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import app.chat.SmsReceiverListener;
import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AppSettingsManager;
import com.jalrolix.mocha.helper.DeviceHelper;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.invite.SmsData;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class SmsReceiver extends BroadcastReceiver {
    private static final String logTag = SmsReceiver.class.getSimpleName();
    private static ArrayList<SmsReceiverListener> listeners;

    /**
     * Deduplicates by simple class name, not identity. If a listener of the same class is already
     * registered, a new instance of that class is dropped even though it is a different object.
     */
    public static synchronized void addListener(SmsReceiverListener smsReceiverListener) {
        if(listeners == null)
            listeners = new ArrayList<>();
        for(SmsReceiverListener item : listeners){
            String nameClass = item.getClass().getSimpleName();
            String namefilter = smsReceiverListener.getClass().getSimpleName();
            if (namefilter.equals(nameClass))
                return;
        }
        if (!listeners.contains(smsReceiverListener))
            listeners.add(smsReceiverListener);
    }

    /**
     * The body is lowercased before matching, but the sender must match exactly, so only the
     * uppercase LIXI sender qualifies.
     */
    private boolean isLixiVerificationSms(String sender, String body) {
        body = body.toLowerCase();
        if (sender.equals("LIXI") && body.contains("ma xac thuc")) {
            return true;
        }
        return false;
    }

    /**
     * Accepts only a fixed set of sender addresses, each compared exactly. The lowercased body
     * must also contain one of two lowercase code phrases.
     */
    private boolean isMochaVerificationSms(String sender, String body) {
        body = body.toLowerCase();
        if ((sender.equals("3304") || sender.equals("+3304") || sender.equals("500")
                || sender.equals("MOCHA") || sender.equals("0900000001") || sender.equals("84900000001")
                || sender.equals("+84900000001") || sender.equals("+500") || sender.equals("01600000002")
                || sender.equals("+841600000002"))
                && (body.contains("ma xac nhan cua ban la:")
                || body.contains("your mocha code is:"))) {
            return true;
        }
        return false;
    }

    /**
     * Every listener is called, but the result is overwritten each time, so the returned flag is
     * the last listener's.
     */
    public static synchronized boolean dispatchChatSms(String number, String content) {
        boolean handled = false;
        if (listeners != null && !listeners.isEmpty()) {
            for (SmsReceiverListener l : listeners) {
                handled = l.onSmsChatReceived(number, content);
            }
        }
        return handled;
    }

    public static void dispatchLixiPassword(String body) {
        try {
            ArrayList<String> numbers = new ArrayList<>();
            String number = null;
            Matcher m = PhoneNumberHelper.getInstance().getNumberPattern().
                    matcher(body);
            // Keeps every match longer than three characters and then picks the last one: matches
            // "12", "4567" and "890123" yield "890123".
            while (m.find()) {
                //lay so cuoi cung co hon 3 chu so
                if (m.group().length() > 3) {
                    numbers.add(m.group());
                }
            }
            if (!numbers.isEmpty()) {
                number = numbers.get(numbers.size() - 1);
            }
            if (!TextUtils.isEmpty(number) && listeners != null && !listeners.isEmpty()) {
                for (SmsReceiverListener l : listeners) {
                    l.onSmsPasswordLixiReceived(number);
                }
            }
        } catch (Exception ex) {
            Logger.error(logTag, "Exception", ex);
        }
    }

    public static void dispatchPassword(String body) {
        // The code is the trimmed text after the last colon, so "your mocha code is: 1234" gives
        // "1234". A body with no colon yields the whole trimmed body.
        String[] words = body.split(":");
        String password = null;
        if (words != null && words.length > 0) {
            password = words[words.length - 1].trim();
        }

        if (!TextUtils.isEmpty(password) && listeners != null && !listeners.isEmpty()) {
            for (SmsReceiverListener l : listeners) {
                l.onSmsPasswordReceived(password);
            }
        }
    }


    public static synchronized void removeListener(SmsReceiverListener smsReceiverListener) {
        if(listeners == null)
            listeners = new ArrayList<>();
        listeners.remove(smsReceiverListener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String originatingAddress = "";
        String content = "";
        SmsMessage[] msgs;
        Bundle bundle = intent.getExtras();
        Logger.debug(logTag, "sms received");
        if (bundle != null) {
            Object[] pdus = (Object[]) bundle.get("pdus");
            if (pdus == null) {
                return;
            }
            // A long SMS arrives as several PDUs, and their bodies are concatenated in order. A
            // PDU that fails to parse stops the loop, keeping only the parts read so far.
            msgs = new SmsMessage[pdus.length];
            StringBuilder bodyText = new StringBuilder();
            try {
                for (int i = 0; i < msgs.length; i++) {
                    String format = null;
                    // When DeviceHelper.supportsPduFormat() is true, the broadcast's format extra
                    // is passed to createFromPdu.
                    if (DeviceHelper.supportsPduFormat()) {
                        format = bundle.getString("format");
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i], format);
                    } else {
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    }
                    if (msgs[i] != null) {
                        bodyText.append(msgs[i].getMessageBody());
                    } else {
                        break;
                    }
                }
                // The sender is taken from the first part. An empty PDU array makes this index
                // throw, which the catch logs, leaving both strings empty so nothing is
                // dispatched.
                originatingAddress = msgs[0].getDisplayOriginatingAddress();
                content = bodyText.toString();
                Logger.debug(logTag, "originatingAddress: " + originatingAddress + " ,content length: " + content.length());
            } catch (Exception e) {
                Logger.error(logTag, "Exception", e);
            }
            if (!(TextUtils.isEmpty(content) || TextUtils.isEmpty(originatingAddress))) {

                if (isMochaVerificationSms(originatingAddress, content)) {
                    dispatchPassword(content);
                } else if (isLixiVerificationSms(originatingAddress, content)) {
                    dispatchLixiPassword(content);
                } else {
                    // Only senders longer than four characters are forwarded as general SMS;
                    // shorter addresses are dropped here.
                    if (originatingAddress.length() > 4) {
                        ApplicationController app = (ApplicationController) context.getApplicationContext();
                        if (app.getAccountBusiness().isActivated()) {
                            if (AppSettingsManager.getInstance(app).isReceiveSmsOut()) {
                                app.getImageHelper().enqueue(new SmsData(originatingAddress, content));
                            }
                        }
                    }
                }

            }
        }
    }
}
