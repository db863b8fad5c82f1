/*
 * Drives the music screens and the chat's song sharing end to end under Robolectric, logged in
 * against a test server whose base URL comes from the mocha.server system property. Each test
 * opens an activity, then alternates settle, which advances the main looper's clock, with waitFor
 * polling until a text appears, a song plays or a packet arrives, so screens that load
 * asynchronously are checked once ready. Screens started by a tap are taken from the shadow's next
 * started intent and built by hand. The app field is replaced whenever a test logs in as another
 * number, and invite tests pair it with a friend connection whose received packets fill a queue.
 */
package com.jalrolix.mocha.module.keeng;

import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.core.base.data.constant.MessageConstants;

import com.jalrolix.mocha.MessengerTestSupport;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.ContactDetailActivity;
import com.jalrolix.mocha.activity.SearchSongActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.ContactBusinessTest;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.invite.InviteMusicManager;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.keeng.fragment.home.MusicHomeFragment;
import com.google.gson.Gson;
import com.vtg.app.mynatcom.R;

import org.jivesoftware.smack.w.MessagePacket;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;

import core.framework.base.xmpp.connection.XmppConnection;

/** The music home, its lists and detail screens, served by the stand-in's catalogue, and playing a tapped song. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class, qualifiers = "h2000dp")
public class MusicScreensTest {
    /**
     * Application of the account logged in last; loginAs and one test reassign it, and
     * assertPlaying, lastRow and invitedBy read the current one.
     */
    private ApplicationController app;

    /**
     * Runs before each test, so every test starts logged in as the same number, with the song
     * files' media info registered.
     */
    @Before
    public void login() throws Exception {
        app = MessengerTestSupport.login("+50937000150");
        // The device's decoder stands behind MediaPlayer: each song file of the stand-in lasts 20 seconds.
        String base = System.getProperty("mocha.server");
        // Registers a 20000 ms duration and a zero preparation delay for each of ids 1 to 6, the
        // song files the tests play.
        for (int id = 1; id <= 6; id++) {
            // The shadow looks media info up by data source, so the URL must match the player's
            // character for character; id 3 gives base + "/KeengWSRestful/media/3.wav", the same
            // URL invitedBy builds.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/KeengWSRestful/media/" + id + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(20000, 0));
        }
    }

    /** Lets the screens' delayed steps run, and the backend answer. */
    private static void settle() {
        // Only moves the paused main looper's clock and runs what falls due, without waiting on
        // background threads, so callers repeat it inside waitFor; 400 ms covers the 300 ms build
        // delay of the see-all lists below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the string; subclasses
     * such as Button and EditText match too. It returns null when nothing matches, which one test
     * uses to show a view is gone.
     */
    private static View find(View v, String text) {
        // Exact match only: "Open Road" does not match the chart's "5. Open Road", so ranked rows
        // are searched with their prefix.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            // Children are visited in index order, so of two matches the one earlier in the tree
            // wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Polls until the text is in the window, settling the looper before each look so pending
     * layout and callbacks run, and returns the matching view.
     */
    private static View waitForText(Activity a, String text) throws Exception {
        // A one-element array lets the lambda hand the view out, since a lambda may only capture
        // effectively final locals.
        View[] found = new View[1];
        waitFor(() -> {
            settle();
            // The assignment inside the test stores each look, so found[0] ends holding the view
            // from the poll that succeeded.
            return (found[0] = find(a.getWindow().getDecorView(), text)) != null;
        });
        return found[0];
    }

    /** Taps the row (or button) that shows the text. */
    private static void tap(Activity a, String text) throws Exception {
        // The label is often a TextView inside a row, so the loop below climbs parents until one
        // has a click listener, e.g. from a song title up to its row.
        View v = waitForText(a, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // performClick runs the listener at once; settle then lets the delayed work it posted run.
        v.performClick();
        settle();
    }

    /**
     * Takes the intent the last tap started and builds it as a TabKeengActivity with that intent's
     * extras; assertNotNull fails the test when the tap started nothing.
     */
    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        // setup runs create, start, resume and makes the window visible, so the screen has begun
        // loading when it is returned.
        return Robolectric.buildActivity(TabKeengActivity.class, intent).setup().get();
    }

    /** Taps the home section's "More" and opens the screen it starts. */
    private static Activity more(Activity home, String section) throws Exception {
        ((View) waitForText(home, section).getParent()).findViewById(R.id.tv_more).performClick();
        // The section title and its More link share a parent, which is why the link is looked up
        // from the title's parent.
        return next(home);
    }

    /**
     * Waits until the player plays, then reads the song's name, so an earlier song still playing
     * fails the assertion rather than the wait.
     */
    private void assertPlaying(String song) throws Exception {
        waitFor(() -> {
            settle();
            return app.getMusicPlayer().isPlaying();
        });
        assertEquals(song, app.getMusicPlayer().getCurrentSong().getName());
    }

    /**
     * Builds the module screen with TYPE 15; the home's sections are then looked for in it.
     */
    private ModuleActivity openHome() {
        return Robolectric.buildActivity(ModuleActivity.class, new Intent(app, ModuleActivity.class).putExtra("TYPE", 15))
                .setup().get();
    }

    @Test
    public void homeShowsTheCatalogueAndATappedSongPlays() throws Exception {
        ModuleActivity module = openHome();
        // Three sections are awaited before any tap, so the catalogue has loaded.
        waitForText(module, "Hot playlists");
        waitForText(module, "Easy mornings");
        waitForText(module, "Top songs this week");
        tap(module, "City Nights");
        assertPlaying("City Nights");
        // getNextStartedActivity removes intents in start order, so this is the one the song tap
        // started.
        Intent started = shadowOf(module).getNextStartedActivity();
        assertEquals(KeengPlayerActivity.class.getName(), started.getComponent().getClassName());
        Activity player = Robolectric.buildActivity(KeengPlayerActivity.class, started).setup().get();
        assertEquals("City Nights", ((TextView) player.findViewById(R.id.tv_song_name)).getText().toString());
        // Pausing stops the player; the button's label then turns to Play, awaited below.
        tap(player, "Pause");
        assertTrue(!app.getMusicPlayer().isPlaying());
        waitForText(player, "Play");
    }

    @Test
    public void theHomeShowsItsCatalogueAgainWhenItsViewIsBuiltAnew() throws Exception {
        ModuleActivity module = openHome();
        waitForText(module, "Hot playlists");
        FragmentManager fragments = module.getSupportFragmentManager();
        Fragment home = fragments.getFragments().stream()
                .filter(f -> f instanceof MusicHomeFragment).findFirst().get();
        // commitNow applies the detach synchronously, destroying the fragment's view while the
        // manager keeps the fragment.
        fragments.beginTransaction().detach(home).commitNow();
        // Checked with no settling: the old view tree is already out of the window.
        assertNull(find(module.getWindow().getDecorView(), "Hot playlists"));
        // Attaching builds a new view, which must show the catalogue again rather than only the
        // discarded one having it.
        fragments.beginTransaction().attach(home).commitNow();
        waitForText(module, "Hot playlists");
    }

    @Test
    public void seeAllTopicsOpensATopicWithItsSongsAndPlaysThemAll() throws Exception {
        ModuleActivity module = openHome();
        Activity topics = more(module, "Topics");
        waitForText(topics, "Hot topics");
        tap(topics, "Easy mornings");
        // The tapped topic's intent sits on the topics screen, so next reads it from there.
        Activity topic = next(topics);
        waitForText(topic, "Blue River");
        View playAll = waitForText(topic, "Play all");
        // isShown is true only when the button and all its ancestors are visible, so the tap waits
        // until Play all is really on screen.
        waitFor(() -> {
            settle();
            return playAll.isShown();
        });
        tap(topic, "Play all");
        // Play all starts with the topic's first song and queues all four of its songs.
        assertPlaying("Morning Light");
        assertEquals(4, app.getMusicPlayer().getPlayingList().size());
    }

    @Test
    public void aChartOpensWithItsSongsAndATappedOnePlays() throws Exception {
        ModuleActivity module = openHome();
        tap(module, "Top songs this week");
        Activity chart = next(module);
        // Chart rows carry their rank as a prefix, so their text is matched with it.
        waitForText(chart, "1. Morning Light");
        tap(chart, "5. Open Road");
        assertPlaying("Open Road");
        // The playing list is the chart's six songs, not only the tapped one.
        assertEquals(6, app.getMusicPlayer().getPlayingList().size());
        // A second song while one plays: the player asks first, and plays it once confirmed
        tap(chart, "1. Morning Light");
        // The second tap has only raised a dialog, so the first song is still current.
        assertEquals("Open Road", app.getMusicPlayer().getCurrentSong().getName());
        // The dialog's positive button confirms the switch.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertPlaying("Morning Light");
    }

    @Test
    public void anAlbumAndAPlaylistOpenWithTheirSongs() throws Exception {
        ModuleActivity module = openHome();
        tap(module, "Night Songs");
        Activity album = next(module);
        // The album screen's count label reads "2 songs".
        waitForText(album, "2 songs");
        tap(album, "Paper Boats");
        assertPlaying("Paper Boats");
        // The tap goes to the home again: it is still alive under the album screen, and its next
        // started intent is the playlist's.
        tap(module, "Road trip");
        Activity playlist = next(module);
        waitForText(playlist, "3 songs");
        waitForText(playlist, "City Nights");
    }

    @Test
    public void theHomesSingersAndTopHitsOpenWithMore() throws Exception {
        ModuleActivity module = openHome();
        // The Top hits list opens with the title Top 100.
        waitForText(more(module, "Top hits"), "Top 100");
        Activity singers = more(module, "Singers");
        tap(singers, "Cara Diaz");
        Activity singer = next(singers);
        waitForText(singer, "2 songs");
        waitForText(singer, "Open Road");
        waitForText(singer, "Golden Hour");
    }

    /** Leaving a "see all" list (hot songs, playlists, topics, singers, top hits) before it is built (300 ms after opening) leaves nothing to break. */
    @Test
    public void leavingTheHotListsAtOnce() {
        // Each of the five list codes is built, then paused, stopped and destroyed at once, before
        // 300 ms pass; settle then runs the delayed build against the destroyed screen, and the
        // test passes when nothing throws.
        for (int type : new int[] {159, 160, 161, 162, 172}) {
            Robolectric.buildActivity(TabKeengActivity.class, new Intent(app, TabKeengActivity.class).putExtra("TYPE", type))
                    .setup().pause().stop().destroy();
            settle();
        }
    }

    /** The chat's song search: a typed query lists the catalogue's matches, the chosen one is sent as a music message. */
    @Test
    public void aSearchedSongIsSentInTheChat() throws Exception {
        // The thread the search sends into, made if it does not exist yet.
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("+50937000151");
        // Action code 1034 with the thread's id; the asserts below show it ends in a share-music
        // message in that thread.
        Activity search = Robolectric.buildActivity(SearchSongActivity.class, new Intent(app, SearchSongActivity.class)
                .putExtra("actionCode", 1034).putExtra("threadId", thread.getId())).setup().get();
        EditText query = search.findViewById(R.id.edt_search);
        // Blank query: five settles give two seconds for any search to run, and no result may
        // appear.
        query.setText("  ");
        for (int i = 0; i < 5; i++) settle();
        assertEquals(null, find(search.getWindow().getDecorView(), "Blue River"));
        // A lowercase part of the title is enough to list the song.
        query.setText("river");
        tap(search, "Blue River");
        // The newest message is the last one in the thread's list.
        ReengMessage sent = thread.getAllMessages().get(thread.getAllMessages().size() - 1);
        assertEquals(MessageConstants.MessageType.actionShareMusic, sent.getMessageType());
        assertEquals("Blue River", sent.getSongModel(app.getMediaBusiness()).getName());
        // The search screen finishes itself once the song is sent.
        assertTrue(search.isFinishing());
    }

    /** An invite from the chat's song search (1033) waits on both phones: Ama's card with Cancel and the countdown, Kwame's with Accept. */
    @Test
    public void anInviteFromTheChatWaitsOnBothPhones() throws Exception {
        String ama = "+50937046201", kwame = "+50937046202";
        // The app switches to the sending number before the thread is made.
        loginAs(ama);
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread(kwame);
        Activity search = Robolectric.buildActivity(SearchSongActivity.class, new Intent(app, SearchSongActivity.class)
                .putExtra("actionCode", 1033).putExtra("threadId", thread.getId())).setup().get();
        ((EditText) search.findViewById(R.id.edt_search)).setText("river");
        tap(search, "Blue River");
        // lastRow opens the chat and lays its list out, so the card's buttons can be checked for
        // visibility.
        View sent = lastRow(thread);
        assertTrue(MessengerTestSupport.showing(sent, "Cancel").isShown());
        assertTrue(sent.findViewById(R.id.count_down_time).isShown());

        // Kwame's phone: the app logged in as him on a device of its own (no chat of Ama's)
        MessengerTestSupport.dropThreads();
        // Threads are dropped first, so only the delivered invite can create the thread awaited
        // below.
        loginAs(kwame);
        // Waits for the invite to come through the server and create the solo thread with a
        // message in it.
        waitFor(() -> app.getMessageBusiness().findExistingSoloThread(ama) != null
                && !app.getMessageBusiness().findExistingSoloThread(ama).getAllMessages().isEmpty());
        ThreadMessage withAma = app.getMessageBusiness().findExistingSoloThread(ama);
        // The thread started empty, so its first message is the invite.
        ReengMessage invite = withAma.getAllMessages().get(0);
        assertEquals(MessageConstants.MessageType.inviteShareMusic, invite.getMessageType());
        assertEquals("Blue River", invite.getSongModel(app.getMediaBusiness()).getName());
        View received = lastRow(withAma);
        assertTrue(MessengerTestSupport.showing(received, "Accept").isShown());
        assertTrue(received.findViewById(R.id.count_down_time).isShown());
    }

    /** The chat's last row, laid out. */
    private View lastRow(ThreadMessage thread) {
        // Opens the thread's chat and returns its list's last laid-out row.
        return lastRow((ListView) MessengerTestSupport.openChat(thread).findViewById(R.id.thread_detail_list));
    }

    /** A saved contact picked in the song screen's user search opens that contact's detail, not a stranger's. */
    @Test
    public void aSavedContactPickedInTheUserSearchOpensItsDetail() throws Exception {
        // Registers the test phone book as the contacts provider, so the refresh below reads its
        // saved contact.
        Robolectric.setupContentProvider(ContactBusinessTest.PhoneBook.class, ContactsContract.AUTHORITY);
        app.getContactBusiness().refreshContacts(); // the phone book's observer does this on a device
        Activity search = Robolectric.buildActivity(SearchSongActivity.class, new Intent(app, SearchSongActivity.class)
                .putExtra("search_user", true)).setup().get();
        tap(search, "Ann");
        Intent detail = shadowOf(search).getNextStartedActivity();
        // Detail type 1 with the saved contact's id "11" is what the test expects, not a
        // stranger's page.
        assertEquals(1, detail.getIntExtra("CONTACT_DETAIL_TYPE", 0));
        assertEquals("11", detail.getStringExtra("number_id"));
    }

    /** Listen on a person's page: the song picked in the search goes to that person as an invite, and the chat with them opens. */
    @Test
    public void listenOnAPersonsPageInvitesThemToThePickedSong() throws Exception {
        // Packets the friend's connection receives pile up here, to check what reached the other
        // phone.
        LinkedBlockingQueue<MessagePacket> kwameGot = new LinkedBlockingQueue<>();
        MessengerTestSupport.friend("+50937461002", kwameGot);
        // app now points to the newly logged-in number for the rest of the test.
        app = MessengerTestSupport.login("+50937461001");
        ContactDetailActivity page = Robolectric.buildActivity(ContactDetailActivity.class, new Intent(app, ContactDetailActivity.class)
                .putExtra("CONTACT_DETAIL_TYPE", 4).putExtra("STRANGER_PHONE_NUMBER", "+50937461002").putExtra("name", "Kwame")).setup().get();
        // Listen starts the song search, whose intent is built on the next line.
        page.findViewById(R.id.rlListen).performClick();
        Activity search = Robolectric.buildActivity(SearchSongActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.edt_search)).setText("river");
        tap(search, "Blue River");
        // After the pick, the search starts the chat with the person.
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ThreadMessage thread = app.getMessageBusiness().findExistingSoloThread("+50937461002");
        // The chat intent's id extra must be the solo thread's id, so the right chat opens.
        assertEquals(thread.getId(), chat.getIntExtra("id", -1));
        ReengMessage invite = thread.getAllMessages().get(thread.getAllMessages().size() - 1);
        assertEquals(MessageConstants.MessageType.inviteShareMusic, invite.getMessageType());
        assertEquals("Blue River", invite.getSongModel(app.getMediaBusiness()).getName());
        waitFor(() -> {
            settle();
            // Matching both the packet id and the song name in the XML keeps any other packet from
            // ending the wait.
            return kwameGot.stream().anyMatch(p -> invite.getPacketId().equals(p.getPacketId()) && p.toXML().contains("Blue River"));
        });
    }

    /**
     * The app logged in as the number (the class's login gets every test's stanzas for its number),
     * the account before left as the app leaves one: a reconnect of the earlier login still on its
     * way finds no account, and does not bring the old number back online in place of the new one.
     */
    private void loginAs(String number) throws Exception {
        // The connection is dropped and the account cleared before the new login, in that order,
        // so a pending reconnect of the old number finds no account.
        app.getConnection().disconnect();
        app.getAccountBusiness().updateAccount(null);
        app = MessengerTestSupport.login(number);
    }

    /** The friend's phone invites the user to listen to the song together, as its chat's song search sends it; the chat is opened. */
    private ListView invitedBy(XmppConnection friend, String number, String id, String name) throws Exception {
        // The song goes into the attachment as Gson JSON, with the same URL setUp registered, so
        // playback can prepare.
        MediaModel song = new MediaModel();
        song.setId(id);
        song.setName(name);
        song.setUrl(System.getProperty("mocha.server") + "/KeengWSRestful/media/" + id + ".wav");
        MessagePacket invite = new MessagePacket();
        // Addressed to the current account's JID at the XMPP domain, so it reaches this app.
        invite.setTo(app.getAccountBusiness().getJidNumber() + "@" + XmppConnection.DOMAIN);
        invite.setSubType(MessagePacket.SubType.inviteShareMusic);
        invite.setBody(name);
        invite.setAttachment(null, new Gson().toJson(song), null, null, 1);
        invite.setSongId(ReengMessage.SONG_ID_DEFAULT_NEW);
        // Sent from the friend's connection, so it comes in as a real incoming invite.
        friend.sendPacket(invite);
        // Waits until the invite has made the thread with at least one message, then opens its
        // chat.
        waitFor(() -> app.getMessageBusiness().findExistingSoloThread(number) != null
                && !app.getMessageBusiness().findExistingSoloThread(number).getAllMessages().isEmpty());
        return MessengerTestSupport.openChat(app.getMessageBusiness().findExistingSoloThread(number)).findViewById(R.id.thread_detail_list);
    }

    /** The list's last row, laid out. */
    private static View lastRow(ListView rows) {
        // Settling before layout lets the adapter's updates land; layOut then gives the ListView
        // children to read.
        settle();
        MessengerTestSupport.layOut(rows);
        // The last child is the lowest visible row, e.g. index 2 of three children; it is the
        // newest message when the list shows its end.
        return rows.getChildAt(rows.getChildCount() - 1);
    }

    /** Accept on a friend's invite: the song plays here, the friend's phone is told (the session's ping, the invite's id) and the card is accepted. */
    @Test
    public void acceptingAFriendsInvitePlaysTheSongTogether() throws Exception {
        MessengerTestSupport.forget(InviteMusicManager.class);
        loginAs("+50937046321");
        LinkedBlockingQueue<MessagePacket> got = new LinkedBlockingQueue<>();
        ListView rows = invitedBy(MessengerTestSupport.friend("+50937046311", got), "+50937046311", "3", "City Nights");
        // The adapter's last item is the invite just received, kept to check its state after the
        // tap.
        ReengMessage invite = (ReengMessage) rows.getItemAtPosition(rows.getCount() - 1);
        lastRow(rows).findViewById(R.id.btn_accept_music).performClick();
        assertPlaying("City Nights");
        // The friend is told by a music_ping whose body is the invite's packet id.
        waitFor(() -> got.stream().anyMatch(p -> p.getSubType() == MessagePacket.SubType.music_ping && invite.getPacketId().equals(p.getBody())));
        // Music state 1 after accepting, and the card no longer offers Accept.
        assertEquals(1, invite.getMusicState());
        assertFalse(lastRow(rows).findViewById(R.id.btn_accept_music).isShown());
    }

    /** The user's invite accepted on the friend's phone (its ping): the song plays here too, the card is accepted and the friend answered. */
    @Test
    public void anInviteAcceptedOnTheFriendsPhonePlaysHereToo() throws Exception {
        MessengerTestSupport.forget(InviteMusicManager.class);
        loginAs("+50937046322");
        LinkedBlockingQueue<MessagePacket> got = new LinkedBlockingQueue<>();
        XmppConnection friend = MessengerTestSupport.friend("+50937046312", got);
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("+50937046312");
        Activity search = Robolectric.buildActivity(SearchSongActivity.class, new Intent(app, SearchSongActivity.class)
                .putExtra("actionCode", 1033).putExtra("threadId", thread.getId())).setup().get();
        ((EditText) search.findViewById(R.id.edt_search)).setText("river");
        tap(search, "Blue River");
        // Waits until the invite has reached the friend, since the ping below quotes its packet
        // id.
        waitFor(() -> got.stream().anyMatch(p -> p.getSubType() == MessagePacket.SubType.inviteShareMusic));
        ListView rows = MessengerTestSupport.openChat(thread).findViewById(R.id.thread_detail_list);
        MessagePacket ping = new MessagePacket();
        ping.setTo(app.getAccountBusiness().getJidNumber() + "@" + XmppConnection.DOMAIN);
        ping.setSubType(MessagePacket.SubType.music_ping);
        // The ping's body is the invite's packet id, as the app itself sends when accepting.
        ping.setBody(got.stream().filter(p -> p.getSubType() == MessagePacket.SubType.inviteShareMusic).findFirst().get().getPacketId());
        friend.sendPacket(ping);
        assertPlaying("Blue River");
        // The app answers the friend's ping with a music_pong.
        waitFor(() -> got.stream().anyMatch(p -> p.getSubType() == MessagePacket.SubType.music_pong));
        // Once accepted, the sender's card no longer offers Cancel.
        assertFalse(MessengerTestSupport.showing(lastRow(rows), "Cancel").isShown());
    }

    /**
     * A friend's invite left unanswered: when its countdown ends the card times out (music state 3)
     * and shows Share, which offers the song to another app, and Invite again, which invites the
     * friend, whose new card times out alike.
     */
    @Test
    public void anUnansweredInviteTimesOutAndCanBeSentAgain() throws Exception {
        MessengerTestSupport.forget(InviteMusicManager.class);
        loginAs("+50937046323");
        LinkedBlockingQueue<MessagePacket> got = new LinkedBlockingQueue<>();
        ListView rows = invitedBy(MessengerTestSupport.friend("+50937046313", got), "+50937046313", "5", "Open Road");
        // The received invite, kept to read its state after the countdown.
        ReengMessage invite = (ReengMessage) rows.getItemAtPosition(rows.getCount() - 1);
        assertTrue(lastRow(rows).findViewById(R.id.btn_accept_music).isShown());
        // idleFor runs every timer step due over those 125 seconds, so the countdown reaches its
        // end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125)); // past the 119 seconds
        // State 3 marks the timed-out invite; Accept is hidden after it.
        assertEquals(3, invite.getMusicState());
        View card = lastRow(rows);
        assertFalse(card.findViewById(R.id.btn_accept_music).isShown());
        // Share starts a chooser through the application, so it is read from the application's
        // shadow.
        card.findViewById(R.id.btn_reinvite_via_fb).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an intent whose text names the song.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("Open Road"));
        // Invite again sends a new invite whose body is the song's name, awaited below.
        card.findViewById(R.id.btn_reinvite_music).performClick();
        waitFor(() -> got.stream().anyMatch(p -> p.getSubType() == MessagePacket.SubType.inviteShareMusic && "Open Road".equals(p.getBody())));
        // The list's new last item is the re-sent invite, whose card shows Cancel as the sender's
        // does.
        ReengMessage again = (ReengMessage) rows.getItemAtPosition(rows.getCount() - 1);
        assertTrue(MessengerTestSupport.showing(lastRow(rows), "Cancel").isShown());
        // Another 125 seconds let the new invite time out too, after which it shows Invite again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        assertEquals(3, again.getMusicState());
        assertTrue(MessengerTestSupport.showing(lastRow(rows), "Invite again").isShown());
    }
}
