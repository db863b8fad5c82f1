package com.jalrolix.mocha.business;

import java.util.List;

import androidx.fragment.app.Fragment;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.database.model.BannerMocha;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.HomeMenuItem;
import com.jalrolix.mocha.database.model.RoomInfo;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.GroupAvatarGenerator;
import java.util.ArrayList;

public class AvatarBusiness {
    // FILLED
    private final ApplicationController app;

    public AvatarBusiness(ApplicationController app) {
        this.app = app;
    }

    public interface BannerListener {
    }

    public interface ConfigListener {
    }

    private ArrayList<BannerMocha> banners;
    private String registerPopup;
    private ArrayList<HomeMenuItem> homeMenus;

    public ArrayList<BannerMocha> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<BannerMocha> banners) {
        this.banners = banners;
    }

    public String getRegisterPopup() {
        return registerPopup;
    }

    public void setRegisterPopup(String registerPopup) {
        this.registerPopup = registerPopup;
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

    public boolean isEnablePermissionGroup() { /*FILL if (!mApp.getAvatarBusiness().isEnablePermissionGroup() && isPrivateThread()) {  // check enable/dis*/
        return false;
    }

    public String getAvatarUrl(String a, String b, int c) { /*FILL value = application.getAvatarBusiness().getAvatarUrl(lastChangeAvatar, msisdn,*/
        return null;
    }

    public List<?> getListMemberGroup(ThreadMessage a) { /*FILL List<?> memberInfoList = application.getAvatarBusiness().*/
        return null;
    }

    public Bitmap getGroupAvatarBitmap(String a, int b) { /*FILL bitmap = application.getAvatarBusiness().getGroupAvatarBitmap(groupAvatar, message.getId());*/
        return null;
    }

    public boolean isGroupAvatarTokenChanged(GroupAvatarGenerator a, String b, ThreadMessage c, int d) { /*FILL if (application.getAvatarBusiness().isGroupAvatarTokenChanged(this, tokenCal, message, avatarSize)*/
        return false;
    }

    public void loadFacebookAvatar(ApplicationController a, Fragment b, String c) { /*FILL app.getAvatarBusiness().loadFacebookAvatar(app, EditProfileFragment.this, uid);*/
    }

    public boolean isEnableAdminPermission() { /*FILL if (threadMessage.isAdmin() && app.getAvatarBusiness().isEnableAdminPermission()) {*/
        return false;
    }

    public boolean isEnableQRGroup() { /*FILL if (app.getAvatarBusiness().isEnableQRGroup() && (threadMessage.isAdmin() || !threadMessage.isPrivat*/
        return false;
    }

    public boolean isEnableSecurity() { /*FILL if (app.getAvatarBusiness().isEnableSecurity()) {*/
        return false;
    }

    public void requestConfig(boolean a) { /*FILL configBusiness.requestConfig(false);*/
    }

    public void saveBanners(ArrayList<BannerMocha> a, String b) { /*FILL configBusiness.saveBanners(banners, "PREF_CONFIG_BANNER_CONTENT_V2");*/
    }

    public String getConfigValue(String a) { /*FILL String listDomain = app.getAvatarBusiness().getConfigValue("domain.free.data");*/
        return null;
    }

    public boolean isVideoLinkEnabled() { /*FILL if (app.getAvatarBusiness().isVideoLinkEnabled()) {*/
        return false;
    }

    public boolean canShareToFeed() { /*FILL if (application.getAvatarBusiness().canShareToFeed()) {*/
        return false;
    }

    public void setFacebookAvatar(ApplicationController a, Activity b, String c) { /*FILL app.getAvatarBusiness().setFacebookAvatar(app, this, string);*/
    }

    public String getAvatarUrl(String a, String b, int c, String d) { /*FILL String urlAvatar = application.getAvatarBusiness().getAvatarUrl(msisdn, name, avatarSize, lastChange*/
        return null;
    }

    public void saveAvatarBitmap(Bitmap a, String b, boolean c) { /*FILL application.getAvatarBusiness().saveAvatarBitmap(image, pathAvatar, true);*/
    }

    public boolean isVideoEnabled() { /*FILL if (app.getAvatarBusiness().isVideoEnabled())*/
        return false;
    }

    public boolean checkConfig() { /*FILL app.getAvatarBusiness().checkConfig();*/
        return false;
    }

    public void setMyAvatar(AppCompatImageView a, TextView b, Object c, AccountInfo d, Object e) { /*FILL app.getAvatarBusiness().setMyAvatar(ivProfileAvatar, tvContactAvatar, null, accountInfo, null);*/
    }

    public boolean isDataReady() { /*FILL if (app.getAvatarBusiness().isDataReady()) {*/
        return false;
    }

    public boolean isTabHotEnabled() { /*FILL && application.getAvatarBusiness().isTabHotEnabled()) {*/
        return false;
    }

    public boolean isTabMovieEnabled() { /*FILL if (application.getAvatarBusiness().isTabMovieEnabled()) {*/
        return false;
    }

    public boolean isTabMusicEnabled() { /*FILL if (application.getAvatarBusiness().isTabMusicEnabled()) {*/
        return false;
    }

    public boolean isTabStrangerEnabled() { /*FILL if (application.getAvatarBusiness().isTabStrangerEnabled()) {*/
        return false;
    }

    public boolean isTabVideoEnabled() { /*FILL if (application.getAvatarBusiness().isTabVideoEnabled()) {*/
        return false;
    }

    public boolean isTabNewsEnabled() { /*FILL if (application.getAvatarBusiness().isTabNewsEnabled()) {*/
        return false;
    }

    public boolean isTabTiinEnabled() { /*FILL if (application.getAvatarBusiness().isTabTiinEnabled()) {*/
        return false;
    }

    public boolean isTabSecurityEnabled() { /*FILL if (application.getAvatarBusiness().isTabSecurityEnabled() && application.getAccountBusiness().isSec*/
        return false;
    }

    public boolean isTabSelfcareEnabled() { /*FILL if (application.getAvatarBusiness().isTabSelfcareEnabled()) {*/
        return false;
    }

    public boolean isTabKoreKliyanEnabled() { /*FILL if (application.getAvatarBusiness().isTabKoreKliyanEnabled()) {*/
        return false;
    }

    public boolean isConfigReady() { /*FILL if (application.getAvatarBusiness().isConfigReady()) {*/
        return false;
    }

    public String getTabWapById(String a) { /*FILL tabWap = applicationController.getAvatarBusiness().getTabWapById(tabWapId);*/
        return null;
    }

    public boolean isOnMediaEnabled() { /*FILL if (appController.getAvatarBusiness().isOnMediaEnabled()) {*/
        return false;
    }

    public boolean isLoaded() { /*FILL if (appController.getAvatarBusiness().isLoaded()) {*/
        return false;
    }

    public boolean isAdminPermissionEnabled() { /*FILL if (threadMessage.isAdmin() && appController.getAvatarBusiness().isAdminPermissionEnabled()) {*/
        return false;
    }

    public boolean isInviteQrGroupEnabled() { /*FILL if (appController.getAvatarBusiness().isInviteQrGroupEnabled()) {*/
        return false;
    }

    public String getConfig(String a) { /*FILL domain = avatarBusiness.getConfig("domain.video.game.streaming.api");*/
        return null;
    }

    public void setNumberAvatar(ImageView a, TextView b, String c, int d) { /*FILL application.getAvatarBusiness().setNumberAvatar(ivThreadAvatar, tvAvatar, (String) shareItem.getCont*/
    }

    public void setContactAvatar(ImageView a, TextView b, Contact c, int d) { /*FILL application.getAvatarBusiness().setContactAvatar(ivThreadAvatar, tvAvatar, contact, avatarSize);*/
    }

    public void setGroupThreadAvatar(ImageView a, View b, ThreadMessage c) { /*FILL application.getAvatarBusiness().setGroupThreadAvatar(ivThreadAvatar, viewAvatarGroup, threadMessage)*/
    }

    public void setRoomAvatar(ImageView a, int b, String c, Object d, boolean e) { /*FILL application.getAvatarBusiness().setRoomAvatar(ivThreadAvatar, avatarSize, threadMessage.getServerId(*/
    }

    public void setRoomAvatar(ImageView a, int b, String c, RoomInfo d, boolean e) { /*FILL application.getAvatarBusiness().setRoomAvatar(ivThreadAvatar, avatarSize, threadMessage.getServerId(*/
    }

    public boolean isSpointEnabled() { /*FILL if (app.getAvatarBusiness().isSpointEnabled()) {*/
        return false;
    }

    public boolean isMoneySavingEnabled() { /*FILL if (app.getAvatarBusiness().isMoneySavingEnabled() && app.getAccountBusiness().isPrivilegeAllowed())*/
        return false;
    }

    public boolean isUpointEnabled() { /*FILL if (app.getAvatarBusiness().isUpointEnabled()) {*/
        return false;
    }

    public boolean isLuckyWheelEnabled() { /*FILL if (app.getAvatarBusiness().isLuckyWheelEnabled()) {*/
        return false;
    }

    public boolean isUmoneyEnabled() { /*FILL if (app.getAvatarBusiness().isUmoneyEnabled() && accountBusiness.isUmoneyAccount()) {*/
        return false;
    }

    public boolean isQrScanEnabled() { /*FILL if (app.getAvatarBusiness().isQrScanEnabled()) {*/
        return false;
    }

    public boolean isGameEnabled() { /*FILL if (app.getAvatarBusiness().isGameEnabled()) {*/
        return false;
    }

    public boolean isMyViettelEnabled() { /*FILL if (app.getAvatarBusiness().isMyViettelEnabled() && accountBusiness.isMobileSubscriber()) {*/
        return false;
    }

    public boolean isDataChallengeEnabled() { /*FILL if (app.getAvatarBusiness().isDataChallengeEnabled() && accountBusiness.isMobileSubscriber() && !acc*/
        return false;
    }

    public boolean isNewsEnabled() { /*FILL if (application.getAvatarBusiness().isNewsEnabled()) {*/
        return false;
    }

    public boolean isMovieEnabled() { /*FILL if (application.getAvatarBusiness().isMovieEnabled()) {*/
        return false;
    }

    public boolean isStrangerEnabled() { /*FILL if (application.getAvatarBusiness().isStrangerEnabled()) {*/
        return false;
    }

    public boolean isSocialEnabled() { /*FILL if (application.getAvatarBusiness().isSocialEnabled()) { //tab_hot*/
        return false;
    }

    public boolean isMusicEnabled() { /*FILL if (application.getAvatarBusiness().isMusicEnabled()) {*/
        return false;
    }

    public boolean isSecurityEnabled() { /*FILL if (application.getAvatarBusiness().isSecurityEnabled() && ApplicationController.getInstance().getAc*/
        return false;
    }

    public boolean isTiinEnabled() { /*FILL if (application.getAvatarBusiness().isTiinEnabled()) { //tab tiins*/
        return false;
    }

    public boolean isSelfCareEnabled() { /*FILL if (application.getAvatarBusiness().isSelfCareEnabled()) { //tab_selfcare*/
        return false;
    }

    public boolean isKoreEnabled() { /*FILL if (application.getAvatarBusiness().isKoreEnabled()) { //tab_kore*/
        return false;
    }

    public String getWapTab(String a) { /*FILL tabItem = application.getAvatarBusiness().getWapTab(idWap);*/
        return null;
    }

    public boolean isEnableVideo() { /*FILL if (application.getAvatarBusiness().isEnableVideo()) {*/
        return false;
    }

    public boolean isEnableTiin() { /*FILL if (application.getAvatarBusiness().isEnableTiin()) {*/
        return false;
    }

    public boolean isEnableMovie() { /*FILL if (application.getAvatarBusiness().isEnableMovie()) {*/
        return false;
    }

    public boolean isEnableMusic() { /*FILL if (application.getAvatarBusiness().isEnableMusic()) {*/
        return false;
    }

    public boolean isEnableNews() { /*FILL if (application.getAvatarBusiness().isEnableNews()) {*/
        return false;
    }

    public boolean isEnableTabVideo() { /*FILL if(!app.getAvatarBusiness().isEnableTabVideo()) {*/
        return false;
    }

    public boolean isEnableTabMovie() { /*FILL if(!app.getAvatarBusiness().isEnableTabMovie()){*/
        return false;
    }

    public boolean isEnableTabMusic() { /*FILL if(!app.getAvatarBusiness().isEnableTabMusic()) {*/
        return false;
    }

    public boolean isEnableTabNews() { /*FILL if(!app.getAvatarBusiness().isEnableTabNews()) {*/
        return false;
    }

    public boolean isEnableTabStranger() { /*FILL if (!app.getAvatarBusiness().isEnableTabStranger()) {*/
        return false;
    }

    public boolean isEnableTabHot() { /*FILL if (!app.getAvatarBusiness().isEnableTabHot()) {*/
        return false;
    }

    public boolean isEnableTabTiins() { /*FILL if (!app.getAvatarBusiness().isEnableTabTiins()) {*/
        return false;
    }

    public boolean isGiftEnabled() { /*FILL if (app.getAvatarBusiness().isGiftEnabled()*/
        return false;
    }

    public boolean isCrbtEnabled() { /*FILL } else if (controller.getAvatarBusiness().isCrbtEnabled() && getThreadType() == 0 && !TextUtils.isEm*/
        return false;
    }

    public void setKeengAvatar(ImageView a, String b) { /*FILL application.getAvatarBusiness().setKeengAvatar(avatarImage, songImage);*/
    }

    public boolean isFeatureAvailable() { /*FILL if (application.getAvatarBusiness().isFeatureAvailable()) {*/
        return false;
    }
}
