package com.jalrolix.mocha.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.chat.FeedContentListener;
import c.f.b.log.Logger;
import core.framework.base.app.common.ActionHelper;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.FeedActionHelper;
import com.jalrolix.mocha.fragment.HomePagerFragment;
import com.jalrolix.mocha.helper.hometab.HomeTabManager;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher screen: hosts the home tabs (HomePagerFragment). Without a valid account it opens
 * the login flow instead.
 */
public class HomeActivity extends BaseSlidingFragmentActivity implements FeedContentListener {
    private static final String TAG = HomeActivity.class.getSimpleName();
    private ViewPager viewPager;
    private BottomNavigationBar bottomNavigationBar;
    private int currentHomeTab;
    private Fragment threadListListener;
    private final List<Fragment> tabFragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationController app = (ApplicationController) getApplicationContext();
        if (!app.getAccountBusiness().isValidAccount()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_home);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, HomePagerFragment.newInstance()).commit();
        }
    }

    /**
     * The tab to open first: the tab named by the "tab_type" extra (a wap tab by "tab_id"), else
     * the "tab_position" extra, else the first tab.
     */
    public int getStartTabPosition() {
        String tabType = getIntent().getStringExtra("tab_type");
        if (tabType != null) {
            return HomeTabManager.getInstance((ApplicationController) getApplicationContext())
                    .getTabPosition(HomeTabManager.TabType.fromName(tabType), getIntent().getStringExtra("tab_id"));
        }
        return getIntent().getIntExtra("tab_position", 0);
    }

    public void setHomeViews(ViewPager viewPager, BottomNavigationBar bottomNavigationBar) {
        this.viewPager = viewPager;
        this.bottomNavigationBar = bottomNavigationBar;
    }

    public void setCurrentHomeTab(int position) {
        currentHomeTab = position;
    }

    public int getCurrentHomeTab() {
        return currentHomeTab;
    }

    public void onHomeTabReselected(int position) {
        Logger.debug(TAG, "home tab reselected: " + position);
    }

    public void selectHomeTab() {
        if (viewPager != null) viewPager.setCurrentItem(HomeTabManager.getInstance((ApplicationController) getApplicationContext())
                .getTabPosition(HomeTabManager.TabType.tab_home, null));
    }

    public View getBottomNavigationView() {
        return bottomNavigationBar;
    }

    public void setThreadListListener(Fragment threadList) {
        threadListListener = threadList;
    }

    public void registerTabFragment(Fragment fragment) {
        if (!tabFragments.contains(fragment)) tabFragments.add(fragment);
    }

    public void unregisterTabFragment(Fragment fragment) {
        tabFragments.remove(fragment);
    }

    public void setLandscape(boolean landscape) {
        setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** The social tab's links open in the browser screen. */
    @Override
    public void onContentLinkClicked(String url) {
        ActionHelper.openWebLink(this, url, "");
    }

    /** A feed's comments page. */
    @Override
    public void onFeedDetailsOpened(FeedModelOnMedia feed) {
        new FeedActionHelper(this).openFeedDetail(feed, this);
    }

    @Override
    public void onFeedContentLoaded(FeedModelOnMedia feed) {
    }

    @Override
    public void onFeedRefreshed(FeedModelOnMedia feed) {
    }

    @Override
    public void onFeedPlayed(FeedModelOnMedia feed) {
    }

    @Override
    public void onFeedPaused(FeedModelOnMedia feed) {
        onFeedDetailsOpened(feed);
    }

    @Override
    public void onFeedDownloaded(FeedModelOnMedia feed) {
    }
}
