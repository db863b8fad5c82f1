/*
 * Empty class declaring no fields, methods or constructors.
 */
package com.jalrolix.mocha.module.datinggame.ui.onboaringimage;

public class OnboardingImageMarker {
}
