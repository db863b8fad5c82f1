package com.jalrolix.mocha.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import backend.messenger.Server;

import com.ashokvarma.bottomnavigation.BottomNavigationTabs;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.vtg.app.mynatcom.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The home screen: each tab of the bottom bar opens its page when tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class HomePagerFragmentTest {
    @BeforeClass
    public static void backend() { Server.start(); }

    @Test
    public void eachTabOpensWhenTapped() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        String msisdn = "+50937000001";
        app.getLoginBusiness().requestOtp(app, msisdn, "HT");
        assertEquals(200, app.getLoginBusiness().loginByCode(app, msisdn,
                Server.lastSms(msisdn).replaceAll("\\D", ""), "HT", true, "code", null, null).getResponseCode());
        long end = System.currentTimeMillis() + 30000;
        while (!app.isDataReady() && System.currentTimeMillis() < end) Thread.sleep(100);
        System.err.println("DATAREADY " + app.getContactBusiness().isContactReady() + app.getMessageBusiness().isMessageDataReady() + app.getSettingBusiness().isLoaded());
        com.jalrolix.mocha.database.model.ThreadMessage t = app.getMessageBusiness().findExistingOrCreateNewThread("+50937000002");
        t.setDraftMessage("hello");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ShadowLooper.idleMainLooper();
        HomePagerFragment pager = (HomePagerFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        List<View> tabs = BottomNavigationTabs.getTabs(pager.getBottomNavigationBar());
        System.err.println("TABS " + tabs.size() + " ready " + app.getAvatarBusiness().isConfigReady() + " items " + BottomNavigationTabs.getItems(pager.getBottomNavigationBar()).size());
        ViewPager viewPager = pager.getView().findViewById(R.id.home_fragment_view_pager);
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).performClick();
            ShadowLooper.idleMainLooper();
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            Fragment page = pager.getChildFragmentManager().getFragments().get(i);
            System.err.println("TAB " + i + " " + page.getClass().getSimpleName() + " " + viewPager.getCurrentItem());
            assertEquals(i, viewPager.getCurrentItem());
            assertNotNull(page.getView());
            if (i == 1) {
                for (int k = 0; k < 4; k++) {
                    ((ViewPager) page.getView().findViewById(R.id.view_pager)).setCurrentItem(k);
                    ShadowLooper.idleMainLooper(); Thread.sleep(1000); ShadowLooper.idleMainLooper();
                    for (Fragment c : page.getChildFragmentManager().getFragments()) {
                        androidx.recyclerview.widget.RecyclerView rv = null;
                        if (c.getView() == null) { System.err.println("SUB " + c + " noview"); continue; }
                        for (int id : new int[]{R.id.message_list_recycleview, R.id.recycler_view}) if (rv == null) rv = c.getView().findViewById(id);
                        System.err.println("SUB " + k + " " + c.getClass().getSimpleName() + " rv=" + (rv == null ? null : rv.getAdapter() == null ? "noadapter" : rv.getAdapter().getItemCount()));
                    }
                }
            }
        }
    }
}
