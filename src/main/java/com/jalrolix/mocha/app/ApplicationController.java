/*
 * Acts as the process-wide Android Application: onCreate builds the dependency-injection
 * component, analytics, broadcast receivers, preferences and one instance of each business object,
 * then hands data loading to background threads and starts the XMPP connection. The static
 * instance is the shared entry point, and most of the class returns the business objects and
 * helpers that other code reaches through it. Data readiness, tested by isDataReady on the
 * contact, message and block-contact objects, gates reconnection: connect, ReconnectThread,
 * connectByTokenWhenDataLoaded and autoReconnect form a loop that waits for data, signs in by
 * token on a worker thread and retries a bounded number of times. Notification channels are
 * created per notification type under timestamped ids cached in KeyValueCache, and the remaining
 * members wrap Firebase and Facebook event logging.
 */
package com.jalrolix.mocha.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;
import androidx.recyclerview.widget.RecyclerView;

import core.app.crash.CrashReporter;
import core.framework.base.media.MusicPlayer;
import core.common.base.data.cache.KeyValueCache;
import core.feature.base.app.common.LocaleWrapper;
import core.framework.base.app.common.registry.ListenerRegistry;
import common.framework.base.data.local.EventTracker;
import app.database.message.DatabaseHelper;
import lib.core.base.di.AppInitializer;
import lib.core.base.di.AppNavigation;
import lib.core.base.di.ComponentFactory;
import app.chat.MessageActionListener;
import app.chat.PositionListener;
import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;
import core.framework.base.xmpp.connection.XmppConnection;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.broadcast.HeadsetPlugReceiver;
import com.jalrolix.mocha.broadcast.MiniReceiver;
import com.jalrolix.mocha.broadcast.MySMSBroadcastReceiver;
import com.jalrolix.mocha.broadcast.NetworkReceiver;
import com.jalrolix.mocha.broadcast.SmsObserver;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.business.ApplicationStateManager;
import com.jalrolix.mocha.business.AppSettingsManager;
import com.jalrolix.mocha.business.AvatarBusiness;
import com.jalrolix.mocha.business.AvatarManager;
import com.jalrolix.mocha.business.BlockContactBusiness;
import com.jalrolix.mocha.business.CallManager;
import com.jalrolix.mocha.business.CallOutManager;
import com.jalrolix.mocha.business.ContactBusiness2;
import com.jalrolix.mocha.business.ContentBusiness;
import com.jalrolix.mocha.business.ImageBusiness;
import com.jalrolix.mocha.business.KeengUserBusiness;
import com.jalrolix.mocha.business.LoginBusiness;
import com.jalrolix.mocha.business.MediaFileBusiness;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.business.NotifyBusiness;
import com.jalrolix.mocha.business.AppLockManager;
import com.jalrolix.mocha.business.SessionBusiness;
import com.jalrolix.mocha.business.StickerBusiness;
import com.jalrolix.mocha.business.StrangerManager;
import com.jalrolix.mocha.business.StrangerMusicManager;
import com.jalrolix.mocha.business.SubscriptionManager;
import com.jalrolix.mocha.business.ThreadListManager;
import com.jalrolix.mocha.fragment.contact.HomeContactsFragment;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.CrashHandler;
import com.jalrolix.mocha.helper.DeviceHelper;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.FileHelper;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.ShortcutHelper;
import com.jalrolix.mocha.helper.SignalStrengthMonitor;
import com.jalrolix.mocha.helper.avatar.AvatarLoader;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.helper.guestbook.BlockListManager;
import com.jalrolix.mocha.helper.invite.SmsReceiveQueue;
import com.jalrolix.mocha.helper.loader.MessageLoader;
import com.jalrolix.mocha.module.backup.restore.DbImportManager;
import com.jalrolix.mocha.module.loyalty.network.MochaApiClient;
import com.jalrolix.mocha.ui.scroll.ListScrollHandler;
import com.jalrolix.mocha.ui.scroll.RecyclerScrollHandler;
import com.jalrolix.mocha.util.contactintergation.ContactIntegrator;
import com.vtg.app.mynatcom.R;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationController extends Application {
    private static final String TAG = ApplicationController.class.getSimpleName();
    /**
     * Vibration patterns in the Android format of alternating off and on durations in
     * milliseconds: ON waits 300, vibrates 200, pauses 100, then vibrates 10; OFF is all zeros and
     * is used when the vibrate setting is off.
     */
    private static final long[] VIBRATE_PATTERN_ON = new long[]{300, 200, 100, 10};
    private static final long[] VIBRATE_PATTERN_OFF = new long[]{0, 0, 0, 0};
    /**
     * Set as the first step of onCreate and read by getInstance, self and the static isReviewMode;
     * it is null until then, so static callers running before onCreate get null.
     */
    private static ApplicationController instance;
    /**
     * Assigned in onCreate only once the Facebook SDK reports it is initialized, possibly 800 ms
     * later; while it is null, logEvent and logViewContent skip logging.
     */
    AppEventsLogger facebookLogger;
    GoogleApiClient googleApiClient;
    MySMSBroadcastReceiver smsReceiver;
    private FirebaseAnalytics analytics;
    private PhoneNumberUtil phoneNumberUtil;
    private NotificationManager notificationManager;
    private DatabaseHelper database;
    private SessionBusiness sessionBusiness;
    /**
     * Filled by navigation.inject(this) in onCreate, together with serverConfigs; both are null
     * before that call.
     */
    @Inject
    EventTracker eventTracker;
    private MusicPlayer musicPlayer;
    private XmppConnection connection;
    private StickerBusiness friendBusiness;
    private ContactBusiness2 contactBusiness;
    private BlockContactBusiness settingBusiness;
    private AvatarBusiness avatarBusiness;
    private ThreadListManager groupBusiness;
    private MessageBusiness messageBusiness;
    private KeengUserBusiness threadBusiness;
    private AccountBusiness accountBusiness;
    /**
     * Snapshot of the account object taken by autoReconnect and connectByTokenWhenDataLoaded; the
     * sign-in worker reads phone number, token, country code and resource from it.
     */
    private AccountBusiness reconnectAccount;
    private StrangerMusicManager mediaBusiness;
    private StrangerManager musicBusiness;
    private CallManager socialBusiness;
    private ImageBusiness updateBusiness;
    private ContentBusiness mochaBusiness;
    private MediaFileBusiness notificationBusiness;
    @Inject
    ListenerRegistry serverConfigs;
    private AvatarLoader avatarLoader;
    private RoundedCornersTransformation roundedCornersTransformation;
    private PositionListener chatListener;
    private MochaApiClient contactModule;
    private AppLockManager appLockManager;
    private AvatarManager strangerBusiness;
    private com.jalrolix.mocha.business.CallSessionBusiness callSessionBusiness;
    private ApplicationStateManager presenceBusiness;
    private AppNavigation navigation;
    private SharedPreferences preferences;
    private HeadsetPlugReceiver headsetReceiver;
    private int screenShortSide;
    private int screenLongSide;
    /**
     * Zero means not yet computed; getCornerRadius fills it lazily.
     */
    private int cornerRadius;
    /**
     * True when preferences held no stored app version at startup; onCreate reads it before
     * InitDataThread's checkAppVersion stores the version, so it reflects the state before this
     * launch wrote anything.
     */
    private boolean freshInstall = false;
    private double density = 1.0;
    /**
     * Screen wake lock created near the end of onCreate with reference counting off;
     * acquireWakeLock and releaseWakeLock do nothing while it is still null.
     */
    private PowerManager.WakeLock wakeLock = null;
    private boolean waitingForAuth = false;
    /**
     * Starts as auto; setRegion may store null, which getRegion turns into an empty string.
     */
    private String region = "auto";
    /**
     * Set true by the onCancel callback and false by the onConfirm callback of
     * processUnknownMessage in checkAppVersion.
     */
    private boolean loadingMessages = false;
    private boolean dataSyncing = false;
    private boolean reloadingContacts = false;
    private boolean verifyPending = false;
    private boolean phoneVerified = false;
    /**
     * Set by setCurrentActivity; nothing in this class clears it.
     */
    private BaseSlidingFragmentActivity currentActivity = null;
    private Resources resources;
    /**
     * Static, so it is shared process-wide; set true just before the token sign-in worker starts
     * and false when that worker finishes, which makes another connectByTokenWhenDataLoaded call
     * return early while a sign-in is in flight.
     */
    private static boolean reconnectThreadRunning = false;

    /**
     * Holds the waiting ReconnectThread; a non-null value stops connect and reconnectIfForeground
     * from starting a second one, and the thread clears it once data is ready, before it connects.
     */
    private Thread reconnectThread;
    private InitDataThread initThread;
    private LoadDataThread loadDataThread;
    private ReloadContactThread reloadContactThread;
    private int unreadCount = 0;
    /**
     * Created on first use by getExecutorService.
     */
    private ExecutorService executorService;

    private SmsObserver smsObserver;

    private int eventCount = 0;

    /**
     * Guards registerSmsOtpObserver against registering the SMS receiver twice;
     * setSmsOtpRegistered can reset it.
     */
    boolean smsOtpRegistered;

    /**
     * Last wakeUpAlarm value given to connect; ReconnectThread passes it on when data becomes
     * ready, so the deferred attempt keeps the caller's network check.
     */
    private boolean reconnectOnFail = true;

    public ApplicationController() {
        System.currentTimeMillis();
    }

    public static ApplicationController getInstance() {
        return instance;
    }

    /**
     * update Screen size
     */
    private void updateScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        window.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Sides are assigned by length rather than by width and height, so they do not depend on
        // orientation: a 1920 by 1080 landscape reading and a 1080 by 1920 portrait one both give
        // short 1080 and long 1920. They are captured once, from onCreate.
        if (width > height) {
            screenShortSide = height;
            screenLongSide = width;
        } else {
            screenShortSide = width;
            screenLongSide = height;
        }
    }

    private void startConnection() {
        // Uses the connection built in createBusinesses, so it must run after that call; onCreate
        // calls it right after initData has started the loading thread.
        getConnection().initConnection();
    }

    private void startSmsRetriever2(){
        // Starts the Play services SMS Retriever so matching messages arrive as
        // SMS_RETRIEVED_ACTION broadcasts at the receiver registered in registerSmsOtpObserver;
        // the success and failure results are ignored.
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    public void cancelNotification(int notificationID) {
        // No-op until onCreate has fetched the notification manager.
        if (notificationManager != null) {
            notificationManager.cancel(notificationID);
        }
    }

    private void reconnectIfForeground() {
        // Connects at once only when the app is in the foreground and all data is loaded;
        // otherwise a daemon ReconnectThread waits for the data alone and then connects, whatever
        // the foreground state is by then.
        if (!getPresenceBusiness().isBackground() && isDataReady()) {
            Logger.network(TAG, "app is foreground --> call reconnect ");
            connectByToken();
        } else {
            Logger.network(TAG, "app is background --> not reconnect: " + getPresenceBusiness().isBackground()
                    + " isDataReady: " + isDataReady());
            if (reconnectThread == null) {
                reconnectThread = new ReconnectThread();
                reconnectThread.setDaemon(true);
                reconnectThread.start();
            }
        }
    }

    private void autoReconnect(boolean wakeupAlarm) {
        // Runs on the sign-in worker after each token attempt. Success resets the counter; each
        // failure increments it and retries through connect while the count stays below 6. Trace:
        // consecutive failures bring the count to 1, 2, 3, 4 and 5, each followed by a retry; the
        // sixth failure in a row reaches 6 and ends the chain, so at most five retries follow the
        // first attempt until a later success resets the count.
        connection = getConnection();
        reconnectAccount = getAccountBusiness();
        if (connection != null && connection.isAuthenticated()) {
            reconnectAttempts = 0;
        } else {
            reconnectAttempts++;
            // A retry also needs a valid revision and a connection that exists but is not
            // authenticated.
            if (reconnectAccount.isValidRevision() && reconnectAttempts < 6
                    && connection != null && !connection.isAuthenticated()) {
                try {
                    // Short pause before the retry; an interrupt is only logged and the retry
                    // still happens.
                    Thread.sleep(100);
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                }
                Logger.write(TAG, "AutoReconnect reconnect : " + reconnectAttempts, true);
                connect(wakeupAlarm);
            }
        }
    }

    /**
     * check xem khi có update app moi hay ko
     * neu co thi chay config acc
     */
    private void checkAppVersion() {
        // The current version is fixed at 328 here and compared with the one stored under
        // pref_app_version.
        int currentVersion = 328;
        // A missing key gives -1, which marks an install that has never stored a version.
        int oldVersion = preferences.getInt("pref_app_version", -1);
        Logger.trace(TAG, "checkVersionCode oldVersion = " + oldVersion + " ; currentVersion = " + currentVersion);
        // First run: only the version is stored and none of the upgrade steps run.
        if (oldVersion == -1) {
            preferences.edit().putInt("pref_app_version", currentVersion).apply();
        } else if (oldVersion != currentVersion) {
            if (oldVersion < 18 || oldVersion < 22) {
                ImageLoader.getInstance(getApplicationContext()).resetCache(-1);
            }
            if (oldVersion < 19 || oldVersion < 1028) {
                Logger.trace(TAG, "clearDiskCacheBackgroundDefault");
                ImageLoader.getInstance(getApplicationContext()).clearDiskCache();
            }
            if (oldVersion < 149) { // Force to get config again after upgrading to new version
                preferences.edit().putBoolean("PREF_FORCE_GET_CONFIG_NOT_DONE", true).apply();
            }
            avatarBusiness.updateAvatar(true);
            // The new version is written before the remaining upgrade steps, so those steps are
            // not repeated on the next launch even if one of them fails.
            preferences.edit().putInt("pref_app_version", currentVersion).apply();
            if (oldVersion <= 1218) {
                ContactIntegrator.getInstance(this).clear();
            }
            // Process unknown message types after upgrade
            messageBusiness.processUnknownMessage(new MessageActionListener.ConfirmationListener() {
                @Override
                public void onConfirm() {
                    Logger.trace(TAG, "onLoadAllDone");
                    loadingMessages = false;
                    ListenerManager.getInstance().notifyLoadComplete();
                }

                @Override
                public void onCancel() {
                    Logger.trace(TAG, "onStartLoadData");
                    loadingMessages = true;
                }
            });
            // When already signed in, the new config is pushed now with the AFTER_UPDATE reason;
            // otherwise a flag on the connection, created here if still missing, records that an
            // update is pending.
            if (connection != null && connection.isAuthenticated()) {
                connection.updateConfig("token",
                        true, XmppConnection.ConnectReason.AFTER_UPDATE.VALUE);
            } else {
                if (connection == null) {
                    connection = new XmppConnection(this);
                }
                connection.setPendingUpdate(true);
            }
        }
    }

    /**
     * Polls until isDataReady, then, for a valid account only, reloads contacts, refreshes
     * stranger thread names, notifies listeners and syncs contact integration.
     */
    private class ReloadContactThread extends Thread {
        @Override
        public void run() {
            Logger.trace(TAG, "[perform] start ReLoadContactAfterPermissionsResult - ");
            // Sleeping only limits the polling rate to every 200 ms; an interrupt is logged and
            // the loop keeps waiting.
            while (!isDataReady()) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Logger.error(TAG, "Exception", e);
                }
            }
            if (accountBusiness.isValidAccount()) {
                contactBusiness.loadContacts();
                messageBusiness.updateThreadStrangerAfterLoadData();
                ListenerManager.getInstance().notifyLoadComplete();
                ContactIntegrator.getInstance(ApplicationController.this).sync();
            }
            // Cleared when the run finishes; an invalid account skips the reload but still reaches
            // this line.
            reloadContactThread = null;
        }
    }

    /**
     * Loads data after login: contacts are initialised, loaded and synced, and messages
     * initialised and loaded, each only when its readiness check is false; the timing logs measure
     * each step.
     */
    private class LoadDataThread extends Thread {
        @Override
        public void run() {
            Logger.trace(TAG, "[perform] start LoadDataAfterLoginThread");
            long time = System.currentTimeMillis();
            //run to load data
            if (!contactBusiness.isContactReady()) {
                contactBusiness.init();
                contactBusiness.loadContacts();
                contactBusiness.syncContacts();
            }
            Logger.trace(TAG, "[perform] load contact take " + (System.currentTimeMillis() - time) + " ms");
            time = System.currentTimeMillis();
            if (!messageBusiness.isMessageDataReady()) {
                messageBusiness.init();
                messageBusiness.loadAllThreadMessageOnFirstTime(null);
            }
            Logger.trace(TAG, "[perform] load message take " + (System.currentTimeMillis() - time) + " ms");
            // Runs whether or not the loads above were skipped, so listeners get a refresh either
            // way.
            messageBusiness.updateThreadStrangerAfterLoadData();
            ListenerManager.getInstance().notifyLoadComplete();
            mediaBusiness.restoreSendingInvite();
            friendBusiness.loadStickers(true);
            avatarBusiness.loadAvatar();
            avatarBusiness.updateAvatar(true);
            Logger.trace(TAG, "[perform] stop LoadDataAfterLoginThread - ");
            // Cleared before the block list is loaded, so the field is already null while this
            // thread's last steps run.
            loadDataThread = null;
            BlockListManager.getInstance(ApplicationController.this).loadBlockList(); //Load black list at the first login
            ListenerManager.getInstance().notifyLoadComplete();
            // Listeners are notified again and a HomeContactsFragment.ReloadDataEvent is posted on
            // the default EventBus after the block list load.
            EventBus.getDefault().post(new HomeContactsFragment.ReloadDataEvent());
        }
    }

    /**
     * Consecutive failed token sign-ins, counted by autoReconnect and reset to 0 by a success.
     */
    private int reconnectAttempts = 0;
    /**
     * Daemon thread started when a connection is requested before data is loaded; it polls
     * isDataReady every 150 ms.
     */
    private class ReconnectThread extends Thread {
        @Override
        public void run() {
            Logger.network(TAG, "[] waiting for LoadData");
            while (!isDataReady()) {
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    Logger.error(TAG, "Exception", e);
                }
            }
            // Cleared before connecting, so a connect arriving during the attempt can start a
            // fresh waiter if data is not ready then.
            reconnectThread = null;
            connectByTokenWhenDataLoaded(reconnectOnFail);
        }
    }

    /**
     * Same as connect(true), so the sign-in is skipped when no network is available.
     */
    public synchronized void connectByToken() {
        connect(true);
    }

    /**
     * Synchronized on the application object, like connect, so one caller at a time checks the
     * flags and starts the worker. Sign-in is skipped during logout or a database import, when
     * wakeupAlarm is set without network, when the revision or account is not valid, when the
     * connection is missing, while a sign-in worker is running, and when already authenticated.
     */
    private synchronized void connectByTokenWhenDataLoaded(final boolean wakeupAlarm) {
        if (getAccountBusiness().isLoggingOut()) {
            return;
        }
        if(DbImportManager.isImporting()){
            return;
        }
        Logger.write(TAG, "connectByTokenWhenDataLoaded: " + NetworkHelper.isNetworkAvailable(this), true);
        connection = getConnection();
        reconnectAccount = getAccountBusiness();
        // The network check applies only when wakeupAlarm is true; with false, the attempt goes
        // ahead even offline.
        if (wakeupAlarm && !NetworkHelper.isNetworkAvailable(this)) {
            Logger.write(TAG, "network not available --> not reconnect", true);
        } else if (reconnectAccount.isValidRevision() && connection != null) {
            if (reconnectAccount.isValidAccount()) {
                if (reconnectThreadRunning || connection.isAuthenticated()) {
                    Logger.write(TAG, "not connectByTokenWhenDataLoaded because "
                            + " isReconnectThreadRunning: " + reconnectThreadRunning + " isAuthenticated: " + connection.isAuthenticated(), true);
                    return;
                }
                // The sign-in runs on its own daemon thread at background priority, so the
                // blocking connectByToken call stays off the caller's thread.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        long startTime = System.currentTimeMillis();
                        Logger.network(TAG, "[] Start A thread call connectByToken ");
                        if (connection != null) {
                            // The static connection state reset runs before every attempt.
                            XmppConnection.resetState();
                            connection.connectByToken(ApplicationController.this, reconnectAccount.getPhoneNumber(),
                                    reconnectAccount.getToken(), reconnectAccount.getCountryCode(),
                                    reconnectAccount.getCurrentAccount().getResource());
                            long date = System.currentTimeMillis() - startTime;
                            Logger.network(TAG, "[] End the thread call connectByToken take " + date + " ms");
                        }
                        // The running flag is cleared before autoReconnect, whose retry goes
                        // through connect and would otherwise be refused by the check above.
                        reconnectThreadRunning = false;
                        autoReconnect(wakeupAlarm);
                    }
                });
                thread.setDaemon(true);
                // Set before start, so a call arriving before the worker's first line is already
                // refused.
                reconnectThreadRunning = true;
                thread.start();
            } else {
                Logger.write(TAG, "account not valid --> not reconnect", true);
            }
        } else {
            Logger.write(TAG, "revision not valid --> not reconnect: " + (connection == null), true);
        }
    }

    /**
     * Resolves the three string resource ids through resources, which onCreate assigns, and logs
     * them as one select-content event.
     */
    public void logSelectContentRes(int categoryResource, int nameResource, int labelResource) {
        logSelectContent(resources.getString(categoryResource), resources.getString(nameResource), resources.getString(labelResource));
    }

    public int getEventCount() {
        return eventCount;
    }

    /**
     * Calls analytics without a null check, so initAnalytics in onCreate must have run; the label
     * goes in a custom key next to the standard category and name parameters.
     */
    public void logSelectContent(String category, String name, String label) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        params.putString("label", label);
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    public MediaFileBusiness getNotificationBusiness() {
        return notificationBusiness;
    }

    /**
     * All three arguments must be non-empty or nothing is logged; key and value fill the category
     * and name parameters, with an empty label, under eventName.
     */
    public void logCustomEvent(String key, String value, String eventName) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && !TextUtils.isEmpty(eventName)) {
            Logger.trace(TAG, "key: " + key + " value: " + value + " eventname: " + eventName);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, key);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, value);
            bundle.putString("label", "");
            analytics.logEvent(eventName, bundle);
        }
    }

    public void resetAnalytics() {
        CrashReporter.getInstance(this).reset();
    }

    public int getScreenShortSide() {
        return screenShortSide;
    }

    /** The screen's current width in pixels (dialogs size themselves by it). */
    public int getScreenWidth() {
        // Reads the current display metrics on every call, so it follows rotation, unlike
        // screenShortSide and screenLongSide, which are fixed in onCreate.
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Logged under the fixed event name Exception with message and isFatal parameters; analytics
     * must already exist.
     */
    public void logException(String message, boolean isFatal) {
        Bundle params = new Bundle();
        params.putString("message", message);
        params.putBoolean("isFatal", isFatal);
        analytics.logEvent("Exception", params);
    }

    public XmppConnection getConnection() {
        return connection;
    }

    public void logTimedEvent(String actionName, String judge, long startTime) {
    }

    /**
     * Entry point for reconnection. It returns without action during logout, a number change or a
     * database import; otherwise it records wakeUpAlarm in reconnectOnFail and, for a valid
     * account, connects now if data is loaded or leaves it to a ReconnectThread.
     */
    public synchronized void connect(final boolean wakeUpAlarm) {
        if (getAccountBusiness().isLoggingOut()) {
            return;
        }
        if(getAccountBusiness().isProcessingChangeNumber()) {
            Logger.debug(TAG, "connectByToken isProcessingChangeNumber");
            return;
        }
        if(DbImportManager.isImporting()){
            return;
        }
        Logger.write(TAG, "connectByToken", true);
        this.reconnectOnFail = wakeUpAlarm;
        // A null account object also passes this test.
        if (getAccountBusiness() == null || getAccountBusiness().isValidAccount()) {
            if (!isDataReady()) { // Not loaded data yet --> will retry after load data
                Logger.write(TAG, "connectByToken  !isDataReady", true);
                // At most one waiting thread: later calls while it waits only update
                // reconnectOnFail, which the thread reads when it connects.
                if (reconnectThread == null) {
                    reconnectThread = new ReconnectThread();
                    reconnectThread.setDaemon(true);
                    reconnectThread.start();
                }
            } else {
                connectByTokenWhenDataLoaded(wakeUpAlarm);
            }
        } else {
            Logger.write(TAG, "connectByToken  !isValidAccount", true);
        }
    }

    public AvatarLoader getMessageLoaderAvatarThumb() {
        return avatarLoader;
    }

    /**
     * A failed unregister is logged instead of propagating.
     */
    public void unregisterSmsObserver() {
        try {
            if (smsObserver != null) {
                getContentResolver().unregisterContentObserver(smsObserver);
            }
        } catch (SecurityException e) {
            Logger.warn(TAG, "unRegisterSmsObserver: " + e);
        } catch (RuntimeException e) {
            Logger.warn(TAG, "unRegisterSmsObserver: " + e);
        }
    }

    /**
     * Reads the unread count from messageBusiness, applies it to the launcher icon badge through
     * ShortcutBadger and forwards it to the chat listener when one is set.
     */
    public void updateUnreadBadge() {
        int count = messageBusiness.getNumberOfUnreadMessage();
        Logger.trace(TAG, "updateCountNotificationIcon: " + count);

        ShortcutBadger.applyCount(this, count);
        if (chatListener != null)
            chatListener.onPositionSelected(count);

    }

    /**
     * Creates each business object only when its field is null, so calling it again keeps existing
     * instances, and accountBusiness.init runs only when that object is created here. onCreate
     * calls it before initData, whose thread initialises and loads these objects.
     */
    protected void createBusinesses() {
        if (connection == null) {
            connection = new XmppConnection(this);
        }
        if (phoneNumberUtil == null) {
            phoneNumberUtil = PhoneNumberUtil.getInstance();
        }
        if (presenceBusiness == null) {
            presenceBusiness = new ApplicationStateManager(this);
        }
        if (appLockManager == null) {
            appLockManager = new AppLockManager(this);
        }
        if (accountBusiness == null) {
            accountBusiness = new AccountBusiness(this);
            accountBusiness.init();
        }
        if (musicPlayer == null) {
            musicPlayer = new MusicPlayer(this);
        }
        if (sessionBusiness == null) {
            sessionBusiness = new SessionBusiness(this);
        }
        if (settingBusiness == null) {
            settingBusiness = new BlockContactBusiness(this);
        }
        if (avatarBusiness == null) {
            avatarBusiness = new AvatarBusiness(this);
        }
        if (groupBusiness == null) {
            groupBusiness = new ThreadListManager(this);
        }
        if (messageBusiness == null) {
            messageBusiness = new MessageBusiness(this);
        }
        if (friendBusiness == null) {
            friendBusiness = new StickerBusiness(this);
        }
        if (contactBusiness == null) {
            contactBusiness = new ContactBusiness2(this);
        }
        if (strangerBusiness == null) {
            strangerBusiness = new AvatarManager(this);
        }
        if (mediaBusiness == null) {
            mediaBusiness = new StrangerMusicManager(this);
        }
        if (musicBusiness == null) {
            musicBusiness = new StrangerManager(this);
        }
        if (threadBusiness == null) {
            threadBusiness = new KeengUserBusiness(this);
        }
        if (mochaBusiness == null) {
            mochaBusiness = new ContentBusiness(this);
        }
        if (updateBusiness == null) {
            updateBusiness = new ImageBusiness(this);
        }
        if (socialBusiness == null) {
            socialBusiness = new CallManager(this);
        }
        if (notificationBusiness == null) {
            notificationBusiness = new MediaFileBusiness(this);
        }
        if (avatarLoader == null) {
            avatarLoader = new AvatarLoader(this);
        }
    }

    /**
     * Does nothing before onCreate creates the lock or while it is held; with reference counting
     * off, one releaseWakeLock undoes any number of acquires.
     */
    public void acquireWakeLock() {
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
            Logger.trace(TAG, "wakeLockAcquire");
        }
    }

    /**
     * On Android O and later, removes the channels stored under the bare type ids, then those
     * under the cached timestamped ids for the same eight types, and finally caches fresh ids. A
     * channel's sound and vibration cannot be changed once created, so the next notifyWithChannel
     * call creates each channel again under a new id with the current settings.
     */
    public void deleteOldNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel("2147483647");
            notificationManager.deleteNotificationChannel("2147483646");
            notificationManager.deleteNotificationChannel("2147483645");
            notificationManager.deleteNotificationChannel("2147483644");
            notificationManager.deleteNotificationChannel("2147483643");
            notificationManager.deleteNotificationChannel("2147483642");
            notificationManager.deleteNotificationChannel("2147483641");
            notificationManager.deleteNotificationChannel("2147483640");

            // Integer.MAX_VALUE down to Integer.MAX_VALUE - 7 are the same eight type ids as the
            // literals above, 2147483647 to 2147483640.
            String channelId = getChannelId(Integer.MAX_VALUE);
            if (!TextUtils.isEmpty(channelId)) {
                notificationManager.deleteNotificationChannel(channelId);
            }
            channelId = getChannelId(Integer.MAX_VALUE - 1);
            if (!TextUtils.isEmpty(channelId)) {
                notificationManager.deleteNotificationChannel(channelId);
            }
            channelId = getChannelId(Integer.MAX_VALUE - 2);
            if (!TextUtils.isEmpty(channelId)) {
                notificationManager.deleteNotificationChannel(channelId);
            }
            channelId = getChannelId(Integer.MAX_VALUE - 3);
            if (!TextUtils.isEmpty(channelId)) {
                notificationManager.deleteNotificationChannel(channelId);
            }
            channelId = getChannelId(Integer.MAX_VALUE - 4);
            if (!TextUtils.isEmpty(channelId)) {
                notificationManager.deleteNotificationChannel(channelId);
            }
            channelId = getChannelId(Integer.MAX_VALUE - 5);
            if (!TextUtils.isEmpty(channelId)) {
                notificationManager.deleteNotificationChannel(channelId);
            }
            channelId = getChannelId(Integer.MAX_VALUE - 6);
            if (!TextUtils.isEmpty(channelId)) {
                notificationManager.deleteNotificationChannel(channelId);
            }
            channelId = getChannelId(Integer.MAX_VALUE - 7);
            if (!TextUtils.isEmpty(channelId)) {
                notificationManager.deleteNotificationChannel(channelId);
            }
            // Overwrites all eight cache entries with new timestamped ids, so no deleted id is
            // reused.
            cacheChannelIds();
        }
    }

    // stores a fresh channel id for every notification type
    private void cacheChannelIds() {
        // Keys are the decimal form of the type, the same format getChannelId looks up;
        // Integer.MAX_VALUE is 2147483647.
        KeyValueCache.getInstance().put("2147483647", buildChannelId(Integer.MAX_VALUE));
        KeyValueCache.getInstance().put("2147483646", buildChannelId(2147483646));
        KeyValueCache.getInstance().put("2147483645", buildChannelId(2147483645));
        KeyValueCache.getInstance().put("2147483644", buildChannelId(2147483644));
        KeyValueCache.getInstance().put("2147483643", buildChannelId(2147483643));
        KeyValueCache.getInstance().put("2147483642", buildChannelId(2147483642));
        KeyValueCache.getInstance().put("2147483641", buildChannelId(2147483641));
        KeyValueCache.getInstance().put("2147483640", buildChannelId(2147483640));
    }

    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            Logger.trace(TAG, "wakeLockRelease");
        }
    }

    /**
     * Creates the app folders under ROOT_PATH, each only when absent; mkdirs also builds missing
     * parents and its result is not checked.
     */
    public void createAppDirectories() {
        // app
        File appRoot = new File(AppConstants.AppPaths.ROOT_PATH);
        if (!appRoot.exists()) {
            appRoot.mkdirs();
        }
        // profile in app
        File profile = new File(AppConstants.AppPaths.ROOT_PATH + "/.Profile");
        if (!profile.exists()) {
            profile.mkdirs();
        }
        // avatar in app
        File avatar = new File(AppConstants.AppPaths.ROOT_PATH + "/.Avatar/");
        if (!avatar.exists()) {
            avatar.mkdirs();
        }
        // images
        File images = new File(AppConstants.AppPaths.ROOT_PATH + "/Mocha Images");
        if (!images.exists()) {
            images.mkdirs();
        }
        // thumbnails
        File cpthumbs = new File(AppConstants.AppPaths.ROOT_PATH + "/.cpthumbs");
        if (!cpthumbs.exists()) {
            cpthumbs.mkdirs();
        }
        // voicemail
        File voicemail = new File(AppConstants.AppPaths.ROOT_PATH + "/.Voicemails");
        if (!voicemail.exists()) {
            voicemail.mkdirs();
        }

        // sticker paths
        File sticker = new File(AppConstants.AppPaths.ROOT_PATH + "/.Sticker/");
        if (!sticker.exists()) {
            sticker.mkdirs();
        }

        // videos
        File videos = new File(AppConstants.AppPaths.ROOT_PATH + "/Mocha Videos");
        if (!videos.exists()) {
            videos.mkdirs();
        }
        // cache
        File cache = new File(AppConstants.AppPaths.ROOT_PATH + "/.Cache");
        if (!cache.exists()) {
            cache.mkdirs();
        }
        // gif
        File gif = new File(AppConstants.AppPaths.ROOT_PATH + "/.Gif");
        if (!gif.exists()) {
            gif.mkdirs();
        }
        // downloads
        File download = new File(AppConstants.AppPaths.ROOT_PATH + "/Downloads");
        if (!download.exists()) {
            download.mkdirs();
        }
        // The show-media setting then picks FileHelper.showMedia or hideMedia on every call.
        int state = AppSettingsManager.getInstance(getApplicationContext()).isShowMedia() ? 1 : -1;
        if (state == 1) FileHelper.showMedia(this);
        else FileHelper.hideMedia(this);
    }

    public MochaApiClient getContactModule() {
        // Created on the first call and reused afterwards.
        if (contactModule == null) {
            contactModule = new MochaApiClient();
        }
        return contactModule;
    }

    public AppNavigation getNavigation() { return navigation; }

    public void createCacheDirectory() {
        File cacheRoot = new File(AppConstants.AppPaths.CACHE_PATH);
        if (!cacheRoot.exists()) {
            cacheRoot.mkdirs();
        }
    }

    public AppLockManager getAppLockManager() {
        return appLockManager;
    }

    public ApplicationStateManager getPresenceBusiness() {
        return presenceBusiness;
    }

    /**
     * Data counts as ready only when contacts, messages and block-contact settings all report
     * loaded; the three objects are dereferenced, so createBusinesses must have run.
     * ReconnectThread, ReloadContactThread, connect and initData all key on it.
     */
    public boolean isDataReady() {
        return contactBusiness.isContactReady() && messageBusiness.isMessageDataReady() && settingBusiness.isLoaded();
    }

    public com.jalrolix.mocha.business.CallSessionBusiness getCallSessionBusiness() {
        if (callSessionBusiness == null) {
            callSessionBusiness = new com.jalrolix.mocha.business.CallSessionBusiness();
        }
        return callSessionBusiness;
    }

    public AvatarManager getStrangerBusiness() {
        return strangerBusiness;
    }

    public boolean isFreshInstall() {
        return freshInstall;
    }

    public BlockContactBusiness getSettingBusiness() {
        return settingBusiness;
    }

    public boolean isVerifyPending() {
        return verifyPending;
    }

    public CallManager getSocialBusiness() {
        return socialBusiness;
    }

    public boolean isReloadingContacts() {
        return reloadingContacts;
    }

    /**
     * Returns the channel id cached for this type, or creates one. Example: with no entry for
     * 2147483645, that key gets 2147483645_ followed by the current epoch milliseconds, and later
     * calls return that same id until deleteOldNotificationChannels replaces it.
     */
    public String getChannelId(int notifyId) {
        String result = KeyValueCache.getInstance().get(String.valueOf(notifyId), String.class);
        if (TextUtils.isEmpty(result)) {
            result = cacheChannelName(notifyId);

        }
        return result;
    }

    private String cacheChannelName(int notifyId) {
        String name = buildChannelId(notifyId);
        KeyValueCache.getInstance().put(String.valueOf(notifyId), name);
        return name;
    }

    /**
     * The timestamp suffix makes each built id new, which lets a channel be recreated with
     * different settings.
     */
    private String buildChannelId(int notifyId) {
        return notifyId + "_" + System.currentTimeMillis();
    }

    public boolean isLoadingMessages() {
        return loadingMessages;
    }

    public AvatarBusiness getAvatarBusiness() {
        return avatarBusiness;
    }

    public boolean isFeatureEnabled() {
        return true;
    }

    public String getRegion() {
        if (region == null) {
            region = "";
        }
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public boolean isDataSyncing() {
        return dataSyncing;
    }

    public ContactBusiness2 getContactBusiness() {
        return contactBusiness;
    }

    public boolean isWaitingForAuth() {
        return waitingForAuth;
    }

    public BaseSlidingFragmentActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(BaseSlidingFragmentActivity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public boolean isPhoneVerified() {
        return phoneVerified;
    }

    public double getDensity() {
        return density;
    }

    /**
     * Each call starts a new LoadDataThread at maximum thread priority and replaces the reference
     * held in loadDataThread.
     */
    public void startLoadDataThread() {
        loadDataThread = null;
        loadDataThread = new LoadDataThread();
        loadDataThread.setPriority(Thread.MAX_PRIORITY);
        loadDataThread.start();
    }

    public ExecutorService getExecutorService() {
        // Fixed pool sized to the processor count plus two, built on the first call: a 4-core
        // device gets 6 threads.
        if (executorService == null) {
            int processors = Runtime.getRuntime().availableProcessors();
            executorService = Executors.newFixedThreadPool(processors + 2);
        }
        return executorService;
    }

    public void reportError(String key) {
        CrashReporter.getInstance(this).report(key);
    }

    /**
     * Startup loader started by initData when data is not ready. It initialises the business
     * objects, loads block-contact settings and messages, loads contacts only for a valid account,
     * then runs the version check, directory setup and first reconnect before starting contact
     * sync.
     */
    private class InitDataThread extends Thread {
        @Override
        public void run() {
            long time = System.currentTimeMillis();
            //run to load data
            initBusinesses();
            Logger.trace(TAG, "[perform] init business take " + (System.currentTimeMillis() - time) + " ms");
            // The settings load belongs here because isDataReady also requires settingBusiness to
            // be loaded.
            settingBusiness.load();
            time = System.currentTimeMillis();
            // Replaces any loader that getMessageLoader may have created earlier.
            messageLoader = new MessageLoader(ApplicationController.this);
            if (!messageBusiness.isMessageDataReady()) {
                messageBusiness.loadAllThreadMessageOnFirstTime(null);
            }
            Logger.trace(TAG, "[perform] load message take " + (System.currentTimeMillis() - time) + " ms");
            // 0 means the account was valid and contacts were handled above; 1 means no valid
            // account, which later skips the contact sync.
            int status_load_data = 0;
            if (accountBusiness.isValidAccount()) {
                time = System.currentTimeMillis();
                if (!contactBusiness.isContactReady())
                    contactBusiness.loadContacts();
                Logger.trace(TAG, "[perform] load contact take " + (System.currentTimeMillis() - time) + " ms");
                messageBusiness.updateThreadStrangerAfterLoadData();
                ListenerManager.getInstance().notifyLoadComplete();
            } else
                status_load_data = 1;
            Logger.trace(TAG, "[perform] start xyzMethod");
            long time_xyz = System.currentTimeMillis();

            contactBusiness.initContactObserver();
            mediaBusiness.restoreSendingInvite();
            groupBusiness.loadThreads();
            if (!mediaBusiness.isSongCacheReady())
                mediaBusiness.initMediaCache();
            friendBusiness.checkUpdate();
            // checkAppVersion needs preferences, avatarBusiness and messageBusiness, all set up by
            // this point.
            checkAppVersion();
            createAppDirectories();
            // Requests the first connection; if isDataReady is still false here, a ReconnectThread
            // waits instead of connecting.
            scheduleReconnect();
            if (status_load_data == 0) {// Has load contact
                // A new sync starts only when none is done and none is pending; a pending flag is
                // just cleared, and in both cases stranger names and thread lists are refreshed.
                if (!contactBusiness.isSyncDone()) {
                    if (!contactBusiness.isSyncPending()) {
                        contactBusiness.startSync();
                        contactBusiness.refreshContacts();
                    } else {
                        contactBusiness.setSyncPending(false);
                    }
                    messageBusiness.updateThreadStrangerAfterLoadData(); // Update Name for stranger
                    ListenerManager.getInstance().notifyLoadComplete(); //update threadmessage
                }
            }
            friendBusiness.loadStickers(true);
            avatarBusiness.updateAvatar(false);
            // The block list is fetched here only while pref_get_list_block is false.
            if (!preferences.getBoolean("pref_get_list_block", false)) {
                BlockListManager.getInstance(ApplicationController.this).loadBlockList();
            }
            cancelNotification(2147483642);
            Logger.trace(TAG, "[perform] stop xyzMethod - " + (System.currentTimeMillis() - time_xyz) + " ms");
            initThread = null;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by LocaleWrapper before being attached, so resources resolve
        // through it; MultiDex is installed here because secondary dex files must be loaded before
        // onCreate runs code from them.
        super.attachBaseContext(LocaleWrapper.wrap(base));
        MultiDex.install(this);
    }

    public ContentBusiness getMochaBusiness() {
        return mochaBusiness;
    }

    public void logEvent(String event) {
        // Logs to Firebase with empty parameters and to Facebook only when both loggers exist;
        // otherwise the event is dropped without notice.
        if (facebookLogger != null && analytics != null) {
            Bundle params = new Bundle();
            analytics.logEvent(event, params);
            facebookLogger.logEvent(event);
        }
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void logViewContent(String name) {
        // Logs only for a non-empty name, with both loggers present and a logged-in account.
        if (!TextUtils.isEmpty(name) && facebookLogger != null && analytics != null) {
            if (accountBusiness != null && accountBusiness.isLoggedIn()) {
                Bundle params = new Bundle();
                Bundle bundle = new Bundle();
                // The login start, complete and fail names are sent as plain events; any other
                // name is first sent as view_content with the name as item name.
                if (name.equals(getString(R.string.c_login_start))
                        || name.equals(getString(R.string.c_login_complete))
                        || name.equals(getString(R.string.c_login_fail))) {
                    analytics.logEvent(name, params);
                    facebookLogger.logEvent(name);
                } else {
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
                    analytics.logEvent("view_content", params);

                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
                    facebookLogger.logEvent("view_content", bundle);
                }
                // Every accepted name is then also logged as an event of its own name on both
                // services.
                analytics.logEvent(name, params);
                facebookLogger.logEvent(name);
            }
        }
    }

    public KeengUserBusiness getThreadBusiness() {
        return threadBusiness;
    }

    private boolean hasShowSurvey;

    /** Whether the general survey was answered in this run (so it is not offered again). */
    public boolean getHasShowSurvey() {
        return hasShowSurvey;
    }

    public void setHasShowSurvey(boolean hasShowSurvey) {
        this.hasShowSurvey = hasShowSurvey;
    }

    private Gson gson;

    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public void logEventWithValue(String event, String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && !TextUtils.isEmpty(event)) {
            Logger.trace(TAG, "key: " + key + "_____" + "value: " + value + "_____" + "eventName: " + event);
            Bundle params = new Bundle();
            // Values longer than 100 characters are cut to their first 100: a 150-character value
            // is sent as characters 0 to 99.
            if (value.length() > 100) {
                value = value.substring(0, 100);
            }
            params.putString(key, value);
            analytics.logEvent(event, params);
        }
    }

    public int getScreenLongSide() {
        return screenLongSide;
    }

    public ImageBusiness getUpdateBusiness() {
        return updateBusiness;
    }

    /**
     * Posts a notification, first creating its channel on Android O and later; notifyType picks
     * the channel name and id while notifyId is the id passed to notify. Synchronized so channel
     * creation and posting from different callers do not interleave. A missing notification
     * manager or any exception is logged and reported through reportError instead of thrown.
     */
    public synchronized void notifyWithChannel(int notifyId, Notification notification, int notifyType) {
        try {
            if (notificationManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelName;
                    // Unlisted types fall back to the default channel name but still get their own
                    // channel id from getChannelId.
                    switch (notifyType) {
                        case 2147483640:
                            channelName = "Deeplink";
                            break;
                        case 2147483641:
                            channelName = "Video";
                            break;
                        case 2147483642:
                            channelName = "Call";
                            break;
                        case 2147483643:
                            channelName = "Mocha";
                            break;
                        case 2147483644:
                            channelName = "Social";
                            break;
                        case 2147483645:
                            channelName = "Message";
                            break;
                        case 2147483634:
                            channelName = "Head Up Call";
                            break;
                        case 2147483646:
                            channelName = "Music";
                            break;
                        case 2147483647:
                            channelName = "Quick Message";
                            break;
                        default:
                            channelName = "Mocha";
                            break;
                    }

                    String channelId = getChannelId(notifyType);

                    // Both flags are read on every call, but they only shape a channel when it is
                    // first created under its id.
                    boolean hasRingtoneReng = AppSettingsManager.getInstance(this).isRingtone();
                    boolean hasVibro = AppSettingsManager.getInstance(this).isVibrate();

                    // Attributes attached to the custom sound on channels that are not silent.
                    AudioAttributes att = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build();

                    // Importance is high only when the ringtone and vibrate settings are both on
                    // and the type is neither 2147483642 nor 2147483646; example: ringtone on,
                    // vibrate off, type 2147483645 gives low importance.
                    int importance = NotificationManager.IMPORTANCE_LOW;
                    if (hasRingtoneReng && hasVibro && notifyType != 2147483642 && notifyType != 2147483646)
                        importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
                    channel.enableLights(true);
                    if (notifyType == 2147483642 || notifyType == 2147483646) {
                        // call and music channels stay silent
                        channel.enableVibration(false);
                        channel.setSound(null, null);
                        channel.setShowBadge(false);
                        channel.setLightColor(Color.WHITE);
                    } else {
                        // Other types follow the settings: vibration and its pattern come from the
                        // vibrate flag, and the chosen notification sound is set only when the
                        // ringtone flag is on.
                        channel.enableVibration(hasVibro);
                        channel.setVibrationPattern(hasVibro ? VIBRATE_PATTERN_ON : VIBRATE_PATTERN_OFF);
                        channel.setSound(hasRingtoneReng ? AppSettingsManager.getInstance(this).getNotiSoundUri() : null, att);
                        channel.setShowBadge(true);

                        channel.setLightColor(Color.RED);
                    }
                    // Creating an existing channel id again does not change its sound or vibration
                    // and can at most lower its importance, so setting changes take full effect
                    // only after deleteOldNotificationChannels switches to new ids.
                    notificationManager.createNotificationChannel(channel);
                }

                // Before Android O the notification is posted without any channel.
                notificationManager.notify(notifyId, notification);

                Logger.trace(TAG, "notify -- im service" + notifyId);
            } else {
                Logger.trace(TAG, "mNotificationManager not ready, discarding notification");
                reportError("notifyWrapper not ready, discarding notification");
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            reportError("notifyWrapper Exception");
        }
    }

    /**
     * Starts a new ReloadContactThread at maximum priority, replacing the stored reference, and
     * also starts NotifyBusiness.
     */
    public void startReloadContactThread() {
        reloadContactThread = null;
        reloadContactThread = new ReloadContactThread();
        reloadContactThread.setPriority(Thread.MAX_PRIORITY);
        reloadContactThread.start();
        NotifyBusiness.getInstance(getApplicationContext()).start();
    }

    public ListenerRegistry getServerConfigs() {
        return serverConfigs;
    }

    public EventTracker getEventTracker() {
        return eventTracker;
    }

    public SessionBusiness getSessionBusiness() {
        return sessionBusiness;
    }

    /**
     * Registers the SMS Retriever receiver once: the flag returns early after a successful
     * registration, while an exception leaves it false so a later call tries again. The
     * GoogleApiClient with the credentials API is built once and is not connected here.
     */
    public void registerSmsOtpObserver(){
        try {
            if (smsOtpRegistered) return;

            if (googleApiClient == null) {
                googleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(Auth.CREDENTIALS_API)
                        .build();
            }
            startSmsRetriever2();
            if (smsReceiver == null) smsReceiver = new MySMSBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);

            registerReceiver(smsReceiver, intentFilter);
            // Set only after registerReceiver has returned.
            smsOtpRegistered = true;
        } catch (Exception e) {
            Logger.warn(TAG, "Error registerSmsOTPObserver");
        }

    }

    public MessageBusiness getMessageBusiness() {
        return messageBusiness;
    }

    public void clearBadge() {
        ShortcutBadger.applyCount(this, 0);
    }

    public StrangerMusicManager getMediaBusiness() {
        return mediaBusiness;
    }

    public StrangerManager getMusicBusiness() {
        return musicBusiness;
    }

    public StickerBusiness getStickerBusiness() {
        return friendBusiness;
    }

    public ThreadListManager getGroupBusiness() {
        return groupBusiness;
    }

    public void setChatListener(PositionListener chatListener) {
        this.chatListener = chatListener;
    }

    public ListScrollHandler createListScrollHandler(AbsListView.OnScrollListener listener) {
        return new ListScrollHandler(this, false, false, listener);
    }

    public RecyclerScrollHandler createRecyclerScrollHandler(RecyclerView.OnScrollListener listener) {
        return new RecyclerScrollHandler(this, false, false, listener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the device language is non-empty and differs from the stored language code, the
        // account's code is updated and contacts are refreshed.
        String languageCode = accountBusiness.getLanguageCode();
        String deviceLanguage = accountBusiness.getDeviceLanguage();
        XmppConnection.ConnectReason reason = XmppConnection.ConnectReason.NORMAL;
        if (!TextUtils.isEmpty(deviceLanguage) && !deviceLanguage.equals(languageCode)) {
            accountBusiness.updateLanguageCode();
            contactBusiness.refreshContacts();
        }
        // A signed-in connection gets its config re-sent with the NORMAL reason after any
        // configuration change.
        if (connection != null && connection.isAuthenticated()) {
            connection.updateConfig("token", false, reason.VALUE);
        }
        LocaleWrapper.wrap(this);
    }

    /**
     * Order matters here. instance is set first so getInstance works for everything created below.
     * Injection runs before eventTracker and serverConfigs are used. Preferences must exist before
     * freshInstall is read. Business objects are created before initData starts loading them.
     */
    @Override
    @SuppressLint("InvalidWakeLockTag")
    public void onCreate() {
        instance = this;
        DialogHelper.getInstance().init(this);
        Logger.init(false, this);
        // The component built here is kept as navigation and injects eventTracker and
        // serverConfigs into this object.
        ComponentFactory.ComponentFactoryBuilder componentFactoryBuilder = ComponentFactory.builder();
        componentFactoryBuilder.appInitializer(new AppInitializer(this));
        navigation = componentFactoryBuilder.build();
        navigation.inject(this);
        // getCornerRadius computes the radius on first use; the transformation uses it with a
        // margin of 0.
        roundedCornersTransformation = new RoundedCornersTransformation(getCornerRadius(), 0);
        // Firebase is initialised and a remote config fetch starts before analytics and any code
        // reading remote values.
        initFirebaseRemoteConfig();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Screen on and off broadcasts reach only receivers registered in code, so this one is
        // registered at startup.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(new MiniReceiver(), filter);
        Logger.info(TAG, "[perform] onCreate");
        /****** init data common ******/
        long time = System.currentTimeMillis();
        resources = getResources();
        Logger.info(TAG, "[perform] init universal take: " + (System.currentTimeMillis() - time));
        /****** end init data common ******/
        time = System.currentTimeMillis();
        database = DatabaseHelper.getInstance(this);
        Logger.info(TAG, "[perform] init database take: " + (System.currentTimeMillis() - time));
        long date = System.currentTimeMillis();
        // super.onCreate runs after the database helper exists and before receivers, preferences
        // and business objects are set up.
        super.onCreate();
        registerNetworkReceiver();
        registerHeadsetReceiver();
        preferences = getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        // Read before initData, whose thread may store the version in checkAppVersion.
        freshInstall = preferences.getInt("pref_app_version", -1) == -1; // first install after clear data
        initAnalytics();
        // Replaces the default uncaught-exception handler for every thread of the process.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        Logger.info(TAG, "[perform] init GA and Facebook SDK take: " + (System.currentTimeMillis() - date));
        date = System.currentTimeMillis();
        /******* for business *******/
        createBusinesses();
        Logger.info(TAG, "[perform] create business  take: " + (System.currentTimeMillis() - date));
        /******* end for business *******/
        date = System.currentTimeMillis();
        Logger.info(TAG, "[perform] init url config take: " + (System.currentTimeMillis() - date));
        /*
         * Init business and resource
         */
        initData();
        // Runs right after initData starts the loader thread, without waiting for it.
        startConnection();
        /****** init data UI ******/
        // init density
        density = resources.getDisplayMetrics().density;
        // init screen size
        updateScreenSize(this);

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "screen");
        // With reference counting off, any number of acquires need only one release.
        wakeLock.setReferenceCounted(false);
        /****** end init data UI ******/
        NotifyBusiness notifyBusiness = NotifyBusiness.getInstance(this.getApplicationContext());
        notifyBusiness.start();

        //Register OTP event
        registerSmsOtpObserver();

        // The returned user-agent string is not kept.
        Util.getUserAgent(this, "ExoPlayerDemo");
        // Signal monitoring starts only when the account object asks for it.
        if (accountBusiness.shouldMonitorSignal()) {
            SignalStrengthMonitor.getInstance(this).startListening();
        }

        ShortcutHelper.init(this);

        // Empty hook; a subclass can override it to run after setup and before the Facebook logger
        // step.
        onAppReady();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        Logger.info(TAG, "[perform] finish onCreate" + (System.currentTimeMillis() - date));
        // If the Facebook SDK is not yet initialised, one more check runs 800 ms later on the main
        // thread; if it still is not, facebookLogger stays null and the first-open event is not
        // sent in this run.
        if (FacebookSdk.isInitialized()) {
            facebookLogger = AppEventsLogger.newLogger(this);
            showFirstOpenMessage();
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (FacebookSdk.isInitialized()) {
                        facebookLogger = AppEventsLogger.newLogger(ApplicationController.this);
                        showFirstOpenMessage();
                    }

                }
            }, 800);
        }
    }

    public void onAppReady(){
    }

    @Override
    public void onLowMemory() {
        Logger.info(TAG, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        Logger.info(TAG, "onTerminate");
        // Android calls onTerminate only in emulated process environments and never on production
        // devices, so this cleanup cannot be relied on.
        NotifyBusiness.getInstance(this).stop();
        unregisterSmsObserver();
        super.onTerminate();
    }

    /*
   init data here
    */
    private void initData() {
        Logger.info(TAG, "[perform] initData");
        // With data not ready, a new InitDataThread does all loading, including checkAppVersion;
        // when data is already ready, the version check runs directly on the caller's thread.
        if (!isDataReady()) {
            initThread = null;
            initThread = new InitDataThread();
            initThread.setPriority(Thread.MAX_PRIORITY);
            initThread.start();
        } else
            checkAppVersion();
    }

    /**
     * Initialises the business objects in this fixed order on the InitDataThread; listeners are
     * told data is loaded right after the avatar object's init, before the others.
     */
    private void initBusinesses() {
        avatarBusiness.init();
        ListenerManager.getInstance().notifyDataLoaded();
        settingBusiness.init();
        groupBusiness.initDataStore();
        messageBusiness.init();
        contactBusiness.init();
        mediaBusiness.initialize();
        friendBusiness.init();
        musicBusiness.init();
        updateBusiness.init();
    }

    public PhoneNumberUtil getPhoneNumberUtil() {
        // Created on the first call if createBusinesses has not already set it.
        if (phoneNumberUtil == null) {
            phoneNumberUtil = PhoneNumberUtil.getInstance();
        }
        return phoneNumberUtil;
    }

    public void setFreshInstall(boolean freshInstall) {
        this.freshInstall = freshInstall;
    }

    public MusicPlayer getMusicPlayer() {
        return musicPlayer;
    }

    public void setUnreadCount(int i) {
        this.unreadCount = i;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public void setReloadingContacts(boolean reloadingContacts) {
        this.reloadingContacts = reloadingContacts;
    }

    private SmsReceiveQueue imageHelper;
    public SmsReceiveQueue getImageHelper() {
        if (imageHelper == null) {
            imageHelper = new SmsReceiveQueue(this);
        }
        return imageHelper;
    }

    public void setSmsOtpRegistered(boolean bool){
        this.smsOtpRegistered = bool;
    }

    private MessageLoader messageLoader;
    public MessageLoader getMessageLoader() {
        if (messageLoader == null) {
            messageLoader = new MessageLoader(this);
        }
        return messageLoader;
    }

    private void initAnalytics() {
        analytics = FirebaseAnalytics.getInstance(this);
    }

    private void registerHeadsetReceiver() {
        // The receiver listens for each action that HeadsetPlugReceiver.getActions returns.
        headsetReceiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter();
        String[] actions = HeadsetPlugReceiver.getActions();
        for (String action : actions) {
            filter.addAction(action);
        }
        registerReceiver(headsetReceiver, filter);
    }

    public void setDataSyncing(boolean dataSyncing) {
        this.dataSyncing = dataSyncing;
    }

    public AccountBusiness getAccountBusiness() {
        return accountBusiness;
    }


    public void setWaitingForAuth(boolean waitingForAuth) {
        this.waitingForAuth = waitingForAuth;
    }

    public DatabaseHelper getDatabase() {
        return database;
    }

    public void setPhoneVerified(boolean phoneVerified) {
        this.phoneVerified = phoneVerified;
    }

    public int getCornerRadius() {
        // Zero marks the value as not computed, so the conversion of 10.0f is cached once it gives
        // a non-zero result.
        if (cornerRadius == 0) {
            cornerRadius = CollectionUtils.dpToPx(10.0f);
        }
        return cornerRadius;
    }


    public void incrementEventCount() {
        eventCount++;
    }

    public RoundedCornersTransformation getRoundedCornersTransformation() {
        return roundedCornersTransformation;
    }

    public void scheduleReconnect() {
        // Alias for reconnectIfForeground, also called near the end of startup loading.
        reconnectIfForeground();
    }

    /**
     * Parsed SUPPORT_E2E config; null until isE2eSupported parses it successfully.
     */
    JSONObject e2eConfig;

    public boolean isE2eSupported(int versionCode, String osType) {
        // Parses the SUPPORT_E2E remote config string as JSON on first success and keeps it, so
        // later remote updates are not seen. An empty or malformed string returns false without
        // caching, so the next call tries again. For osType ios or android, in any case, the
        // version code must reach that platform's minimum; any other osType gives false. Example:
        // config {"android": 300} with versionCode 305 and android gives true; a missing key reads
        // as 0, so every version passes.
        boolean isSupported = false;
        if (e2eConfig == null) {
            String config = FirebaseRemoteConfig.getInstance().getString("SUPPORT_E2E");
            if (TextUtils.isEmpty(config)) {
                return false;
            } else {
                try {
                    e2eConfig = new JSONObject(config);
                } catch (JSONException e) {
                    return false;
                }
            }
        }
        if ("ios".equalsIgnoreCase(osType)) {
            int versionE2E = e2eConfig.optInt("ios");
            isSupported = versionCode >= versionE2E;
        } else if ("android".equalsIgnoreCase(osType)) {
            int versionE2E = e2eConfig.optInt("android");
            isSupported = versionCode >= versionE2E;
        }
        return isSupported;
    }

    public int getStatusHeight() {
        int statusHeight = 0;
        // Looks up the platform status_bar_height dimension; returns 0 when the id is not found.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = resources.getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    public void startImService() {
        try {
            // From Android O the service is started as a foreground service; a failed start is
            // logged, not thrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(this, new Intent(this, IMService.class));
            } else {
                startService(new Intent(this, IMService.class));
            }
        } catch (Exception ex) {
            Logger.exception(TAG, ex);
        }
    }

    private void registerNetworkReceiver() {
        // The CONNECTIVITY_ACTION receiver is registered in code only when DeviceHelper says so.
        if (DeviceHelper.shouldRegisterNetworkReceiver()) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(new NetworkReceiver(), filter);
        }
    }

    private void initFirebaseRemoteConfig() {
        // fetch(600) accepts cached values up to 600 seconds old, and fetched values are activated
        // only on success; until then getString returns the previously active or default values.
        FirebaseApp.initializeApp(this);
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        FirebaseRemoteConfig.getInstance().setConfigSettings(configSettings);
        FirebaseRemoteConfig.getInstance().fetch(600).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    FirebaseRemoteConfig.getInstance().activateFetched();
                }
            }
        });
    }

    public static boolean isReviewMode() {
        // Static and reads instance, so onCreate must have run. True when this build's version
        // name matches version_review, otherwise when the account's non-empty phone number equals
        // phone_number_review.
        String versionReview = FirebaseRemoteConfig.getInstance().getString("version_review");
        if (AppConstants.VERSION_NAME.equals(versionReview)) // Check release for google review mode
            return true;
        String currentNumber = instance.getAccountBusiness() != null ? instance.getAccountBusiness().getPhoneNumber() : "";
        if (CollectionUtils.isNullOrEmpty(currentNumber)) return false;
        String reviewNumber = FirebaseRemoteConfig.getInstance().getString("phone_number_review");
        if (currentNumber.equals(reviewNumber)) //Check for special account
            return true;
        return false;
    }

    public void reinitBusinesses() {
        // Rebuilds the business objects after settings are reloaded: most are replaced by new
        // instances, while the connection, AccountBusiness, SessionBusiness, ThreadListManager,
        // AvatarManager and avatar loader are kept and MediaFileBusiness is created only if
        // missing. Call history and subscriptions are cleared before loading restarts.
        AppSettingsManager.getInstance(this).loadSettings();

        presenceBusiness = null;
        presenceBusiness = new ApplicationStateManager(this);

        appLockManager = null;
        appLockManager = new AppLockManager(this);

        settingBusiness = null;
        settingBusiness = new BlockContactBusiness(this);

        messageBusiness = null;
        messageBusiness = new MessageBusiness(this);

        friendBusiness = null;
        friendBusiness = new StickerBusiness(this);

        contactBusiness = null;
        contactBusiness = new ContactBusiness2(this);

        musicBusiness = null;
        musicBusiness = new StrangerManager(this);

        avatarBusiness = null;
        avatarBusiness = new AvatarBusiness(this);

        mediaBusiness = null;
        mediaBusiness = new StrangerMusicManager(this);

        threadBusiness = null;
        threadBusiness = new KeengUserBusiness(this);

        mochaBusiness = null;
        mochaBusiness = new ContentBusiness(this);

        updateBusiness = null;
        updateBusiness = new ImageBusiness(this);

        socialBusiness = null;
        socialBusiness = new CallManager(this);

        CallOutManager.getInstance().clearHistory();

        musicPlayer = null;
        musicPlayer = new MusicPlayer(this);

        if (notificationBusiness == null) {
            notificationBusiness = new MediaFileBusiness(this);
        }
        SubscriptionManager subscriptionManager = SubscriptionManager.getInstance(this);
        if(subscriptionManager != null) {
            subscriptionManager.clearSubscribeList();
            subscriptionManager.clearCurrentRoom();
        }
        // initData tests isDataReady on the new objects and starts a new InitDataThread when they
        // are not loaded.
        initData();
    }

    private void showFirstOpenMessage() {
        // Sends the first-open event at most once: only while PREF_FIRST_OPEN_CAM is unset and the
        // region code is KH, setting the flag after logging; other regions leave it unset here, so
        // the check repeats on each launch.
        if (!preferences.getBoolean("PREF_FIRST_OPEN_CAM", false)) {
            if ("KH".equalsIgnoreCase(PhoneNumberHelper.getInstance().getRegionCode(this))) {
                String event = getResources().getString(R.string.c_first_open);
                logEvent(event);
                preferences.edit().putBoolean("PREF_FIRST_OPEN_CAM", true).apply();
            }
        }
    }

    private LoginBusiness loginBusiness;

    public LoginBusiness getLoginBusiness() {
        if (loginBusiness == null) {
            loginBusiness = new LoginBusiness();
        }
        return loginBusiness;
    }

    private com.jalrolix.mocha.business.NonContactBusiness nonContactBusiness;

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public synchronized com.jalrolix.mocha.business.NonContactBusiness getNonContactBusiness() {
        if (nonContactBusiness == null) {
            nonContactBusiness = new com.jalrolix.mocha.business.NonContactBusiness();
        }
        return nonContactBusiness;
    }

    public ListenerManager getListenerUtils() {
        return ListenerManager.getInstance();
    }

    public PhoneNumberUtil getPhoneUtil() {
        return getPhoneNumberUtil();
    }

    public SharedPreferences getPref() {
        return preferences;
    }

    public boolean isFirstStart() {
        return freshInstall;
    }

    // The forms in which the rest of the app calls the members above.
    public static ApplicationController self() {
        return getInstance();
    }

    public ApplicationController getSelf() {
        return this;
    }

    public AccountBusiness getReengAccountBusiness() {
        return accountBusiness;
    }

    public AvatarManager getAvatarManager() {
        return strangerBusiness;
    }

    /**
     * Several getters return the same object: getConnection, getXmppManager and
     * getConnectionManager share one connection, five getters return avatarLoader, and
     * getStickerBusiness and getFriendBusiness share one field.
     */
    public XmppConnection getXmppManager() {
        return connection;
    }

    public XmppConnection getConnectionManager() {
        return connection;
    }

    public AvatarBusiness getConfigBusiness() {
        return avatarBusiness;
    }

    public AvatarLoader getAvatarLoader() {
        return avatarLoader;
    }

    public AvatarLoader getImageLoader() {
        return avatarLoader;
    }

    public AvatarLoader getMessageLoaderThumb() {
        return avatarLoader;
    }

    public AvatarLoader getAvatarHelper() {
        return avatarLoader;
    }

    public AvatarLoader getImageProfileBusiness() {
        return avatarLoader;
    }

    public ImageBusiness getImageBusiness() {
        return updateBusiness;
    }

    public StickerBusiness getFriendBusiness() {
        return friendBusiness;
    }

    public BlockContactBusiness getBlockContactBusiness() {
        return settingBusiness;
    }

    /** The renumbered contact prefixes. */
    public com.jalrolix.mocha.helper.ContactHelper getContactPrefixManager() {
        return com.jalrolix.mocha.helper.ContactHelper.getInstance(this);
    }

    public com.jalrolix.mocha.helper.DebugHelper getDebugHelper() {
        // Returns a new DebugHelper on every call.
        return new com.jalrolix.mocha.helper.DebugHelper(this);
    }

    public ContactBusiness2 getContactBusiness2() {
        return contactBusiness;
    }

    public StrangerMusicManager getStrangerMusicManager() {
        return mediaBusiness;
    }

    public ListenerRegistry getListenerRegistry() {
        return serverConfigs;
    }

    public int getRoundCornerRadius() {
        return getCornerRadius();
    }

    public int getStatusBarHeight() {
        return getStatusHeight();
    }

    public boolean isReloadingData() {
        return isReloadingContacts();
    }

    public void updateCountNotificationIcon() {
        updateUnreadBadge();
    }

    public void trackTabOpened(String tab) {
        logEvent(tab);
    }

    public RecyclerScrollHandler createScrollListener(RecyclerView.OnScrollListener listener) {
        return createRecyclerScrollHandler(listener);
    }

    public RecyclerScrollHandler getPauseOnScrollListener(RecyclerView.OnScrollListener listener) {
        return createRecyclerScrollHandler(listener);
    }
}
