/*
 * Reads two attributes from the given theme and applies them to a tree that already exists: the
 * window background goes onto the root, and the primary text colour goes recursively onto its text
 * views.
 */
package com.jalrolix.mocha.v5.widget;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Restyles views that already exist after the activity's theme changed: the root gets the theme's
 * window background and every text the theme's primary text colour.
 */
public class ThemeHelper {

    private ThemeHelper() {
    }

    public static void applyTheme(View root, Resources.Theme theme) {
        if (root == null || theme == null) return;
        // Indices 0 and 1 below follow this array's order; the TypedArray is recycled in finally
        // even if a lookup throws.
        TypedArray a = theme.obtainStyledAttributes(new int[]{android.R.attr.windowBackground, android.R.attr.textColorPrimary});
        try {
            if (a.hasValue(0)) root.setBackground(a.getDrawable(0));
            if (a.hasValue(1)) applyTextColor(root, a.getColorStateList(1));
        } finally {
            a.recycle();
        }
    }

    private static void applyTextColor(View view, android.content.res.ColorStateList color) {
        if (color == null) return;
        // Buttons are TextViews too but keep their own colour, while other TextView subclasses
        // such as EditText are recoloured.
        if (view instanceof TextView && !(view instanceof android.widget.Button)) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) applyTextColor(group.getChildAt(i), color);
        }
    }
}
