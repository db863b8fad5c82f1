package com.jalrolix.mocha.module.selfcare.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.p.l.c_2;
import com.bumptech.glide.p.m.f_2;

/**
 * Receives a loaded bitmap and resizes the fragment's cover view to the bitmap's proportions.
 */
class SCServiceDetailImageTarget extends c_2<Bitmap> {

    private final SCServiceDetailFragment target;

    SCServiceDetailImageTarget(SCServiceDetailFragment target) {
        this.target = target;
    }

    @Override
    public void g(@NonNull Bitmap resource, @Nullable f_2<? super Bitmap> transition) {
        // Scale the view height to keep the bitmap's aspect ratio.
        float width = resource.getWidth() * 1f;
        float height = resource.getHeight() * 1f;

        // The layout pass runs later, so changing the height right after this call still takes
        // effect.
        target.coverView.requestLayout();
        // With a 1200x600 bitmap and a 1080 px wide view, the height becomes 1080 * 600 / 1200 =
        // 540.
        target.coverView.getLayoutParams().height = (int) (target.coverView.getWidth() * height / width);
        target.coverView.setImageBitmap(resource);
    }

    @Override
    public void f(@Nullable Drawable errorDrawable) {

    }
}
