/*
 * Tests the actions of a chat message's long-press menu (delete, copy, reply, translate, forward,
 * detail) and the loading of stored messages at start. Most tests log in an account, send or
 * receive messages, open the chat, and drive the UI through two helpers. row lays out the chat's
 * ListView and finds a message row by its exact text; menu long-presses that row, lays out the
 * menu dialog's RecyclerView and taps the item with the wanted title. Friends are separate XMPP
 * connections whose received packets land in queues the tests poll. Each test uses its own
 * numbers, and the translation test resets the server flag it sets in a finally block.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.app;
import static com.jalrolix.mocha.MessengerTestSupport.friend;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.openChat;
import static com.jalrolix.mocha.MessengerTestSupport.type;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.message.MessageDao;
import app.database.message.ThreadDao;
import backend.messenger.Server;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.messages.TextMessage;
import com.vtg.app.mynatcom.R;

import core.framework.base.xmpp.connection.XmppConnection;

import org.jivesoftware.smack.w.MessagePacket;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

/** What a user does with a message from its menu (a long press): delete, copy, reply, forward, detail; the stored messages at the start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ChatThreadActionsTest {
    @BeforeClass
    public static void backend() { Server.start(); }

    /** The chat's row that shows the text (the list laid out on a phone-sized area). */
    static View row(ChatActivity chat, String text) {
        // Pending main-looper work runs first so the adapter's latest messages are bound before
        // layout.
        ShadowLooper.idleMainLooper();
        ListView rows = chat.findViewById(R.id.thread_detail_list);
        // EXACTLY 2000 makes the ListView lay out rows for a 480x2000 area. Only rows that fit
        // there become children, so a message scrolled far away would not be found.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView content = rows.getChildAt(i).findViewById(R.id.message_text_content);
            // contentEquals compares the whole text exactly, unlike a substring match. Rows
            // without a message_text_content view are skipped.
            if (content != null && text.contentEquals(content.getText())) return rows.getChildAt(i);
        }
        // Throws instead of returning null, so a caller polling for a row must catch
        // AssertionError, as the translation test does.
        throw new AssertionError("no row " + text);
    }

    /** A long press on the text's row, then a tap on the menu's action with this title (shown with its icon). */
    static void menu(ChatActivity chat, String text, int title) {
        // The long press goes to the message_received_border_bgr view of the row; the menu it
        // opens is then read as the latest dialog.
        row(chat, text).findViewById(R.id.message_received_border_bgr).performLongClick();
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_menu);
        // The menu is a RecyclerView too, so it needs a measure and layout before it has item
        // children.
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 480, items.getMeasuredHeight());
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            // Compares with the resolved string of the title resource; the first item that matches
            // is tapped.
            if (chat.getString(title).contentEquals(((TextView) item.findViewById(R.id.tv_context_menu)).getText())) {
                // The tapped item must also show an icon drawable, so a menu entry without one
                // fails the test.
                assertNotNull(((ImageView) item.findViewById(R.id.img_context_menu)).getDrawable());
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + chat.getString(title));
    }

    /** Two texts sent, the last deleted from its menu (for this account only): gone from the chat and the database, the first is the thread's last again. */
    @Test
    public void aMessageDeletedFromItsMenuIsGone() throws Exception {
        ApplicationController app = login("0901000041");
        MessageBusiness business = app.getMessageBusiness();
        ThreadMessage thread = business.findExistingOrCreateNewThread("0901000043");
        ChatActivity chat = openChat(thread);
        type(chat, "first");
        type(chat, "second");
        ReengMessage first = thread.getAllMessages().get(0), second = thread.getAllMessages().get(1);
        // Precondition: before the delete, the later message is the thread's last.
        assertEquals(second.getId(), thread.getLastMessageId());

        menu(chat, "second", R.string.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick(); // delete for me

        assertEquals(1, thread.getAllMessages().size());
        assertEquals("first", thread.getAllMessages().get(0).getContent());
        // Looks the deleted message up in the database by packet id, so removing it only from the
        // in-memory thread would fail here.
        assertNull(MessageDao.getInstance(app).getMessageByPacketId(second.getPacketId()));
        // The thread's last message id must fall back to the remaining message.
        assertEquals(first.getId(), thread.getLastMessageId());
        // A reload from the database by thread id also yields one message, so stored and in-memory
        // state agree.
        assertEquals(1, business.loadAllMessagesByThreadId(thread.getId()).size());
    }

    /** A friend's text copied from its menu is on the clipboard; replied to, the reply shows the quoted text and its sender. */
    @Test
    public void aTextIsCopiedAndRepliedToFromItsMenu() throws Exception {
        // Collects every packet the friend's connection receives; the test later scans it for the
        // reply.
        LinkedBlockingQueue<MessagePacket> friendGot = new LinkedBlockingQueue<>();
        XmppConnection friend = friend("0901001902", friendGot);
        ApplicationController app = login("0901001901");
        MessagePacket text = new MessagePacket();
        // The account is addressed as its number at XmppConnection.DOMAIN.
        text.setTo("0901001901@" + XmppConnection.DOMAIN);
        text.setBody("lunch at noon?");
        friend.sendPacket(text);
        // The solo thread for the friend exists only once the text has been handled, so its
        // appearance signals arrival.
        waitFor(() -> app.getMessageBusiness().findExistingSoloThread("0901001902") != null);
        ChatActivity chat = openChat(app.getMessageBusiness().findExistingSoloThread("0901001902"));

        menu(chat, "lunch at noon?", R.string.copy);
        // Reads the first item of the primary clip from the clipboard service.
        assertEquals("lunch at noon?", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

        // The reply action quotes the message for the next text typed.
        menu(chat, "lunch at noon?", R.string.reply);
        type(chat, "yes");
        // anyMatch scans the whole queue, so packets that arrived before the reply do not block
        // the match.
        waitFor(() -> friendGot.stream().anyMatch(p -> "yes".equals(p.getBody()))); // after the seen receipt of the friend's text
        View reply = row(chat, "yes");
        // The reply row shows the quoted text and, as the quoted sender, the friend's number.
        assertEquals("lunch at noon?", ((TextView) reply.findViewById(R.id.message_reply_content)).getText().toString());
        assertEquals("0901001902", ((TextView) reply.findViewById(R.id.message_reply_name)).getText().toString());
    }

    /** With translation on, a friend's text translated from its menu shows the service's translation; a tap shows the original again. */
    @Test
    public void aFriendsTextIsTranslatedFromItsMenu() throws Exception {
        // Turns translation on in the server config for this test only; the finally block sets it
        // back to null.
        Server.config("translate.enable", "1");
        try {
            XmppConnection leon = friend("0901004742", new LinkedBlockingQueue<>());
            ApplicationController app = login("0901004741");
            // Forces a config request so the flag is picked up, then waits until the account
            // reports translation as enabled.
            app.getConfigBusiness().requestConfig(true);
            waitFor(app.getAccountBusiness()::isTranslateEnabled);
            MessagePacket text = new MessagePacket();
            text.setTo("0901004741@" + XmppConnection.DOMAIN);
            text.setBody("Bonjou, kijan ou ye?");
            leon.sendPacket(text);
            waitFor(() -> app.getMessageBusiness().findExistingSoloThread("0901004742") != null);
            ChatActivity chat = openChat(app.getMessageBusiness().findExistingSoloThread("0901004742"));

            menu(chat, "Bonjou, kijan ou ye?", R.string.menu_translate);
            View[] translated = new View[1];
            // row throws instead of returning null, so the AssertionError becomes false and
            // polling goes on. The found row is kept in a one-element array because the lambda
            // cannot assign a local variable.
            waitFor(() -> {
                try {
                    return (translated[0] = row(chat, "[en] Bonjou, kijan ou ye?")) != null;
                } catch (AssertionError e) {
                    return false;
                }
            });
            // A tap on the translated text switches back; the row call below throws if the
            // original text is not shown again.
            translated[0].findViewById(R.id.message_text_content).performClick();
            row(chat, "Bonjou, kijan ou ye?"); // the original again
        } finally {
            Server.config("translate.enable", null);
        }
    }

    /**
     * Searches the view tree depth first for a TextView whose whole text equals the string. It
     * returns true at the first match and false for a tree without one; views that are not
     * ViewGroups skip the loop.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** A message forwarded from its menu to the chat picked in the share sheet: a new message of this account in that thread, which the friend gets. */
    @Test
    public void aForwardedMessageIsSentInTheOtherThread() throws Exception {
        LinkedBlockingQueue<MessagePacket> friendGot = new LinkedBlockingQueue<>();
        // Only the target friend's connection is needed; its queue is how the forward is observed.
        friend("0901000053", friendGot);
        ApplicationController app = login("0901000051");
        MessageBusiness business = app.getMessageBusiness();
        ThreadMessage from = business.findExistingOrCreateNewThread("0901000052");
        // The target thread exists beforehand, so the share sheet has that chat to list.
        business.findExistingOrCreateNewThread("0901000053"); // an earlier chat
        ChatActivity chat = openChat(from);
        type(chat, "look at this");
        ReengMessage original = from.getAllMessages().get(0);

        menu(chat, "look at this", R.string.forward);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.recycler_view);
        // The sheet's list may fill later, so every poll lays it out again until it has rows.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 480, list.getMeasuredHeight());
            return list.getChildCount() > 0;
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row whose tree shows the target number has its action button tapped.
            if (shows(list.getChildAt(i), "0901000053")) list.getChildAt(i).findViewById(R.id.button_action).performClick();
        }
        sheet.dismiss();
        // The forward is seen on the friend's side: the test waits until the friend's queue is no
        // longer empty.
        waitFor(() -> !friendGot.isEmpty());

        // poll takes the first packet the friend got, expected to be the forwarded text.
        MessagePacket got = friendGot.poll();
        assertEquals("look at this", got.getBody());
        ThreadMessage to = business.findExistingSoloThread("0901000053");
        ReengMessage forwarded = business.findMessageInThreadByPacketId(to, got.getPacketId());
        assertEquals("0901000053", forwarded.getReceiver());
        // The forward is a new message with its own packet id, not the original sent again.
        assertFalse(original.getPacketId().equals(forwarded.getPacketId()));
        // The source thread still holds only the original message.
        assertEquals(1, from.getAllMessages().size());
    }

    /** A group text that a member got: its menu's detail shows who got it and when (MessageDetailActivity). */
    @Test
    public void aGroupMessagesDetailShowsTheMemberThatGotIt() throws Exception {
        LinkedBlockingQueue<MessagePacket> memberGot = new LinkedBlockingQueue<>();
        XmppConnection member = friend("0901001912", memberGot);
        ApplicationController app = login("0901001911");
        // The group thread is built by hand: thread type 1, a server id, a name, the member's
        // number as its phone list, and marked joined.
        ThreadMessage group = new ThreadMessage(); // a group that the account is in
        group.setThreadType(1);
        group.setServerId("team95");
        group.setName("Team");
        group.setPhoneNumbers(new ArrayList<>(Arrays.asList("0901001912")));
        group.setJoined(true);
        app.getMessageBusiness().insertNewThread(group);
        // The chat is opened with the group's id and the group flag in the intent, instead of
        // through openChat.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("id", group.getId()).putExtra("THREAD_IS_GROUP", 1)).setup().get();
        type(chat, "meet at 5");
        ReengMessage sent = group.getAllMessages().get(0);
        // The member's connection sends a delivery receipt that carries the sent message's packet
        // id and is addressed from the account's JID.
        MessagePacket receipt = new MessagePacket(); // the member's phone got it
        receipt.setPacketId(sent.getPacketId());
        receipt.setFrom("0901001911@" + XmppConnection.DOMAIN);
        member.sendDeliverReceipt(receipt, 0, false, true);
        // Waits until the message's status becomes 3, the value the receipt is expected to set.
        waitFor(() -> sent.getStatus() == 3);

        menu(chat, "meet at 5", R.string.view_detail_deliver);
        // The detail action starts an activity; the intent recorded by the shadow is used to build
        // it.
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        ListView events = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get().findViewById(R.id.status_message_listview);
        // An exact 480x800 area makes the ListView create its event rows as children.
        events.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        events.layout(0, 0, 480, 800);
        // Exactly one event row: the only member of the group.
        assertEquals(1, events.getChildCount());
        assertEquals("0901001912", ((TextView) events.getChildAt(0).findViewById(R.id.event_sender)).getText().toString());
        assertFalse(((TextView) events.getChildAt(0).findViewById(R.id.event_time)).getText().toString().isEmpty());
    }

    /** At the start a stored thread comes with its messages; one left sending by the last run reads back failed, to be sent again. */
    @Test
    public void aStoredThreadLoadsWithItsMessagesAndAnUnsentOneFailed() throws Exception {
        // app() is used without login, and the thread and message are written straight into the
        // DAOs.
        ApplicationController app = app();
        ThreadMessage stored = new ThreadMessage();
        ArrayList<String> numbers = new ArrayList<>();
        numbers.add("0901000072");
        stored.setPhoneNumbers(numbers);
        ThreadDao.getInstance(app).insert(stored);
        // A text in the stored thread from 0901000071 to 0901000072; its fixed packet id lets the
        // database row be found later.
        ReengMessage unsent = new TextMessage(stored, "0901000071", "0901000072", "not sent yet");
        unsent.setPacketId("unsent-1");
        MessageDao.getInstance(app).insertMessage(unsent);

        // A new MessageBusiness, not the app's, so loading starts from nothing cached.
        MessageBusiness business = new MessageBusiness(app); // as the next start makes it
        business.loadAllThreadMessageOnFirstTime(null);

        ThreadMessage thread = business.findExistingSoloThread("0901000072");
        assertEquals(1, thread.getAllMessages().size());
        // Both the loaded copy and the stored row must read status 2, so the change is written to
        // the database and not only held in memory.
        assertEquals(2, thread.getAllMessages().get(0).getStatus());
        assertEquals(2, MessageDao.getInstance(app).getMessageByPacketId("unsent-1").getStatus());
    }
}
