/*
 * Exercises the number picker's ChooseMultiNumberFragment with a test phone book registered under
 * the contacts authority, waiting for the contact sync before any screen opens. One test switches
 * the picker to the invite page through its action bar, types numbers, clicks the typed-number
 * row, and checks the refusal toast and then the SMS intent. The other picks a contact for a new
 * group, recreates the activity and checks that the pick count and the agree button survive. Both
 * helpers lay out the RecyclerView at a fixed width first, because without a layout pass it has no
 * child views to search.
 */
package com.jalrolix.mocha.fragment.contact;

import static com.jalrolix.mocha.MessengerTestSupport.layOut;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.showing;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The number picker's "invite more" page (ChooseMultiNumberFragment, type 25): a typed number that is not valid is refused, a valid one is invited by SMS; a new group's pick (type 21) outlives the screen's turn. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ChooseMultiNumberFragmentTest {

    /** The typed number's row above the contacts, or null while it is hidden or shows another number. */
    private static View typedRow(ChooseContactActivity picker, String number) {
        RecyclerView list = picker.findViewById(R.id.fragment_choose_number_listview);
        // Measures 480 pixels wide and at most 2000 tall, then lays out at the measured height, so
        // the adapter binds its first rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        // Only the first child is checked, since the typed-number row sits above the contacts at
        // position 0; an empty list gives null.
        View row = list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(R.id.invite_more_layout);
        // endsWith allows the shown text to carry characters before the typed digits, e.g. a row
        // reading anything ending in 123 matches the input 123.
        return row != null && row.getVisibility() == View.VISIBLE && ((TextView) list.getChildAt(0)
                .findViewById(R.id.invite_more_number_content)).getText().toString().endsWith(number) ? list.getChildAt(0) : null;
    }

    @Test
    public void aTypedNumberThatIsNotValidIsRefusedAndAValidOneIsInvited() throws Exception {
        // The test phone book gives the contact sync rows to read, and isSyncDone is awaited
        // before the picker opens.
        Robolectric.setupContentProvider(ContactBusinessTest.PhoneBook.class, ContactsContract.AUTHORITY);
        ApplicationController app = login("+50937000151");
        waitFor(app.getContactBusiness()::isSyncDone);
        ChooseContactActivity picker = Robolectric.buildActivity(ChooseContactActivity.class, new Intent(app, ChooseContactActivity.class)
                .putExtra("action_type", 23).putExtra("thread_type", 0).putExtra("thread_id", -1)).setup().get(); // the chat's "send a contact"
        // The picker starts on another page; this loop clicks the action-bar entry whose text
        // equals the invite_more string.
        ViewGroup bar = picker.findViewById(R.id.layout_actions);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Every child is cast to TextView, so the bar must hold only text views, and the match
            // is by displayed string, not by id.
            if (picker.getString(R.string.invite_more).contentEquals(((TextView) bar.getChildAt(i)).getText())) bar.getChildAt(i).performClick();
        }
        // One idle lets the fragment change from the click commit before shown() reports the
        // visible fragment.
        ShadowLooper.idleMainLooper();
        assertTrue(shown(picker) instanceof ChooseMultiNumberFragment);
        EditText search = picker.findViewById(R.id.etSearch);

        // Three digits do not form a phone number, so clicking that row shows the
        // invite_not_phone_number toast instead of selecting it.
        search.setText("123");
        waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return typedRow(picker, "123") != null;
        });
        // typedRow runs a fresh layout pass, so the click goes to the child present after the
        // latest rebind.
        typedRow(picker, "123").performClick();
        ShadowLooper.idleMainLooper();
        // The toast's view is cast to TextView to read the message it displays.
        assertEquals(picker.getString(R.string.invite_not_phone_number), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        search.setText("+50937000152");
        waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return typedRow(picker, "+50937000152") != null;
        });
        // Clicking the valid row selects it, and the agree text then starts the SMS intent.
        typedRow(picker, "+50937000152").performClick();
        picker.findViewById(R.id.ab_agree_text).performClick();
        Intent sms = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // contains on the digits alone keeps the check independent of whether the URI keeps the
        // leading plus.
        assertTrue(sms.getData().getSchemeSpecificPart().contains("50937000152"));
    }

    /** The row of the picker's list that shows the name, or null while there is none. */
    private static View row(ChooseContactActivity picker, String name) {
        RecyclerView list = picker.findViewById(R.id.fragment_choose_number_listview);
        layOut(list);
        // showing() may return a view nested inside a row; walking up the parents to the list's
        // direct child gives the whole row, and null stays null.
        View v = showing(list, name);
        while (v != null && v.getParent() != list) v = (View) v.getParent();
        return v;
    }

    @Test
    public void aContactPickedForANewGroupStaysPickedWhenTheScreenTurns() throws Exception {
        Robolectric.setupContentProvider(ContactBusinessTest.PhoneBook.class, ContactsContract.AUTHORITY);
        login("+50937000052"); // Bob uses the app
        // The picker runs as this later login, while the first number only needs to exist as an
        // app user.
        ApplicationController app = login("+50937000153");
        waitFor(app.getContactBusiness()::isSyncDone);
        ActivityController<ChooseContactActivity> screen = Robolectric.buildActivity(ChooseContactActivity.class,
                new Intent(app, ChooseContactActivity.class).putExtra("action_type", 21)).setup(); // a new group's members
        View loading = screen.get().findViewById(R.id.fragment_choose_number_loading_progressbar);
        // Both the row and a hidden loading bar are awaited, so the click does not land on a list
        // that is still being filled.
        waitFor(() -> row(screen.get(), "Bob") != null && loading.getVisibility() == View.GONE);
        row(screen.get(), "Bob").performClick();
        // The size text starts with the picked count before a slash, so 1/ means one member is
        // picked.
        assertTrue(((TextView) screen.get().findViewById(R.id.fragment_choose_number_size_text)).getText().toString().startsWith("1/"));

        // The views are looked up again on the new instance, since those found earlier belong to
        // the destroyed activity.
        ChooseContactActivity turned = screen.recreate().get();
        View reloading = turned.findViewById(R.id.fragment_choose_number_loading_progressbar);
        waitFor(() -> row(turned, "Bob") != null && reloading.getVisibility() == View.GONE);
        // An enabled agree button and a count still reading 1/ show that the pick was restored
        // rather than reset to zero.
        assertTrue(turned.findViewById(R.id.ab_agree_text).isEnabled());
        assertTrue(((TextView) turned.findViewById(R.id.fragment_choose_number_size_text)).getText().toString().startsWith("1/"));
    }
}
