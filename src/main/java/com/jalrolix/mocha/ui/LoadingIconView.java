/*
 * Builds a square loading indicator from two stacked image views: a spinning progress ring
 * underneath and the launcher icon on top. The rotation is created once and reused. It starts at
 * construction when the view is visible and whenever setVisibility(VISIBLE) is called. Any other
 * visibility cancels it. onMeasure derives a square size from the width spec alone and resizes
 * both children to fit. A posted call then adds margins to the logo once the view has a real
 * width.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.vtg.app.mynatcom.R;

import util.DensityUtil;

public class LoadingIconView extends FrameLayout {

    /**
     * Full-size child that carries the rotation; added first so it is drawn beneath the logo.
     */
    private AppCompatImageView progressView;
    private AppCompatImageView logoView;
    /**
     * Stays null until startSpinning first runs, which is why setVisibility checks it before
     * cancelling.
     */
    private RotateAnimation spinAnimation;


    public LoadingIconView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public LoadingIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LoadingIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        //khởi tạo view loading
        progressView = new AppCompatImageView(getContext());
        FrameLayout.LayoutParams progressLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressView.setLayoutParams(progressLayoutParams);

        //khởi tạo view logo
        logoView = new AppCompatImageView(getContext());
        FrameLayout.LayoutParams logoLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        logoLayoutParams.gravity = Gravity.CENTER;
        logoView.setLayoutParams(logoLayoutParams);

        progressView.setImageResource(R.drawable.img_progress_loading);
        logoView.setImageResource(R.mipmap.ic_launcher);

        // Add order sets drawing order, so the logo is drawn over the spinning ring.
        addView(progressView);
        addView(logoView);

        // setVisibility only starts spinning on later visibility changes, so a view that is
        // already visible when built must start here.
        if (getVisibility() == VISIBLE) {
            startSpinning();
        }

        // getWidth() is zero before the first layout pass; posting defers the margin calculation
        // until a laid-out width can be read.
        post(() -> updateLogoMargin());

    }

    private void updateLogoMargin() {
        // Example: width 150px with 10px padding on each side gives 130 / 8 = 16px on every side,
        // using integer division.
        int margin = (getWidth() - getPaddingRight() - getPaddingLeft()) / 8;
        FrameLayout.LayoutParams logoLayoutParams = (LayoutParams) logoView.getLayoutParams();
        logoLayoutParams.setMargins(margin, margin, margin, margin);
        logoView.setLayoutParams(logoLayoutParams);
    }

    /**
     * Pivots at the image centre (0.5 relative to itself) and makes one full turn every 800 ms.
     * The linear interpolator and infinite restart give a steady spin with no easing at the wrap
     * point.
     */
    private void startSpinning() {
        if (spinAnimation == null) {
            spinAnimation = new RotateAnimation(
                    0f,
                    360f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f
            );
            spinAnimation.setDuration(800);
            spinAnimation.setRepeatMode(RotateAnimation.RESTART);
            spinAnimation.setRepeatCount(RotateAnimation.INFINITE);
            spinAnimation.setFillAfter(true);
            spinAnimation.setInterpolator(new LinearInterpolator());
        }
        // Later calls reuse the same instance, so toggling visibility repeatedly does not allocate
        // new animations.
        this.progressView.setAnimation(spinAnimation);
        spinAnimation.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Default content width is 50dp plus horizontal padding. The final size is square and
        // depends only on the width spec.
        int width = DensityUtil.dpToPx(50f) + getPaddingLeft() + getPaddingRight();
        int height = DensityUtil.dpToPx(50f);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY takes the parent's width as given, AT_MOST caps the default at the offered size,
        // and UNSPECIFIED keeps the default.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }

        FrameLayout.LayoutParams lp = (LayoutParams) logoView.getLayoutParams();
        // Example: width 100px with no padding gives a 100px progress ring and a 100 - 40 = 60px
        // logo.
        lp.width = width - getPaddingLeft() - getPaddingRight();
        lp.height = width - getPaddingLeft() - getPaddingRight();
        // the logo takes three fifths of the content size
        int margin = (width - getPaddingLeft() - getPaddingRight()) * 2 / 5;
        lp.width -= margin;
        lp.height -= margin;
        logoView.setLayoutParams(lp);

        FrameLayout.LayoutParams lp1 = (LayoutParams) progressView.getLayoutParams();
        lp1.width = width - getPaddingLeft() - getPaddingRight();
        lp1.height = width - getPaddingLeft() - getPaddingRight();
        progressView.setLayoutParams(lp1);
        setMeasuredDimension(width, width);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both cancel the spin, but only if it was ever started.
        if (visibility == View.VISIBLE) {
            startSpinning();
        } else if (spinAnimation != null) {
            spinAnimation.cancel();
        }
    }
}
