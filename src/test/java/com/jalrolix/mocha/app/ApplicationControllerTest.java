/*
 * Starts the real ApplicationController under Robolectric with no account logged in. The test
 * checks that the app's message business exists once onCreate has run, and that opening
 * HomeActivity hands over to LoginActivity and finishes the home screen.
 */
package com.jalrolix.mocha.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import backend.messenger.Server;

import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.activity.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The messenger's start: onCreate runs to its end, and without an account the launcher opens the login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ApplicationControllerTest {

    /**
     * Starts the backend once before the class's tests run.
     */
    @BeforeClass
    public static void backend() {
        Server.start();
    }

    @Test
    public void theStartWithoutAnAccountOpensTheLogin() {
        // Robolectric builds the application named in @Config and runs its onCreate before the
        // test, so a non-null message business shows onCreate got that far.
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        assertNotNull(app.getMessageBusiness());
        // No test here logs in, so the account is not valid.
        assertTrue(!app.getAccountBusiness().isValidAccount());
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // The started intent is recorded by Robolectric rather than run, so its target class can
        // be checked.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
