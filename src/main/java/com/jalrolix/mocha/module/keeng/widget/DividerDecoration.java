/*
 * A DividerItemDecoration for vertical lists that swaps in the drawable resource named by the
 * caller.
 */
package com.jalrolix.mocha.module.keeng.widget;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

/** A vertical list's divider, drawn with the given drawable. */
public class DividerDecoration extends DividerItemDecoration {
    public DividerDecoration(Context context, int drawableRes) {
        super(context, VERTICAL);
        android.graphics.drawable.Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // When the resource can't be loaded, the default divider of DividerItemDecoration stays in
        // place.
        if (drawable != null) setDrawable(drawable);
    }
}
