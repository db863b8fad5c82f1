/*
 * onCreate first checks the account and, when it is invalid, starts the login screen and finishes
 * before any layout is set. Otherwise it places HomePagerFragment; the pager and bottom bar are
 * known only after setHomeViews is called, and until then the tab-switching methods do nothing.
 * Intents drive two things: a share from another app, handled once on first creation, and tab
 * extras that choose the page at start and when the running activity is reopened. Tab fragments
 * register in a list, and the thread list fragment handed over through setThreadListListener
 * decides what back does.
 */
package com.jalrolix.mocha.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import c.f.b.log.Logger;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.fragment.HomePagerFragment;
import com.jalrolix.mocha.fragment.home.tabmobile.TabMobileFragment;
import com.jalrolix.mocha.fragment.message.ThreadListFragmentRecycleView;
import com.jalrolix.mocha.helper.hometab.HomeTabManager;
import com.jalrolix.mocha.module.share.ShareContentHelper;
import com.vtg.app.mynatcom.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher screen: hosts the home tabs (HomePagerFragment). Without a valid account it opens
 * the login flow instead.
 */
public class HomeActivity extends BaseSlidingFragmentActivity implements FeedContentHost {
    private static final String TAG = HomeActivity.class.getSimpleName();
    private ViewPager viewPager;
    private BottomNavigationBar bottomNavigationBar;
    /**
     * Holds only what setCurrentHomeTab stored; 0 until then.
     */
    private int currentHomeTab;
    /**
     * Consulted only by onBackPressed; may stay null.
     */
    private Fragment threadListListener;
    /**
     * Kept free of duplicates by registerTabFragment's contains check.
     */
    private final List<Fragment> tabFragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationController app = (ApplicationController) getApplicationContext();
        // Checked before setContentView, so an invalid account never inflates the home; the return
        // keeps the rest of onCreate off the finishing activity.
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
        // Only on first creation: after recreation the same intent comes back, and handling it
        // again would send the shared content a second time.
        if (savedInstanceState == null) receiveShare(app, getIntent());
    }

    /** Opened again while shown (a link to one of its tabs): the tab that the new intent names. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so getStartTabPosition reads the new extras instead of the launch intent.
        setIntent(intent);
        // Before the pager has been handed over, only the stored intent changes.
        if (viewPager != null) viewPager.setCurrentItem(getStartTabPosition());
    }

    /**
     * A share from another app (ACTION_SEND / SEND_MULTIPLE): sent into the thread of the direct-share
     * target (MochaChooserTargetService), whose chat then opens; without one, the share sheet picks
     * where it goes.
     */
    private void receiveShare(ApplicationController app, Intent intent) {
        String action = intent.getAction(), type = intent.getType();
        // A missing MIME type or any other action returns here, so an ordinary launch does
        // nothing.
        if (type == null || !(Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action))) return;
        ArrayList<ReengMessage> messages;
        // A multiple send is always parsed as images; for a single send image types win, then any
        // type containing "vcard" (for example text/x-vcard goes to the contacts parser), and
        // everything else is parsed as text.
        if (Intent.ACTION_SEND_MULTIPLE.equals(action)) messages = MessageHelper.parseMultipleImages(intent, this);
        else if (type.startsWith("image/")) messages = MessageHelper.parseSingleImage(intent, this);
        else if (type.contains("vcard")) messages = MessageHelper.parseVCardContacts(intent, this);
        else messages = MessageHelper.parseSharedText(intent, this);
        // Nothing parsed means nothing to send and no share sheet.
        if (messages == null || messages.isEmpty()) return;
        // The thread is looked up only when the intent came from a direct-share target; if the
        // lookup finds no thread, the share sheet below takes over.
        ThreadMessage thread = intent.getBooleanExtra("from_chooser_target", false) ? app.getMessageBusiness()
                .findThreadByThreadId(intent.getIntExtra("chooser_target_thread_id", -1)) : null;
        if (thread == null) {
            ShareContentHelper share = new ShareContentHelper(this, messages, true);
            share.setShareType(3);
            share.showPopupMessages();
            return;
        }
        // Each parsed message is forwarded into the thread one by one before its chat opens.
        for (ReengMessage message : messages) {
            message.setChatMode(1);
            app.getMessageBusiness().sendForwardingMessage(this, thread, message, null);
        }
        NavigationHelper.openThreadDetail(this, thread);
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

    /**
     * The home tab's index is looked up in HomeTabManager rather than fixed.
     */
    public void selectHomeTab() {
        if (viewPager != null) viewPager.setCurrentItem(HomeTabManager.getInstance((ApplicationController) getApplicationContext())
                .getTabPosition(HomeTabManager.TabType.tab_home, null));
    }

    /**
     * Returns the bar as a plain View; null before setHomeViews.
     */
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

    /** Back while chats are being selected leaves the selection and keeps the home open. */
    @Override
    public void onBackPressed() {
        // The instanceof check also covers a null listener.
        if (threadListListener instanceof ThreadListFragmentRecycleView
                && ((ThreadListFragmentRecycleView) threadListListener).isEditMode()) {
            // Leaving edit mode is requested through an EventBus ToolbarEvent, and the back press
            // is consumed either way.
            EventBus.getDefault().post(new TabMobileFragment.ToolbarEvent(false, true));
            return;
        }
        super.onBackPressed();
    }

    public void setLandscape(boolean landscape) {
        // SENSOR lets the device sensor pick any orientation, not only landscape; false locks
        // portrait.
        setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
