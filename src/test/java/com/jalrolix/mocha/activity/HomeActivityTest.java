/*
 * Exercises how the home screen handles shares and its own entries. Share tests build the home
 * with an ACTION_SEND intent. With the "from_chooser_target" and "chooser_target_thread_id" extras
 * the home sends straight into that thread; without them it shows a sheet of threads to pick from.
 * Sending tests read the packet the friend's connection received, then look its packet id up in
 * the thread to check the stored message. Other tests check that a delivery receipt leaves the
 * connection working, that recreating the home does not resend, and that menu entries and links
 * open their screens.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.friend;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.base.data.constant.MessageConstants;

import backend.messenger.Server;

import com.jalrolix.mocha.MessengerTestSupport;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.messages.TextMessage;
import com.jalrolix.mocha.fragment.invite.InviteFriendsFragment;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.module.datinggame.ui.activity.OnBoardingDatingGameActivity;
import com.jalrolix.mocha.module.onmedia.util.TabHomeUtils;

import common.framework.base.feature.model.FunctionTab;
import com.vtg.app.mynatcom.R;

import core.framework.base.xmpp.connection.XmppConnection;

import org.jivesoftware.smack.w.MessagePacket;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Sharing into the app: a text shared to a direct-share target goes out in its thread, and its chat opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class HomeActivityTest {
    @BeforeClass
    public static void backend() { Server.start(); }

    @Test
    public void aTextSharedToAChooserTargetIsSentInItsThreadAndItsChatOpens() throws Exception {
        LinkedBlockingQueue<MessagePacket> friendGot = new LinkedBlockingQueue<>();
        friend("0901000142", friendGot);
        ApplicationController app = login("0901000141");
        // The thread is found or created before the home opens, so its id can go into the share
        // intent.
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("0901000142");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_SEND)
                .setClass(app, HomeActivity.class).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this")
                .putExtra("from_chooser_target", true).putExtra("chooser_target_thread_id", thread.getId())).setup().get();

        // Waits up to ten seconds; a null here means nothing was sent, and the call to getBody
        // below then fails.
        MessagePacket got = friendGot.poll(10, TimeUnit.SECONDS);
        assertEquals("look at this", got.getBody());
        // Looking the message up by packet id shows the text was also stored in this thread, not
        // only sent.
        assertEquals("look at this", app.getMessageBusiness().findMessageInThreadByPacketId(thread, got.getPacketId()).getContent());
        // After sending, the home starts the chat for that thread and passes its id under "id".
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(thread.getId(), chat.getIntExtra("id", -1));
    }

    /**
     * A file of two contact cards shared to a direct-share target, the first name quoted-printable with no
     * charset: each number goes out in that thread with the name of its own card.
     */
    @Test
    public void aSharedFileOfTwoCardsSendsEachNumberWithItsOwnName() throws Exception {
        LinkedBlockingQueue<MessagePacket> friendGot = new LinkedBlockingQueue<>();
        friend("0901071282", friendGot);
        ApplicationController app = login("0901071281");
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("0901071282");
        File card = new File(app.getCacheDir(), "cards.vcf");
        // The first card's name is quoted-printable ("=20" encodes a space) with no charset
        // parameter; the second is plain text. Both names must come out decoded.
        Files.write(card.toPath(), ("BEGIN:VCARD\r\nVERSION:2.1\r\nFN;ENCODING=QUOTED-PRINTABLE:Anne=20Roy\r\nTEL;CELL:0901071283\r\nEND:VCARD\r\n"
                + "BEGIN:VCARD\r\nVERSION:2.1\r\nFN:Paul Noel\r\nTEL;CELL:0901071284\r\nEND:VCARD\r\n").getBytes(StandardCharsets.UTF_8));
        Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_SEND)
                .setClass(app, HomeActivity.class).setType("text/x-vcard").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(card))
                .putExtra("from_chooser_target", true).putExtra("chooser_target_thread_id", thread.getId())).setup();

        // Maps each number to its name; the two packets may arrive in either order, so the results
        // are keyed by number.
        java.util.Map<String, String> names = new java.util.HashMap<>();
        for (int i = 0; i < 2; i++) {
            MessagePacket got = friendGot.poll(10, TimeUnit.SECONDS);
            assertNotNull("the card went out", got);
            ReengMessage sent = app.getMessageBusiness().findMessageInThreadByPacketId(thread, got.getPacketId());
            assertEquals(MessageConstants.MessageType.shareContact, sent.getMessageType());
            // For a shared contact, the stored message keeps the number as its file name and the
            // name as its content.
            names.put(sent.getFileName(), sent.getContent());
        }
        assertEquals("Anne Roy", names.get("0901071283"));
        assertEquals("Paul Noel", names.get("0901071284"));
    }

    /** With the home open (its groups tab listens to the chats), a delivery receipt keeps the chat connected: the friend's next text arrives. */
    @Test
    public void aReceiptWhileTheHomeIsOpenKeepsTheChatConnected() throws Exception {
        LinkedBlockingQueue<MessagePacket> friendGot = new LinkedBlockingQueue<>();
        // The friend's connection is kept so the test can send a receipt and a text from it.
        XmppConnection friend = friend("0901001922", friendGot);
        ApplicationController app = login("0901001921");
        // The home is opened first, so its groups tab is already listening when the receipt
        // arrives.
        Robolectric.setupActivity(HomeActivity.class);
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("0901001922");
        app.getMessageBusiness().sendMessageText(null, thread, "hi", null, null, false);
        MessagePacket got = friendGot.poll(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the home is drawn: a change to its views must come on the main thread
        friend.sendDeliverReceipt(got, 0, false, false);
        // Waits until the receipt has changed the sent message's status to 3.
        waitFor(() -> thread.getAllMessages().get(0).getStatus() == 3);

        // A packet built by hand with only a recipient and a body; its packet id is used later to
        // find it in the thread.
        MessagePacket text = new MessagePacket();
        text.setTo("0901001921@" + XmppConnection.DOMAIN);
        text.setBody("hi back");
        friend.sendPacket(text);
        // Finding the friend's text in the thread shows messages still arrive after the receipt;
        // the authentication check shows the session was kept.
        waitFor(() -> app.getMessageBusiness().findMessageInThreadByPacketId(thread, text.getPacketId()) != null);
        assertTrue(app.getConnection().isAuthenticated());
    }

    /** A rotation recreates the home with the share's intent: the shared text is not sent a second time. */
    @Test
    public void aSharedTextIsNotSentAgainWhenTheHomeIsRecreated() throws Exception {
        ApplicationController app = login("0901000149");
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("0901000150");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_SEND)
                .setClass(app, HomeActivity.class).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "only once")
                .putExtra("from_chooser_target", true).putExtra("chooser_target_thread_id", thread.getId())).setup();
        // The share produced exactly one message in the thread.
        assertEquals(1, thread.getAllMessages().size());
        // Recreating runs creation again with the same share intent; a count still at one shows
        // the share was not handled twice.
        home.recreate();
        assertEquals(1, thread.getAllMessages().size());
    }

    /** Without a target the share sheet lists the threads: the one tapped gets the text when the sheet closes. */
    @Test
    public void aTextSharedWithoutATargetGoesToTheThreadPickedInTheSheet() throws Exception {
        LinkedBlockingQueue<MessagePacket> friendGot = new LinkedBlockingQueue<>();
        friend("0901000144", friendGot);
        ApplicationController app = login("0901000143");
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("0901000144");
        // The first message makes the thread appear in the share sheet; its packet is polled away
        // so the queue later holds only the shared text.
        app.getMessageBusiness().sendNewMessage(null, thread, new TextMessage(thread, "", "", "hi"), null);
        friendGot.poll(10, TimeUnit.SECONDS);
        // No chooser-target extras here, so the home shows the sheet of threads instead of
        // sending.
        Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_SEND).setClass(app, HomeActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "pass it on")).setup();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.recycler_view);
        // Each check measures the sheet's list at 480 wide and lays it out by hand, and repeats
        // until rows exist, since the list shows no rows until it has been laid out.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 480, list.getMeasuredHeight());
            return list.getChildCount() > 0;
        });
        // Tapping the first row marks its thread, but the text only leaves once the sheet is
        // dismissed.
        list.getChildAt(0).findViewById(R.id.button_action).performClick();
        sheet.dismiss();
        waitFor(() -> !friendGot.isEmpty());
        MessagePacket got = friendGot.poll();
        assertEquals("pass it on", got.getBody());
        assertEquals("pass it on", app.getMessageBusiness().findMessageInThreadByPacketId(thread, got.getPacketId()).getContent());
    }

    /**
     * The home's feature entries open their screens: the dating game by its link, inviting friends in
     * the contact picker's invite page; the link to the chats brings the home back on its chats tab.
     */
    @Test
    public void theDatingLinkTheInviteEntryAndTheChatsLinkOpenTheirScreens() throws Exception {
        login("0901000145");
        // The controller is kept so a new intent can be delivered later to this same home.
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        // This entry starts the dating onboarding screen asynchronously; peeking waits for it
        // without taking the intent, which the assertion then reads.
        TabHomeUtils.onMenuItemClick(home, new FunctionTab(32, "", 0, null));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(OnBoardingDatingGameActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        TabHomeUtils.onMenuItemClick(home, new FunctionTab(4, "", 0, null));
        // The invite entry's intent opens the contact picker, which is built here to check which
        // fragment it shows.
        ChooseContactActivity picker = Robolectric.buildActivity(ChooseContactActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(MessengerTestSupport.shown(picker) instanceof InviteFriendsFragment);

        // Opening the home link from the picker starts the home; delivering that intent to the
        // existing controller brings the same home back.
        UrlSchemeHandler.getInstance().openLink(picker, "mocha://home/message");
        homeController.newIntent(shadowOf(picker).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        // After the link is handled, the home's current tab is index 1.
        assertEquals(1, home.getCurrentHomeTab());
    }
}
