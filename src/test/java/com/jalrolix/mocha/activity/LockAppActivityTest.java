/*
 * Tests the app-lock PIN flow through its screens. The helper type fills the PIN field and idles
 * the main looper for a second, so the work the entry triggers runs before the next step. The
 * first test enables the lock from the settings: a new PIN, a refused mismatching confirmation,
 * then a matching one. It then closes the screen, lets time pass and opens the home, which starts
 * the lock screen; a wrong PIN leaves the app locked and the right one unlocks it. The other tests
 * check that the done key is not taken as a confirmation and that digits show as dots.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AppLockManager;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app lock: a PIN set in its settings, asked for when the app comes back, a wrong one refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class LockAppActivityTest {

    /**
     * Setting the text alone is not enough: idling for a second runs whatever the field's change
     * posts on the main thread before the caller asserts.
     */
    static void type(LockAppActivity lock, String pin) {
        ((EditText) lock.findViewById(R.id.viewPIN)).setText(pin);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void theLockSetInTheSettingsAsksForItsPinWhenTheAppComesBack() throws Exception {
        ApplicationController app = login("+50937000311");
        // Helpers from the settings tests open the settings and tap the account row, which reveals
        // the lock entry.
        SettingActivity settings = SettingActivityTest.openSettings();
        SettingActivityTest.tap(settings, R.id.rl_setting_account);
        settings.findViewById(R.id.settingLockApp).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        // The controller is kept so this lock screen can be paused, stopped and destroyed later.
        ActivityController<LockAppActivity> settingsLock = Robolectric.buildActivity(LockAppActivity.class, open).setup();
        LockAppActivity lock = settingsLock.get();
        // Starts setting a PIN: the first PIN typed is the new one, the next is its confirmation.
        lock.findViewById(R.id.app_lock_setting_enable_layout).performClick();
        type(lock, "2580");
        type(lock, "2581"); // the confirmation differs: refused
        AppLockManager lockManager = app.getAppLockManager();
        assertFalse(lockManager.isLockEnabled());
        // After the refused mismatch, the next entry is again taken as the confirmation of "2580",
        // and it enables the lock.
        type(lock, "2580");
        assertTrue(lockManager.isLockEnabled());

        // The app leaves the screen for a while, then comes back: the lock screen asks for the PIN.
        settingsLock.pause().stop().destroy();
        // Two seconds pass on the main looper before the home opens.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home starts the lock screen at once; its "fragment" extra must be 2, and the app
        // must count as locked.
        Intent asked = shadowOf(home).getNextStartedActivity();
        assertEquals(2, asked.getIntExtra("fragment", -1));
        assertTrue(lockManager.isLocked());
        LockAppActivity unlock = Robolectric.buildActivity(LockAppActivity.class, asked).setup().get();
        // A wrong PIN keeps the screen open and the app locked.
        type(unlock, "1111");
        assertFalse(unlock.isFinishing());
        assertTrue(lockManager.isLocked());
        type(unlock, "2580");
        assertTrue(unlock.isFinishing());
        assertFalse(lockManager.isLocked());
    }

    /** Done pressed on the new PIN before the field clears is not taken as its confirmation. */
    @Test
    public void doneOnANewPinIsNotItsOwnConfirmation() throws Exception {
        ApplicationController app = login("+50937000312");
        LockAppActivity lock = Robolectric.buildActivity(LockAppActivity.class,
                new Intent(app, LockAppActivity.class).putExtra("fragment", 1)).setup().get();
        lock.findViewById(R.id.app_lock_setting_enable_layout).performClick();
        EditText pin = lock.findViewById(R.id.viewPIN);
        // The text is set without type, so nothing posted by the field runs before Done is
        // pressed.
        pin.setText("2580");
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(app.getAppLockManager().isLockEnabled());
        // Idling lets the field clear; the same PIN typed again is then taken as the confirmation
        // and enables the lock.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        type(lock, "2580");
        assertTrue(app.getAppLockManager().isLockEnabled());
    }

    /** The digits typed into the PIN field show as dots. */
    @Test
    public void theTypedPinShowsAsDots() throws Exception {
        ApplicationController app = login("+50937000313");
        LockAppActivity lock = Robolectric.buildActivity(LockAppActivity.class,
                new Intent(app, LockAppActivity.class).putExtra("fragment", 1)).setup().get();
        lock.findViewById(R.id.app_lock_setting_enable_layout).performClick();
        EditText pin = lock.findViewById(R.id.viewPIN);
        pin.setText("25");
        // Each typed digit is shown as one bullet character.
        assertEquals("\u2022\u2022", pin.getTransformationMethod().getTransformation(pin.getText(), pin).toString());
    }
}
