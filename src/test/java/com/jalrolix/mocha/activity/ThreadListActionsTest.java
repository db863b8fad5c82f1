/*
 * Drives the home screen's chat list end to end against a backend server started once for the
 * class. threadList locates the list fragment anywhere in the home's fragment tree. rows reads the
 * list's rows in screen order and also forces the layout pass that row depends on. The single test
 * seeds two chats a few milliseconds apart, then pins one and deletes the other from the selection
 * footer, checking both the list and the stored data each time.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import backend.messenger.Server;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.ContactBusinessTest;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.message.ThreadListFragmentRecycleView;
import com.vtg.app.mynatcom.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The chat list: threads named by their contacts; chosen by a long press, pinned and deleted from the selection footer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ThreadListActionsTest {
    /**
     * Runs once before any test in the class, so every test shares one running server.
     */
    @BeforeClass
    public static void backend() { Server.start(); }

    /**
     * Depth-first search over fragments and their child managers, returning the first match or
     * null when no fragment in the tree is a ThreadListFragmentRecycleView.
     */
    static ThreadListFragmentRecycleView threadList(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof ThreadListFragmentRecycleView) return (ThreadListFragmentRecycleView) f;
            // Only added fragments are searched further, since androidx throws when asked for the
            // child manager of a fragment with no host.
            ThreadListFragmentRecycleView inner = f.isAdded() ? threadList(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** The chat list's rows as shown, top first: each row's last message (laid out on a phone-sized area). */
    static List<String> rows(ThreadListFragmentRecycleView list) {
        // Runs pending main-thread work first, so adapter updates posted since the last call show
        // in the rows read below.
        ShadowLooper.idleMainLooper();
        RecyclerView recycler = list.getView().findViewById(R.id.message_list_recycleview);
        // A RecyclerView creates child views only in a layout pass, so it is measured and laid out
        // at a fixed 480 by 800 size; rows below 800 pixels get no view and are not counted.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView content = recycler.getChildAt(i).findViewById(R.id.thread_last_content);
            // Children without a last-message view are skipped rather than recorded as empty.
            if (content != null) rows.add(content.getText().toString());
        }
        return rows;
    }

    /** The row whose last message is the content, laid out as rows() lays them out. */
    static View row(ThreadListFragmentRecycleView list, String content) {
        // Neither idles nor lays out, so it reads the children left by the latest rows call; with
        // no matching row it returns null.
        RecyclerView recycler = list.getView().findViewById(R.id.message_list_recycleview);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView last = recycler.getChildAt(i).findViewById(R.id.thread_last_content);
            // contentEquals compares against any CharSequence, so styled text matches on its
            // characters alone.
            if (last != null && content.contentEquals(last.getText())) return recycler.getChildAt(i);
        }
        return null;
    }

    /**
     * A thread with a saved contact shows the contact's name; a long press selects a thread and shows the footer, whose pin
     * puts it first and whose delete removes the next chosen one with its messages; back leaves the selection; the home stays open.
     */
    @Test
    public void threadsChosenByALongPressArePinnedAndDeletedFromTheFooter() throws Exception {
        // Registers the test phone book as the contacts provider, so a number with a saved contact
        // resolves to a name.
        Robolectric.setupContentProvider(ContactBusinessTest.PhoneBook.class, ContactsContract.AUTHORITY);
        ApplicationController app = login("+50937000060");
        com.jalrolix.mocha.MessengerTestSupport.dropThreads(); // earlier tests' chats on this device
        // Waits for contacts to load before the threads are created, so the thread name can come
        // from the contact.
        waitFor(app.getContactBusiness()::isContactLoaded);
        MessageBusiness business = app.getMessageBusiness();
        ThreadMessage older = business.findExistingOrCreateNewThread("+50937000051");
        business.sendMessageText(null, older, "older", null, null, false);
        // Sleeps 5 ms so the second message gets a later timestamp, which places "newer" above
        // "older" in the list.
        Thread.sleep(5);
        ThreadMessage newer = business.findExistingOrCreateNewThread("+50937000052");
        business.sendMessageText(null, newer, "newer", null, null, false);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        waitFor(() -> threadList(home.getSupportFragmentManager()) != null);
        ThreadListFragmentRecycleView list = threadList(home.getSupportFragmentManager());
        // Polls until the list shows exactly these two rows in this order; other chats were
        // dropped above.
        waitFor(() -> rows(list).equals(Arrays.asList("newer", "older")));
        assertEquals("Bob", ((TextView) row(list, "newer").findViewById(R.id.thread_name)).getText().toString());
        View footer = home.findViewById(R.id.selection_footer);

        // The long press enters selection mode with "older" chosen, which shows the footer.
        row(list, "older").performLongClick();
        assertEquals(View.VISIBLE, footer.getVisibility());
        home.findViewById(R.id.selection_pin).performClick();
        // After the pin, "older" moves to the top and selection mode ends, so the footer hides
        // again.
        waitFor(() -> rows(list).equals(Arrays.asList("older", "newer")) && !list.isEditMode());
        assertEquals(View.GONE, footer.getVisibility());

        row(list, "newer").performLongClick();
        home.findViewById(R.id.selection_delete).performClick();
        waitFor(() -> rows(list).equals(Arrays.asList("older")));
        // The deleted thread's number no longer finds a solo thread, and its messages are gone,
        // while "older" keeps its single message.
        assertNull(business.findExistingSoloThread("+50937000052"));
        assertEquals(0, business.loadAllMessagesByThreadId(newer.getId()).size());
        assertEquals(1, business.loadAllMessagesByThreadId(older.getId()).size());

        row(list, "older").performLongClick();
        // Back while selecting clears both selection mode and the thread's checked flag, and the
        // activity does not finish.
        home.onBackPressed();
        assertFalse(list.isEditMode() || older.isChecked());
        assertEquals(View.GONE, footer.getVisibility());
        assertFalse(home.isFinishing());
    }
}
