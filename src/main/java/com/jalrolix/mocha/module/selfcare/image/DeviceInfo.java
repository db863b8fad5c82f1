package com.jalrolix.mocha.module.selfcare.image;

import androidx.fragment.app.Fragment;
import com.jalrolix.mocha.module.loyalty.base.BaseActivity;

import com.jalrolix.mocha.app.ApplicationController;

public class DeviceInfo {
    // FILLED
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

    public static DeviceInfo getInstance(ApplicationController a) { /*FILL DeviceInfo deviceInfo = DeviceInfo.getInstance(app);*/
        return null;
    }

    public static String getUserId() { /*FILL toTextBody(DeviceInfo.getUserId()),*/
        return null;
    }

    public static String getDeviceId() { /*FILL toTextBody(DeviceInfo.getDeviceId()),*/
        return null;
    }

    public String getFilterText(boolean a) { /*FILL String filterSummary = filterHelper.getFilterText(false);*/
        return null;
    }

    public void addListener(Fragment a) { /*FILL filterHelper.addListener(this);*/
    }

    public void removeListener(Fragment a) { /*FILL filterHelper.removeListener(this);*/
    }

    public static String getMsisdn() { /*FILL if (yourMatch.getMsisdn().equals(DeviceInfo.getMsisdn())) {*/
        return null;
    }

    public static String getCurrentMsisdn() { /*FILL if (DeviceInfo.getCurrentMsisdn().equals(match.getMsisdnmatch())) {*/
        return null;
    }

    public static String getLanguage() { /*FILL urlBuilder.addParam("language", DeviceInfo.getLanguage());*/
        return null;
    }

    public static boolean isShowDataTab() { /*FILL if (DeviceInfo.isShowDataTab()) {*/
        return false;
    }

    public static void setShowDataTab(boolean a) { /*FILL DeviceInfo.setShowDataTab(false);*/
    }

    public static void openChat(BaseActivity a) { /*FILL DeviceInfo.openChat(activity);*/
    }
}
