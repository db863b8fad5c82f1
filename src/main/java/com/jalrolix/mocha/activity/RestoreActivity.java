/*
 * Runs the screen that offers to restore a message backup after sign-in. The launching intent
 * supplies the backup's size, time and URL path for the header. The restore button hands the full
 * download URL to DbImportManager with this activity as listener. Its DbImportListener callbacks
 * then switch the layout between the prompt/progress, failure (retry) and success states. Skipping
 * (after a confirm dialog) and continuing after success both end in startRestore, which records
 * the restore phase as passed, clears the backup flag and sends the user to login or home based on
 * the fetched account name.
 */
package com.jalrolix.mocha.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.UserInfoHelper;
import com.jalrolix.mocha.module.backup.restore.DbImportManager;
import com.jalrolix.mocha.module.backup.restore.DbImporter;
import com.jalrolix.mocha.ui.dialog.ClickCallback;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.vtg.app.mynatcom.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RestoreActivity extends BaseSlidingFragmentActivity implements View.OnClickListener, DbImporter.DbImportListener {
    private static final String TAG = RestoreActivity.class.getSimpleName();

    private ApplicationController appController;

    private ImageView backupImage;
    private TextView skipButton;
    private TextView restoreButton;
    private TextView continueButton;
    private TextView descriptionText;
    private TextView lastTimeText;
    private TextView sizeText;
    private TextView progressText;
    private TextView titleText;
    View buttonLayout;
    View progressLayout;

    long backupSize = 0;
    String backupUrlPath = "";
    long backupTime = 0;

    /**
     * Builds a label for "time" relative to "current". The same day gives "today, HH:mm"; one
     * day-of-year earlier in the same month gives "yesterday, HH:mm"; other days in the same year
     * give "dd/MM, HH:mm"; other years give "dd/MM/yyyy, HH:mm". Formatters use the default locale
     * and time zone, and res only supplies the today/yesterday words. Example: current is 5 March
     * 10:00 and time is 4 March 08:15 of the same year, so the days differ by 1 and the result is
     * the yesterday string plus ", 08:15".
     */
    public static String formatDateTime(long time, long current, Resources res) {
        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
        SimpleDateFormat format2 = new SimpleDateFormat("dd/MM");
        SimpleDateFormat format3 = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendarC = Calendar.getInstance();
        calendarC.setTimeInMillis(current);
        Calendar calendarM = Calendar.getInstance();
        calendarM.setTimeInMillis(time);
        // These are DAY_OF_YEAR values, not days of the month, so the difference of 1 checked
        // below compares ordinal days within the year.
        int currentDayMonth = calendarC.get(Calendar.DAY_OF_YEAR);
        int messageDayMonth = calendarM.get(Calendar.DAY_OF_YEAR);
        int currentMOnth = calendarC.get(Calendar.MONTH);
        int messageMonth = calendarM.get(Calendar.MONTH);
        int currentYear = calendarC.get(Calendar.YEAR);
        int messageYear = calendarM.get(Calendar.YEAR);
        String data;
        if (messageYear == currentYear) {
            if (messageMonth == currentMOnth) {
                if (messageDayMonth == currentDayMonth) {
                    data = res.getString(R.string.today) + ", " + format1.format(time);
                } else if ((currentDayMonth - messageDayMonth) == 1) {  // hom qua
                    data = res.getString(R.string.yesterday) + ", " + format1.format(time);
                } else {
                    data = format2.format(time) + ", " + format1.format(time);
                }
            } else {  // khác tháng
                data = format2.format(time) + ", " + format1.format(time);
            }
        } else { // khác năm
            data = format3.format(time) + ", " + format1.format(time);

        }
        return data;
    }

    /**
     * Chooses the unit by strict thresholds: above 1 MiB shows megabytes, above 1 KiB shows
     * kilobytes, both with two decimals, otherwise the raw byte count. Example: 1572864 bytes
     * gives 1.5, shown as "1.50 MB"; exactly 1024 is not above 1024, so it shows "1024 B".
     */
    private String formatFileSize(long size) {
        String hrSize;
        float k = (float) size;
        if (k > 1024 * 1024) {
            float m = k / (1024 * 1024);

            // String.format uses the default locale, so the decimal separator may be a comma on
            // some devices.
            hrSize = String.format("%.2f MB", m);
        } else if (k > 1024) {
            float m = k / (1024);
            hrSize = String.format("%.2f KB", m);
        } else {
            hrSize = "" + size + " B";
        }
        return hrSize;
    }

    /**
     * opens the login screen and closes this one
     */
    private void navigateToLogin() {
        startActivity(new Intent(RestoreActivity.this, LoginActivity.class));
        finish();
        // The connection is dropped only after login has been started and this screen finished.
        appController.getConnection().disconnect();
    }

    /**
     * user chose to skip restoring, show dialog confirmation
     */
    private void showSkipDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(RestoreActivity.this, true);
        confirmDialog.setLabel(getString(R.string.bk_skip_restoring));
        confirmDialog.setMessage(getString(R.string.bk_skip_restore_confirmation));
        confirmDialog.setPositiveLabel(getString(R.string.bk_skip_restoring));
        confirmDialog.setNegativeLabel(getString(R.string.cancel));
        // Confirming the skip takes the same exit as a finished restore, with isSkip set to true.
        confirmDialog.setPositiveListener(new ClickCallback() {
            @Override
            public void onClick(Object object) {
                startRestore(true);
            }
        });
        confirmDialog.show();
    }

    @Override
    public void onDownloadProgress(int progress) {
        if (progressText != null) {
            // Values above 100 are clamped so the label never exceeds 100%; lower values pass
            // through as they are.
            int progressShow = progress > 100 ? 100 : progress;
            progressText.setText(getString(R.string.bk_downloading_data) + " (" + progressShow + "%)");
        }
    }

    @Override
    public void onRestoreProgress(int progress) {
        if (progressText != null) {
            int progressShow = progress > 100 ? 100 : progress;
            progressText.setText(getString(R.string.bk_restoring_wait) + " (" + progressShow + "%)");
        }
    }

    @Override
    public void onDownloadSuccess() {
    }

    @Override
    public void onDownloadError(String error) {
        showRestoreFailed();
    }

    @Override
    public void onDownloadStart() {
        // Once the download begins, the choice buttons are swapped for the progress area.
        showRestorePrompt();
    }

    @Override
    public void onRestoreStart() {
        if (progressText != null) {
            progressText.setText(getString(R.string.bk_restoring_wait));
        }
    }

    @Override
    public void onRestoreComplete(int messageRestored, int threadRestored) {
        showRestoreSuccess(messageRestored, threadRestored);
    }

    @Override
    public void onRestoreError(String error) {
        showRestoreFailed();
    }

    /**
     * leaves the restore flow: marks the restore phase as passed, then opens
     * login or home depending on the account's name
     */
    void startRestore(boolean isSkip) {
        // The phase is marked before the account lookup, so it is recorded whichever screen the
        // callback opens.
        markRestorePhasePassed();

        // unblock backup:
        DbImportManager.setRunning(false);
        // An empty string clears the pending-backup flag; showRestoreSuccess writes the same
        // value.
        appController.getPreferences().edit().putString("PREF_HAS_BACKUP", "").apply();

        // Fetches the account info asynchronously. Any error falls back to login. On success, a
        // null or empty name also goes to login; otherwise the user goes home.
        UserInfoHelper.getInstance(appController)
                .getUserInfo(appController.getAccountBusiness().getAccountId(), new UserInfoHelper.RestoreCallback() {
                    @Override
                    public void onError(int errorCode) {
                        navigateToLogin();
                    }

                    @Override
                    public void onSuccess(AccountInfo accountInfo) {
                        Logger.info(TAG, "name: " + accountInfo.getName());
                        if (TextUtils.isEmpty(accountInfo.getName())) {
                            navigateToLogin();
                        } else {
                            goToHome();
                        }
                    }
                });
    }

    void onSkipRestore() {
        showSkipDialog();
    }

    /**
     * Records the passed phase, then picks the description from the counts. One message in one
     * thread uses the singular text. Any other message count uses a format with the message count,
     * plus the thread count when threads are not 1.
     */
    void showRestoreSuccess(int messageRestored, int threadRestored) {
        markRestorePhasePassed();

        Logger.info(TAG, "handleRestoreSuccessfully");
        titleText.setText(getString(R.string.bk_restored_successfully));
        if (messageRestored == 1) {
            if (threadRestored == 1) {
                descriptionText.setText(getString(R.string.bk_restore_result_11));
            }
        } else {
            if (threadRestored == 1) {
                descriptionText.setText(getString(R.string.bk_restore_result_21, messageRestored));
            } else {
                descriptionText.setText(getString(R.string.bk_restore_result_22, messageRestored, threadRestored));
            }
        }
        // Only the continue button stays visible, so the next step can only be startRestore(false)
        // through onClick.
        progressLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        continueButton.setVisibility(View.VISIBLE);

        // Releases the import lock and reloads thread data so that restored messages are read into
        // the message business before the user continues.
        DbImportManager.setRunning(false);

        appController.getMessageBusiness().loadAllThreadMessageOnFirstTime(null);
        appController.getMessageBusiness().updateThreadStrangerAfterLoadData();

        appController.getPreferences().edit().putString("PREF_HAS_BACKUP", "").apply();
    }


    void showRestorePrompt() {
        backupImage.setImageResource(R.drawable.ic_backup_restore);
        titleText.setText(getString(R.string.bk_restore_message));
        descriptionText.setText(getString(R.string.bk_restore_description));
        buttonLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reverts to the choice buttons with the restore button relabelled as retry; clicking it runs
     * the same startImport call in onClick again.
     */
    void showRestoreFailed() {
        titleText.setText(getString(R.string.bk_restore_fail));
        descriptionText.setText(getString(R.string.bk_restore_fail_des));

        progressLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);

        // show retry button
        continueButton.setVisibility(View.GONE);
        restoreButton.setText(getString(R.string.retry));
    }

    void updateFileSizeView(long size) {
        if (sizeText != null) {
            sizeText.setText(getString(R.string.bk_file_size) + " : " + formatFileSize(size));
        }
    }

    /**
     * A backup time of 0 is replaced with now, so the label then reads as today. Formatting errors
     * are logged, not rethrown.
     */
    void updateLastTimeView() {
        try {
            if (lastTimeText != null) {
                if (backupTime == 0) {
                    backupTime = System.currentTimeMillis();
                }
                lastTimeText.setText("" + formatDateTime(backupTime,
                        System.currentTimeMillis(), getResources()));
            }
        } catch (Exception e) {
            Logger.error(TAG, "updateFileDateView ", e);
        }
    }

    boolean isBackupRunning() {
        return DbImportManager.isImporting();
    }

    /**
     * Writes to a separately named private preferences file, not appController.getPreferences().
     * It runs on both success and exit, and repeating the same true value is harmless. Any failure
     * is silently ignored.
     */
    void markRestorePhasePassed() {
        try {
            SharedPreferences pref = getSharedPreferences("com.jalrolix.reeng.app", MODE_PRIVATE);
            if (pref != null) {
                pref.edit().putBoolean("BackupPassedRestorePhase", true).apply();

                Logger.info(TAG, "setPassedRestorePhase");
            }
        } catch (Exception e) {
            // ignore
        }
    }


    @Override
    public void onBackPressed() {
        // Back is ignored while an import is running, so the user cannot leave mid-restore through
        // this key.
        if (!isBackupRunning()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_restore_skip:
                onSkipRestore();
                break;
            case R.id.btn_restore:
                // Without connectivity, only a toast is shown and no import starts.
                if (NetworkHelper.isConnectInternet(this)) {
                    // start file download
                    DbImportManager.startImport(this, PreferenceHelper.getInstance(appController).getFileDomain() + "/" + backupUrlPath);
                } else {
                    Toast.makeText(ApplicationController.getInstance(), getString(R.string.no_connectivity_check_again), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_restore_continue:
                startRestore(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appController = (ApplicationController) getApplication();
        setContentView(R.layout.activity_restore);
        backupImage = (ImageView) findViewById(R.id.img_restore_backup);
        skipButton = (TextView) findViewById(R.id.btn_restore_skip);
        restoreButton = (TextView) findViewById(R.id.btn_restore);
        continueButton = (TextView) findViewById(R.id.btn_restore_continue);
        descriptionText = (TextView) findViewById(R.id.tv_restore_description);
        lastTimeText = (TextView) findViewById(R.id.tv_restore_last_time);
        sizeText = (TextView) findViewById(R.id.tv_restore_size);
        progressText = (TextView) findViewById(R.id.tv_restore_progress);
        titleText = (TextView) findViewById(R.id.tv_restore_backup);
        buttonLayout = findViewById(R.id.restore_button_layout);
        progressLayout = findViewById(R.id.restore_progress_layout);


        skipButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);

        Intent intent = getIntent();
        // With no intent there is no backup to describe, so the flow is skipped straight away.
        if (intent == null) {
            startRestore(true);
            return;
        }
        // Missing extras default to size 0 and to the current time for the backup time.
        backupSize = intent.getLongExtra("backup_size", 0);
        backupUrlPath = intent.getStringExtra("backup_url_path");
        backupTime = intent.getLongExtra("backup_time", System.currentTimeMillis());
        intent.getStringExtra("backup_id_file");

        updateFileSizeView(backupSize);
        updateLastTimeView();

        trackingScreen(TAG);
    }

    @Override
    protected void onDestroy() {
        // Cancels any import started from this screen before the activity is torn down.
        DbImportManager.cancelImport();
        super.onDestroy();
    }
}
