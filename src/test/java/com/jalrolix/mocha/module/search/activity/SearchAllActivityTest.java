/*
 * Exercises the search screen in Robolectric against the test server. The first test opens search
 * from the home tab's button, types queries into the shared edit field and waits for the suggest
 * fragment's list or its empty state, then opens a group chat from its result and checks that
 * destroying the screen removes the fragment from the channel listeners. The second turns music on
 * in the server config, searches the song and video tabs, plays a song and opens a video.
 * showsText, entry, shownEntry and tab are the helpers the waits use to find a result row by its
 * text after forcing a layout.
 */
package com.jalrolix.mocha.module.search.activity;

import static com.jalrolix.mocha.MessengerTestSupport.dropThreads;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static com.jalrolix.mocha.MessengerTestSupport.token;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.messenger.Server;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.activity.WebViewNewActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.ContactBusinessTest;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.HomePagerFragment;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.search.fragment.SearchSuggestFragment;
import com.jalrolix.mocha.v5.home.fragment.TabHomeFragmentV2;
import com.vtg.app.mynatcom.R;

import lib.core.base.di.MediaRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The home's search: a typed name finds the contact, or a chat that opens; a query that matches nothing shows the empty state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class SearchAllActivityTest {

    /**
     * Depth-first walk of the view tree for a TextView whose text contains the string; it is a
     * substring match, so "Bob" also matches a longer name, and views are read whatever their
     * visibility.
     */
    static boolean showsText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * JUnit runs this after every test in the class, whether it passed or failed.
     */
    @After
    public void dropChats() {
        dropThreads();
    }

    @Test
    public void aTypedNameFindsTheContactOrAChatAndANonsenseQueryShowsTheEmptyState() throws Exception {
        Server.start();
        // Registers the test's PhoneBook provider under the system contacts authority, so contact
        // queries made by the app reach it.
        Robolectric.setupContentProvider(ContactBusinessTest.PhoneBook.class, ContactsContract.AUTHORITY);
        token("+50937000052");
        ApplicationController app = login("+50937000071");
        // Searching before the contact sync finishes could miss the contact, so the test waits on
        // isSyncDone first.
        waitFor(app.getContactBusiness()::isSyncDone);
        ThreadMessage club = new ThreadMessage(); // a group chat that the account is in
        club.setThreadType(1);
        club.setServerId("hiking71");
        club.setName("Hiking club");
        club.setPhoneNumbers(new ArrayList<>(Arrays.asList("+50937000052")));
        club.setJoined(true);
        // The thread is inserted before the home opens; its id, set by the insert, is what the
        // chat intent must carry later.
        app.getMessageBusiness().insertNewThread(club);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ShadowLooper.idleMainLooper();
        // The home tab is a child fragment of the pager fragment that shown(home) returns;
        // findFirst().get() throws if it is not there, which is why the looper is idled first.
        Fragment homeTab = ((HomePagerFragment) shown(home)).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TabHomeFragmentV2).findFirst().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the button takes taps 800 ms apart
        homeTab.getView().findViewById(R.id.iv_search).performClick();
        // The click only records an intent under Robolectric; the search screen is built from that
        // same intent so its extras match what the home sent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchAllActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SearchAllActivity> screen = Robolectric.buildActivity(SearchAllActivity.class, intent).setup();
        SearchAllActivity search = screen.get();
        Fragment all = search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchSuggestFragment).findFirst().get();
        // This list belongs to the suggest fragment and is reused by all three queries below.
        RecyclerView list = all.getView().findViewById(R.id.recycler_view);

        ((EditText) search.findViewById(R.id.edit_search)).setText("Bob");
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the search waits for typing to pause
            // Robolectric does not lay views out on its own, so on each check the list is measured
            // at 480 px wide and up to 4000 px high and laid out; without it the RecyclerView has
            // no child rows for showsText to read.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 480, list.getMeasuredHeight());
            return list.getVisibility() == View.VISIBLE && showsText(list, "Bob");
        });

        ((EditText) search.findViewById(R.id.edit_search)).setText("qqzzxx");
        // A query with no match must set the empty title to the not_find string; the assertions
        // after the wait check that the empty layout shows and the list is hidden.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return search.getString(R.string.not_find).contentEquals(((TextView) all.getView().findViewById(R.id.tvEmptyTitle)).getText());
        });
        assertEquals(View.VISIBLE, all.getView().findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        ((EditText) search.findViewById(R.id.edit_search)).setText("hiking"); // a chat found by its name opens
        // A one-element array lets the lambda, which may only use effectively final locals, hand
        // the found row back out.
        View[] found = new View[1];
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 480, list.getMeasuredHeight());
            return list.getVisibility() == View.VISIBLE && (found[0] = entry(list, "Hiking club")) != null;
        });
        found[0].performClick();
        // The chat screen gets the thread through the "id" extra; -1 is only the default for a
        // missing extra, so it fails the comparison.
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(club.getId(), chat.getIntExtra("id", -1));

        // the left search screen is no longer told of channel changes, so nothing keeps it alive
        List<?> channelListeners = ReflectionHelpers.getField(ListenerManager.getInstance(), "channelListeners");
        assertTrue(channelListeners.contains(all));
        // Walking the controller through pause, stop and destroy is what must unregister the
        // fragment.
        screen.pause().stop().destroy();
        assertFalse(channelListeners.contains(all));
    }

    @Test
    public void withMusicOnTheMusicTabsFindTheCataloguesSongAndVideoAndATappedSongPlays() throws Exception {
        // The config is reset in finally, so music stays off for other tests even if this one
        // fails.
        Server.config("music.enable", "1");
        try {
            ApplicationController app = login("+50937004701");
            app.getConfigBusiness().requestConfig(true); // as the home does at start
            waitFor(app.getConfigBusiness()::isMusicEnabled);
            // Gives ShadowMediaPlayer a 20-second duration and no preparation delay for the song's
            // stream URL, built from the mocha.server system property, so the player can prepare
            // and play it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(System.getProperty("mocha.server") + "/KeengWSRestful/media/3.wav"),
                    new ShadowMediaPlayer.MediaInfo(20000, 0));
            SearchAllActivity search = Robolectric.buildActivity(SearchAllActivity.class,
                    new Intent(app, SearchAllActivity.class).putExtra("search_tab", 246)).setup().get(); // as the home's search button
            TabLayout tabs = search.findViewById(R.id.tab_layout);
            ((EditText) search.findViewById(R.id.edit_search)).setText("night");
            // Tab 2 is selected after the text is typed; tab(search, 6) then finds its fragment by
            // the TYPE argument, not by position.
            tabs.getTabAt(2).select();
            RecyclerView songs = tab(search, 6).getView().findViewById(R.id.recycler_view);
            View[] found = new View[1];
            waitFor(() -> (found[0] = shownEntry(songs, "City Nights")) != null);
            // Blue River must not be shown, so the list holds only songs matching "night".
            assertFalse(showsText(songs, "Blue River"));
            found[0].performClick();
            waitFor(() -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                // The looper is idled inside the condition so main-thread work keeps running
                // between checks.
                return app.getMusicPlayer().isPlaying();
            });
            assertEquals("City Nights", app.getMusicPlayer().getCurrentSong().getName());

            tabs.getTabAt(3).select();
            Fragment mv = tab(search, 8);
            RecyclerView videos = mv.getView().findViewById(R.id.recycler_view);
            waitFor(() -> (found[0] = shownEntry(videos, "City Nights (video)")) != null);
            // Clearing earlier intents makes getNextStartedActivity return the one the video tap
            // starts, not one queued before it.
            shadowOf(search).clearNextStartedActivities();
            found[0].performClick(); // the video opens: its screen, or on a phone without it its page in the in-app browser
            Intent opened = shadowOf(search).getNextStartedActivity();
            Video video = (Video) opened.getSerializableExtra(MediaRouter.EXTRA_VIDEO);
            // Either destination passes: a Video extra with the matching title, or the in-app
            // browser with a data string ending in /media/8.wav; the class name serves as the
            // failure message.
            assertTrue(opened.getComponent().getClassName(), video != null ? video.getTitle().equals("City Nights (video)")
                    : opened.getComponent().getClassName().equals(WebViewNewActivity.class.getName()) && opened.getStringExtra("data").endsWith("/media/8.wav"));

            ((EditText) search.findViewById(R.id.edit_search)).setText("qqzzxx");
            // With a query that matches nothing, the video tab shows its empty layout with the
            // not_find title.
            waitFor(() -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return mv.getView().findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE
                        && search.getString(R.string.not_find).contentEquals(((TextView) mv.getView().findViewById(R.id.tvEmptyTitle)).getText());
            });
        } finally {
            Server.config("music.enable", null);
        }
    }

    /** The list's row that shows the text, once the screen had a moment to load and lay it out. */
    static View shownEntry(RecyclerView list, String text) {
        // Each call idles 100 ms and lays the list out at 480 by up to 4000 px, so it can be
        // polled from waitFor; it returns null while no row shows the text.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return entry(list, text);
    }

    /** The search screen's result tab of the type (6 music, 8 music videos). */
    static Fragment tab(SearchAllActivity search, int type) {
        // Matches on the fragment's TYPE argument; fragments without arguments are skipped, and
        // get() throws if no fragment of that type is added yet.
        return search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments() != null && f.getArguments().getInt("TYPE") == type).findFirst().get();
    }

    /** The search result's row that shows the text. */
    static View entry(View v, String text) {
        // A row is a direct child of the layout_items container whose subtree shows the text; this
        // check comes before the descent, so the outermost such row is returned rather than the
        // TextView inside it.
        if (v.getParent() instanceof View && ((View) v.getParent()).getId() == R.id.layout_items && showsText(v, text)) return v;
        // The loop condition also stops at once for views that are not ViewGroups, which then give
        // null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = entry(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
