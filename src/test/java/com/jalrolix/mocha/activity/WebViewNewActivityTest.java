/*
 * Follows a tap on the game list into the in-app browser. The tap's started intent is captured
 * rather than run, then used to build WebViewNewActivity, so the URL the browser loads can be
 * compared with the "data" extra the list put in that intent.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The in-app browser shows the page that a screen opens in it: a game's page, served by the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class WebViewNewActivityTest {

    @Test
    public void aGamesPageLoadsInTheBrowser() throws Exception {
        login("+50937000373");
        ListGamesActivity games = Robolectric.buildActivity(ListGamesActivity.class).setup().get();
        RecyclerView list = games.findViewById(R.id.recycler_view);
        // Waits until the game list has loaded and laid out at least one row to tap.
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // Robolectric records activities started from games without launching them; this takes the
        // intent from the tap.
        Intent page = shadowOf(games).getNextStartedActivity();
        assertEquals(WebViewNewActivity.class.getName(), page.getComponent().getClassName());

        // The browser is built from the captured intent, so it receives exactly the extras the
        // game list set.
        WebViewNewActivity browser = Robolectric.buildActivity(WebViewNewActivity.class, page).setup().get();
        String loaded = shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The loaded URL only has to begin with the "data" extra, and the assertion message shows
        // the URL actually loaded.
        assertTrue(loaded, loaded.startsWith(page.getStringExtra("data")));
    }
}
