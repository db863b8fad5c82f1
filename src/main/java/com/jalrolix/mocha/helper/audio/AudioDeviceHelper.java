package com.jalrolix.mocha.helper.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

/**
 * Routes call audio to a Bluetooth headset (SCO) and tracks whether a wired headset is plugged.
 */
public class AudioDeviceHelper {

    private static AudioDeviceHelper instance;
    private final AudioManager audioManager;
    private boolean bluetoothStarted;
    private boolean headsetPlugged;

    private AudioDeviceHelper(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized AudioDeviceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AudioDeviceHelper(context);
        }
        return instance;
    }

    /** A Bluetooth headset is connected to the phone (headset profile). */
    public boolean isBluetoothAvailable() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Call audio goes through the Bluetooth headset now. */
    public boolean isBluetoothConnected() {
        return bluetoothStarted && audioManager != null && audioManager.isBluetoothScoOn();
    }

    public void startBluetooth() {
        if (audioManager == null || bluetoothStarted || !isBluetoothAvailable() || headsetPlugged) {
            return;
        }
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
        bluetoothStarted = true;
    }

    public void stopBluetooth() {
        if (audioManager == null || !bluetoothStarted) {
            return;
        }
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
        bluetoothStarted = false;
    }

    /** A plugged wired headset takes the audio from Bluetooth; unplugging hands it back. */
    public void onHeadsetPlugged(boolean plugged) {
        headsetPlugged = plugged;
        if (plugged) {
            stopBluetooth();
        } else {
            startBluetooth();
        }
    }
}
