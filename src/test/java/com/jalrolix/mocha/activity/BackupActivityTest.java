/*
 * Runs backup and restore end to end under Robolectric against the test server. A sent text is
 * backed up from the settings screens. All messages are then deleted, the server's backup list is
 * fetched and the first file is restored through RestoreActivity, after which the exported data
 * must contain the text again. In between, it checks that the network-setting dialog survives an
 * activity recreate. At the end it checks that Skip asks for confirmation and then starts another
 * screen. The steps depend on their order, because the restore uses the backup made earlier in the
 * same test.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.module.backup.BackupInfo;
import com.jalrolix.mocha.module.backup.restore.DbImportManager;
import com.jalrolix.mocha.ui.dialog.DialogBackupSettingSelect;
import com.vtg.app.mynatcom.R;

import common.framework.base.api.http.callback.ApiCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ActivityController;
import androidx.fragment.app.DialogFragment;

/** Chats backed up from the settings are kept by the server; a restore brings them back into the database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class BackupActivityTest {

    @Test
    public void aBackupFromTheSettingsIsRestoredIntoTheDatabase() throws Exception {
        ApplicationController app = login("+50937000321");
        MessageBusiness messages = app.getMessageBusiness();
        ThreadMessage thread = messages.findExistingOrCreateNewThread("+50937000322");
        // This message gives the backup some content; its text is what the export check looks for
        // afterwards.
        messages.sendMessageText(null, thread, "keep this", null, null, false);

        SettingActivity settings = SettingActivityTest.openSettings();
        SettingActivityTest.tap(settings, R.id.rl_setting_account);
        settings.findViewById(R.id.setting_backup).performClick();
        // The intent is kept, because the rotation check and the second BackupActivity below are
        // built from it.
        Intent open = shadowOf(settings).getNextStartedActivity();
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class, open).setup().get();
        backup.findViewById(R.id.btn_backup_now).performClick();
        TextView status = backup.findViewById(R.id.tv_backup_status);
        // The backup finishes off the main thread, and the status switching to the done string
        // marks its end.
        waitFor(() -> status.getText().toString().equals(app.getString(R.string.bk_backup_done)));
        // The network setting's dialog (type 2 in its arguments) still offers the network choices once rotated.
        ActivityController<BackupActivity> rotated = Robolectric.buildActivity(BackupActivity.class, open).setup();
        DialogBackupSettingSelect select = new DialogBackupSettingSelect();
        Bundle args = new Bundle();
        args.putInt(DialogBackupSettingSelect.KEY_SETTING_TYPE, 2);
        select.setArguments(args);
        select.show(rotated.get().getSupportFragmentManager(), DialogBackupSettingSelect.TAG);
        // Idling commits and shows the dialog fragment before the activity is recreated.
        ShadowLooper.idleMainLooper();
        // recreate tears the activity down and rebuilds it, so the dialog found afterwards is the
        // one restored from saved state along with its arguments.
        rotated.recreate();
        ShadowLooper.idleMainLooper();
        DialogFragment shown = (DialogFragment) rotated.get().getSupportFragmentManager().findFragmentByTag(DialogBackupSettingSelect.TAG);
        // radio1 showing the any-network label proves the type 2 argument survived the recreate.
        assertEquals(app.getString(R.string.backup_network_any), ((TextView) shown.getDialog().findViewById(R.id.radio1)).getText().toString());

        // A new phone: no messages; the login finds the backup and the restore screen brings it back.
        messages.deleteAllMessages();
        // A one-element array lets the anonymous callback hand its result back to the test.
        BackupInfo[] info = {null};
        DbImportManager.requestBackup(new ApiCallback() {
            @Override
            public void onSuccess(String msg) {
                info[0] = new Gson().fromJson(msg, BackupInfo.class);
            }
        });
        waitFor(() -> info[0] != null);
        // The first listed file is taken to be the backup made above.
        BackupInfo.BackupFile file = info[0].getBackupFiles().get(0);
        Intent offer = new Intent(app, RestoreActivity.class).putExtra("backup_url_path", file.getPath())
                .putExtra("backup_time", file.getCreatedTime()).putExtra("backup_id_file", file.getId());
        RestoreActivity restore = Robolectric.buildActivity(RestoreActivity.class, offer).setup().get();
        // the offer's buttons, in their row: Skip and Restore; Continue once restored
        View buttons = restore.findViewById(R.id.restore_button_layout);
        TextView skip = buttons.findViewById(R.id.btn_restore_skip), restoreButton = buttons.findViewById(R.id.btn_restore);
        TextView next = restore.findViewById(R.id.btn_restore_continue);
        assertEquals(app.getString(R.string.bk_skip_restoring), skip.getText().toString());
        assertEquals(app.getString(R.string.bk_restore), restoreButton.getText().toString());
        assertEquals(View.GONE, next.getVisibility());
        restoreButton.performClick();
        TextView title = restore.findViewById(R.id.tv_restore_backup);
        waitFor(() -> title.getText().toString().equals(app.getString(R.string.bk_restored_successfully)));
        // The quoted content field in the export shows that the restored database holds the text
        // again.
        assertTrue(BackupActivity.export(app).contains("\"content\":\"keep this\""));
        // On success the Skip and Restore row is hidden and Continue is shown in its place.
        assertEquals(View.GONE, buttons.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(app.getString(R.string.action_continue), next.getText().toString());
        next.performClick();
        // Continue's only check is that it starts some next activity.
        waitFor(() -> shadowOf(restore).getNextStartedActivity() != null);

        // Skip asks first, then leaves without restoring
        RestoreActivity skipped = Robolectric.buildActivity(RestoreActivity.class, offer).setup().get();
        skipped.findViewById(R.id.btn_restore_skip).performClick();
        // The confirmation dialog's positive button accepts the skip, after which the screen moves
        // on.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        waitFor(() -> shadowOf(skipped).getNextStartedActivity() != null);
    }
}
