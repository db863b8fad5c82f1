/*
 * Background music service that plays a playlist read from shared preferences in a continuous
 * loop. onCreate stores the static instance, loads the list saved under "LIST_MUSIC" and starts
 * the first track. Each completion advances the index, and playNext wraps to the start after the
 * last track. pause and stop both pause and rewind the current track, while resume and play
 * restart it.
 */
package com.jalrolix.mocha.module.datinggame.ui.activity;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.jalrolix.mocha.module.keeng.utils.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class BackgroundSoundService extends Service {

    private final List<String> playlist = new ArrayList<>();
    MediaPlayer mediaPlayer;
    private int currentIndex = 0;
    private final LocalBinder binder = new LocalBinder();
    /**
     * Advancing here and then calling playNext chains tracks. For example, with three tracks,
     * finishing index 2 moves to 3, which playNext wraps back to 0.
     */
    private final MediaPlayer.OnCompletionListener completionListener = mp -> {
        currentIndex++;
        playNext();
    };

    public BackgroundSoundService() {
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static BackgroundSoundService instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        playlist.clear();
        playlist.addAll(SharedPrefs.getInstance(this).getList("LIST_MUSIC", String.class));
        // Playback begins as soon as the service is created; no start command is needed.
        playNext();
    }
    public static synchronized BackgroundSoundService getInstance() {
        return instance;
    }

    private void playNext() {
        // An empty playlist plays nothing and leaves mediaPlayer null.
        if (playlist.size() > 0) {
            if (currentIndex < playlist.size()) {
                if (mediaPlayer != null) {
                    // The previous track's player is released before it is replaced.
                    mediaPlayer.release();
                }
                mediaPlayer = MediaPlayer.create(BackgroundSoundService.this, Uri.parse(playlist.get(currentIndex)));
                // MediaPlayer.create returns null when the source can't be prepared; playback then
                // stops at this track, because no completion listener is set.
                if (mediaPlayer == null) {
                    return;
                }
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setVolume(100, 100);
                mediaPlayer.setLooping(false);
                mediaPlayer.start();
            } else {
                currentIndex = 0;
                playNext();
            }
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                // Rewinding makes a later resume or play start the current track from its
                // beginning.
                mediaPlayer.seekTo(0);
            }
        }
    }

    public void resume() {
        try {
            if (mediaPlayer != null) {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void play() {
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
            }
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public class LocalBinder extends Binder {
    }

    @Override
    public void onDestroy() {
        // A player that is playing is stopped, and any player is released.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }
}
