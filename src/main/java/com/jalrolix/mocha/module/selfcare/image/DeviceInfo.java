package com.jalrolix.mocha.module.selfcare.image;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import androidx.fragment.app.Fragment;
import android.app.Activity;

import com.jalrolix.mocha.helper.NavigationHelper;

import com.jalrolix.mocha.app.ApplicationController;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import com.vtg.app.mynatcom.R;

public class DeviceInfo {
    /** Told when the stranger list filter changes. */
    public interface Listener {
        void onFilterChanged();
    }

    /** Stranger filter values: everyone, women, men. */
    public static final int FILTER_ALL = -1;
    public static final int FILTER_FEMALE = 0;
    public static final int FILTER_MALE = 1;

    private static DeviceInfo instance;
    private static boolean showDataTab;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private Context context;
    private int filterGender = FILTER_ALL;

    private String appVersion;
    private String operatorName;
    private String screenDensity;
    private String screenWidth;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getScreenDensity() {
        return screenDensity;
    }

    public void setScreenDensity(String screenDensity) {
        this.screenDensity = screenDensity;
    }

    public String getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    /** The device's details (app version, operator, screen), read once. */
    public static synchronized DeviceInfo getInstance(ApplicationController application) {
        if (instance == null) {
            DeviceInfo info = new DeviceInfo();
            info.context = application.getApplicationContext();
            try {
                info.appVersion = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                info.appVersion = "";
            }
            TelephonyManager telephony = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
            info.operatorName = telephony != null ? telephony.getNetworkOperatorName() : "";
            DisplayMetrics metrics = application.getResources().getDisplayMetrics();
            info.screenDensity = String.valueOf(metrics.density);
            info.screenWidth = String.valueOf(metrics.widthPixels);
            instance = info;
        }
        return instance;
    }

    /** The logged-in user's id (the account's number). */
    public static String getUserId() {
        return ApplicationController.getInstance().getAccountBusiness().getUserId();
    }

    public static String getDeviceId() {
        ApplicationController app = ApplicationController.getInstance();
        return Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public int getFilterGender() {
        return filterGender;
    }

    /** The same filter, as the stranger list's request names it. */
    public int getGenderFilter() {
        return filterGender;
    }

    /** Sets who the stranger list shows and tells the listeners. */
    public void setFilterGender(int gender) {
        if (filterGender == gender) return;
        filterGender = gender;
        for (Listener listener : listeners) listener.onFilterChanged();
    }

    /** The filter's label; with full, prefixed by "Filter:". */
    public String getFilterText(boolean full) {
        int res = filterGender == FILTER_FEMALE ? R.string.stranger_filter_female
                : filterGender == FILTER_MALE ? R.string.stranger_filter_male : R.string.stranger_filter_all;
        String label = context.getString(res);
        return full ? context.getString(R.string.stranger_filter_prefix, label) : label;
    }

    /** A screen that implements Listener follows the filter until removed. */
    public void addListener(Fragment fragment) {
        if (fragment instanceof Listener && !listeners.contains(fragment)) listeners.add((Listener) fragment);
    }

    public void removeListener(Fragment fragment) {
        listeners.remove(fragment);
    }

    /** The logged-in account's number (null before login). */
    public static String getMsisdn() {
        return ApplicationController.getInstance().getAccountBusiness().getMsisdn();
    }

    public static String getCurrentMsisdn() {
        return getMsisdn();
    }

    /** The app's language code (the user's choice, else the device's). */
    public static String getLanguage() {
        return ApplicationController.getInstance().getAccountBusiness().getLanguageCode();
    }

    /** A balance or volume with grouped thousands and at most two decimals. */
    public static String formatNumber(double value) {
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /** Whether the airtime screen opens on its data tab (set by whoever sends the user there). */
    public static boolean isShowDataTab() {
        return showDataTab;
    }

    public static void setShowDataTab(boolean a) {
        showDataTab = a;
    }

    /** Opens the chat with customer care (the care hotline's thread, created if none yet). */
    public static void openChat(Activity activity) {
        NavigationHelper.openChat(activity, ApplicationController.getInstance().getMessageBusiness()
                .findExistingOrCreateNewThread(activity.getString(R.string.cskh_hotline)));
    }
}
