/*
 * Asks the user to pick one backup setting value from a radio group and hands the choice to a
 * listener once. onCreateDialog reads the setting type from the arguments, looks for a listener in
 * the parent fragment and then the activity when none was set, picks the layout for the type and
 * checks an initial radio. The first checked change maps the radio id to a value with
 * toSettingValue, reports type and value, drops the listener and dismisses.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.vtg.app.mynatcom.R;
import c.f.b.log.Logger;

public class DialogBackupSettingSelect extends DialogFragment {
    public static final String TAG = DialogBackupSettingSelect.class.getSimpleName();
    /** The argument that holds the setting type, so a dialog the system re-creates keeps it. */
    public static final String KEY_SETTING_TYPE = "setting_type";

    /**
     * Package-visible so same-package code can set it directly; the argument under
     * KEY_SETTING_TYPE, when present, replaces it in onCreateDialog.
     */
    int settingType;
    private int defaultRadioId = R.id.radio_default;
    OnBackupSettingSelectedListener listener = null;

    /**
     * Logs and swallows any exception from the dismiss, so the selection callback never throws
     * from here.
     */
    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception ex) {
            Logger.d(TAG, "dismissAllowingStateLoss ", ex);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A re-created dialog has only its arguments; its listener is the host that implements it.
        if (getArguments() != null) settingType = getArguments().getInt(KEY_SETTING_TYPE, settingType);
        // A listener set before creation is kept; otherwise the parent fragment, then the
        // activity, is used if it implements the interface.
        if (listener == null && getParentFragment() instanceof OnBackupSettingSelectedListener) listener = (OnBackupSettingSelectedListener) getParentFragment();
        if (listener == null && getActivity() instanceof OnBackupSettingSelectedListener) listener = (OnBackupSettingSelectedListener) getActivity();
        // setting type 2 uses the network layout, any other type the auto backup layout
        int layout = settingType == 2 ?
                R.layout.dialog_backup_network_setting : R.layout.dialog_backup_auto_setting;
        View dialogLayout = getActivity().getLayoutInflater().inflate(layout, null);
        RadioGroup radioGroup = dialogLayout.findViewById(R.id.radio_group_backup);
        // toRadioId recognises only 1, 2 and 3; any other value selects radio_default.
        radioGroup.check(toRadioId(defaultRadioId));
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (listener != null) {
                    listener.onBackupSettingSelected(settingType, toSettingValue(checkedId));
                    // Cleared before dismissing so any further change event during teardown
                    // reports nothing.
                    listener = null;
                    dismissAllowingStateLoss();
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * Maps a setting value to its radio, 1 to radio1, 2 to radio2, 3 to radio3; toSettingValue is
     * its inverse, so 2 goes to radio2 and back to 2.
     */
    private int toRadioId(int backupSetting) {
        if (backupSetting == 1) {
            return R.id.radio1;
        } else if (backupSetting == 2) {
            return R.id.radio2;
        } else if (backupSetting == 3) {
            return R.id.radio3;
        } else return R.id.radio_default;
    }

    /**
     * Any id other than the three numbered radios, including radio_default, yields 0.
     */
    private int toSettingValue(int rasioId) {
        if (rasioId == R.id.radio1) {
            return 1;
        } else if (rasioId == R.id.radio2) {
            return 2;
        } else if (rasioId == R.id.radio3) {
            return 3;
        } else return 0;
    }

    @Override
    public void onDestroy() {
        // Drops the reference to the host so the destroyed fragment keeps no callback.
        listener = null;
        super.onDestroy();
    }

    public interface OnBackupSettingSelectedListener {
        void onBackupSettingSelected(int type, int value);
    }
}
