package com.jalrolix.mocha.ui.dialog;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A menu that slides up from the bottom; the screens give it its content view.
 */
public class BottomSheetMenuDialog extends BottomSheetDialog {

    public BottomSheetMenuDialog(@NonNull Context context) {
        super(context);
    }

    public BottomSheetBehavior<FrameLayout> getBottomSheetBehavior() {
        return getBehavior();
    }
}
