package com.jalrolix.mocha.ui.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.vtg.app.mynatcom.R;

/**
 * A text on a rounded background of its own colour (rv_backgroundColor, rv_cornerRadius), with an
 * optional stroke (rv_strokeColor, rv_strokeWidth).
 */
public class RoundTextView extends AppCompatTextView {
    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);
        int color = a.getColor(R.styleable.RoundTextView_rv_backgroundColor, 0);
        float radius = a.getDimension(R.styleable.RoundTextView_rv_cornerRadius, 0f);
        int strokeColor = a.getColor(R.styleable.RoundTextView_rv_strokeColor, 0);
        int strokeWidth = a.getDimensionPixelSize(R.styleable.RoundTextView_rv_strokeWidth, 0);
        a.recycle();
        if (color != 0 || strokeWidth > 0) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(color);
            background.setCornerRadius(radius);
            if (strokeWidth > 0) background.setStroke(strokeWidth, strokeColor);
            setBackground(background);
        }
    }
}
