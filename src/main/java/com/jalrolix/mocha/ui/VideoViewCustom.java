/*
 * Adds a stored scale mode, a single state listener, and replay and release shortcuts to
 * VideoView. setListener bridges the MediaPlayer callbacks to the VideoStateListener and turns the
 * buffering info codes into onBufferStart and onBufferEnd.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A video view that tells one listener of its state (prepared, buffering, ended, error), can play
 * its video again from the start and keeps the scale mode that its host asks for.
 */
public class VideoViewCustom extends VideoView {
    public enum ScaleMode {CENTER_CROP, FIT_CENTER}

    public interface VideoStateListener {
        void onError();

        void onBufferStart();

        void onBufferEnd();

        void onVideoPrepared();

        void onVideoEnd();
    }

    private ScaleMode scaleMode = ScaleMode.FIT_CENTER;

    public VideoViewCustom(Context context) {
        super(context);
    }

    public VideoViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public ScaleMode getScaleType() {
        return scaleMode;
    }

    /**
     * Replaces any prepared, completion, error and info listeners set earlier on this view.
     */
    public void setListener(final VideoStateListener listener) {
        setOnPreparedListener(mp -> listener.onVideoPrepared());
        setOnCompletionListener(mp -> listener.onVideoEnd());
        setOnErrorListener((mp, what, extra) -> {
            listener.onError();
            // Returning true marks the error as handled, so VideoView shows no error dialog and
            // does not call the completion listener.
            return true;
        });
        setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) listener.onBufferStart();
            else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) listener.onBufferEnd();
            // Info codes other than the two buffering ones are ignored.
            return false;
        });
    }

    public void replay() {
        // Rewinds before starting, so a finished video plays from the beginning.
        seekTo(0);
        start();
    }

    public void releasePlayer() {
        stopPlayback();
    }
}
