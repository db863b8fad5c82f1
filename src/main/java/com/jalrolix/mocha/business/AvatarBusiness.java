package com.jalrolix.mocha.business;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import com.jalrolix.mocha.activity.LoginActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.database.model.BannerMocha;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.HomeMenuItem;
import com.jalrolix.mocha.database.model.RoomInfo;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.setting.EditProfileFragment;
import com.jalrolix.mocha.helper.GroupAvatarGenerator;
import common.framework.base.feature.model.TabSetting;
import core.app.common.model.tab.TabItem;
import java.util.ArrayList;
import java.util.List;

public class AvatarBusiness {
    // FILLED
    public static String BannerListener;
    public static String ConfigListener;
    private String banners;
    private ArrayList<HomeMenuItem> homeMenus;

    public String getBanners() {
        return banners;
    }

    public void setBanners(String banners) {
        this.banners = banners;
    }

    public ArrayList<HomeMenuItem> getHomeMenus() {
        return homeMenus;
    }

    public void setHomeMenus(ArrayList<HomeMenuItem> homeMenus) {
        this.homeMenus = homeMenus;
    }

    public void updateAvatar(boolean a) { /*FILL avatarBusiness.updateAvatar(true);*/
    }

    public void loadAvatar() { /*FILL avatarBusiness.loadAvatar();*/
    }

    public void init() { /*FILL avatarBusiness.init();*/
    }

    public static boolean isEnablePermissionGroup() { /*FILL if (!mApp.getAvatarBusiness().isEnablePermissionGroup() && isPrivateThread()) {  // check enable/dis*/
        return false;
    }

    public static String getAvatarUrl(String a, String b, int c) { /*FILL value = application.getAvatarBusiness().getAvatarUrl(lastChangeAvatar, msisdn,*/
        return null;
    }

    public static String getListMemberGroup(ThreadMessage a) { /*FILL List<?> memberInfoList = application.getAvatarBusiness().*/
        return null;
    }

    public static String getGroupAvatarBitmap(String a, int b) { /*FILL bitmap = application.getAvatarBusiness().getGroupAvatarBitmap(groupAvatar, message.getId());*/
        return null;
    }

    public static boolean isGroupAvatarTokenChanged(GroupAvatarGenerator a, String b, ThreadMessage c, int d) { /*FILL if (application.getAvatarBusiness().isGroupAvatarTokenChanged(this, tokenCal, message, avatarSize)*/
        return false;
    }

    public static void loadFacebookAvatar(ApplicationController a, EditProfileFragment b, String c) { /*FILL app.getAvatarBusiness().loadFacebookAvatar(app, EditProfileFragment.this, uid);*/
    }

    public static boolean isEnableAdminPermission() { /*FILL if (threadMessage.isAdmin() && app.getAvatarBusiness().isEnableAdminPermission()) {*/
        return false;
    }

    public static boolean isEnableQRGroup() { /*FILL if (app.getAvatarBusiness().isEnableQRGroup() && (threadMessage.isAdmin() || !threadMessage.isPrivat*/
        return false;
    }

    public static boolean isEnableSecurity() { /*FILL if (app.getAvatarBusiness().isEnableSecurity()) {*/
        return false;
    }

    public void requestConfig(boolean a) { /*FILL configBusiness.requestConfig(false);*/
    }

    public void saveBanners(ArrayList<BannerMocha> a, String b) { /*FILL configBusiness.saveBanners(banners, "PREF_CONFIG_BANNER_CONTENT_V2");*/
    }

    public static String getConfigValue(String a) { /*FILL String listDomain = app.getAvatarBusiness().getConfigValue("domain.free.data");*/
        return null;
    }

    public static boolean isVideoLinkEnabled() { /*FILL if (app.getAvatarBusiness().isVideoLinkEnabled()) {*/
        return false;
    }

    public static boolean canShareToFeed() { /*FILL if (application.getAvatarBusiness().canShareToFeed()) {*/
        return false;
    }

    public static void setFacebookAvatar(ApplicationController a, LoginActivity b, String c) { /*FILL app.getAvatarBusiness().setFacebookAvatar(app, this, string);*/
    }

    public static String getAvatarUrl(String a, String b, int c, String d) { /*FILL String urlAvatar = application.getAvatarBusiness().getAvatarUrl(msisdn, name, avatarSize, lastChange*/
        return null;
    }

    public static void saveAvatarBitmap(Bitmap a, String b, boolean c) { /*FILL application.getAvatarBusiness().saveAvatarBitmap(image, pathAvatar, true);*/
    }

    public boolean isVideoEnabled() { /*FILL if (app.getAvatarBusiness().isVideoEnabled())*/
        return false;
    }

    public static boolean checkConfig() { /*FILL app.getAvatarBusiness().checkConfig();*/
        return false;
    }

    public static void setMyAvatar(AppCompatImageView a, TextView b, Object c, AccountInfo d, Object e) { /*FILL app.getAvatarBusiness().setMyAvatar(ivProfileAvatar, tvContactAvatar, null, accountInfo, null);*/
    }

    public static boolean isDataReady() { /*FILL if (app.getAvatarBusiness().isDataReady()) {*/
        return false;
    }

    public static boolean isTabHotEnabled() { /*FILL && application.getAvatarBusiness().isTabHotEnabled()) {*/
        return false;
    }

    public static boolean isTabMovieEnabled() { /*FILL if (application.getAvatarBusiness().isTabMovieEnabled()) {*/
        return false;
    }

    public static boolean isTabMusicEnabled() { /*FILL if (application.getAvatarBusiness().isTabMusicEnabled()) {*/
        return false;
    }

    public static boolean isTabStrangerEnabled() { /*FILL if (application.getAvatarBusiness().isTabStrangerEnabled()) {*/
        return false;
    }

    public static boolean isTabVideoEnabled() { /*FILL if (application.getAvatarBusiness().isTabVideoEnabled()) {*/
        return false;
    }

    public static boolean isTabNewsEnabled() { /*FILL if (application.getAvatarBusiness().isTabNewsEnabled()) {*/
        return false;
    }

    public static boolean isTabTiinEnabled() { /*FILL if (application.getAvatarBusiness().isTabTiinEnabled()) {*/
        return false;
    }

    public static boolean isTabSecurityEnabled() { /*FILL if (application.getAvatarBusiness().isTabSecurityEnabled() && application.getAccountBusiness().isSec*/
        return false;
    }

    public static boolean isTabSelfcareEnabled() { /*FILL if (application.getAvatarBusiness().isTabSelfcareEnabled()) {*/
        return false;
    }

    public static boolean isTabKoreKliyanEnabled() { /*FILL if (application.getAvatarBusiness().isTabKoreKliyanEnabled()) {*/
        return false;
    }

    public static boolean isConfigReady() { /*FILL if (application.getAvatarBusiness().isConfigReady()) {*/
        return false;
    }

    public static String getTabWapById(String a) { /*FILL tabWap = applicationController.getAvatarBusiness().getTabWapById(tabWapId);*/
        return null;
    }

    public static boolean isOnMediaEnabled() { /*FILL if (appController.getAvatarBusiness().isOnMediaEnabled()) {*/
        return false;
    }

    public static boolean isLoaded() { /*FILL if (appController.getAvatarBusiness().isLoaded()) {*/
        return false;
    }

    public static boolean isAdminPermissionEnabled() { /*FILL if (threadMessage.isAdmin() && appController.getAvatarBusiness().isAdminPermissionEnabled()) {*/
        return false;
    }

    public static boolean isInviteQrGroupEnabled() { /*FILL if (appController.getAvatarBusiness().isInviteQrGroupEnabled()) {*/
        return false;
    }

    public String getConfig(String a) { /*FILL domain = avatarBusiness.getConfig("domain.video.game.streaming.api");*/
        return null;
    }

    public static void setNumberAvatar(ImageView a, TextView b, String c, int d) { /*FILL application.getAvatarBusiness().setNumberAvatar(ivThreadAvatar, tvAvatar, (String) shareItem.getCont*/
    }

    public static void setContactAvatar(ImageView a, TextView b, Contact c, int d) { /*FILL application.getAvatarBusiness().setContactAvatar(ivThreadAvatar, tvAvatar, contact, avatarSize);*/
    }

    public static void setGroupThreadAvatar(ImageView a, View b, ThreadMessage c) { /*FILL application.getAvatarBusiness().setGroupThreadAvatar(ivThreadAvatar, viewAvatarGroup, threadMessage)*/
    }

    public static void setRoomAvatar(ImageView a, int b, String c, Object d, boolean e) { /*FILL application.getAvatarBusiness().setRoomAvatar(ivThreadAvatar, avatarSize, threadMessage.getServerId(*/
    }

    public static void setRoomAvatar(ImageView a, int b, String c, RoomInfo d, boolean e) { /*FILL application.getAvatarBusiness().setRoomAvatar(ivThreadAvatar, avatarSize, threadMessage.getServerId(*/
    }

    public static String getRegisterPopup() { /*FILL String titleDialog = application.getAvatarBusiness().getRegisterPopup().getTitle();*/
        return null;
    }

    public static boolean isSpointEnabled() { /*FILL if (app.getAvatarBusiness().isSpointEnabled()) {*/
        return false;
    }

    public static boolean isMoneySavingEnabled() { /*FILL if (app.getAvatarBusiness().isMoneySavingEnabled() && app.getAccountBusiness().isPrivilegeAllowed())*/
        return false;
    }

    public static boolean isUpointEnabled() { /*FILL if (app.getAvatarBusiness().isUpointEnabled()) {*/
        return false;
    }

    public static boolean isLuckyWheelEnabled() { /*FILL if (app.getAvatarBusiness().isLuckyWheelEnabled()) {*/
        return false;
    }

    public static boolean isUmoneyEnabled() { /*FILL if (app.getAvatarBusiness().isUmoneyEnabled() && accountBusiness.isUmoneyAccount()) {*/
        return false;
    }

    public static boolean isQrScanEnabled() { /*FILL if (app.getAvatarBusiness().isQrScanEnabled()) {*/
        return false;
    }

    public static boolean isGameEnabled() { /*FILL if (app.getAvatarBusiness().isGameEnabled()) {*/
        return false;
    }

    public static boolean isMyViettelEnabled() { /*FILL if (app.getAvatarBusiness().isMyViettelEnabled() && accountBusiness.isMobileSubscriber()) {*/
        return false;
    }

    public static boolean isDataChallengeEnabled() { /*FILL if (app.getAvatarBusiness().isDataChallengeEnabled() && accountBusiness.isMobileSubscriber() && !acc*/
        return false;
    }

    public static ArrayList<TabSetting> getTabSettings() { /*FILL ArrayList<TabSetting> settingList = application.getAvatarBusiness().getTabSettings();*/
        return null;
    }

    public static ArrayList<TabItem> getWapTabs() { /*FILL ArrayList<TabItem> listWap = application.getAvatarBusiness().getWapTabs();// trong trường hợp có nhi*/
        return null;
    }

    public boolean isNewsEnabled() { /*FILL if (application.getAvatarBusiness().isNewsEnabled()) {*/
        return false;
    }

    public boolean isMovieEnabled() { /*FILL if (application.getAvatarBusiness().isMovieEnabled()) {*/
        return false;
    }

    public static boolean isStrangerEnabled() { /*FILL if (application.getAvatarBusiness().isStrangerEnabled()) {*/
        return false;
    }

    public static boolean isSocialEnabled() { /*FILL if (application.getAvatarBusiness().isSocialEnabled()) { //tab_hot*/
        return false;
    }

    public boolean isMusicEnabled() { /*FILL if (application.getAvatarBusiness().isMusicEnabled()) {*/
        return false;
    }

    public static boolean isSecurityEnabled() { /*FILL if (application.getAvatarBusiness().isSecurityEnabled() && ApplicationController.getInstance().getAc*/
        return false;
    }

    public boolean isTiinEnabled() { /*FILL if (application.getAvatarBusiness().isTiinEnabled()) { //tab tiins*/
        return false;
    }

    public static boolean isSelfCareEnabled() { /*FILL if (application.getAvatarBusiness().isSelfCareEnabled()) { //tab_selfcare*/
        return false;
    }

    public static boolean isKoreEnabled() { /*FILL if (application.getAvatarBusiness().isKoreEnabled()) { //tab_kore*/
        return false;
    }

    public static String getWapTab(String a) { /*FILL tabItem = application.getAvatarBusiness().getWapTab(idWap);*/
        return null;
    }

    public static boolean isEnableVideo() { /*FILL if (application.getAvatarBusiness().isEnableVideo()) {*/
        return false;
    }

    public static boolean isEnableTiin() { /*FILL if (application.getAvatarBusiness().isEnableTiin()) {*/
        return false;
    }

    public static boolean isEnableMovie() { /*FILL if (application.getAvatarBusiness().isEnableMovie()) {*/
        return false;
    }

    public static boolean isEnableMusic() { /*FILL if (application.getAvatarBusiness().isEnableMusic()) {*/
        return false;
    }

    public static boolean isEnableNews() { /*FILL if (application.getAvatarBusiness().isEnableNews()) {*/
        return false;
    }

    public static boolean isEnableTabVideo() { /*FILL if(!app.getAvatarBusiness().isEnableTabVideo()) {*/
        return false;
    }

    public static boolean isEnableTabMovie() { /*FILL if(!app.getAvatarBusiness().isEnableTabMovie()){*/
        return false;
    }

    public static boolean isEnableTabMusic() { /*FILL if(!app.getAvatarBusiness().isEnableTabMusic()) {*/
        return false;
    }

    public static boolean isEnableTabNews() { /*FILL if(!app.getAvatarBusiness().isEnableTabNews()) {*/
        return false;
    }

    public static boolean isEnableTabStranger() { /*FILL if (!app.getAvatarBusiness().isEnableTabStranger()) {*/
        return false;
    }

    public static boolean isEnableTabHot() { /*FILL if (!app.getAvatarBusiness().isEnableTabHot()) {*/
        return false;
    }

    public static boolean isEnableTabTiins() { /*FILL if (!app.getAvatarBusiness().isEnableTabTiins()) {*/
        return false;
    }

    public static boolean isGiftEnabled() { /*FILL if (app.getAvatarBusiness().isGiftEnabled()*/
        return false;
    }

    public static boolean isCrbtEnabled() { /*FILL } else if (controller.getAvatarBusiness().isCrbtEnabled() && getThreadType() == 0 && !TextUtils.isEm*/
        return false;
    }

    public static void setKeengAvatar(ImageView a, String b) { /*FILL application.getAvatarBusiness().setKeengAvatar(avatarImage, songImage);*/
    }

    public static boolean isFeatureAvailable() { /*FILL if (application.getAvatarBusiness().isFeatureAvailable()) {*/
        return false;
    }
}
