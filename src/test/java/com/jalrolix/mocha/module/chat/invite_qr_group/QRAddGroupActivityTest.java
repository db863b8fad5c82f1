/*
 * Exercises the QR group screen opened with different types and a group id in a bundle. Groups
 * owned by other phones are created and acted on through signed server posts, where each signature
 * string joins the sender, the fields and the token. Each step waits on a server-driven change
 * before going on: a fetched group name, a disabled join button, a local group thread, a packet in
 * a friend's queue, or a refused details call. A single helper opens the screen, and every test
 * passes its type and group id through it.
 */
package com.jalrolix.mocha.module.chat.invite_qr_group;

import static com.jalrolix.mocha.MessengerTestSupport.friend;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static com.jalrolix.mocha.MessengerTestSupport.signedPost;
import static com.jalrolix.mocha.MessengerTestSupport.token;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.module.chat.invite_qr_group.join.GroupMemberAdapter;
import com.jalrolix.mocha.module.chat.setting.ThreadDetailSettingFragmentV5;
import com.jalrolix.mocha.module.keeng.ui.adapter.TabPagerAdapter;
import com.vtg.app.mynatcom.R;

import org.jivesoftware.smack.w.MessagePacket;
import org.json.JSONObject;
import com.jalrolix.mocha.MessengerTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Joining a group by its QR: the account asks from the group's page and is in once an admin accepts (its chat's drawer lists every member); an admin accepts another's request in the approval list; the page's member list; the link switch of the account's group. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class QRAddGroupActivityTest {
    /**
     * Runs after every test, even a failed one, so later tests do not see these threads.
     */
    @After
    public void dropThreads() {
        MessengerTestSupport.dropThreads();
    }


    @Test
    public void aJoinRequestIsAcceptedByTheGroupsAdmin() throws Exception {
        // This friend's packets are collected into a list that the test never reads.
        friend("0901000162", new ArrayList<>());
        LinkedBlockingQueue<MessagePacket> carl = new LinkedBlockingQueue<>();
        friend("0901000163", carl);
        ApplicationController app = login("0901000161");
        MessageBusiness business = app.getMessageBusiness();

        // a group of another phone: its page, the request, the admin's yes, then its chat here
        String ben = "0901000162", benToken = token(ben);
        // Creates the group as ben. The signature is ben followed by his token, and the response's
        // groupId becomes the group's server id.
        String hikers = new JSONObject(signedPost("/ReengBackendBiz/group/create", ben, benToken, ben + benToken, "name", "Hikers", "members", "0901000164")).getString("groupId");
        QRAddGroupActivity join = open(app, 2, hikers);
        TextView name = join.findViewById(R.id.tv_name_group);
        // The group's name appears only after the screen has fetched it from the server.
        waitFor(() -> "Hikers".contentEquals(name.getText()));
        join.findViewById(R.id.tv_join_group).performClick();
        // The join button is disabled once the request has been made, and the test uses that as
        // the signal to go on.
        waitFor(() -> !join.findViewById(R.id.tv_join_group).isEnabled());
        // The signature joins admin, group, member, action and token in that order. The int 1
        // becomes "1" in the string, the same text as the action field.
        signedPost("/ReengBackendBiz/invite-group/setAction", ben, benToken, ben + hikers + "0901000161" + 1 + benToken,
                "groupId", hikers, "member", "0901000161", "action", "1");
        // The group thread exists here only once the acceptance has reached this account.
        waitFor(() -> business.findGroupThreadByServerId(hikers) != null);
        assertEquals("Hikers", business.findGroupThreadByServerId(hikers).getThreadName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("id", business.findGroupThreadByServerId(hikers).getId()).putExtra("THREAD_IS_GROUP", 1)).setup().get();
        // The three members are ben, 0901000164 and this account, so "Members (3)" shows that the
        // join added exactly one member.
        chat.openThreadSettings(); // the drawer lists the admin, the other member and this account
        waitFor(() -> shown(chat) instanceof ThreadDetailSettingFragmentV5
                && "Members (3)".contentEquals(((TextView) shown(chat).getView().findViewById(R.id.tv_list_member)).getText()));

        // this account's group: another phone asks, the approval list shows it, the admin accepts
        ThreadMessage readers = (ThreadMessage) business.createGroup("Readers", new ArrayList<>(Collections.singletonList(ben))).getData();
        String carlToken = token("0901000163");
        // The pending request is signed with carl's own number, the group's server id and carl's
        // token.
        signedPost("/ReengBackendBiz/invite-group/addPendingMember", "0901000163", carlToken, "0901000163" + readers.getServerId() + carlToken,
                "groupId", readers.getServerId());
        QRAddGroupActivity approve = open(app, 3, readers.getServerId());
        RecyclerView list = approve.findViewById(R.id.recycler_view);
        // Exactly one row is expected: carl's request.
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.btn_add).performClick();
        waitFor(() -> !carl.isEmpty());
        // waitFor has already seen a packet, so the one-second timeout only guards against it
        // being taken in the meantime.
        MessagePacket told = carl.poll(1, TimeUnit.SECONDS);
        assertEquals(MessagePacket.SubType.create, told.getSubType());
        // The create packet reaches carl from the group's server id, with this account as the
        // resource after the slash.
        assertEquals(readers.getServerId() + "@reeng/0901000161", told.getFrom());
    }

    @Test
    public void aGroupsPageListsItsMembersAndAdmins() throws Exception {
        ApplicationController app = login("0901000221");
        String ben = "0901000222", benToken = token(ben);
        // Only 0901000223 is named as a member. The creator, ben, is expected to appear on the
        // admins tab and not on the members tab.
        String choir = new JSONObject(signedPost("/ReengBackendBiz/group/create", ben, benToken, ben + benToken, "name", "Choir", "members", "0901000223")).getString("groupId");
        QRAddGroupActivity join = open(app, 2, choir);
        TextView name = join.findViewById(R.id.tv_name_group);
        waitFor(() -> "Choir".contentEquals(name.getText()));
        // Tapping the name starts a second QRAddGroupActivity, which is built from the intent the
        // first one started.
        name.performClick();
        QRAddGroupActivity page = Robolectric.buildActivity(QRAddGroupActivity.class, shadowOf(join).getNextStartedActivity()).setup().get();
        TabPagerAdapter tabs = (TabPagerAdapter) ((ViewPager) page.findViewById(R.id.viewPager)).getAdapter();
        RecyclerView members = tabs.getItem(0).getView().findViewById(R.id.rcv_member), admins = tabs.getItem(1).getView().findViewById(R.id.rcv_member);
        assertEquals("0901000223", ((GroupMemberAdapter) members.getAdapter()).getItem(0).getMsisdn());
        // The members tab holds exactly one entry.
        assertEquals(1, members.getAdapter().getItemCount());
        assertEquals(ben, ((GroupMemberAdapter) admins.getAdapter()).getItem(0).getMsisdn());
    }

    @Test
    public void theGroupsAdminTurnsItsLinkOffAndAnotherAccountCannotJoinByTheQR() throws Exception {
        ApplicationController app = login("0901000471");
        ThreadMessage walkers = (ThreadMessage) app.getMessageBusiness().createGroup("Walkers", new ArrayList<>(Collections.singletonList("0901000473"))).getData();
        // This screen is opened with type 1, and its link switch is the control the test taps.
        QRAddGroupActivity invite = open(app, 1, walkers.getServerId());
        SwitchCompat link = invite.findViewById(R.id.switch_link);
        link.performClick();
        String danToken = token("0901000472"), signed = "0901000472" + walkers.getServerId() + danToken;
        // A lambda passed to waitFor cannot throw checked exceptions, so a failed post is wrapped
        // in RuntimeException. The loop keeps asking until the details call as another phone
        // answers with "201".
        waitFor(() -> {
            try { // the switch's answer is in: the group's details are refused to another phone
                return signedPost("/ReengBackendBiz/invite-group/getGroupDetails", "0901000472", danToken, signed, "groupId", walkers.getServerId()).contains("201");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // another account opens the group's QR: the link no longer works
        login("0901000472");
        QRAddGroupActivity join = open(app, 2, walkers.getServerId());
        TextView message = join.findViewById(R.id.tv_mess);
        // The group's details are refused, so the screen shows the expired-link text.
        waitFor(() -> app.getString(R.string.link_is_expired).contentEquals(message.getText()));
        assertFalse("the switch stays off", link.isChecked());
        // The refusal must appear as the expired-link text and not as a toast with the undefined
        // error.
        assertFalse(ShadowToast.showedToast(app.getString(R.string.e601_error_but_undefined)));
    }

    /**
     * The group id goes inside a bundle under "DATA", while the type is a plain int extra under
     * "TYPE".
     */
    private static QRAddGroupActivity open(ApplicationController app, int type, String groupId) {
        Bundle data = new Bundle();
        data.putString("key_group_id", groupId);
        return Robolectric.buildActivity(QRAddGroupActivity.class, new Intent(app, QRAddGroupActivity.class)
                .putExtra("TYPE", type).putExtra("DATA", data)).setup().get();
    }
}
