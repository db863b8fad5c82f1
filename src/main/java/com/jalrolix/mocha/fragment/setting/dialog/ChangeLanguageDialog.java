package com.jalrolix.mocha.fragment.setting.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.jalrolix.mocha.app.ApplicationController;
import com.vtg.app.mynatcom.R;

import java.util.Locale;

/**
 * Shows the language the app runs in. The app follows the device's language (see
 * ApplicationController.onConfigurationChanged), so "change" opens the device's language settings.
 */
public class ChangeLanguageDialog extends AlertDialog {

    public ChangeLanguageDialog(Context context) {
        super(context);
        String code = ApplicationController.self().getAccountBusiness().getLanguageCode();
        setTitle(R.string.lbl_setting_language);
        setMessage(context.getString(R.string.msg_current_language, new Locale(code).getDisplayLanguage()));
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (dialog, which) -> dismiss());
        setButton(BUTTON_POSITIVE, context.getString(R.string.change_language), (dialog, which) -> {
            try {
                context.startActivity(new Intent(Settings.ACTION_LOCALE_SETTINGS));
            } catch (ActivityNotFoundException ignored) {
                // no settings screen on this device: the language stays as it is
            }
        });
    }
}
