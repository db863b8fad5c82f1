package com.jalrolix.mocha.helper.invite;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.holder.message.MessageRowHolder;

import java.lang.ref.WeakReference;

/**
 * The count-downs of "listen together" invitations: each invitation message counts its remaining
 * time (its duration, in ms) down second by second, its row shown again at each step; at zero the
 * invitation has timed out (music state 3).
 */
public class InviteMusicManager {
    static final int STATE_TIMED_OUT = 3;
    private static final long STEP_MS = 1000L;
    private static InviteMusicManager instance;
    private final ApplicationController application;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<Runnable> ticks = new SparseArray<>();
    private final SparseArray<WeakReference<MessageRowHolder>> holders = new SparseArray<>();

    private InviteMusicManager(ApplicationController application) {
        this.application = application;
    }

    public static synchronized InviteMusicManager getInstance(ApplicationController application) {
        if (instance == null) instance = new InviteMusicManager(application);
        return instance;
    }

    /** The row showing a message, shown again as its count-down moves. */
    public void registerHolder(MessageRowHolder holder, int messageId) {
        for (int i = holders.size() - 1; i >= 0; i--) {
            if (holders.valueAt(i).get() == holder) holders.removeAt(i);
        }
        holders.put(messageId, new WeakReference<>(holder));
    }

    private void refresh(ReengMessage message) {
        WeakReference<MessageRowHolder> ref = holders.get(message.getId());
        MessageRowHolder holder = ref == null ? null : ref.get();
        if (holder != null) holder.bindData(message);
    }

    /** Counts the invitation's remaining duration down from now on. */
    public void startCountDown(final ReengMessage message) {
        if (message == null || ticks.get(message.getId()) != null) return;
        message.setCounting(true);
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                int left = message.getDuration() - (int) STEP_MS;
                if (left <= 0) {
                    onCountDownTimeout(message);
                    return;
                }
                message.setDuration(left);
                refresh(message);
                handler.postDelayed(this, STEP_MS);
            }
        };
        ticks.put(message.getId(), tick);
        handler.postDelayed(tick, STEP_MS);
    }

    public void stopCountDown(ReengMessage message) {
        if (message == null) return;
        Runnable tick = ticks.get(message.getId());
        if (tick != null) handler.removeCallbacks(tick);
        ticks.remove(message.getId());
        message.setCounting(false);
    }

    /** A row found its invitation still open: its count-down runs. */
    public void onCountDownTick(ReengMessage message) {
        startCountDown(message);
    }

    public void updateCountdown(ReengMessage message) {
        startCountDown(message);
    }

    /** The invitation timed out: it stops counting and is saved as such. */
    public void onCountDownTimeout(ReengMessage message) {
        stopCountDown(message);
        message.setMusicState(STATE_TIMED_OUT);
        message.setDuration(0);
        application.getMessageBusiness().updateSendInviteMessageTimeout(message);
        refresh(message);
    }

    /** The sender withdrew the invitation. */
    public void cancelInvite(ReengMessage message) {
        onCountDownTimeout(message);
    }

    /** The invitation's message is gone: its count-down stops. */
    public void stopSharingMusic(ReengMessage message) {
        stopCountDown(message);
        if (message != null) holders.remove(message.getId());
    }

    public void stopSharedMusic(ReengMessage message) {
        stopSharingMusic(message);
    }
}
