package com.jalrolix.mocha.v5.home.fragment;

import static com.jalrolix.mocha.MessengerTestSupport.forget;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.messenger.Server;

import com.jalrolix.mocha.MessengerTestSupport;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AvatarBusiness;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The server's config reaches the screens: the home's search box shows the hint the server configures, its features the tiles it lists. */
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

    /** The tile of the home's features that shows the title, or null. */
    private static View tile(View v, String title) {
        TextView shown = MessengerTestSupport.showing(v, title);
        return shown == null ? null : (View) shown.getParent();
    }

    /**
     * The home's features: the tile that the server's config lists opens its link; the data packages
     * tile of an account on the operator (a mobile number of its country) opens the data packages.
     */
    @Test
    public void theConfigsTileAndTheDataPackagesTileOpenTheirScreens() throws Exception {
        forget(com.jalrolix.mocha.helper.hometab.HomeTabManager.class);
        ApplicationController app = login("+50937000065");
        Server.config("tab.home.menu", "[{\"title\":\"Your chats\",\"iconUrl\":\"\",\"deeplink\":\"mocha://home/message\"}]");
        try {
            app.getConfigBusiness().requestConfig(true);
            waitFor(() -> app.getConfigBusiness().getHomeMenus() != null);
        } finally {
            Server.config("tab.home.menu", null);
        }
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        View[] tiles = new View[2];
        waitFor(() -> {
            MessengerTestSupport.layOut(home.getWindow().getDecorView());
            tiles[0] = tile(home.getWindow().getDecorView(), "Your chats");
            tiles[1] = tile(home.getWindow().getDecorView(), app.getString(R.string.title_list_data_packages));
            return tiles[0] != null && tiles[1] != null;
        });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a tile takes no tap in its first 800 ms
        tiles[0].performClick();
        assertEquals("tab_chat", shadowOf(home).getNextStartedActivity().getStringExtra("tab_type"));
        tiles[1].performClick();
        Intent packages = shadowOf(home).getNextStartedActivity();
        assertEquals(TabSelfCareActivity.class.getName(), packages.getComponent().getClassName());
        assertEquals(10, packages.getIntExtra("TYPE", -1));
    }
}
