package com.jalrolix.mocha.helper.audio;

/**
 * Vibration patterns for calls: off/on times in milliseconds, starting with a pause.
 */
public final class VibratePattern {

    private static final long[] RING = {0, 1000, 1000};

    private VibratePattern() {
    }

    /** The incoming call pattern: one second on, one second off. */
    public static long[] getRingPattern() {
        return RING.clone();
    }
}
