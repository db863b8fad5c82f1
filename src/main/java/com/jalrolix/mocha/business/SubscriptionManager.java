/*
 * Tracks XMPP presence subscriptions, the current room and the feeds connection, and ends room and
 * feeds sessions after one-minute countdowns held under a partial wake lock. pushToSubscribeList
 * keeps a newest-first list of solo numbers capped at ten, subscribing new ones and unsubscribing
 * the oldest. enterRoom, leaveRoom and leaveRoomById keep currentRoomKey in step with the
 * updateRoom calls they make on the connection. The timer-start methods arm countdowns whose
 * finish leaves the room or disconnects the feeds, and the cancel methods release the wake lock
 * only once no timer is left. It registers with XmppConnection as a lifecycle listener and clears
 * its list and room on destroy.
 */
package com.jalrolix.mocha.business;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.text.TextUtils;

import app.chat.LifecycleListener;

import core.framework.base.xmpp.connection.XmppConnection;
import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.RoomInfo;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.guestbook.MessageSender;

import java.util.HashSet;
import java.util.LinkedList;

public class SubscriptionManager implements LifecycleListener {

    private static SubscriptionManager instance;

    private final String TAG = SubscriptionManager.class.getSimpleName();
    private ApplicationController application;
    private CountDownTimer roomTimer, presenceTimer, feedsTimer;
    private XmppConnection xmppManager;
    /**
     * Solo numbers with presence subscriptions, newest first. subscribeSolo keeps it at ten or
     * fewer, while forceSubscribe adds to it without that check.
     */
    private LinkedList<String> subscribeList;
    /**
     * Set only by enterRoom, and only while the connection is authenticated; null means no room is
     * joined.
     */
    private String currentRoomKey;
    private boolean roomConnected = false;
    private boolean feedsConnected = false;
    /**
     * Lets startFeedsTimer return early instead of arming a second countdown while one runs.
     */
    private boolean feedsTimerRunning = false;
    private PowerManager.WakeLock wakeLock;

    public SubscriptionManager(ApplicationController application) {
        new HashSet<>();
        this.application = application;
        xmppManager = application.getConnection();
        subscribeList = new LinkedList<>();
        XmppConnection.register(this);
        PowerManager pm = ((PowerManager) application.getSystemService(Context.POWER_SERVICE));
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Countdown");
    }

    /**
     * Acquiring only when the lock is not held keeps the hold count at one, so a single release
     * frees it.
     */
    private void acquireWakeLock() {
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }


    /**
     * A subscribe time of -1 is the mark set by clearSubscribeFlag. A saved contact is checked
     * first and must also pass isReeng(); only numbers with no contact fall back to the stranger
     * record, which must pass isStranger().
     */
    private boolean needsResubscribe(String threadKey) {
        ContactBusiness2 contactBusiness = application.getContactBusiness();
        Contact contact = contactBusiness.getContactByNumber(threadKey);
        if (contact != null)
            return contact.isReeng() && contact.getSubscribeTime() == -1;

        StrangerInfo s = contactBusiness.getStrangerByNumber(threadKey);
        return s != null && s.isStranger() && s.getSubscribeTime() == -1;
    }

    /**
     * Sets the -1 mark on the contact when one exists, otherwise on the stranger record, never on
     * both.
     */
    private void clearSubscribeFlag(String threadKey) {
        ContactBusiness2 contactBusiness = application.getContactBusiness();
        Contact contact = contactBusiness.getContactByNumber(threadKey);
        if (contact != null) {
            contact.setSubscribeTime(-1L);
            return;
        }
        StrangerInfo s = contactBusiness.getStrangerByNumber(threadKey);
        if (s != null) {
            s.setSubscribeTime(-1L);
        }
    }

    public static synchronized SubscriptionManager getInstance(ApplicationController application) {
        if (instance == null) {
            instance = new SubscriptionManager(application);
        }
        return instance;
    }

    @Override
    public void onStop2() {
    }

    @Override
    public void onPause2() {
    }

    @Override
    public void onDestroy2() {
        clearSubscribeList();
        clearCurrentRoom();
    }

    /**
     * Example with list [A, B, C]: pushing B may resubscribe it, removes it because it is not
     * first, and re-adds it in front, giving [B, A, C]. Pushing A changes nothing. A new number
     * arriving with ten entries first unsubscribes and drops the last entry, then subscribes the
     * new number and puts it in front.
     */
    private void subscribeSolo(ThreadMessage mThreadMessage) {
        application.reportError("processSubscribeSoloThread: " + mThreadMessage.getSoloNumber());
        if (TextUtils.isEmpty(mThreadMessage.getSoloNumber())) return;
        String number = mThreadMessage.getSoloNumber();
        if (xmppManager.isAuthenticated()) {
            if (subscribeList.contains(number)) {
                if (needsResubscribe(number)) {
                    Logger.info(TAG, "checkAndReSubscribe");
                    xmppManager.subscribePresence(number, true);
                }
                if (!subscribeList.getFirst().equals(number)) {
                    Logger.info(TAG, "remove list sub");
                    subscribeList.remove(number);
                }
            } else {
                // keep at most 10 subscriptions, dropping the oldest one
                if (subscribeList.size() >= 10) {
                    String number1 = subscribeList.getLast();
                    clearSubscribeFlag(number1);
                    subscribeList.pollLast();
                    xmppManager.subscribePresence(number1, false);
                }
                Logger.info(TAG, "send presence subcribe");
                clearSubscribeFlag(number);
                xmppManager.subscribePresence(number, true);
            }
            // The empty check must come first because getFirst throws on an empty list.
            if (subscribeList.isEmpty() || !subscribeList.getFirst().equals(number)) {
                subscribeList.addFirst(number);
            }
            Logger.info(TAG, "pushToSubscribeList: " + subscribeList);
        } else {
            application.reportError("!mXmppManager.isAuthenticated()");
        }
    }

    /**
     * The lock is released only when all three timer fields are null, so each cancel method nulls
     * its own field before calling here.
     */
    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()
                && roomTimer == null
                && presenceTimer == null
                && feedsTimer == null) {
            wakeLock.release();
        }
    }

    public void clearSubscribeList() {
        if (subscribeList != null) {
            subscribeList.clear();
        } else {
            subscribeList = new LinkedList<>();
        }
    }

    public void clearCurrentRoom() {
        currentRoomKey = null;
    }


    /**
     * Adds to the front with neither the duplicate check nor the ten-entry cap, so a number can
     * appear in the list twice.
     */
    public void forceSubscribe(String soloNumber) {
        Logger.debug(TAG, "forceSub:" + soloNumber);
        if (TextUtils.isEmpty(soloNumber)) return;
        if (xmppManager.isAuthenticated()) {
            xmppManager.subscribePresence(soloNumber, true);
            subscribeList.addFirst(soloNumber);
        }
    }

    public boolean isCurrentRoom(String roomId) {
        return currentRoomKey != null && currentRoomKey.equals(roomId);
    }

    public boolean isFeedsConnected() {
        return this.feedsConnected;
    }

    public boolean isRoomConnected() {
        return roomConnected;
    }

    /** Whether the feeds' live connection is open. */
    public boolean isConnected() {
        return feedsConnected;
    }

    /**
     * The pending disconnect countdown is cancelled first, so reconnecting within the minute keeps
     * the connection. The flag turns true only with a connection object and an available network.
     */
    public void connectFeeds() {
        cancelFeedsTimer();
        if (feedsConnected) return;
        if (this.xmppManager != null && NetworkHelper.isNetworkAvailable(application)) {
            feedsConnected = true;
            xmppManager.setFeedsConnected(true);
        }
    }

    /**
     * For a thread whose isExitRoomInfo is true the room is entered; otherwise the message goes
     * out through MessageSender with the room's number, name and mode. With neither condition met
     * nothing is sent.
     */
    public void handleOutgoingMessage(ThreadMessage mThreadMessage, RoomInfo mRoomInfo, ThreadListManager.MessageListener listener) {
        if (mThreadMessage.isExitRoomInfo()) {
            enterRoom(mThreadMessage);
        } else if (mRoomInfo != null) {
            MessageSender.getInstance(application).sendMessage(mThreadMessage.getServerId(), mRoomInfo.getNumber(), mRoomInfo.getName(), mRoomInfo.getMode(), listener);
        }
    }

    public void pushToSubscribeList(ThreadMessage thread) {
        Logger.info(TAG, "begin pushToSubscribeList");
        if (thread == null) return;
        // Only type-0 threads take part in presence subscription.
        if (thread.getThreadType() == 0) {
            subscribeSolo(thread);
        }
    }

    public void setPresence(String status, boolean enableSound) {
        if (this.xmppManager == null || !NetworkHelper.isNetworkAvailable(application)) {
            return;
        }
        this.xmppManager.sendRoomPresence(status, enableSound);
    }

    /**
     * A one-shot 60-second countdown; onTick is empty because the tick interval equals the length.
     * On finish, the feeds are disconnected first, and then the cancel call clears the field and
     * releases the wake lock.
     */
    public void startFeedsTimer() {
        if (feedsTimer != null && feedsTimerRunning) return;
        acquireWakeLock();
        feedsTimer = new CountDownTimer(60000L, 60000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Logger.info(TAG, "countDownUnSubConnectionFeeds finish: ");
                disconnectFeeds();
                cancelFeedsTimer();
            }
        };
        feedsTimerRunning = true;
        feedsTimer.start();
    }

    /**
     * Only threads of type 3 start the leave timer. A timer already held in roomTimer is cancelled
     * and replaced.
     */
    public void startRoomTimer(ThreadMessage thread) {
        if (thread == null) return;
        if (thread.getThreadType() == 3) {
            if (roomTimer != null) {
                roomTimer.cancel();
            }
            acquireWakeLock();
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
            roomTimer = new CountDownTimer(60000L, 60000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    Logger.info(TAG, "countDownUnSubRoom finish: ");
                    leaveRoom();
                    // cancelRoomTimer nulls roomTimer, which releaseWakeLock requires before it
                    // frees the lock.
                    cancelRoomTimer();
                }
            };
            roomTimer.start();
        }
    }

    public void cancelFeedsTimer() {
        if (feedsTimer != null) {
            feedsTimer.cancel();
            feedsTimer = null;
        }
        feedsTimerRunning = false;
        releaseWakeLock();
    }

    public void cancelRoomTimer() {
        if (roomTimer != null) {
            roomTimer.cancel();
            roomTimer = null;
        }
        releaseWakeLock();
    }

    /**
     * Any pending leave countdown is cancelled first, and re-entering the current room returns
     * early. Otherwise the previous room is left with updateRoom(key, -1, false, -1) and the new
     * one joined with its mode and thread id. currentRoomKey is set only while authenticated. A
     * room with status 0 is saved as 1 whether or not the connection is up.
     */
    public void enterRoom(ThreadMessage thread) {
        cancelRoomTimer();
        if (currentRoomKey != null) {
            if (currentRoomKey.equals(thread.getServerId())) {
                return;
            }
            if (xmppManager != null && xmppManager.isAuthenticated()) {
                xmppManager.updateRoom(currentRoomKey, -1, false, -1);
            }
            currentRoomKey = null;
        }
        RoomInfo roomInfo = application.getGroupBusiness().getThreadByServerId(thread.getServerId());
        if (xmppManager != null && xmppManager.isAuthenticated()) {
            if (roomInfo != null) {
                xmppManager.updateRoom(thread.getServerId(), roomInfo.getMode(), true, thread.getId());
            }
            currentRoomKey = thread.getServerId();
        }
        if (roomInfo != null && roomInfo.getStatus() == 0) {
            roomInfo.setStatus(1);
            application.getGroupBusiness().saveThread(roomInfo);
        }
    }

    /**
     * The flag is cleared even without a network; the connection is told only when a network is
     * available.
     */
    public void disconnectFeeds() {
        if (isFeedsConnected()) {
            feedsConnected = false;
            if (this.xmppManager == null || !NetworkHelper.isNetworkAvailable(application)) {
                return;
            }
            xmppManager.setFeedsConnected(false);
        }
        feedsConnected = false;
    }

    public void leaveRoom() {
        if (currentRoomKey != null) {
            if (xmppManager != null && xmppManager.isAuthenticated()) {
                xmppManager.updateRoom(currentRoomKey, -1, false, -1);
            }
            currentRoomKey = null;
        }
    }

    /**
     * Sends the leave for any key, not just the current room, and clears currentRoomKey only when
     * the key matches it.
     */
    public void leaveRoomById(String threadKey) {
        if (threadKey != null) {
            if (xmppManager != null && xmppManager.isAuthenticated()) {
                xmppManager.updateRoom(threadKey, -1, false, -1);
            }
            if (threadKey.equals(currentRoomKey)) {
                currentRoomKey = null;
            }
        }
    }

}
