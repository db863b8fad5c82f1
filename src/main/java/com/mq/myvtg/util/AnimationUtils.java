/*
 * Runs short view animations for tabs, icons, header text, counters and hiding views. Most methods
 * build a fill-after animation and start it on the given view, so the changed look stays after it
 * ends while the view's real layout properties stay the same. Header text changes chain hideText
 * and then showText through an animation listener, so the new text is set only after the old text
 * has faded out. The static flag needAnimationShowTab is shared state: showTab plays once and then
 * does nothing until the flag is true again. Below API 18, several methods either do nothing or
 * apply the end state at once.
 */
package com.mq.myvtg.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public final class AnimationUtils {
    /**
     * Below this API level, the tab and icon methods return without animating, and setTextHeader
     * and hideViewSmooth apply their final state directly.
     */
    private static final int MIN_SDK_INT = 18;
    private static String TAG = "ANIMATION";
    /**
     * showTab clears this flag before it animates, and nothing in this class sets it back to true.
     */
    public static boolean needAnimationShowTab = true;

    public static void showTab(View viewFragment, View iconTabContainer) {
        if (Build.VERSION.SDK_INT < MIN_SDK_INT) return;
        if (viewFragment == null) {
            return;
        }
        // One-shot gate: the flag is cleared as soon as the animation is built, so later calls
        // skip it until the flag is reset.
        if (needAnimationShowTab) {
            needAnimationShowTab = false;
            AnimationSet animationSet = new AnimationSet(true);

            // The view slides up from 72 pixels below its place in 200 ms while fading in over 260
            // ms, so the fade ends 60 ms after the slide.
            TranslateAnimation animation = new TranslateAnimation(0, 0,
                    72, 0);
            animation.setFillBefore(true);
            animation.setFillAfter(true);
            animation.setDuration(200);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(260);
            alphaAnimation.setFillBefore(true);
            alphaAnimation.setFillAfter(true);

            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(animation);
            // Fill-before keeps the view at its start state, transparent and shifted down, until
            // the set begins; fill-after holds the end state afterwards.
            animationSet.setFillBefore(true);
            animationSet.setFillAfter(true);

            viewFragment.startAnimation(animationSet);
        }
    }

    /**
     * Grows the icon to 120% in 230 ms around a pivot at the horizontal centre and 70% of its
     * height, so the top moves more than the bottom.
     */
    public static void selectTabIcon(View v) {
        if (Build.VERSION.SDK_INT < MIN_SDK_INT) return;

        if (v == null) return;
        float toXScale = 1.2f;
        float toYScale = 1.2f;
        float fromXScale = 1.0f;
        float fromYScale = 1.0f;
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                fromXScale, toXScale,
                fromYScale, toYScale,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.7f);
        scaleAnimation.setDuration(230);
        //explicity instruct the animation to persist after loading
        // (this will allow the image to stay enlarged when it is selected)
        scaleAnimation.setFillAfter(true);
        v.startAnimation(scaleAnimation);
    }

    /**
     * Starts at 1.2 with the same pivot that selectTabIcon ends on, so after a select the icon
     * shrinks smoothly back; on an icon that was never selected it first jumps to 1.2.
     */
    public static void unSelectTabIcon(View v) {
        if (Build.VERSION.SDK_INT < MIN_SDK_INT) return;
        if (v == null) return;

        float toXScale = 1.0f;
        float toYScale = 1.0f;
        float fromXScale = 1.2f;
        float fromYScale = 1.2f;

        ScaleAnimation ScaleAnimation = new ScaleAnimation(
                fromXScale, toXScale,
                fromYScale, toYScale,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.7f);
        ScaleAnimation.setDuration(200);
        //explicity instruct the animation to persist after loading
        ScaleAnimation.setFillAfter(true);
        v.startAnimation(ScaleAnimation);
    }

    /**
     * Enlarges the view to 150% around its centre in 230 ms and, unlike the tab methods, runs at
     * any API level; lostFocusItem reverses it with the same pivot and duration.
     */
    public static void focusItem(View v) {
        if (v == null) return;

        float toXScale = 1.5f;
        float fromXScale = 1.0f;

        float toYScale = 1.5f;
        final float fromYScale = 1.0f;

        ScaleAnimation scaleAnimation = new ScaleAnimation(
                fromXScale, toXScale,
                fromYScale, toYScale,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(230);
        //explicity instruct the animation to persist after loading
        // (this will allow the image to stay enlarged when it is selected)
        scaleAnimation.setFillAfter(true);
        v.startAnimation(scaleAnimation);
    }

    public static void lostFocusItem(View v) {
        if (v == null) return;

        float toXScale = 1.0f;
        float toYScale = 1.0f;
        float fromXScale = 1.5f;
        float fromYScale = 1.5f;

        ScaleAnimation scaleAnimation = new ScaleAnimation(
                fromXScale, toXScale,
                fromYScale, toYScale,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(230);
        //explicity instruct the animation to persist after loading
        scaleAnimation.setFillAfter(true);
        v.startAnimation(scaleAnimation);
    }


    /**
     * Takes one of three paths. Below API 18 the text is set and shown at once. With no current
     * text, the new text slides in after a 230 ms delay. Otherwise the old text fades out, and the
     * hide listener sets the new text and slides it in with no delay. Text equal to the current
     * text is left as it is, and textAfter must be non-null in that branch because equals is
     * called on it.
     */
    public static void setTextHeader(final TextView textView, final String textAfter, String currentText) {
        if (Build.VERSION.SDK_INT < MIN_SDK_INT) {
            textView.setText(textAfter);
            textView.setVisibility(View.VISIBLE);
            return;
        }
        if (currentText == null || currentText.equals("")) {
            textView.setText(textAfter);
            // The view stays hidden until showText's listener makes it visible when the delayed
            // set actually starts, so the text does not appear before it slides in.
            textView.setVisibility(View.INVISIBLE);
            showText(textView, 230);
        } else {
            if (textAfter.equals(currentText)) {
                return;
            }
            hideText(textView, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The text changes only when the hide animation has ended, so the new value
                    // never shows during the fade-out.
                    textView.setText(textAfter);
                    showText(textView, 0);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }

    /**
     * Fades in over 200 ms while dropping from 24 pixels above into place in 130 ms; startOffset
     * delays the whole set, and fill-before keeps the view transparent during that delay.
     */
    private static void showText(final View view, int startOffset) {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(200);
        animation.setFillBefore(true);
        animation.setFillAfter(true);
        animationSet.addAnimation(animation);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                -24, 0);
        translateAnimation.setFillBefore(true);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(130);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillBefore(true);
        animationSet.setFillAfter(true);
        animationSet.setStartOffset(startOffset);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Runs after any start offset, which pairs with the INVISIBLE that setTextHeader
                // sets before a delayed show.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animationSet);

    }

    /**
     * Fades out in 100 ms while sliding 24 pixels down in 110 ms, so the listener's end callback
     * comes after about 110 ms; fill-after keeps the view invisible until showText replaces the
     * animation.
     */
    private static void hideText(View view, Animation.AnimationListener listener) {
        AnimationSet animationSet = new AnimationSet(true);

        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(100);
        animation.setFillBefore(true);
        animation.setFillAfter(true);
        animationSet.addAnimation(animation);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                0, 24);
        translateAnimation.setFillBefore(true);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(110);
        animationSet.addAnimation(translateAnimation);

        animationSet.setFillBefore(true);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(listener);
        view.startAnimation(animationSet);
    }

    /**
     * When isCountDown is false, the final text is set at once. Otherwise an integer animator
     * counts from 0 to lValue over 600 ms and writes each step as text, and then finalValue
     * replaces it, so the shown end text can differ from the counted number. Values above
     * Integer.MAX_VALUE are capped before the int cast so they do not wrap to a negative count.
     */
    public static void numberRunning(final TextView tvShow, final CharSequence finalValue, long lValue, boolean isCountDown) {
        if (!isCountDown) {
            tvShow.setText(finalValue);
            return;
        }
        int duration = 600;
        if (lValue == 0) lValue = 0;
        if (lValue > Integer.MAX_VALUE) {
            lValue = Integer.MAX_VALUE;
        }
        int count = (int) lValue;

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, count);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tvShow.setText(animation.getAnimatedValue().toString());
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The final text is applied 16 ms later, about one frame at 60 fps, after the
                // counting ends; a cancelled run ends with the same text.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvShow.setText(finalValue);
                    }
                }, 16);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvShow.setText(finalValue);
                    }
                }, 16);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();

    }

    /**
     * Fades the view out in 100 ms and then sets it GONE so it no longer takes layout space; below
     * API 18 it becomes GONE at once.
     */
    public static void hideViewSmooth(final View translateView) {

        if (Build.VERSION.SDK_INT < MIN_SDK_INT) {
            translateView.setVisibility(View.GONE);
            return;
        }

        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(100);
        animation.setFillBefore(true);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                translateView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        translateView.startAnimation(animation);
    }


}
