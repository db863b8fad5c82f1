package com.jalrolix.mocha.ui.viewpagerindicator;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The horizontal row that holds a page indicator's tabs, styled by the given theme attribute.
 */
public class IcsLinearLayout extends LinearLayout {
    public IcsLinearLayout(Context context, int themeAttr) {
        super(context, null, themeAttr);
        setOrientation(HORIZONTAL);
    }
}
