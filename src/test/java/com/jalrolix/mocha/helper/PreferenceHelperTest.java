/*
 * Checks the preference helper's address building and link opening. A call address falls back to
 * the domain plus a fixed path until one is saved, and image paths are joined to the image domain
 * whether or not they start with a slash. openUrl sends web addresses to the in-app browser screen
 * and app-scheme links to an ACTION_VIEW intent for this package. It starts nothing for an empty
 * string.
 */
package com.jalrolix.mocha.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    /** The single instance and its context keep this test's preferences (its made-up addresses): a later test's app makes its own. */
    @After
    public void forgetTheAddresses() {
        com.jalrolix.mocha.MessengerTestSupport.forget(PreferenceHelper.class);
        org.robolectric.util.ReflectionHelpers.setStaticField(PreferenceHelper.class, "appContext", null);
    }

    @Test
    public void callUrlsComeFromTheDomainUntilTheConfigurationSavesOne() {
        PreferenceHelper prefs = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        String domain = prefs.getDomain();
        // Before anything is saved, the address is the current domain plus
        // "/ReengBackendBiz/get_list_game".
        assertEquals(domain + "/ReengBackendBiz/get_list_game", prefs.getUrl(AppConstants.UrlType.GET_LIST_GAME));
        prefs.setUrl(AppConstants.UrlType.GET_LIST_GAME, "http://games.example/list");
        // A saved address wins over the built one.
        assertEquals("http://games.example/list", prefs.getUrl(AppConstants.UrlType.GET_LIST_GAME));

        prefs.setDomain("image", "http://img.example/");
        assertEquals("http://img.example/a/b.png", prefs.getImageUrl("/a/b.png"));
        assertEquals("http://img.example/a/b.png", prefs.getImageUrl("a/b.png"));
        // A full address is returned unchanged.
        assertEquals("https://cdn.example/x.png", prefs.getImageUrl("https://cdn.example/x.png"));
    }

    @Test
    public void webAddressesOpenInTheBrowserScreenAndAppLinksInTheApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PreferenceHelper.openUrl(activity, activity, "https://example.com/page");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.jalrolix.mocha.activity.WebViewNewActivity", web.getComponent().getClassName());
        assertEquals("https://example.com/page", web.getStringExtra("data"));

        PreferenceHelper.openUrl(activity, activity, "natcom://backup");
        Intent deep = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, deep.getAction());
        assertEquals(Uri.parse("natcom://backup"), deep.getData());
        // The view intent is bound to this app's package, so the link is handled inside the app.
        assertEquals(activity.getPackageName(), deep.getPackage());

        PreferenceHelper.openUrl(activity, activity, "");
        // An empty address starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
