/*
 * A GridLayoutManager with the given span count; it adds only this constructor.
 */
package com.jalrolix.mocha.module.keeng.widget;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;

public class CustomGridLayoutManager extends GridLayoutManager {
    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

}
