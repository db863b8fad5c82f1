package com.jalrolix.mocha.module.selfcare.image;

import androidx.fragment.app.Fragment;
import com.jalrolix.mocha.module.loyalty.base.BaseActivity;

import com.jalrolix.mocha.app.ApplicationController;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DeviceInfo {
    public interface Listener {
    }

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

    public static DeviceInfo getInstance(ApplicationController a) {
        return null;
    }

    public static String getUserId() {
        return null;
    }

    public static String getDeviceId() {
        return null;
    }

    public String getFilterText(boolean a) {
        return null;
    }

    public void addListener(Fragment a) {
    }

    public void removeListener(Fragment a) {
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

    public static boolean isShowDataTab() {
        return false;
    }

    public static void setShowDataTab(boolean a) {
    }

    public static void openChat(BaseActivity a) {
    }
}
