/*
 * Tracks timed chat messages and expires each one once its expiry time passes. Messages are kept
 * in a map by id, and their row holders in a second map. A one-second tick on the main looper
 * calls checkExpired, which hands expired messages to the message business, drops them from both
 * maps and refreshes the open thread. The tick starts with the first startCountDown and stops
 * itself when the map is empty; stopCountDown and cancelThreadMessages remove entries on request.
 * A checking flag marks a pass in progress for the methods that change the map.
 */
package com.jalrolix.mocha.helper.invite;

import android.os.Handler;
import android.os.Looper;

import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.holder.message.MessageRowHolder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import core.framework.base.state.ThreadState;

public class MessageCountdown {
    private static final String logTag = "k";
    private static MessageCountdown instance;
    /**
     * Row holders keyed by message id, added in bindHolder and removed together with their
     * message.
     */
    private ConcurrentHashMap<Integer, MessageRowHolder> holders = new ConcurrentHashMap<Integer, MessageRowHolder>();
    /**
     * Plain HashMap shared between the tick and the public methods; the only coordination is the
     * checking flag pause.
     */
    private HashMap<Integer, ReengMessage> messages = new HashMap<Integer, ReengMessage>();

    private ApplicationController appController;
    /**
     * True while checkExpired is iterating messages.
     */
    private boolean checking;

    private MessageCountdown(ApplicationController app) {
        this.appController = app;
        holders = new ConcurrentHashMap<Integer, MessageRowHolder>();
        messages = new HashMap<Integer, ReengMessage>();
    }
    /**
     * Main-looper handler carrying the tick; stopTimer clears every pending callback on it.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Sleeps a single 50 ms when a check pass is flagged as running, before the caller changes
     * messages.
     */
    private void waitWhileChecking() {
        if (checking) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized MessageCountdown getInstance(ApplicationController app) {
        if (instance == null) {
            instance = new MessageCountdown(app);
        }
        return instance;
    }

    /**
     * Expires counted messages whose time is up; returns false when there is nothing left to count.
     */
    private boolean checkExpired() {
        if (messages.isEmpty()) {
            Logger.debug(logTag, "listMessageCounting empty ->>  force stop timer");
            stopTimer();
            return false;
        }
        checking = true;
        boolean haveOnThread = false;
        Set<Integer> removeIndex = new HashSet<>();
        Logger.info(logTag, "size list: " + messages.size());

        for (Map.Entry<Integer, ReengMessage> entry : messages.entrySet()) {
            ReengMessage message = entry.getValue();
            // Any counted message in the open thread means that thread's countdown view gets
            // refreshed even when nothing expired.
            if (message.getThreadId() == ThreadState.getCurrentThreadId())
                haveOnThread = true;
            // Messages with no positive expiry time stay counted but are never expired here.
            if (message.getTimedMessExpiredTime() > 0) {
                long durationExpired = message.getTimedMessExpiredTime() - System.currentTimeMillis();
                Logger.info(logTag, "content: " + message.getContent() + " duration: " + durationExpired);

                // Example: with an expiry 2500 ms away when counting starts, the ticks see 1500,
                // then 500, then -500, and the third tick expires the message.
                if (durationExpired <= 0) {
                    appController.getMessageBusiness().processTimedMessageExpired(message);
                    removeIndex.add(entry.getKey());
                }
            }

        }

        // Expired keys are collected during the loop and removed after it, since removing from the
        // HashMap while iterating its entry set would throw ConcurrentModificationException.
        if (!removeIndex.isEmpty()) {
            appController.getMessageBusiness().refreshThreadWithoutNewMessage(ThreadState.getCurrentThreadId());
            messages.keySet().removeAll(removeIndex);
            holders.keySet().removeAll(removeIndex);
        } else if (haveOnThread) {
            appController.getMessageBusiness().refreshThreadTimedMessage(ThreadState.getCurrentThreadId());
        }
        checking = false;

        return true;
    }

    private boolean timerActive = false;

    private void startTimer() {
        // Clearing first ensures only one tick chain is pending.
        stopTimer();
        Logger.info(logTag, "startTimer");
        timerActive = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timerActive = true;
                if (checkExpired()) {
                    // Reposts only while checkExpired reports messages remain; in the empty case
                    // stopTimer has already run.
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    private void stopTimer() {
        handler.removeCallbacksAndMessages(null);
        timerActive = false;
    }

    public void bindHolder(MessageRowHolder holder, ReengMessage message) {
        // Ids of zero or below are ignored.
        if (message.getId() <= 0) return;
        holders.put(message.getId(), holder);
        startCountDown(message);
    }

    public void startCountDown(ReengMessage message) {
        if (message.getId() <= 0) return;
        waitWhileChecking();
        Logger.debug(logTag, "startCountDownMessage: " + message + " | " + message.toString());
       messages.put(message.getId(), message);
        // A tick already running is reused, so later messages join the existing chain.
        if (!timerActive) {
            startTimer();
        }
    }

    public void stopCountDown(ReengMessage message) {
        waitWhileChecking();
        Logger.debug(logTag, "stopCountDownMessage");
        message.setCounting(false);
        messages.remove(message.getId());
        holders.remove(message.getId());

        if (messages.isEmpty()) {
            // Stops the tick at once when the last message goes, instead of waiting for the next
            // tick to find the map empty.
            stopTimer();
        }
    }

    public void cancelThreadMessages(int threadId) {
        waitWhileChecking();
        if (messages.size() > 0) {
            Set<Integer> removeIndex = new HashSet<>();
            for (Map.Entry<Integer, ReengMessage> entry : messages.entrySet()) {
                ReengMessage message = entry.getValue();
                if (message.getThreadId() == threadId) {
                    removeIndex.add(entry.getKey());
                }
            }
            // Cancelled messages are dropped without processTimedMessageExpired, and the open
            // thread is refreshed; the timer keeps running until the next tick finds the map
            // empty.
            if (!removeIndex.isEmpty()) {
                appController.getMessageBusiness().refreshThreadWithoutNewMessage(ThreadState.getCurrentThreadId());
               messages.keySet().removeAll(removeIndex);
               holders.keySet().removeAll(removeIndex);
            }
        }
    }
}
