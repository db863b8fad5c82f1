/*
 * Square frame stacking two empty image views. The inner one is inset by 5dp and the outer one is
 * full size and drawn above it. The images are set by other code. onMeasure picks a side length
 * from the width spec alone and re-measures the frame with that length fixed in both directions,
 * so both children are fitted to the square.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import util.DensityUtil;

public class LoadingViewNew extends FrameLayout {

    private AppCompatImageView innerImage;
    private AppCompatImageView outerImage;

    public LoadingViewNew(@NonNull Context context) {
        super(context);
        initViews();
    }

    public LoadingViewNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LoadingViewNew(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        innerImage = new AppCompatImageView(getContext());
        LoadingViewNew.LayoutParams innerLayoutParams = new LoadingViewNew.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // With the default 50dp side, this inset leaves the inner image 40dp across.
        int offset =  DensityUtil.dpToPx(5f);
        innerLayoutParams.setMargins(offset,offset,offset,offset);
        innerImage.setLayoutParams(innerLayoutParams);

        outerImage = new AppCompatImageView(getContext());
        LoadingViewNew.LayoutParams outerLayoutParams = new LoadingViewNew.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        outerImage.setLayoutParams(outerLayoutParams);
        // Added first, so the outer image is drawn over the inner one.
        addView(innerImage);
        addView(outerImage);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = DensityUtil.dpToPx(50f);
        int height = DensityUtil.dpToPx(50f);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // EXACTLY uses the given width, AT_MOST caps the 50dp default, and UNSPECIFIED keeps 50dp.
        // The height spec is ignored.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }

        // Passing the same EXACTLY spec for both axes makes FrameLayout size the MATCH_PARENT
        // children to the square. For example, width 120px gives an outer image of 120×120 and an
        // inner one 120 minus twice 5dp.
        int squareSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(squareSpec, squareSpec);
        setMeasuredDimension(width, width);
    }
}
