/*
 * Keeps a playlist and a current index, and drives one lazily created MediaPlayer through reset,
 * setDataSource and an asynchronous prepare. The player's prepared, completion, buffering and
 * error callbacks set playState and pass each event to two static listener lists, so every
 * MusicPlayer reports to the same screens. On completion the next index is chosen from the repeat
 * and shuffle modes, or playback stops. Two flags, inCall and allowPlayAudio, keep a song from
 * starting, and a call that paused playing music resumes it when onCallEnded runs.
 */
package core.framework.base.media;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.jalrolix.mocha.database.model.MediaModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import c.f.b.log.Logger;

/**
 * The app's music player: a playlist of songs (MediaModel) played one after the other with
 * android's MediaPlayer, repeat and shuffle, a pause while a phone call lasts, and the screens
 * that follow it (MediaListener, ChatListener).
 */
public class MusicPlayer {
    private static final String TAG = "MusicPlayer";
    /** getPlayState: nothing loaded, preparing, playing, paused, stopped. */
    public static final int STATE_NONE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;
    /** Repeat modes: none, the whole list, the current song. */
    public static final int REPEAT_NONE = 0;
    public static final int REPEAT_ALL = 1;
    public static final int REPEAT_ONE = 2;
    /** handleIntent's actions (the music notification's buttons). */
    public static final String ACTION_TOGGLE = "com.jalrolix.mocha.music.TOGGLE";
    public static final String ACTION_NEXT = "com.jalrolix.mocha.music.NEXT";
    public static final String ACTION_CLOSE = "com.jalrolix.mocha.music.CLOSE";

    /** A screen that shows the song playing (progress, state). */
    public interface MediaListener {
        void onStateChanged(int state);

        void onMediaAdded(MediaModel media);

        void onMediaStarted();

        void onMediaChanged(MediaModel media);

        void onMediaStopped();

        void onMediaError(String mediaId);

        void onBufferChanged(int percent);

        void onMediaProgress(int progress, int duration);

        default void onMediaPrepared(MediaModel media) {
        }

        default void onDurationChanged(int duration) {
        }

        default void onMediaCompleted() {
        }

        /** A song left the list. */
        default void onMediaRemoved(MediaModel media) {
        }

        /** Repeat (any mode) and shuffle turned on or off. */
        default void onModeChanged(boolean repeat, boolean shuffle) {
        }
    }

    /** A chat screen that follows the room's music. */
    public interface ChatListener {
        void onPlayStateChanged(int state);

        void onCloseMusic();

        void onMediaStarted(MediaModel media);

        void onMusicPaused();

        void onMediaPrepared(MediaModel media);

        void onMediaCompleted(MediaModel media);

        void onMediaError(String error);

        void onMusicStopped();

        void onMediaProgress(int percent, int total);

        void onMusicBuffering(int percent);

        /** The play state changed, with the song it concerns (null when none). */
        default void onChangeStatePlaying(MediaModel currentSong) {
        }

        default void onVolumeChanged(int currentVolume) {
        }
    }

    private final Context context;
    /**
     * Static, so a listener registered through any instance hears every instance; the
     * copy-on-write list lets a listener unregister itself during a notification loop.
     */
    private static final List<MediaListener> mediaListeners = new CopyOnWriteArrayList<>();
    private static final List<ChatListener> chatListeners = new CopyOnWriteArrayList<>();
    private final Random random = new Random();
    /**
     * setPlaylist stores a copy of the caller's list, but getPlayingList returns this live list,
     * so a caller that changes it changes what plays next.
     */
    private ArrayList<MediaModel> playingList = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private int currentIndex;
    private int playState = STATE_NONE;
    private int repeatMode = REPEAT_NONE;
    private boolean shuffle;
    private boolean playlistMode;
    private boolean allowPlayAudio = true;
    /**
     * inCall stops a song from starting; pausedByCall records that a call, not the user, paused
     * the music, and only that pause is undone by onCallEnded.
     */
    private boolean inCall;
    private boolean pausedByCall;
    private String listName;

    public MusicPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    // ---- listeners

    public static void registerListener(MediaListener listener) {
        if (!mediaListeners.contains(listener)) mediaListeners.add(listener);
    }

    public static void unregisterListener(MediaListener listener) {
        mediaListeners.remove(listener);
    }

    public static void registerListener(ChatListener listener) {
        if (!chatListeners.contains(listener)) chatListeners.add(listener);
    }

    public static void unregisterListener(ChatListener listener) {
        chatListeners.remove(listener);
    }

    /**
     * The state is stored before listeners are told, so a listener that calls getPlayState sees
     * the new value; the song passed to chat listeners is null when the list is empty.
     */
    private void setState(int state) {
        playState = state;
        for (MediaListener l : mediaListeners) l.onStateChanged(state);
        MediaModel current = getCurrentSong();
        for (ChatListener l : chatListeners) {
            l.onPlayStateChanged(state);
            l.onChangeStatePlaying(current);
        }
    }

    // ---- the list

    public ArrayList<MediaModel> getPlayingList() {
        return playingList;
    }

    /**
     * Two songs match if they are the same object or both have equal non-null ids; a song with a
     * null id matches only itself.
     */
    public boolean contains(MediaModel media) {
        if (media == null) return false;
        for (MediaModel m : playingList) {
            if (m == media || (m.getId() != null && m.getId().equals(media.getId()))) return true;
        }
        return false;
    }

    /** Plays list from index. */
    public void setPlaylist(ArrayList<MediaModel> list, int index) {
        // A null list becomes an empty one.
        playingList = list == null ? new ArrayList<>() : new ArrayList<>(list);
        // Clamps the index: with 3 songs, 7 becomes 2 and -4 becomes 0; with an empty list it
        // becomes 0 and nothing plays.
        currentIndex = Math.max(0, Math.min(index, playingList.size() - 1));
        if (!playingList.isEmpty()) play(currentIndex);
    }

    public void setMediaList(ArrayList<MediaModel> list, int index) {
        setPlaylist(list, index);
    }

    public void setCurrentIndex(int index) {
        // An out-of-range index is ignored; this only moves the index and starts nothing.
        if (index >= 0 && index < playingList.size()) currentIndex = index;
    }

    /** Plays one song: it is added to the list when not in it. */
    public void setCurrentSong(MediaModel media) {
        if (media == null) return;
        int index = -1;
        for (int i = 0; i < playingList.size(); i++) {
            // Uses the same matching rule as contains.
            if (playingList.get(i) == media || (media.getId() != null && media.getId().equals(playingList.get(i).getId()))) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            // A song not in the list is appended and announced with onMediaAdded before it starts.
            playingList.add(media);
            index = playingList.size() - 1;
            for (MediaListener l : mediaListeners) l.onMediaAdded(media);
        }
        play(index);
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public void setPlaylistMode(boolean playlistMode) {
        this.playlistMode = playlistMode;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        // onModeChanged reports only whether any repeat is on, so REPEAT_ALL and REPEAT_ONE look
        // the same to it.
        notifyModeChanged();
    }

    private void notifyModeChanged() {
        for (MediaListener l : mediaListeners) l.onModeChanged(repeatMode != REPEAT_NONE, shuffle);
    }

    public void setRepeat(int repeatMode) {
        setRepeatMode(repeatMode);
    }

    public void setShuffleMode(int shuffle) {
        this.shuffle = shuffle != 0;
        notifyModeChanged();
    }

    public void setShuffle(int shuffle) {
        setShuffleMode(shuffle);
    }

    // ---- playing

    public MediaPlayer getMediaPlayer() {
        // The player is built on first use and again after reset releases it; its callbacks are
        // attached once per player, not per song.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_MEDIA).build());
            mediaPlayer.setOnPreparedListener(mp -> {
                // A song that finishes preparing during a call or while audio is disallowed is
                // left prepared but unstarted, in the paused state, so resume can start it later.
                if (inCall || !allowPlayAudio) {
                    setState(STATE_PAUSED);
                    return;
                }
                mp.start();
                setState(STATE_PLAYING);
                MediaModel current = getCurrentSong();
                for (MediaListener l : mediaListeners) {
                    l.onMediaPrepared(current);
                    l.onDurationChanged(mp.getDuration());
                    l.onMediaStarted();
                }
                for (ChatListener l : chatListeners) {
                    l.onMediaPrepared(current);
                    l.onMediaStarted(current);
                }
            });
            mediaPlayer.setOnCompletionListener(mp -> onCompleted());
            mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
                for (MediaListener l : mediaListeners) l.onBufferChanged(percent);
                for (ChatListener l : chatListeners) l.onMusicBuffering(percent);
            });
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener, which would otherwise move on to the next song.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                MediaModel current = getCurrentSong();
                String id = current == null ? null : current.getId();
                for (MediaListener l : mediaListeners) l.onMediaError(id);
                for (ChatListener l : chatListeners) l.onMediaError("error " + what + "/" + extra);
                setState(STATE_STOPPED);
                return true;
            });
        }
        return mediaPlayer;
    }

    public MediaModel getCurrentSong() {
        return currentIndex >= 0 && currentIndex < playingList.size() ? playingList.get(currentIndex) : null;
    }

    private void play(int index) {
        if (index < 0 || index >= playingList.size()) return;
        currentIndex = index;
        MediaModel media = playingList.get(index);
        // Listeners hear onMediaChanged before the url check; an empty url is then reported only
        // through onMediaError, with the player and playState left as they were.
        for (MediaListener l : mediaListeners) l.onMediaChanged(media);
        if (TextUtils.isEmpty(media.getUrl())) {
            for (MediaListener l : mediaListeners) l.onMediaError(media.getId());
            return;
        }
        MediaPlayer player = getMediaPlayer();
        try {
            // reset returns the shared player to idle so that a new source can be set, whatever it
            // was doing with the previous song.
            player.reset();
            player.setDataSource(media.getUrl());
            // The state becomes preparing before prepareAsync, and the prepared callback later
            // sets it to playing or paused.
            setState(STATE_PREPARING);
            player.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            Logger.error(TAG, "play " + media.getUrl(), e);
            setState(STATE_STOPPED);
            for (MediaListener l : mediaListeners) l.onMediaError(media.getId());
        }
    }

    /** After a song: the same again (repeat one), the next (a random one when shuffling), or stop at the list's end unless repeating it. */
    private void onCompleted() {
        // Listeners are told before the next song is chosen, so they still see the finished song
        // as current.
        MediaModel done = getCurrentSong();
        for (ChatListener l : chatListeners) l.onMediaCompleted(done);
        for (MediaListener l : mediaListeners) l.onMediaCompleted();
        int next = nextIndex();
        if (next < 0) {
            stopPlayback();
        } else {
            play(next);
        }
    }

    /**
     * Returns -1 to mean stop. With 4 songs at index 3: no repeat gives -1, repeat all gives 0,
     * repeat one gives 3; with shuffle on and repeat not one, a random index other than 3. With
     * one song shuffle is ignored, and shuffle never reaches the list's end.
     */
    int nextIndex() {
        int size = playingList.size();
        if (size == 0) return -1;
        if (repeatMode == REPEAT_ONE) return currentIndex;
        if (shuffle && size > 1) {
            int next;
            // Draws again until the index differs from the current one; with more than one song
            // there is always another index, so the loop ends.
            do {
                next = random.nextInt(size);
            } while (next == currentIndex);
            return next;
        }
        if (currentIndex + 1 < size) return currentIndex + 1;
        return repeatMode == REPEAT_ALL ? 0 : -1;
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    /** Some music is loaded (playing, preparing or paused). */
    public boolean isBusy() {
        return playState == STATE_PLAYING || playState == STATE_PREPARING || playState == STATE_PAUSED;
    }

    public int getPlayState() {
        return playState;
    }

    public void pause() {
        // Only a playing song pauses; a song still preparing is untouched and will start once
        // prepared unless a call or disallowed audio holds it.
        if (mediaPlayer != null && playState == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
            for (ChatListener l : chatListeners) l.onMusicPaused();
        }
    }

    private void resume() {
        // Does nothing unless paused, audio is allowed and no call is on.
        if (mediaPlayer != null && playState == STATE_PAUSED && allowPlayAudio && !inCall) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    /**
     * In any other state, preparing included, the current song is loaded again from the start if
     * the list has songs.
     */
    public void togglePlay() {
        if (playState == STATE_PLAYING) pause();
        else if (playState == STATE_PAUSED) resume();
        else if (!playingList.isEmpty()) play(currentIndex);
    }

    /** Pauses or resumes the music (the room's state). */
    public void setPlaying(boolean playing) {
        if (playing) resume();
        else pause();
    }

    public void stopPlayback() {
        // stop is only valid after preparation, so a preparing player is reset instead; the state
        // becomes stopped and listeners are told even when nothing was playing.
        if (mediaPlayer != null && (playState == STATE_PLAYING || playState == STATE_PAUSED)) mediaPlayer.stop();
        else if (mediaPlayer != null && playState == STATE_PREPARING) mediaPlayer.reset();
        setState(STATE_STOPPED);
        for (MediaListener l : mediaListeners) l.onMediaStopped();
        for (ChatListener l : chatListeners) l.onMusicStopped();
    }

    /** Stops and forgets the list; the music is closed. */
    public void closeMusic() {
        stopPlayback();
        // A new empty list replaces the old one, so a list obtained earlier from getPlayingList no
        // longer drives playback.
        playingList = new ArrayList<>();
        currentIndex = 0;
        for (ChatListener l : chatListeners) l.onCloseMusic();
    }

    public void resetMusic() {
        closeMusic();
    }

    /** Releases the player; a later song makes a new one. */
    public void reset() {
        // closeMusic stops and notifies first; the player is then released and dropped, and the
        // final state is none rather than stopped.
        closeMusic();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        setState(STATE_NONE);
    }

    /** Music is turned off in the app (another player takes over). */
    public void onDisabled() {
        pause();
    }

    public void setAllowPlayAudio(boolean allow) {
        allowPlayAudio = allow;
        // Turning audio back on does not resume; that takes a separate call.
        if (!allow) pause();
    }

    // ---- calls

    public void setInCall(boolean inCall) {
        // inCall is set even when nothing is playing, which also keeps a song still preparing from
        // starting; pausedByCall is set only when music was playing.
        this.inCall = inCall;
        if (inCall && isPlaying()) {
            pausedByCall = true;
            pause();
        }
    }

    public void setPausedByCall(boolean paused) {
        // Unlike setInCall, false clears both flags, and it does not resume.
        if (paused && isPlaying()) pause();
        pausedByCall = paused;
        inCall = paused;
    }

    /** The call ended: music paused by it plays again. */
    public void onCallEnded() {
        // inCall is cleared first because resume refuses to start during a call.
        inCall = false;
        if (pausedByCall) {
            pausedByCall = false;
            resume();
        }
    }

    /** The music notification's buttons. */
    public void handleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        switch (intent.getAction()) {
            case ACTION_TOGGLE:
                togglePlay();
                break;
            case ACTION_NEXT:
                int next = nextIndex();
                // Follows the completion rules: repeat one replays the current song, and at the
                // list's end without repeat all nothing happens.
                if (next >= 0) play(next);
                break;
            case ACTION_CLOSE:
                closeMusic();
                break;
            default:
                break;
        }
    }
}
