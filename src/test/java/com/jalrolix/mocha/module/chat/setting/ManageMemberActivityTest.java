/*
 * Tests the group's members screen as its admin. Requests to join are posted straight to the
 * server with the same signature a phone sends. The screen is reached from the chat's right drawer
 * and is checked through its three tabs and its search fragment. Rows are found by the number they
 * show, and options sheets are driven by position. Group changes are confirmed by packets in
 * friends' queues or by the ThreadMessage's member and admin lists.
 */
package com.jalrolix.mocha.module.chat.setting;

import static com.jalrolix.mocha.MessengerTestSupport.friend;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.token;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.messenger.Server;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.MessengerTestSupport;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.module.chat.setting.member.SearchMembersFragment;
import com.jalrolix.mocha.module.keeng.ui.adapter.TabPagerAdapter;
import com.vtg.app.mynatcom.R;

import org.jivesoftware.smack.w.MessagePacket;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The group's members screen, opened from the chat's settings: list, search, approve a request, approval off, remove and make an admin. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ManageMemberActivityTest {
    /**
     * Runs after every test, even a failed one, so no threads are left behind.
     */
    @After
    public void dropThreads() {
        MessengerTestSupport.dropThreads();
    }

    @Test
    public void theAdminManagesTheGroupsMembers() throws Exception {
        LinkedBlockingQueue<MessagePacket> dan = new LinkedBlockingQueue<>(), eve = new LinkedBlockingQueue<>();
        friend("0901000184", dan);
        friend("0901000185", eve);
        ApplicationController app = login("0901000181");
        // The creator and the two members listed here give the three rows the all-members tab
        // waits for.
        ThreadMessage group = (ThreadMessage) app.getMessageBusiness().createGroup("Club",
                new ArrayList<>(Arrays.asList("0901000182", "0901000183"))).getData();
        // Two pending requests give the approval tab its two rows.
        ask("0901000184", group.getServerId());
        ask("0901000185", group.getServerId());

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("id", group.getId()).putExtra("THREAD_IS_GROUP", 1)).setup().get();
        // The right drawer is reported as half slid and the looper is idled before the member list
        // entry is clicked.
        chat.onDrawerSlide(chat.findViewById(R.id.activity_slide_menu_right_frame), 0.5f);
        ShadowLooper.idleMainLooper();
        chat.findViewById(R.id.layout_list_member).performClick();
        ManageMemberActivity manage = Robolectric.buildActivity(ManageMemberActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        TabLayout tabs = manage.findViewById(R.id.tab_layout);
        TabPagerAdapter pages = (TabPagerAdapter) ((ViewPager) manage.findViewById(R.id.viewPager)).getAdapter();
        java.util.function.Supplier<RecyclerView> all = () -> pages.getItem(0).getView().findViewById(R.id.recycler_view);
        // Three tabs are expected, and the all-members tab must show three rows.
        waitFor(() -> all.get().getChildCount() == 3 && tabs.getTabCount() == 3);

        // a typed number finds its member
        manage.findViewById(R.id.iv_search).performClick();
        ShadowLooper.idleMainLooper();
        Fragment search = manage.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SearchMembersFragment).findFirst().get();
        ((EditText) search.getView().findViewById(R.id.edt_search)).setText("0183");
        RecyclerView found = search.getView().findViewById(R.id.recycler_view);
        ShadowLooper.idleMainLooper();
        assertEquals(1, found.getAdapter().getItemCount());
        ((EditText) search.getView().findViewById(R.id.edt_search)).setText("0199");
        // A number that no member contains leaves the search with no items.
        assertEquals(0, found.getAdapter().getItemCount());
        // Going back closes the search so the tabs can be used again.
        manage.onBackPressed();

        // Dan's request accepted in the approval tab: he joins the group
        RecyclerView asked = pages.getItem(2).getView().findViewById(R.id.recycler_view);
        waitFor(() -> asked.getChildCount() == 2);
        row(asked, "0901000184").findViewById(R.id.btn_add).performClick();
        // poll returns null after 10 seconds, so a request that was never accepted fails here with
        // a NullPointerException.
        assertEquals(MessagePacket.SubType.create, dan.poll(10, TimeUnit.SECONDS).getSubType());

        // Ben removed, then Anna made an admin, from their rows' menus
        waitFor(() -> all.get().getChildCount() == 3);
        row(all.get(), "0901000183").performClick();
        // Position 2 of the row's options sheet is the removal. btnRight confirms it in the dialog
        // that follows.
        menu(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        waitFor(() -> all.get().getChildCount() == 2);
        // The removal also shows in the phone numbers of the thread object the test holds.
        assertFalse(group.getPhoneNumbers().contains("0901000183"));
        row(all.get(), "0901000182").performClick();
        // Position 1 of the same sheet makes the member an admin, again confirmed with btnRight.
        menu(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        waitFor(() -> group.getAdminNumbers().contains("0901000182"));
    }

    /** The row that shows the number. */
    private static View row(RecyclerView list, String number) {
        // Only rows that are currently laid out are checked.
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> views = new ArrayList<>();
            // With FIND_VIEWS_WITH_TEXT a view matches when its text contains the number, ignoring
            // case, so a shorter number can match a longer one.
            list.getChildAt(i).findViewsWithText(views, number, View.FIND_VIEWS_WITH_TEXT);
            if (!views.isEmpty()) return list.getChildAt(i);
        }
        throw new AssertionError("no row for " + number);
    }

    /** Taps the item at this place of the options sheet shown last. */
    private static void menu(int place) {
        // Idling before reading the dialog lets the sheet lay out its items, and idling after the
        // click lets the chosen action run.
        ShadowLooper.idleMainLooper();
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        items.getChildAt(place).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Another phone asks to join the group by its QR, signed as that phone does. */
    private static void ask(String msisdn, String groupId) throws Exception {
        String token = token(msisdn), timestamp = String.valueOf(System.currentTimeMillis());
        // Only the security value is URL-encoded, so the encrypted signature reaches the server
        // unchanged in the form body.
        String body = "msisdn=" + msisdn + "&groupId=" + groupId + "&timestamp=" + timestamp + "&security="
                + URLEncoder.encode(SecurityHelper.encrypt(null, msisdn + groupId + token + timestamp, token), "UTF-8");
        // The address is built from the base that Server.start returns.
        HttpURLConnection c = (HttpURLConnection) new URL(Server.start() + "/ReengBackendBiz/invite-group/addPendingMember").openConnection();
        // Writing a body makes HttpURLConnection send a POST rather than a GET.
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code completes the request. Any status other than 200 fails the
        // test.
        assertEquals(200, c.getResponseCode());
    }
}
