/*
 * Drives ChooseContactActivity under Robolectric with a logged-in account and checks what happens
 * after a number is typed into its search box. After each keystroke change, a waitFor loop idles
 * the main looper in 100 ms steps until the expected view turns visible, because results appear
 * only after delayed work on that looper runs. The first test also registers a second account
 * through friend(), whose received packets land in a queue so delivery can be checked. Both tests
 * click the header row and read the ChatActivity intent back from the picker's shadow.
 */
package com.jalrolix.mocha.fragment.contact;

import static com.jalrolix.mocha.MessengerTestSupport.friend;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MessageList;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.messages.TextMessage;
import com.vtg.app.mynatcom.R;

import org.jivesoftware.smack.w.MessagePacket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Forwarding a message (picker action 26) to a typed number: a valid one gets it in its chat, one that is not valid is not offered; several messages (action 29) still go once the screen is recreated. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class AllMessageAndContactFragmentTest {

    @Test
    public void aMessageForwardedToATypedNumberIsSentAndAnInvalidNumberIsNotOffered() throws Exception {
        // friend() fills this queue with the packets that number receives; poll below blocks up to
        // ten seconds and returns null on timeout, which would fail here as a NullPointerException
        // rather than as an assertion.
        LinkedBlockingQueue<MessagePacket> friendGot = new LinkedBlockingQueue<>();
        friend("+50937000132", friendGot);
        ApplicationController app = login("+50937000131");
        // The message comes from a thread with a third number, so its origin differs from both the
        // logged-in account and the recipient.
        ThreadMessage from = app.getMessageBusiness().findExistingOrCreateNewThread("+50937000133");
        TextMessage message = new TextMessage(from, "", "", "pass it on");
        // setup() takes the activity through create, start and resume, so the views looked up next
        // already exist.
        ChooseContactActivity picker = Robolectric.buildActivity(ChooseContactActivity.class,
                new Intent(app, ChooseContactActivity.class).putExtra("action_type", 26).putExtra("reeng_message", message)).setup().get();
        EditText search = picker.findViewById(R.id.ab_search_view);
        View chatMore = picker.findViewById(R.id.create_chat_header_chat_more);

        View nothingFound = picker.findViewById(R.id.message_list_note_empty);

        // Two digits are not accepted as a recipient: the empty-list note must appear, and the
        // header row that starts a chat stays GONE.
        search.setText("12");
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the search runs once typing pauses
            return nothingFound.getVisibility() == View.VISIBLE;
        });
        assertEquals(View.GONE, chatMore.getVisibility());
        // A full number with its plus sign makes the header row appear once the delayed search has
        // run.
        search.setText("+50937000132");
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return chatMore.getVisibility() == View.VISIBLE;
        });
        chatMore.performClick();

        // Delivery is asserted before the started intent is read, so the test proves the click
        // actually sent the body, not just that it navigated.
        assertEquals("pass it on", friendGot.poll(10, TimeUnit.SECONDS).getBody());
        Intent chat = shadowOf(picker).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is identified by the thread id that the same lookup returns for the typed
        // number.
        assertEquals(app.getMessageBusiness().findExistingOrCreateNewThread("+50937000132").getId(), chat.getIntExtra("id", -1));
    }

    @Test
    public void severalMessagesAreStillForwardedToATypedNumberOnceTheScreenIsRecreated() throws Exception {
        ApplicationController app = login("+50937000137");
        ThreadMessage from = app.getMessageBusiness().findExistingOrCreateNewThread("+50937000138");
        // Two messages are wrapped in one MessageList and passed as a single extra; the final size
        // check expects exactly two.
        MessageList picked = new MessageList();
        picked.getMessages().add(new TextMessage(from, "", "", "one"));
        picked.getMessages().add(new TextMessage(from, "", "", "two"));
        ActivityController<ChooseContactActivity> screen = Robolectric.buildActivity(ChooseContactActivity.class,
                new Intent(app, ChooseContactActivity.class).putExtra("action_type", 29).putExtra("array_message", picked)).setup();
        // recreate() destroys the activity and builds a new one from its saved state, so the
        // extras and the typed search must work on the new instance.
        ChooseContactActivity picker = screen.recreate().get(); // e.g. the screen turned
        EditText search = picker.findViewById(R.id.ab_search_view);
        View chatMore = picker.findViewById(R.id.create_chat_header_chat_more);

        search.setText("+50937000139");
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return chatMore.getVisibility() == View.VISIBLE;
        });
        chatMore.performClick();
        Intent chat = shadowOf(picker).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // A count of two shows neither message was lost or duplicated across the recreation.
        assertEquals(2, ((MessageList) chat.getSerializableExtra("array_message")).getMessages().size());
    }
}
