package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.app;
import static com.jalrolix.mocha.MessengerTestSupport.friend;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.openChat;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static com.jalrolix.mocha.MessengerTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import app.database.message.MessageDao;
import app.database.message.ThreadDao;
import backend.messenger.Server;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.messages.TextMessage;
import com.jalrolix.mocha.fragment.message.ThreadDetailFragment;

import org.jivesoftware.smack.w.z;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** What a user does with a conversation: delete a message from the chat, forward one to another friend; the stored ones at the start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ChatThreadActionsTest {
    @BeforeClass
    public static void backend() { Server.start(); }

    /** Two texts sent, the last deleted from its menu: gone from the chat and the database, the first is the thread's last again. */
    @Test
    public void aMessageDeletedFromTheChatIsGone() throws Exception {
        ApplicationController app = login("0901000041");
        MessageBusiness business = app.getMessageBusiness();
        ThreadMessage thread = business.findExistingOrCreateNewThread("0901000042");
        ChatActivity chat = openChat(thread);
        type(chat, "first");
        type(chat, "second");
        ReengMessage first = thread.getAllMessages().get(0), second = thread.getAllMessages().get(1);
        assertEquals(second.getId(), thread.getLastMessageId());

        ((ThreadDetailFragment) shown(chat)).onItemViewClicked(null, second, 115);

        assertEquals(1, thread.getAllMessages().size());
        assertEquals("first", thread.getAllMessages().get(0).getContent());
        assertNull(MessageDao.getInstance(app).getMessageByPacketId(second.getPacketId()));
        assertEquals(first.getId(), thread.getLastMessageId());
        assertEquals(1, business.loadAllMessagesByThreadId(thread.getId()).size());
    }

    /** A message of one chat forwarded to another friend: a new message of this account in that thread, which the friend gets. */
    @Test
    public void aForwardedMessageIsSentInTheOtherThread() throws Exception {
        LinkedBlockingQueue<z> friendGot = new LinkedBlockingQueue<>();
        friend("0901000053", friendGot);
        ApplicationController app = login("0901000051");
        MessageBusiness business = app.getMessageBusiness();
        ThreadMessage from = business.findExistingOrCreateNewThread("0901000052");
        type(openChat(from), "look at this");
        ReengMessage original = from.getAllMessages().get(0);
        original.setForwardingMessage(true);
        ArrayList<ReengMessage> drafts = new ArrayList<>();
        drafts.add(original);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add("0901000053");

        Robolectric.buildActivity(ChooseContactActivity.class, new Intent(app, ChooseContactActivity.class)
                .putExtra("auto_forward", true).putExtra("list_reeng_message", drafts)).setup().get()
                .onSingleNumberChosen(chosen);

        z got = friendGot.poll(10, TimeUnit.SECONDS);
        assertEquals("look at this", got.Y());
        ThreadMessage to = business.findExistingSoloThread("0901000053");
        ReengMessage forwarded = business.findMessageInThreadByPacketId(to, got.g());
        assertEquals("0901000053", forwarded.getReceiver());
        assertFalse(original.getPacketId().equals(forwarded.getPacketId()));
        assertEquals(1, from.getAllMessages().size());
    }

    /** At the start a stored thread comes with its messages; one left sending by the last run reads back failed, to be sent again. */
    @Test
    public void aStoredThreadLoadsWithItsMessagesAndAnUnsentOneFailed() throws Exception {
        ApplicationController app = app();
        ThreadMessage stored = new ThreadMessage();
        ArrayList<String> numbers = new ArrayList<>();
        numbers.add("0901000072");
        stored.setPhoneNumbers(numbers);
        ThreadDao.getInstance(app).insert(stored);
        ReengMessage unsent = new TextMessage(stored, "0901000071", "0901000072", "not sent yet");
        unsent.setPacketId("unsent-1");
        MessageDao.getInstance(app).insertMessage(unsent);

        MessageBusiness business = new MessageBusiness(app); // as the next start makes it
        business.loadAllThreadMessageOnFirstTime(null);

        ThreadMessage thread = business.findExistingSoloThread("0901000072");
        assertEquals(1, thread.getAllMessages().size());
        assertEquals(2, thread.getAllMessages().get(0).getStatus());
        assertEquals(2, MessageDao.getInstance(app).getMessageByPacketId("unsent-1").getStatus());
    }
}
