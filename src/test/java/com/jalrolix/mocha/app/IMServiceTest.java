/*
 * Starts the app's services through Robolectric the way Android would. IMServiceNew is bound like
 * a job service and given work until the chat connection authenticates. IMService runs in the
 * foreground and handles a music close action. MochaChooserTargetService offers share targets only
 * for threads that have a message.
 */
package com.jalrolix.mocha.app;

import static com.jalrolix.mocha.MessengerTestSupport.disconnected;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.service.chooser.ChooserTarget;
import android.service.chooser.ChooserTargetService;

import core.framework.base.media.MusicPlayer;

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

import java.util.List;

/** The chat services as Android starts them, with an account logged in through the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class IMServiceTest {
    @Test
    public void theChatJobConnects() throws Exception {
        ApplicationController app = disconnected("+50934000001");
        // create runs only onCreate; the binding and work calls below are made on the service
        // instance directly.
        ServiceController<IMServiceNew> c = Robolectric.buildService(IMServiceNew.class).create();
        // the job scheduler binds the service and runs its work on the engine's thread
        assertEquals("android.app.job.IJobService", c.get().onBind(new Intent()).getInterfaceDescriptor());
        c.get().onHandleWork(new Intent(app, IMServiceNew.class));
        // Polls until the connection reports it is authenticated, which the work call above has to
        // bring about.
        waitFor(() -> app.getConnection().isAuthenticated());
    }

    @Test
    public void theForegroundServiceRunsAndHandsOnTheMusicActions() {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        // One media item in the playing list gives the close action something to clear.
        app.getMusicPlayer().getPlayingList().add(new MediaModel());
        // startCommand(0, 1) passes flags 0 and start id 1 along with the ACTION_CLOSE intent.
        ServiceController<IMService> c = Robolectric.buildService(IMService.class, new Intent(MusicPlayer.ACTION_CLOSE))
                .create().startCommand(0, 1);
        assertTrue(IMService.isRunning());
        assertNotNull(shadowOf(c.get()).getLastForegroundNotification());
        // Handling the close action empties the playing list.
        assertTrue(app.getMusicPlayer().getPlayingList().isEmpty());
        // Destroying the service resets the running flag.
        c.destroy();
        assertFalse(IMService.isRunning());
    }

    @Test
    public void theChooserOffersTheRecentThreads() throws Exception {
        ApplicationController app = login("+50934000003");
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("+50934000004");
        ThreadMessage empty = app.getMessageBusiness().findExistingOrCreateNewThread("+50934000005"); // no message: not offered
        // Only this thread gets a message; the thread created just before stays empty.
        app.getMessageBusiness().insertNewMessageBeforeSend(thread, 0, new TextMessage(thread, "+50934000003", "+50934000004", "hi"));
        ServiceController<MochaChooserTargetService> c = Robolectric.buildService(MochaChooserTargetService.class).create();
        assertNotNull(c.get().onBind(new Intent(ChooserTargetService.SERVICE_INTERFACE)));
        // The target component name and the null filter are arbitrary inputs to
        // onGetChooserTargets.
        List<ChooserTarget> targets = c.get().onGetChooserTargets(new ComponentName(app, "x"), null);
        List<Integer> ids = new java.util.ArrayList<>();
        // Each target's extras carry the thread id under "chooser_target_thread_id", which is how
        // targets are matched back to threads.
        for (ChooserTarget t : targets) ids.add(t.getIntentExtras().getInt("chooser_target_thread_id"));
        assertTrue(ids.contains(thread.getId()));
        assertFalse(ids.contains(empty.getId()));
    }
}
