/*
 * Tests ChooseContactActivity for two cases: contacts picked for a new group, and the account's
 * own number picked as a forward target. The group test installs a fake contacts provider, marks
 * both contact numbers as app users with token, logs in and waits for contact sync. It then builds
 * the picker from the intent NavigationHelper starts, taps two rows and confirms. The thread id in
 * the result is checked as a group, then found on the home screen's groups page and opened. The
 * forward test builds the picker directly with an auto-forward intent carrying one text draft, and
 * threads are dropped after each test.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.dropThreads;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.token;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.core.base.data.constant.MessageConstants;

import backend.messenger.Server;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.ContactBusinessTest;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.contact.ContactDetailTest;
import com.jalrolix.mocha.fragment.contact.HomeGroupsFragment;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.vtg.app.mynatcom.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Choosing numbers: the contacts picked for a new group become its members; the contacts tab's groups page lists it and opens its chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ChooseContactActivityTest {
    /** A phone book of two app users, Cid and Dee. */
    public static class PhoneBook extends ContactBusinessTest.PhoneBook {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String[][] rows = {{"3", "Cid", "+50937000083", "13"}, {"4", "Dee", "+50937000084", "14"}};
            List<String> columns = Arrays.asList(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone._ID);
            for (String[] row : rows) {
                Object[] values = new Object[projection.length];
                // Only the four listed columns may be projected; any other makes indexOf return
                // -1, and the array lookup throws.
                for (int i = 0; i < projection.length; i++) values[i] = row[columns.indexOf(projection[i])];
                cursor.addRow(values);
            }
            return cursor;
        }
    }

    /**
     * Lays the list out up to 4000 tall and returns the first row whose tv_title equals the name
     * exactly, or null so callers can poll.
     */
    static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && name.contentEquals(title.getText())) return list.getChildAt(i);
        }
        return null;
    }

    @After
    public void dropChats() {
        dropThreads();
    }

    @Test
    public void theContactsPickedForANewGroupBecomeItsMembers() throws Exception {
        Server.start();
        // Registers the fake phone book under the contacts authority, so contact sync reads the
        // two contacts from it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        token("+50937000083"); // Cid and Dee use the app
        token("+50937000084");
        ApplicationController app = login("+50937000081");
        waitFor(app.getContactBusiness()::isSyncDone);
        Activity home = Robolectric.setupActivity(Activity.class);
        NavigationHelper.goToCreateGroup(home, -1); // the chat list's "new group"
        // The intent started by the plain host activity is captured and used to build the picker.
        ChooseContactActivity choose = Robolectric.buildActivity(ChooseContactActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = choose.findViewById(R.id.fragment_choose_number_listview);
        for (String name : new String[]{"Cid", "Dee"}) {
            // Each name is waited for on its own, since rows may appear only after sync results
            // are bound.
            waitFor(() -> row(list, name) != null);
            row(list, name).performClick();
        }
        choose.findViewById(R.id.ab_agree_text).performClick();
        // Confirming finishes the picker with a result; the test waits for that before reading it.
        waitFor(choose::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // The result's thread_id names the new thread and defaults to -1 if the extra is absent.
        ThreadMessage group = app.getMessageBusiness().getThreadById(shadowOf(choose).getResultIntent().getIntExtra("thread_id", -1));
        assertEquals(1, group.getThreadType());
        // containsAll allows the group to hold other numbers beside the two picked.
        assertTrue(group.getPhoneNumbers().containsAll(Arrays.asList("+50937000083", "+50937000084")));

        HomeActivity main = Robolectric.setupActivity(HomeActivity.class); // the contacts tab's groups page lists it
        // Page 3 of the home tabs is fetched as a HomeGroupsFragment through the helper in
        // ContactDetailTest.
        Fragment groups = ContactDetailTest.tabPage(main, 3, HomeGroupsFragment.class);
        String name = app.getMessageBusiness().getThreadName(group);
        View[] row = new View[1];
        // The row is matched by the name the business computes for the group, not by a fixed
        // string.
        waitFor(() -> (row[0] = row(groups.getView().findViewById(R.id.recycler_view), name)) != null);
        row[0].performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(group.getId(), chat.getIntExtra("id", -1));
    }

    /** A share handed to the picker (auto-forward): choosing the account's own number is refused, and nothing is sent to it. */
    @Test
    public void theOwnNumberChosenForAForwardGetsNoMessages() throws Exception {
        Server.start();
        ApplicationController app = login("+50937000085");
        ReengMessage draft = new ReengMessage();
        draft.setContent("pass it on");
        draft.setMessageType(MessageConstants.MessageType.text);
        // The intent asks for auto-forward of a one-draft list, with thread_id -1 and action_type
        // 21 passed as given.
        ChooseContactActivity choose = Robolectric.buildActivity(ChooseContactActivity.class,
                new Intent(app, ChooseContactActivity.class).putExtra("action_type", 21).putExtra("thread_id", -1)
                        .putExtra("auto_forward", true).putExtra("list_reeng_message", new ArrayList<>(Arrays.asList(draft))))
                .setup().get();
        String me = app.getAccountBusiness().getPhoneNumber();
        // Calls the picker's choice callback directly with only the account's own number.
        choose.onSingleNumberChosen(new ArrayList<>(Arrays.asList(me)));
        // The picker staying open shows the choice was refused.
        assertFalse(choose.isFinishing());
        // findExistingOrCreateNewThread makes the thread if none exists, so the check holds either
        // way: the own number's thread must have no messages.
        assertTrue(app.getMessageBusiness().findExistingOrCreateNewThread(me).getAllMessages().isEmpty());
    }
}
