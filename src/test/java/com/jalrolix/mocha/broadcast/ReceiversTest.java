/*
 * Sends the broadcasts each app receiver handles and checks what they change. The cases covered
 * are reconnecting after connectivity or boot, filling login codes from SMS, sending a
 * notification reply, recording a missed call, tracking screen state, and clearing a dismissed
 * notification. Most tests log in through the MessengerTestSupport helpers and then either poll
 * with waitFor or run the main looper so that receivers registered in code have handled the
 * broadcast.
 */
package com.jalrolix.mocha.broadcast;

import static com.jalrolix.mocha.MessengerTestSupport.disconnected;
import static com.jalrolix.mocha.MessengerTestSupport.forget;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.openLogin;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import androidx.core.app.RemoteInput;
import androidx.fragment.app.Fragment;

import app.notification.MessageNotifier;

import backend.messenger.Server;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.android.gms.common.api.Status;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.activity.LoginActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.messages.TextMessage;
import com.jalrolix.mocha.fragment.login.LoginFragment;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.jivesoftware.smack.w.MessagePacket;

/** Each receiver gets the broadcast its filter (or its registration) takes, with an account logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ReceiversTest {
    /**
     * Written by the OTP listener in theRetrievedSmsFillsTheCode and read by its assertion.
     */
    private String code;

    @Test
    public void connectivityBackReconnectsTheChat() throws Exception {
        ApplicationController app = disconnected("+50935000001");
        // The connectivity change alone must bring the connection back to authenticated.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> app.getConnection().isAuthenticated());
    }

    @Test
    public void theBootReconnectsTheChat() throws Exception {
        ApplicationController app = disconnected("+50935000002");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor(() -> app.getConnection().isAuthenticated());
    }

    @Test
    public void theCodeSmsFillsTheLoginCode() throws Exception {
        // The server is started here because this test reaches it through the login screen instead
        // of the login helper.
        Server.start();
        LoginActivity a = openLogin();
        Fragment f = shown(a);
        // Uses the library's example number for the region the fragment was opened with, taking
        // its national part as the number typed in.
        long national = PhoneNumberUtil.getInstance().getExampleNumber(f.getArguments().getString("region_code")).getNationalNumber();
        ((EditText) f.getView().findViewById(R.id.et_phone_number)).setText(String.valueOf(national));
        f.getView().findViewById(R.id.btn_continue).performClick();
        // Continuing moves to LoginFragment, whose phone_number argument is the number the server
        // sent the SMS to.
        waitFor(() -> shown(a) instanceof LoginFragment);
        Fragment login = shown(a);
        String text = Server.lastSms(login.getArguments().getString("phone_number"));
        // an SMS-DELIVER PDU from 3304, its body in UCS-2
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[]{0, 4, 4, (byte) 0x81, 0x33, 0x40, 0, 8, 0x62, 0x21, 0x61, 0, 0, 0, 0, (byte) body.length});
        pdu.write(body);
        // The raw PDU goes under "pdus" with format "3gpp", the extras a framework SMS_RECEIVED
        // broadcast carries.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{pdu.toByteArray()});
        sms.putExtra("format", "3gpp");
        a.sendBroadcast(sms);
        ShadowLooper.idleMainLooper();
        // The code field must hold exactly the digits of the SMS text.
        assertEquals(text.replaceAll("\\D", ""), ((EditText) login.getView().findViewById(R.id.et_code)).getText().toString());
    }

    @Test
    public void theRetrievedSmsFillsTheCode() throws Exception {
        ApplicationController app = login("+50935000004");
        // registerSmsOtpObserver is called first, so the retriever broadcast has a receiver.
        app.registerSmsOtpObserver();
        MySMSBroadcastReceiver.addListener(otp -> { code = otp; return true; });
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(0));
        // The expected code is the four-digit run in this message, with the surrounding text not
        // included.
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your code: 5531 xYz");
        app.sendBroadcast(sms);
        ShadowLooper.idleMainLooper();
        assertEquals("5531", code);
    }

    @Test
    public void aReplyFromTheNotificationIsSentToTheThread() throws Exception {
        ApplicationController app = login("+50935000005");
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("+50935000006");
        Intent reply = ReplyNotificationReceiver.createReplyIntent(app, 7, thread.getId());
        Bundle typed = new Bundle();
        typed.putCharSequence("reply_message", "on my way");
        // The reply text goes under the key "reply_message", the key this RemoteInput names.
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("reply_message").build()}, reply, typed);
        app.sendBroadcast(reply);
        // Waits until the reply is stored as the thread's first message.
        waitFor(() -> !thread.getAllMessages().isEmpty());
        assertEquals("on my way", thread.getAllMessages().get(0).getContent());
    }

    @Test
    public void anUnansweredPhoneCallIsAMissedCallInItsThread() throws Exception {
        ApplicationController app = login("+50935000007");
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("+50935000008");
        // Ringing followed straight by idle, with the main looper run after each broadcast, is a
        // call that rang and was never answered.
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE}) {
            Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            call.putExtra(TelephonyManager.EXTRA_STATE, state);
            call.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+50935000008");
            app.sendBroadcast(call);
            ShadowLooper.idleMainLooper();
        }
        // The two state broadcasts together add exactly one message to the caller's thread.
        assertEquals(1, thread.getAllMessages().size());
    }

    @Test
    public void theScreenStateIsKept() throws Exception {
        ApplicationController app = login("+50935000009");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        // The looper is run after each broadcast, so the state read is the one the receiver set.
        assertFalse(app.getPresenceBusiness().isScreenOn());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertTrue(app.getPresenceBusiness().isScreenOn());
    }

    @Test
    public void screenOffSendsTheAppToTheBackground() throws Exception {
        ApplicationController app = login("+50935000010");
        // Starting HomeActivity puts the app in the foreground, which the first assertion confirms
        // before the screen turns off.
        Robolectric.setupActivity(HomeActivity.class);
        assertFalse(app.getPresenceBusiness().isBackground());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertTrue(app.getPresenceBusiness().isBackground());
    }

    @Test
    public void swipingTheNotificationAwayForgetsItsMessages() throws Exception {
        ApplicationController app = login("+50935000011");
        // Clears the notifier singleton so getInstance below builds one bound to this test's app.
        forget(MessageNotifier.class); // one per application
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("+50935000012");
        MessageNotifier notifier = MessageNotifier.getInstance(app);
        notifier.onNewMessage(thread, new TextMessage(thread, "+50935000012", "+50935000011", "hi"), MessagePacket.SubType.empty);
        // Reads the private pendingMessages map through reflection; the same map reference is
        // checked again after the broadcast.
        Map<?, ?> pending = ReflectionHelpers.getField(notifier, "pendingMessages");
        assertTrue(pending.containsKey(thread));
        // An explicit intent targets DeleteNotificationReceiver, with the thread id under "id".
        app.sendBroadcast(new Intent(app, DeleteNotificationReceiver.class).putExtra("id", thread.getId()));
        ShadowLooper.idleMainLooper();
        assertFalse(pending.containsKey(thread));
    }
}
