package com.jalrolix.mocha.module.keeng.widget.floatingView;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/** The music player's bubble floating over other apps' screens. */
public final class MusicFloatingView {
    private static View shownView;

    private MusicFloatingView() {
    }

    /** Removes the bubble from the screen when it is shown. */
    public static synchronized void hide(Context context) {
        if (shownView == null) return;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null && shownView.isAttachedToWindow()) {
            windowManager.removeView(shownView);
        }
        shownView = null;
    }
}
