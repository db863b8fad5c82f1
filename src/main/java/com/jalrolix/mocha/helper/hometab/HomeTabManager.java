/*
 * Keeps the home screen's tab lists (every tab, enabled tabs, active tabs and inactive tabs),
 * where a tab's state is 1 for active, 0 for inactive and -1 for hidden. loadTabConfig runs from
 * the constructor and rebuilds all four lists. It uses the JSON array saved in preferences, or,
 * when none is saved, built-in defaults that server tab settings and feature flags then adjust.
 * saveTabs takes an edited list as the new full list, derives the other three from each tab's
 * state, writes the JSON back and posts the active tabs to the backend. Pager positions 0 and 1
 * are fixed, and active tabs follow from position 2. Static helpers turn a TabType into flags,
 * titles, descriptions, icons and FunctionTab entries.
 */
package com.jalrolix.mocha.helper.hometab;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import common.framework.base.data.local.EventTracker;
import common.framework.base.feature.model.TabItem;
import common.framework.base.feature.model.TabSetting;
import common.framework.base.feature.model.FunctionTab;
import c.f.b.log.Logger;
import core.app.crash.CrashReporter;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.restful.StringRequest;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTabManager {
    private static final String TAG = HomeTabManager.class.getSimpleName();
    private ApplicationController application;
    private static HomeTabManager instance;
    /**
     * Hidden tabs with state -1 stay here too, so this list is what gets saved. saveTabs replaces
     * this reference with the caller's list, so a list obtained earlier from getAllTabs is not the
     * one kept afterwards.
     */
    private CopyOnWriteArrayList<TabItem> allTabs = new CopyOnWriteArrayList<>(); //cả tab active và inactive
    private CopyOnWriteArrayList<TabItem> enabledTabs = new CopyOnWriteArrayList<>(); //chứa các Tab active/inactive đang enable trong setting
    /**
     * Order here is the pager order after the two fixed positions: getTabPosition returns index +
     * 2 and getTabByPosition reads index position - 2.
     */
    private CopyOnWriteArrayList<TabItem> activeTabs = new CopyOnWriteArrayList<>();
    /**
     * Enabled tabs whose state is 0; they are shown as available to turn on but not placed in the
     * pager.
     */
    private CopyOnWriteArrayList<TabItem> inactiveTabs = new CopyOnWriteArrayList<>();

    public enum TabType {
        tab_home, tab_chat, tab_call, tab_hot, tab_stranger, tab_more, tab_video, tab_movie,
        tab_music, tab_news, tab_security, tab_tiins, tab_wap,
        tab_my_viettel, tab_selfcare, tab_umoney, tab_kore_kliyan, tab_dating_game;

        /**
         * Enum.valueOf throws for an unknown name (and for null). That is caught, logged and
         * mapped to tab_chat, which loadTabConfig skips, so unknown saved entries drop out instead
         * of failing the whole load.
         */
        public static TabType fromName(String name) {
            try {
                return TabType.valueOf(name);
            } catch (Exception ex) {
                Logger.error(TAG, "Exception", ex);
                return tab_chat;
            }
        }

    }

    /**
     * Decides a built-in tab's state from the server setting list. Each tab type maps to a numeric
     * setting code, and the tab becomes 1 if any setting carries that code, otherwise 0. For
     * example, tab_movie maps to 3, so a setting with type 3 makes the movie tab active. The codes
     * are the same ones used by findActiveTab and tabTypeFromIndex.
     */
    private void updateTabState(TabItem tabItem) {
        ArrayList<TabSetting> settingList = application.getAvatarBusiness().getTabSettings();
        int type = -1;
        // With no settings the state passed to the TabItem constructor is kept, which is why
        // initDefaultTabs picks defaults before calling this.
        if (settingList == null || settingList.isEmpty()) {
            return;
        }
        // loại tab trong danh sách setting
        switch (tabItem.getType()) {
            case tab_hot:
                type = 0;
                break;
            case tab_video:
                type = 2;
                break;
            case tab_movie:
                type = 3;
                break;
            case tab_music:
                type = 4;
                break;
            case tab_news:
                type = 5;
                break;
            case tab_tiins:
                type = 9;
                break;
            case tab_stranger:
                type = 1;
                break;
            case tab_dating_game:
                type = 11;
                break;
            case tab_selfcare:
                type = 7;
                break;
            case tab_kore_kliyan:
                type = 10;
                break;
            case tab_wap:
                type = 8;
                break;
            case tab_security:
                type = 6;
                break;
        }
        // Types with no code in the switch keep -1. They fall through to
        // state 0 whenever the settings list is non-empty, even if their default was 1.
        if(type != -1) {
            for (int i = 0; i < settingList.size(); i++) {
                TabSetting item = settingList.get(i);
                if (item.getType() == type) {
                    // All wap tabs share code 8, so the setting's idWap must also match to tell
                    // them apart.
                    if(type == 8){
                        if (tabItem.getIdWap().equals(item.getIdWap())) {
                            tabItem.setState(1);
                            return;
                        }
                    }else {
                        tabItem.setState(1);
                        return;
                    }
                }
            }
        }
        tabItem.setState(0);//mặc định nếu ko có trong list thì sẽ là 0
    }

    /**
     * Loading happens here, so the four lists are filled before any getter is called; the
     * application must already provide preferences and AvatarBusiness.
     */
    public HomeTabManager(ApplicationController application) {
        this.application = application;
        loadTabConfig();
    }

    /**
     * Reorders activeTabs to follow the order of the server setting list: for the setting at index
     * i, the matching active tab is removed and reinserted at i. Example: settings [4, 0] with
     * activeTabs [hot, music]: at i=0 music moves to the front, giving [music, hot]; at i=1 hot is
     * removed and reinserted at 1, giving [music, hot]. Tabs not already active are not added,
     * except wap tabs.
     */
    private void refreshActiveTabs() {
        ArrayList<TabSetting> settingList = application.getAvatarBusiness().getTabSettings();
        if (settingList == null || settingList.isEmpty()) {
            return;
        }
        for (int i = 0; i < settingList.size(); i++) {
            TabSetting item = settingList.get(i);
            int type = item.getType();
            // A wap setting with an id activates every wap tab from AvatarBusiness carrying that
            // id and places it at i. It also appends the tab to enabledTabs and allTabs, since wap
            // tabs are not created by the default set.
            if(type == 8 && !TextUtils.isEmpty(settingList.get(i).getIdWap())) {
                ArrayList<TabItem> listWap = application.getAvatarBusiness().getWapTabs();// trong trường hợp có nhiều tab wap
                for (TabItem tabItem: listWap) {
                    if(settingList.get(i).getIdWap().equals(tabItem.getIdWap())){
                        tabItem.setState(1);
                        activeTabs.remove(tabItem);
                        // Earlier settings may have had no matching tab, so i can exceed the list
                        // size; appending then avoids an IndexOutOfBoundsException, while i equal
                        // to the size is a valid insert at the end.
                        if (i > activeTabs.size()) {
                            activeTabs.add(tabItem);
                        } else {
                            activeTabs.add(i, tabItem);
                        }
                        enabledTabs.add(tabItem);
                        allTabs.add(tabItem);
                    }
                }
            }else {
                // findActiveTab only searches activeTabs, so this branch moves tabs and never
                // activates them; codes with no case there (such as 11) are skipped.
                TabItem tabItem = findActiveTab(type);
                if (tabItem != null && isTabActive(tabItem.getType(), tabItem.getIdWap())) {
                    activeTabs.remove(tabItem);
                    if (i > activeTabs.size()) {
                        activeTabs.add(tabItem);
                    } else {
                        activeTabs.add(i, tabItem);
                    }
                }
            }
        }
    }

    /**
     * Runs after a saved config is loaded, so that built-in tab types absent from the saved JSON
     * still appear. Each missing type whose feature is enabled is added as inactive (state 0) to
     * the inactive, enabled and full lists, and then any wap tab from AvatarBusiness not yet
     * present is added the same way. Exceptions propagate to loadTabConfig's catch.
     */
    private void addMissingTabs() throws Exception {
        TabItem videoTab = new TabItem(TabType.tab_video, 0);
        TabItem strangerTab = new TabItem(TabType.tab_stranger, 0);
        TabItem hotTab = new TabItem(TabType.tab_hot, 0);
        TabItem musicTab = new TabItem(TabType.tab_music, 0);
        TabItem movieTab = new TabItem(TabType.tab_movie, 0);
        TabItem newsTab = new TabItem(TabType.tab_news, 0);
        TabItem tiinsTab = new TabItem(TabType.tab_tiins, 0);
        TabItem securityTab = new TabItem(TabType.tab_security, 0);
        TabItem selfCareTab = new TabItem(TabType.tab_selfcare, 0);
        TabItem koreTab = new TabItem(TabType.tab_kore_kliyan, 0);
        ArrayList<TabItem> listDefaultTabs = new ArrayList<>();
        listDefaultTabs.add(videoTab);
        listDefaultTabs.add(strangerTab);
        listDefaultTabs.add(hotTab);
        listDefaultTabs.add(musicTab);
        listDefaultTabs.add(movieTab);
        listDefaultTabs.add(newsTab);
        listDefaultTabs.add(securityTab);
        listDefaultTabs.add(tiinsTab);
        listDefaultTabs.add(selfCareTab);
        listDefaultTabs.add(koreTab);

        // Collects the new default objects whose type already appears in allTabs, so only types
        // missing from the saved config remain in listDefaultTabs.
        ArrayList<TabItem> tabRemoves = new ArrayList<TabItem>();
        for (TabItem item : allTabs) {
            for (TabItem defaultTab : listDefaultTabs) {
                if (item.getType() == defaultTab.getType()) {
                    Logger.debug(TAG, "item.getHomeTab(): " + item.getType());
                    tabRemoves.add(defaultTab);
                    break;
                }
            }
        }
        if (!tabRemoves.isEmpty()) {
            listDefaultTabs.removeAll(tabRemoves);
        }

        for (TabItem item : listDefaultTabs) {
            // A disabled missing type is left out entirely here, whereas initDefaultTabs keeps
            // disabled tabs in allTabs with state -1.
            if (isTabEnabled(item.getType(), application)) {
                inactiveTabs.add(item);
                enabledTabs.add(item);
                allTabs.add(item);
            }
        }

        //check wap tab đã được thêm chưa
        ArrayList<TabItem> listWap = application.getAvatarBusiness().getWapTabs();
        // A wap tab counts as present when allTabs already has a tab_wap with the same idWap. New
        // ones are put into the inactive list without changing the state they carry from
        // AvatarBusiness.
        for (TabItem tabItem : listWap) {
            boolean isExist = false;
            for (TabItem item : allTabs) {
                if (item.getType() == TabType.tab_wap) {
                    if (item.getIdWap().equals(tabItem.getIdWap())) {
                        isExist = true;
                    }

                }
            }
            if (!isExist) {
                inactiveTabs.add(tabItem);
                enabledTabs.add(tabItem);
                allTabs.add(tabItem);
                Logger.debug(TAG, "add item: " + tabItem.toString());
            }
        }
    }

    /**
     * The keys "tab", "state" and "idwap" are the ones loadTabConfig reads back, so renaming them
     * would make saved configs unreadable; the type is stored by enum name.
     */
    private JSONObject tabToJson(TabItem item) throws JSONException {
        JSONObject tabObject = new JSONObject();
        tabObject.put("tab", item.getType().name());
        tabObject.put("state", item.getState());
        tabObject.put("idwap", item.getIdWap());
        return tabObject;
    }

    /**
     * Inverse of the codes in updateTabState: returns the first active tab of the type that the
     * code stands for, or null. Codes without a case, such as 8 for wap and 11, always give null.
     */
    private TabItem findActiveTab(int type) { //tìm trong những tab active
        for (TabItem tabItem : activeTabs) {
            switch (type) {
                case 0:
                    if (tabItem.getType() == TabType.tab_hot) {
                        return tabItem;
                    }
                    break;
                case 2:
                    if (tabItem.getType() == TabType.tab_video) {
                        return tabItem;
                    }
                    break;
                case 3:
                    if (tabItem.getType() == TabType.tab_movie) {
                        return tabItem;
                    }
                    break;
                case 4:
                    if (tabItem.getType() == TabType.tab_music) {
                        return tabItem;
                    }
                    break;
                case 5:
                    if (tabItem.getType() == TabType.tab_news) {
                        return tabItem;
                    }
                    break;
                case 6:
                    if (tabItem.getType() == TabType.tab_security) {
                        return tabItem;
                    }
                    break;
                case 9:
                    if (tabItem.getType() == TabType.tab_tiins) {
                        return tabItem;
                    }
                    break;
                case 1:
                    if (tabItem.getType() == TabType.tab_stranger) {
                        return tabItem;
                    }
                    break;
                case 7:
                    if (tabItem.getType() == TabType.tab_selfcare) {
                        return tabItem;
                    }
                    break;
                case 10:
                    if (tabItem.getType() == TabType.tab_kore_kliyan) {
                        return tabItem;
                    }
                    break;
            }
        }
        return null;
    }

    /**
     * Joins the server names of active tabs with "|" in pager order. For example, [video, news]
     * gives "videos|news", and an empty list gives "notab". Types with no case, such as tab_wap,
     * add no name but still get a separator, so [wap, music] gives "|music".
     */
    private String buildTabDataString() {
        if (activeTabs.isEmpty()) {
            return "notab";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < activeTabs.size(); i++) {
            TabItem tabActive = activeTabs.get(i);
            switch (tabActive.getType()) {
                case tab_hot:
                    sb.append("social");
                    break;
                case tab_video:
                    sb.append("videos");
                    break;
                case tab_stranger:
                    sb.append("dating");
                    break;
                case tab_movie:
                    sb.append("movies");
                    break;
                case tab_news:
                    sb.append("news");
                    break;
                case tab_music:
                    sb.append("music");
                    break;
                case tab_security:
                    sb.append("security");
                    break;
                case tab_tiins:
                    sb.append("tiin");
                    break;
                case tab_selfcare:
                    sb.append("selfcare");
                    break;
                case tab_kore_kliyan:
                    sb.append("kore");
                    break;
                case tab_dating_game:
                    sb.append("dating_game");
                    break;
            }
            // The separator goes after every entry except the last, so there is no trailing "|".
            if (i != activeTabs.size() - 1) {
                sb.append("|");
            }
        }
        return sb.toString();
    }

    //hàm này dùng khi chưa vào config
    private void initDefaultTabs() {
        // Builds the ten built-in tabs with their default states and lets updateTabState apply
        // server settings. Feature flags are applied next: a disabled tab gets -1 but is still
        // added to allTabs, in the order video, news, movie, stranger, hot, music, security,
        // tiins, selfcare, kore. Enabled tabs are then split into active and inactive,
        // refreshActiveTabs reorders them, and addWapTabs appends the wap tabs.
        TabItem videoTab = new TabItem(TabType.tab_video, 1);
        updateTabState(videoTab);
        TabItem strangerTab = new TabItem(TabType.tab_stranger, 0);
        updateTabState(strangerTab);
        TabItem hotTab = new TabItem(TabType.tab_hot, 0);
        updateTabState(hotTab);
        TabItem musicTab = new TabItem(TabType.tab_music, 0);
        // In five-dmax mode music starts active while movie and news start inactive;
        // updateTabState runs afterwards, so a non-empty server setting list still overrides these
        // defaults.
        if (application.getAccountBusiness().isFiveDmaxMode()) {
            musicTab.setState(1);
        }
        updateTabState(musicTab);
        TabItem movieTab = new TabItem(TabType.tab_movie, 1);
        if (application.getAccountBusiness().isFiveDmaxMode()) {
            movieTab.setState(0);
        }
        updateTabState(movieTab);
        TabItem newsTab = new TabItem(TabType.tab_news, 1);
        if (application.getAccountBusiness().isFiveDmaxMode()) {
            newsTab.setState(0);
        }
        updateTabState(newsTab);
        TabItem securityTab = new TabItem(TabType.tab_security, 0);
        updateTabState(securityTab);
        TabItem tiinsTab = new TabItem(TabType.tab_tiins, 0);
        updateTabState(tiinsTab);
        TabItem selfCareTab = new TabItem(TabType.tab_selfcare, 1);
        updateTabState(selfCareTab);
        TabItem koreTab = new TabItem(TabType.tab_kore_kliyan, 1);
        updateTabState(koreTab);

        // The -1 is set after updateTabState, so a disabled feature stays hidden even if a server
        // setting marked it active.
        if (application.getAvatarBusiness().isVideoEnabled()) {
            enabledTabs.add(videoTab);
        } else {
            videoTab.setState(-1);
        }
        allTabs.add(videoTab);

        if (application.getAvatarBusiness().isNewsEnabled()) {
            enabledTabs.add(newsTab);
        } else {
            newsTab.setState(-1);
        }
        allTabs.add(newsTab);

        if (application.getAvatarBusiness().isMovieEnabled()) {
            enabledTabs.add(movieTab);
        } else {
            movieTab.setState(-1);
        }
        allTabs.add(movieTab);

        if (application.getAvatarBusiness().isStrangerEnabled()) {
            enabledTabs.add(strangerTab);
        } else {
            strangerTab.setState(-1);
        }
        allTabs.add(strangerTab);

        if (application.getAvatarBusiness().isSocialEnabled()) { //tab_hot
            enabledTabs.add(hotTab);
        } else {
            hotTab.setState(-1);
        }
        allTabs.add(hotTab);

        if (application.getAvatarBusiness().isMusicEnabled()) {
            enabledTabs.add(musicTab);
        } else {
            musicTab.setState(-1);
        }
        allTabs.add(musicTab);

        // Security also needs the account-level permission, matching isTabEnabled; either flag
        // being false hides it.
        if (application.getAvatarBusiness().isSecurityEnabled() && ApplicationController.getInstance().getAccountBusiness().isSecurityAllowed()) {
            enabledTabs.add(securityTab);
        } else {
            securityTab.setState(-1);
        }
        allTabs.add(securityTab);

        if (application.getAvatarBusiness().isTiinEnabled()) { //tab tiins
            enabledTabs.add(tiinsTab);
        } else {
            tiinsTab.setState(-1);
        }
        allTabs.add(tiinsTab);

        if (application.getAvatarBusiness().isSelfCareEnabled()) { //tab_selfcare
            enabledTabs.add(selfCareTab);
        } else {
            selfCareTab.setState(-1);
        }
        allTabs.add(selfCareTab);

        if (application.getAvatarBusiness().isKoreEnabled()) { //tab_kore
            enabledTabs.add(koreTab);
        } else {
            koreTab.setState(-1);
        }
        allTabs.add(koreTab);

        // The order of enabledTabs sets the first order of activeTabs, before refreshActiveTabs
        // rearranges it by the server settings; states other than 1 and 0 (the hidden -1) are not
        // split into either list.
        for (TabItem tab : enabledTabs) {
            if (tab.getState() == 1) {
                activeTabs.add(tab);
            } else if (tab.getState() == 0) {
                inactiveTabs.add(tab);
            }
        }

        // Must run after activeTabs is filled, because it only moves tabs already there.
        // addWapTabs runs last, so wap tabs already activated by the settings are not added again
        // as inactive.
        refreshActiveTabs();  //ghi đè sau init nếu có trong file config
        addWapTabs();
    }

    // thêm các tab wap chưa active vào danh sách inactive
    private void addWapTabs() {
        // A wap tab counts as active only if activeTabs holds a tab_wap with the same non-empty
        // idWap. Every other wap tab is forced to state 0 and appended to the enabled, inactive
        // and full lists, so a wap tab with an empty idWap always ends up inactive.
        ArrayList<TabItem> listWap = application.getAvatarBusiness().getWapTabs();
        if (listWap == null || listWap.isEmpty()) {
            return;
        }
        Logger.debug(TAG, "add all listwap: " + listWap.size());
        ArrayList<TabItem> inactiveWapTabs = new ArrayList<>();
        for (int i = 0; i < listWap.size(); i++) {
            TabItem wapTab = listWap.get(i);
            boolean isActive = false;
            for (int j = 0; j < activeTabs.size(); j++) {
                if (activeTabs.get(j).getType() == TabType.tab_wap
                        && !TextUtils.isEmpty(wapTab.getIdWap())
                        && wapTab.getIdWap().equals(activeTabs.get(j).getIdWap())) {
                    isActive = true;
                }
            }
            if (!isActive) {
                wapTab.setState(0);
                Logger.debug(TAG, "wap not active: " + wapTab.toString());
                inactiveWapTabs.add(wapTab);
            }
        }
        if (!inactiveWapTabs.isEmpty()) {
            enabledTabs.addAll(inactiveWapTabs);
            inactiveTabs.addAll(inactiveWapTabs);
            allTabs.addAll(inactiveWapTabs);
        }
    }

    /**
     * Uses the same numeric codes as updateTabState; any other value gives null, including 11,
     * which updateTabState uses for tab_dating_game.
     */
    public static TabType tabTypeFromIndex(int index) {
        switch (index) {
            case 0:
                return TabType.tab_hot;
            case 1:
                return TabType.tab_stranger;
            case 2:
                return TabType.tab_video;
            case 3:
                return TabType.tab_movie;
            case 4:
                return TabType.tab_music;
            case 5:
                return TabType.tab_news;
            case 6:
                return TabType.tab_security;
            case 7:
                return TabType.tab_selfcare;
            case 8:
                return TabType.tab_wap;
            case 9:
                return TabType.tab_tiins;
            case 10:
                return TabType.tab_kore_kliyan;
            default:
                return null;
        }
    }

    /**
     * Lazily creates the shared instance under the class lock; the application argument is used
     * only on the first call and ignored after that.
     */
    public static synchronized HomeTabManager getInstance(ApplicationController application) {
        if (instance == null) {
            instance = new HomeTabManager(application);
        }
        return instance;
    }

    /**
     * Decides whether a tab may be shown at all: feature flags come from AvatarBusiness, security
     * also needs account permission, and the fixed tabs and wap tabs always pass. tab_dating_game
     * reaches the default and returns false, so when loading it is hidden with -1.
     */
    public static boolean isTabEnabled(TabType type, ApplicationController application) {
        switch (type) {
            case tab_hot:
                return application.getAvatarBusiness().isSocialEnabled();
            case tab_video:
                return application.getAvatarBusiness().isVideoEnabled();
            case tab_movie:
                return application.getAvatarBusiness().isMovieEnabled();
            case tab_stranger:
                return application.getAvatarBusiness().isStrangerEnabled();
            case tab_news:
                return application.getAvatarBusiness().isNewsEnabled();
            case tab_music:
                return application.getAvatarBusiness().isMusicEnabled();
            case tab_security:
                return application.getAvatarBusiness().isSecurityEnabled() && application.getAccountBusiness().isSecurityAllowed();
            case tab_tiins:
                return application.getAvatarBusiness().isTiinEnabled();
            case tab_selfcare:
                return application.getAvatarBusiness().isSelfCareEnabled();
            case tab_kore_kliyan:
                return application.getAvatarBusiness().isKoreEnabled();
            case tab_my_viettel:
                return application.getAvatarBusiness().isMyViettelEnabled();
            case tab_home:
            case tab_call:
            case tab_wap:
            case tab_more:
            case tab_chat:
                return true;
            default:
                return false;
        }
    }

    /**
     * Differs from isTabEnabled: security ignores isSecurityAllowed, and tab_home, tab_my_viettel
     * and tab_dating_game fall through to false.
     */
    public static boolean isTabConfigEnabled(TabType type, ApplicationController application) {
        switch (type) {
            case tab_hot:
                return application.getAvatarBusiness().isSocialEnabled();
            case tab_video:
                return application.getAvatarBusiness().isVideoEnabled();
            case tab_movie:
                return application.getAvatarBusiness().isMovieEnabled();
            case tab_stranger:
                return application.getAvatarBusiness().isStrangerEnabled();
            case tab_news:
                return application.getAvatarBusiness().isNewsEnabled();
            case tab_music:
                return application.getAvatarBusiness().isMusicEnabled();
            case tab_security:
                return application.getAvatarBusiness().isSecurityEnabled();
            case tab_tiins:
                return application.getAvatarBusiness().isTiinEnabled();
            case tab_selfcare:
                return application.getAvatarBusiness().isSelfCareEnabled();
            case tab_kore_kliyan:
                return application.getAvatarBusiness().isKoreEnabled();
            case tab_wap:
            case tab_call:
            case tab_more:
            case tab_chat:
                return true;
        }
        return false;
    }

    /**
     * Starts from the app name, which is returned for types with no case, such as home, chat,
     * call, more and wap.
     */
    public static String getTabTitle(HomeTabManager.TabType tab, Context context) {
        Resources res = context.getResources();
        String result = res.getString(R.string.app_name);
        switch (tab) {
            case tab_hot:
                result = res.getString(R.string.tab_onmedia);
                break;
            case tab_music:
                result = res.getString(R.string.tab_music_keeng);
                break;
            case tab_movie:
                // The mode is read through the global ApplicationController instance rather than
                // from the given context.
                if (ApplicationController.getInstance().getAccountBusiness().isFiveDmaxMode()) {
                    result = res.getString(R.string.tab_5dmax);
                } else {
                    result = res.getString(R.string.tab_movie);
                }
                break;
            case tab_stranger:
                result = res.getString(R.string.tab_stranger);
                break;
            case tab_video:
                result = res.getString(R.string.tab_video);
                break;
            case tab_news:
                result = res.getString(R.string.tab_news);
                break;
            case tab_security:
                result = res.getString(R.string.tab_security);
                break;
            case tab_tiins:
                result = res.getString(R.string.tab_tiin);
                break;
            case tab_selfcare:
                result = res.getString(R.string.sc_tab_name);
                break;
            case tab_kore_kliyan:
                result = res.getString(R.string.kore_kore_kliyan);
                break;
        }
        return result;
    }

    /**
     * Types with no case keep the app name as their description.
     */
    public static String getTabDescription(HomeTabManager.TabType tab, Context context) {
        Resources res = context.getResources();
        String result = res.getString(R.string.app_name);
        switch (tab) {
            case tab_hot:
                result = res.getString(R.string.tab_social_des);
                break;
            case tab_music:
                result = res.getString(R.string.tab_music_des);
                break;
            case tab_movie:
                result = res.getString(R.string.tab_movie_des);
                break;
            case tab_stranger:
                result = res.getString(R.string.tab_stranger_des);
                break;
            case tab_video:
                result = res.getString(R.string.tab_video_des);
                break;
            case tab_news:
                result = res.getString(R.string.tab_news_des);
                break;
            case tab_security:
                result = res.getString(R.string.tab_security_des);
                break;
            case tab_tiins:
                result = res.getString(R.string.tab_tiin_des);
                break;
            case tab_selfcare:
                result = res.getString(R.string.sc_selfcare_des);
                break;
            case tab_kore_kliyan:
                result = res.getString(R.string.sc_kore_des);
                break;
        }
        return result;
    }

    /**
     * Types with no case fall back to the launcher icon; the movie icon switches with five-dmax
     * mode like its title.
     */
    public static int getTabIcon(HomeTabManager.TabType tab) {
        int result = R.mipmap.ic_launcher;
        switch (tab) {
            case tab_hot:
                result = R.drawable.ic_func_social_v3;
                break;
            case tab_stranger:
                result = R.drawable.ic_func_stranger_v3;
                break;
            case tab_video:
                result = R.drawable.ic_func_video_v3;
                break;
            case tab_movie:
                if (ApplicationController.getInstance().getAccountBusiness().isFiveDmaxMode()) {
                    result = R.drawable.ic_more_5dmax;
                } else {
                    result = R.drawable.ic_func_movie_v3;
                }
                break;
            case tab_music:
                result = R.drawable.ic_func_music_v3;
                break;
            case tab_news:
                result = R.drawable.ic_func_news;
                break;
            case tab_security:
                result = R.drawable.ic_more_security;
                break;
            case tab_tiins:
                result = R.drawable.ic_func_tiin;
                break;
            case tab_selfcare:
                result = R.drawable.ic_func_mynatcom_v3;
                break;
            case tab_kore_kliyan:
                result = R.drawable.ic_func_kore_v2;
                break;
        }
        return result;
    }

    /**
     * Builds the function-list entry for a tab type from a numeric id, its title and its icon,
     * plus the tracking function type. Types with no case (home, chat, call, more, wap, dating
     * game) return null, so callers must check the result.
     */
    public static FunctionTab createFunctionTab(Context context, TabItem tabItem) {
        FunctionTab result = null;
        switch (tabItem.getType()) {
            case tab_hot:
                result = new FunctionTab(14,
                        getTabTitle(tabItem.getType(), context),
                        getTabIcon(tabItem.getType()), null);
                result.setFunctionType(EventTracker.FunctionType.FUNC_SOCIAL.VALUE);
                break;
            case tab_stranger:
                result = new FunctionTab(13,
                        getTabTitle(tabItem.getType(), context),
                        getTabIcon(tabItem.getType()), null);
                result.setFunctionType(EventTracker.FunctionType.FUNC_STRANGER.VALUE);
                break;
            case tab_video:
                result = new FunctionTab(12,
                        getTabTitle(tabItem.getType(), context),
                        getTabIcon(tabItem.getType()), null);
                result.setFunctionType(EventTracker.FunctionType.FUNC_VIDEO.VALUE);
                break;
            case tab_movie:
                result = new FunctionTab(16,
                        getTabTitle(tabItem.getType(), context),
                        getTabIcon(tabItem.getType()), null);
                result.setFunctionType(EventTracker.FunctionType.FUNC_MOVIE.VALUE);
                break;
            case tab_music:
                result = new FunctionTab(15,
                        getTabTitle(tabItem.getType(), context),
                        getTabIcon(tabItem.getType()), null);
                result.setFunctionType(EventTracker.FunctionType.FUNC_MUSIC.VALUE);
                break;
            case tab_news:
                result = new FunctionTab(17,
                        getTabTitle(tabItem.getType(), context),
                        getTabIcon(tabItem.getType()), null);
                result.setFunctionType(EventTracker.FunctionType.FUNC_NEWS.VALUE);
                break;
            case tab_security:
                result = new FunctionTab(18,
                        getTabTitle(tabItem.getType(), context),
                        getTabIcon(tabItem.getType()), null);
                result.setFunctionType(EventTracker.FunctionType.FUNC_SECURITY.VALUE);
                break;
            case tab_tiins:
                result = new FunctionTab(24,
                        getTabTitle(tabItem.getType(), context),
                        getTabIcon(tabItem.getType()), null);
                result.setFunctionType(EventTracker.FunctionType.FUNC_TIIN.VALUE);
                break;
            case tab_selfcare:
                result = new FunctionTab(26,
                        getTabTitle(tabItem.getType(), context),
                        getTabIcon(tabItem.getType()), null);
                result.setFunctionType(EventTracker.FunctionType.FUNC_SELFCARE.VALUE);
                break;
            case tab_kore_kliyan:
                result = new FunctionTab(31,
                        getTabTitle(tabItem.getType(), context),
                        getTabIcon(tabItem.getType()), null);
                result.setFunctionType(EventTracker.FunctionType.FUNC_KORE_KLIYAN.VALUE);
                break;
            case tab_my_viettel:
                result = new FunctionTab(25,
                        getTabTitle(tabItem.getType(), context),
                        getTabIcon(tabItem.getType()), null);
                result.setFunctionType(EventTracker.FunctionType.FUNC_MY_VIETTEL.VALUE);
                break;
        }
        return result;
    }

    /**
     * Adopts the caller's list itself as allTabs and rebuilds the enabled, active and inactive
     * lists from each tab's state, keeping list order. The lists must be rebuilt before
     * sendTabConfigToServer, because buildTabDataString reads activeTabs.
     */
    public void saveTabs(CopyOnWriteArrayList<TabItem> _allTabs) {
        this.allTabs = _allTabs;

        //handle lai enable, active, deactive trong quá trình thêm/xóa
        enabledTabs.clear();
        activeTabs.clear();
        inactiveTabs.clear();
        for (TabItem tabItem : allTabs) {
            // Any state other than -1 counts as enabled; a value other than 0 or 1 ends up in
            // enabledTabs only.
            if (tabItem.getState() != -1) {
                enabledTabs.add(tabItem);
                if (tabItem.getState() == 1) {
                    activeTabs.add(tabItem);
                } else if (tabItem.getState() == 0) {
                    inactiveTabs.add(tabItem);
                }
            }
        }
        // If serialising fails this is "", which is still written; the next loadTabConfig sees an
        // empty string and rebuilds the defaults.
        String dataSave = tabsToJsonString(allTabs);
        Logger.debug(TAG, "dataSave: " + dataSave);
        // Same key that loadTabConfig reads; apply writes to disk asynchronously, while the
        // in-memory lists are already updated.
        application.getPreferences().edit().putString("PREF_SAVE_LIST_CONFIG_TAB_HOME_V1", dataSave).apply();//cập nhật lại trạng thái active/inactive
        sendTabConfigToServer();
    }

    /**
     * Chat and call map to 1 and more maps to 0; an active tab maps to its index + 2. For example,
     * with activeTabs [video, news], tab_news gives 3. A wap tab also needs a matching non-empty
     * idWap, and a tab that is not found gives 0, the same as tab_more.
     */
    public int getTabPosition(HomeTabManager.TabType tab, String idWap) {
        if (tab == HomeTabManager.TabType.tab_chat) return 1;
        else if (tab == HomeTabManager.TabType.tab_more) return 0;
        else if (tab == HomeTabManager.TabType.tab_call) return 1;
        else {
            for (int i = 0; i < activeTabs.size(); i++) {
                TabItem activeTab = activeTabs.get(i);
                if (activeTab.getType() == tab) {
                    if (tab != TabType.tab_wap) return i + 2;
                    else if (!TextUtils.isEmpty(idWap) && idWap.equals(activeTab.getIdWap())) {
                        return i + 2;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Inverse of getTabPosition. Positions of 0 or less give home and 1 gives chat; positions 2 to
     * size + 1 read activeTabs[position - 2], and anything beyond gives home. With two active
     * tabs, position 3 gives activeTabs[1] and position 4 gives home.
     */
    public TabType getTabByPosition(int position) {
        if (position <= 0) {
            return HomeTabManager.TabType.tab_home;
        } else if (position == 1) {
            return HomeTabManager.TabType.tab_chat;
        } else if (position <= activeTabs.size() + 1) {
            return activeTabs.get(position - 2).getType();
        }
        return HomeTabManager.TabType.tab_home;
    }

    /**
     * The live lists are returned, not copies; being CopyOnWriteArrayList, they can be iterated
     * while this class changes them without a ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<TabItem> getActiveTabs() {
        return activeTabs;
    }

    public CopyOnWriteArrayList<TabItem> getAllTabs() {
        return allTabs;
    }

    public CopyOnWriteArrayList<TabItem> getInactiveTabs() {
        return inactiveTabs;
    }

    /**
     * Clears the four lists. It then either builds defaults, when nothing is saved, or replays the
     * saved JSON array in order, so the saved order becomes the order of allTabs and activeTabs.
     * On a parse or lookup exception the failure is logged and reported, and the lists keep the
     * entries added before it.
     */
    public void loadTabConfig() {
        allTabs.clear();
        enabledTabs.clear();
        activeTabs.clear();
        inactiveTabs.clear();
        String dataSave = application.getPreferences().getString("PREF_SAVE_LIST_CONFIG_TAB_HOME_V1", "");
        if (TextUtils.isEmpty(dataSave)) {
            // Fresh list objects replace the cleared ones, so lists handed out earlier by the
            // getters stay empty rather than receiving the defaults.
            allTabs = new CopyOnWriteArrayList<>();
            enabledTabs = new CopyOnWriteArrayList<>();
            activeTabs = new CopyOnWriteArrayList<>();
            inactiveTabs = new CopyOnWriteArrayList<>();
            initDefaultTabs();
        } else {
            try {
                JSONArray jsonArray = new JSONArray(dataSave);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        // Chat and more entries are skipped; since fromName maps unknown names to
                        // tab_chat, unreadable entries are skipped here too.
                        TabType type = TabType.fromName(jsonObject.optString("tab"));
                        if (type == TabType.tab_chat || type == TabType.tab_more)
                            continue; //bỏ qua không xét trong file config
                        // optInt gives 0 when "state" is missing, so such an entry loads as
                        // inactive.
                        int state = jsonObject.optInt("state");
                        String idWap = jsonObject.optString("idwap");
                        TabItem tabItem = new TabItem(type, state);
                        if (type == TabType.tab_wap) {
                            // The saved wap entry only keys a lookup by idWap; the TabItem from
                            // AvatarBusiness replaces the placeholder, and an id that no longer
                            // exists drops the entry.
                            tabItem = application.getAvatarBusiness().getWapTab(idWap);
                            if (tabItem == null) {
                                continue;
                            }
                            tabItem.setState(state);
                            Logger.debug(TAG, "tab wap: " + tabItem.toString());
                        }
                        // An enabled tab whose saved state is anything but 1 is normalised to 0; a
                        // disabled one is kept in allTabs with -1 so its slot survives the next
                        // save.
                        if (isTabEnabled(type, application)) {
                            if (state == 1) {
                                activeTabs.add(tabItem);
                            } else {
                                tabItem.setState(0);
                                inactiveTabs.add(tabItem);
                            }
                            enabledTabs.add(tabItem);
                        } else { //default case là -1 - tab bị ẩn
                            tabItem.setState(-1);
                        }
                        allTabs.add(tabItem);
                    }
                }
                // Runs inside the try, so its exceptions are logged and reported like parse
                // errors.
                addMissingTabs();
            } catch (Exception ex) {
                Logger.warning(TAG, "init item Tab Home exception:", ex);
                CrashReporter.getInstance().logError("init item Tab Home exception: " + ex.toString());
            }
        }

    }

    /**
     * Home, chat, call and more are always treated as active. Other types are active when they are
     * in activeTabs, and a wap tab also needs the same non-empty idWap.
     */
    public boolean isTabActive(TabType tab, String idWap) {
        if (tab == HomeTabManager.TabType.tab_chat
                || tab == HomeTabManager.TabType.tab_call
                || tab == HomeTabManager.TabType.tab_more
                || tab == HomeTabManager.TabType.tab_home) {
            return true;
        }
        for (TabItem tabItem : activeTabs) {
            if (tabItem.getType() == tab) {
                if (tab != TabType.tab_wap)
                    return true;
                else if (!TextUtils.isEmpty(idWap) && idWap.equals(tabItem.getIdWap()))
                    return true;
            }
        }
        return false;
    }


    /**
     * The parameter shadows the field, so any list can be serialised. Visible tabs come first in
     * list order and hidden ones are moved to the end; for example, [A(1), B(-1), C(0)] becomes
     * [A, C, B].
     */
    public String tabsToJsonString(CopyOnWriteArrayList<TabItem> allTabs) {
        JSONArray jsonArray = new JSONArray();
        ArrayList<TabItem> tabRemoves = new ArrayList<>();
        for (int i = 0; i < allTabs.size(); i++) {
            TabItem item = allTabs.get(i);
            if (item.getState() != -1) {
                try {
                    jsonArray.put(tabToJson(item));
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    // A failure on a visible tab aborts the whole save result, so a partial list
                    // is never stored.
                    return ""; //có lỗi thì ko lưu
                }
            }else {
                tabRemoves.add(item);
            }
        }
        //add tiếp để đưa tab ẩn(-1) về cuối
        for (int i = 0; i < tabRemoves.size(); i++) {
            // A hidden tab that fails to serialise is only logged and left out, unlike the
            // visible-tab case above.
            TabItem item = tabRemoves.get(i);
            try {
                jsonArray.put(tabToJson(item));
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
            }
        }
        return jsonArray.toString();
    }


    /**
     * Posts the current active-tab list to the backend at the configured domain plus a fixed path.
     */
    public void sendTabConfigToServer() {
        String url = PreferenceHelper.getInstance(application).getDomain() + "/ReengBackendBiz/v2/user/setting/onOffTab";
        // Computed once here, so the body sent matches activeTabs at this moment.
        final String data = buildTabDataString();
        // 1 = POST
        StringRequest stringRequest = new StringRequest(1, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Volley calls this when the request body is built; the data reflects activeTabs at
            // enqueue time.
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                Logger.debug(TAG, "data: " + data);
                // One timestamp value is used both in the hash input and as the sent parameter.
                String timestamp = String.valueOf(System.currentTimeMillis());
                String msisdn = application.getAccountBusiness().getMsisdn();
                String token = application.getAccountBusiness().getToken();
                // The hash covers msisdn, data, token and timestamp concatenated in that order,
                // keyed with the token; changing the order or any field breaks matching on the
                // server side.
                String security = SecurityHelper.createSecurityHash(application, msisdn + data + token + timestamp, application.getAccountBusiness().getToken());
                params.put("msisdn", application.getAccountBusiness().getMsisdn());
                params.put("data", data);
                params.put("security", security);
                params.put("timestamp", timestamp);
                return params;
            }
        };
        RequestQueueHelper.getInstance(application).addToQueue(stringRequest, TAG, false);
    }


    /** A recent search entry picked: a number opens its chat. */
    public void selectItem(android.app.Activity activity, Object item) {
        // Only StrangerInfo items are handled, and other objects are ignored. A null or empty
        // number returns without navigating; otherwise an existing thread is found or a new one
        // created before opening it.
        if (item instanceof com.jalrolix.mocha.database.model.StrangerInfo) {
            String number = ((com.jalrolix.mocha.database.model.StrangerInfo) item).getJidNumber();
            if (number == null || number.isEmpty()) return;
            com.jalrolix.mocha.helper.NavigationHelper.navigateToThreadDetail(activity,
                    application.getMessageBusiness().findExistingOrCreateNewThread(number));
        }
    }

    /** A recent search entry opened: a number shows its profile. */
    public void navigateToItem(android.app.Activity activity, Object item) {
        // Other item types are ignored; the StrangerInfo is passed to the profile screen as is.
        if (item instanceof com.jalrolix.mocha.database.model.StrangerInfo) {
            com.jalrolix.mocha.helper.NavigationHelper.navigateToNonContactDetail(activity,
                    (com.jalrolix.mocha.database.model.StrangerInfo) item);
        }
    }
}
