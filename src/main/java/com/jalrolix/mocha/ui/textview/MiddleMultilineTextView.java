package com.jalrolix.mocha.ui.textview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text of up to two lines that, when too long, is shortened in its middle (a file name keeps its
 * extension). The platform shortens only a single line in its middle, so the view does it itself.
 */
public class MiddleMultilineTextView extends AppCompatTextView {
    private CharSequence fullText;
    private boolean shortening;

    public MiddleMultilineTextView(Context context) {
        this(context, null);
    }

    public MiddleMultilineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(2);
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!shortening) fullText = text;
        super.setText(text, type);
    }

    /** While the text runs past two lines, shortens the whole text in its middle, a character's size at a time. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float avail = 2f * (getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight());
        shortening = true;
        while (fullText != null && getLayout() != null && avail > 0
                && getLayout().getLineEnd(Math.min(1, getLayout().getLineCount() - 1)) < getText().length()) {
            setText(TextUtils.ellipsize(fullText, getPaint(), avail, TextUtils.TruncateAt.MIDDLE));
            avail -= getTextSize();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        shortening = false;
    }
}
