package com.jalrolix.mocha.ui.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.vtg.app.mynatcom.R;

/**
 * An image whose height follows its width by a ratio (aspect = height / width, 0 for none), as
 * banners and link previews need.
 */
public class AspectImageView extends AppCompatImageView {
    private final float aspect;

    public AspectImageView(Context context) {
        this(context, null);
    }

    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectImageView);
        aspect = a.getFloat(R.styleable.AspectImageView_aspect, 0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspect > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, Math.round(width * aspect));
        }
    }
}
