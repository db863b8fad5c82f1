package com.jalrolix.mocha.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.service.chooser.ChooserTarget;
import android.service.chooser.ChooserTargetService;

import backend.messenger.Server;

import core.framework.base.media.ChatSdk;

import com.jalrolix.mocha.business.LoginBusiness;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.messages.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The chat services as Android starts them, with an account logged in through the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class IMServiceTest {
    public static void waitFor(BooleanSupplier c) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!c.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** Logs the number in as the login screen does; returns once data is loaded and the chat connected. */
    public static ApplicationController login(String msisdn) throws Exception {
        Server.start();
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        LoginBusiness login = new LoginBusiness();
        login.requestOtp(app, msisdn, "HT");
        login.loginByCode(app, msisdn, Server.lastSms(msisdn).replaceAll("\\D", ""), "HT", true, "code", null, null);
        waitFor(() -> app.isDataReady() && app.getConnection().isAuthenticated());
        return app;
    }

    /** Logged in, the chat connection dropped: what a service or receiver must bring back. */
    public static ApplicationController disconnected(String msisdn) throws Exception {
        ApplicationController app = login(msisdn);
        app.getConnection().disconnect();
        assertFalse(app.getConnection().isAuthenticated());
        return app;
    }

    @Test
    public void theChatJobConnects() throws Exception {
        ApplicationController app = disconnected("+50934000001");
        ServiceController<IMServiceNew> c = Robolectric.buildService(IMServiceNew.class).create();
        // the job scheduler binds the service and runs its work on the engine's thread
        assertEquals("android.app.job.IJobService", c.get().onBind(new Intent()).getInterfaceDescriptor());
        c.get().onHandleWork(new Intent(app, IMServiceNew.class));
        waitFor(() -> app.getConnection().isAuthenticated());
    }

    @Test
    public void theForegroundServiceRunsAndHandsOnTheMusicActions() {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        app.getChatSdk().getPlayingList().add(new MediaModel());
        ServiceController<IMService> c = Robolectric.buildService(IMService.class, new Intent(ChatSdk.ACTION_CLOSE))
                .create().startCommand(0, 1);
        assertTrue(IMService.isRunning());
        assertNotNull(shadowOf(c.get()).getLastForegroundNotification());
        assertTrue(app.getChatSdk().getPlayingList().isEmpty());
        c.destroy();
        assertFalse(IMService.isRunning());
    }

    @Test
    public void theChooserOffersTheRecentThreads() throws Exception {
        ApplicationController app = login("+50934000003");
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("+50934000004");
        ThreadMessage empty = app.getMessageBusiness().findExistingOrCreateNewThread("+50934000005"); // no message: not offered
        app.getMessageBusiness().insertNewMessageBeforeSend(thread, 0, new TextMessage(thread, "+50934000003", "+50934000004", "hi"));
        ServiceController<MochaChooserTargetService> c = Robolectric.buildService(MochaChooserTargetService.class).create();
        assertNotNull(c.get().onBind(new Intent(ChooserTargetService.SERVICE_INTERFACE)));
        List<ChooserTarget> targets = c.get().onGetChooserTargets(new ComponentName(app, "x"), null);
        List<Integer> ids = new java.util.ArrayList<>();
        for (ChooserTarget t : targets) ids.add(t.getIntentExtras().getInt("chooser_target_thread_id"));
        assertTrue(ids.contains(thread.getId()));
        assertFalse(ids.contains(empty.getId()));
    }
}
