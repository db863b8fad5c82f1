/*
 * Drives the top-up screen in Robolectric: open logs a line in, builds the screen and waits until
 * a captcha exists for that line and its loading view is gone; type fills a field held in a
 * TextInputLayout; submit taps the button and returns the toast text. topUp chains these steps so
 * other tests can give a line a balance before they start. The two tests check that a card's
 * amount reaches a freshly built self-care home, and the messages shown for an empty or unknown
 * code.
 */
package com.jalrolix.mocha.module.myviettel.activity;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.messenger.SelfCareBackend;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.selfcare.SelfCareScreensTest;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The top-up screen: a scratch card's code and the captcha top the line's main balance up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class TopUpActivityTest {

    /**
     * Both conditions matter before typing: lastCaptcha supplies the text the captcha field must
     * hold, and the loading view turning GONE marks the screen as ready. The screen is returned
     * still running.
     */
    static TopUpActivity open(String msisdn) throws Exception {
        login(msisdn);
        TopUpActivity a = Robolectric.buildActivity(TopUpActivity.class,
                new Intent(ApplicationController.getInstance(), TopUpActivity.class)).setup().get();
        waitFor(() -> SelfCareBackend.lastCaptcha(msisdn) != null && a.findViewById(R.id.loading_captcha).getVisibility() == View.GONE);
        return a;
    }

    /**
     * input is the id of the TextInputLayout, not of the EditText; getEditText gives its inner
     * field, so an EditText id here would fail the cast.
     */
    static void type(TopUpActivity a, int input, String text) {
        EditText e = ((TextInputLayout) a.findViewById(input)).getEditText();
        e.setText(text);
    }

    /** Taps submit as a user does, after the button's cooldown, and returns the message shown. */
    static String submit(TopUpActivity a) throws Exception {
        // Idling the main looper for one second moves Robolectric's clock past the cooldown, so
        // the click is not dropped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        a.findViewById(R.id.button_submit).performClick();
        waitFor(() -> SelfCareScreensTest.toast() != null);
        String shown = SelfCareScreensTest.toast();
        // Clearing the toast makes the next submit wait for its own message; without it toast()
        // would return this one at once.
        org.robolectric.shadows.ShadowToast.reset();
        return shown;
    }

    /** Tops the line up with a card of that value, through the top-up screen. */
    public static void topUp(String msisdn, double value) throws Exception {
        TopUpActivity a = open(msisdn);
        // The code typed comes from SelfCareBackend.sellCard for this value, and the captcha from
        // the one issued to this line while open waited.
        type(a, R.id.text_input_card_code, SelfCareBackend.sellCard(value));
        type(a, R.id.text_input_captcha, SelfCareBackend.lastCaptcha(msisdn));
        // The returned message is not checked here; finishing the screen afterwards leaves no
        // top-up screen running for the caller's test.
        submit(a);
        a.finish();
    }

    @Test
    public void aSoldCardTopsTheBalanceUp() throws Exception {
        String msisdn = "+50937001611";
        TopUpActivity a = open(msisdn);
        type(a, R.id.text_input_card_code, SelfCareBackend.sellCard(100));
        type(a, R.id.text_input_captcha, SelfCareBackend.lastCaptcha(msisdn));
        assertEquals("Your balance was topped up by 100.0 HTG", submit(a));
        // A successful top-up empties the card code field, while a refused one keeps it, as the
        // other test checks.
        assertEquals("", ((TextInputLayout) a.findViewById(R.id.text_input_card_code)).getEditText().getText().toString());
        // A new self-care home, built with the same TYPE extra openHome uses, must show the new
        // main balance: for a card of 100 its text starts with 100.
        ModuleActivity home = Robolectric.buildActivity(ModuleActivity.class,
                new Intent(a, ModuleActivity.class).putExtra("TYPE", 26)).setup().get();
        waitFor(() -> SelfCareScreensTest.text(home, R.id.txt_basic_acc).startsWith("100"));
    }

    @Test
    public void anEmptyOrWrongCardCodeIsRefused() throws Exception {
        String msisdn = "+50937001612";
        TopUpActivity a = open(msisdn);
        // With both fields empty, the card-code message comes first.
        assertEquals("Please enter the card code", submit(a));
        // A twelve-digit code not obtained from sellCard is refused, and the field keeps what was
        // typed.
        type(a, R.id.text_input_card_code, "123456789012");
        type(a, R.id.text_input_captcha, SelfCareBackend.lastCaptcha(msisdn));
        assertEquals("The card code is wrong or already used", submit(a));
        assertEquals("123456789012", ((TextInputLayout) a.findViewById(R.id.text_input_card_code)).getEditText().getText().toString());
    }
}
