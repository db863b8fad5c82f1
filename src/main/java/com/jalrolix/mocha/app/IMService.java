/*
 * Runs a started and bound Service that, once created, goes to the foreground on Android 8.0 and
 * newer, listens for headset plug actions, and passes each start intent to the application's music
 * player. A static instance reference is set at the end of onCreate and cleared in onDestroy,
 * which lets isRunning report whether a created instance exists. stop only asks the system to stop
 * the service. onBind returns a binder with no methods, so clients that bind gain a connection but
 * no API.
 */
package com.jalrolix.mocha.app;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;

import com.jalrolix.mocha.broadcast.HeadsetPlugReceiver;
import com.vtg.app.mynatcom.R;

/**
 * class for sevice chat
 */
public class IMService extends Service {
    private static final String TAG = "IMService";
    // binder
    private IMServiceBinder binder = new IMServiceBinder();
    // application
    private ApplicationController application;
    private HeadsetPlugReceiver headsetReceiver;
    /**
     * Non-null only between the end of onCreate and onDestroy; isRunning reads it.
     */
    private static IMService instance;

    private void registerHeadsetReceiver() {
        headsetReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Every action returned by HeadsetPlugReceiver.getActions goes into one filter. The
        // receiver is registered in onCreate and unregistered in onDestroy.
        String[] actions = HeadsetPlugReceiver.getActions();
        for (String action: actions) {
            intentFilter.addAction(action);
        }
        registerReceiver(headsetReceiver, intentFilter);
    }

    private static synchronized void setInstance(IMService ims) {
        instance = ims;
    }

    public static boolean isRunning(){
        return (instance != null);
    }

    /**
     * ham gửi lệnh stop dịch vụ nếu đang chay
     */
    public static void stop(Context context) {
        // A null context is ignored, so callers without a context can call this safely.
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, IMService.class);
        context.stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.log(TAG, "IMService onCreate", true);

        application = (ApplicationController) getApplication();
        // Calls startForeground with a minimal notification on the app's notification channel that
        // has only the launcher icon. Its id, Integer.MAX_VALUE - 1, is the same id onDestroy
        // cancels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CollectionUtils.getNotificationChannelId(application));
            builder.setSmallIcon(R.mipmap.ic_launcher);
            Notification notification = builder.build();
            startForeground(Integer.MAX_VALUE - 1, notification);
        }

        long timeStartCreateService = System.currentTimeMillis();
        application.reportError("IMService onCreate");

        application.cancelNotification(7472);

        // headset listener
        registerHeadsetReceiver();

        // Set last, so isRunning turns true only after the receiver and notifications have been
        // set up.
        setInstance(this);

        long timeEndCreateService = System.currentTimeMillis();
        Logger.info(TAG, "[] create service take "
                + (timeEndCreateService - timeStartCreateService) + " ms");
    }

    @Override
    public void onDestroy() {
        Logger.log(TAG, "IMService onDestroy", true);
        if (application != null) {
            application.reportError("IMService onDestroy");
            // Cancels the foreground notification posted in onCreate, using the same id.
            application.cancelNotification(Integer.MAX_VALUE - 1);
            application.cancelNotification(7472);
        }
        // The receiver may be null if onCreate did not reach registration.
        if (headsetReceiver != null) unregisterReceiver(headsetReceiver);
        setInstance(null);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Logger.log(TAG, "IMService onLowMemory", true);
        if (application != null)
            application.reportError("IMService onLowMemory");
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(TAG, "IMService onStartCommand");
        // Every start intent is handed to the music player before the default start mode is
        // returned.
        application.getMusicPlayer().handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * class binder
     */
    public class IMServiceBinder extends Binder {
    }

}
