/*
 * Shows a bottom sheet dialog that reports soft keyboard changes while it is started. onStart puts
 * a global layout listener on the decor view and onStop takes it off, so the listener and
 * keyboardOpen last for one start-stop span. The sheet behaviour can be set from outside;
 * otherwise the dialog's own is used.
 */
package com.jalrolix.mocha.module.share;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * A bottom sheet dialog whose sheet behaviour its owner drives, and which tells a listener when
 * the soft keyboard opens or closes while it shows (the visible part of its window shrinks by
 * more than a fifth).
 */
public class OptionDialog extends BottomSheetDialog {
    private BottomSheetBehavior bottomSheetBehavior;
    private net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener keyboardListener;
    /**
     * Last reported state. It starts false, so the first pass that finds the keyboard open reports
     * true, and a closed keyboard at start reports nothing.
     */
    private boolean keyboardOpen;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public OptionDialog(Context context) {
        super(context);
    }

    public BottomSheetBehavior getBottomSheetBehavior() {
        return bottomSheetBehavior != null ? bottomSheetBehavior : getBehavior();
    }

    public void setBottomSheetBehavior(BottomSheetBehavior bottomSheetBehavior) {
        this.bottomSheetBehavior = bottomSheetBehavior;
    }

    public void setKeyboardListener(net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getWindow() == null) {
            return;
        }
        final View root = getWindow().getDecorView();
        layoutListener = () -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int height = root.getRootView().getHeight();
            // The keyboard counts as open when more than a fifth of the root height is hidden:
            // with a 2000 px root and a 1500 px visible frame, 500 > 400 gives true. The height
            // check keeps a root that is not yet laid out from counting.
            boolean open = height > 0 && height - visible.height() > height / 5;
            if (open != keyboardOpen) {
                keyboardOpen = open;
                if (keyboardListener != null) {
                    keyboardListener.onVisibilityChanged(open);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onStop() {
        if (getWindow() != null && layoutListener != null) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = null;
        // Reset so that the next start reports an open keyboard afresh.
        keyboardOpen = false;
        super.onStop();
    }
}
