package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AppSettingsManager;
import com.jalrolix.mocha.fragment.setting.AboutFragment;
import com.jalrolix.mocha.fragment.setting.AccountSettingFragment;
import com.jalrolix.mocha.fragment.setting.NoteMessageFragment;
import com.jalrolix.mocha.fragment.setting.SettingCallAndMessageFragment;
import com.jalrolix.mocha.fragment.setting.SettingFragment;
import com.jalrolix.mocha.fragment.setting.SettingNotificationFragment;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The settings: opened from the home's menu, each row's page, a changed setting kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class SettingActivityTest {

    static SettingActivity openSettings() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(R.id.iv_menu).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    static Fragment tap(SettingActivity settings, int row) {
        settings.findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
        return shown(settings);
    }

    static Switch switchOf(View v, String text) {
        if (v instanceof Switch && ((Switch) v).getText().toString().equals(text)) return (Switch) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            Switch s = switchOf(((ViewGroup) v).getChildAt(i), text);
            if (s != null) return s;
        }
        return null;
    }

    @Test
    public void theHomeMenuOpensTheSettingsWhoseRowsOpenTheirPages() throws Exception {
        ApplicationController app = login("+50937000301");
        SettingActivity settings = openSettings();
        assertTrue(shown(settings) instanceof SettingFragment);
        Object[][] rows = {{R.id.setting_app_info, AboutFragment.class}, {R.id.setting_call_and_message, SettingCallAndMessageFragment.class},
                {R.id.setting_note_message, NoteMessageFragment.class}, {R.id.rl_setting_account, AccountSettingFragment.class},
                {R.id.setting_private, SettingNotificationFragment.class}, {R.id.setting_image_and_sound, SettingNotificationFragment.class}};
        for (Object[] row : rows) {
            assertEquals(row[1], tap(settings, (Integer) row[0]).getClass());
            settings.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertTrue(shown(settings) instanceof SettingFragment);
        }

        // Previews off in the notifications page: kept, and read back when the settings load again.
        Fragment notifications = tap(settings, R.id.setting_notification);
        switchOf(notifications.getView(), app.getString(R.string.setting_preview_msg)).performClick();
        assertFalse(AppSettingsManager.getInstance(app).isPreviewMsg());
        assertFalse(new AppSettingsManager(app).isPreviewMsg());
    }
}
