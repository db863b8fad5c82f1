package com.jalrolix.mocha.module.chat.setting;

import static com.jalrolix.mocha.MessengerTestSupport.app;
import static com.jalrolix.mocha.MessengerTestSupport.forget;
import static com.jalrolix.mocha.MessengerTestSupport.friend;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.openChat;
import static com.jalrolix.mocha.MessengerTestSupport.type;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.BlockNumber;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.guestbook.BlockListManager;
import com.jalrolix.mocha.v5.dialog.DialogConfirm;
import com.vtg.app.mynatcom.R;

import app.chat.DataLoadListener;

import core.framework.base.xmpp.connection.XmppConnection;

import org.jivesoftware.smack.w.MessagePacket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/** The chat's settings drawer: a number not in the phone book gets no encryption row; a number blocked from it is kept by the server, read back at the next start, and its messages no longer arrive; all messages deleted from it; a phone book change that reaches it once paused is let go. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ThreadDetailSettingFragmentV5Test {
    /** Drops the block list's instance, as a new start of the app does. */
    private static BlockListManager nextStart(ApplicationController app) throws Exception {
        forget(BlockListManager.class);
        return BlockListManager.getInstance(app);
    }

    @Test
    public void aNumberBlockedFromTheDrawerIsReadBackAtTheNextStart() throws Exception {
        ApplicationController app = app();
        nextStart(app); // bound to this test's application
        login("+50936000001");
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("+50936000002");
        ChatActivity chat = openChat(thread);
        chat.onDrawerSlide(chat.findViewById(R.id.activity_slide_menu_right_frame), 0.5f);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, chat.findViewById(R.id.layout_encryption_e2e).getVisibility()); // a number not in the phone book: no encryption
        chat.findViewById(R.id.layout_block).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        waitFor(() -> app.getSettingBusiness().isBlockNumber("+50936000002"));

        app.getSettingBusiness().removeBlockNumber(new BlockNumber("+50936000002", 0)); // a new install keeps nothing
        BlockListManager next = nextStart(app);
        next.loadBlockList();
        waitFor(() -> next.getBlockedNumbers().contains("+50936000002")
                && app.getSettingBusiness().isBlockNumber("+50936000002"));

        // the server drops what the blocked number sends; a text from another friend still arrives
        LinkedBlockingQueue<MessagePacket> got = new LinkedBlockingQueue<>();
        XmppConnection blocked = friend("+50936000002", new LinkedBlockingQueue<>()), other = friend("+50936000003", got);
        MessagePacket dropped = text("+50936000001", "are you there?");
        blocked.sendPacket(dropped);
        blocked.sendPacket(text("+50936000003", "sent")); // the server takes a sender's stanzas in order
        waitFor(() -> !got.isEmpty());
        MessagePacket hello = text("+50936000001", "hello");
        other.sendPacket(hello);
        waitFor(() -> app.getMessageBusiness().findExistingSoloThread("+50936000003") != null && app.getMessageBusiness()
                .findMessageInThreadByPacketId(app.getMessageBusiness().findExistingSoloThread("+50936000003"), hello.getPacketId()) != null);
        assertNull(app.getMessageBusiness().findMessageInThreadByPacketId(thread, dropped.getPacketId()));
    }

    /** "Delete all messages" from the drawer: the friend's and this account's messages go from the chat and the database; the chat stays. */
    @Test
    public void deleteAllMessagesEmptiesTheChat() throws Exception {
        XmppConnection friend = friend("+50936000012", new LinkedBlockingQueue<>());
        ApplicationController app = login("+50936000011");
        MessageBusiness business = app.getMessageBusiness();
        friend.sendPacket(text("+50936000011", "hello"));
        waitFor(() -> business.findExistingSoloThread("+50936000012") != null);
        ThreadMessage thread = business.findExistingSoloThread("+50936000012");
        ChatActivity chat = openChat(thread);
        type(chat, "hi");
        ListView rows = chat.findViewById(R.id.thread_detail_list);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        chat.onDrawerSlide(chat.findViewById(R.id.activity_slide_menu_right_frame), 0.5f);
        ShadowLooper.idleMainLooper();
        Fragment drawer = chat.getSupportFragmentManager().findFragmentById(R.id.activity_slide_menu_right_frame);
        drawer.getView().findViewById(R.id.layout_delete).performClick();
        ShadowLooper.idleMainLooper();
        ((DialogConfirm) drawer.getChildFragmentManager().getFragments().get(0)).getView().findViewById(R.id.btnRight).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 0);
        assertTrue(business.loadAllMessagesByThreadId(thread.getId()).isEmpty());
        assertSame(thread, business.findExistingSoloThread("+50936000012"));
    }

    /** The phone book's change is being told to its listeners while the user leaves the chat with its settings drawer open: the drawer, paused before its turn, lets the change go. */
    @Test
    public void aContactChangeReachingThePausedDrawerIsDropped() throws Exception {
        ApplicationController app = login("+50936000021");
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("+50936000022");
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("id", thread.getId()).putExtra("THREAD_IS_GROUP", 0)).setup();
        DataLoadListener leaving = new DataLoadListener() { // told first: the user leaves meanwhile
            @Override public void onDataLoaded(ArrayList<Contact> list) { }
            @Override public void onTabSelected(int index) { }
            @Override public void onRetry2() { chat.pause(); }
            @Override public void onEmpty() { }
        };
        ListenerManager.getInstance().addContactListener(leaving);
        chat.get().onDrawerSlide(chat.get().findViewById(R.id.activity_slide_menu_right_frame), 0.5f);
        ShadowLooper.idleMainLooper();
        try {
            ListenerManager.getInstance().notifyContactsChanged();
        } finally {
            ListenerManager.getInstance().removeContactListener(leaving);
        }
    }

    private static MessagePacket text(String to, String body) {
        MessagePacket text = new MessagePacket();
        text.setTo(to + "@" + XmppConnection.DOMAIN);
        text.setBody(body);
        return text;
    }
}
