package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.forget;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.messenger.Server;

import com.jalrolix.mocha.MessengerTestSupport;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.fragment.setting.EditProfileFragment;
import com.jalrolix.mocha.helper.BroadcastNumberHelper;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.DialogHolder;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The second numbers: the free numbers listed from the stand-in, those matching a search, one taken from the profile editor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class AVNOActivityTest {

    @Test
    public void theFreeNumbersAreListedAndSearched() throws Exception {
        ApplicationController app = login("+50937000351");
        AVNOActivity avno = Robolectric.buildActivity(AVNOActivity.class,
                new Intent(app, AVNOActivity.class).putExtra(AVNOActivity.EXTRA_TYPE, 1)).setup().get();
        RecyclerView list = avno.findViewById(R.id.recycler_view_list_number_avno);
        waitFor(() -> list.getAdapter().getItemCount() > 1);

        ((EditText) avno.findViewById(R.id.ab_search_view)).setText("0203");
        avno.findViewById(R.id.btnSearch).performClick();
        TextView suggest = avno.findViewById(R.id.tvw_mocha_suggest);
        waitFor(() -> suggest.getText().toString().equals(app.getString(R.string.avno_search_result, "0203")));
        assertEquals(2, list.getAdapter().getItemCount()); // +50938000203 and the footer
    }

    /** The profile editor's button opens the free numbers; the first one's register button tapped. */
    private static void tapFirstNumberFromTheProfile(ApplicationController app) throws Exception {
        EditProfileFragment profile = Robolectric.setupActivity(EditProfileFragment.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing()); // the account's info is loaded
        TextView button = profile.findViewById(R.id.info_avno_register);
        MessengerTestSupport.layOut(profile.getWindow().getDecorView());
        assertTrue(button.getHeight() > 0);
        assertEquals(app.getString(R.string.lbl_info_avno_register), button.getText().toString());
        button.performClick();
        AVNOActivity avno = Robolectric.buildActivity(AVNOActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        RecyclerView list = avno.findViewById(R.id.recycler_view_list_number_avno);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        MessengerTestSupport.layOut(list);
        list.getChildAt(0).findViewById(R.id.holder_avno_register).performClick();
    }

    /**
     * A subscriber (a mobile number of the operator's country) has an ID on file: the number is sent
     * its code and taken; a number from abroad has none and is asked to add its ID card first.
     */
    @Test
    public void aSubscriberWithAnIdOnFileTakesANumberAndOneWithoutIsAskedForIt() throws Exception {
        forget(BroadcastNumberHelper.class); // made anew for this test's app
        ApplicationController app = login("+84901000353");
        tapFirstNumberFromTheProfile(app);
        assertEquals(app.getString(R.string.avno_update_cmnd),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());

        app = login("+50937000352");
        tapFirstNumberFromTheProfile(app);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogHolder);
        Dialog code = ShadowDialog.getLatestDialog();
        String sms = Server.lastSms("+50937000352"); // "Your code for NUMBER is: CODE"
        ((EditText) code.findViewById(R.id.etCode)).setText(sms.replaceAll(".*: ", ""));
        code.findViewById(R.id.btnPositive).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertEquals(sms.split(" ")[3] + " is now your second number",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
    }
}
