/*
 * Tracks outgoing chat messages and seen receipts until the server confirms them, and resends them
 * on a timer. Entries go into one concurrent map keyed by packet id. Adding a message starts a
 * timer that first fires after 60 s and then every 30 s. Each run, under the instance lock, drops
 * and marks failed the messages older than 10 minutes and resends the remaining messages and the
 * seen packets. removeWaitingMessage stops the timer once the map is empty, and onPause2 forces an
 * immediate pass that skips the minimum-age check.
 */
package com.jalrolix.mocha.business;

import app.core.base.data.constant.MessageConstants;
import app.chat.LifecycleListener;
import c.f.b.log.Logger;
import core.framework.base.xmpp.connection.XmppConnection;
import app.notification.NotificationHelper;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.messages.MessageImage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.w.ReceiptPacket;
import org.jivesoftware.smack.w.SeenReceiptPacket;
import org.json.JSONObject;

public class MessageRetryBusiness implements LifecycleListener {
    private static final String TAG = MessageRetryBusiness.class.getSimpleName();
    private static MessageRetryBusiness mMe;
    private Timer retryTimer;
    private RetryTimerTask retryTask;
    /**
     * Scratch lists refilled at the start of each timer run; they hold only that run's selection.
     */
    private CopyOnWriteArrayList<ReengMessage> messageNeedToRetry;
    private CopyOnWriteArrayList<ReengMessage> messageNeedToRemove;
    private CopyOnWriteArrayList<ReceiptPacket> packetNeedToRetry;
    /**
     * Set by onPause2 so the next run resends every message younger than 10 minutes whatever its
     * age; the run clears it at the end.
     */
    private boolean isNotCheckMin = false;

    private ApplicationController application;
    private XmppConnection xmppManager;

    /**
     * Values are ReengMessage or seen ReceiptPacket objects keyed by packet id. A seen packet
     * stays here, and is resent every run, until removeWaitingMessage is called with its id.
     */
    private ConcurrentHashMap<String, Object> waitingMessages = new ConcurrentHashMap<>();
    /**
     * Set for every message passed in, including the types that are not tracked.
     */
    private MessageConstants.MessageType lastMessageType;
    private NotificationHelper messageHelper;
    private MessageBusiness messageBusiness;


    private MessageRetryBusiness(ApplicationController application, XmppConnection xmppConnection) {
        this.application = application;
        this.xmppManager = xmppConnection;

        XmppConnection.addLifecycleListener(this);
        messageNeedToRemove = new CopyOnWriteArrayList<>();
        messageNeedToRetry = new CopyOnWriteArrayList<>();
        packetNeedToRetry = new CopyOnWriteArrayList<>();
        messageHelper = NotificationHelper.getInstance(application);
    }

    /**
     * Notification, file, voicemail, music share invite and action, and shared video messages are
     * never tracked, so they are neither resent nor marked failed here. A message whose packet id
     * is already present replaces the older entry.
     */
    private void addWaitingMessage(ReengMessage message) {
        lastMessageType = message.getMessageType();
        MessageConstants.MessageType messageType = lastMessageType;
        if (messageType == MessageConstants.MessageType.notification
                || messageType == MessageConstants.MessageType.file ||
                messageType == MessageConstants.MessageType.voicemail ||
                messageType == MessageConstants.MessageType.inviteShareMusic ||
                messageType == MessageConstants.MessageType.actionShareMusic ||
                messageType == MessageConstants.MessageType.shareVideo) {
            return;
        }
        waitingMessages.put(message.getPacketId(), message);
        Logger.debug(TAG, "add mMessageWaitingConfirmMap: " + message.getPacketId());
        // Does nothing while a task already exists, so only the first message of an idle period
        // sets the 60 s delay.
        startRetryTimer(60000);
    }

    /**
     * Returns the removed entry, or null when the id is not waiting. The conditional remove only
     * deletes the entry read just before it. The timer check runs only when the map was non-empty
     * on entry.
     */
    public Object removeWaitingMessage(String packetId) {
        if (waitingMessages != null && waitingMessages.size() > 0) {
            Object object = waitingMessages.get(packetId);
            boolean success = waitingMessages.remove(packetId, object);
            if (success) {
                Logger.debug(TAG, "removed " + success + " - " + packetId + "size = " + waitingMessages.size() + object);
            }
            stopTimerIfIdle();
            return object;
        }
        return null;
    }

    /**
     * Shares the instance lock with startRetryTimer and the task, so a stop cannot interleave with
     * a start. When this is called from inside a timer run, cancelling the Timer still lets that
     * run finish.
     */
    private synchronized void stopTimerIfIdle() {
        if (waitingMessages.isEmpty()) {
            Logger.debug(TAG, "destroy Timer & RetryTimerTask");
            if (retryTask != null) {
                retryTask.cancel();
                retryTask = null;
            }

            if (retryTimer != null) {
                retryTimer.cancel();
                retryTimer = null;
            }
        }
    }

    /**
     * The arguments are used only on the first call; later calls return the existing instance
     * whatever they pass.
     */
    public static synchronized MessageRetryBusiness getInstance(ApplicationController application, XmppConnection xmppConnection) {
        if (mMe == null) {
            mMe = new MessageRetryBusiness(application, xmppConnection);
        }
        return mMe;
    }

    /**
     * Each message gets status 2, is saved and has its thread refreshed. Each thread's
     * notification is then updated once, because the map keyed by thread id keeps one message per
     * thread. Example: expired messages in threads 5, 5 and 8 give two notification updates.
     */
    private void removeAndMarkError(CopyOnWriteArrayList<ReengMessage> messageNeedToRemove) {
        Logger.debug(TAG, "removeListMessageAndMarkError " + messageNeedToRemove.size() + " messages");
        messageBusiness = application.getMessageBusiness();
        if (messageBusiness == null) {
            return;
        }
        // remove the messages from the waiting map and mark them as failed
        for (ReengMessage message : messageNeedToRemove) {
            removeWaitingMessage(message.getPacketId());
            message.setStatus(2);
            messageBusiness.updateAllFieldsOfMessage(message);
            messageBusiness.refreshThreadWithoutNewMessage(message.getThreadId());
        }

        HashMap<Integer, ReengMessage> threadIdMap = new HashMap<>();
        for (ReengMessage message : messageNeedToRemove) {
            threadIdMap.put(message.getThreadId(), message);
        }

        for (Map.Entry<Integer, ReengMessage> entry : threadIdMap.entrySet()) {
            ReengMessage message = entry.getValue();
            ThreadMessage threadMessage = messageBusiness.findThreadByThreadId(message.getThreadId());
            if (threadMessage != null) {
                messageHelper.updateThreadNotification(application, threadMessage);
            }
        }
    }

    /**
     * A message whose thread no longer exists is dropped from the waiting map without being marked
     * failed. Non-image messages are sent again as they are.
     */
    private void retryMessages(CopyOnWriteArrayList<ReengMessage> listMessage) {
        messageBusiness = application.getMessageBusiness();
        if (messageBusiness == null) {
            return;
        }
        for (ReengMessage message : listMessage) {
            ThreadMessage thread = messageBusiness.getThreadById(message.getThreadId());
            if (thread == null) {
                Logger.debug(TAG, "thread of message not found --> not retry --> remove");
                removeWaitingMessage(message.getPacketId());
                continue;
            }
            Logger.info(TAG, "resend message  " + message);
            // An image is resent from its stored upload record: the ratio and the thumb, desc and
            // link from the saved server response fill the message fields. If that response does
            // not parse, nothing is sent and the message waits for the next run. With no record,
            // the message is marked failed but its entry stays in the map.
            if (message.getMessageType() == MessageConstants.MessageType.image) {
                Logger.info(TAG, "retry message image");
                MessageImage msgImage = messageBusiness.getMessageImageDB(message.getFilePath());
                if (msgImage != null) {
                    Logger.info(TAG, "msgImage: " + msgImage.toString());
                    String ratio = msgImage.getRatio();
                    message.setVideoContentUri(ratio);
                    try {
                        JSONObject jsonDataResponse = new JSONObject(msgImage.getDataResponse());
                        String dataHD = jsonDataResponse.optString("desc", null);
                        String dataThumb = jsonDataResponse.optString("thumb", null);
                        String dataLink = jsonDataResponse.optString("link", null);
                        message.setImageUrl(dataThumb);
                        message.setFileId(dataHD);
                        message.setDirectLinkMedia(dataLink);
                        messageBusiness.sendXMPPMessage(message, thread);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    application.getNotificationBusiness().markFailed(message);
                }
            } else {
                Logger.info(TAG, "retry message text");
                messageBusiness.sendXMPPMessage(message, thread);
            }
        }
    }

    private void resendSeenMessages(CopyOnWriteArrayList<ReceiptPacket> listPacket) {
        Logger.info(TAG, "resendListSeenMessage");
        messageBusiness = application.getMessageBusiness();
        if (messageBusiness == null) {
            return;
        }
        // The caller checks the connection too; this method checks again and returns quietly when
        // disconnected.
        if (!xmppManager.isConnected()) {
            return;
        }
        for (ReceiptPacket packetObject : listPacket) {
            // Each packet is sent in its own try, so one failure does not stop the rest.
            try {
                xmppManager.sendPacket(packetObject);
            } catch (Exception ex) {
                Logger.error(TAG, "Exception", ex);
            }
        }
    }

    /**
     * Unlike addWaitingMessage this does not start the timer, so the packet is resent only by a
     * run already scheduled or forced by onPause2.
     */
    public void addSeenToSendingMap(ReceiptPacket seenPacket) {
        Logger.info(TAG, "addToSendingSeenMap " + seenPacket.toXML());
        waitingMessages.put(seenPacket.getPacketId(), seenPacket);
    }

    @Override
    public synchronized void onPause2() {
        if (!waitingMessages.isEmpty()) {
            Logger.info(TAG, "onXMPPConnected retry send message");
            RetryTimerTask task = retryTask;
            if (task == null) {
                task = new RetryTimerTask();
            }
            isNotCheckMin = true;
            task.run();
        } else {
            Logger.info(TAG, "onXMPPConnected don't need to retry send message");
        }
    }

    @Override
    public void onDestroy2() {

    }

    @Override
    public void onStop2() {
    }

    /**
     * Objects other than ReengMessage and SeenReceiptPacket are ignored.
     */
    public void addToWaitingMap(Object data) { // queues a message or a seen packet until the server confirms it
        if (data instanceof ReengMessage) {
            addWaitingMessage((ReengMessage) data);
        } else if (data instanceof SeenReceiptPacket) {
            addSeenToSendingMap((ReceiptPacket) data);
        }
    }

    /**
     * Guarded by retryTask, so only one Timer exists at a time. The first run comes after time ms,
     * then every 30 s at a fixed rate.
     */
    public synchronized void startRetryTimer(int time) {
        if (retryTask == null) {
            Logger.debug(TAG, "start Timer & RetryTimerTask");
            retryTask = new RetryTimerTask();
            retryTimer = new Timer();
            retryTimer.scheduleAtFixedRate(retryTask, time, 30 * 1000);
        }
    }

    private class RetryTimerTask extends TimerTask {
        @Override
        public void run() {
            // Holding the instance lock keeps the scratch lists and isNotCheckMin consistent with
            // onPause2 and the start and stop methods.
            synchronized (MessageRetryBusiness.this) {
            long currentTime = System.currentTimeMillis();
            Logger.info(TAG, "RetryTimerTask running");
            messageNeedToRemove.clear();
            messageNeedToRetry.clear();
            packetNeedToRetry.clear();
            if (!waitingMessages.isEmpty()) {
                Logger.info(TAG, "mMessageWaitingConfirmMap not null size: " + waitingMessages.size());
                for (Iterator<Map.Entry<String, Object>> iter = waitingMessages.entrySet().iterator(); iter.hasNext(); ) {
                    Map.Entry<String, Object> itemEntry = iter.next();
                    Object object = itemEntry.getValue();
                    if (object instanceof ReengMessage) {
                        ReengMessage message = (ReengMessage) object;
                        // Example: a message stamped when its timer starts is first resent at 60
                        // s, then every 30 s. At 600 s the gap is not above the limit, so it is
                        // resent once more; at 630 s it is removed and marked failed.
                        long timeDiff = currentTime - message.getTime();
                        Logger.info(TAG, "passedTime " + timeDiff);
                        if (timeDiff > 10 * 60 * 1000) { // remove tn qua 10ph
                            messageNeedToRemove.add(message);
                        } else {
                            Logger.info(TAG, "isNotCheckMin " + isNotCheckMin);
                            if (isNotCheckMin) {// neu la khoi tao lai thi k ktra thoi gian
                                messageNeedToRetry.add(message);
                            }

                            else if (timeDiff >= 2 * 1000) {
                                messageNeedToRetry.add(message);
                            }
                        }
                    } else if (object instanceof SeenReceiptPacket) {
                        packetNeedToRetry.add((SeenReceiptPacket) object);
                    }
                }
                // remove het va markError
                if (!messageNeedToRemove.isEmpty()) {
                    removeAndMarkError(messageNeedToRemove);
                }
                // send retry
                if (!messageNeedToRetry.isEmpty()) {
                    // While disconnected, these messages stay in the map for a later run.
                    if (xmppManager.isConnected()) {
                        retryMessages(messageNeedToRetry);
                    } else {
                        Logger.info(TAG, "have " + messageNeedToRetry.size() + " messages to retry but not connect to server");
                    }
                }
                // send retry
                if (!packetNeedToRetry.isEmpty()) {
                    if (xmppManager.isConnected()) {
                        resendSeenMessages(packetNeedToRetry);
                    } else {
                        Logger.info(TAG, "have " + packetNeedToRetry.size() + " packet to retry but not connect to server");
                    }
                }
            }
            // Reset even when the map was empty, so a forced pass never affects a later scheduled
            // run.
            isNotCheckMin = false;
            }
        }
    }
}
