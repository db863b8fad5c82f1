package com.jalrolix.mocha.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.message.ThreadListFragmentRecycleView;
import com.jalrolix.mocha.fragment.setting.AboutFragment;
import com.jalrolix.mocha.fragment.setting.AccountSettingFragment;
import com.jalrolix.mocha.fragment.setting.ConfigTabHomeFragment;
import com.jalrolix.mocha.fragment.setting.NoteMessageFragment;
import com.jalrolix.mocha.fragment.setting.SettingCallAndMessageFragment;
import com.jalrolix.mocha.fragment.setting.SettingFragment;
import com.jalrolix.mocha.fragment.setting.SettingNotificationFragment;
import com.jalrolix.mocha.fragment.setting.WebviewSettingFragment;
import com.jalrolix.mocha.fragment.setting.dialog.ChangeLanguageDialog;
import com.jalrolix.mocha.helper.UserInfoHelper;
import com.jalrolix.mocha.helper.security.Md5Util;
import com.vtg.app.mynatcom.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The settings screens' host: the settings list (SettingFragment, given "TYPE" as its function
 * id; TYPE 20 opens the home tabs' page, ConfigTabHomeFragment) and the pages that its rows open;
 * "fragment" 21 sets up the PIN that hides threads, 22 hides the threads the caller picked once the
 * PIN is given again.
 */
public class SettingActivity extends BaseSlidingFragmentActivity implements SettingFragment.SettingFragmentListener,
        AboutFragment.OnAboutFragmentListener {
    private static final String EXTRA_CONFIRM_PIN = "confirm_pin";
    static final String PREF_PIN = "PREF_PIN_HIDE_THREAD_CHAT";

    /**
     * Asks for the PIN that guards hidden threads before one opens; the caller gets RESULT_OK
     * under requestCode once the PIN matches the saved one (kept as its MD5).
     */
    public static void startConfirmPin(Activity activity, ThreadMessage thread, int requestCode) {
        Intent intent = new Intent(activity, SettingActivity.class);
        intent.putExtra(EXTRA_CONFIRM_PIN, true);
        intent.putExtra("thread_id", thread.getId());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_CONFIRM_PIN, false)) {
            showConfirmPin(() -> setResult(RESULT_OK));
            return;
        }
        setContentView(R.layout.activity_toolbar_fragment);
        setToolBar(findViewById(R.id.tool_bar));
        int fragment = getIntent().getIntExtra("fragment", -1);
        if (fragment == 21) {
            showSetupPin();
        } else if (fragment == 22) {
            showConfirmPin(() -> EventBus.getDefault().post(new ThreadListFragmentRecycleView.HideThreadChatEvent(2)));
        } else if (savedInstanceState == null) {
            int type = getIntent().getIntExtra("TYPE", -1);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    type == 20 ? new ConfigTabHomeFragment() : SettingFragment.newInstanceWithFunction(type)).commit();
        }
    }

    private String savedPin() {
        return ((ApplicationController) getApplication()).getPreferences().getString(PREF_PIN, "");
    }

    private EditText pinInput(int hint) {
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setHint(hint);
        return input;
    }

    /** Asks for the saved PIN; onMatch runs once it is given, then the screen closes. */
    private void showConfirmPin(Runnable onMatch) {
        final EditText input = pinInput(R.string.confirm_pin_title);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.confirm_pin_title)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, (d, w) -> finish())
                .setPositiveButton(android.R.string.ok, null)
                .setOnCancelListener(d -> finish())
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String saved = savedPin();
            String entered = input.getText().toString().trim();
            if (!TextUtils.isEmpty(saved) && !TextUtils.isEmpty(entered) && saved.equals(Md5Util.hash(entered))) {
                onMatch.run();
                dialog.dismiss();
                finish();
            } else {
                input.setText("");
                input.setError(getString(R.string.confirm_pin_wrong));
            }
        }));
        dialog.show();
    }

    /**
     * A new PIN of 4 digits, given twice; it is kept as its MD5 and the threads the caller picked
     * are hidden (HideThreadChatEvent 0).
     */
    private void showSetupPin() {
        final EditText pin = pinInput(R.string.setting_pin_new);
        final EditText again = pinInput(R.string.setting_pin_again);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(pin);
        form.addView(again);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.set_pin)
                .setView(form)
                .setNegativeButton(android.R.string.cancel, (d, w) -> finish())
                .setPositiveButton(android.R.string.ok, null)
                .setOnCancelListener(d -> finish())
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String first = pin.getText().toString().trim();
            if (!first.matches("\\d{4}")) {
                pin.setError(getString(R.string.setting_pin_length));
            } else if (!first.equals(again.getText().toString().trim())) {
                again.setText("");
                again.setError(getString(R.string.setting_pin_mismatch));
            } else {
                ((ApplicationController) getApplication()).getPreferences().edit()
                        .putString(PREF_PIN, Md5Util.hash(first)).apply();
                EventBus.getDefault().post(new ThreadListFragmentRecycleView.HideThreadChatEvent(0));
                dialog.dismiss();
                finish();
            }
        }));
        dialog.show();
    }

    private void showPage(Fragment page) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, page)
                .addToBackStack(null).commit();
    }

    @Override
    public void openSettingFunction(int function) {
        switch (function) {
            case 12:
                showPage(AboutFragment.newInstance());
                break;
            case 14:
            case 15:
            case 17:
                showPage(SettingNotificationFragment.newInstance(function));
                break;
            case 16:
                showPage(SettingCallAndMessageFragment.newInstance());
                break;
            case 18:
                showPage(NoteMessageFragment.newInstance());
                break;
            case 19:
                showPage(AccountSettingFragment.newInstance());
                break;
        }
    }

    /** The about page's help and privacy pages. */
    @Override
    public void openWebPage(String url, int resId) {
        showPage(WebviewSettingFragment.newInstance(url, resId));
    }

    /** The translation row: the language that messages are shown in. */
    @Override
    public void openTranslate() {
        new ChangeLanguageDialog(this).show();
    }

    /** The account page's backup row: the backup screen. */
    @Override
    public void onSettingsChanged() {
        startActivity(new Intent(this, BackupActivity.class));
    }

    /** The account page's hidden threads row: sets the PIN up, or asks for it when there is one. */
    @Override
    public void onSettingsSaved() {
        startActivity(new Intent(this, SettingActivity.class).putExtra("fragment", TextUtils.isEmpty(savedPin()) ? 21 : 22));
    }

    /**
     * Log out (or deactivate): the server ends the session, the chat connection closes, the account
     * is forgotten and the login opens.
     */
    @Override
    public void onDeactivateConfirmed() {
        ApplicationController app = (ApplicationController) getApplication();
        AccountInfo account = app.getAccountBusiness().getCurrentAccount();
        showLoadingDialog(null, getString(R.string.waiting));
        UserInfoHelper.getInstance(app).deactivate(account, new UserInfoHelper.RestoreCallback() {
            @Override
            public void onError(int error) {
                hideLoadingDialog();
                showToast(getString(R.string.e601_error_but_undefined), android.widget.Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(AccountInfo ignored) {
                hideLoadingDialog();
                if (app.getConnection() != null) app.getConnection().disconnect();
                app.getAccountBusiness().updateAccount(null);
                startActivity(new Intent(SettingActivity.this, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });
    }

    /** The account page's app lock row: the lock's settings (LockAppActivity's mode 1). */
    @Override
    public void onCloseSettings() {
        startActivity(new Intent(this, LockAppActivity.class).putExtra("fragment", 1));
    }
}
