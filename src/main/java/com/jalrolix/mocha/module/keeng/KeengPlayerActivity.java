/*
 * Shows the app-wide music player's current song and play state, and lets the button toggle
 * playback. The screen registers as a MusicPlayer listener in onResume and unregisters in onPause,
 * so it hears events only between the two. Every media event it handles just redraws through
 * showPlaying, which reads the song and state from the player each time and ignores the event's
 * arguments.
 */
package com.jalrolix.mocha.module.keeng;

import android.os.Bundle;
import android.widget.TextView;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.vtg.app.mynatcom.R;

import core.framework.base.media.MusicPlayer;

/**
 * The music player screen for the playing list: the song that plays (name, singer, the list's
 * name) and a button that pauses or resumes it; it follows the player's changes while shown.
 */
public class KeengPlayerActivity extends BaseSlidingFragmentActivity implements MusicPlayer.MediaListener {
    private TextView songView;
    private TextView singerView;
    private TextView stateView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keeng_player);
        songView = findViewById(R.id.tv_song_name);
        singerView = findViewById(R.id.tv_singer_name);
        stateView = findViewById(R.id.btn_play_pause);
        // Redraws at once from whatever the player now reports; a later state event redraws again.
        stateView.setOnClickListener(v -> {
            player().togglePlay();
            showPlaying();
        });
    }

    /**
     * Looked up on every call, so the screen always uses the player the application holds at that
     * moment.
     */
    private static MusicPlayer player() {
        return ApplicationController.getInstance().getMusicPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        MusicPlayer.registerListener((MusicPlayer.MediaListener) this);
        // Redraws on resume because events sent while paused were not received.
        showPlaying();
    }

    @Override
    protected void onPause() {
        MusicPlayer.unregisterListener((MusicPlayer.MediaListener) this);
        super.onPause();
    }

    /** Shows the player's current song and whether it plays. */
    private void showPlaying() {
        // runOnUiThread lets callers on any thread use this; with no song, the name shows the
        // nothing-playing text and the singer is blank.
        runOnUiThread(() -> {
            MediaModel song = player().getCurrentSong();
            songView.setText(song != null ? song.getName() : getString(R.string.music_nothing_playing));
            singerView.setText(song != null ? song.getSinger() : "");
            stateView.setText(player().isPlaying() ? R.string.music_pause : R.string.music_play);
        });
    }

    @Override
    public void onStateChanged(int state) {
        showPlaying();
    }

    @Override
    public void onMediaAdded(MediaModel media) {
        showPlaying();
    }

    @Override
    public void onMediaStarted() {
        showPlaying();
    }

    @Override
    public void onMediaChanged(MediaModel media) {
        showPlaying();
    }

    @Override
    public void onMediaStopped() {
        showPlaying();
    }

    @Override
    public void onMediaError(String mediaId) {
        showPlaying();
    }

    /**
     * Buffer and progress changes affect nothing shown here, so they are ignored.
     */
    @Override
    public void onBufferChanged(int percent) {
    }

    @Override
    public void onMediaProgress(int progress, int duration) {
    }
}
