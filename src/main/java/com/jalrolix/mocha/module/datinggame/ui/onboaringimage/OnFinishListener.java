/*
 * Callback interface for a finished flag; OnboardingImageFragment passes true in onDestroy.
 */
package com.jalrolix.mocha.module.datinggame.ui.onboaringimage;

public interface OnFinishListener {
    void setFinished(boolean isFinished);
}
