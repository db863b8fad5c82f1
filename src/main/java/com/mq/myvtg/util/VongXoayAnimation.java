/*
 * Spins a wheel ImageView divided into totalPart equal slices while a lucky-number request is
 * pending, then stops on the slice the result names. apiStart runs a long linear spin; its end
 * listener keeps adding short spins while luckNumber is still the in-progress marker, and it
 * reports a failure straight to the Listener. apiEnd records the result, and the next listener
 * pass calls stopAnimation, which slows the wheel onto the target slice before calling onFinish.
 * The status field is the only thing isRunning reads.
 */
package com.mq.myvtg.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class VongXoayAnimation {

    /**
     * Sentinel values for luckNumber; real results are slice numbers counted from 1.
     */
    public final static int LUCKY_NUM_API_FAILED = -1;
    public final static int LUCKY_NUM_API_ON_PROGRESS = -2;
    public static String STT_NOT_START = "notstart";
    public static String STT_RUNNING = "running";

    private float partDegree;
    private ImageView imv;
    private int totalPart;
    private int luckNumber = LUCKY_NUM_API_ON_PROGRESS;
    private String giftDes = "";
    private String status = STT_NOT_START;
    private Listener listener;
    /**
     * The wheel angle, kept in the range below 360, at which the spin started; all later spins and
     * the stop calculation start from it.
     */
    private float currentDegree;
    private ObjectAnimator animator;
    private boolean isAnimationCancelled = false;

    public interface Listener {
        void onFinish(int number, String giftDes);
    }

    public VongXoayAnimation(int totalPart, ImageView imv) {
        this.totalPart = totalPart;
        partDegree = 360f / totalPart;
        this.imv = imv;
    }

    /**
     * Must be called before apiEnd's result can take effect, because it resets luckNumber to the
     * in-progress marker. The 1080 keyframes, 3 degrees apart, turn the wheel 3237 degrees in 6.5
     * seconds.
     */
    public void apiStart(Listener listener) {
        isAnimationCancelled = false;
        this.listener = listener;
        this.currentDegree = this.imv.getRotation() % 360;
        luckNumber = LUCKY_NUM_API_ON_PROGRESS;
        float[] degreeData = new float[1080];
        for (int i = 0; i < degreeData.length; i++) {
            degreeData[i] = this.currentDegree + i * 3;
        }
        animator = ObjectAnimator.ofFloat(this.imv, "rotation", degreeData);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(6500L);
        animator.addListener(animationListener);
        animator.start();
        status = STT_RUNNING;
    }

    /**
     * Only stores the result, and the running spin picks it up when it ends. Numbers above
     * totalPart wrap into 1..totalPart: with 8 slices, 11 becomes (10 % 8) + 1 = 3.
     */
    public void apiEnd(int luckNumber, String giftDes) {
        this.luckNumber = luckNumber;
        this.giftDes = giftDes;
        if (this.luckNumber > totalPart) {
            this.luckNumber = (this.luckNumber - 1) % totalPart + 1;
        }
    }

    /**
     * Works out a total turn that ends on the target slice at least one full extra turn ahead.
     * With 8 slices of 45 degrees, currentDegree 100 and target 3, stopNumber is 2 and currentPart
     * is 8 - 2 = 6, so stopDegree is (6 - 2) * 45 + 360 + 100 = 640.
     */
    public void stopAnimation() {
        int stopNumber = this.luckNumber;
        if (stopNumber > totalPart) {
            stopNumber = stopNumber % totalPart;
        }
        stopNumber--;
        int currentPart = this.totalPart - (int)(currentDegree/partDegree);
        if (currentPart == this.totalPart) {
            currentPart = 0;
        }
        float stopDegree;
        if (stopNumber > currentPart) {
            stopDegree = ((this.totalPart - stopNumber) + currentPart) * partDegree + 360;
        } else {
            stopDegree = (currentPart - stopNumber) * partDegree + 360;
        }
        stopDegree += this.currentDegree;
        int iStopDegree = (int)stopDegree;
        int icurrentDegree = (int)this.currentDegree;
        int n = (iStopDegree - icurrentDegree + 1);
        // Sizes the keyframe array from the distance: 640 - 100 + 1 = 541, then (int)(539 / 3) * 4
        // = 716. The first 358 frames advance 1 degree each, the next 358 advance half a degree
        // each, and the last 40 jump by 20 degrees, always clamped at stopDegree so the wheel ends
        // exactly there.
        n = (int)(((n - 2.0f) / 3.0f)) * 4;
        // Fast, then slow, then snap to the stop degree
        float degree = this.currentDegree;
        float[] degreeData = new float[n + 40];
        for (int i = 0; i < degreeData.length; i++) {
            degreeData[i] = degree;
            if (i < n / 2) {
                degree += 1;
            } else if (i < n) {
                degree += 0.5;
            } else {
                degree += 20;
            }
            if (degree > stopDegree) {
                degree = stopDegree;
            }
        }
        animator = ObjectAnimator.ofFloat(this.imv, "rotation", degreeData);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                status = STT_NOT_START;
                // Reports the wrapped slice number and the gift description only after the
                // slowdown has finished.
                listener.onFinish(luckNumber, giftDes);
            }
        });
        animator.start();
    }

    /**
     * Decides what happens when each spin ends: another spin while the result is pending, a
     * failure report, or the stopping animation.
     */
    private AnimatorListenerAdapter animationListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
            if (isAnimationCancelled) {
                return;
            }
            // Resets the view to the starting angle so each new spin and the stop calculation
            // begin from the same currentDegree.
            imv.setRotation(currentDegree);
            if (luckNumber == LUCKY_NUM_API_ON_PROGRESS) {
                // A 120-frame spin of 357 degrees in 600 ms that chains back into this listener
                // until apiEnd supplies a result.
                float[] degreeData = new float[120];
                for (int i = 0; i < degreeData.length; i++) {
                    degreeData[i] = currentDegree + i * 3;
                }
                animator = ObjectAnimator.ofFloat(imv, "rotation", degreeData);
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(600L);
                animator.addListener(animationListener);
                animator.start();
            } else if (luckNumber == LUCKY_NUM_API_FAILED) {
                // On failure the wheel stops where it is, with no slowdown, and the listener
                // receives LUCKY_NUM_API_FAILED.
                status = STT_NOT_START;
                listener.onFinish(luckNumber, giftDes);
            } else {
                stopAnimation();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            LogUtil.e("onAnimationCancel");
        }
    };

    public boolean isRunning() {
        return status.equals(STT_RUNNING);
    }
}
