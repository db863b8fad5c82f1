/*
 * Robolectric tests for the main activity's tab bar and for the home, more and apps activities,
 * each run with a freshly reset, logged-in user. The tab test clicks tabs and checks the tab
 * host's current tag. The fourth tab does not switch tabs; it starts the lucky-shake activity and
 * hides the tab bar. The other tests wait until each activity's top fragment has appeared and its
 * loaded data is on screen.
 */
package com.mq.myvtg.activity;

import android.app.Activity;
import android.view.View;

import com.mq.myvtg.R;
import com.mq.myvtg.base.MyVTGApp;
import com.mq.myvtg.fragment.FrgmtTabHome;
import com.mq.myvtg.fragment.FrgmtTabMore;
import com.mq.myvtg.fragment.loyalty.FrgmtLoyaltyHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.mq.myvtg.SelfcareTestSupport.current;
import static com.mq.myvtg.SelfcareTestSupport.login;
import static com.mq.myvtg.SelfcareTestSupport.reset;
import static com.mq.myvtg.SelfcareTestSupport.texts;
import static com.mq.myvtg.SelfcareTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyVTGApp.class)
public class ActivityMainTest {

    @Before
    public void setUp() {
        // reset() comes first so that the login below is the only cached user when each activity
        // starts.
        reset();
        login("38300001");
    }

    /** Each tab shows its screen (the screens themselves are tested on their own). */
    @Test
    public void theTabsSwitchAndTheLuckyTabStartsTheGame() {
        ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
        main.findViewById(R.id.tab3).performClick();
        assertEquals("Tab3", main.getTabHost().getCurrentTabTag());
        main.findViewById(R.id.tab5).performClick();
        assertEquals("Tab5", main.getTabHost().getCurrentTabTag());
        // Besides becoming the current tab, the clicked tab's view is marked selected.
        assertTrue(main.findViewById(R.id.tab5).isSelected());
        main.findViewById(R.id.tab2).performClick();
        assertEquals("Tab2", main.getTabHost().getCurrentTabTag());
        main.findViewById(R.id.tab4).performClick();
        // The fourth tab leaves the current tab as it is and instead starts ActivityShakeLucky.
        assertEquals(ActivityShakeLucky.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, main.findViewById(R.id.tabbar_view).getVisibility());
    }

    @Test
    public void homeShowsTheSubscriberAndBalances() {
        ActivityHome home = Robolectric.setupActivity(ActivityHome.class);
        // The fragment can be on top before its data arrives, so the wait also requires a package
        // name from the loaded balances.
        waitFor(() -> current(home) instanceof FrgmtTabHome && texts(home).contains("Prepaid - Data 50"));
        assertTrue(texts(home).toString(), texts(home).contains("150 HTG"));
    }

    @Test
    public void moreAndAppsShowTheirScreens() {
        // Each activity is set up on its own; the apps activity shows the loyalty home as its top
        // fragment.
        Activity more = Robolectric.setupActivity(ActivityMore.class);
        waitFor(() -> current(more) instanceof FrgmtTabMore && texts(more).contains("Promotions"));
        Activity apps = Robolectric.setupActivity(ActivityApps.class);
        waitFor(() -> current(apps) instanceof FrgmtLoyaltyHome);
    }
}
