/*
 * Text view that loads its typeface through the FontHelper singleton during construction. Every
 * constructor runs init right after the superclass call, so the font is applied whether the view
 * comes from code or is inflated from layout XML.
 */
package com.mq.myvtg.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.mq.myvtg.util.FontHelper;

public class TVRobotoLightItalic extends AppCompatTextView{
    private static final String FONT_NAME = "Roboto-LightItalic.ttf";
    public TVRobotoLightItalic(Context context) {
        super(context);
        init();
    }

    public TVRobotoLightItalic(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TVRobotoLightItalic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        // The file depends on API level: Phetsarath_OT.ttf at level 15 or below,
        // Roboto-LightItalic.ttf above it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Typeface tf = FontHelper.getInstance().getTypeFace(getContext(), "Phetsarath_OT.ttf");
            setTypeface(tf);
        } else {
            Typeface tf = FontHelper.getInstance().getTypeFace(getContext(), FONT_NAME);
            setTypeface(tf);
        }
    }
}
