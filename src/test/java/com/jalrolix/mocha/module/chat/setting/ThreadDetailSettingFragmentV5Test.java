package com.jalrolix.mocha.module.chat.setting;

import static com.jalrolix.mocha.MessengerTestSupport.app;
import static com.jalrolix.mocha.MessengerTestSupport.forget;
import static com.jalrolix.mocha.MessengerTestSupport.friend;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.openChat;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertNull;

import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.BlockNumber;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.guestbook.BlockListManager;
import com.vtg.app.mynatcom.R;

import core.framework.base.xmpp.connection.XmppConnection;

import org.jivesoftware.smack.w.z;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.LinkedBlockingQueue;

/** The chat's settings drawer: a number blocked from it is kept by the server, read back at the next start, and its messages no longer arrive. */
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
        chat.findViewById(R.id.layout_block).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        waitFor(() -> app.getSettingBusiness().isBlockNumber("+50936000002"));

        app.getSettingBusiness().removeBlockNumber(new BlockNumber("+50936000002", 0)); // a new install keeps nothing
        BlockListManager next = nextStart(app);
        next.loadBlockList();
        waitFor(() -> next.getBlockedNumbers().contains("+50936000002")
                && app.getSettingBusiness().isBlockNumber("+50936000002"));

        // the server drops what the blocked number sends; a text from another friend still arrives
        LinkedBlockingQueue<z> got = new LinkedBlockingQueue<>();
        XmppConnection blocked = friend("+50936000002", new LinkedBlockingQueue<>()), other = friend("+50936000003", got);
        z dropped = text("+50936000001", "are you there?");
        blocked.sendPacket(dropped);
        blocked.sendPacket(text("+50936000003", "sent")); // the server takes a sender's stanzas in order
        waitFor(() -> !got.isEmpty());
        z hello = text("+50936000001", "hello");
        other.sendPacket(hello);
        waitFor(() -> app.getMessageBusiness().findExistingSoloThread("+50936000003") != null && app.getMessageBusiness()
                .findMessageInThreadByPacketId(app.getMessageBusiness().findExistingSoloThread("+50936000003"), hello.g()) != null);
        assertNull(app.getMessageBusiness().findMessageInThreadByPacketId(thread, dropped.g()));
    }

    private static z text(String to, String body) {
        z text = new z();
        text.r(to + "@" + XmppConnection.DOMAIN);
        text.Z(body);
        return text;
    }
}
