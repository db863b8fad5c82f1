package com.jalrolix.mocha.fragment;

import static com.jalrolix.mocha.MessengerTestSupport.forget;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import com.jalrolix.mocha.business.AvatarBusiness;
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

import common.framework.base.feature.model.TabSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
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
        forget(com.jalrolix.mocha.helper.hometab.HomeTabManager.class);
        Server.start();
        Robolectric.setupContentProvider(ContactBusinessTest.PhoneBook.class, ContactsContract.AUTHORITY);
        for (String msisdn : new String[]{"+50937000052", "+50937000001"}) app = MessengerTestSupport.login(msisdn);
        assertTrue(app.isDataReady());
    }

    /** Taps each tab of the bar in turn; returns the pages shown. */
    private List<Fragment> tapEachTab() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ShadowLooper.idleMainLooper();
        HomePagerFragment pager = (HomePagerFragment) shown(home);
        List<View> tabs = BottomNavigationTabs.getTabs(pager.getBottomNavigationBar());
        ViewPager viewPager = pager.getView().findViewById(R.id.home_fragment_view_pager);
        List<Fragment> shown = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(i, viewPager.getCurrentItem());
            Fragment page = ((FragmentPagerItemAdapter) viewPager.getAdapter()).getPage(i);
            assertNotNull(page.getView());
            shown.add(page);
        }
        return shown;
    }

    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void homeAndChatsOpenWithTheAccountsThreadsAndContacts() throws Exception {
        app.getMessageBusiness().findExistingOrCreateNewThread("+50937000052").setDraftMessage("see you");
        List<Fragment> pages = tapEachTab();
        assertEquals(2, pages.size());
        assertTrue(pages.get(0) instanceof TabHomeFragmentV2);
        assertTrue(pages.get(1) instanceof TabMobileFragment);
        Fragment threads = pages.get(1).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ThreadListFragmentRecycleView).findFirst().get();
        assertTrue(showsText(threads.getView(), "see you"));
        ViewPager chats = pages.get(1).getView().findViewById(R.id.view_pager);
        chats.setCurrentItem(2);
        Fragment[] contacts = new Fragment[1];
        waitFor(() -> (contacts[0] = pages.get(1).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeContactsFragment).findFirst().orElse(null)) != null && showsText(contacts[0].getView(), "Bob"));
        assertTrue(showsText(contacts[0].getView(), "Ann"));
        assertEquals(1, app.getContactBusiness().getContactSupportCount());
    }

    /** The server's tab settings choose the configured tabs and their order. */
    @Test
    public void theTabsThatTheConfigEnablesOpen() throws Exception {
        Field f = ApplicationController.class.getDeclaredField("avatarBusiness");
        f.setAccessible(true);
        AvatarBusiness config = new AvatarBusiness(app) {
            @Override public boolean isSocialEnabled() { return true; }
            @Override public boolean isTabHotEnabled() { return true; }
            @Override public boolean isStrangerEnabled() { return true; }
            @Override public boolean isTabStrangerEnabled() { return true; }
            @Override public boolean isMusicEnabled() { return true; }
            @Override public boolean isTabMusicEnabled() { return true; }
            @Override public boolean isTiinEnabled() { return true; }
            @Override public boolean isTabTiinEnabled() { return true; }
        };
        config.init();
        for (int type : new int[]{4, 0, 9, 1}) config.getTabSettings().add(new TabSetting(type, ""));
        f.set(app, config);
        List<Fragment> pages = tapEachTab();
        List<Class<?>> kinds = new ArrayList<>();
        for (Fragment p : pages.subList(2, pages.size())) kinds.add(p.getClass());
        assertEquals(Arrays.asList(MusicHomeFragment.class, OnMediaHotFragment.class, TabTiinFragment.class,
                TabStrangerFragment.class), kinds);
    }
}
