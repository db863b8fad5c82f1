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
import common.framework.base.feature.model.TabItem;
import common.framework.base.feature.model.TabSetting;
import android.content.SharedPreferences;
import android.text.TextUtils;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.database.model.AppUpdateInfo;
import com.jalrolix.mocha.database.model.RegisterPopup;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.helper.capture.ImageSaver;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.restful.StringRequest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONException;
import org.json.JSONObject;

public class AvatarBusiness extends AvatarManager {
    private final ApplicationController app;

    public AvatarBusiness(ApplicationController app) {
        super(app);
        this.app = app;
    }

    public interface BannerListener {
        void onConfigBannerChanged(ArrayList<BannerMocha> banners);
    }

    public interface ConfigListener {
        default void onUpdateCheck() {
        }

        default void onBackgroundHeaderChange() {
        }

        default void onConfigStickyBannerChanged() {
        }

        default void onConfigTabChanged() {
        }

        default void onEmptyEvent10() {
        }
    }

    private volatile boolean configReady;
    private final ArrayList<TabItem> wapTabs = new ArrayList<>();
    private final ArrayList<TabSetting> tabSettings = new ArrayList<>();
    private ArrayList<BannerMocha> banners;
    private RegisterPopup registerPopup;
    /** The home's tiles that the server lists ("tab.home.menu": a JSON list of {title, iconUrl, deeplink}). */
    private ArrayList<HomeMenuItem> homeMenus;
    /** The server's config entries (key to value), as last fetched and stored in the preferences. */
    private final Map<String, String> configs = new ConcurrentHashMap<>();
    private volatile boolean configLoaded;
    private volatile boolean configRequesting;
    private volatile boolean configFetched;

    public ArrayList<BannerMocha> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<BannerMocha> banners) {
        this.banners = banners;
    }

    public RegisterPopup getRegisterPopup() {
        return registerPopup;
    }

    public void setRegisterPopup(RegisterPopup registerPopup) {
        this.registerPopup = registerPopup;
    }

    public ArrayList<HomeMenuItem> getHomeMenus() {
        return homeMenus;
    }

    public void setHomeMenus(ArrayList<HomeMenuItem> homeMenus) {
        this.homeMenus = homeMenus;
    }

    /** Downloads the account's avatar into its file when it is due (or forced), as the menus show it. */
    public void updateAvatar(boolean force) {
        AccountInfo account = app.getAccountBusiness().getCurrentAccount();
        if (account == null || TextUtils.isEmpty(account.getAvatarId())
                || !(force || account.getNeedDownloadAvatar())) return;
        loadMyAvatar(bitmap -> saveAvatarToFile(bitmap, account.getAvatarId(), true));
    }

    /** Loads the stored config (tabs, banners, menus); the home screen builds its tabs once this is done. */
    public void loadAvatar() {
        readConfig(app.getPreferences().getString(PREF_CONFIG_CONTENT, ""));
        String stored = app.getPreferences().getString("PREF_CONFIG_BANNER_CONTENT_V2", "");
        if (!TextUtils.isEmpty(stored)) {
            banners = new Gson().fromJson(stored,
                    new TypeToken<ArrayList<BannerMocha>>() {}.getType());
        }
        configReady = true;
    }

    private static final String PREF_CONFIG_CONTENT = "PREF_CONFIG_CONTENT";

    /** Takes up a config answer ({"code":200, key: value, ...}); false when it is none. */
    private boolean readConfig(String answer) {
        if (TextUtils.isEmpty(answer)) return false;
        try {
            JSONObject json = new JSONObject(answer);
            if (json.optInt("code") != 200) return false;
            Map<String, String> read = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!key.equals("code")) read.put(key, json.optString(key));
            }
            configs.clear();
            configs.putAll(read);
            readTabSettings(read.get("tab.settings"));
            readWapTabs(read.get("tab.wap"));
            homeMenus = readList(read.get("tab.home.menu"), new TypeToken<ArrayList<HomeMenuItem>>() {}.getType());
            configLoaded = true;
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * The server's choice and order of home tabs: their setting codes (HomeTabManager's: 0 hot,
     * 1 stranger, 2 video, 3 movie, 4 music, 5 news, 7 selfcare, 9 tiin, 10 kore; "8:id" a wap
     * tab) separated by commas.
     */
    private void readTabSettings(String value) {
        tabSettings.clear();
        if (TextUtils.isEmpty(value)) return;
        for (String entry : value.split(",")) {
            String[] parts = entry.trim().split(":", 2);
            try {
                tabSettings.add(new TabSetting(Integer.parseInt(parts[0]), parts.length > 1 ? parts[1] : ""));
            } catch (NumberFormatException e) {
                // an entry that names no tab is left out
            }
        }
    }

    /** The server's web tabs: a JSON list of tabs, each read by its fields' names (TabItem). */
    private void readWapTabs(String value) {
        wapTabs.clear();
        ArrayList<TabItem> read = readList(value, new TypeToken<ArrayList<TabItem>>() {}.getType());
        if (read != null) wapTabs.addAll(read);
    }

    /** A JSON list of the config, each entry read by its fields' names; null when there is none or it can't be read. */
    private static <T> ArrayList<T> readList(String value, java.lang.reflect.Type type) {
        if (TextUtils.isEmpty(value)) return null;
        try {
            return new Gson().fromJson(value, type);
        } catch (com.google.gson.JsonParseException e) {
            return null;
        }
    }

    /** The entries that choose the home's tabs and features (their flags and the tab settings). */
    private Map<String, String> tabConfig() {
        Map<String, String> tabs = new HashMap<>();
        for (Map.Entry<String, String> e : configs.entrySet()) {
            if (e.getKey().startsWith("tab.") || e.getKey().endsWith(".enable")) tabs.put(e.getKey(), e.getValue());
        }
        return tabs;
    }

    /**
     * Runs once every business exists (this one is made before the contacts): takes up the others
     * and opens the stored config; the home then builds its tabs from it.
     */
    public void init() {
        initDependencies();
        loadAvatar();
    }

    public boolean isEnablePermissionGroup() {
        return isFlagOn("permission.group.enable");
    }

    public String getAvatarUrl(String lastChangeAvatar, String number, int size) {
        return buildAvatarUrl(lastChangeAvatar, number, size);
    }

    public List<?> getListMemberGroup(ThreadMessage thread) {
        return null;
    }

    public Bitmap getGroupAvatarBitmap(String groupAvatar, int threadId) {
        return getCachedAvatar(groupAvatar, threadId);
    }

    public boolean isGroupAvatarTokenChanged(GroupAvatarGenerator generator, String token, ThreadMessage thread, int size) {
        return updateAvatarToken(generator, token, thread, size);
    }

    /** Downloads the Facebook user's picture as the avatar; the screen gets the saved file's path. */
    public void loadFacebookAvatar(ApplicationController application,
                                   BaseSlidingFragmentActivity activity, String uid) {
        application.getStrangerBusiness().downloadFacebookAvatar(application, activity, uid);
    }

    public boolean isEnableAdminPermission() {
        return isFlagOn("admin.permission.enable");
    }

    public boolean isEnableQRGroup() {
        return isFlagOn("qr.group.enable");
    }

    public boolean isEnableSecurity() {
        return isFlagOn("security.enable");
    }

    /**
     * Fetches the server's config (GET /ReengBackendBiz/config/getConfig, signed with the token,
     * the answer encrypted under it) once a run, or again when forced; the answer is stored in the
     * preferences and read by getConfig, its update offer under updateConfigKey. A config that the
     * upgrade marked as due (PREF_FORCE_GET_CONFIG_NOT_DONE) is done then.
     */
    public void requestConfig(boolean force) {
        String msisdn = app.getAccountBusiness().getJidNumber();
        String token = app.getAccountBusiness().getToken();
        if (configRequesting || (configFetched && !force)
                || TextUtils.isEmpty(msisdn) || TextUtils.isEmpty(token)) return;
        configRequesting = true;
        long timestamp = System.currentTimeMillis();
        String url = PreferenceHelper.getInstance(app).getDomain()
                + "/ReengBackendBiz/config/getConfig?msisdn=" + SecurityHelper.encode(msisdn)
                + "&timestamp=" + timestamp + "&security=" + SecurityHelper.encode(
                SecurityHelper.encrypt(app, msisdn + token + timestamp, token));
        StringRequest request = new StringRequest(
                Request.Method.GET, url, response -> {
            configRequesting = false;
            String answer = SecurityHelper.decrypt(response, token);
            Map<String, String> tabsBefore = tabConfig();
            String updateBefore = configs.get("updateConfigKey");
            if (readConfig(answer)) {
                configFetched = true;
                // The update offer is read from its own preference (isUpdateAvailable, the home's update sheet).
                String update = configs.get("updateConfigKey");
                SharedPreferences.Editor editor = app.getPreferences().edit()
                        .putString(PREF_CONFIG_CONTENT, answer).putBoolean("PREF_FORCE_GET_CONFIG_NOT_DONE", false);
                (update == null ? editor.remove("updateConfigKey") : editor.putString("updateConfigKey", update)).apply();
                // Changed flags or tab settings: the home builds its tabs and features again.
                if (!tabsBefore.equals(tabConfig())) ListenerManager.getInstance().notifyConfigTabChanged(app);
                // A new update offer: the home offers it (its update sheet).
                else if (update != null && !update.equals(updateBefore)) ListenerManager.getInstance().notifyConfigForceUpdateChanged();
            }
        }, error -> configRequesting = false);
        RequestQueueHelper.getInstance(app).addRequest(request, "config", false);
    }

    /** Keeps the banners still to show, under the preference key given (loadAvatar reads them back). */
    public void saveBanners(ArrayList<BannerMocha> banners, String key) {
        this.banners = banners;
        app.getPreferences().edit().putString(key, new Gson().toJson(banners)).apply();
    }

    public String getConfigValue(String key) {
        return getConfig(key);
    }

    public boolean isVideoLinkEnabled() {
        return isFlagOn("video.link.enable");
    }

    /** Contents can be shared to the social feed while the feed is on. */
    public boolean canShareToFeed() {
        return isOnMediaEnabled();
    }

    public void setFacebookAvatar(ApplicationController application, Activity activity, String userId) {
        if (activity instanceof BaseSlidingFragmentActivity) {
            downloadFacebookAvatar(application, (BaseSlidingFragmentActivity) activity, userId);
        }
    }

    public String getAvatarUrl(String number, String name, int size, String lastChangeAvatar) {
        return buildAvatarUrl(lastChangeAvatar, number, size);
    }

    /** Writes the bitmap to path; as the current profile's avatar, the account keeps the path and listeners hear of it. */
    public void saveAvatarBitmap(Bitmap bitmap, String path, boolean currentProfile) {
        ImageSaver.init(app);
        ImageSaver.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);
        AccountInfo account = app.getAccountBusiness().getCurrentAccount();
        if (currentProfile && account != null) {
            account.setAvatarPath(path);
            app.getAccountBusiness().updateAccount(account);
            ListenerManager.getInstance().notifyAvatarChanged(path);
        }
    }

    public boolean isVideoEnabled() {
        return isFlagOn("video.enable");
    }

    /** Asks for the config when none is loaded yet; true when one is. */
    public boolean checkConfig() {
        if (!configLoaded) requestConfig(false);
        return configLoaded;
    }

    public void setMyAvatar(AppCompatImageView imageView, TextView nameText, Object messageText, AccountInfo account, Object localPath) {
        setMyHomeMenuAvatar(imageView, nameText, (TextView) messageText, account, (String) localPath);
    }

    public boolean isDataReady() {
        return configLoaded;
    }

    public boolean isTabHotEnabled() {
        return isTabFlagOn("tab.hot.enable");
    }

    public boolean isTabMovieEnabled() {
        return isTabFlagOn("tab.movie.enable");
    }

    public boolean isTabMusicEnabled() {
        return isTabFlagOn("tab.music.enable");
    }

    public boolean isTabStrangerEnabled() {
        return isTabFlagOn("tab.stranger.enable");
    }

    public boolean isTabVideoEnabled() {
        return isTabFlagOn("tab.video.enable");
    }

    public boolean isTabNewsEnabled() {
        return isTabFlagOn("tab.news.enable");
    }

    public boolean isTabTiinEnabled() {
        return isTabFlagOn("tab.tiin.enable");
    }

    public boolean isTabSecurityEnabled() {
        return isTabFlagOn("tab.security.enable");
    }

    public boolean isTabSelfcareEnabled() {
        return isTabFlagOn("tab.selfcare.enable");
    }

    public boolean isTabKoreKliyanEnabled() {
        return isTabFlagOn("tab.kore.kliyan.enable");
    }

    public boolean isConfigReady() {
        return configReady;
    }

    /** The wap tab with this id (its idWap or its own id), or null. */
    public TabItem getTabWapById(String id) {
        return getWapTab(id);
    }

    public boolean isOnMediaEnabled() {
        return isFlagOn("onmedia.enable");
    }

    public boolean isLoaded() {
        return configLoaded;
    }

    public boolean isAdminPermissionEnabled() {
        return isFlagOn("admin.permission.enable");
    }

    public boolean isInviteQrGroupEnabled() {
        return isFlagOn("invite.qr.group.enable");
    }

    /** A feature or tab flag: on when the server's config sets its key to "1" or "true". */
    boolean isFlagOn(String key) {
        String value = getConfig(key);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * A home tab's own flag: the home leaves a listed tab out when the config turns it off ("0" or
     * "false"); without the key the tab stays.
     */
    private boolean isTabFlagOn(String key) {
        return getConfig(key) == null || isFlagOn(key);
    }

    /** The server's config value under the key, or null when the config has none. */
    public String getConfig(String key) {
        return key == null ? null : configs.get(key);
    }

    /** A number's contact avatar when it is a saved contact, else as an unknown number (its avatar or colour and digits). */
    public void setNumberAvatar(ImageView imageView, TextView textView, String number, int size) {
        Contact contact = app.getContactBusiness().getContact(number);
        if (contact != null) {
            setContactAvatarView(imageView, textView, contact, size);
        } else {
            setUnknownNumberAvatar(imageView, textView, number, size);
        }
    }

    /** A group's own avatar when it has one, else the group placeholder; the letters view is hidden. */
    public void setGroupThreadAvatar(ImageView imageView, View textView, ThreadMessage thread) {
        if (textView != null) textView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(thread.getGroupAvatar())) {
            setGroupAvatar(imageView, null);
        } else {
            setGroupAvatarUrl(imageView, thread, thread.getGroupAvatar());
        }
    }

    public void setRoomAvatar(ImageView imageView, int size, String serverId, Object room, boolean waiting) {
        setRoomAvatar(imageView, size, serverId, room instanceof RoomInfo ? (RoomInfo) room : null, waiting);
    }

    /** A room's (official account's) avatar: the room's own, else the one kept for its server id, else the placeholder. */
    public void setRoomAvatar(ImageView imageView, int size, String serverId, RoomInfo room, boolean waiting) {
        setSmallAvatarByNumber(imageView, size, serverId, room, waiting);
    }

    public boolean isSpointEnabled() {
        return isFlagOn("spoint.enable");
    }

    public boolean isMoneySavingEnabled() {
        return isFlagOn("money.saving.enable");
    }

    public boolean isUpointEnabled() {
        return isFlagOn("upoint.enable");
    }

    public boolean isLuckyWheelEnabled() {
        return isFlagOn("lucky.wheel.enable");
    }

    public boolean isUmoneyEnabled() {
        return isFlagOn("umoney.enable");
    }

    public boolean isQrScanEnabled() {
        return isFlagOn("qr.scan.enable");
    }

    public boolean isGameEnabled() {
        return isFlagOn("game.enable");
    }

    public boolean isMyViettelEnabled() {
        return isFlagOn("myviettel.enable");
    }

    public boolean isDataChallengeEnabled() {
        return isFlagOn("data.challenge.enable");
    }

    public boolean isNewsEnabled() {
        return isFlagOn("news.enable");
    }

    public boolean isMovieEnabled() {
        return isFlagOn("movie.enable");
    }

    public boolean isStrangerEnabled() {
        return isFlagOn("stranger.enable");
    }

    public boolean isSocialEnabled() {
        return isFlagOn("social.enable");
    }

    public boolean isMusicEnabled() {
        return isFlagOn("music.enable");
    }

    public boolean isSecurityEnabled() {
        return isFlagOn("security.enable");
    }

    public boolean isTiinEnabled() {
        return isFlagOn("tiin.enable");
    }

    public boolean isSelfCareEnabled() {
        return isFlagOn("selfcare.enable");
    }

    public boolean isKoreEnabled() {
        return isFlagOn("kore.enable");
    }

    public TabItem getWapTab(String id) {
        if (id == null) return null;
        for (TabItem tab : wapTabs) {
            if (id.equals(tab.getIdWap()) || id.equals(tab.getId())) return tab;
        }
        return null;
    }

    /** The wap tabs of the server's config, in its order. */
    public ArrayList<TabItem> getWapTabs() {
        return wapTabs;
    }

    /** The server's order and choice of home tabs. */
    public ArrayList<TabSetting> getTabSettings() {
        return tabSettings;
    }

    public boolean isEnableVideo() {
        return isFlagOn("video.enable");
    }

    public boolean isEnableTiin() {
        return isFlagOn("tiin.enable");
    }

    public boolean isEnableMovie() {
        return isFlagOn("movie.enable");
    }

    public boolean isEnableMusic() {
        return isFlagOn("music.enable");
    }

    public boolean isEnableNews() {
        return isFlagOn("news.enable");
    }

    public boolean isEnableTabVideo() {
        return isTabFlagOn("tab.video.enable");
    }

    public boolean isEnableTabMovie() {
        return isTabFlagOn("tab.movie.enable");
    }

    public boolean isEnableTabMusic() {
        return isTabFlagOn("tab.music.enable");
    }

    public boolean isEnableTabNews() {
        return isTabFlagOn("tab.news.enable");
    }

    public boolean isEnableTabStranger() {
        return isTabFlagOn("tab.stranger.enable");
    }

    public boolean isEnableTabHot() {
        return isTabFlagOn("tab.hot.enable");
    }

    public boolean isEnableTabTiins() {
        return isTabFlagOn("tab.tiin.enable");
    }

    public boolean isGiftEnabled() {
        return isFlagOn("gift.enable");
    }

    public boolean isCrbtEnabled() {
        return isFlagOn("crbt.enable");
    }

    public boolean isFeatureAvailable() {
        return isFlagOn("feature.enable");
    }

    /**
     * True when the update offer stored under updateConfigKey names a newer version code than the
     * running one.
     */
    public boolean isUpdateAvailable() {
        String config = app.getPreferences().getString("updateConfigKey", "");
        if (TextUtils.isEmpty(config)) return false;
        try {
            AppUpdateInfo info =
                    new Gson().fromJson(config, AppUpdateInfo.class);
            if (info == null || TextUtils.isEmpty(info.getVersionCode())) return false;
            long offered = Long.parseLong(info.getVersionCode().trim());
            long running = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
            return offered > running;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The settings entry is marked new while an update waits there.
     */
    public boolean hasNewSetting() {
        return isUpdateAvailable();
    }

    /**
     * The features screen is not offered in review mode.
     */
    public boolean isFeatureSupported() {
        return !ApplicationController.isReviewMode();
    }

    public void setThreadContactAvatar(ImageView imageView, TextView textView, Contact contact, int size) {
        setContactAvatarView(imageView, textView, contact, size);
    }

    public void setContactAvatar(ImageView imageView, TextView textView, Contact contact, int size) {
        setContactAvatarView(imageView, textView, contact, size);
    }

    /** A number that is no contact: its stranger info's avatar, else the number's colour and initials. */
    public void setPhoneNumberAvatar(ImageView imageView, TextView textView, String number, int size) {
        setUnknownNumberAvatar(imageView, textView, number, size);
    }

    public void setSenderAvatar(ImageView imageView, TextView textView, String jid, String name, Contact contact, int size, String defaultLink) {
        setContactAvatar(imageView, textView, jid, name, contact, size, defaultLink);
    }

    public void setAvatarUrl(ImageView imageView, String url, int size) {
        setUserAvatar(imageView, url);
    }

    public void setMyAvatar(ImageView imageView, AccountInfo account) {
        setHomeMenuAvatar(imageView, account);
    }

    /** Shows the account's avatar again after it changed; the name's letters stay hidden. */
    public void refreshMyAvatar(ImageView imageView, TextView avatarText, TextView defaultText, AccountInfo account) {
        if (avatarText != null) avatarText.setVisibility(View.GONE);
        if (defaultText != null) defaultText.setVisibility(View.GONE);
        setMyAvatar(imageView, account);
    }

    /** A sender known by number: the avatar url they sent when there is one, else as an unknown number. */
    public void setNumberAvatar(ImageView imageView, TextView textView, String number, String avatarUrl, int size) {
        if (TextUtils.isEmpty(avatarUrl)) {
            setUnknownNumberAvatar(imageView, textView, number, size);
        } else {
            if (textView != null) textView.setVisibility(View.GONE);
            setUserAvatar(imageView, avatarUrl);
        }
    }

    /** A room's avatar, by its server id. */
    public void setThreadAvatar(ImageView imageView, int size, String serverId, Object room, boolean gray) {
        String url = app.getGroupBusiness().getAvatarUrl(serverId);
        if (gray) {
            setGrayThreadAvatar(imageView, url);
        } else {
            setGroupAvatar(imageView, url);
        }
    }
}
