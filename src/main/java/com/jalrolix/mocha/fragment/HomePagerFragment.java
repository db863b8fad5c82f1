/*
 * Builds the home screen as a view pager of tab pages with a matching bottom navigation bar. Home
 * and chat are always the first two tabs, and further tabs come from HomeTabManager's active list,
 * kept only when their feature flag is on. Each tab adds one pager page, one TabItem and one bar
 * item in the same order, so one index names the same tab in all three. Selecting a bar tab moves
 * the pager, and a page change selects the bar tab, records tracking and clears that tab's "N"
 * badge, with the time stored in preferences. The tabs are built once the config is ready, either
 * at view creation or later in onReload.
 */
package com.jalrolix.mocha.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.chat.CompleteListener;
import app.chat.PositionListener;
import app.chat.ReloadListener;
import common.framework.base.feature.model.TabItem;
import c.f.b.log.Analytics;
import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;
import core.app.crash.CrashReporter;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.BottomNavigationTabs;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AvatarBusiness;
import com.jalrolix.mocha.business.ConfigListenerSupport;
import com.jalrolix.mocha.fragment.home.WapHomeFragment;
import com.jalrolix.mocha.fragment.home.tabmobile.TabMobileFragment;
import com.jalrolix.mocha.fragment.musickeeng.TabStrangerFragment;
import com.jalrolix.mocha.fragment.onmedia.OnMediaHotFragment;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.guestbook.DeeplinkHelper;
import com.jalrolix.mocha.helper.hometab.HomeTabManager;
import com.jalrolix.mocha.module.keeng.fragment.home.MusicHomeFragment;
import com.jalrolix.mocha.module.loyalty.ui.home.HomeKoreKliyanFragment;
import com.jalrolix.mocha.module.security.fragment.SecurityFragment;
import com.jalrolix.mocha.module.selfcare.fragment.SCHomeFragment;
import com.jalrolix.mocha.module.tiin.maintiin.fragment.TabTiinFragment;
import com.jalrolix.mocha.ui.view.NonSwipeableViewPager;
import com.jalrolix.mocha.v5.home.fragment.TabHomeFragmentV2;
import com.jalrolix.mocha.v5.home.fragment.TabMovieFragmentV2;
import com.jalrolix.mocha.v5.home.fragment.TabNewsFragmentV2;
import com.jalrolix.mocha.v5.home.fragment.TabVideoFragmentV2;
import com.vtg.app.mynatcom.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements several listener interfaces so that ListenerManager and the application can call back
 * into it. onCreateView registers them and onDestroyView removes them again, so callbacks only
 * arrive while the view exists.
 */
public class HomePagerFragment extends Fragment implements BottomNavigationBar.OnTabSelectedListener, PositionListener,
        AvatarBusiness.ConfigListener, CompleteListener, ReloadListener {
    private static final String TAG = HomePagerFragment.class.getSimpleName();

    /**
     * Set in onResume and when the fragment becomes visible to the user. Cleared in onPause and
     * when it is hidden, so getInstance returns null whenever the fragment is paused or not
     * visible.
     */
    @SuppressLint("StaticFieldLeak")
    private static HomePagerFragment instance;
    /**
     * One entry per pager page, in pager order, so tabItems.get(position) gives the tab shown at
     * that position. initTabs rebuilds it in place on every setup.
     */
    private ArrayList<TabItem> tabItems;
    /**
     * Created by initTabs and set on the view pager by setupViewPager. updateStrangerTab casts it
     * to FragmentPagerItemAdapter.
     */
    private PagerAdapter pagerAdapter;
    private boolean scrollSettled;
    private HomeActivity activity;
    private ApplicationController application;
    private Resources resources;
    /**
     * Paging is turned off when a wap tab is selected and turned back on at the start of every
     * page selection.
     */
    private NonSwipeableViewPager viewPager;
    private BottomNavigationBar bottomNavigationBar;

    /**
     * The badge items are created in initTabs and stay null before the first setup. The update
     * methods check for null, so calls that come before setup do nothing.
     */
    private TextBadgeItem homeTabItem;
    private TextBadgeItem chatTabItem;
    private TextBadgeItem hotTabItem, videoTabItem, musicTabItem, movieTabItem, newsTabItem, securityTabItem;
    private TextBadgeItem tiinTabItem;
    private TextBadgeItem koreTabItem;
    /**
     * Starts at the activity's start tab. It is then updated whenever a scroll comes to rest
     * exactly on a page.
     */
    private int currentPosition = 0;
    /**
     * Drives the chat badge text. onResume, onComplete2, onPositionSelected and initTabs set it.
     */
    private int unreadMessageCount = 0;

    private boolean tabChanged = false;
    /**
     * Pager position of the stranger tab, or -1 when no stranger tab was built. Home and chat
     * always take positions 0 and 1, so a built stranger tab is at 2 or later, which is why
     * updateStrangerTab tests > 0.
     */
    private int strangerTabIndex = -1;
    /**
     * Kept so that a repeat setupViewPager (from onReload) can remove the old listener first.
     * Otherwise each rebuild would add another listener and page events would be handled twice.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;


    /**
     * Empty argument bundle; the fragment reads its settings from the activity and application,
     * not from its arguments.
     */
    public static HomePagerFragment newInstance() {
        HomePagerFragment fragment = new HomePagerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tracks an opening only for known wap tabs. Type "1" with the comic title, or type "2" with
     * the title "Horasas", is logged under its own name. The wap type and title must be non-null
     * here because equals is called on them. Paging is then turned off, so swipes go to the wap
     * page's content, until the next onPageSelected turns it back on.
     */
    private void onTabWapSelected(TabItem tabWapClick) {
        if (tabWapClick.getWapType().equals("1")) {
            if (tabWapClick.getTitle().equalsIgnoreCase(activity.getString(R.string.c_comic)))
                application.trackTabOpened(activity.getString(R.string.c_comic));
        } else if (tabWapClick.getWapType().equals("2")) {
            if (tabWapClick.getTitle().equalsIgnoreCase("Horasas"))
                application.trackTabOpened(activity.getString(R.string.c_xemboi));
        }
        if (viewPager != null) {
            viewPager.setPagingEnabled(false);
        }
    }

    /**
     * Runs only while the hot badge is showing. It stores the current time under the hot alert
     * key, which updateHotAlert reads later to keep the badge hidden while that time still counts
     * as recent. The badge is then hidden on the UI thread.
     */
    private void onHotTabSelected() {
        if (hotTabItem != null && !hotTabItem.isHidden()) {
            Logger.i(TAG, "save time: " + System.currentTimeMillis());
            application.getPreferences().edit().putLong("PREF_LAST_SHOW_ALERT_TAB_HOT", System.currentTimeMillis()).apply();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hotTabItem.hide(false);
                }
            });
        }
    }

    /**
     * Same time-stamp and hide step as the hot tab, under the video key. The tab-opened tracking
     * call runs on every selection, even when the badge was already hidden.
     */
    private void onVideoTabSelected() {
        if (videoTabItem != null && !videoTabItem.isHidden()) {
            Logger.i(TAG, "save time: " + System.currentTimeMillis());
            application.getPreferences().edit().putLong("PREF_LAST_SHOW_ALERT_TAB_VIDEO", System.currentTimeMillis()).apply();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoTabItem.hide(false);
                }
            });
        }
        application.trackTabOpened(activity.getString(R.string.c_video));
    }
    /**
     * Stores the movie key and hides the badge while it is showing. The opening is tracked under
     * the 5dmax label whichever movie icon initTabs chose.
     */
    private void onMovieTabSelected() {
        if (movieTabItem != null && !movieTabItem.isHidden()) {
            Logger.i(TAG, "save time: " + System.currentTimeMillis());
            application.getPreferences().edit().putLong("PREF_LAST_SHOW_ALERT_TAB_MOVIE", System.currentTimeMillis()).apply();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    movieTabItem.hide(false);
                }
            });
        }
        application.trackTabOpened(activity.getString(R.string.c_5dmax));
    }

    /**
     * Music variant: stores the music key and hides the badge while it is showing, then always
     * tracks the opening.
     */
    private void onMusicTabSelected() {
        if (musicTabItem != null && !musicTabItem.isHidden()) {
            Logger.i(TAG, "save time: " + System.currentTimeMillis());
            application.getPreferences().edit().putLong("PREF_LAST_SHOW_ALERT_TAB_MUSIC", System.currentTimeMillis()).apply();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    musicTabItem.hide(false);
                }
            });
        }
        application.trackTabOpened(activity.getString(R.string.c_nhac));
    }

    /**
     * News variant: stores the time under the news key, and the tracking goes through the
     * activity's trackEvent instead of trackTabOpened.
     */
    private void onNewsTabSelected() {
        if (newsTabItem != null && !newsTabItem.isHidden()) {
            Logger.i(TAG, "save time: " + System.currentTimeMillis());
            application.getPreferences().edit().putLong("PREF_LAST_SHOW_ALERT_TAB_NEWS", System.currentTimeMillis()).apply();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    newsTabItem.hide(false);
                }
            });
        }
        activity.trackEvent(R.string.click_tab_new, R.string.action_tab_new, "");
    }

    /**
     * Security variant: stores the time and hides the badge, with no tracking call.
     */
    private void onSecurityTabSelected() {
        if (securityTabItem != null && !securityTabItem.isHidden()) {
            Logger.i(TAG, "save time: " + System.currentTimeMillis());
            application.getPreferences().edit().putLong("PREF_LAST_SHOW_ALERT_TAB_SECURITY", System.currentTimeMillis()).apply();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    securityTabItem.hide(false);
                }
            });
        }
    }

    private void onTiinTabSelected() {
        activity.trackEvent(R.string.click_tab_tiin, R.string.action_tab_tiin, "");
    }

    /**
     * Posts a ChatTabEvent marked as selected on the default EventBus, so subscribers such as the
     * chat page learn that the tab is now showing.
     */
    private void onChatTabSelected() {
        TabMobileFragment.ChatTabEvent tabChatEvent = new TabMobileFragment.ChatTabEvent();
        tabChatEvent.setSelected(true);
        EventBus.getDefault().post(tabChatEvent);
    }

    private void onHomeTabSelected() {
        Logger.d(TAG, "onTabHomeSelected");
    }

    private void onStrangerTabSelected() {
        application.trackTabOpened(activity.getString(R.string.c_lamquen));
    }

    /**
     * Order matters here. initTabs must run first because it fills the bar and creates
     * pagerAdapter. The adapter must be set before setCurrentItem. The bar's listener is set
     * before selectTab so that bar and pager start on the same position. Running this method again
     * rebuilds everything and replaces the old page listener.
     */
    private void setupViewPager() {

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        initTabs();

        bottomNavigationBar.setTabSelectedListener(this);

        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so nearby tabs keep their
        // state when the user switches between them.
        viewPager.setOffscreenPageLimit(3);

        // The activity decides the first tab. That position indexes both the pager and the bar, so
        // it must be less than the number of tabs built.
        currentPosition = activity.getStartTabPosition();
        viewPager.setCurrentItem(currentPosition);
        Logger.i(TAG, "-----------mViewPager.setCurrentItem: " + currentPosition);

        bottomNavigationBar.selectTab(currentPosition);
        // The activity is told the pager's actual current item, not currentPosition, in case the
        // pager clamped an index that was out of range.
        activity.setCurrentHomeTab(viewPager.getCurrentItem());

        // Removes the listener from a previous setup before a new one is created, so only one
        // listener is attached.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                Logger.i("Animation: state", "" + state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of exactly zero means the pager is resting on a page. For example, a
                // swipe from page 2 to page 3 reports offsets such as 0.4 and 0.9 at position 2,
                // then 0 at position 3, and only that last call updates currentPosition.
                if (Float.compare(positionOffset, 0) == 0) {
                    scrollSettled = false;
                    currentPosition = position;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bottom bar in step with swipes and with setCurrentItem calls.
                bottomNavigationBar.selectTab(position);
                activity.setCurrentHomeTab(position);
                if (viewPager != null) {
                    // Paging is turned back on first. The wap branch below turns it off again when
                    // the new page is a wap tab.
                    viewPager.setPagingEnabled(true);
                }

                // Compares the position with each tab type's position from HomeTabManager, and the
                // first match wins. The hot branch also needs the hot flag, so if that flag is
                // off, the position falls through to the later checks.
                if (position == HomeTabManager.getInstance(application).getTabPosition(HomeTabManager.TabType.tab_home, null)) {
                    onHomeTabSelected();
                } else if (position == HomeTabManager.getInstance(application).getTabPosition(HomeTabManager.TabType.tab_chat, null)) {
                    onChatTabSelected();
                } else if (position == HomeTabManager.getInstance(application).getTabPosition(HomeTabManager.TabType.tab_hot, null)
                        && application.getAvatarBusiness().isTabHotEnabled()) {
                    onHotTabSelected();
                    CollectionUtils.trackTab(application, activity, "social", "");
                    Analytics.logEvent(application, "social_click", null);
                } else if (position == HomeTabManager.getInstance(application).getTabPosition(HomeTabManager.TabType.tab_video, null)) {
                    onVideoTabSelected();
                    CollectionUtils.trackTab(application, activity, "videos", "");
                } else if (position == HomeTabManager.getInstance(application).getTabPosition(HomeTabManager.TabType.tab_movie, null)) {
                    onMovieTabSelected();
                    CollectionUtils.trackTab(application, activity, "movies", "");
                } else if (position == HomeTabManager.getInstance(application).getTabPosition(HomeTabManager.TabType.tab_music, null)) {
                    onMusicTabSelected();
                    CollectionUtils.trackTab(application, activity, "music", "");
                    Analytics.logEvent(application, "music_click", null);
                } else if (position == HomeTabManager.getInstance(application).getTabPosition(HomeTabManager.TabType.tab_news, null)) {
                    onNewsTabSelected();
                    CollectionUtils.trackTab(application, activity, "news", "");
                } else if (position == HomeTabManager.getInstance(application).getTabPosition(HomeTabManager.TabType.tab_security, null)) {
                    onSecurityTabSelected();
                } else if (position == HomeTabManager.getInstance(application).getTabPosition(HomeTabManager.TabType.tab_stranger, null)) {
                    onStrangerTabSelected();
                    CollectionUtils.trackTab(application, activity, "dating", "");
                } else if (position == HomeTabManager.getInstance(application).getTabPosition(HomeTabManager.TabType.tab_tiins, null)) {
                    CollectionUtils.trackTab(application, activity, "tiin", "");
                    onTiinTabSelected();
                } else if (position == HomeTabManager.getInstance(application).getTabPosition(HomeTabManager.TabType.tab_selfcare, null)) {

                } else if (position == HomeTabManager.getInstance(application).getTabPosition(HomeTabManager.TabType.tab_kore_kliyan, null)) {

                } else if (tabItems != null && tabItems.size() > position && position >= 0) {
                    TabItem tabItem = tabItems.get(position);
                    if (tabItem != null && tabItem.getType() == HomeTabManager.TabType.tab_wap) {
                        onTabWapSelected(tabItem);
                        CollectionUtils.trackTab(application, activity, "wap", tabItem.getWapType());

                        Map<String, Object> attrs = new HashMap<>();
                        attrs.put("tab_wap_name", tabItem.getTitle());
                        Analytics.logEvent(application, "tab_wap_click", attrs);
                    }
                }

                // The kore tab's position gets the bg_about window background, unless that
                // position is 0, in which case the background is left as it was. Every other
                // position gets the white status bar background.
                if (position == HomeTabManager.getInstance(application).getTabPosition(HomeTabManager.TabType.tab_kore_kliyan, null)) {
                    if (position != 0) {
                        setStatusBarBackground(activity, activity.getResources().getDrawable(R.drawable.bg_about));
                    }
                } else {
                    setStatusBarBackground(activity, activity.getResources().getDrawable(R.drawable.bg_statusbar_white));
                }
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Does nothing below Lollipop. On newer versions the window draws its own system bar
     * backgrounds, the status bar colour is made transparent and the drawable becomes the window
     * background, so the drawable shows behind the status bar.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarBackground(Activity activity, Drawable drawable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
        window.setBackgroundDrawable(drawable);
    }

    /**
     * The tab view list is read on the calling thread. The icon is applied on the UI thread, where
     * a position at or beyond the tab count is skipped, so a late download for a bar that has
     * since been rebuilt with fewer tabs does nothing. isSelected chooses the selected or the
     * unselected icon slot, and refresh redraws that tab with its item.
     */
    private void applyTabIcon(final Bitmap bitmap, final int position, final boolean isSelected) {
        final ArrayList<View> tabs = BottomNavigationTabs.getTabs(bottomNavigationBar);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (position < tabs.size()) {
                    View tab = tabs.get(position);
                    BottomNavigationItem item = BottomNavigationTabs.getItems(bottomNavigationBar).get(position);
                    BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                    if (isSelected) {
                        BottomNavigationTabs.setIcon(tab, drawable, true);
                    } else {
                        BottomNavigationTabs.setIcon(tab, drawable, false);
                    }

                    BottomNavigationTabs.refresh(bottomNavigationBar, tab, item);
                    if (position == currentPosition) {
                    }
                }
            }
        });
    }

    /**
     * Clears the bar and builds it again from scratch. It makes new badges, rebuilds tabItems and
     * the page list together, creates the adapter, fills the badges if data is ready, calls
     * initialise, and then starts the wap icon downloads. Every branch adds to pages, tabItems and
     * the bar together, which keeps the one-index-for-all rule described on tabItems.
     */
    private void initTabs() {
        // Fixed mode with a static background, set before clearAll and addItem so that initialise
        // lays the tabs out in this style.
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        bottomNavigationBar.clearAll();

        homeTabItem = new TextBadgeItem();
        homeTabItem.setBorderWidth(1);
        homeTabItem.setBackgroundColorResource(R.color.red);
        homeTabItem.setText("0");
        // Every badge starts hidden and stays visible after its tab is selected. The update
        // methods decide later whether to show it.
        homeTabItem.setHideOnSelect(false).hide(false);

        chatTabItem = new TextBadgeItem();
        chatTabItem.setBorderWidth(1);
        chatTabItem.setBackgroundColorResource(R.color.red);
        chatTabItem.setText("0");
        chatTabItem.setHideOnSelect(false).hide(false);

        hotTabItem = new TextBadgeItem();
        hotTabItem.setBorderWidth(1);
        hotTabItem.setBackgroundColorResource(R.color.red);
        // The content tabs show the letter N as their new-content alert. Only the chat badge shows
        // a count.
        hotTabItem.setText("N");
        hotTabItem.setHideOnSelect(false).hide(false);

        videoTabItem = new TextBadgeItem();
        videoTabItem.setBorderWidth(1);
        videoTabItem.setBackgroundColorResource(R.color.red);
        videoTabItem.setText("N");
        videoTabItem.setHideOnSelect(false).hide(false);

        movieTabItem = new TextBadgeItem();
        movieTabItem.setBorderWidth(1);
        movieTabItem.setBackgroundColorResource(R.color.red);
        movieTabItem.setText("N");
        movieTabItem.setHideOnSelect(false).hide(false);

        musicTabItem = new TextBadgeItem();
        musicTabItem.setBorderWidth(1);
        musicTabItem.setBackgroundColorResource(R.color.red);
        musicTabItem.setText("N");
        musicTabItem.setHideOnSelect(false).hide(false);

        newsTabItem = new TextBadgeItem();
        newsTabItem.setBorderWidth(1);
        newsTabItem.setBackgroundColorResource(R.color.red);
        newsTabItem.setText("N");
        newsTabItem.setHideOnSelect(false).hide(false);

        tiinTabItem = new TextBadgeItem();
        tiinTabItem.setBorderWidth(1);
        tiinTabItem.setBackgroundColorResource(R.color.red);
        tiinTabItem.setText("N");
        tiinTabItem.setHideOnSelect(false).hide(false);

        securityTabItem = new TextBadgeItem();
        securityTabItem.setBorderWidth(1);
        securityTabItem.setBackgroundColorResource(R.color.red);
        securityTabItem.setText("N");
        securityTabItem.setHideOnSelect(false).hide(false);

        koreTabItem = new TextBadgeItem();
        koreTabItem.setBorderWidth(1);
        koreTabItem.setBackgroundColorResource(R.color.red);
        koreTabItem.setText("N");
        koreTabItem.setHideOnSelect(false).hide(false);

        // The list is reused if it exists, so the list object stays the same across rebuilds.
        if (tabItems == null) tabItems = new ArrayList<>();
        else tabItems.clear();

        FragmentPagerItems.Creator pages = new FragmentPagerItems.Creator(activity);

        // Order and membership of the optional tabs come from this list. It is a copy-on-write
        // list, so the loop below reads a fixed snapshot even if the manager changes the list
        // meanwhile.
        CopyOnWriteArrayList<TabItem> tabs = HomeTabManager.getInstance(application).getActiveTabs();

        //Tab home
        pages.add(FragmentPagerItem.of(resources.getString(R.string.tab_home), TabHomeFragmentV2.class));
        // Home is always at position 0 and chat at position 1, before any configured tab.
        tabItems.add(new TabItem(HomeTabManager.TabType.tab_home, 1));
        BottomNavigationItem itemHome = new BottomNavigationItem(R.drawable.ic_tab_home_v1, resources.getString(R.string.tab_home));
        itemHome.setActiveColorResource(R.color.home_tab_home);
        itemHome.setBadgeItem(homeTabItem);
        bottomNavigationBar.addItem(itemHome);

        //Tab Chat
        pages.add(FragmentPagerItem.of(resources.getString(R.string.tab_mobile), TabMobileFragment.class));
        tabItems.add(new TabItem(HomeTabManager.TabType.tab_chat, 1));
        BottomNavigationItem itemChat = new BottomNavigationItem(R.drawable.ic_tab_chat_v1, resources.getString(R.string.tab_mobile));
        itemChat.setActiveColorResource(R.color.home_tab_chat);
        itemChat.setBadgeItem(chatTabItem);
        bottomNavigationBar.addItem(itemChat);

        HashMap<Integer, TabItem> mapTabWap = new HashMap<>();

        // Disabled tabs are skipped entirely, so later tabs move up. For example, an active list
        // of [hot with its flag off, video, wap] puts video at position 2 and wap at position 3,
        // and mapTabWap gets key 3.
        for (int i = 0; i < tabs.size(); i++) {
            TabItem tab = tabs.get(i);
            HomeTabManager.TabType tabType = tab.getType();
            BottomNavigationItem itemTab;
            // Any type without a case here, including a repeated home or chat entry, hits default
            // and adds nothing.
            switch (tabType) {
                case tab_hot:
                    if (application.getAvatarBusiness().isTabHotEnabled()) {
                        //Tab Hot
                        pages.add(FragmentPagerItem.of(resources.getString(R.string.tab_onmedia), OnMediaHotFragment.class));
                        tabItems.add(tab);
                        itemTab = new BottomNavigationItem(R.drawable.ic_tab_hot_v5_selected, resources.getString(R.string.tab_onmedia));
                        itemTab.setInactiveIconResource(R.drawable.ic_bottom_tab_hot_v5);
                        itemTab.setActiveColorResource(R.color.home_tab_home);
                        itemTab.setBadgeItem(hotTabItem);
                        bottomNavigationBar.addItem(itemTab);
                    }
                    break;
                case tab_movie:
                    if (application.getAvatarBusiness().isTabMovieEnabled()) {
                        //Tab Movie
                        pages.add(FragmentPagerItem.of(resources.getString(R.string.tab_movie), TabMovieFragmentV2.class));
                        tabItems.add(tab);
                        // With 5DMax on, the movie page gets the 5DMax icon with no text label
                        // (label resource 0). Otherwise it gets the normal movie icon and title.
                        // The page fragment is the same either way.
                        if (application.getAccountBusiness().isShow5Dmax()) {
                            //Tab 5DMax
                            itemTab = new BottomNavigationItem(R.drawable.ic_tab_5dmax, 0);
                            itemTab.setActiveColorResource(R.color.home_tab_5dmax);
                            itemTab.setBadgeItem(movieTabItem);
                            bottomNavigationBar.addItem(itemTab);
                        } else {
                            itemTab = new BottomNavigationItem(R.drawable.ic_tab_movie_v5, resources.getString(R.string.tab_movie));
                            itemTab.setActiveColorResource(R.color.home_tab_movie);
                            itemTab.setBadgeItem(movieTabItem);
                            bottomNavigationBar.addItem(itemTab);
                        }
                    }
                    break;
                case tab_music:
                    if (application.getAvatarBusiness().isTabMusicEnabled()) {
                        //Tab Music
                        pages.add(FragmentPagerItem.of(resources.getString(R.string.tab_music_keeng), MusicHomeFragment.class));
                        tabItems.add(tab);
                        // Hot, music and stranger items have separate active and inactive icons.
                        // The other built-in tabs use one icon tinted by the active colour.
                        itemTab = new BottomNavigationItem(R.drawable.ic_tab_music_v5_selected, resources.getString(R.string.tab_music_keeng));
                        itemTab.setInactiveIconResource(R.drawable.ic_bottom_tab_music_v5);
                        itemTab.setActiveColorResource(R.color.home_tab_chat);
                        itemTab.setBadgeItem(musicTabItem);
                        bottomNavigationBar.addItem(itemTab);
                    }
                    break;
                case tab_stranger:
                    if (application.getAvatarBusiness().isTabStrangerEnabled()) {
                        //Tab Stranger
                        pages.add(FragmentPagerItem.of(resources.getString(R.string.tab_stranger), TabStrangerFragment.class));
                        tabItems.add(tab);
                        itemTab = new BottomNavigationItem(R.drawable.ic_tab_stranger_v5_selected, resources.getString(R.string.tab_stranger));
                        itemTab.setInactiveIconResource(R.drawable.ic_bottom_tab_stranger_v5);
                        itemTab.setActiveColorResource(R.color.home_tab_video);
                        // The stranger item has no badge, so it never shows an alert.
                        bottomNavigationBar.addItem(itemTab);

                        // The position is the index of this tab in tabItems, which matches the
                        // pager position. The value stays -1 when no
                        // stranger tab is built, and updateStrangerTab then does nothing.
                        strangerTabIndex = tabItems.size() - 1;
                    }
                    break;
                case tab_video:
                    if (application.getAvatarBusiness().isTabVideoEnabled()) {
                        //Tab Video
                        pages.add(FragmentPagerItem.of(resources.getString(R.string.tab_video), TabVideoFragmentV2.class));
                        tabItems.add(tab);
                        itemTab = new BottomNavigationItem(R.drawable.ic_tab_video_v5, resources.getString(R.string.tab_video));
                        itemTab.setActiveColorResource(R.color.home_tab_video);
                        itemTab.setBadgeItem(videoTabItem);
                        bottomNavigationBar.addItem(itemTab);
                    }
                    break;
                case tab_news:
                    if (application.getAvatarBusiness().isTabNewsEnabled()) {
                        //Tab News
                        pages.add(FragmentPagerItem.of(resources.getString(R.string.tab_news), TabNewsFragmentV2.class));
                        tabItems.add(tab);
                        itemTab = new BottomNavigationItem(R.drawable.ic_tab_netnews_v5, 0);
                        itemTab.setActiveColorResource(R.color.home_tab_news);
                        itemTab.setBadgeItem(newsTabItem);
                        bottomNavigationBar.addItem(itemTab);
                    }
                    break;
                case tab_tiins:
                    if (application.getAvatarBusiness().isTabTiinEnabled()) {
                        //Tab TIIN
                        pages.add(FragmentPagerItem.of(resources.getString(R.string.tab_tiin), TabTiinFragment.class));
                        tabItems.add(tab);
                        itemTab = new BottomNavigationItem(R.drawable.ic_tab_tiin_v5, 0);
                        itemTab.setActiveColorResource(R.color.home_tab_tiin);
                        itemTab.setBadgeItem(tiinTabItem);
                        bottomNavigationBar.addItem(itemTab);
                    }
                    break;
                case tab_security:
                    // Security needs both its tab flag and account-level availability, otherwise
                    // the tab is left out.
                    if (application.getAvatarBusiness().isTabSecurityEnabled() && application.getAccountBusiness().isSecurityAvailable()) {
                        //Tab Security
                        pages.add(FragmentPagerItem.of(resources.getString(R.string.tab_security), SecurityFragment.class));
                        tabItems.add(tab);
                        itemTab = new BottomNavigationItem(R.drawable.ic_tab_security, 0);
                        itemTab.setActiveColorResource(R.color.home_tab_security);
                        itemTab.setBadgeItem(securityTabItem);
                        bottomNavigationBar.addItem(itemTab);
                    }
                    break;
                // Wap tabs are always added and have no feature flag.
                case tab_wap:
                    //Tab wap, its icons are loaded from the tab's urls afterwards
                    Logger.i(TAG, "tab wap: " + tab);
                    // The wap page gets the tab id and login requirement as fragment arguments,
                    // and its title comes straight from the tab config.
                    pages.add(FragmentPagerItem.of(tab.getTitle(), WapHomeFragment.class,
                            WapHomeFragment.createArguments(tab.getId(), tab.isLoginRequired())));
                    tabItems.add(tab);
                    // Starts with the default icon, which loadTabIcons and loadSelectedTabIcons
                    // replace once the download finishes.
                    itemTab = new BottomNavigationItem(ContextCompat.getDrawable(application, R.drawable.ic_home_more_default), tab.getTitle());
                    // A configured colour string is used when it is present. An empty or null
                    // colour falls back to the home_tab_more colour resource.
                    if (!TextUtils.isEmpty(tab.getColor())) {
                        itemTab.setActiveColor(tab.getColor());
                    } else {
                        itemTab.setActiveColorResource(R.color.home_tab_more);
                    }
                    bottomNavigationBar.addItem(itemTab);
                    // Keyed by the index of this tab in tabItems, which matches the bar position.
                    // loadTabIcons and loadSelectedTabIcons use this key as the bottom bar
                    // position when the downloaded icon arrives.
                    mapTabWap.put(tabItems.size() - 1, tab);
                    break;
                case tab_selfcare:
                    if (application.getAvatarBusiness().isTabSelfcareEnabled()) {
                        //Tab selfcare
                        pages.add(FragmentPagerItem.of(resources.getString(R.string.sc_tab_name), SCHomeFragment.class));
                        tabItems.add(tab);
                        itemTab = new BottomNavigationItem(R.drawable.ic_tab_mynatcom, resources.getString(R.string.sc_tab_name));
                        itemTab.setActiveColorResource(R.color.sc_primary);
                        bottomNavigationBar.addItem(itemTab);
                    }
                    break;
                case tab_kore_kliyan:
                    if (application.getAvatarBusiness().isTabKoreKliyanEnabled()) {
                        pages.add(FragmentPagerItem.of(resources.getString(R.string.kore_kore_kliyan), HomeKoreKliyanFragment.class));
                        tabItems.add(tab);
                        itemTab = new BottomNavigationItem(R.drawable.ic_tab_kore, resources.getString(R.string.kore_kore_kliyan));
                        itemTab.setActiveColorResource(R.color.home_tab_video);
                        itemTab.setBadgeItem(koreTabItem);
                        bottomNavigationBar.addItem(itemTab);
                    }
                    break;
                default:
                    break;
            }
        }

        // The pages are child fragments of this fragment, so they are managed by its child
        // fragment manager.
        pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages.create());

        // Badge state needs message and preference data. If data is not ready yet, onComplete2
        // fills the badges later.
        if (application.isDataReady()) {
            unreadMessageCount = application.getMessageBusiness().getNumberOfUnreadMessage();
            Logger.i(TAG, "initItemHomeAdapter unreadMsg: " + unreadMessageCount);
            updateChatBadge();
            updateHotAlert();
            updateVideoAlert();
            updateMovieAlert();
            updateMusicAlert();
            updateNewsAlert();
            updateSecurityAlert();
        }

        // Must come after every addItem so the bar builds its tab views from the full item list.
        bottomNavigationBar.initialise();

        // Started after initialise, because applyTabIcon looks up the tab views that initialise
        // creates.
        loadTabIcons(mapTabWap);
        loadSelectedTabIcons(mapTabWap);
    }

    /**
     * Reads the hot alert time, or 0 if none was ever stored, on the UI thread. The badge stays
     * hidden while TimeHelper.isRecent says the last opening was recent and shows again after
     * that, so a tab that was never opened starts with its badge showing.
     */
    private void updateHotAlert() {
        if (hotTabItem != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long lastTime = application.getPreferences().getLong("PREF_LAST_SHOW_ALERT_TAB_HOT", 0);
                    if (TimeHelper.isRecent(lastTime)) {
                        hotTabItem.hide(false);
                    } else {
                        hotTabItem.show(false);
                    }
                }
            });
        }
    }
    /**
     * Movie version of updateHotAlert, using the movie alert key.
     */
    private void updateMovieAlert() {
        if (movieTabItem != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long lastTime = application.getPreferences().getLong("PREF_LAST_SHOW_ALERT_TAB_MOVIE", 0);
                    if (TimeHelper.isRecent(lastTime)) {
                        movieTabItem.hide(false);
                    } else {
                        movieTabItem.show(false);
                    }
                }
            });
        }
    }
    /**
     * Video version of updateHotAlert, using the video alert key.
     */
    private void updateVideoAlert() {
        if (videoTabItem != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long lastTime = application.getPreferences().getLong("PREF_LAST_SHOW_ALERT_TAB_VIDEO", 0);
                    if (TimeHelper.isRecent(lastTime)) {
                        videoTabItem.hide(false);
                    } else {
                        videoTabItem.show(false);
                    }
                }
            });
        }
    }

    /**
     * Music version of updateHotAlert, using the music alert key.
     */
    private void updateMusicAlert() {
        if (musicTabItem != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long lastTime = application.getPreferences().getLong("PREF_LAST_SHOW_ALERT_TAB_MUSIC", 0);
                    if (TimeHelper.isRecent(lastTime)) {
                        musicTabItem.hide(false);
                    } else {
                        musicTabItem.show(false);
                    }
                }
            });
        }
    }

    /**
     * Security version of updateHotAlert, using the security alert key.
     */
    private void updateSecurityAlert() {
        if (securityTabItem != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long lastTime = application.getPreferences().getLong("PREF_LAST_SHOW_ALERT_TAB_SECURITY", 0);
                    if (TimeHelper.isRecent(lastTime)) {
                        securityTabItem.hide(false);
                    } else {
                        securityTabItem.show(false);
                    }
                }
            });
        }
    }

    /**
     * News version of updateHotAlert, using the news alert key.
     */
    private void updateNewsAlert() {
        if (newsTabItem != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long lastTime = application.getPreferences().getLong("PREF_LAST_SHOW_ALERT_TAB_NEWS", 0);
                    if (TimeHelper.isRecent(lastTime)) {
                        newsTabItem.hide(false);
                    } else {
                        newsTabItem.show(false);
                    }
                }
            });
        }
    }

    /**
     * A tab config change is handled by restarting the activity with its current intent, so the
     * whole tab layout is rebuilt from the new config instead of being patched.
     */
    @Override
    public void onConfigTabChanged() {
        Logger.i(TAG, "onConfigTabChange");
        Intent intent = activity.getIntent();
        activity.finish();
        startActivity(intent);
    }

    /**
     * Returns null unless the fragment is resumed and visible; see the instance field.
     */
    public static HomePagerFragment getInstance() {
        return instance;
    }

    public BottomNavigationBar getBottomNavigationBar() {
        return bottomNavigationBar;
    }

    public boolean isTabChanged() {
        return tabChanged;
    }

    /**
     * The host must be a HomeActivity, or the cast throws. The fields are set before
     * super.onAttach, so anything that runs during attach can already use them.
     */
    @Override
    public void onAttach(Activity activity) {
        this.activity = (HomeActivity) activity;
        this.application = (ApplicationController) activity.getApplicationContext();
        this.resources = this.activity.getResources();
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        long start = System.currentTimeMillis();
        View view = inflater.inflate(R.layout.fragment_home_main, container, false);

        viewPager = (NonSwipeableViewPager) view.findViewById(R.id.home_fragment_view_pager);
        // Paging starts turned on, which matches the state onPageSelected sets for every tab
        // except wap tabs.
        if (viewPager != null) {
            viewPager.setPagingEnabled(true);
        }
        bottomNavigationBar = (BottomNavigationBar) view.findViewById(R.id.home_fragment_bottom_navigation_bar);
        activity.setHomeViews(viewPager, bottomNavigationBar);

        if (application.getAvatarBusiness().isConfigReady()) {
            setupViewPager();
        } else {
            // Only the config-not-ready path logs to the crash reporter and deeplink events, so
            // such startups can be counted.
            activity.showLoadingDialog("", R.string.loadding_data);
            ListenerManager.getInstance().addLoadCompleteListener(this);
            CrashReporter.getInstance().log("Draw item home pager init config bussiness not ready");
            DeeplinkHelper.logEvent(application, "TAB_CONFIG", "Draw item home pager init config bussiness not ready");
        }
        ListenerManager.getInstance().addLoadDataListener(this);

        application.setChatListener(this);

        ListenerManager.getInstance().addConfigListener(this);

        long end = System.currentTimeMillis();
        Logger.d(TAG, "[perform] onCreateView: " + (end - start));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes every registration made in onCreateView, including the load-complete one that
        // was only added when the config was not ready, and clears the chat listener so no
        // callbacks reach a view that is gone.
        super.onDestroyView();
        ListenerManager.getInstance().removeLoadDataListener(this);
        ListenerManager.getInstance().removeLoadCompleteListener(this);
        ListenerManager.getInstance().removeConfigListener(this);
        application.setChatListener(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared in onPause so getInstance does not hand out a fragment that is in the
        // background.
        instance = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        instance = this;
        // Reloads the unread count each time the fragment resumes, but only once data is ready.
        // Until then the chat badge keeps its last state.
        if (application.isDataReady()) {
            unreadMessageCount = application.getMessageBusiness().getNumberOfUnreadMessage();
            Logger.i(TAG, "onResume unreadMsg: " + unreadMessageCount);
            updateChatBadge();
        }
    }

    /**
     * The instance field follows visibility as well as resume and pause. When the fragment becomes
     * visible and the pager exists, the activity is told which tab is current.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.d(TAG, "setUserVisibleHint: " + isVisibleToUser);
        if (isVisibleToUser) {
            instance = this;
        } else {
            instance = null;
        }
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewPager != null) {
            int position = viewPager.getCurrentItem();
            activity.setCurrentHomeTab(position);
        }
    }

    /**
     * Downloads each wap tab's unselected icon as a 200 by 200 bitmap. The map key is the bar
     * position, so the result is applied to that tab. A failed load is only logged, and the tab
     * keeps the default icon initTabs gave it. A result is applied only if the bar has tab views
     * at that moment.
     */
    private void loadTabIcons(HashMap<Integer, TabItem> tabIcons) {
        if (!tabIcons.isEmpty()) {
            for (final Map.Entry<Integer, TabItem> entry : tabIcons.entrySet()) {
                final int position = entry.getKey();
                TabItem tabItem = entry.getValue();
                Logger.i(TAG, "load " + position + " data" + tabItem.toString());
                Glide.with(application)
                        .asBitmap()
                        .load(tabItem.getIcon())
                        .apply(new RequestOptions()
                                .error(R.drawable.ic_home_more_default)
                                .placeholder(R.drawable.ic_home_more_default))
                        .into(new SimpleTarget<Bitmap>(200, 200) {
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                Logger.e(TAG, "onLoadFailed: " + position);
                            }

                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                Logger.i(TAG, "----------load done: " + position);
                                ArrayList<View> tabs = BottomNavigationTabs.getTabs(bottomNavigationBar);
                                if (bitmap != null && tabs != null && !tabs.isEmpty()) {
                                    applyTabIcon(bitmap, position, false);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Same as loadTabIcons but uses each tab's selected icon URL and fills the selected icon slot.
     */
    private void loadSelectedTabIcons(HashMap<Integer, TabItem> tabIcons) {
        if (!tabIcons.isEmpty()) {
            for (final Map.Entry<Integer, TabItem> entry : tabIcons.entrySet()) {
                final int position = entry.getKey();
                TabItem tabItem = entry.getValue();
                Logger.i(TAG, "load " + position + " data" + tabItem.toString());
                Glide.with(application)
                        .asBitmap()
                        .load(tabItem.getSelectedIcon())

                        .apply(new RequestOptions()
                                .error(R.drawable.ic_home_more_default)
                                .placeholder(R.drawable.ic_home_more_default))
                        .into(new SimpleTarget<Bitmap>(200, 200) {
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                Logger.e(TAG, "onLoadFailed: " + position);
                            }

                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                                Logger.i(TAG, "----------load done: " + position);
                                ArrayList<View> tabs = BottomNavigationTabs.getTabs(bottomNavigationBar);
                                if (bitmap != null && tabs != null && !tabs.isEmpty()) {
                                    applyTabIcon(bitmap, position, true);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Runs on the UI thread and uses the count at the time it runs. For example, 3 shows "3" and 9
     * shows "+5". A count of zero or less resets the text to "0" and hides the badge.
     */
    private void updateChatBadge() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (chatTabItem != null) {
                    if (unreadMessageCount > 0) {
                        Logger.i(TAG, "showBadgeChat");
                        String unreadMsgStr = unreadMessageCount > 5 ?
                                "+5"
                                : String.valueOf(unreadMessageCount);
                        chatTabItem.setText(unreadMsgStr);
                        chatTabItem.show(false);
                    } else {
                        Logger.i(TAG, "hideBadgeChat");
                        chatTabItem.setText("0");
                        chatTabItem.hide(false);
                    }
                }
            }
        });
    }

    /**
     * Passes the tab value to the stranger page if that tab was built.
     */
    public void updateStrangerTab(int tab) {
        if (strangerTabIndex > 0) {
            // The adapter's page at the stranger tab position is used. The type check
            // makes the call do nothing when that page is not created or is another fragment.
            Fragment fr = ((FragmentPagerItemAdapter) pagerAdapter).getPage(strangerTabIndex);
            if (fr != null && fr instanceof TabStrangerFragment) {
                ((TabStrangerFragment) fr).updateTab(tab);
            }
        }
    }


    public void setTabChanged(boolean tabChanged) {
        this.tabChanged = tabChanged;
    }

    /**
     * Bar taps move the pager. The pager's onPageSelected then does the selection work, such as
     * tracking, badges and status bar.
     */
    @Override
    public void onTabSelected(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(int position) {
        Logger.d(TAG, "onTabUnselected: " + position);
    }

    /**
     * Tapping the tab that is already selected does not move the pager. The activity is told
     * instead.
     */
    @Override
    public void onTabReselected(int position) {
        Logger.d(TAG, "onTabReselected: " + position);
        activity.onHomeTabReselected(position);
    }

    /**
     * Called when data is loaded. It reloads the unread count and recomputes the chat badge and
     * every "N" badge except tiin and kore, which keep their initial hidden state.
     */
    @Override
    public void onComplete2() {
        unreadMessageCount = application.getMessageBusiness().getNumberOfUnreadMessage();
        Logger.i(TAG, "onDataReady unreadMsg: " + unreadMessageCount);
        updateChatBadge();
        updateHotAlert();
        updateVideoAlert();
        updateMovieAlert();
        updateMusicAlert();
        updateNewsAlert();
        updateSecurityAlert();
    }

    /**
     * Does nothing without an attached activity. Otherwise it hides the loading dialog and
     * rebuilds the tabs on the UI thread. setupViewPager removes the previous page listener, so
     * repeat reloads do not stack listeners.
     */
    @Override
    public void onReload() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.hideLoadingDialog();
                    setupViewPager();
                }
            });
        }
    }

    /**
     * The argument is taken as the new unread message count and goes straight to the chat badge.
     */
    @Override
    public void onPositionSelected(int unread) {
        unreadMessageCount = unread;
        // on change unread message
        Logger.i(TAG, "onChangeUnreadMessage unreadMsg: " + unreadMessageCount);
        updateChatBadge();
    }

    /**
     * The update check is passed to ConfigListenerSupport with this fragment as the listener.
     */
    @Override
    public void onUpdateCheck() {
        ConfigListenerSupport.onUpdateCheck(this);
    }

    @Override
    public void onBackgroundHeaderChange() {

    }

    @Override
    public void onEmptyEvent10() {

    }
}
