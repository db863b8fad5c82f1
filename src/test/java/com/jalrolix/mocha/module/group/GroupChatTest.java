package com.jalrolix.mocha.module.group;

import static com.jalrolix.mocha.MessengerTestSupport.friend;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.type;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.module.chat.setting.rename.RenameGroupTask;

import core.common.base.network.response.MessageDetailListener;

import org.jivesoftware.smack.w.z;
import com.jalrolix.mocha.MessengerTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A group made of two friends: the server tells them, its messages reach each member, its admin renames it, makes an admin and removes a member. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class GroupChatTest {
    @After
    public void dropThreads() {
        MessengerTestSupport.dropThreads();
    }


    @Test
    public void aGroupGetsItsMessagesAndItsAdminManagesIt() throws Exception {
        LinkedBlockingQueue<z> anna = new LinkedBlockingQueue<>(), ben = new LinkedBlockingQueue<>();
        friend("0901000132", anna);
        friend("0901000133", ben);
        ApplicationController app = login("0901000131");
        MessageBusiness business = app.getMessageBusiness();

        MessageDetailListener made = business.createGroup("Trip", new ArrayList<>(Arrays.asList("0901000132", "0901000133")));
        assertEquals(200, made.getCode());
        ThreadMessage group = (ThreadMessage) made.getData();
        for (LinkedBlockingQueue<z> member : Arrays.asList(anna, ben)) {
            z told = member.poll(10, TimeUnit.SECONDS);
            assertEquals(z.b_2.create, told.e1());
            assertEquals("Trip", told.Y());
        }

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("id", group.getId()).putExtra("THREAD_IS_GROUP", 1)).setup().get();
        type(chat, "hello all");
        for (LinkedBlockingQueue<z> member : Arrays.asList(anna, ben)) {
            z got = member.poll(10, TimeUnit.SECONDS);
            assertEquals("hello all", got.Y());
            assertEquals(group.getServerId() + "@reeng/0901000131", got.f());
        }

        new RenameGroupTask(group, "Trip 2025", chat, business).execute();
        waitFor(() -> "Trip 2025".equals(group.getThreadName()));
        assertEquals(400, business.renameGroup(group, " ").getCode());
        assertEquals("Trip 2025", group.getThreadName());
        assertEquals(200, business.makeAdminGroup("0901000132", group, true).getCode());
        assertEquals(200, business.kickMemberGroup("0901000133", group).getCode());
        assertEquals(Arrays.asList("0901000132"), group.getPhoneNumbers());

        type(chat, "just us");
        assertEquals("just us", anna.poll(10, TimeUnit.SECONDS).Y());
        ShadowLooper.idleMainLooper();
        assertNull(ben.poll(1, TimeUnit.SECONDS));
    }
}
