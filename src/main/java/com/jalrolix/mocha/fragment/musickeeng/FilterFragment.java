/*
 * Shows a single-choice dialog for whom the stranger music list shows and saves the tapped choice
 * in the shared DeviceInfo settings. The dialog opens with the stored filter ticked; a tap saves
 * the new value, closes the dialog, then tells the listener. The listener is only a field set
 * through setFilterListener, so a dialog the system recreates has none, though a choice is still
 * saved.
 */
package com.jalrolix.mocha.fragment.musickeeng;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.selfcare.image.DeviceInfo;
import com.vtg.app.mynatcom.R;

/** Chooses whom the stranger music list shows (everyone, women, men). */
public class FilterFragment extends DialogFragment {
    /**
     * Matches the labels built in onCreateDialog by index: row i stores VALUES[i], so both must
     * keep the same order.
     */
    private static final int[] VALUES = {DeviceInfo.FILTER_ALL, DeviceInfo.FILTER_FEMALE, DeviceInfo.FILTER_MALE};
    private FilterListener filterListener;

    public static FilterFragment newInstance() {
        return new FilterFragment();
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        DeviceInfo filter = DeviceInfo.getInstance(ApplicationController.getInstance());
        String[] labels = {getString(R.string.stranger_filter_all), getString(R.string.stranger_filter_female),
                getString(R.string.stranger_filter_male)};
        // Stays on the first row (everyone) when the stored value equals none of VALUES.
        int checked = 0;
        for (int i = 0; i < VALUES.length; i++) {
            if (VALUES[i] == filter.getFilterGender()) checked = i;
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.stranger_filter_title)
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    filter.setFilterGender(VALUES[which]);
                    dismiss();
                    if (filterListener != null) filterListener.onFilterApplied(true);
                })
                .create();
    }

    /** Told once a filter was chosen. */
    public interface FilterListener {
        void onFilterApplied(boolean success);
    }
}
