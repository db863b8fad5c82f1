package com.jalrolix.mocha.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps a bottom sheet's content above the soft keyboard: while the keyboard covers the bottom of
 * the activity's window, the content gets that much bottom padding. It stops when the content
 * leaves the window.
 */
public class BottomSheetHelper {
    private final View content;
    private final View root;
    private final int basePadding;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::onLayout;

    public BottomSheetHelper(Activity activity, View content) {
        this.content = content;
        this.root = activity == null ? null : activity.getWindow().getDecorView();
        this.basePadding = content.getPaddingBottom();
        if (root == null) return;
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        content.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        });
    }

    private void onLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int covered = Math.max(0, root.getHeight() - visible.bottom);
        int padding = basePadding + covered;
        if (content.getPaddingBottom() != padding) {
            content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), padding);
        }
    }
}
