/*
 * Robolectric tests that drive the first screen through login and check that it hands over to the
 * main activity. Each test starts from state cleared by reset() with the guide marked seen, so the
 * activity goes to the login layout. One path types a number and the OTP that the backend recorded
 * for it. Another types a malformed number and expects a refusal. The last caches a logged-in user
 * before start-up and expects the screen to skip login.
 */
package com.mq.myvtg.activity;

import android.content.Intent;
import android.view.View;

import com.mq.myvtg.R;
import com.mq.myvtg.base.MyVTGApp;
import com.mq.myvtg.fragment.account.FrgmtLoginEnterOTPNew;
import com.mq.myvtg.fragment.account.FrgmtLoginNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.selfcare.AccountApi;

import static com.mq.myvtg.SelfcareTestSupport.current;
import static com.mq.myvtg.SelfcareTestSupport.guideSeen;
import static com.mq.myvtg.SelfcareTestSupport.login;
import static com.mq.myvtg.SelfcareTestSupport.notice;
import static com.mq.myvtg.SelfcareTestSupport.reset;
import static com.mq.myvtg.SelfcareTestSupport.setText;
import static com.mq.myvtg.SelfcareTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyVTGApp.class)
public class ActivityFirstTest {

    @Before
    public void setUp() {
        // Clears state left by earlier tests; guideSeen() is called after it so that it applies to
        // the freshly reset state.
        reset();
        guideSeen();
    }

    /**
     * setupActivity can return before the login layout is visible, so this polls until it is, and
     * callers can type into it at once.
     */
    private ActivityFirst loginScreen() {
        ActivityFirst a = Robolectric.setupActivity(ActivityFirst.class);
        waitFor(() -> a.findViewById(R.id.layout_login).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void numberAndOtpOpenTheMainScreen() {
        ActivityFirst a = loginScreen();
        setText(a.findViewById(R.id.layout_login), R.id.input_phone_no, "38123456");
        a.findViewById(R.id.btn_get_opt).performClick();
        waitFor(() -> current(a) instanceof FrgmtLoginEnterOTPNew);
        View otpScreen = current(a).getView();
        // The code is read back from AccountApi for the same number and the "login" purpose, so it
        // must match the number typed above.
        setText(otpScreen, R.id.input_otp_code, AccountApi.sentOtp("38123456", "login"));
        otpScreen.findViewById(R.id.btn_login).performClick();
        // A successful login finishes this activity; the main screen must be the next activity it
        // started.
        waitFor(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aMalformedNumberIsRefused() {
        ActivityFirst a = loginScreen();
        // Five digits against the eight-digit numbers that are accepted elsewhere; the refusal
        // shows a notice and leaves the login fragment on top.
        setText(a.findViewById(R.id.layout_login), R.id.input_phone_no, "12345");
        a.findViewById(R.id.btn_get_opt).performClick();
        waitFor(() -> notice() != null);
        assertTrue(notice(), notice().contains("not valid"));
        assertTrue(current(a) instanceof FrgmtLoginNew);
    }

    @Test
    public void aCachedUserSkipsLogin() {
        // The user is cached before the activity exists, so the redirect happens during
        // setupActivity, and the asserts below need no waitFor.
        login("38123457");
        ActivityFirst a = Robolectric.setupActivity(ActivityFirst.class);
        // The cached user reads back as its model through the cache helper too.
        Object cached = com.mq.myvtg.util.CacheUtil.loadFromCache(a, "KEY_MODEL_USER_LOGIN", com.mq.myvtg.model.ModelUserLogin.class);
        assertEquals("38123457", ((com.mq.myvtg.model.ModelUserLogin) cached).username);
        assertTrue(a.isFinishing());
        assertEquals(ActivityMain.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
