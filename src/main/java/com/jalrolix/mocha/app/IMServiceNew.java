/*
 * Runs as a JobIntentService that, when given work, sets up notification and receiver state and
 * tries to bring the XMPP connection up by token. connect and connectByToken lead to
 * connectWhenDataLoaded, which starts a background thread that calls connection.connectByToken.
 * When that thread ends, autoReconnect retries through connectByToken while the connection is
 * still unauthenticated, up to five times in a row. If application data is not ready yet, a
 * DataLoadWaiter thread polls isDataReady every 150 ms and then calls connectWhenDataLoaded. The
 * static reconnecting flag stops a second connect thread from starting while one is running.
 */
package com.jalrolix.mocha.app;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import core.framework.base.xmpp.connection.XmppConnection;
import c.f.b.log.Logger;

import com.jalrolix.mocha.broadcast.HeadsetPlugReceiver;
import com.jalrolix.mocha.broadcast.NetworkReceiver;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.helper.DeviceHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.vtg.app.mynatcom.R;

/**
 * class for sevice chat
 */
public class IMServiceNew extends JobIntentService {
    private static final String TAG = "IMService";
    /**
     * autoReconnect increments the count first and retries only while it is below this value.
     * Failures 1 through 5 retry and the sixth stops, so there are at most five retries in a row;
     * the count goes back to 0 once the connection is authenticated.
     */
    private static final int MAX_RECONNECT = 6;
    // imServiceNewBinder
    private IMServiceNewBinder binder = new IMServiceNewBinder();
    // application
    private ApplicationController application;
    private AccountBusiness account;
    private XmppConnection connection;
    private NotificationManager notificationManager;
    private NetworkReceiver networkReceiver;
    private HeadsetPlugReceiver headsetReceiver;
    /**
     * Holds the pending DataLoadWaiter, or null when none is waiting. This is how the code makes
     * sure only one waiter runs at a time.
     */
    private Thread reconnectThread;
    private Bitmap defaultAvatar;
    private int reconnectCount = 0;
    /**
     * The auto-dispatch flag from the last connectByToken call. A DataLoadWaiter uses it later,
     * when data becomes ready.
     */
    private boolean autoConnect = true;

    private void reconnectIfForeground() {
        // Connects at once only when the presence business reports foreground and data is ready.
        // Otherwise a waiter is started, and it connects as soon as data is ready, whether or not
        // the app is in the foreground.
        boolean isForeground = !application.getPresenceBusiness().isInBackground();
        if (isForeground && application.isDataReady()) {
            Logger.info("IMService", "app is foreground --> call reconnect ");
            connect();
        } else {
            Logger.info("IMService", "app is background --> not reconnect: "
                    + application.getPresenceBusiness().isInBackground() +
                    " isDataReady: " + application.isDataReady());
            if (reconnectThread == null) {
                reconnectThread = new DataLoadWaiter();
                reconnectThread.setDaemon(true);
                reconnectThread.start();
            }
        }
    }

    /**
     * Static, so it is shared by every instance. It is set true before a connect thread starts and
     * set false inside that thread before autoReconnect runs, so the retry is not blocked by this
     * flag.
     */
    private static boolean reconnecting = false;

    private void autoReconnect(boolean autoConnect) {
        if (application == null) return;
        connection = application.getConnection();
        account = application.getAccountBusiness();

        // A null or unauthenticated connection counts as a failed attempt.
        if (connection != null && connection.isAuthenticated()) {
            reconnectCount = 0;
        } else {
            reconnectCount++;
            if (account.isValidRevision() && reconnectCount < MAX_RECONNECT) {
                if (connection != null && !connection.isAuthenticated()) {
                    try {
                        // A 100 ms pause before each retry; an interruption is only logged, and
                        // the retry still goes ahead.
                        Thread.sleep(100);
                    } catch (Exception ex) {
                        Logger.error("IMService", "Exception", ex);
                    }
                    Logger.log("IMService", "AutoReconnect reconnect : " + reconnectCount, true);
                    connectByToken(autoConnect);
                }
            }
        }
    }

    //general connection
    private synchronized void connectWhenDataLoaded(final boolean isAutoDispatchConnect) {
        Logger.log("IMService", "connectByTokenWhenDataLoaded: "
                + NetworkHelper.isNetworkAvailable(application), true);
        connection = application.getConnection();
        account = application.getAccountBusiness();
        // With auto dispatch, the connection attempt is skipped when there is no network. A call
        // with false ignores network state.
        if (isAutoDispatchConnect && !NetworkHelper.isNetworkAvailable(application)) {
            Logger.log("IMService", "network not available --> not reconnect", true);
        } else if (account.isValidRevision() && connection != null) {
            if (account.isValidAccount()) {
                // Returns without starting anything while a connect thread is running or once the
                // connection is already authenticated.
                if (reconnecting || connection.isAuthenticated()) {
                    Logger.log("IMService", "not connectByTokenWhenDataLoaded because  isReconnectThreadRunning: "
                            + reconnecting+" isAuthenticated: " + connection.isAuthenticated(), true);
                    return;
                }
                // This connect thread is a local variable, not the reconnectThread field, so it is
                // never mistaken for a pending DataLoadWaiter.
                Thread reconnectThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.setThreadPriority(
                                android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        long timeStart = System.currentTimeMillis();
                        Logger.info("IMService", "[] Start A thread call connectByToken ");
                        if (connection != null) {
                            XmppConnection.prepareConnection();
                            connection.connectByToken(application, account.getUserId(),
                                    account.getToken(), account.getDomain(), null);
                            long timeEnd = System.currentTimeMillis();
                            Logger.info("IMService", "[] End the thread call connectByToken take "
                                    + (timeEnd - timeStart) + " ms");
                        }
                        // Cleared before autoReconnect so that its call to connectByToken can pass
                        // the reconnecting check and start a new thread.
                        reconnecting = false;
                        autoReconnect(isAutoDispatchConnect);
                    }
                });
                reconnectThread.setDaemon(true);
                // Set before start, and inside this synchronized method, so a concurrent caller
                // sees it and does not start a second thread.
                reconnecting = true;
                reconnectThread.start();
            } else {
                Logger.log("IMService", "account not valid --> not reconnect", true);
            }
        } else {
            Logger.log("IMService", "revision not valid --> not reconnect: "
                    + (connection == null), true);
        }
    }

    private void registerHeadsetReceiver() {
        // onHandleWork runs once for each work item, so the null check keeps the receiver from
        // being registered twice.
        if (headsetReceiver != null) return;
        headsetReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFilter = new IntentFilter();
        String[] actions = HeadsetPlugReceiver.getActions();
        for (String action: actions) {
            intentFilter.addAction(action);
        }
        registerReceiver(headsetReceiver, intentFilter);
    }

    private void registerNetworkReceiver() {
        // Registered only on devices that DeviceHelper says need it, and only once, listening for
        // connectivity-change broadcasts.
        if (DeviceHelper.isNetworkReceiverRequired() && networkReceiver == null) {
            networkReceiver = new NetworkReceiver();
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(networkReceiver, intentFilter);
        }
    }

    private void unregisterNetworkReceiver() {
        // Uses the same DeviceHelper condition as registration, so it is skipped on devices where
        // no receiver was registered.
        if (DeviceHelper.isNetworkReceiverRequired() && networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    private static synchronized void setInstance(IMServiceNew ims) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // The job scheduler runs the work through the engine's binder (JobIntentService).
        return super.onBind(intent);
    }

    @Override
    public void onDestroy() {
        Logger.log(TAG, "IMService onDestroy", true);
        if (application != null)
            application.reportError("IMService onDestroy");
        // Does nothing unless onHandleWork has set notificationManager.
        cancelNotification(Integer.MAX_VALUE - 1);
        cancelNotification(7472);
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
        }
        unregisterNetworkReceiver();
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

    public void cancelNotification(int id) {
        if (notificationManager != null)
            notificationManager.cancel(id);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(TAG, "IMService onStartCommand");
        ((ApplicationController) getApplication()).getMusicPlayer().handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * method for connect xmpp
     */
    public synchronized void connect() {
        // Always uses auto dispatch, so the network-availability check applies.
        connectByToken(true);
    }

    /**
     * method for connect xmpp
     */
    public synchronized void connectByToken(boolean isAutoDispatchConnect) {
        Logger.log(TAG, "connectByToken", true);
        this.autoConnect = isAutoDispatchConnect;
        // A missing AccountBusiness lets the call go ahead; only an AccountBusiness that reports
        // an invalid account stops it here.
        if (application.getAccountBusiness() == null || application.getAccountBusiness().isValidAccount()) {
            if (application.isDataReady()) {
                connectWhenDataLoaded(isAutoDispatchConnect);
            } else {
                Logger.log(TAG, "connectByToken  !isDataReady", true);
                // Only one waiter is started; repeated calls before data is ready just update
                // autoConnect, which the waiter then uses.
                if (reconnectThread == null) {
                    reconnectThread = new DataLoadWaiter();
                    reconnectThread.setDaemon(true);
                    reconnectThread.start();
                }
            }
        } else {
            Logger.log(TAG, "connectByToken  !isValidAccount", true);
        }
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Logger.log("IMService", "IMService onCreate", true);

        registerNetworkReceiver();
        long timeStartCreateService = System.currentTimeMillis();
        // The application must be set before the calls below, which all go through it;
        // registerNetworkReceiver above does not use it.
        application = (ApplicationController) getApplication();
        application.reportError("IMService onCreate");
        // Obtained before cancelNotification, which does nothing while this is null.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        cancelNotification(7472);

        reconnectIfForeground();

        defaultAvatar = BitmapFactory.decodeResource(application.getResources(), R.drawable.ic_avatar_default);
        application.getResources().getDimension(R.dimen.avatar_small_size);

        // headset listener
        registerHeadsetReceiver();

        setInstance(this);

        long timeEndCreateService = System.currentTimeMillis();
        Logger.info(TAG, "[] create service take "
                + (timeEndCreateService - timeStartCreateService) + " ms");
    }

    /**
     * class binder
     */
    public class IMServiceNewBinder extends Binder {
    }

    private class DataLoadWaiter extends Thread {
        @Override
        public void run() {
            Logger.info("IMService", "[] waiting for LoadData");
            // Polls every 150 ms; an interruption is logged and the loop keeps waiting.
            while (!application.isDataReady()) {
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    Logger.error(TAG, "Exception", e);
                }
            }
            // Cleared before connecting, so a later connectByToken can start a new waiter if it
            // needs to.
            reconnectThread = null;
            connectWhenDataLoaded(autoConnect);
        }
    }

}
