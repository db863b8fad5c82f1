package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.friend;
import static com.jalrolix.mocha.MessengerTestSupport.layOut;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.missingPage;
import static com.jalrolix.mocha.MessengerTestSupport.openChat;
import static com.jalrolix.mocha.MessengerTestSupport.showing;
import static com.jalrolix.mocha.MessengerTestSupport.type;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static com.jalrolix.mocha.MessengerTestSupport.webPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.messenger.Server;

import app.database.message.MessageDao;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.contact.warehouse.link.LinkFragment;
import com.jalrolix.mocha.helper.invite.MessageCountdown;
import com.jalrolix.mocha.MessengerTestSupport;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The chat screen: a text typed and sent reaches the friend's connection and shows delivered, then seen, from the friend's receipts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ChatActivityTest {
    @BeforeClass
    public static void backend() { Server.start(); }

    @Test
    public void aTypedTextReachesTheFriendAndShowsDeliveredThenSeen() throws Exception {
        LinkedBlockingQueue<MessagePacket> friendGot = new LinkedBlockingQueue<>();
        XmppConnection friend = friend("0901000022", friendGot);
        ApplicationController app = login("0901000021");
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("0901000022");
        type(openChat(thread), "hello");

        MessagePacket got = friendGot.poll(10, TimeUnit.SECONDS);
        assertEquals("hello", got.getBody());
        assertEquals("0901000021", got.getFrom().split("@")[0]);
        ReengMessage sent = app.getMessageBusiness().findMessageInThreadByPacketId(thread, got.getPacketId());
        assertEquals("hello", sent.getContent());
        friend.sendDeliverReceipt(got, 0, false, false);
        waitFor(() -> sent.getStatus() == 3);
        friend.sendDeliverReceipt(got, 0, true, false);
        waitFor(() -> sent.getStatus() == 8);
    }

    /** Five texts from the friend arrive in the open chat, which shows an earlier one, between a frame's measure and layout of the list: the pass lays out the list as the screen was told of it, then all show. */
    @Test
    public void aBurstFromTheFriendLaysOutInTheOpenChat() throws Exception {
        XmppConnection friend = friend("0901000042", new LinkedBlockingQueue<>());
        ApplicationController app = login("0901000041");
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("0901000042");
        ListView rows = openChat(thread).findViewById(R.id.thread_detail_list);
        for (int i = 0; i <= 5; i++) {
            MessagePacket text = new MessagePacket();
            text.setTo("0901000041@" + XmppConnection.DOMAIN);
            text.setBody("line " + i);
            friend.sendPacket(text);
            if (i == 0) {
                waitFor(() -> rows.getAdapter().getCount() == 1);
                rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            }
        }
        // the burst is stored by the connection while the main thread is between measure and layout (its notices wait on the looper)
        long end = System.currentTimeMillis() + 30000;
        while (thread.getAllMessages().size() < 6 && System.currentTimeMillis() < end) Thread.sleep(20);
        rows.layout(0, 0, 480, 800);
        waitFor(() -> {
            layOut(rows);
            return rows.getCount() == 6;
        });
        assertEquals("line 5", ((ReengMessage) rows.getItemAtPosition(5)).getContent());
    }

    /** Two friends' texts with one id (as two phones make in the same millisecond with the same count): each arrives in its sender's thread. */
    @Test
    public void twoFriendsTextsWithOneIdBothArrive() throws Exception {
        XmppConnection anna = friend("0901003402", new LinkedBlockingQueue<>()), ben = friend("0901003403", new LinkedBlockingQueue<>());
        ApplicationController app = login("0901003401");
        for (XmppConnection friend : new XmppConnection[]{anna, ben}) {
            MessagePacket text = new MessagePacket();
            text.setPacketId("m1700000000000_2");
            text.setTo("0901003401@" + XmppConnection.DOMAIN);
            text.setBody("send me the bus times");
            friend.sendPacket(text);
        }
        for (String friend : new String[]{"0901003402", "0901003403"}) {
            waitFor(() -> app.getMessageBusiness().findExistingSoloThread(friend) != null
                    && app.getMessageBusiness().findExistingSoloThread(friend).getAllMessages().size() == 1);
        }
    }

    /** A text for an account that is offline waits at the server: at its next login it is stored, unread, in the sender's thread, and the sender gets the delivered receipt. */
    @Test
    public void aTextForAnOfflineAccountArrivesAtItsNextLogin() throws Exception {
        LinkedBlockingQueue<MessagePacket> friendGot = new LinkedBlockingQueue<>();
        XmppConnection friend = friend("0901000032", friendGot);
        MessagePacket text = new MessagePacket();
        text.setTo("0901000031@" + XmppConnection.DOMAIN);
        text.setBody("are you there?");
        friend.sendPacket(text);
        ApplicationController app = login("0901000031");

        assertEquals(text.getPacketId(), friendGot.poll(10, TimeUnit.SECONDS).receiptId());
        ThreadMessage thread = app.getMessageBusiness().findExistingSoloThread("0901000032");
        assertEquals("are you there?", app.getMessageBusiness().findMessageInThreadByPacketId(thread, text.getPacketId()).getContent());
        assertEquals(1, thread.getNumOfUnreadMessage());
    }

    /** A reaction picked in the menu of the friend's message reaches the friend (which message, which one) and is stored: after a new start the chat's row shows it and the menu marks it; a changed one goes out in place of the old. */
    @Test
    public void aReactionIsSentStoredShownAgainAndMarkedInTheMenu() throws Exception {
        LinkedBlockingQueue<MessagePacket> friendGot = new LinkedBlockingQueue<>();
        XmppConnection friend = friend("0901000092", friendGot);
        ApplicationController app = login("0901000091");
        MessagePacket text = new MessagePacket();
        text.setTo("0901000091@" + XmppConnection.DOMAIN);
        text.setBody("lunch?");
        friend.sendPacket(text);
        waitFor(() -> app.getMessageBusiness().findExistingSoloThread("0901000092") != null);
        ThreadMessage thread = app.getMessageBusiness().findExistingSoloThread("0901000092");
        waitFor(() -> thread.getAllMessages().size() == 1);
        reactionsOfMenu(openChat(thread)).getChildAt(1).performClick(); // love
        MessagePacket reaction = nextReaction(friendGot);
        assertEquals(text.getPacketId(), reaction.getReactionId());
        assertEquals(-1, reaction.getOldReaction());
        assertEquals(1, reaction.getReaction());

        ReflectionHelpers.setField(app.getMessageBusiness(), "threadsLoaded", false); // a new start reads the threads from the store
        app.getMessageBusiness().loadAllThreadMessageOnFirstTime(null);
        ChatActivity chat = openChat(app.getMessageBusiness().findExistingSoloThread("0901000092"));
        LinearLayout reactions = reactionsOfMenu(chat);
        assertNotNull(reactions.getChildAt(1).getBackground());
        assertNull(reactions.getChildAt(0).getBackground());
        ListView rows = chat.findViewById(R.id.thread_detail_list);
        assertEquals(" 1", ((TextView) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.tv_reaction_number)).getText().toString());
        reactions.getChildAt(2).performClick(); // haha in place of love
        reaction = nextReaction(friendGot);
        assertEquals(1, reaction.getOldReaction());
        assertEquals(2, reaction.getReaction());
        assertEquals(java.util.Arrays.asList(0, 0, 1, 0, 0, 0), MessageDao.getInstance(app).getMessageByPacketId(text.getPacketId()).getListReaction());
    }

    /** The friend's reaction to the user's message shows in the open chat's row and tells the user; a changed one moves the count; after a new start the row shows it. */
    @Test
    public void aFriendsReactionShowsInTheRowAndMovesWhenChanged() throws Exception {
        LinkedBlockingQueue<MessagePacket> friendGot = new LinkedBlockingQueue<>();
        XmppConnection friend = friend("0903400342", friendGot);
        ApplicationController app = login("0903400341");
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("0903400342");
        ChatActivity chat = openChat(thread);
        type(chat, "see you at 8");
        String id = friendGot.poll(10, TimeUnit.SECONDS).getPacketId();
        ListView rows = chat.findViewById(R.id.thread_detail_list);
        react(friend, id, -1, 0); // like
        waitFor(() -> {
            layOut(rows);
            TextView count = rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.tv_reaction_number);
            return count.getVisibility() == View.VISIBLE && " 1".equals(count.getText().toString());
        });
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals("0903400342 reacted to your message", String.valueOf(shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        react(friend, id, 0, 1); // love in place of like
        ReengMessage sent = app.getMessageBusiness().findMessageInThreadByPacketId(thread, id);
        waitFor(() -> sent.getListReaction().get(1) == 1);
        assertEquals(java.util.Arrays.asList(0, 1, 0, 0, 0, 0), sent.getListReaction());

        ReflectionHelpers.setField(app.getMessageBusiness(), "threadsLoaded", false); // a new start reads the threads from the store
        app.getMessageBusiness().loadAllThreadMessageOnFirstTime(null);
        ListView shown = openChat(app.getMessageBusiness().findExistingSoloThread("0903400342")).findViewById(R.id.thread_detail_list);
        layOut(shown);
        assertEquals(" 1", ((TextView) shown.getChildAt(shown.getChildCount() - 1).findViewById(R.id.tv_reaction_number)).getText().toString());
        assertEquals(java.util.Arrays.asList(0, 1, 0, 0, 0, 0), ((ReengMessage) shown.getItemAtPosition(shown.getCount() - 1)).getListReaction());
    }

    /** A friend's text with a page's address: the row previews the page (its title, read by the feed server); his next text, whose page answers 404, takes that row over and shows no preview; the chat's links list the first. */
    @Test
    public void aFriendsLinkShowsItsPreviewAndIsAmongTheChatsLinks() throws Exception {
        String url = webPage("<html><head><title>Bus timetable</title><meta property=\"og:image\" content=\"bus.png\"></head></html>");
        XmppConnection friend = friend("0901003902", new LinkedBlockingQueue<>());
        ApplicationController app = login("0901003901");
        MessagePacket text = new MessagePacket();
        text.setTo("0901003901@" + XmppConnection.DOMAIN);
        text.setBody("times here " + url);
        friend.sendPacket(text);
        waitFor(() -> app.getMessageBusiness().findExistingSoloThread("0901003902") != null);
        ThreadMessage thread = app.getMessageBusiness().findExistingSoloThread("0901003902");
        waitFor(() -> thread.getAllMessages().size() == 1);
        ChatActivity chat = openChat(thread);
        ListView rows = chat.findViewById(R.id.thread_detail_list);
        waitFor(() -> {
            layOut(rows);
            TextView title = rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.tvw_title_preview_url);
            return title.isShown() && "Bus timetable".equals(title.getText().toString());
        });
        // his next text's address answers 404: no preview is kept, and its row is the one the list reuses
        MessagePacket old = new MessagePacket();
        old.setTo("0901003901@" + XmppConnection.DOMAIN);
        old.setBody("the old page " + missingPage());
        friend.sendPacket(old);
        waitFor(() -> {
            layOut(rows);
            return rows.getChildCount() == 2 && showing(rows.getChildAt(1), old.getBody()) != null;
        });
        assertFalse(rows.getChildAt(1).findViewById(R.id.tvw_title_preview_url).isShown());
        assertFalse(rows.getChildAt(1).findViewById(R.id.tvw_site_preview_url).isShown());
        assertTrue(showing(rows.getChildAt(0), "Bus timetable").isShown());

        chat.onDrawerSlide(chat.findViewById(R.id.activity_slide_menu_right_frame), 0.5f);
        ShadowLooper.idleMainLooper();
        chat.findViewById(R.id.layout_ware_house).performClick();
        WarehouseActivity media = Robolectric.buildActivity(WarehouseActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        androidx.fragment.app.Fragment links = MessengerTestSupport.shown(media).getChildFragmentManager().getFragments().stream()
                .filter(LinkFragment.class::isInstance).findFirst().get();
        RecyclerView list = links.getView().findViewById(R.id.recycler_view);
        layOut(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(url, ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Bus timetable", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
    }

    /** The user's own text with a page's address: its row previews that page; the next, whose address answers 404, shows no preview. */
    @Test
    public void aSentLinkShowsItsOwnPreviewOnly() throws Exception {
        String url = webPage("<html><head><title>Ferry to La Gonave</title><meta property=\"og:image\" content=\"boat.png\"></head></html>");
        friend("0901004702", new LinkedBlockingQueue<>());
        ApplicationController app = login("0901004701");
        ChatActivity chat = openChat(app.getMessageBusiness().findExistingOrCreateNewThread("0901004702"));
        ListView rows = chat.findViewById(R.id.thread_detail_list);
        type(chat, "the ferry " + url);
        waitFor(() -> {
            layOut(rows);
            TextView title = rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.tvw_title_preview_url);
            return title.isShown() && "Ferry to La Gonave".equals(title.getText().toString());
        });
        type(chat, "the old page " + missingPage());
        waitFor(() -> {
            layOut(rows);
            return rows.getChildCount() == 2;
        });
        for (int part : new int[]{R.id.tvw_title_preview_url, R.id.tvw_desc_preview_url, R.id.tvw_site_preview_url}) {
            assertFalse(rows.getChildAt(1).findViewById(part).isShown());
        }
    }

    /** The footer's self-destruct button opens the read-time choice; at 10 seconds a text carries its read time to the friend, and once the friend has seen it, it leaves the chat 10 seconds later. */
    @Test
    public void aTimedTextCarriesItsReadTimeAndLeavesTheChatOnceSeen() throws Exception {
        MessengerTestSupport.forget(MessageCountdown.class);
        LinkedBlockingQueue<MessagePacket> friendGot = new LinkedBlockingQueue<>();
        XmppConnection friend = friend("0901004802", friendGot);
        ApplicationController app = login("0901004801");
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("0901004802");
        ChatActivity chat = openChat(thread);
        chat.findViewById(R.id.iv_destruct).performClick();
        ListView choice = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        layOut(choice);
        assertEquals("10 seconds", choice.getAdapter().getItem(1).toString());
        choice.performItemClick(choice.getChildAt(1), 1, 1);
        type(chat, "gone soon");
        MessagePacket got = friendGot.poll(10, TimeUnit.SECONDS);
        assertEquals(10, got.getReadTime());
        ListView rows = chat.findViewById(R.id.thread_detail_list);
        layOut(rows);
        assertEquals("10s", ((TextView) rows.getChildAt(0).findViewById(R.id.count_down_time)).getText().toString());
        friend.sendDeliverReceipt(got, 0, true, false);
        waitFor(() -> app.getMessageBusiness().findMessageInThreadByPacketId(thread, got.getPacketId()).getStatus() == 8);
        waitFor(() -> { // the countdown ticks each second on the main looper and reads the wall clock
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            layOut(rows);
            return rows.getCount() == 0;
        });
        assertNull(MessageDao.getInstance(app).getMessageByPacketId(got.getPacketId()));
    }

    /** A friend's timed text shows its read time in the open chat; leaving the chat marks it seen (the friend hears so), and 10 seconds later it is gone. */
    @Test
    public void aFriendsTimedTextLeavesTheChatAfterItIsSeen() throws Exception {
        MessengerTestSupport.forget(MessageCountdown.class);
        LinkedBlockingQueue<MessagePacket> friendGot = new LinkedBlockingQueue<>();
        XmppConnection friend = friend("0901004812", friendGot);
        ApplicationController app = login("0901004811");
        MessagePacket text = new MessagePacket();
        text.setTo("0901004811@" + XmppConnection.DOMAIN);
        text.setBody("read and forget");
        text.setReadTime(10);
        friend.sendPacket(text);
        waitFor(() -> app.getMessageBusiness().findExistingSoloThread("0901004812") != null);
        ThreadMessage thread = app.getMessageBusiness().findExistingSoloThread("0901004812");
        waitFor(() -> thread.getAllMessages().size() == 1);
        ChatActivity chat = openChat(thread);
        ListView rows = chat.findViewById(R.id.thread_detail_list);
        layOut(rows);
        assertEquals("10s", ((TextView) rows.getChildAt(0).findViewById(R.id.count_down_time)).getText().toString());
        chat.onBackPressed();
        MessagePacket seen;
        do seen = friendGot.poll(10, TimeUnit.SECONDS); while (!seen.isSeenReceipt());
        assertEquals(text.getPacketId(), seen.receiptId());
        waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return thread.getAllMessages().isEmpty();
        });
        assertNull(MessageDao.getInstance(app).getMessageByPacketId(text.getPacketId()));
    }

    /** The friend's phone reacts to the message with the id, in place of its old reaction. */
    private static void react(XmppConnection friend, String id, int old, int reaction) {
        MessagePacket packet = new MessagePacket();
        packet.setTo("0903400341@" + XmppConnection.DOMAIN);
        packet.setSubType(MessagePacket.SubType.reaction);
        packet.setReaction(id, old, reaction);
        friend.sendPacket(packet);
    }

    /** The next reaction that the friend's connection got (its receipts skipped). */
    private static MessagePacket nextReaction(LinkedBlockingQueue<MessagePacket> got) throws InterruptedException {
        MessagePacket packet;
        do packet = got.poll(10, TimeUnit.SECONDS); while (packet.getReactionId() == null);
        return packet;
    }

    /** Long-presses the chat's last message: the row of reactions over its menu. */
    private static LinearLayout reactionsOfMenu(ChatActivity chat) {
        ListView rows = chat.findViewById(R.id.thread_detail_list);
        MessengerTestSupport.layOut(rows);
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.message_received_border_bgr).performLongClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return (LinearLayout) shadowOf(MessengerTestSupport.app()).getLatestPopupWindow().getContentView();
    }
}
