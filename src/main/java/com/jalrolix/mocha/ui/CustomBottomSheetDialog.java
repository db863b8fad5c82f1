package com.jalrolix.mocha.ui;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/** A bottom sheet that can be held fully open: once expanded it skips its collapsed state. */
public class CustomBottomSheetDialog extends BottomSheetDialog {

    public CustomBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setExpanded(boolean expanded) {
        BottomSheetBehavior<?> behavior = getBehavior();
        behavior.setSkipCollapsed(expanded);
        behavior.setState(expanded ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
    }
}
