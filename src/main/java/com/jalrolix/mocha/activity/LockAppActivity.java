/*
 * One screen serves both the app-lock settings and PIN entry, and the integer mode decides which
 * one is shown and which step of the PIN flow is active. refreshLockViews redraws everything from
 * mode and the lock manager's state. A full PIN goes to handlePasscodeInput, which checks or
 * stores it and moves mode forward. After 300 ms a handler task clears the input and redraws if
 * the step changed. In modes 2 and 7, fingerprint reading runs through FingerprintDialog callbacks
 * and stops after five failures. onResume recreates the handler, re-reads fingerprint support and
 * switches to mode 7 when the app is locked.
 */
package com.jalrolix.mocha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AppLockManager;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.ui.dialog.DialogCallback;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.FingerprintDialog;
import com.jalrolix.mocha.v5.dialog.DialogRadioSelect;
import com.jalrolix.mocha.v5.utils.ToastHelper;
import com.jalrolix.mocha.v5.e.TooltipHelper;
import com.jalrolix.mocha.v5.home.base.BaseDialogFragment;
import com.jalrolix.mocha.v5.home.base.DialogHelper;
import com.jalrolix.mocha.v5.widget.SwitchButton;
import com.jalrolix.mocha.v5.widget.ViewPIN;
import com.vtg.app.mynatcom.R;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class LockAppActivity extends BaseSlidingFragmentActivity implements View.OnClickListener, FingerprintDialog.Callback {
    private static final String TAG = LockAppActivity.class.getSimpleName();
    private ApplicationController appController;
    private AppLockManager lockManager;
    // 1: settings, 2: unlock app, 3: old passcode, 4: new passcode, 5: confirm new passcode, 7: unlock before settings
    private int mode;
    /**
     * Set true when a step changes mode, so the delayed task after input redraws the views. It is
     * cleared at the start of each handled code, so a wrong code leaves the screen as it is.
     */
    private boolean refreshPending;
    /**
     * True from the moment a code is handled until the delayed reset. It stops the keyboard's Done
     * action from handling a code the text watcher already handled.
     */
    private boolean passcodeHandled;
    private AppCompatTextView autoLockTitleText;
    private AppCompatTextView autoLockDescText;
    private AppCompatTextView resetPinText;
    private AppCompatTextView titleToolbarText;
    private AppCompatTextView fingerprintText;
    private ConstraintLayout changeTimeLayout;
    private LinearLayoutCompat settingLayout;
    private ConstraintLayout codeLayout;
    private ConstraintLayout enableLayout;
    private LinearLayoutCompat changePassLayout;
    private ConstraintLayout fingerprintLayout;
    private SwitchButton enableToggle;
    private SwitchButton fingerprintToggle;
    private AppCompatTextView labelText;
    private AppCompatImageView questionIcon;
    private AppCompatImageView nextIcon;
    /**
     * Created in onResume and nulled in onPause. The 300 ms post-input resets are posted through
     * it.
     */
    private Handler handler;
    private ViewPIN pinView;
    /**
     * Code typed in mode 4, kept so the mode 5 entry can be compared against it.
     */
    private String firstPasscode;
    /**
     * Picks which success toast mode 5 shows. The change-passcode row sets it true and the enable
     * row sets it false.
     */
    private boolean changingPassword = false;
    private ImageView fingerprintIcon;
    private ImageView loginLogoIcon;

    // ===== Vân tay =====
    private boolean fingerprintAvailable = false;
    /**
     * Whether the system has at least one finger enrolled. It is read with fingerprintAvailable in
     * updateFingerprintState.
     */
    private boolean fingerprintEnrolled = false;
    private FingerprintDialog fingerprintDialog;
    /**
     * Held in a field so onPause can dismiss it if it is still showing.
     */
    private ConfirmDialog fingerprintRegisterDialog = null;
    /**
     * Counts non-matching fingers. At five, no new reading starts. The count survives recreation
     * through the saved bundle and goes back to zero only on a fresh start.
     */
    private int fingerprintErrorCount = 0;
    private Vibrator vibrator;

    // Đọc trạng thái fingerprint từ setting khóa ứng dụng
    private void updateFingerprintState() {
        // Runs from both onCreate and onResume, so enrolment changes made in system settings are
        // picked up on return.
        try {
            // When the device flag says fingerprint is unsupported, the stored setting is forced
            // off, so every later isFingerprintEnabled check fails.
            if (!AppConstants.Device.FINGERPRINT_SUPPORTED) {
                fingerprintAvailable = false;
                fingerprintEnrolled = false;
                lockManager.setFingerprintEnabled(false);
                return;
            }
            FingerprintManagerCompat fpm = FingerprintManagerCompat.from(this);
            fingerprintAvailable = fpm.isHardwareDetected();
            fingerprintEnrolled = fpm.hasEnrolledFingerprints();

            boolean appFingerprintEnabled = lockManager.isFingerprintEnabled();
            // The stored flag stays on only while it was on and hardware is present and a finger
            // is enrolled. For example, if the user removes every finger in system settings, the
            // next call writes false, and it stays false after re-enrolling.
            boolean isFingerprintOn = appFingerprintEnabled && fingerprintAvailable && fingerprintEnrolled;
            lockManager.setFingerprintEnabled(isFingerprintOn);
        } catch (Exception e) {
        }
    }

    /**
     * Called from onPause, so the register dialog does not outlive the visible activity. Errors
     * from dismiss are swallowed.
     */
    private void dismissRegisterDialog() {
        try {
            if (fingerprintRegisterDialog != null) fingerprintRegisterDialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    private void refreshLockViews() {
        // The fingerprint icon and logo only appear in the unlock modes 2 and 7, and only when
        // hardware exists, the app is locked and fingerprint is enabled.
        if (mode == 2 || mode == 7) {
            if (fingerprintAvailable && lockManager.isLocked() && lockManager.isFingerprintEnabled()) {
                fingerprintIcon.setVisibility(View.VISIBLE);
                loginLogoIcon.setVisibility(View.VISIBLE);
                labelText.setText(getString(R.string.confirm_fingerprint_or_passcode));
            } else {
                fingerprintIcon.setVisibility(View.GONE);
                loginLogoIcon.setVisibility(View.GONE);
            }
        } else {
            fingerprintIcon.setVisibility(View.GONE);
            loginLogoIcon.setVisibility(View.GONE);
        }
        if (mode == 1) {
            codeLayout.setVisibility(View.GONE);
            titleToolbarText.setVisibility(View.VISIBLE);
            settingLayout.setVisibility(View.VISIBLE);
            // The enabled state of every settings row follows isLockEnabled, so turning the lock
            // off greys out change passcode, time, fingerprint and reset PIN together.
            enableToggle.setChecked(lockManager.isLockEnabled());
            changePassLayout.setEnabled(lockManager.isLockEnabled());
            changeTimeLayout.setEnabled(lockManager.isLockEnabled());
            fingerprintLayout.setEnabled(lockManager.isLockEnabled());
            fingerprintText.setEnabled(lockManager.isLockEnabled());
            fingerprintToggle.setEnabled(lockManager.isLockEnabled());
            autoLockDescText.setEnabled(lockManager.isLockEnabled());
            autoLockTitleText.setEnabled(lockManager.isLockEnabled());
            resetPinText.setEnabled(lockManager.isLockEnabled());
            questionIcon.setEnabled(lockManager.isLockEnabled());
            // Disabled icons are tinted with the text_disable colour using SRC_IN. The tint is
            // cleared again when the lock is on.
            if (!lockManager.isLockEnabled()) {
                questionIcon.setColorFilter(
                        ContextCompat.getColor(getApplicationContext(), R.color.text_disable),
                        PorterDuff.Mode.SRC_IN);
                nextIcon.setColorFilter(
                        ContextCompat.getColor(getApplicationContext(), R.color.text_disable),
                        PorterDuff.Mode.SRC_IN);
            } else {
                questionIcon.clearColorFilter();
                nextIcon.clearColorFilter();
            }
            // The description takes the lock manager's label for the chosen time, and it is
            // refreshed on every redraw.
            autoLockDescText.setText(String.format(
                    getString(R.string.lock_app_setting_change_time_value),
                    lockManager.getLockTimeLabel()));
            if (fingerprintAvailable) {
                fingerprintLayout.setVisibility(View.VISIBLE);
                // The switch shows on only when a finger is enrolled and the stored flag is on,
                // whatever its previous visual state was.
                if (fingerprintEnrolled && lockManager.isFingerprintEnabled()) {
                    fingerprintToggle.setChecked(true);
                } else {
                    fingerprintToggle.setChecked(false);
                }
            } else {
                fingerprintLayout.setVisibility(View.GONE);
            }
        } else {
            codeLayout.setVisibility(View.VISIBLE);
            titleToolbarText.setVisibility(View.GONE);
            // Focus and keyboard are posted 250 ms later on codeLayout, so they run after this
            // visibility change rather than during it.
            codeLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pinView != null) {
                        pinView.requestFocus();
                        pinView.setFocusable(true);
                        UIUtil.showKeyboard(getApplicationContext(), pinView);
                    }
                }
            }, 250);
            settingLayout.setVisibility(View.GONE);
            // Picks the prompt for the PIN step. In the unlock modes the prompt mentions
            // fingerprint only under the same conditions that show the icon.
            if (mode == 5) {
                labelText.setText(R.string.lock_app_label_change_new_re);
            } else if (mode == 3) {
                labelText.setText(R.string.lock_app_label_change_old);
            } else if (mode == 4) {
                labelText.setText(R.string.lock_app_label_change_new);
            } else if (mode == 2 || mode == 7) {
                if (fingerprintAvailable && lockManager.isLocked() && lockManager.isFingerprintEnabled()) {
                    labelText.setText(getString(R.string.confirm_fingerprint_or_passcode));
                } else {
                    labelText.setText(R.string.lock_app_label);
                }
            } else {
                labelText.setText(R.string.lock_app_label);
            }
        }
    }

    /**
     * On recreation, mode and the error count come from the keys written in onSaveInstanceState.
     * On a fresh start, mode comes from the "fragment" intent extra and defaults to 2, the unlock
     * screen.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt("fragment");
            fingerprintErrorCount = savedInstanceState.getInt("fingerprint_error");
        } else {
            mode = getIntent().getIntExtra("fragment", 2);
            fingerprintErrorCount = 0;
        }
    }

    /**
     * The caller's flag says whether the user tapped the fingerprint icon. Automatic starts from
     * onResume pass false and stay silent when no finger is enrolled.
     */
    private void startFingerprintAuth(boolean fromClickFingerPrint) {
        // Does nothing without hardware, or when fingerprint unlock is off.
        if (!fingerprintAvailable || !lockManager.isFingerprintEnabled()) return;
        // After five failures no dialog is created; the label just shows the too-many-errors text.
        // This holds until the count is reset by a fresh start.
        if (fingerprintErrorCount >= 5) {
            if (labelText != null)
                labelText.setText(getString(R.string.fingerprint_too_many_error));
            return;
        }
        // A new FingerprintDialog is created on each start, and the field always holds the latest
        // one for stopAuth calls.
        if (fingerprintEnrolled) {
            fingerprintDialog = new FingerprintDialog(this, this);
            fingerprintDialog.startAuth();
        } else if (fromClickFingerPrint) {
            ToastHelper.showError(this, getString(R.string.fingerprint_need_register));
        }
    }

    /**
     * The pattern {0, 50, 250} means no delay, a 50 ms buzz, then a 250 ms pause; -1 means play it
     * once. Mode 2 unlocks and closes. Mode 7 unlocks and moves to settings with the same 300 ms
     * reset and redraw as the passcode path. Other modes only stop the reading.
     */
    @Override
    public void onFingerprintSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        if (vibrator != null) {
            long[] successPattern = {0, 50, 250};
            vibrator.vibrate(successPattern, -1);
        }
        if (fingerprintDialog != null) fingerprintDialog.stopAuth();
        if (mode == 2) {
            if (lockManager != null) lockManager.unlock();
            refreshPending = true;
            finish();
        } else if (mode == 7) {
            mode = 1;
            if (lockManager != null) lockManager.unlock();
            refreshPending = true;
            if (handler != null) handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pinView.resetInput();
                    if (refreshPending) refreshLockViews();
                }
            }, 300);
        }
    }

    /**
     * A system error ends the reading and shows the system's message in the label. It does not
     * change the failure count.
     */
    @Override
    public void onFingerprintError(int errMsgId, CharSequence errString) {
        if (fingerprintDialog != null) fingerprintDialog.stopAuth();
        if (labelText != null) labelText.setText(errString);
    }

    /**
     * Each non-matching finger buzzes twice and adds one to the count. On the fifth failure the
     * reading is stopped. For example, after four failures and a rotation, the restored count is
     * 4, so one more failure stops it.
     */
    @Override
    public void onFingerprintFailed() {
        if (vibrator != null) {
            long[] errorPattern = {0, 50, 250, 50, 250};
            vibrator.vibrate(errorPattern, -1);
        }
        fingerprintErrorCount++;
        if (fingerprintErrorCount >= 5) {
            if (fingerprintDialog != null) fingerprintDialog.stopAuth();
            if (labelText != null)
                labelText.setText(R.string.fingerprint_too_many_error);
        }
    }

    @Override
    public void onFingerprintHelp(int helpMsgId, CharSequence helpString) {
        // không dùng
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Settings (and mode 6) close normally. The unlock modes instead open the home screen, so the
     * locked app is not revealed behind. finish and the minimized flag sit in finally, so they run
     * even if the home intent throws. The PIN steps 3 to 5 go back to settings.
     */
    @Override
    public void onBackPressed() {
        pinView.resetInput();
        if (mode == 1 || mode == 6) {
            super.onBackPressed();
        } else if (mode == 2 || mode == 7) {
            UIUtil.hideKeyboard(this, pinView);
            Intent startMain = new Intent();
            try {
                startMain.setAction(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startActivity(startMain);
            } catch (Exception e) {
                Logger.e(TAG, "Exception", e);
            } finally {
                appController.getPresenceBusiness().setAppMinimized(true);
                finish();
            }
        } else {
            UIUtil.hideKeyboard(this, pinView);
            mode = 1;
            refreshLockViews();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_lock_setting_enable_layout:
                // Tapping the row flips the switch. Clearing changingPassword means a new-passcode
                // flow that follows shows the new-passcode toast rather than the change one.
                enableToggle.setChecked(!enableToggle.isChecked());
                changingPassword = false;
                break;
            case R.id.app_lock_setting_fingerprint_layout:
                onFingerprintToggleClick();
                break;
            case R.id.imv_fingerprint:
                startFingerprintAuth(true);
                break;
            // Changing the passcode starts at mode 3, which checks the old code before asking for
            // a new one.
            case R.id.app_lock_setting_change_pass_layout:
                mode = 3;
                changingPassword = true;
                refreshLockViews();
                break;
            case R.id.ab_back_btn:
                onBackPressed();
                break;
            case R.id.app_lock_setting_change_time_layout:
                showChangeTimeDialog();
                break;
            case R.id.icQuestionLockApp:
                // The tooltip's y adds the app bar height and the change-time row's y to the
                // icon's own y.
                float dx = questionIcon.getX();
                float dy = questionIcon.getY() + findViewById(R.id.appBar).getHeight() + changeTimeLayout.getY();
                TooltipHelper.show(this,
                        getString(R.string.lock_app_setting_note), dx, dy, questionIcon);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here. lockManager must be set before updateFingerprintState. Mode must be
     * restored and views found before refreshLockViews. Listeners are attached only after the
     * first redraw. setLockActivityActive(true) is undone in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_lock_activity);
        appController = (ApplicationController) getApplicationContext();
        lockManager = appController.getAppLockManager();
        updateFingerprintState();
        restoreState(savedInstanceState);
        setToolBar(findViewById(R.id.tool_bar));
        setToolbarHomeEnabled(true);
        initData();
        initViews();
        lockManager.setLockActivityActive(true);
        refreshLockViews();
        setListeners();
        trackScreen(TAG);
        // Fetched after the first redraw. The fingerprint callbacks null-check it before
        // vibrating.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The switch itself ignores taps. The whole row's click goes to onFingerprintToggleClick,
        // which decides whether the switch may turn on.
        fingerprintToggle.setClickable(false);
    }

    private void initData() {
    }

    /**
     * Caches every view used later. It must run before refreshLockViews and setListeners, which
     * use these fields directly.
     */
    private void initViews() {
        findViewById(R.id.icBackToolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        pinView = (ViewPIN) findViewById(R.id.viewPIN);
        fingerprintText = (AppCompatTextView) findViewById(R.id.app_lock_setting_fingerprint_tv);
        resetPinText = (AppCompatTextView) findViewById(R.id.txtResetPin);
        autoLockTitleText = (AppCompatTextView) findViewById(R.id.txtAutoLockTitle);
        titleToolbarText = (AppCompatTextView) findViewById(R.id.txtTitleToolbar);
        titleToolbarText.setText(R.string.lock_app_title);
        questionIcon = (AppCompatImageView) findViewById(R.id.icQuestionLockApp);
        nextIcon = (AppCompatImageView) findViewById(R.id.icNext);
        settingLayout = (LinearLayoutCompat) findViewById(R.id.app_lock_setting_layout);
        codeLayout = (ConstraintLayout) findViewById(R.id.app_lock_code_layout);
        enableLayout = (ConstraintLayout) findViewById(R.id.app_lock_setting_enable_layout);
        changePassLayout = (LinearLayoutCompat) findViewById(R.id.app_lock_setting_change_pass_layout);
        changeTimeLayout = (ConstraintLayout) findViewById(R.id.app_lock_setting_change_time_layout);
        fingerprintLayout = (ConstraintLayout) findViewById(R.id.app_lock_setting_fingerprint_layout);
        enableToggle = (SwitchButton) findViewById(R.id.app_lock_setting_enable_toggle);
        fingerprintToggle = (SwitchButton) findViewById(R.id.app_lock_setting_fingerprint_toggle);
        autoLockDescText = (AppCompatTextView) findViewById(R.id.txtAutoLockTitleDes);
        labelText = (AppCompatTextView) findViewById(R.id.app_lock_label);
        loginLogoIcon = (ImageView) findViewById(R.id.imv_login_logo);
        fingerprintIcon = (ImageView) findViewById(R.id.imv_fingerprint);
        initPinLayout();
    }

    private void initPinLayout() {
    }

    private void setListeners() {
        enableLayout.setOnClickListener(this);
        changeTimeLayout.setOnClickListener(this);
        changePassLayout.setOnClickListener(this);
        fingerprintIcon.setOnClickListener(this);
        fingerprintLayout.setOnClickListener(this);
        questionIcon.setOnClickListener(this);
        enableToggle.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                onEnableToggled();
            }
        });
        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The code is handled as soon as its length equals the PIN view's cell count. For
                // example, with six cells, typing the sixth digit triggers the check without
                // pressing Done.
                if (charSequence != null && charSequence.length() == pinView.getItemCount()) {
                    handlePasscodeInput(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        pinView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int idAction, KeyEvent keyEvent) {
                // Done only acts on a full code that has not been handled yet. Returning true
                // consumes the action in every case.
                if (idAction == EditorInfo.IME_ACTION_DONE && !passcodeHandled
                        && pinView.getText().length() == pinView.getItemCount()) {
                    handlePasscodeInput(pinView.getText().toString());
                }
                return true;
            }
        });
    }

    /**
     * Drives the PIN steps: 4 goes to 5, which saves and returns to 1; 3 goes to 4 after a correct
     * old code; 2 unlocks and closes; 7 unlocks and goes to 1. Unless the activity finishes, a
     * delayed task then clears the input and redraws if the step changed.
     */
    private void handlePasscodeInput(String code) {
        refreshPending = false;
        passcodeHandled = true;
        // The first new entry is only stored. It becomes the passcode when mode 5 receives the
        // same digits.
        if (mode == 4) {
            firstPasscode = code;
            mode = 5;
            refreshPending = true;
        } else if (mode == 5) {
            // On a mismatch, mode stays 5 and firstPasscode is kept, so only the confirmation is
            // retyped after the error toast.
            if (code.equals(firstPasscode)) {
                lockManager.savePasscode(code);
                mode = 1;
                refreshPending = true;
                if (changingPassword) {
                    ToastHelper.showSuccess(getApplicationContext(),
                            getString(R.string.lock_app_setting_success_change_pass));
                    codeLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UIUtil.hideKeyboard(appController, pinView);
                        }
                    }, 250);
                } else {
                    ToastHelper.showSuccess(getApplicationContext(),
                            getString(R.string.lock_app_setting_success_new_pass));
                    codeLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UIUtil.hideKeyboard(appController, pinView);
                        }
                    }, 250);
                }
            } else {
                ToastHelper.showError(getApplicationContext(),
                        getString(R.string.lock_app_wrong_code));
            }
        } else {
            // Every mode other than 4 and 5 verifies the code against the stored passcode before
            // moving on.
            if (lockManager.checkPasscode(code)) {
                // Returns early because the activity is closing, so no reset task is posted.
                if (mode == 2) {
                    startUnlock();
                    lockManager.unlock();
                    finish();
                    return;
                } else if (mode == 3) {
                    mode = 4;
                } else if (mode == 7) {
                    mode = 1;
                    startUnlock();
                    lockManager.unlock();
                } else {
                    mode = 1;
                    codeLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UIUtil.hideKeyboard(appController, pinView);
                        }
                    }, 250);
                }
                refreshPending = true;
            } else {
                ToastHelper.showError(getApplicationContext(),
                        getString(R.string.lock_app_wrong_code));
            }
        }
        Logger.d(TAG, "onPassCodeInputted");
        // The 300 ms delay lets the last digit show before the input clears. passcodeHandled is
        // released here, so the next code can be handled.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pinView.resetInput();
                passcodeHandled = false;
                if (refreshPending) {
                    refreshLockViews();
                }
            }
        }, 300);
    }

    /**
     * Turning the switch on needs an enrolled finger. Without one, the register dialog opens and
     * both the switch and the stored flag stay off. Without hardware nothing happens, and the row
     * is hidden anyway.
     */
    private void onFingerprintToggleClick() {
        if (lockManager == null) return;
        if (fingerprintAvailable) {
            if (!fingerprintToggle.isChecked()) {
                if (!fingerprintEnrolled) {
                    showFingerprintRegisterDialog();
                    fingerprintToggle.setChecked(false);
                    lockManager.setFingerprintEnabled(false);
                } else {
                    fingerprintToggle.setChecked(true);
                    lockManager.setFingerprintEnabled(true);
                }
            } else {
                fingerprintToggle.setChecked(false);
                lockManager.setFingerprintEnabled(false);
            }
        }
    }

    /** Unlocking by passcode ends a fingerprint reading still running. */
    private void startUnlock() {
        if (fingerprintDialog != null) fingerprintDialog.stopAuth();
    }

    /**
     * The list is preselected from the stored time through timeToIndex. A chosen index is mapped
     * back through indexToTime, saved, and the description is updated at once without a full
     * redraw.
     */
    private void showChangeTimeDialog() {
        DialogRadioSelect changeTimeDialog =
                DialogRadioSelect.newInstance(3,
                        timeToIndex(lockManager.getLockTime()),
                        R.string.lock_app_setting_change_time);
        changeTimeDialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onStringSelected(String string) {
                DialogHelper.showMessage(this, string);
            }

            @Override
            public void onDialogCancelled() {
            }

            @Override
            public void onIntSelected(int index) {
                lockManager.setLockTime(indexToTime(index));
                autoLockDescText.setText(String.format(
                        getString(R.string.lock_app_setting_change_time_value),
                        lockManager.getLockTimeLabel()));
            }
        });
        changeTimeDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Turning the lock on does not enable it directly; it starts the new-passcode step in mode 4.
     * Turning it off disables the lock and redraws settings.
     */
    private void onEnableToggled() {
        if (enableToggle.isChecked()) {
            mode = 4;
            refreshLockViews();
        } else {
            lockManager.setLockEnabled(false);
            mode = 1;
            refreshLockViews();
        }
    }

    /**
     * The positive button opens the system security settings so the user can enrol a finger. A
     * failure to launch them is swallowed.
     */
    private void showFingerprintRegisterDialog() {
        fingerprintRegisterDialog = new ConfirmDialog(this, true);
        fingerprintRegisterDialog.setLabel(getString(R.string.popup_fingerprint_register));
        fingerprintRegisterDialog.setMessage(getString(R.string.fingerprint_need_register));
        fingerprintRegisterDialog.setNegativeLabel(getString(R.string.cancel));
        fingerprintRegisterDialog.setPositiveLabel(getString(R.string
                .title_message_setting));
        fingerprintRegisterDialog.setPositiveListener(new DialogCallback<Object>() {
            @Override
            public void onResult(Object o) {
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
                    startActivity(intent);
                } catch (Exception ignored) {
                }
            }
        });
        fingerprintRegisterDialog.show();
    }

    /**
     * Maps the five list positions to the stored times 100, 5000, 10000, 30000 and 60000. Any
     * other index falls back to 100.
     */
    private long indexToTime(int index) {
        switch (index) {
            case 0:
                return 100;
            case 1:
                return 5000;
            case 2:
                return 10000;
            case 3:
                return 30000;
            case 4:
                return 60000;
        }
        return 100;
    }

    /**
     * Reverses indexToTime by ranges, moving up to the next listed option. For example, 7000 gives
     * index 2, and anything above 30000 gives 4. Each of the five listed values maps back to its
     * own index.
     */
    private int timeToIndex(long time) {
        if (time <= 100) {
            return 0;
        }
        if (time <= 5_000) {
            return 1;
        }
        if (time <= 10_000) {
            return 2;
        }
        if (time <= 30_000) {
            return 3;
        }
        return 4;
    }

    /**
     * Clears the active flag set in onCreate.
     */
    @Override
    protected void onDestroy() {
        Logger.d(TAG, "onDestroy");
        lockManager.setLockActivityActive(false);
        super.onDestroy();
    }

    /**
     * The handler is dropped and any fingerprint reading is stopped and forgotten while the screen
     * is hidden. onResume creates a new handler and may start a new reading.
     */
    @Override
    protected void onPause() {
        handler = null;
        if (fingerprintDialog != null) {
            fingerprintDialog.stopAuth();
            fingerprintDialog = null;
        }
        dismissRegisterDialog();
        super.onPause();
    }

    /**
     * The handler is recreated before anything can post to it. Fingerprint support is re-read,
     * since enrolment may have changed while away.
     */
    @Override
    public void onResume() {
        handler = new Handler();
        super.onResume();
        updateFingerprintState();
        // For example, settings is open in mode 1, the app goes to the background and the lock
        // manager locks. On return, mode becomes 7, so the passcode must be entered before
        // settings show again.
        if (mode != 2 && lockManager.isLocked()) {
            mode = 7;
            refreshLockViews();
        }
        // Fingerprint starts automatically only on the unlock screens, and it passes false so a
        // missing enrolment shows no toast.
        if (mode == 2 || (mode == 7 && lockManager.isLocked())) {
            startFingerprintAuth(false);
        }
    }

    /**
     * The keys match those read in restoreState, so the PIN step and the failure count survive
     * recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("fragment", mode);
        outState.putInt("fingerprint_error", fingerprintErrorCount);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
