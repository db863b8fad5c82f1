/*
 * Checks where the about page's help and privacy rows take the user, and what PolicyActivity
 * shows. webViewIn finds the WebView inside whatever view tree a screen shows. Each target is then
 * checked twice: by the URL the WebView last loaded, and by fetching that page's content directly,
 * from the server for the guides and from the app's assets for the privacy page.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.fragment.setting.AboutFragment;
import com.jalrolix.mocha.fragment.setting.WebviewSettingFragment;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The about page's help (the server's guides) and policy page (from the about page and PolicyActivity, the page the app ships). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class WebPagesTest {

    /**
     * Depth-first search that returns the view itself when it is a WebView, otherwise the first
     * one among its descendants, or null when the tree has none.
     */
    static WebView webViewIn(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webViewIn(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    @Test
    public void theAboutPageAndPolicyActivityShowThePolicyTheAppShips() throws Exception {
        ApplicationController app = login("+50937000331");
        // Opens the settings and taps the app-info row using helpers from SettingActivityTest.
        SettingActivity settings = SettingActivityTest.openSettings();
        AboutFragment about = (AboutFragment) SettingActivityTest.tap(settings, R.id.setting_app_info);
        assertTrue(((android.widget.TextView) about.getView().findViewById(R.id.tvVersionApp)).getText().toString().contains("3.2.1"));

        // The help row: the guides page of the app's server.
        about.getView().findViewById(R.id.setting_help_view).performClick();
        // Runs the posted fragment transaction, so the help page is the one shown before its
        // WebView is looked up.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The guides URL is built from the server address the test run puts in the system property
        // mocha.server.
        String guides = System.getProperty("mocha.server") + "/guides";
        // Robolectric's WebView shadow loads nothing; it records the last URL passed to it, which
        // is what is compared here.
        assertEquals(guides, shadowOf(webViewIn(shown(settings).getView())).getLastLoadedUrl());
        // Fetches the same URL over the network to confirm the server actually serves the guides
        // page.
        try (InputStream in = new URL(guides).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>How do I send a photo?</h3>"));
        }
        // Back pops the help page, so the about fragment is shown again and its views can be
        // tapped.
        settings.onBackPressed();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        about.getView().findViewById(R.id.setting_privacy_view).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(shown(settings) instanceof WebviewSettingFragment);
        String policy = "file:///android_asset/privacy.html";
        assertEquals(policy, shadowOf(webViewIn(shown(settings).getView())).getLastLoadedUrl());

        PolicyActivity page = Robolectric.setupActivity(PolicyActivity.class);
        // PolicyActivity's WebView is found by searching the whole window's decor view and must
        // have loaded the same asset URL.
        assertEquals(policy, shadowOf(webViewIn(page.getWindow().getDecorView())).getLastLoadedUrl());
        try (InputStream in = app.getAssets().open("privacy.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Privacy policy</h1>"));
        }
    }
}
