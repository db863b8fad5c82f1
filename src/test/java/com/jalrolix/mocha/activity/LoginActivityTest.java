/*
 * Walks the sign-up flow from the phone field to the home screen. A valid national number is built
 * from the example number for the region the first fragment was given. An empty number and "12"
 * show their error texts, and the valid number moves on to the code fragment. The code is taken
 * from the last SMS the server sent to that number, with every non-digit removed. The name and
 * birthday fragments follow, and the home built from the started intent must show its pager
 * fragment.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.openLogin;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import backend.messenger.Server;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.fragment.login.LoginFragment;
import com.jalrolix.mocha.v5.login.DateOfBirthFragment;
import com.jalrolix.mocha.v5.login.InfoNameFragment;
import com.vtg.app.mynatcom.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
/** The first screen: a number and the SMS code log in through the backend stand-in (an empty or malformed number is refused); the name and birthday are saved there and home opens. */
public class LoginActivityTest {
    @BeforeClass
    public static void backend() { Server.start(); }

    @Test
    public void aNumberAndItsCodeLogIn() throws Exception {
        LoginActivity a = openLogin();
        Fragment f = shown(a);
        // Uses the fragment's own region, so the example number passes the same check the screen
        // applies.
        String region = f.getArguments().getString("region_code");
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        String national = String.valueOf(util.getExampleNumber(region).getNationalNumber());
        EditText phone = f.getView().findViewById(R.id.et_phone_number);
        TextView error = f.getView().findViewById(R.id.tv_error);
        phone.setText("");
        f.getView().findViewById(R.id.btn_continue).performClick();
        assertEquals(a.getString(R.string.msg_phone_empty), error.getText().toString());
        phone.setText("12");
        f.getView().findViewById(R.id.btn_continue).performClick();
        assertEquals(a.getString(R.string.msg_phone_invalid), error.getText().toString());
        phone.setText(national);
        f.getView().findViewById(R.id.btn_continue).performClick();
        waitFor(() -> shown(a) instanceof LoginFragment);
        Fragment login = shown(a);
        String msisdn = login.getArguments().getString("phone_number");
        ((EditText) login.getView().findViewById(R.id.et_code)).setText(Server.lastSms(msisdn).replaceAll("\\D", ""));
        login.getView().findViewById(R.id.btn_login).performClick();
        // The wait ends when the code fragment is left or an activity is started; either way the
        // next assertion decides whether login reached the name step.
        waitFor(() -> !(shown(a) instanceof LoginFragment) || shadowOf(a).getNextStartedActivity() != null);
        assertTrue(shown(a) instanceof InfoNameFragment);
        ApplicationController app = (ApplicationController) a.getApplication();
        assertTrue(app.getAccountBusiness().isValidAccount());
        ((EditText) shown(a).getView().findViewById(R.id.etName)).setText("Lan Anh");
        shown(a).getView().findViewById(R.id.btnNext).performClick();
        waitFor(() -> shown(a) instanceof DateOfBirthFragment);
        shown(a).getView().findViewById(R.id.btnDone).performClick();
        // A one-element array lets the lambda store the started intent, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals("Lan Anh", app.getAccountBusiness().getCurrentAccount().getName());
        // The home is built from the intent the login started, so it opens as it would after a
        // real sign-up.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(home) instanceof com.jalrolix.mocha.fragment.HomePagerFragment);
    }
}
