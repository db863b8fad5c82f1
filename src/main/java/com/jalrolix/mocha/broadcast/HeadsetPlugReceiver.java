package com.jalrolix.mocha.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;

/**
 * A wired headset plugged in or out (or audio becoming noisy, as on unplugging) is handed to the
 * call manager, which moves the call audio.
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {
    private static final String TAG = HeadsetPlugReceiver.class.getSimpleName();

    public static String[] getActions() {
        return new String[]{Intent.ACTION_HEADSET_PLUG, AudioManager.ACTION_AUDIO_BECOMING_NOISY};
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())
                && intent.getIntExtra("state", 0) == 1;
        Logger.debug(TAG, "headset connected: " + connected);
        ApplicationController app = (ApplicationController) context.getApplicationContext();
        if (app.getSocialBusiness() != null) app.getSocialBusiness().onHeadsetPlug(connected);
    }
}
