/*
 * Runs the app end to end under Robolectric. A friend's separate chat connection sends a message
 * to the logged-in number, and the test waits for the NotificationManager shadow to hold one
 * notification titled with the friend's number. It then opens the solo chat and taps the header
 * switch in its settings fragment to mute it, then sends again. Once the second message is stored
 * in the thread, there must be no notification. Threads are dropped after each test because the
 * database outlives a single test.
 */
package app.notification;

import static com.jalrolix.mocha.MessengerTestSupport.friend;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AppSettingsManager;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.module.chat.setting.ThreadDetailSettingFragmentV5;
import com.vtg.app.mynatcom.R;

import core.framework.base.xmpp.connection.XmppConnection;

import org.jivesoftware.smack.w.MessagePacket;
import com.jalrolix.mocha.MessengerTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** A message for a chat that is not open shows as a notification; once the chat is muted in its settings, none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class MessageNotifierTest {
    @After
    public void dropThreads() {
        MessengerTestSupport.dropThreads();
    }


    @Test
    public void aMessageNotifiesUntilItsChatIsMuted() throws Exception {
        XmppConnection friend = friend("0901000122", new ArrayList<>());
        ApplicationController app = login("0901000121");
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        send(friend, "are you free?");
        // Delivery happens on other threads, so waitFor idles the main looper until the
        // notification appears.
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("0901000122", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));

        ThreadMessage thread = app.getMessageBusiness().findExistingSoloThread("0901000122");
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("id", thread.getId()).putExtra("THREAD_IS_GROUP", 0)).setup();
        chat.get().openThreadSettings();
        waitFor(() -> shown(chat.get()) instanceof ThreadDetailSettingFragmentV5);
        shown(chat.get()).getView().findViewById(R.id.layout_header_off_noti).performClick();
        // The mute is recorded asynchronously; waiting for the number to be on the no-notification
        // list keeps the second message from arriving before it.
        waitFor(() -> AppSettingsManager.getInstance(app).isInNoNotifList("0901000122"));
        // Pausing and stopping the chat takes it out of the foreground, so the next message is
        // judged by the mute alone.
        chat.pause().stop();
        // Clearing the first notification makes the count below reflect only the second message.
        manager.cancelAll();

        send(friend, "still there?");
        // Two stored messages prove the second one arrived before the notification count is
        // checked.
        waitFor(() -> thread.getAllMessages().size() == 2);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        chat.destroy();
    }

    private static void send(XmppConnection friend, String text) {
        MessagePacket message = new MessagePacket();
        // Addresses the logged-in number as number@domain.
        message.setTo("0901000121@" + XmppConnection.DOMAIN);
        message.setBody(text);
        friend.sendPacket(message);
    }
}
