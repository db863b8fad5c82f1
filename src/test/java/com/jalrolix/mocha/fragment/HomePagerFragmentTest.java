/*
 * Robolectric tests of the home screen's bottom bar and its pages after login. The @Before step
 * installs the phone book provider and logs in two accounts in turn, keeping the second account's
 * app. tapEachTab taps each bar tab in order and checks that the view pager follows and that each
 * page has a view. One test uses the default config and looks inside the chats page for a draft
 * and the phone book's contacts. The other sets server config keys, waits for the home screen to
 * restart itself, checks the order of the extra tabs, and clears the keys in a finally block.
 */
package com.jalrolix.mocha.fragment;

import static com.jalrolix.mocha.MessengerTestSupport.forget;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import backend.messenger.Server;

import com.ashokvarma.bottomnavigation.BottomNavigationTabs;
import com.jalrolix.mocha.MessengerTestSupport;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.ContactBusinessTest;
import com.jalrolix.mocha.fragment.contact.HomeContactsFragment;
import com.jalrolix.mocha.fragment.home.tabmobile.TabMobileFragment;
import com.jalrolix.mocha.fragment.message.ThreadListFragmentRecycleView;
import com.jalrolix.mocha.fragment.musickeeng.TabStrangerFragment;
import com.jalrolix.mocha.fragment.onmedia.OnMediaHotFragment;
import com.jalrolix.mocha.module.keeng.fragment.home.MusicHomeFragment;
import com.jalrolix.mocha.module.tiin.maintiin.fragment.TabTiinFragment;
import com.jalrolix.mocha.v5.home.fragment.TabHomeFragmentV2;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.vtg.app.mynatcom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home screen after login: each tab of the bottom bar opens its page when tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class HomePagerFragmentTest {
    private ApplicationController app;

    @Before
    public void login() throws Exception {
        // Runs before the server start and the logins, so the HomeTabManager those logins use is
        // built afresh.
        forget(com.jalrolix.mocha.helper.hometab.HomeTabManager.class);
        Server.start();
        Robolectric.setupContentProvider(ContactBusinessTest.PhoneBook.class, ContactsContract.AUTHORITY);
        // The first login is Bob's number from the phone book; only the app returned by the second
        // login, +50937000001, is kept.
        for (String msisdn : new String[]{"+50937000052", "+50937000001"}) app = MessengerTestSupport.login(msisdn);
        assertTrue(app.isDataReady());
    }

    /** Taps each tab of the bar in turn; returns the pages shown. */
    private List<Fragment> tapEachTab() throws Exception {
        // Builds a fresh HomeActivity with the default intent.
        return tapEachTab(Robolectric.setupActivity(HomeActivity.class));
    }

    private List<Fragment> tapEachTab(HomeActivity home) throws Exception {
        // Idling the main looper first runs the posted fragment transactions, so shown(home) finds
        // the pager.
        ShadowLooper.idleMainLooper();
        HomePagerFragment pager = (HomePagerFragment) shown(home);
        List<View> tabs = BottomNavigationTabs.getTabs(pager.getBottomNavigationBar());
        ViewPager viewPager = pager.getView().findViewById(R.id.home_fragment_view_pager);
        List<Fragment> shown = new ArrayList<>();
        // Tab i must select pager item i; a bar with n tabs returns n pages, in tab order.
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).performClick();
            // The click's page change is posted, so the looper is idled before currentItem is
            // read.
            ShadowLooper.idleMainLooper();
            assertEquals(i, viewPager.getCurrentItem());
            Fragment page = ((FragmentPagerItemAdapter) viewPager.getAdapter()).getPage(i);
            assertNotNull(page.getView());
            shown.add(page);
        }
        return shown;
    }

    /**
     * Depth-first search with a substring match: "see you" matches a preview such as "Draft: see
     * you". CallsTest's find needs an exact match instead.
     */
    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void homeAndChatsOpenWithTheAccountsThreadsAndContacts() throws Exception {
        // The draft is set before the home screen is built, so the thread list shows it when it
        // first loads.
        app.getMessageBusiness().findExistingOrCreateNewThread("+50937000052").setDraftMessage("see you");
        List<Fragment> pages = tapEachTab();
        // With no tab config from the server, only two tabs exist: the home tab and the chats tab.
        assertEquals(2, pages.size());
        assertTrue(pages.get(0) instanceof TabHomeFragmentV2);
        assertTrue(pages.get(1) instanceof TabMobileFragment);
        // get() throws if the chats page holds no thread list, which fails the test.
        Fragment threads = pages.get(1).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ThreadListFragmentRecycleView).findFirst().get();
        assertTrue(showsText(threads.getView(), "see you"));
        ViewPager chats = pages.get(1).getView().findViewById(R.id.view_pager);
        // Item 2 of the chats page's own pager holds the contacts list.
        chats.setCurrentItem(2);
        // A one-element array lets the lambda keep the fragment it finds. The fragment and its
        // rows can appear only after later loop turns, so both are looked for inside waitFor.
        Fragment[] contacts = new Fragment[1];
        waitFor(() -> (contacts[0] = pages.get(1).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeContactsFragment).findFirst().orElse(null)) != null && showsText(contacts[0].getView(), "Bob"));
        assertTrue(showsText(contacts[0].getView(), "Ann"));
        // Bob's is the only phone book number that belongs to a logged-in account.
        assertEquals(1, app.getContactBusiness().getContactSupportCount());
    }

    /** The server's config enables tabs and orders them: once it arrives, the home opens again with them. */
    @Test
    public void theTabsThatTheConfigEnablesOpen() throws Exception {
        // Keys and values are paired by index.
        String[] keys = {"social.enable", "stranger.enable", "music.enable", "tiin.enable", "tab.settings"};
        String[] values = {"1", "1", "1", "1", "4,0,9,1"};
        for (int i = 0; i < keys.length; i++) Server.config(keys[i], values[i]);
        try {
            HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
            // Once the config arrives, the home screen finishes itself and starts a new
            // HomeActivity. That started intent is then used to build the second screen.
            waitFor(home::isFinishing);
            Intent again = shadowOf(home).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), again.getComponent().getClassName());
            List<Fragment> pages = tapEachTab(Robolectric.buildActivity(HomeActivity.class, again).setup().get());
            List<Class<?>> kinds = new ArrayList<>();
            // The first two pages are the home and chats tabs checked in the other test; the
            // remaining pages must follow the order that tab.settings gives.
            for (Fragment p : pages.subList(2, pages.size())) kinds.add(p.getClass());
            assertEquals(Arrays.asList(MusicHomeFragment.class, OnMediaHotFragment.class, TabTiinFragment.class,
                    TabStrangerFragment.class), kinds);
        } finally {
            // Setting each key back to null leaves later tests with the default two tabs.
            for (String key : keys) Server.config(key, null);
        }
    }
}
