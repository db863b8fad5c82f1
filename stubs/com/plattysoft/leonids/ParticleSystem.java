// Stand-in for the leonids particle library (not served): a one-shot burst of the given drawable from a view, in the activity's overlay.
package com.plattysoft.leonids;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Random;

public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final Random random = new Random();
    private float speedMin = 0.1f;
    private float speedMax = 0.25f;

    public ParticleSystem(Activity activity, int maxParticles, Drawable drawable, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
    }

    /** Speeds in pixels per millisecond; each particle leaves in a random direction. */
    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        return this;
    }

    /** Emits numParticles at once from the centre of the emitter view. */
    public void oneShot(View emitter, int numParticles) {
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        int[] location = new int[2];
        emitter.getLocationInWindow(location);
        float cx = location[0] + emitter.getWidth() / 2f;
        float cy = location[1] + emitter.getHeight() / 2f;
        int size = Math.max(drawable.getIntrinsicWidth(), 1);
        int count = Math.min(numParticles, maxParticles);
        for (int i = 0; i < count; i++) {
            final ImageView particle = new ImageView(activity);
            particle.setImageDrawable(drawable.getConstantState() != null ? drawable.getConstantState().newDrawable() : drawable);
            root.addView(particle, new ViewGroup.LayoutParams(size, size));
            particle.setX(cx - size / 2f);
            particle.setY(cy - size / 2f);
            double angle = random.nextDouble() * 2 * Math.PI;
            float distance = (speedMin + random.nextFloat() * (speedMax - speedMin)) * timeToLive;
            // Every particle here always fades to transparent over its life; leonids fades
            // particles only when setFadeOut is called.
            particle.animate()
                    .translationXBy((float) (Math.cos(angle) * distance))
                    .translationYBy((float) (Math.sin(angle) * distance))
                    .alpha(0f)
                    .setDuration(timeToLive)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            root.removeView(particle);
                        }
                    })
                    .start();
        }
    }
}
