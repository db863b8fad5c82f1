/*
 * Builds a page of switches in code, choosing its group from the function argument. Each switch
 * starts from the value AppSettingsManager returns and writes back through a Setter every time the
 * user flips it. Only the message-notification switch does more: it passes -1 along with the new
 * value and then posts a NotificationSettingEvent on the default EventBus.
 */
package com.jalrolix.mocha.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.business.AppSettingsManager;
import com.vtg.app.mynatcom.R;

import org.greenrobot.eventbus.EventBus;

/**
 * A settings page of switches, each saved in the app settings where the app reads it: 14 the
 * notifications (messages, previews, ringtone, vibration), 15 privacy (seen receipts, new friends,
 * birthdays), 17 image and sound (HD pictures, stickers that play, the system's sound, media in
 * the gallery). Turning message notifications on or off is announced to the chat list.
 */
public class SettingNotificationFragment extends Fragment {
    /**
     * Key of the int argument that picks which group of switches the page shows.
     */
    private static final String ARG_FUNCTION = "function";

    /** Posted when the user turns message notifications on or off. */
    public static class NotificationSettingEvent {
        /**
         * The switch's new state; true when notifications were turned on.
         */
        private final boolean enableNotify;

        public NotificationSettingEvent(boolean enableNotify) {
            this.enableNotify = enableNotify;
        }

        public boolean isEnableNotify() {
            return enableNotify;
        }
    }

    /**
     * The number travels in the fragment arguments, so it is still there when the system recreates
     * the fragment. Only 15 and 17 pick their own groups; every other value shows the notification
     * group.
     */
    public static SettingNotificationFragment newInstance(int function) {
        SettingNotificationFragment fragment = new SettingNotificationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_FUNCTION, function);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One boolean write into AppSettingsManager, given as a method reference or lambda, so add can
     * wire every setting the same way.
     */
    private interface Setter {
        void set(boolean on);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final AppSettingsManager s = AppSettingsManager.getInstance(requireContext());
        LinearLayout page = new LinearLayout(requireContext());
        page.setOrientation(LinearLayout.VERTICAL);
        // With no arguments, or no value under the key, 14 is used. Because only 15 and 17 are
        // tested, a value such as 3 also lands in the notification group.
        int function = getArguments() == null ? 14 : getArguments().getInt(ARG_FUNCTION, 14);
        if (function == 15) {
            add(page, R.string.setting_seen, s.isEnableSeen(), s::setEnableSeen);
            add(page, R.string.setting_notify_new_friend, s.isNotifyNewFriend(), s::setNotifyNewFriend);
            add(page, R.string.setting_birthday_reminder, s.isBirthdayReminder(), s::setBirthdayReminder);
        } else if (function == 17) {
            add(page, R.string.setting_image_hd, s.isImageHd(), s::setImageHd);
            add(page, R.string.setting_auto_play_sticker, s.isAutoPlaySticker(), s::setAutoPlaySticker);
            add(page, R.string.setting_system_sound, s.isSystemSound(), s::setSystemSound);
            add(page, R.string.setting_show_media, s.isShowMedia(), s::setShowMedia);
        } else {
            // The save happens first and the event is posted after it; the -1 is passed through as
            // it stands.
            add(page, R.string.setting_notification_messages, s.isNotiEnabled(), on -> {
                s.setNotiEnabled(on, -1);
                EventBus.getDefault().post(new NotificationSettingEvent(on));
            });
            add(page, R.string.setting_preview_msg, s.isPreviewMsg(), s::setPreviewMsg);
            add(page, R.string.setting_ringtone, s.isRingtone(), s::setRingtone);
            add(page, R.string.setting_vibrate, s.isVibrate(), s::setVibrate);
        }
        return page;
    }

    /**
     * label is a string resource id; on is the stored value the row starts from.
     */
    private void add(LinearLayout page, int label, boolean on, Setter setter) {
        Switch row = new Switch(requireContext());
        row.setText(label);
        // The checked state is set before the listener is attached, so showing the stored value
        // neither writes it back nor posts an event.
        row.setChecked(on);
        // setPadding takes pixels, not dp, so the spacing looks different on screens of different
        // density.
        row.setPadding(32, 24, 32, 24);
        row.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> setter.set(checked));
        page.addView(row);
    }
}
