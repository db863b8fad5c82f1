/*
 * Checks the home tab against the sections the server publishes. The test sets config flags and a
 * web tab, publishes banners and sections, and gives the user a chat with a draft. It then opens
 * the home and rebuilds it from the intent the first home starts. After waiting for the rows, it
 * taps a contact, a banner and three section boxes, and checks the activity, tab and extras of
 * each intent that is started. It also opens the web tab's page. A finally block removes what was
 * published so later tests start without it.
 */
package com.jalrolix.mocha.v5.home.fragment;

import static com.jalrolix.mocha.MessengerTestSupport.forget;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import backend.messenger.HomeBackend;
import backend.messenger.Server;

import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.ModuleActivity;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The home tab lists the sections the server publishes; a tapped item opens what it names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class TabHomeSectionsTest {

    @Test
    public void theHomesSectionsLoadAndATappedItemOpensItsScreen() throws Exception {
        forget(com.jalrolix.mocha.helper.hometab.HomeTabManager.class);
        Server.start();
        Server.config("selfcare.enable", "1");
        Server.config("music.enable", "1");
        // The web tab's id matches the key of the "Comics" section, and tapping that box opens
        // this tab.
        Server.config("tab.wap", "[{\"id\":\"comic7\",\"idWap\":\"comic7\",\"name\":\"Comics\",\"url\":\"http://comics.test/\"}]");
        // The first argument holds the banners and the second holds the sections. The section with
        // status 0 is the one the test expects to be hidden.
        HomeBackend.publishHome("[{\"name\":\"Promo\",\"link\":\"http://promo.test/page\"}]",
                "[{\"key\":\"f1\",\"title\":\"Picks\",\"type\":\"featured\",\"contents\":[{\"name\":\"Hit song\"}]},"
                        + "{\"key\":\"v1\",\"title\":\"Clips\",\"type\":\"video\"},"
                        + "{\"key\":\"old\",\"title\":\"Withdrawn\",\"type\":\"music\",\"status\":0},"
                        + "{\"key\":\"comic7\",\"title\":\"Comics\",\"type\":\"movie\"}]");
        try {
            ApplicationController app = login("+50937000141");
            // The chat with a draft gives the number that the list is later expected to show as a
            // quick contact.
            app.getMessageBusiness().findExistingOrCreateNewThread("+50937000142").setDraftMessage("hi");
            HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // The config's tabs rebuild the home once they are read.
            waitFor(first::isFinishing);
            // The first home finishes after starting a new one, so the test builds the home it
            // works with from that started intent.
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
            RecyclerView list = home.findViewById(R.id.recycler_view);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the home asks the server 300 ms after it opens
            // Each of the three rows comes from a separate source, so the test waits until all of
            // them have appeared.
            waitFor(() -> find(list, "Comics") != null && find(list, "Hit song") != null && find(list, "+50937000142") != null);
            assertEquals("a withdrawn box is not shown", null, find(list, "Withdrawn"));

            // A quick contact opens its chat.
            click(find(list, "+50937000142"));
            assertEquals("com.jalrolix.mocha.activity.ChatActivity", next(home).getComponent().getClassName());
            // A banner opens its web page.
            ViewPager2 banners = list.findViewById(R.id.viewPager);
            ((ViewGroup) banners.getChildAt(0)).getChildAt(0).performClick();
            Intent web = next(home);
            assertEquals("com.jalrolix.mocha.activity.WebViewNewActivity", web.getComponent().getClassName());
            assertEquals("http://promo.test/page", web.getStringExtra("data"));
            // A box opens the tab it belongs to: the featured one the self-care tab (on the home),
            // the video one the music tab and the movie one its wap page (in the feature host).
            click(find(list, "Picks"));
            Intent selfCare = next(home);
            assertEquals(HomeActivity.class.getName(), selfCare.getComponent().getClassName());
            assertEquals("tab_selfcare", selfCare.getStringExtra("tab_type"));
            click(find(list, "Clips"));
            Intent music = next(home);
            assertEquals(ModuleActivity.class.getName(), music.getComponent().getClassName());
            assertEquals(15, music.getIntExtra("TYPE", 0));
            click(find(list, "Comics"));
            Intent wap = next(home);
            assertEquals(22, wap.getIntExtra("TYPE", 0));
            assertEquals("comic7", wap.getStringExtra("id"));
            // The wap page is the config's web tab of that id.
            ModuleActivity page = Robolectric.buildActivity(ModuleActivity.class, wap).setup().get();
            assertEquals("Comics", ((TextView) page.findViewById(R.id.home_ab_title)).getText().toString());
            // The shadow WebView records the last URL it loaded, which is how the test shows the
            // page opened the tab's own URL.
            assertEquals("http://comics.test/", shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        } finally {
            // The reset runs even when an assertion fails, so the published home and the flags do
            // not leak into other tests.
            HomeBackend.publishHome(null, null);
            Server.config("selfcare.enable", null);
            Server.config("music.enable", null);
            Server.config("tab.wap", null);
        }
    }

    private static Intent next(HomeActivity home) throws Exception {
        Intent[] started = new Intent[1];
        // The intent may be started after a post, so the test polls. The array lets the lambda
        // keep the intent it took off the queue.
        waitFor(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Taps the view or the nearest of its parents that answers taps, as a finger on it would. */
    private static void click(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // The tap goes to the nearest view that has a click listener, because a text inside a row
        // usually has none of its own.
        v.performClick();
        // Idling runs the work the click posted before the caller reads the started intent.
        ShadowLooper.idleMainLooper();
    }

    private static TextView find(View v, String text) {
        // The text must match exactly, and visibility is not checked.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Null means no view in this subtree shows the text. The parent loop then moves on to the
        // next child, so the first match in pre-order wins.
        return null;
    }
}
