/*
 * An edit text that sets its typeface to Roboto Regular whenever it is built, whether from code or
 * from XML with or without a default style. The font comes from the shared FontHelper cache.
 */
package com.mq.myvtg.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.mq.myvtg.util.FontHelper;

/**
 * An input field in Roboto Regular, like the TVRoboto* texts.
 */
public class EdRobotoRegular extends AppCompatEditText {
    private static final String FONT_NAME = "Roboto-Regular.ttf";

    public EdRobotoRegular(Context context) {
        super(context);
        init();
    }

    public EdRobotoRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EdRobotoRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Every constructor calls this after super. FontHelper loads the asset file once and falls
        // back to the default typeface when it cannot be read.
        Typeface tf = FontHelper.getInstance().getTypeFace(getContext(), FONT_NAME);
        setTypeface(tf);
    }
}
