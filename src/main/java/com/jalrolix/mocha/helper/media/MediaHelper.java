/*
 * Plays voicemails one at a time for all MediaHelper instances. The player and the playing message
 * are static and change only under the class lock. playVoicemail parks an undownloaded message,
 * stops the one playing, or replaces it with a new player. A main-thread runnable repaints the
 * playing row's bar every 200 ms.
 */
package com.jalrolix.mocha.helper.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import app.core.base.ui.MessageViewRegistry;
import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.network.file.FileListener;
import com.jalrolix.mocha.network.file.FileTransferInfo;
import com.jalrolix.mocha.ui.imageview.RevealView;
import com.vtg.app.mynatcom.R;

/**
 * The voicemail playback of the chat screens: one voicemail plays at a time, app-wide.
 */
public class MediaHelper implements FileListener {
    /**
     * Static, so a second MediaHelper stops the voicemail the first one started.
     */
    private static MediaPlayer voicemailPlayer;
    /** The message whose voicemail plays, and the one that plays once its download ends. */
    private static ReengMessage playing, waiting;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ApplicationController app;
    /** While a voicemail plays, its row's bar fills as far as it has played. */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            synchronized (MediaHelper.class) {
                if (voicemailPlayer == null || playing == null) return;
                // Integer percentage; max(1, …) keeps a zero duration from dividing by zero, e.g.
                // 1500 ms into a 6000 ms clip gives 25.
                playing.setPlayingProgressPercentage(voicemailPlayer.getCurrentPosition() * 100 / Math.max(1, voicemailPlayer.getDuration()));
                View row = MessageViewRegistry.get(playing.getId());
                View bar = row == null ? null : row.findViewById(R.id.image_progress);
                if (bar instanceof RevealView) ((RevealView) bar).setPercentage(playing.getPlayingProgressPercentage());
            }
            // Reached only while something plays; the early return above ends the loop once the
            // player or the message is cleared.
            handler.postDelayed(this, 200);
        }
    };

    public MediaHelper(ApplicationController app) {
        this.app = app;
    }

    /** A voicemail's tap: one not downloaded yet plays once its download ends; the one that plays stops; another plays in its place. */
    public void playVoicemail(ReengMessage message) {
        // Without a local file the message waits for a download; a later tap on another
        // undownloaded message replaces the waiting one.
        if (TextUtils.isEmpty(message.getFilePath())) {
            waiting = message;
            ListenerManager.getInstance().addFileListener(this);
            return;
        }
        // Read before stopVoicemail, which sets the flag false; without this the playing message
        // would restart instead of stopping.
        boolean wasPlaying = message.isPlaying();
        stopVoicemail(true);
        if (wasPlaying) return;
        synchronized (MediaHelper.class) {
            voicemailPlayer = new MediaPlayer();
            try {
                voicemailPlayer.setDataSource(message.getFilePath());
                voicemailPlayer.prepare();
            } catch (Exception e) {
                Logger.error("MediaHelper", "playVoicemail", e);
                stopVoicemail(true);
                return;
            }
            voicemailPlayer.setOnCompletionListener(player -> stopVoicemail(true));
            voicemailPlayer.start();
            playing = message;
            message.setPlaying(true);
            // Whole seconds rounded up, e.g. 4001 ms gives 5.
            message.setDuration((voicemailPlayer.getDuration() + 999) / 1000);
        }
        app.getMessageBusiness().updateAllFieldsOfMessage(message);
        app.getMessageBusiness().refreshThreadWithoutNewMessage(message.getThreadId());
        // Removing first keeps a single 200 ms loop when one voicemail replaces another.
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    @Override
    public void onFileCompleted(FileTransferInfo info) {
        // Matches by identity, so only the very message object passed to playVoicemail triggers
        // playback.
        if (waiting != null && info.getData() == waiting) {
            waiting = null;
            ListenerManager.getInstance().removeFileListener(this);
            playVoicemail((ReengMessage) info.getData());
        }
    }

    /** Stops the voicemail that plays, if any; release also frees the player. */
    public void stopVoicemail(boolean release) {
        synchronized (MediaHelper.class) {
            if (voicemailPlayer == null) return;
            try {
                // stop() can throw IllegalStateException in some player states; ignoring it lets
                // the cleanup below still run.
                if (voicemailPlayer.isPlaying()) voicemailPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            if (playing != null) {
                playing.setPlaying(false);
                app.getMessageBusiness().refreshThreadWithoutNewMessage(playing.getThreadId());
                playing = null;
            }
            if (release) {
                voicemailPlayer.release();
                voicemailPlayer = null;
            }
        }
    }
}
