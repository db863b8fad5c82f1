package com.jalrolix.mocha.v5.animation;

import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import android.view.Gravity;

/** Shows or hides a view (a banner at the top of its screen) by sliding it in or out of its parent. */
public class ViewAnimationHelper {
    private ViewAnimationHelper() {
    }

    public static void show(View view, ViewGroup parent) {
        slide(view, parent, View.VISIBLE);
    }

    public static void hide(View view, ViewGroup parent) {
        slide(view, parent, View.GONE);
    }

    private static void slide(View view, ViewGroup parent, int visibility) {
        if (view == null) return;
        if (parent != null) {
            Slide slide = new Slide(Gravity.TOP);
            slide.addTarget(view);
            TransitionManager.beginDelayedTransition(parent, slide);
        }
        view.setVisibility(visibility);
    }
}
