/*
 * Glide target that takes a loaded bitmap, shows it in the fragment's cover view, and resizes that
 * view so its height keeps the bitmap's aspect ratio at the view's current width.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class SCServiceDetailImageTarget extends CustomTarget<Bitmap> {

    private final SCServiceDetailFragment target;

    SCServiceDetailImageTarget(SCServiceDetailFragment target) {
        this.target = target;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // Scale the view height to keep the bitmap's aspect ratio.
        float width = resource.getWidth() * 1f;
        float height = resource.getHeight() * 1f;

        target.coverView.requestLayout();
        // Height is the view width times bitmap height over bitmap width. For example, an 800×400
        // bitmap in a 1080 px wide view gives 540. A view that has not been laid out yet, with
        // width 0, gets height 0.
        target.coverView.getLayoutParams().height = (int) (target.coverView.getWidth() * height / width);
        target.coverView.setImageBitmap(resource);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }
}
