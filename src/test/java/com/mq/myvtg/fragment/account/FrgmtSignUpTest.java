/*
 * Robolectric test of sign-up from the first screen. It fills the sign-up form, enters the OTP
 * that the backend recorded for the "register" purpose and reaches the completion screen. That
 * screen returns to login, where the new number and password must log in and start the main
 * activity. reset() and guideSeen() in setUp make the activity open on the login layout.
 */
package com.mq.myvtg.fragment.account;

import android.view.View;

import com.mq.myvtg.R;
import com.mq.myvtg.activity.ActivityFirst;
import com.mq.myvtg.activity.ActivityMain;
import com.mq.myvtg.base.MyVTGApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.selfcare.AccountApi;

import static com.mq.myvtg.SelfcareTestSupport.current;
import static com.mq.myvtg.SelfcareTestSupport.guideSeen;
import static com.mq.myvtg.SelfcareTestSupport.reset;
import static com.mq.myvtg.SelfcareTestSupport.setText;
import static com.mq.myvtg.SelfcareTestSupport.texts;
import static com.mq.myvtg.SelfcareTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyVTGApp.class)
public class FrgmtSignUpTest {

    @Before
    public void setUp() {
        reset();
        guideSeen();
    }

    @Test
    public void signUpWithTheOtpCreatesAnAccountThatLogsIn() {
        ActivityFirst a = Robolectric.setupActivity(ActivityFirst.class);
        // The sign-up button is part of the login layout, so the test waits for it to show.
        waitFor(() -> a.findViewById(R.id.layout_login).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.btn_signup).performClick();
        waitFor(() -> current(a) instanceof FrgmtSignUp);
        View form = current(a).getView();
        setText(form, R.id.input_phone_no, "38200001");
        setText(form, R.id.input_pwd, "secret12");
        // Password and confirmation are the same, so the form passes to the OTP step.
        setText(form, R.id.input_confirm_pwd, "secret12");
        form.findViewById(R.id.btn_signup).performClick();
        waitFor(() -> current(a) instanceof FrgmtSignUpEnterOTP);
        View otp = current(a).getView();
        // The OTP purpose here is "register", unlike the "login" purpose of the login flow.
        setText(otp, R.id.input_otp_code, AccountApi.sentOtp("38200001", "register"));
        otp.findViewById(R.id.btn_activate).performClick();
        // The wait also requires the fragment to be resumed, so its texts are on screen before
        // they are read.
        waitFor(() -> current(a) instanceof FrgmtSignUpComplete && current(a).isResumed());
        assertTrue(texts(a).contains("Your account has been created"));
        // The welcome screen returns to login, where the new password works.
        waitFor(() -> current(a) instanceof FrgmtLoginNew);
        View login = current(a).getView();
        // The new account logs in with its password rather than an OTP.
        setText(login, R.id.input_phone_no, "38200001");
        setText(login, R.id.input_pwd, "secret12");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(a::isFinishing);
        assertEquals(ActivityMain.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
