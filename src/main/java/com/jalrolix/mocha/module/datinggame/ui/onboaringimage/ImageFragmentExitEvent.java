package com.jalrolix.mocha.module.datinggame.ui.onboaringimage;

// Posted on the event bus when the onboarding image fragment is destroyed
public class ImageFragmentExitEvent {
}
