// Stand-in for the picker library (com.bruce.pickerview), written from its callers: an option picker over a single-choice dialog.
package com.bruce.pickerview.f.b_2;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Builds an option picker: options, title, button texts and the option chosen at first; build() builds it, showPopWin(activity) shows it. */
public class OptionPickerPopWin {
    private final OnOptionPickedListener listener;
    private List<String> options = new ArrayList<>();
    private String title;
    private String cancelText;
    private String confirmText;
    private int position;

    public OptionPickerPopWin(Activity activity, OnOptionPickedListener listener) {
        this.listener = listener;
    }

    public OptionPickerPopWin options(List<String> options) {
        this.options = options;
        return this;
    }

    public OptionPickerPopWin title(String title) {
        this.title = title;
        return this;
    }

    public OptionPickerPopWin textCancel(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public OptionPickerPopWin textConfirm(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    /** Button text size (sp); the platform dialog keeps its own. */
    public OptionPickerPopWin btnTextSize(int textSize) {
        return this;
    }

    /** Option text size (sp); the platform dialog keeps its own. */
    public OptionPickerPopWin viewTextSize(int textSize) {
        return this;
    }

    public OptionPickerPopWin selectedPosition(int position) {
        this.position = position;
        return this;
    }

    public OptionPickerPopWin build() {
        return this;
    }

    /** Shows the picker; the confirm button reports the option chosen. */
    public void showPopWin(Activity activity) {
        String[] items = options.toArray(new String[0]);
        int[] chosen = {Math.max(0, Math.min(position, items.length - 1))};
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(items, chosen[0], (dialog, which) -> chosen[0] = which)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(confirmText, (dialog, which) -> {
                    if (items.length > 0) listener.onOptionPickCompleted(items[chosen[0]], chosen[0]);
                })
                .show();
    }
}
