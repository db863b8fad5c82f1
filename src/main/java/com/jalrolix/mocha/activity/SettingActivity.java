package com.jalrolix.mocha.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.security.Md5Util;
import com.vtg.app.mynatcom.R;

/**
 * The settings screens' host.
 */
public class SettingActivity extends BaseSlidingFragmentActivity {
    private static final String EXTRA_CONFIRM_PIN = "confirm_pin";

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
            showConfirmPin();
        }
    }

    private void showConfirmPin() {
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.confirm_pin_title)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, (d, w) -> finish())
                .setPositiveButton(android.R.string.ok, null)
                .setOnCancelListener(d -> finish())
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String saved = ((ApplicationController) getApplication()).getPreferences()
                    .getString("PREF_PIN_HIDE_THREAD_CHAT", "");
            String entered = input.getText().toString().trim();
            if (!TextUtils.isEmpty(saved) && !TextUtils.isEmpty(entered) && saved.equals(Md5Util.hash(entered))) {
                setResult(RESULT_OK);
                dialog.dismiss();
                finish();
            } else {
                input.setText("");
                input.setError(getString(R.string.confirm_pin_wrong));
            }
        }));
        dialog.show();
    }
}
