/*
 * Robolectric tests of calls between a logged-in account and a friend's own XMPP connection, and
 * of calls out to a phone through the call-out server. A static packet listener copies the call
 * stanzas addressed to the friend into friendGot. The tests drive each call by sending stanzas as
 * the friend and reading the app's replies with next, which idles the main looper while it polls.
 * The call singletons are reset before each test and every thread is deleted after it. The cases
 * cover dial pad checks, answered and missed calls, the call history list and detail, the call
 * plan's free number, and how the plan's minutes are counted.
 */
package com.jalrolix.mocha.fragment.call;

import static com.jalrolix.mocha.MessengerTestSupport.forget;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.openChat;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.messenger.Server;

import com.ashokvarma.bottomnavigation.BottomNavigationTabs;

import com.jalrolix.mocha.MessengerTestSupport;
import com.jalrolix.mocha.activity.CallHistoryDetailActivity;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.activity.MochaCallActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.CallOutManager;
import com.jalrolix.mocha.business.ContactBusinessTest;
import com.jalrolix.mocha.business.CallRtcManager;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.HomePagerFragment;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.vtg.app.mynatcom.R;

import common.framework.base.data.call.CallHistoryDataSource;
import core.framework.base.xmpp.connection.XmppConnection;

import org.jivesoftware.smack.model.CallData;
import org.jivesoftware.smack.w.CallOutPacket;
import org.jivesoftware.smack.w.CallRtcPacket;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import com.jalrolix.mocha.helper.ListenerManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** App calls between the account and a friend's own connection, signalled through the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class CallsTest {
    /**
     * Filled by the packet listener and drained by next; ring clears it before each incoming call.
     */
    private final LinkedBlockingQueue<CallRtcPacket> friendGot = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void backend() {
        // Started once for the class, before any test logs in.
        Server.start();
    }

    /** The call singletons belong to one application, as a new start of the app has. */
    @Before
    public void newStart() {
        forget(CallRtcManager.class);
        forget(CallHistoryDataSource.class);
        // CallOutManager is reset by nulling its static sInstance field through reflection, so the
        // next getInstance starts from null.
        ReflectionHelpers.setStaticField(CallOutManager.class, "sInstance", null);
    }

    private static ApplicationController loginWithMicrophone(String msisdn) throws Exception {
        ApplicationController app = login(msisdn);
        // Granted on the app's shadow after login, before any call starts, so the call screen can
        // use the microphone and camera.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        return app;
    }

    /** A friend's own connection; the call stanzas sent to the friend go into friendGot. */
    private XmppConnection friend(String msisdn) throws Exception {
        // Only CallRtcPackets whose recipient starts with the friend's number plus "@" are kept;
        // stanzas to the account or to other friends are ignored.
        XmppConnection.addPacketListener(p -> { if (p instanceof CallRtcPacket && p.getTo().startsWith(msisdn + "@")) friendGot.add((CallRtcPacket) p); });
        // The friend's chat message queue is not read by these tests.
        return MessengerTestSupport.friend(msisdn, new LinkedBlockingQueue<>());
    }

    /** The next call stanza that the friend got. */
    private CallRtcPacket nextCallStanza() throws Exception {
        return next(friendGot);
    }

    /** The next stanza in the queue. */
    private static <T> T next(LinkedBlockingQueue<T> got) throws Exception {
        T p = null;
        // the main looper runs meanwhile: the call's next step may be posted to it
        for (long end = System.currentTimeMillis() + 10000; p == null && System.currentTimeMillis() < end; ShadowLooper.idleMainLooper()) {
            p = got.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no call stanza", p);
        return p;
    }

    /** A call stanza from the friend about the call of the session. */
    private static CallRtcPacket stanza(String to, String caller, String callee, String session, CallRtcPacket.Status status, CallData data) {
        CallRtcPacket p = new CallRtcPacket();
        // Addressed to the account's JID in XmppConnection.DOMAIN. The session must match the
        // call's, so the app applies the stanza to that call.
        p.setTo(to + "@" + XmppConnection.DOMAIN);
        p.setCaller(caller);
        p.setOriginalCallee(callee);
        p.setSession(session);
        p.setStatus(status);
        // A status stanza carries no data: data and dataKind are set only when a description is
        // passed. A data stanza is sent with a null status.
        if (data != null) {
            p.setCallData(data);
            p.setDataKind(data.getType());
        }
        return p;
    }

    private static CallData sdp(String type) {
        // The third CallData argument is true only for type "0". An incoming call (ring) sends
        // sdp("0"); the dialled call gets sdp("1") after it rings.
        return new CallData("sdp", "{\"sdp\":\"v=0\\r\\nm=audio 9 UDP/TLS/RTP/SAVPF 111\\r\\n\",\"type\":" + type + "}", "0".equals(type));
    }

    private static MochaCallActivity callScreen(ApplicationController app) throws Exception {
        Intent[] next = new Intent[1];
        // Each getNextStartedActivity call takes one intent off the queue, so intents started
        // before the call screen are consumed and skipped.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && MochaCallActivity.class.getName().equals(next[0].getComponent().getClassName()));
        // The call screen is built from the app's own intent, so it gets the extras the app put
        // there.
        return Robolectric.buildActivity(MochaCallActivity.class, next[0]).setup().get();
    }

    /** The text view that shows the text, or null. */
    private static TextView find(View v, String text) {
        // Exact text match, depth-first; returns the first view found, or null.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static String state(MochaCallActivity call) {
        return ((TextView) call.findViewById(R.id.call_state)).getText().toString();
    }

    private static ReengMessage lastMessage(ThreadMessage thread) {
        // The last message in the thread's list; it throws on an empty thread.
        return thread.getAllMessages().get(thread.getAllMessages().size() - 1);
    }

    /** The friend calls: the call screen shows the call; returns it. */
    private MochaCallActivity ring(ApplicationController app, XmppConnection friend, String me, String number, String session) throws Exception {
        // Clearing first keeps stanzas of an earlier call from satisfying the ringing check below.
        friendGot.clear();
        // The friend is the caller and the account the callee; the offer has no status.
        friend.sendPacket(stanza(me, number, me, session, null, sdp("0")));
        MochaCallActivity call = callScreen(app);
        // The app's first reply to an incoming offer is the ringing status.
        assertEquals(CallRtcPacket.Status.ringing, nextCallStanza().getStatus());
        assertEquals(call.getString(R.string.call_state_incoming), state(call));
        return call;
    }

    /** The database outlives a test here: the threads of the calls go with it, as other tests' lists expect. */
    @After
    public void deleteTheThreads() {
        ApplicationController app = MessengerTestSupport.app();
        // The list is copied because deleting a thread would change the list being iterated.
        for (ThreadMessage thread : new java.util.ArrayList<>(app.getMessageBusiness().getThreadMessageArrayList())) {
            app.getMessageBusiness().deleteThreadMessage(thread);
        }
    }

    @Test
    public void aDialledNumberIsCalledAndTheEndedCallIsStoredWithItsMessage() throws Exception {
        XmppConnection friend = friend("+50937001102");
        ApplicationController app = loginWithMicrophone("+50937001101");
        ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeScreen.get();
        // The dial pad is opened directly on the home screen with an empty starting number.
        KeyboardDialog pad = new KeyboardDialog(home, "");
        pad.show();
        EditText input = pad.findViewById(R.id.dialog_keyboard_input_number);
        input.setText("123");
        pad.findViewById(R.id.dialog_keyboard_number_call).performClick();
        ShadowLooper.idleMainLooper();
        // "123" is rejected with a toast, and no call starts.
        assertEquals(app.getString(R.string.msg_not_phone_number), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        input.setText("+50937001102");
        pad.findViewById(R.id.dialog_keyboard_number_call).performClick();
        MochaCallActivity call = callScreen(app);
        // The app's first stanza to the friend is its offer, sent with the account as caller. Its
        // session is reused in every reply.
        CallRtcPacket invite = nextCallStanza();
        assertTrue(invite.isSdp());
        assertEquals("+50937001101", invite.getCaller());
        String session = invite.getSession();
        friend.sendPacket(stanza("+50937001101", "+50937001101", "+50937001102", session, CallRtcPacket.Status.ringing, null));
        // Sending the friend's ringing status turns the screen to "ringing"; then the description
        // and the connected status follow.
        waitFor(() -> state(call).equals(call.getString(R.string.call_state_ringing)));
        friend.sendPacket(stanza("+50937001101", "+50937001101", "+50937001102", session, null, sdp("1")));
        friend.sendPacket(stanza("+50937001101", "+50937001101", "+50937001102", session, CallRtcPacket.Status.connected, null));
        // Waiting for a duration of at least 1 gives the stored call a nonzero duration.
        waitFor(() -> state(call).equals(call.getString(R.string.call_state_connected)) && app.getSocialBusiness().getCallDuration() >= 1);
        // the call's quality: no media flows through the stand-in, so the connection reads as weak
        TextView quality = call.findViewById(R.id.call_quality);
        waitFor(() -> quality.getText().toString().equals(call.getString(R.string.call_quality_weak)));

        call.findViewById(R.id.call_end).performClick();
        // The end button finishes the screen at once; the endCall stanza can follow later.
        assertTrue(call.isFinishing());
        CallRtcPacket end;
        // Stanzas sent before endCall are skipped.
        do end = nextCallStanza(); while (end.getStatus() != CallRtcPacket.Status.endCall);
        ThreadMessage thread = app.getMessageBusiness().findExistingSoloThread("+50937001102");
        ReengMessage message = lastMessage(thread);
        // The stored call message's songId differs by kind of call: 2 here for a dialled call, 1
        // for an answered one, 3 for a missed one.
        assertEquals(2, message.getSongId());
        assertTrue(message.getDuration() >= 1);
        ChatActivity chat = openChat(thread);
        ShadowLooper.idleMainLooper();
        assertNotNull(find(chat.getWindow().getDecorView(), app.getString(R.string.caller_call_state_call)));
        assertNotNull(find(chat.getWindow().getDecorView(), message.getContent()));
        // The call history fills in asynchronously; the newest entry must end up with exactly one
        // call log.
        waitFor(() -> CallOutManager.getInstance().getCallLogs(CallOutManager.getInstance().getHistory().get(0).getId()).size() == 1);
        assertEquals("+50937001102", CallOutManager.getInstance().getHistory().get(0).getNumber());
        // the number dialled is known to use the app (no contact of the phone): its call detail offers a video call
        View detail = historyDetail(app, CallOutManager.getInstance().getHistory().get(0).getId());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlVideoCallAction).getVisibility());
        // The home screen is torn down so it does not outlive the test.
        homeScreen.pause().stop().destroy();
    }

    /** A saved contact who doesn't use the app, dialled: no app call goes out; the invite is offered, as for a number that is no contact. */
    @Test
    public void aDialledContactWhoDoesNotUseTheAppIsOfferedTheInvite() throws Exception {
        // Ann is in the phone book but has no token, so she does not use the app.
        Robolectric.setupContentProvider(ContactBusinessTest.PhoneBook.class, ContactsContract.AUTHORITY);
        ApplicationController app = loginWithMicrophone("+50937001801");
        // Waits for the sync, so that Ann's number is known as a contact before it is dialled.
        waitFor(() -> app.getContactBusiness().getPhoneNumberFromNumber("+50937000051") != null);
        ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        KeyboardDialog pad = new KeyboardDialog(homeScreen.get(), "");
        pad.show();
        ((EditText) pad.findViewById(R.id.dialog_keyboard_input_number)).setText("+50937000051");
        pad.findViewById(R.id.dialog_keyboard_number_call).performClick();
        ShadowLooper.idleMainLooper();
        // No call is active after dialling her.
        assertTrue(!app.getSocialBusiness().isCallActive());
        TextView invite = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The latest dialog's message names Ann. If the dialog has no message view, null is
        // compared, so the assertion fails with the texts shown.
        assertEquals(app.getString(R.string.invite_confirm, "Ann"), invite == null ? null : invite.getText().toString());
        homeScreen.pause().stop().destroy();
    }

    private static View historyDetail(ApplicationController app, long historyId) {
        // Opens the detail screen for one history entry and returns the view of the fragment it
        // shows.
        CallHistoryDetailActivity screen = Robolectric.buildActivity(CallHistoryDetailActivity.class,
                new Intent(app, CallHistoryDetailActivity.class).putExtra(CallHistoryDetailActivity.EXTRA_HISTORY_ID, historyId)).setup().get();
        return shown(screen).getView();
    }

    @Test
    public void anAnsweredCallIsConnectedAndStored() throws Exception {
        XmppConnection friend = friend("+50937001202");
        ApplicationController app = loginWithMicrophone("+50937001201");
        MochaCallActivity call = ring(app, friend, "+50937001201", "+50937001202", "session-answered");
        // After ringing, the app sends its own description before anything is tapped.
        assertTrue(nextCallStanza().isSdp()); // the answer's description

        call.findViewById(R.id.call_answer).performClick();
        // Tapping answer sends connected to the friend.
        assertEquals(CallRtcPacket.Status.connected, nextCallStanza().getStatus());
        waitFor(() -> state(call).equals(call.getString(R.string.call_state_connected)) && app.getSocialBusiness().getCallDuration() >= 1);
        call.findViewById(R.id.call_end).performClick();
        assertTrue(call.isFinishing());
        ReengMessage message = lastMessage(app.getMessageBusiness().findExistingSoloThread("+50937001202"));
        assertEquals(1, message.getSongId());
    }

    @Test
    public void aCallLeftUnansweredIsAMissedCallInTheThread() throws Exception {
        XmppConnection friend = friend("+50937001302");
        ApplicationController app = loginWithMicrophone("+50937001301");
        MochaCallActivity call = ring(app, friend, "+50937001301", "+50937001302", "session-missed");
        // The friend ends the call before it is answered, which the app stores as a missed call.
        friend.sendPacket(stanza("+50937001301", "+50937001302", "+50937001301", "session-missed", CallRtcPacket.Status.endCall, null));
        waitFor(call::isFinishing);
        ThreadMessage thread = app.getMessageBusiness().findExistingSoloThread("+50937001302");
        assertEquals(3, lastMessage(thread).getSongId());
        // The missed call counts as one unread message in its thread.
        assertEquals(1, thread.getNumOfUnreadMessage());
        ChatActivity chat = openChat(thread);
        ShadowLooper.idleMainLooper();
        TextView missed = find(chat.getWindow().getDecorView(), app.getString(R.string.callee_call_state_miss));
        assertEquals(app.getColor(R.color.text_red), missed.getCurrentTextColor());
    }
    @Test
    public void theCallHistoryListsTheCallsNewestFirstWithTheMissedMarkedAndOpensTheirDetail() throws Exception {
        XmppConnection ann = friend("+50937001402"), bob = friend("+50937001403");
        ApplicationController app = loginWithMicrophone("+50937001401");
        // The call history outlives each test, so the count starts from what earlier tests left.
        int earlier = CallHistoryDataSource.getInstance(app).getAllCallHistory().size(); // the device's calls of earlier tests
        MochaCallActivity call = ring(app, ann, "+50937001401", "+50937001402", "session-ann");
        ann.sendPacket(stanza("+50937001401", "+50937001402", "+50937001401", "session-ann", CallRtcPacket.Status.endCall, null));
        waitFor(call::isFinishing);
        // Bob's call is turned down with the end button; Ann's was left to ring out.
        call = ring(app, bob, "+50937001401", "+50937001403", "session-bob");
        call.findViewById(R.id.call_end).performClick();
        // Waits until both calls are stored: earlier + 2.
        waitFor(() -> CallHistoryDataSource.getInstance(app).getAllCallHistory().size() == earlier + 2);

        ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeScreen.get();
        ShadowLooper.idleMainLooper();
        HomePagerFragment pager = (HomePagerFragment) shown(home);
        // Bar tab 1 opens the chats page; item 1 of its inner pager is the call history.
        BottomNavigationTabs.getTabs(pager.getBottomNavigationBar()).get(1).performClick();
        ShadowLooper.idleMainLooper();
        Fragment chats = ((FragmentPagerItemAdapter) ((ViewPager) pager.getView().findViewById(R.id.home_fragment_view_pager)).getAdapter()).getPage(1);
        ((ViewPager) chats.getView().findViewById(R.id.view_pager)).setCurrentItem(1);
        CallHistoryFragment history = (CallHistoryFragment) chats.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CallHistoryFragment).findFirst().get();
        RecyclerView list = history.getView().findViewById(R.id.call_history_recycler);
        waitFor(() -> {
            // The list is measured and laid out at 1080x1920 on each poll, so its rows are bound
            // without a real screen layout.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() >= 2;
        });
        // Newest first: Bob, called second, is row 0 and Ann is row 1.
        TextView bobRow = list.getChildAt(0).findViewById(R.id.thread_name), annRow = list.getChildAt(1).findViewById(R.id.thread_name);
        assertEquals(app.getMessageBusiness().getFriendName("+50937001403"), bobRow.getText().toString());
        assertEquals(app.getMessageBusiness().getFriendName("+50937001402"), annRow.getText().toString());
        // Only the missed call's row is red.
        assertEquals(app.getColor(R.color.red), annRow.getCurrentTextColor());
        assertTrue(app.getColor(R.color.red) != bobRow.getCurrentTextColor());

        // Tapping Ann's row starts the detail screen; its intent is read from the home screen's
        // shadow.
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        CallHistoryDetailActivity screen = Robolectric.buildActivity(CallHistoryDetailActivity.class, detail).setup().get();
        View page = shown(screen).getView();
        assertEquals("+50937001402", ((TextView) page.findViewById(R.id.tv_number)).getText().toString());
        // The detail lists Ann's one call.
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.rv_history)).getAdapter().getItemCount());
        homeScreen.pause().stop().destroy();
        // After the home screen is destroyed, the history fragment must no longer be in
        // ListenerManager's generalListeners, read through reflection.
        assertFalse(((java.util.List<?>) ReflectionHelpers.getField(ListenerManager.getInstance(), "generalListeners")).contains(history));
    }
    /** Two calls of a friend turned down before the calls tab first loads the history: one entry of the history, with both calls. */
    @Test
    public void twoCallsOfAFriendBeforeTheHistoryLoadsAreOneEntry() throws Exception {
        XmppConnection ann = friend("+50937001902");
        ApplicationController app = loginWithMicrophone("+50937001901");
        CallHistoryDataSource calls = CallHistoryDataSource.getInstance(app);
        // Each ring is turned down with the end button, and the loop skips stanzas until that
        // call's endCall.
        for (String session : new String[]{"session-first", "session-second"}) {
            ring(app, ann, "+50937001901", "+50937001902", session).findViewById(R.id.call_end).performClick();
            CallRtcPacket end;
            do end = nextCallStanza(); while (end.getStatus() != CallRtcPacket.Status.endCall);
        }
        // Sums the call logs across every stored history entry of the number, so the wait ends
        // once both calls are stored, in one entry or in two.
        waitFor(() -> calls.getAllCallHistory().stream().filter(h -> "+50937001902".equals(h.getNumber()))
                .mapToInt(h -> calls.getCallLogsByHistoryId(h.getId()).size()).sum() == 2);
        CallOutManager.getInstance().initData(); // the calls tab's list
        waitFor(CallOutManager.getInstance()::isDataLoaded);
        // The manager's history, loaded only after both calls were stored, has one entry for the
        // number.
        assertEquals(1, CallOutManager.getInstance().getHistory().stream().filter(h -> "+50937001902".equals(h.getNumber())).count());
    }

    private static CallSubscriptionFragment openPlan(ApplicationController app) throws Exception {
        // EXTRA_SUBSCRIPTION makes the detail screen show the plan. The plan fragment is shown
        // later, so the test waits for it.
        CallHistoryDetailActivity plan = Robolectric.buildActivity(CallHistoryDetailActivity.class,
                new Intent(app, CallHistoryDetailActivity.class).putExtra(CallHistoryDetailActivity.EXTRA_SUBSCRIPTION, "1")).setup().get();
        waitFor(() -> shown(plan) instanceof CallSubscriptionFragment);
        return (CallSubscriptionFragment) shown(plan);
    }

    @Test
    public void theCallPlanShowsTheFreeMinutesAndKeepsTheNumberChosenToCallFree() throws Exception {
        Robolectric.setupContentProvider(ContactBusinessTest.PhoneBook.class, ContactsContract.AUTHORITY);
        ApplicationController app = login("+50937001501");
        CallSubscriptionFragment first = openPlan(app);
        View plan = first.getView();
        // A fresh account starts with 30 minutes and no free number chosen.
        assertEquals("30 minutes", ((TextView) plan.findViewById(R.id.call_subscription_remain)).getText().toString());
        assertEquals(app.getString(R.string.call_subscription_user_free_no_choose),
                ((TextView) plan.findViewById(R.id.call_subscription_user_free_name)).getText().toString());
        // "More about calls out": the plan's terms, a page of the app's server
        plan.findViewById(R.id.call_subscription_more_callout_view).performClick();
        Intent more = shadowOf(first.getActivity()).getNextStartedActivity();
        // The terms page's URL is built from the mocha.server system property; it is then fetched
        // over HTTP to check its text.
        assertEquals(System.getProperty("mocha.server") + "/callout/terms", more.getStringExtra("data"));
        try (java.io.InputStream in = new java.net.URL(more.getStringExtra("data")).openStream()) {
            assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("30 free minutes of calls out"));
        }

        // The picker lists the synced contacts, so both must be loaded first.
        waitFor(() -> app.getContactBusiness().getContacts() != null && app.getContactBusiness().getContacts().size() == 2);
        ChooseContactActivity choose = Robolectric.buildActivity(ChooseContactActivity.class, new Intent(app, ChooseContactActivity.class)
                .putExtra("action_type", 45).putExtra("package_id", "free_call")).setup().get();
        RecyclerView list = shown(choose).getView().findViewById(R.id.recycler_view);
        // Laid out by hand so the picker's rows exist. Every row showing "Bob" is tapped, which
        // picks him and finishes the picker.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) if (find(list.getChildAt(i), "Bob") != null) list.getChildAt(i).performClick();
        waitFor(choose::isFinishing);

        // A newly opened plan shows the picked number, so the choice was kept outside the first
        // screen.
        plan = openPlan(app).getView();
        assertTrue(((TextView) plan.findViewById(R.id.call_subscription_user_free_name)).getText().toString().contains("37000052"));

        // the plan's own change: the contact picked is confirmed, kept by the server and shown
        CallSubscriptionFragment page = openPlan(app);
        TextView name = page.getView().findViewById(R.id.call_subscription_user_free_name);
        pickOnThePlan(page, "Ann", "+50937000051");
        waitFor(() -> name.getText().toString().contains("37000051"));
        // A newly opened plan shows Ann's number too.
        assertTrue(((TextView) openPlan(app).getView().findViewById(R.id.call_subscription_user_free_name)).getText().toString().contains("37000051"));
        // a number the server refuses: its answer is shown, the choice stays
        pickOnThePlan(page, null, "123");
        waitFor(() -> ShadowToast.getLatestToast() != null && "Not a number that can be called free"
                .equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
        assertTrue(name.getText().toString().contains("37000051"));
    }

    /** The plan's change button: the contact picker's answer, then OK on the confirm dialog. */
    private static void pickOnThePlan(CallSubscriptionFragment page, String name, String number) {
        // The change button starts the contact picker for a result. The result is delivered
        // straight to the host through receiveResult, and then the confirm dialog is answered.
        page.getView().findViewById(R.id.call_subscription_user_change_btn).performClick();
        ShadowActivity host = shadowOf(page.getActivity());
        Intent pick = host.getNextStartedActivityForResult().intent;
        assertEquals(ChooseContactActivity.class.getName(), pick.getComponent().getClassName());
        host.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("contact_name", name).putExtra("contact_number", number));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's buttons are checked before OK is tapped.
        assertEquals("Cancel", ((TextView) confirm.findViewById(R.id.btnNegative)).getText().toString());
        assertEquals("OK", ((TextView) confirm.findViewById(R.id.btnPositive)).getText().toString());
        confirm.findViewById(R.id.btnPositive).performClick();
    }

    /** The call-out server's side of a call out: a stanza to the caller about the call of the invite. */
    private static CallOutPacket callOut(CallOutPacket invite, CallOutPacket.Kind kind, CallOutPacket.Status status, String sdp) {
        CallOutPacket p = new CallOutPacket();
        // Addressed to the caller's JID. Caller, callee and session are copied from the invite, so
        // the app matches the stanza to its call.
        p.setTo(invite.getCaller() + "@" + XmppConnection.DOMAIN);
        p.setCaller(invite.getCaller());
        p.setCallee(invite.getCallee());
        p.setSession(invite.getSession());
        p.setKind(kind);
        p.setStatus(status);
        p.setData(sdp);
        return p;
    }

    @Test
    public void aCallOutTakesItsMinutesFromThePlansFreeMinutes() throws Exception {
        // Call out is enabled only for this test; the finally block turns it off again.
        Server.config("callout.enable", "1");
        try {
            LinkedBlockingQueue<CallOutPacket> phoneGot = new LinkedBlockingQueue<>();
            // CallOutPackets to the phone's number go into their own queue, separate from
            // friendGot.
            XmppConnection.addPacketListener(p -> { if (p instanceof CallOutPacket && p.getTo().startsWith("+50937001702@")) phoneGot.add((CallOutPacket) p); });
            XmppConnection phone = friend("+50937001702");
            ApplicationController app = loginWithMicrophone("+50937001701");
            CallOutManager.getInstance().initData(); // the calls tab's list
            waitFor(CallOutManager.getInstance()::isDataLoaded);
            // The config is requested again, and the test waits until the account reports call out
            // as enabled.
            app.getConfigBusiness().requestConfig(true);
            waitFor(app.getAccountBusiness()::isCallOutEnabled);
            // a missed call leaves the number in the call history
            MochaCallActivity missed = ring(app, phone, "+50937001701", "+50937001702", "session-before-callout");
            phone.sendPacket(stanza("+50937001701", "+50937001702", "+50937001701", "session-before-callout", CallRtcPacket.Status.endCall, null));
            waitFor(missed::isFinishing);
            waitFor(() -> !CallOutManager.getInstance().getHistory().isEmpty()
                    && "+50937001702".equals(CallOutManager.getInstance().getHistory().get(0).getNumber()));

            // its call button calls the number out (the app doesn't know it as a user); the phone answers; twice in the app's run
            for (int i = 0; i < 2; i++) {
                historyDetail(app, CallOutManager.getInstance().getHistory().get(0).getId()).findViewById(R.id.rlCallAction).performClick();
                MochaCallActivity call = callScreen(app);
                CallOutPacket invite;
                // The call out runs in steps: wait for the app's invite, reply with session_ok,
                // wait for the app's description, answer with one, then send connected.
                do invite = next(phoneGot); while (invite.getKind() != CallOutPacket.Kind.invite);
                phone.sendPacket(callOut(invite, CallOutPacket.Kind.receive_status, CallOutPacket.Status.session_ok, null));
                CallOutPacket offer;
                do offer = next(phoneGot); while (offer.getKind() != CallOutPacket.Kind.data_sdp);
                phone.sendPacket(callOut(invite, CallOutPacket.Kind.data_sdp, null, "v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\n"));
                phone.sendPacket(callOut(invite, CallOutPacket.Kind.receive_status, CallOutPacket.Status.connected, null));
                // At least one second passes before the end is tapped, so each call starts a
                // minute.
                waitFor(() -> state(call).equals(call.getString(R.string.call_state_connected)) && app.getSocialBusiness().getCallDuration() >= 1);
                call.findViewById(R.id.call_end).performClick();
                CallOutPacket end;
                // Each call out is over once the app sends stop_call.
                do end = next(phoneGot); while (end.getKind() != CallOutPacket.Kind.stop_call);
            }

            // each minute begun is taken from the plan's 30
            assertEquals("28 minutes", ((TextView) openPlan(app).getView().findViewById(R.id.call_subscription_remain)).getText().toString());
        } finally {
            Server.config("callout.enable", null);
        }
    }
}

