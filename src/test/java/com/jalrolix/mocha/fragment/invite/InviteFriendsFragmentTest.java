/*
 * Drives the contact picker, opened for inviting, in a Robolectric run. It installs a fake phone
 * book, logs in and waits for contact sync, then picks the first listed contact. It then enters a
 * short and a full number in the search field and taps the last button of the action bar. Finally
 * it reads the recipients and the body from the SMS intent the activity starts.
 */
package com.jalrolix.mocha.fragment.invite;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.ContactBusinessTest;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Inviting by SMS (the picker's invite page, action 25): a contact and a typed number go into one SMS; a number that is not valid gets no row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class InviteFriendsFragmentTest {

    @Test
    public void aContactAndATypedNumberAreInvitedBySmsAndAnInvalidNumberIsNotOffered() throws Exception {
        // Registers the test phone book as the contacts provider before login, so the contact sync
        // awaited below reads its rows.
        Robolectric.setupContentProvider(ContactBusinessTest.PhoneBook.class, ContactsContract.AUTHORITY);
        ApplicationController app = login("+50937000101");
        // The picker's rows come from synced contacts, so the activity is only built once sync
        // reports done.
        waitFor(app.getContactBusiness()::isSyncDone);
        ChooseContactActivity invite = Robolectric.buildActivity(ChooseContactActivity.class,
                new Intent(app, ChooseContactActivity.class).putExtra("action_type", 25)).setup().get();
        RecyclerView list = invite.findViewById(R.id.recycler_view);
        // Measuring at a fixed 480 px width and up to 2000 px height, then laying out at the
        // measured height, makes the RecyclerView bind its first rows, so getChildAt(0) returns a
        // view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        View ann = list.getChildAt(0);
        assertEquals("Ann", ((TextView) ann.findViewById(R.id.tv_title)).getText().toString());
        ann.performClick();

        EditText search = invite.findViewById(R.id.et_search);
        TextView typed = invite.findViewById(R.id.tv_typed_number);
        // A two-digit entry gets no typed-number row, while the full number on the next steps
        // does.
        search.setText("12");
        assertEquals(View.GONE, typed.getVisibility());
        search.setText("+50937000099");
        assertEquals(View.VISIBLE, typed.getVisibility());
        typed.performClick();
        ViewGroup bar = invite.findViewById(R.id.layout_actions);
        // The send action is taken as the bar's last child, not by id, so reordering the bar
        // changes what this taps.
        bar.getChildAt(bar.getChildCount() - 1).performClick();

        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // For an SMS URI the scheme-specific part holds the recipients. The check uses contains,
        // so their order and separator do not matter, and the typed number is matched without its
        // plus sign.
        String to = sms.getData().getSchemeSpecificPart();
        assertTrue(to, to.contains("+50937000051") && to.contains("50937000099"));
        assertTrue(sms.getStringExtra("sms_body").length() > 0);
    }
}
