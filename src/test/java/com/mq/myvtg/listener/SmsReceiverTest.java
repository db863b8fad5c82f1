/*
 * Robolectric tests of two flows that the app starts on its own: the guide shown on the first
 * start, and filling the OTP field from an incoming SMS. The second test reaches the OTP screen
 * through the login form, builds a raw GSM SMS-DELIVER PDU with deliverPdu and hands it to
 * SmsReceiver as an SMS_RECEIVED intent. It then reads the code back from the fragment on screen.
 */
package com.mq.myvtg.listener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.activity.ActivityFirst;
import com.mq.myvtg.activity.ActivityScreenSlidePager;
import com.mq.myvtg.base.MyVTGApp;
import com.mq.myvtg.fragment.account.FrgmtLoginEnterOTPNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static com.mq.myvtg.SelfcareTestSupport.current;
import static com.mq.myvtg.SelfcareTestSupport.guideSeen;
import static com.mq.myvtg.SelfcareTestSupport.reset;
import static com.mq.myvtg.SelfcareTestSupport.setText;
import static com.mq.myvtg.SelfcareTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What Android starts by itself: the guide on the first start, and the receiver of the OTP SMS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyVTGApp.class)
public class SmsReceiverTest {

    @Before
    public void setUp() {
        // Runs before each test, so each test starts from what reset() sets up rather than from
        // whatever the previous test left behind.
        reset();
    }

    @Test
    public void theFirstStartShowsTheGuideOnceThenLogin() {
        ActivityFirst first = Robolectric.setupActivity(ActivityFirst.class);
        // getNextStartedActivity takes the intent off Robolectric's queue, so the guide is built
        // below from the very intent that ActivityFirst sent.
        Intent guide = shadowOf(first).getNextStartedActivity();
        assertEquals(ActivityScreenSlidePager.class.getName(), guide.getComponent().getClassName());
        ActivityScreenSlidePager pager = Robolectric.buildActivity(ActivityScreenSlidePager.class, guide).setup().get();
        pager.findViewById(R.id.img_next).performClick();
        assertEquals(ActivityFirst.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
        // A fresh ActivityFirst after the guide must reach the login layout; the wait fails if it
        // goes back to the guide or never shows login.
        ActivityFirst again = Robolectric.setupActivity(ActivityFirst.class);
        waitFor(() -> again.findViewById(R.id.layout_login).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theOtpSmsFillsTheCode() {
        // Unlike the first test, the wait below expects the login layout straight away, with no
        // guide in between.
        guideSeen();
        ActivityFirst a = Robolectric.setupActivity(ActivityFirst.class);
        waitFor(() -> a.findViewById(R.id.layout_login).getVisibility() == View.VISIBLE);
        setText(a.findViewById(R.id.layout_login), R.id.input_phone_no, "38700001");
        a.findViewById(R.id.btn_get_opt).performClick();
        waitFor(() -> current(a) instanceof FrgmtLoginEnterOTPNew);
        Bundle extras = new Bundle();
        // The "pdus" extra holds one byte[] per message part, and "format" tells the platform's
        // SMS parser that the bytes are 3GPP (GSM) PDUs.
        extras.putSerializable("pdus", new Object[]{deliverPdu("1111", "This is OTP: 482913")});
        extras.putString("format", "3gpp");
        // The receiver is called directly with the application context; no broadcast goes through
        // the system.
        new SmsReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("android.provider.Telephony.SMS_RECEIVED").putExtras(extras));
        assertEquals("482913", ((TextView) current(a).getView().findViewById(R.id.input_otp_code)).getText().toString());
    }

    /** A GSM SMS-DELIVER PDU with a 7-bit text (ASCII letters and digits are the same in GSM 7-bit). */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        // The address length counts digits, not bytes: "1111" gives 4.
        pdu.write(from.length());
        pdu.write(0x81); // national numbering
        for (int i = 0; i < from.length(); i += 2) {
            int lo = from.charAt(i) - '0';
            // Digits go in swapped nibble pairs, and an odd count pads the last high nibble with
            // 0xF: "123" gives 0x21 then 0xF3.
            int hi = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            pdu.write((hi << 4) | lo);
        }
        pdu.write(0x00); // protocol
        pdu.write(0x00); // 7-bit alphabet
        for (int i = 0; i < 7; i++) pdu.write(0x00); // time stamp
        byte[] chars = text.getBytes(StandardCharsets.US_ASCII);
        // The user-data length counts characters (septets), not packed bytes: "This is OTP:
        // 482913" gives 19.
        pdu.write(chars.length);
        int acc = 0, bits = 0;
        for (byte c : chars) {
            // Each character's 7 bits start right after the previous one's: 'T' (0x54) fills bits
            // 0 to 6 and 'h' (0x68) starts at bit 7.
            acc |= (c & 0x7F) << bits;
            bits += 7;
            // Whole bytes are flushed as soon as 8 bits are ready: after "Th" 14 bits give the
            // byte 0x54 and leave 6 bits (0x34) waiting.
            while (bits >= 8) {
                pdu.write(acc & 0xFF);
                acc >>>= 8;
                bits -= 8;
            }
        }
        // 19 characters are 133 bits, which is 16 full bytes plus 5 bits, so this writes a 17th
        // byte.
        if (bits > 0) pdu.write(acc & 0xFF);
        return pdu.toByteArray();
    }
}
