/*
 * Limits spam in room chat by checking each new message and escalating a persisted sending lock.
 * checkSpam first rejects an exact repeat of the previous text or voice sticker. It then keeps the
 * five most recent messages, and when a sixth arrives within 10 seconds of the oldest kept one it
 * raises the lock level. It also posts a warning into the official thread and saves the lock to
 * shared preferences. getRemainingLockTime reports how long the lock still lasts and clears the
 * saved times once it has run out.
 */
package com.jalrolix.mocha.helper.invite;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.TextHelper;

import java.util.LinkedList;

import org.json.JSONObject;

public class RoomSpamGuard {
    private final String logTag = RoomSpamGuard.class.getSimpleName();
    private static RoomSpamGuard instance;

    /**
     * @status: 0 - no lock
     * @status: 1 - lock 60s
     * @status: 2 - lock 300s
     */
    private int lockState = 0;
    /**
     * Time of the message that triggered the lock, on the same clock as ReengMessage.getTime.
     */
    private long lockTimeStart = 0;
    /**
     * Lock length in ms; 0 means no lock is being timed.
     */
    private long lockTime = 0;

    /**
     * Last distinct sticker id, song id and text, used to reject an immediate repeat; they start
     * as -1 and empty before anything has been checked.
     */
    private int lastStickerId;
    private int lastSongId;
    private String lastText;
    /**
     * Newest message first; it never holds more than five, because once five are held checkSpam
     * either clears it or drops the oldest before adding.
     */
    private LinkedList<ReengMessage> recentMessages;
    private SharedPreferences prefs;
    private ApplicationController appController;

    private RoomSpamGuard(ApplicationController app) {
        lastText = "";
        lastStickerId = -1;
        lastSongId = -1;
        appController = app;
        appController.getResources();
        // Restoring from preferences on construction carries a running lock across process
        // restarts.
        prefs = appController.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        recentMessages = new LinkedList<>();
        loadLockState();
    }

    public static synchronized RoomSpamGuard getInstance(ApplicationController app) {
        if (instance == null)
            instance = new RoomSpamGuard(app);
        return instance;
    }

    /**
     * Fields absent from the saved JSON keep their current values; a parse failure is logged, and
     * any fields read before it stay set.
     */
    private void loadLockState() {
        try {
            String json = prefs.getString("PREF_LOCK_SPAM_ROOM_CHAT", "");
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("lockState")) {
                    lockState = jsonObject.getInt("lockState");
                }
                if (jsonObject.has("lockTimeStart")) {
                    lockTimeStart = jsonObject.getLong("lockTimeStart");
                }
                if (jsonObject.has("lockTime")) {
                    lockTime = jsonObject.getLong("lockTime");
                }
            }
        } catch (Exception e) {
            Logger.error(logTag, "JSONException", e);
        }
    }
    /**
     * Uses the absolute difference, so message order does not matter; a gap of exactly 10000 ms
     * still counts as inside the window.
     */
    private boolean isWithinWindow(ReengMessage first, ReengMessage current) {
        long rangeInTime = 10000;//10s
        long firstTime = first.getTime();
        long currentTime = current.getTime();
        long dif = Math.abs(currentTime - firstTime);
        return dif <= rangeInTime;
    }
    private void saveLockState() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lockState", lockState);
            jsonObject.put("lockTimeStart", lockTimeStart);
            jsonObject.put("lockTime", lockTime);
            prefs.edit().putString("PREF_LOCK_SPAM_ROOM_CHAT", jsonObject.toString()).apply();
        } catch (Exception e) {
            Logger.error(logTag, "Exception", e);
            // An empty value makes loadLockState skip restoring.
            prefs.edit().putString("PREF_LOCK_SPAM_ROOM_CHAT", "").apply();
        }
    }
    public int checkSpam(ThreadMessage threadMessage, ReengMessage newMessage) {
        int resultCheckSpam = -1;
        switch (newMessage.getMessageType()) {
            case text:
                String currentText = newMessage.getContent();
                // Only the immediately previous text is compared; a repeat returns 3 without
                // touching the rate list.
                if (lastText.equals(currentText)) {
                    resultCheckSpam = 3;
                    Logger.debug(logTag, "spam text duplicate");
                } else {
                    lastText = currentText;
                }
                break;
            case voiceSticker:
                // The sticker id is parsed from the file name, or -1 when it does not parse; both
                // sticker and song must match for a repeat, which returns 4.
                int currentStickerId = TextHelper.parseInt(newMessage.getFileName(), -1);
                int currentSongId = (int) newMessage.getSongId();
                if (currentStickerId == lastStickerId && currentSongId == lastSongId) {
                    resultCheckSpam = 4;
                    Logger.debug(logTag, "spam sticker duplicate");
                } else {
                    lastStickerId = currentStickerId;
                    lastSongId = currentSongId;
                }
                break;
            default:
                break;
        }
        // Duplicates return here, so they are never added to recentMessages.
        if (resultCheckSpam != -1) {
            return resultCheckSpam;
        }

        int maxSpam = 5;
        if (recentMessages.size() >= maxSpam) {
            ReengMessage o = recentMessages.getLast();
            // Example: five messages at 0, 2, 4, 6 and 8 s and a sixth at 9 s; the oldest kept
            // message is at 0 s, and 9000 <= 10000, so the lock triggers.
            if (isWithinWindow(o, newMessage)) {
                // No lock gives level 1 for 60 s, and any later trigger gives level 2 for 300 s;
                // lockState is not reset when a lock runs out, so a later trigger goes straight to
                // level 2.
                if (lockState == 1) {
                    lockState = 2;
                    lockTime = 300000;//5 minute
                } else if (lockState == 2) {
                    lockState = 2;
                    lockTime = 300000;//5 minute
                } else {
                    lockState = 1;
                    lockTime = 60000;//1 minute
                }
                sendSpamWarning();
                // Lock timing starts at the triggering message's time, not the current clock.
                lockTimeStart = newMessage.getTime();
                saveLockState();
                // The list restarts empty, so the next trigger again needs six messages.
                recentMessages.clear();
                resultCheckSpam = lockState;
            } else {
                // Slides the window by dropping the oldest message and adding the new one at the
                // front.
                recentMessages.pollLast();
                recentMessages.addFirst(newMessage);
            }
        } else {
            recentMessages.addFirst(newMessage);
        }
        // -1 when the message passes, otherwise the new lock level, 1 or 2.
        return resultCheckSpam;
    }

    /**
     * Posts a fixed warning text as a local message in the official thread and notifies it.
     */
    private void sendSpamWarning() {
        "HT".equals(appController.getAccountBusiness().getRegionCode());
        String content = "Hệ thống cho rằng bạn đang có dấu hiệu spam tin nhắn khi tham gia room nhạc. Tài khoản của bạn có thể bị cấm nhắn tin trong room nhạc nếu tiếp tục vi phạm.\n\nTham khảo thêm tại http://chat.example/provision.html. Nếu bạn có khiếu nại hoặc phản hồi, vui lòng liên hệ support@chat.example";
        MessageBusiness mMessageBusiness = appController.getMessageBusiness();
        ThreadMessage mThread = mMessageBusiness.findExistingOrCreateOfficialThread();
        String myJid = appController.getAccountBusiness().getJidNumber();
        final ReengMessage newMessage = mMessageBusiness.createFakeMessageText(mThread.getId(), mThread.getServerId(), myJid, content);
        mMessageBusiness.notifyReengMessage(appController, mThread, newMessage, 2);
    }

    /**
     * Example: a 60000 ms lock started 20000 ms ago returns 40000. Once the time has passed, the
     * start and length are zeroed and saved, but lockState keeps its level.
     */
    public long getRemainingLockTime() {
        if (lockState == 1 || lockState == 2) {
            if (lockTime == 0) return 0;
            long now = TimeHelper.getCurrentTime();
            long dif = Math.abs(now - lockTimeStart);
            if (dif < lockTime) {
                return lockTime - dif;
            } else {
                lockTimeStart = 0;
                lockTime = 0;
                saveLockState();
            }
        }
        return 0;
    }

    /**
     * Maps a checkSpam result to a lock length: levels 1 and 2, and the duplicate-sticker code 4;
     * duplicate text (3), a pass (-1) and any other value give 0.
     */
    public long getLockDuration(int checkSpamCode) {
        switch (checkSpamCode) {
            case 1:
                return 60000;
            case 2:
                return 300000;
            case 4:
                return 60000;
            default:
                return 0;
        }
    }
}
