package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.friend;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import backend.messenger.Server;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadMessage;

import org.jivesoftware.smack.w.z;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
        LinkedBlockingQueue<z> friendGot = new LinkedBlockingQueue<>();
        friend("0901000142", friendGot);
        ApplicationController app = login("0901000141");
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("0901000142");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_SEND)
                .setClass(app, HomeActivity.class).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this")
                .putExtra("from_chooser_target", true).putExtra("chooser_target_thread_id", thread.getId())).setup().get();

        z got = friendGot.poll(10, TimeUnit.SECONDS);
        assertEquals("look at this", got.Y());
        assertEquals("look at this", app.getMessageBusiness().findMessageInThreadByPacketId(thread, got.g()).getContent());
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(thread.getId(), chat.getIntExtra("id", -1));
    }
}
