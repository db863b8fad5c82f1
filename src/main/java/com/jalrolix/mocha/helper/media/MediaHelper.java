package com.jalrolix.mocha.helper.media;

import android.media.MediaPlayer;

import com.jalrolix.mocha.app.ApplicationController;

/**
 * The voicemail playback of the chat screens: one voicemail plays at a time, app-wide.
 */
public class MediaHelper {
    private static MediaPlayer voicemailPlayer;
    private final ApplicationController app;

    public MediaHelper(ApplicationController app) {
        this.app = app;
    }

    /** Stops the voicemail that plays, if any; release also frees the player. */
    public void stopVoicemail(boolean release) {
        synchronized (MediaHelper.class) {
            if (voicemailPlayer == null) return;
            try {
                if (voicemailPlayer.isPlaying()) voicemailPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            if (release) {
                voicemailPlayer.release();
                voicemailPlayer = null;
            }
        }
    }
}
