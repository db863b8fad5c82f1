package com.jalrolix.mocha.v5.home.fragment;

import static com.jalrolix.mocha.MessengerTestSupport.forget;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The server's config reaches the screens: the home's search box shows the hint the server configures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class TabHomeConfigTest {

    @Test
    public void theHomeShowsTheSearchHintFromTheServersConfig() throws Exception {
        forget(com.jalrolix.mocha.helper.hometab.HomeTabManager.class);
        Server.start();
        Server.config("home.search.hint", "Find a friend or a song");
        ApplicationController app = login("+50937000061");

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> app.getConfigBusiness().getConfig("home.search.hint") != null);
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
        waitFor(() -> app.getConfigBusiness().getConfig("updateConfigKey") != null);
        assertEquals("{\"versionCode\":\"0\"}", app.getPreferences().getString("updateConfigKey", ""));
        assertNull(app.getConfigBusiness().getConfig("home.search.hint"));
        home.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.home_hint_search), hint.getText().toString());
        Server.config("updateConfigKey", null);
    }
}
