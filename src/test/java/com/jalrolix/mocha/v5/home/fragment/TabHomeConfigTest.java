package com.jalrolix.mocha.v5.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import backend.messenger.Server;

import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AvatarBusiness;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** The server's config reaches the screens: the home's search box shows the hint the server configures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class TabHomeConfigTest {

    @Test
    public void theHomeShowsTheSearchHintFromTheServersConfig() throws Exception {
        Field tabs = com.jalrolix.mocha.helper.hometab.HomeTabManager.class.getDeclaredField("instance");
        tabs.setAccessible(true);
        tabs.set(null, null);
        Server.start();
        Server.config("home.search.hint", "Find a friend or a song");
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        String msisdn = "+50937000061";
        app.getLoginBusiness().requestOtp(app, msisdn, "HT");
        assertEquals(200, app.getLoginBusiness().loginByCode(app, msisdn,
                Server.lastSms(msisdn).replaceAll("\\D", ""), "HT", true, "code", null, null).getResponseCode());
        long end = System.currentTimeMillis() + 30000;
        while (!app.isDataReady() && System.currentTimeMillis() < end) Thread.sleep(50);

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        end = System.currentTimeMillis() + 10000;
        while (app.getConfigBusiness().getConfig("home.search.hint") == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        home.pause().resume();
        ShadowLooper.idleMainLooper();
        TextView hint = home.get().findViewById(R.id.tv_hint_search);
        assertEquals("Find a friend or a song", hint.getText().toString());

        // The config is kept: the next start reads it before any request.
        AvatarBusiness next = new AvatarBusiness(app);
        next.init();
        assertTrue(next.isLoaded());
        assertEquals("Find a friend or a song", next.getConfig("home.search.hint"));

        // A later answer replaces the stored config: entries the server dropped are gone, the hint falls back.
        Server.config("home.search.hint", null);
        Server.config("updateConfigKey", "{\"versionCode\":\"0\"}");
        app.getConfigBusiness().requestConfig(true);
        end = System.currentTimeMillis() + 10000;
        while (app.getConfigBusiness().getConfig("updateConfigKey") == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("{\"versionCode\":\"0\"}", app.getPreferences().getString("updateConfigKey", ""));
        assertNull(app.getConfigBusiness().getConfig("home.search.hint"));
        home.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.home_hint_search), hint.getText().toString());
        Server.config("updateConfigKey", null);
    }
}
