package com.jalrolix.mocha.module.share;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import android.app.Dialog;
import android.content.Context;

public class OptionDialog extends Dialog {
    public OptionDialog(Context context) {
        super(context);
    }
    private BottomSheetBehavior bottomSheetBehavior;

    public BottomSheetBehavior getBottomSheetBehavior() {
        return bottomSheetBehavior;
    }

    public void setBottomSheetBehavior(BottomSheetBehavior bottomSheetBehavior) {
        this.bottomSheetBehavior = bottomSheetBehavior;
    }
}
