package com.jalrolix.mocha.module.group;

import static com.jalrolix.mocha.MessengerTestSupport.friend;
import static com.jalrolix.mocha.MessengerTestSupport.layOut;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.showing;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static com.jalrolix.mocha.MessengerTestSupport.signedPost;
import static com.jalrolix.mocha.MessengerTestSupport.token;
import static com.jalrolix.mocha.MessengerTestSupport.type;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.module.chat.setting.ThreadDetailSettingFragmentV5;
import com.jalrolix.mocha.module.chat.setting.rename.RenameGroupTask;
import com.jalrolix.mocha.v5.dialog.DialogConfirm;
import com.vtg.app.mynatcom.R;

import core.common.base.network.response.ChatOperationResult;

import org.jivesoftware.smack.w.MessagePacket;
import org.json.JSONObject;
import com.jalrolix.mocha.MessengerTestSupport;

import org.junit.After;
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
import java.util.concurrent.TimeUnit;

/** A group made of two friends: the server tells them, its messages reach each member, its admin renames it, makes an admin and removes a member; a member is told of each change. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class GroupChatTest {
    @After
    public void dropThreads() {
        MessengerTestSupport.dropThreads();
    }


    @Test
    public void aGroupGetsItsMessagesAndItsAdminManagesIt() throws Exception {
        LinkedBlockingQueue<MessagePacket> anna = new LinkedBlockingQueue<>(), ben = new LinkedBlockingQueue<>();
        friend("0901000132", anna);
        friend("0901000133", ben);
        ApplicationController app = login("0901000131");
        MessageBusiness business = app.getMessageBusiness();

        ChatOperationResult made = business.createGroup("Trip", new ArrayList<>(Arrays.asList("0901000132", "0901000133")));
        assertEquals(200, made.getCode());
        ThreadMessage group = (ThreadMessage) made.getData();
        for (LinkedBlockingQueue<MessagePacket> member : Arrays.asList(anna, ben)) {
            MessagePacket told = member.poll(10, TimeUnit.SECONDS);
            assertEquals(MessagePacket.SubType.create, told.getSubType());
            assertEquals("Trip", told.getBody());
        }

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("id", group.getId()).putExtra("THREAD_IS_GROUP", 1)).setup().get();
        type(chat, "hello all");
        for (LinkedBlockingQueue<MessagePacket> member : Arrays.asList(anna, ben)) {
            MessagePacket got = member.poll(10, TimeUnit.SECONDS);
            assertEquals("hello all", got.getBody());
            assertEquals(group.getServerId() + "@reeng/0901000131", got.getFrom());
        }

        new RenameGroupTask(group, "Trip 2025", chat, business).execute();
        waitFor(() -> "Trip 2025".equals(group.getThreadName()));
        assertEquals(400, business.renameGroup(group, " ").getCode());
        assertEquals("Trip 2025", group.getThreadName());
        assertEquals(200, business.makeAdminGroup("0901000132", group, true).getCode());
        assertEquals(200, business.kickMemberGroup("0901000133", group).getCode());
        assertEquals(Arrays.asList("0901000132"), group.getPhoneNumbers());

        type(chat, "just us");
        assertEquals("just us", chat(anna, 10).getBody());
        ShadowLooper.idleMainLooper();
        assertNull(chat(ben, 1));
    }

    /** A group of another phone: its admin adds this account, renames the group, makes it private and makes this account an admin, which renames it from the drawer, a member leaves; the group's drawer shows each change; this account leaves from it, its chat shows the leave line, and it is out. */
    @Test
    public void aMemberIsToldOfEachChangeOfItsGroup() throws Exception {
        ApplicationController app = login("0901002301");
        String ben = "0901002302", benToken = token(ben), carl = "0901002303", carlToken = token(carl);
        String band = new JSONObject(signedPost("/ReengBackendBiz/group/create", ben, benToken, ben + benToken, "name", "Band", "members", carl)).getString("groupId");
        signedPost("/ReengBackendBiz/group/invite", ben, benToken, ben + benToken, "groupId", band, "members", "0901002301");
        MessageBusiness business = app.getMessageBusiness();
        waitFor(() -> business.findGroupThreadByServerId(band) != null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("id", business.findGroupThreadByServerId(band).getId()).putExtra("THREAD_IS_GROUP", 1)).setup().get();
        chat.openThreadSettings();
        waitFor(() -> shown(chat) instanceof ThreadDetailSettingFragmentV5 && drawer(chat, R.id.tv_list_member).equals("Members (3)"));

        signedPost("/ReengBackendBiz/group/rename", ben, benToken, ben + benToken, "groupId", band, "name", "Band 2");
        waitFor(() -> drawer(chat, R.id.tv_title).equals("Band 2"));
        signedPost("/ReengBackendBiz/group/private", ben, benToken, ben + benToken, "groupId", band, "private", "1");
        waitFor(() -> business.findGroupThreadByServerId(band).isPrivateThread());
        signedPost("/ReengBackendBiz/group/admin", ben, benToken, ben + benToken, "groupId", band, "member", "0901002301", "admin", "1");
        waitFor(() -> drawer(chat, R.id.tv_list_member).equals("Manage members (3)"));
        shown(chat).getView().findViewById(R.id.layout_edit_name).performClick(); // renamed from the drawer, which shows the new name
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etContent)).setText("Band 3");
        rename.findViewById(R.id.btnPositive).performClick();
        waitFor(() -> drawer(chat, R.id.tv_title).equals("Band 3"));
        signedPost("/ReengBackendBiz/group/leave", carl, carlToken, carl + carlToken, "groupId", band);
        waitFor(() -> drawer(chat, R.id.tv_list_member).equals("Manage members (2)"));

        shown(chat).getView().findViewById(R.id.layout_leave_group).performClick(); // left from the drawer: the chat's line with the leave icon
        ShadowLooper.idleMainLooper();
        ((DialogConfirm) shown(chat).getChildFragmentManager().getFragments().get(0)).getView().findViewById(R.id.btnRight).performClick();
        assertEquals(R.drawable.ic_notify_msg_group_leave, noticeIcon(business.findGroupThreadByServerId(band), "You left the group"));
        assertEquals(404, new JSONObject(signedPost("/ReengBackendBiz/group/admin", ben, benToken, ben + benToken,
                "groupId", band, "member", "0901002301", "admin", "0")).getInt("code")); // no longer a member
    }

    /** Removed from a group by its admin on another phone: the app reads that it is out, its chat shows the removal line, and its open drawer leaves for the chats. */
    @Test
    public void aMemberRemovedOnAnotherPhoneIsOut() throws Exception {
        ApplicationController app = login("0901002311");
        String ben = "0901002312", benToken = token(ben);
        String club = new JSONObject(signedPost("/ReengBackendBiz/group/create", ben, benToken, ben + benToken, "name", "Club", "members", "0901002311")).getString("groupId");
        MessageBusiness business = app.getMessageBusiness();
        waitFor(() -> business.findGroupThreadByServerId(club) != null);
        ThreadMessage group = business.findGroupThreadByServerId(club);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("id", group.getId()).putExtra("THREAD_IS_GROUP", 1)).setup().get();
        chat.openThreadSettings();
        waitFor(() -> shown(chat) instanceof ThreadDetailSettingFragmentV5 && drawer(chat, R.id.tv_list_member).equals("Members (2)"));

        signedPost("/ReengBackendBiz/group/kick", ben, benToken, ben + benToken, "groupId", club, "member", "0901002311");
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        assertEquals("tab_chat", shadowOf(chat).getNextStartedActivity().getStringExtra("tab_type"));
        assertFalse(group.isJoined());
        assertEquals(Arrays.asList(ben), group.getPhoneNumbers());
        assertEquals(R.drawable.ic_notify_msg_group_kick, noticeIcon(group, "You were removed from the group"));
    }

    /** The admin makes its group private, so that a member adds no one, and disbands it from the drawer: the server removes every member and tells them, a member can act on it no more, and the admin's chat of it is gone. */
    @Test
    public void anAdminDisbandsItsGroup() throws Exception {
        LinkedBlockingQueue<MessagePacket> anna = new LinkedBlockingQueue<>();
        String annaNumber = "0901002322";
        friend(annaNumber, anna);
        String annaToken = token(annaNumber);
        ApplicationController app = login("0901002321");
        MessageBusiness business = app.getMessageBusiness();
        ThreadMessage group = (ThreadMessage) business.createGroup("Crew", new ArrayList<>(Arrays.asList(annaNumber))).getData();
        assertEquals(MessagePacket.SubType.create, anna.poll(10, TimeUnit.SECONDS).getSubType());
        assertEquals(200, business.makeGroupPrivate(group, true).getCode()); // private on the server: a member who is not an admin adds no one
        assertEquals(403, new JSONObject(signedPost("/ReengBackendBiz/group/invite", annaNumber, annaToken, annaNumber + annaToken,
                "groupId", group.getServerId(), "members", "0901002323")).getInt("code"));
        assertEquals(MessagePacket.SubType.create, anna.poll(10, TimeUnit.SECONDS).getSubType()); // told to read the group again
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("id", group.getId()).putExtra("THREAD_IS_GROUP", 1)).setup().get();
        chat.openThreadSettings();
        waitFor(() -> shown(chat) instanceof ThreadDetailSettingFragmentV5 && drawer(chat, R.id.tv_list_member).equals("Manage members (2)"));

        shown(chat).getView().findViewById(R.id.layout_disband_group).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        assertNull(business.findGroupThreadByServerId(group.getServerId()));
        assertEquals(403, new JSONObject(signedPost("/ReengBackendBiz/group/rename", annaNumber, annaToken, annaNumber + annaToken,
                "groupId", group.getServerId(), "name", "Crew 2")).getInt("code")); // no longer a member
        MessagePacket told = anna.poll(10, TimeUnit.SECONDS); // told to read the group again, in which it is no more
        assertEquals(MessagePacket.SubType.create, told.getSubType());
        assertEquals(group.getServerId() + "@reeng/0901002321", told.getFrom());
    }

    /** An admin whose admin right was just taken on another phone disbands before the app has read it: the server refuses, and the group's chat stays. */
    @Test
    public void aRefusedDisbandKeepsTheChat() throws Exception {
        ApplicationController app = login("0901002331");
        String ben = "0901002332", benToken = token(ben);
        MessageBusiness business = app.getMessageBusiness();
        ThreadMessage group = (ThreadMessage) business.createGroup("Team", new ArrayList<>(Arrays.asList(ben))).getData();
        assertEquals(200, business.makeAdminGroup(ben, group, true).getCode());
        signedPost("/ReengBackendBiz/group/admin", ben, benToken, ben + benToken, "groupId", group.getServerId(), "member", "0901002331", "admin", "0");

        // the app reads the change on the main thread, which has not run since: the chat still counts the account an admin
        assertEquals(403, business.deleteGroupThreadMessage(group).getCode());
        assertEquals(group, business.findGroupThreadByServerId(group.getServerId()));
    }

    /** The text of a view of the chat's drawer. */
    private static String drawer(ChatActivity chat, int id) {
        return ((TextView) shown(chat).getView().findViewById(id)).getText().toString();
    }

    /** The icon of the group chat's notice line that shows the text, once it shows (the chat opened again). */
    private static int noticeIcon(ThreadMessage group, String text) throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(MessengerTestSupport.app(), ChatActivity.class)
                .putExtra("id", group.getId()).putExtra("THREAD_IS_GROUP", 1)).setup().get();
        ListView rows = chat.findViewById(R.id.thread_detail_list);
        View[] line = new View[1];
        waitFor(() -> {
            layOut(rows);
            for (int i = 0; i < rows.getChildCount(); i++) if (showing(rows.getChildAt(i), text) != null) line[0] = rows.getChildAt(i);
            return line[0] != null;
        });
        return shadowOf(((ImageView) line[0].findViewById(R.id.ivThumbNotify)).getDrawable()).getCreatedFromResId();
    }

    /** The next chat message that a member got (the group's changes, told with create, skipped), or null after the seconds. */
    private static MessagePacket chat(LinkedBlockingQueue<MessagePacket> member, int seconds) throws InterruptedException {
        MessagePacket packet;
        do packet = member.poll(seconds, TimeUnit.SECONDS); while (packet != null && packet.getSubType() == MessagePacket.SubType.create);
        return packet;
    }
}
