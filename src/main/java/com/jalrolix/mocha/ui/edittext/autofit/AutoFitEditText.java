/*
 * Keeps a single-line edit text's contents within its width by shrinking the text size. The
 * starting size read at construction is the upper bound and a third of it the lower bound. Every
 * text or size change reruns fit, which always measures from the upper bound down, so deleting
 * characters lets the text grow back.
 */
package com.jalrolix.mocha.ui.edittext.autofit;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text whose text shrinks, down to a third of its size, so that the whole line fits its
 * width (a long dialled number stays on one line).
 */
public class AutoFitEditText extends AppCompatEditText {
    private float maxTextSize;
    private final Paint measurePaint = new Paint();

    public AutoFitEditText(Context context) {
        this(context, null);
    }

    public AutoFitEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AutoFitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Upper bound taken from the XML or theme text size at construction.
        maxTextSize = getTextSize();
        setSingleLine(true);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        // onTextChanged can run inside the superclass constructor, before this size and even
        // measurePaint are set; the zero check returns early in that case.
        if (maxTextSize == 0) return;
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Before layout the width is 0, so nothing is measured until onSizeChanged brings a real
        // width.
        if (width <= 0) return;
        String text = getText() == null ? "" : getText().toString();
        float size = maxTextSize;
        float min = maxTextSize / 3f;
        // Measures with a copy of the view's paint so the trial sizes never touch the drawn text.
        measurePaint.set(getPaint());
        measurePaint.setTextSize(size);
        // Steps down 1 px at a time: with a 48 px upper bound (16 px lower), text that measures
        // 600 px in a 400 px field ends near 32 px.
        while (size > min && measurePaint.measureText(text) > width) {
            size -= 1f;
            measurePaint.setTextSize(size);
        }
        // Skips setTextSize when unchanged, since each call triggers a new layout pass.
        if (size != getTextSize()) setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
