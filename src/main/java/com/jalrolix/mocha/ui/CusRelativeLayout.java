package com.jalrolix.mocha.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * The chat screen's root. It watches the visible part of the window and tells its listeners when
 * the soft keyboard takes room (with its height) and when it is gone again.
 */
public class CusRelativeLayout extends RelativeLayout {
    private final ArrayList<ContentLayoutListener> listeners = new ArrayList<>();
    private final Rect visible = new Rect();
    private int keyboardHeight;

    public CusRelativeLayout(Context context) {
        this(context, null);
    }

    public CusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addKeyboardListener(ContentLayoutListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeKeyboardListener(ContentLayoutListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        getWindowVisibleDisplayFrame(visible);
        int screenHeight = getRootView().getHeight();
        int height = screenHeight - visible.bottom;
        // Less than a sixth of the screen is the navigation bar, not a keyboard.
        if (height < screenHeight / 6) height = 0;
        if (height == keyboardHeight) return;
        keyboardHeight = height;
        for (ContentLayoutListener listener : new ArrayList<>(listeners)) {
            if (height > 0) listener.onKeyboardSizeChanged(height);
            else listener.onKeyboardDismissed();
        }
    }

    public interface ContentLayoutListener {
        void onKeyboardSizeChanged(int keyboardSize);

        void onKeyboardDismissed();
    }
}
