/*
 * Keeps the app's user settings in one private SharedPreferences store and serves them through
 * getters and setters, with one shared instance handed out by getInstance. loadSettings, run by
 * the constructor, opens the store and copies a group of values into fields, including the
 * notification sound choice and the list of threads whose notifications are muted. The matching
 * setters write both the field and the store, while the remaining getters read the store on every
 * call. Muting keeps an on/off flag plus an end time in milliseconds, where -1 means no end time,
 * and resetExpiredNoti turns notifications back on once that time has passed.
 */
package com.jalrolix.mocha.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import c.f.b.log.Logger;
import common.core.base.model.thread.ThreadItem;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.FileHelper;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class AppSettingsManager {
    private static final String KEY_SETTING_SETUP_KEYBOARD_SEND = "PREF_SETTING_SETUP_KEYBOARD_SEND";
    private final String tag = AppSettingsManager.class.getSimpleName();
    /**
     * Declared volatile so the double-checked getInstance never hands another thread a partly
     * built object.
     */
    private static volatile AppSettingsManager instance;
    private SharedPreferences preferences;
    private Context context;
    /**
     * These fields mirror stored values read in loadSettings; their setters update field and store
     * together, so writing these keys to the store by another route leaves the fields stale until
     * loadSettings runs again.
     */
    private boolean previewMsg = true, notiEnabled = true;
    private boolean keyboardSend;
    private boolean autoSmsOut = true, receiveSmsOut = true;
    private boolean systemSound = false, defaultSound = true;
    private Uri soundUri = null;
    private Uri defaultSoundUri;
    private int fontSize;
    private boolean messageGroup = false;
    /**
     * Muted threads are held here and matched by thread id; the whole list is persisted as a JSON
     * array under pref_no_notif_list_id.
     */
    private ArrayList<ThreadItem> noNotifThreads;

    /**
     * Loads at once, so getters work as soon as construction returns.
     */
    public AppSettingsManager(Context context) {
        this.context = context;
        loadSettings();
    }

    private void loadSoundSettings() {
        // Builds a URI for a sound bundled in the app's own package; getNotiSoundUri returns it
        // whenever systemSound is off.
        defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131820555");
        systemSound = preferences.getBoolean("pref_setting_system_sound", false);
        defaultSound = preferences.getBoolean("pref_setting_notification_sound_default", true);
        String soundUriStr = preferences.getString("pref_setting_notification_sound", null);

        // With the default flag set, the stored URI string is ignored and the system default
        // notification sound is used; otherwise a missing or empty string gives null, which
        // getSoundTitle shows as silent.
        if (defaultSound) {
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        } else {
            if (TextUtils.isEmpty(soundUriStr)) soundUri = null;
            else soundUri = Uri.parse(soundUriStr);
        }
    }

    /**
     * Removes only the first entry whose id matches, and a thread that is absent leaves the list
     * unchanged.
     */
    private void removeFromNoNotifList(ThreadItem thread) {
        int size = noNotifThreads.size();
        for (int i = 0; i < size; i++) {
            if (thread.getThreadId().equals(noNotifThreads.get(i).getThreadId())) {
                noNotifThreads.remove(i);
                // The break is required: size was read once before the loop, so carrying on after
                // a removal would index past the shortened list.
                break;
            }
        }
    }

    private void setNoNotifList(ArrayList<ThreadItem> noNotifThreads) {
        this.noNotifThreads = noNotifThreads;
    }

    /**
     * Serializes the entire list and replaces the previously stored string.
     */
    private void saveNoNotifList(ArrayList<ThreadItem> noNotifThreads) {
        String noNotifStringList = convertListToString(noNotifThreads);
        preferences.edit().putString("pref_no_notif_list_id",
                noNotifStringList).apply();
    }

    /**
     * There is no duplicate check, so muting the same thread twice stores two entries and one
     * later removal drops only one of them.
     */
    private void addToNoNotifList(ThreadItem thread) {
        noNotifThreads.add(thread);
    }

    private String convertListToString(ArrayList<ThreadItem> noNotifThreads) {
        return ApplicationController.getInstance().getGson().toJson(noNotifThreads);
    }

    /**
     * Each array element is turned back into text and parsed by Gson on its own; empty input, or a
     * failure on any element, returns null, so one bad element discards the whole list.
     */
    private ArrayList<ThreadItem> convertStringToList(String list) {
        if (!TextUtils.isEmpty(list) && list.length() > 0) {
            try {
                ArrayList<ThreadItem> noNotifThreads = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(list);
                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                    ThreadItem thread =
                            ApplicationController.getInstance().getGson().fromJson(
                                    jsonArray.get(i).toString(), ThreadItem.class);
                    noNotifThreads.add(thread);
                }
                return noNotifThreads;
            } catch (Exception e) {
                Logger.error(tag, "convertStringToListThreadId", e);
            }
        }
        return null;
    }

    /**
     * Double-checked locking; once the instance exists, the context passed on later calls is
     * ignored.
     */
    public static AppSettingsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppSettingsManager.class) {
                if (instance == null) instance = new AppSettingsManager(context);
            }
        }
        return instance;
    }

    private ArrayList<ThreadItem> getNoNotifList() {
        return noNotifThreads;
    }

    /**
     * A null result from parsing becomes an empty list, so the in-memory list is non-null after
     * loading.
     */
    private ArrayList<ThreadItem> loadNoNotifList() {
        ArrayList<ThreadItem> noNotifThreads =
                convertStringToList(preferences.getString("pref_no_notif_list_id", ""));
        if (noNotifThreads == null) noNotifThreads = new ArrayList<>();
        return noNotifThreads;
    }

    private boolean isSetupKeyboardSend() {
        return preferences.getBoolean(KEY_SETTING_SETUP_KEYBOARD_SEND, false);
    }

    public boolean isShowMedia() {
        return preferences.getBoolean("PREF_SHOW_MEDIA", false);
    }

    public boolean isVibrate() {
        return preferences.getBoolean("pref_vibrate", true);
    }

    public boolean isMessageGroup() {
        return messageGroup;
    }

    public long getNotiUntilTime() {
        return preferences.getLong("pref_setting_noti_until_time", -1);
    }

    /**
     * Returns -1 while notifications are on or when no end time is stored. Example: an end time of
     * 10,000 at now 4,000 gives 6,000; at now 12,000 the negative value is clamped to 0, which
     * resetExpiredNoti treats as expired.
     */
    public long getRemainingNotiTime() {
        if (notiEnabled) return -1;
        long untilTime = getNotiUntilTime();
        if (untilTime == -1) return -1;
        long remain = untilTime - System.currentTimeMillis();
        if (remain < 0) remain = 0;
        return remain;
    }

    public void loadSettings() {
        // A null context returns before preferences is assigned, so every method that reads or
        // writes the store depends on a context having been supplied.
        if (context == null) return;
        preferences = context.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        setNoNotifList(loadNoNotifList());
        previewMsg = preferences.getBoolean("pref_preview_msg", true);
        notiEnabled = preferences.getBoolean("pref_setting_on_noti", true);
        keyboardSend = isSetupKeyboardSend();
        autoSmsOut = preferences.getBoolean("pref_setting_auto_smsout", true);
        receiveSmsOut = preferences.getBoolean("pref_setting_receive_smsout", true);
        // Font size defaults to 2 when it has never been stored.
        fontSize = preferences.getInt("pref_setting_font_size", 2);
        messageGroup = preferences.getBoolean("pref_setting_noti_message_group", true);

        // Both calls must stay after the store is opened; resetExpiredNoti also relies on
        // notiEnabled having been read above.
        loadSoundSettings();
        resetExpiredNoti();
    }

    public boolean isAutoSmsOut() {
        return autoSmsOut;
    }

    public boolean isReceiveSmsOut() {
        return receiveSmsOut;
    }

    public boolean isSystemSound() {
        return systemSound;
    }

    public boolean isKeyboardSend() {
        return keyboardSend;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        preferences.edit().putInt("pref_setting_font_size", fontSize).apply();
    }

    public void setAutoPlaySticker(boolean autoPlaySticker) {
        preferences.edit().putBoolean("PREF_AUTO_PLAY_STICKER", autoPlaySticker).apply();
    }

    public void setBirthdayReminder(boolean birthdayReminder) {
        preferences.edit().putBoolean("pref_birthday_reminder", birthdayReminder).apply();
    }

    public void setAutoSmsOut(boolean autoSmsOut) {
        this.autoSmsOut = autoSmsOut;
        preferences.edit().putBoolean("pref_setting_auto_smsout", autoSmsOut).apply();
    }

    public void setImageHd(boolean imageHd) {
        preferences.edit().putBoolean("pref_setting_image_hd", imageHd).apply();
    }

    public void setReceiveSmsOut(boolean receiveSmsOut) {
        this.receiveSmsOut = receiveSmsOut;
        preferences.edit().putBoolean("pref_setting_receive_smsout", receiveSmsOut).apply();
    }

    public void setEnableSeen(boolean enableSeen) {
        preferences.edit().putBoolean("pref_enable_seen", enableSeen).apply();
    }

    public void setMsgInPopup(boolean msgInPopup) {
        preferences.edit().putBoolean("pref_msg_in_popup", msgInPopup).apply();
    }

    public void setSoundUri(Uri soundUri) {
        // Picking an explicit URI always clears the default flag, so the next loadSettings uses
        // the stored string instead of the system default.
        defaultSound = false;
        preferences.edit().putBoolean("pref_setting_notification_sound_default", defaultSound).apply();
        this.soundUri = soundUri;
        if (soundUri == null) {
            // Putting a null string through the SharedPreferences editor removes the key, so the
            // next load yields a null soundUri.
            preferences.edit().putString("pref_setting_notification_sound", null).apply();
        } else
            preferences.edit().putString("pref_setting_notification_sound", soundUri.toString()).apply();
    }

    public void setOffMusic(boolean offMusic) {
        preferences.edit().putBoolean("pref_setting_off_music", offMusic).apply();
    }

    public void setPreviewMsg(boolean previewMsg) {
        this.previewMsg = previewMsg;
        preferences.edit().putBoolean("pref_preview_msg", previewMsg).apply();
    }

    public void setReplySms(boolean replySms) {
        preferences.edit().putBoolean("PREF_REPLY_SMS", replySms).apply();
    }

    public void setRingtone(boolean ringtone) {
        preferences.edit().putBoolean("pref_ringtone", ringtone).apply();
    }

    public boolean isInNoNotifList(String threadId) {
        // Returns false for an empty id or an empty list; otherwise it scans the list comparing
        // ids with equals.
        if (TextUtils.isEmpty(threadId)) return false;

        if (getNoNotifList() == null || getNoNotifList().isEmpty()) return false;
        boolean inNoNotifList = false;
        for (ThreadItem thread : getNoNotifList()) {
            if (thread.getThreadId().equals(threadId)) {
                inNoNotifList = true;
                break;
            }
        }
        return inNoNotifList;
    }

    public void setMessageGroupWithTime(boolean messageGroup, long timeMessage) {
        this.messageGroup = messageGroup;
        // The flag and its time go out in two separate edits, each applied on its own.
        preferences.edit().putBoolean("pref_setting_noti_message_group", messageGroup).apply();
        preferences.edit().putLong("pref_setting_noti_message_group_time", timeMessage).apply();
    }

    /**
     * Turns notifications back on when a mute has run out. A mute with no end time gives a
     * remaining value of -1 here and stays until the user turns notifications on.
     */
    public void resetExpiredNoti() {
        if (notiEnabled) return;
        long remaining = getRemainingNotiTime();
        if (remaining == 0) {
            // Passing -1 also stores -1 as the end time, so a later mute starts from a clean
            // state.
            setNotiEnabled(true, -1);
        }
    }

    public void setNotifyNewFriend(boolean notifyNewFriend) {
        preferences.edit().putBoolean("pref_setting_notify_new_friend", notifyNewFriend).apply();
    }

    // duration: 0 = 15 minutes, 1 = 1 hour, 2 = 8 hours, 3 = 24 hours; anything else stores no end time (-1)
    public void setNotiEnabled(boolean notiEnabled, int duration) {
        this.notiEnabled = notiEnabled;
        preferences.edit().putBoolean("pref_setting_on_noti", notiEnabled).apply();
        // The end time is the current time plus the chosen span; for example, cur 1,000,000 with
        // duration 0 stores 1,900,000. The largest product, 86,400,000 for 24 hours, fits in an
        // int before it is widened.
        final long cur = System.currentTimeMillis();
        switch (duration) {
            // -1 and the default branch store the same value, meaning a mute with no end time.
            case -1:
                preferences.edit().putLong("pref_setting_noti_until_time", -1).apply();
                break;
            case 0:
                preferences.edit().putLong("pref_setting_noti_until_time", cur + 15 * 60 * 1000).apply();
                break;
            case 1:
                preferences.edit().putLong("pref_setting_noti_until_time", cur + 60 * 60 * 1000).apply();
                break;
            case 2:
                preferences.edit().putLong("pref_setting_noti_until_time", cur + 8 * 60 * 60 * 1000).apply();
                break;
            case 3:
                preferences.edit().putLong("pref_setting_noti_until_time", cur + 24 * 60 * 60 * 1000).apply();
                break;
            default:
                preferences.edit().putLong("pref_setting_noti_until_time", -1).apply();
                break;
        }
    }

    /**
     * Stores the caller's absolute end time as given, without mapping a duration code.
     */
    public void setNotiEnabledUntil(boolean notiEnabled, long untilTime) {
        this.notiEnabled = notiEnabled;
        preferences.edit().putBoolean("pref_setting_on_noti", notiEnabled).apply();
        preferences.edit().putLong("pref_setting_noti_until_time", untilTime).apply();
    }

    public Uri getNotiSoundUri() {
        // With systemSound on, the chosen or system sound is returned and may be null; otherwise
        // the sound bundled with the app is returned.
        return systemSound ? soundUri : defaultSoundUri;
    }

    public void setKeyboardSend(boolean keyboardSend) {
        this.keyboardSend = keyboardSend;
        preferences.edit().putBoolean(KEY_SETTING_SETUP_KEYBOARD_SEND, keyboardSend).apply();
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setShowMedia(boolean showMedia) {
        preferences.edit().putBoolean("PREF_SHOW_MEDIA", showMedia).apply();
        // Besides storing the flag, asks FileHelper to enable or disable media showing for this
        // context.
        if (showMedia) FileHelper.enableShowMedia(context);
        else FileHelper.disableShowMedia(context);
    }

    public void setSystemSound(boolean systemSound) {
        this.systemSound = systemSound;
        preferences.edit().putBoolean("pref_setting_system_sound", this.systemSound).apply();
    }

    public void setVibrate(boolean vibrate) {
        preferences.edit().putBoolean("pref_vibrate", vibrate).apply();
    }

    public void setThreadNoNotif(ThreadItem thread, boolean noNotif) {
        // The in-memory list is changed first and then rewritten in full to the store, so both
        // match after each call.
        if (noNotif) addToNoNotifList(thread);
        else removeFromNoNotifList(thread);

        Logger.info(tag, "" + convertListToString(noNotifThreads));
        saveNoNotifList(getNoNotifList());
    }

    public String getSoundTitle() {
        // A null URI is shown with the silent label, while a URI that RingtoneManager cannot
        // resolve gives an empty title.
        if (soundUri == null)
            return context.getResources().getString(R.string.setting_select_sound_silent);
        Ringtone ringtone = RingtoneManager.getRingtone(context, soundUri);
        if (ringtone == null) return "";
        return ringtone.getTitle(context);
    }

    public Uri getSoundUri() {
        return soundUri;
    }

    public boolean isAutoPlaySticker() {
        return preferences.getBoolean("PREF_AUTO_PLAY_STICKER", true);
    }

    public boolean isBirthdayReminder() {
        return preferences.getBoolean("pref_birthday_reminder", true);
    }

    public boolean isImageHd() {
        return preferences.getBoolean("pref_setting_image_hd", true);
    }

    public boolean isEnableSeen() {
        return preferences.getBoolean("pref_enable_seen", true);
    }

    public boolean isEnableUnlock() {
        return preferences.getBoolean("pref_enable_unlock", true);
    }

    public boolean isMsgInPopup() {
        // Popups are reported only while notifications are on, whatever the stored popup flag
        // holds.
        return notiEnabled && preferences.getBoolean("pref_msg_in_popup", false);
    }

    public boolean isOffMusic() {
        return preferences.getBoolean("pref_setting_off_music", false);
    }

    public boolean isPreviewMsg() {
        return previewMsg;
    }

    public boolean isReplySms() {
        return preferences.getBoolean("PREF_REPLY_SMS", true);
    }

    public boolean isRingtone() {
        return preferences.getBoolean("pref_ringtone", true);
    }

    public boolean isNotifyNewFriend() {
        return preferences.getBoolean("pref_setting_notify_new_friend", true);
    }

    public boolean isNotiEnabled() {
        return notiEnabled;
    }

    public long getNotiDurationMillis(int duration) {
        // Returns -1 before the store is loaded, for negative codes and for codes above 3; the
        // spans match setNotiEnabled, so code 2 gives 28,800,000.
        if (preferences == null)
            return -1;
        if (duration < 0)
            return -1;
        if (duration == 0)
            return 15 * 60 * 1000;
        if (duration == 1)
            return 60 * 60 * 1000;
        if (duration == 2)
            return 8 * 60 * 60 * 1000;
        if (duration == 3)
            return 24 * 60 * 60 * 1000;
        return -1;
    }
}
