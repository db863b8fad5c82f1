package com.jalrolix.mocha.ui.view.load_more.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The progress row at the end of a paging list.
 */
public class LoadingFooter extends FrameLayout {
    public LoadingFooter(Context context) {
        super(context);
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, size * 3 / 2));
        ProgressBar progress = new ProgressBar(context);
        addView(progress, new LayoutParams(size, size, Gravity.CENTER));
    }
}
