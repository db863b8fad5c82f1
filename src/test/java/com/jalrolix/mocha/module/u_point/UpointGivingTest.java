/*
 * Gives points from a logged-in number, whose balance is first set on the self-care backend, and
 * checks the result toast and the balance left. The confirm step asks the server for a code, which
 * arrives by SMS. A code dialog opens as a child of the confirm fragment, and the helper types the
 * digits of that SMS into it. One path opens the activity straight on confirmation with the gift
 * filled in, the other starts at the entry form opened from the home.
 */
package com.jalrolix.mocha.module.u_point;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import backend.messenger.SelfCareBackend;
import backend.messenger.Server;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.module.selfcare.SelfCareScreensTest;
import com.jalrolix.mocha.module.u_point.model.UpointInfo;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Giving points to a number: the confirmation asks the server for a code, the code sent by SMS confirms; from the home's entry the number and points are typed first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class UpointGivingTest {

    /**
     * Logs in, awards the held points, opens the activity on the confirm step with the gift to the
     * fixed number, and taps confirm; callers then wait for the code dialog or a refusal toast.
     */
    static UpointActivity give(String giver, long held, long amount) throws Exception {
        login(giver);
        SelfCareBackend.award(giver, held);
        UpointActivity a = Robolectric.buildActivity(UpointActivity.class, new Intent(ApplicationController.getInstance(), UpointActivity.class)
                .putExtra("user_upoint", new UpointInfo("Friend", "+50937001629", amount, "thanks"))).setup().get();
        a.findViewById(R.id.btn_confirm).performClick();
        return a;
    }

    @Test
    public void pointsGoToTheNumberWithTheCodeSentBySms() throws Exception {
        String giver = "+50937001621";
        // 50 held minus 20 given leaves 30, as the toast must say.
        UpointActivity a = give(giver, 50, 20);
        enterSmsCode(a, giver);
        assertEquals("You gave 20 points to +50937001629; you have 30 left", SelfCareScreensTest.toast());
    }

    /** Types the code that the confirmation's request texted to the giver; returns once the gift is given. */
    private static void enterSmsCode(UpointActivity a, String giver) throws Exception {
        // The code dialog is the first child of the fragment in tabContent; it appears only after
        // the code request returns, hence the wait.
        Fragment confirm = a.getSupportFragmentManager().findFragmentById(R.id.tabContent);
        waitFor(() -> !confirm.getChildFragmentManager().getFragments().isEmpty());
        DialogFragment otp = (DialogFragment) confirm.getChildFragmentManager().getFragments().get(0);
        ShadowLooper.idleMainLooper();
        ((EditText) otp.getDialog().findViewById(R.id.edt_otp)).setText(Server.lastSms(giver).replaceAll("\\D", ""));
        otp.getDialog().findViewById(R.id.btn_ok).performClick();
        // The activity finishing marks the gift as done, so the toast checked next is the result.
        waitFor(a::isFinishing);
    }

    @Test
    public void theHomesEntryFirstTakesTheNumberAndThePoints() throws Exception {
        String giver = "+50937001623";
        login(giver);
        SelfCareBackend.award(giver, 40);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Robolectric records the started intent without launching it, so the activity is built
        // from that intent.
        NavigationHelper.openUpoint(home);
        UpointActivity a = Robolectric.buildActivity(UpointActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextView held = a.findViewById(R.id.tv_your_upoint);
        // The balance label must show the 40 points awarded above.
        waitFor(() -> "You have 40 points".equals(held.getText().toString()));

        ((EditText) a.findViewById(R.id.edt_amount)).setText("15");
        // With only the amount typed, continue is refused by a toast and the confirm button never
        // appears.
        a.findViewById(R.id.btn_continue).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Please enter your friend's number and the points", SelfCareScreensTest.toast());
        assertNull(a.findViewById(R.id.btn_confirm));

        ((EditText) a.findViewById(R.id.edt_phone_number)).setText("+50937001629");
        ((EditText) a.findViewById(R.id.edt_note)).setText("for lunch");
        // Once number and note are filled, continue shows the confirm step with the note carried
        // over.
        a.findViewById(R.id.btn_continue).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("for lunch", ((TextView) a.findViewById(R.id.tv_note)).getText().toString());
        a.findViewById(R.id.btn_confirm).performClick();
        enterSmsCode(a, giver);
        // 40 minus 15 leaves 25.
        assertEquals("You gave 15 points to +50937001629; you have 25 left", SelfCareScreensTest.toast());
    }

    @Test
    public void morePointsThanHeldAreRefused() throws Exception {
        // 80 points asked against 50 held must be refused.
        UpointActivity a = give("+50937001622", 50, 80);
        waitFor(() -> SelfCareScreensTest.toast() != null);
        assertEquals("You do not have that many points", SelfCareScreensTest.toast());
        // No child fragment means no code dialog was opened.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.tabContent).getChildFragmentManager().getFragments().isEmpty());
    }
}
