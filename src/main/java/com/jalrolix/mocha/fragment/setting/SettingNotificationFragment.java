package com.jalrolix.mocha.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.business.AppSettingsManager;

import org.greenrobot.eventbus.EventBus;

/**
 * The message notifications switch: turning it on or off is saved in the app settings and
 * announced to the screens that show the notification state (the chat list).
 */
public class SettingNotificationFragment extends Fragment {

    /** Posted when the user turns message notifications on or off. */
    public static class NotificationSettingEvent {
        private final boolean enableNotify;

        public NotificationSettingEvent(boolean enableNotify) {
            this.enableNotify = enableNotify;
        }

        public boolean isEnableNotify() {
            return enableNotify;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final AppSettingsManager settings = AppSettingsManager.getInstance(requireContext());
        Switch notifySwitch = new Switch(requireContext());
        notifySwitch.setText(com.vtg.app.mynatcom.R.string.setting_notification_messages);
        notifySwitch.setChecked(settings.isNotiEnabled());
        notifySwitch.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> {
            settings.setNotiEnabled(checked, -1);
            EventBus.getDefault().post(new NotificationSettingEvent(checked));
        });
        return notifySwitch;
    }
}
