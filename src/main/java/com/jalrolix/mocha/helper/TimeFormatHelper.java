package com.jalrolix.mocha.helper;

import java.util.Locale;

/**
 * Durations of messages (voice, video, timed messages) as they are shown.
 */
public final class TimeFormatHelper {
    private TimeFormatHelper() {
    }

    /** Seconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(int seconds) {
        if (seconds < 0) seconds = 0;
        int h = seconds / 3600, m = (seconds % 3600) / 60, s = seconds % 60;
        if (h > 0) return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        return String.format(Locale.US, "%d:%02d", m, s);
    }

    /** padMinutes: minutes with two digits (05:09 instead of 5:09). */
    public static String formatDuration(boolean padMinutes, int seconds) {
        String text = formatDuration(seconds);
        if (padMinutes && text.indexOf(':') == 1) text = "0" + text;
        return text;
    }

    public static String formatTime(int seconds) {
        return formatDuration(true, seconds);
    }

    /** A count-down: "45s" under a minute, else m:ss. */
    public static String formatCountDown(int seconds) {
        if (seconds < 0) seconds = 0;
        return seconds < 60 ? seconds + "s" : formatDuration(seconds);
    }

    public static String formatSeconds(int seconds) {
        return formatCountDown(seconds);
    }
}
