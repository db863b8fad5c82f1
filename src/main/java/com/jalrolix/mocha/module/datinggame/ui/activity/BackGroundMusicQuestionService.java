/*
 * Bound service that keeps one MediaPlayer per question track and plays them by index.
 * prepareSongs rebuilds the set of players, preparing each one asynchronously. It notifies the
 * listener once every slot is flagged, either prepared or failed. playSong, pause and resume then
 * act on the current index. A static instance set in onCreate gives callers direct access, and
 * onDestroy stops and releases every player.
 */
package com.jalrolix.mocha.module.datinggame.ui.activity;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import c.f.b.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BackGroundMusicQuestionService extends Service {

    /**
     * Each pair holds a done flag (prepared, or failed to load) and its player; the list position
     * is the track index used by playSong.
     */
    private final List<Pair<Boolean, MediaPlayer>> players = new ArrayList<>();
    /**
     * The track that pause, resume and startIfPlaying act on; only playSong changes it.
     */
    private int currentIndex = 0;
    private final LocalBinder binder = new LocalBinder();

    public BackGroundMusicQuestionService() {
    }

    @Override
    public void onLowMemory() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static BackGroundMusicQuestionService instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized BackGroundMusicQuestionService getInstance() {
        return instance;
    }

    /**
     * Earlier players are released and dropped first, so calling this again replaces the whole
     * set. An empty url list leaves no players and never calls the listener.
     */
    public void prepareSongs(List<String> urls, PrepareListener listener) {
        for (Pair<Boolean, MediaPlayer> p : players) {
            p.second.release();
        }
        players.clear();
        if (!urls.isEmpty()) {
            Logger.log("SONGS", "Create----------------------------");
            for (int i = 0; i < urls.size(); i++) {
                int index = i;
                try {
                    MediaPlayer player = new MediaPlayer();
                    // The pair is added with the flag false before loading, so the slot at index i
                    // exists even if setDataSource fails.
                    players.add(Pair.create(false, player));

                    player.setDataSource(this, Uri.parse(urls.get(i)));
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.setVolume(100, 100);
                    player.prepareAsync();

                    Logger.log("SONGS", "Songs(" + i + ") - Added");

                    player.setOnPreparedListener(mp -> {
                        // The size guard skips a callback whose slot is gone because the list has
                        // since been cleared and rebuilt shorter.
                        if (index < players.size()) {
                            players.set(index, Pair.create(true, player));
                            Logger.log("SONGS", "Songs(" + index + ") - Prepare Completed");

                            // The listener fires once the last outstanding player finishes. For
                            // example, with three urls it fires on whichever of the three prepare
                            // callbacks completes last.
                            if (allPrepared()) {
                                Logger.log("SONGS", "_____________________________Prepare Completed");
                                listener.onAllPrepared();
                            }
                        }
                    });
                } catch (IOException e) {
                    // A load failure marks the slot as done with its unloaded player, so one bad
                    // url does not block allPrepared.
                    if (index < players.size()) {
                        players.set(index, Pair.create(true, players.get(index).second));
                        Logger.log("SONGS", "Songs(" + index + ") - Error: " + e.getMessage());
                    }
                }
            }
            // This catches the case where every url failed synchronously, leaving all flags true
            // with no prepare callbacks to come.
            if (allPrepared()) {
                listener.onAllPrepared();
            }
            Logger.log("SONGS", "Create----------------------------");
        }
    }

    public void pause() {
        try {
            if (currentIndex < players.size()) {
                MediaPlayer player = players.get(currentIndex).second;
                if (player != null) {
                    // All exceptions from the player state checks are swallowed, so calling this
                    // on an unprepared or released player does nothing.
                    if (player.isPlaying()) {
                        player.pause();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void resume() {
        try {
            if (currentIndex < players.size()) {
                MediaPlayer player = players.get(currentIndex).second;
                if (player != null) {
                    if (!player.isPlaying()) {
                        player.start();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Calls start only on a player that already reports it is playing, so a paused or idle player
     * stays as it is.
     */
    public void startIfPlaying() {
        try {
            if (currentIndex < players.size()) {
                MediaPlayer player = players.get(currentIndex).second;
                if (player != null) {
                    if (player.isPlaying()) {
                        player.start();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true for an empty list.
     */
    private boolean allPrepared() {
        for (Pair<Boolean, MediaPlayer> p : players) {
            if (!p.first) {
                return false;
            }
        }
        return true;
    }

    /**
     * Out-of-range indexes are ignored. Only the immediately previous player is paused and rewound, so
     * jumping from 0 to 3 leaves player 0 untouched.
     */
    public void playSong(int index) {
        if (index < players.size()) {
            // The index becomes current even if starting playback then throws.
            currentIndex = index;
            Logger.log("SONGS", "Songs(" + index + ")----------------------------PLAY");
            int indexPrev = index - 1;
            try {
                if (indexPrev >= 0) {
                    MediaPlayer prev = players.get(indexPrev).second;
                    if (prev.isPlaying()) {
                        prev.pause();
                    }
                    // Rewinding means that returning to the previous track later starts it from
                    // the beginning.
                    prev.seekTo(0);
                    Logger.log("SONGS", "Songs(" + index + ") - Release(" + indexPrev + ")");
                }

                players.get(index).second.start();
                Logger.log("SONGS", "Songs(" + index + ") - Play(" + index + ")");

            } catch (Exception e) {
                Logger.log("SONGS", "Songs(" + index + ") - Error: " + e.getMessage());
            }
            Logger.log("SONGS", "Songs(" + index + ")----------------------------PLAY");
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

    public interface PrepareListener {
        void onAllPrepared();
    }

    /**
     * Returned from onBind; it has no members of its own.
     */
    public class LocalBinder extends Binder {

    }

    @Override
    public void onDestroy() {
        // Players that are currently playing are stopped; every player is released.
        if (!players.isEmpty()) {
            for (Pair<Boolean, MediaPlayer> p : players) {
                try {
                    MediaPlayer player = p.second;
                    if (player != null) {
                        if (player.isPlaying()) {
                            player.stop();
                        }
                        player.release();
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }
}
