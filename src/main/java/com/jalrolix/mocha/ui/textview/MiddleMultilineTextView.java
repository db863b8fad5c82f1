package com.jalrolix.mocha.ui.textview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text of up to two lines that, when too long, is shortened in its middle (a file name keeps its
 * extension).
 */
public class MiddleMultilineTextView extends AppCompatTextView {
    public MiddleMultilineTextView(Context context) {
        this(context, null);
    }

    public MiddleMultilineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(2);
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }
}
