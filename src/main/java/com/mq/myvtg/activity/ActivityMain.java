/*
 * Hosts the app's main screen as a TabHost of five child activities, with a custom bottom tab bar
 * whose buttons drive tab switching. onCreate builds the TabHost pages from TabIndicator,
 * registers a restart broadcast receiver and an observer entry, applies the tab labels, selects
 * the first tab and may run a one-time force-update check. Other screens reach it in two ways.
 * Observer notification codes hide or show the bar, request runtime permissions, relabel the tabs
 * or switch tabs. EventBus string events arrive while the activity is started. Permission requests
 * are kept by request code until onRequestPermissionsResult runs the matching callback.
 */
package com.mq.myvtg.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.api.Client;
import com.mq.myvtg.api.Response;
import com.mq.myvtg.base.MyVTGApp;
import com.mq.myvtg.config.ConfigManager;
import com.mq.myvtg.fragment.account.FrgmtLoginNew;
import com.mq.myvtg.model.ModelForceUpdateVersion;
import com.mq.myvtg.model.ModelUserLogin;
import com.mq.myvtg.observer.ObserverManager;
import com.mq.myvtg.service.event.NotiEvent;
import com.mq.myvtg.util.AnimationUtils;
import com.mq.myvtg.util.LogUtil;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityMain extends TabActivity implements ObserverManager.ObserverObj {
    private static final String TAG = ActivityMain.class.getSimpleName();
    /**
     * Static so other classes can read it; selectTab sets it to true only when index 0 is shown.
     */
    public static boolean isOnTabHome = true;
    /**
     * Broadcasting this action makes the receiver below recreate the activity, which rebuilds the
     * tabs and labels.
     */
    public static final String ACTION_RESTART_APP = "com.vtg.app.mynatcom.Action.RestartApp";
    /**
     * Order matters: position i here is also the TabHost page index, the mTabBtns index and the
     * labelTabs index in changeLanguage.
     */
    private static final int[] mTabIds = new int[]{
            R.id.tab1,
            R.id.tab2,
            R.id.tab3,
            R.id.tab4,
            R.id.tab5
    };
    private View mTabbar;
    private View mTabContent;
    private View mTabDivider;
    private List<View> mTabBtns;
    private final int currentTab = 0;
    private static final String IS_LOYALTY_TEST ="test_loyalty";
    /****for require permission runtime******/
    private static int REQUEST_CODE_PERMISSION = 1000;

    /**
     * Each branch runs only when the tapped tab is not already current, so tapping the current tab
     * again does nothing. Tab 2 opens only if the cached login has isTestLoyalty set; otherwise an
     * error is shown. Tab 4 never selects its TabHost page but starts the lucky screen as a
     * separate activity.
     */
    private final View.OnClickListener tabItemClick = new View.OnClickListener() {

        /* (non-Javadoc)
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */
        @Override
        public void onClick(View v) {
        	AnimationUtils.needAnimationShowTab = true;
        	final int id = v.getId();
        	// This local shadows the constant field and holds the live TabHost index.
        	final int currentTab = getTabHost().getCurrentTab();
            if (id == R.id.tab1 && currentTab != 0) {
                selectTab(0);
            } else if(id == R.id.tab2 && currentTab != 1){
                if (ModelUserLogin.loadFromCache(getApplicationContext()).isTestLoyalty) {
                    selectTab(1);
                } else {
                    UIHelper.informError(getApplicationContext(),getString(R.string.label_loyalty_test_error));
                }
            } else if (id == R.id.tab3 && currentTab != 2) {
                selectTab(2);
            } else if (id == R.id.tab4 && currentTab != 3) {
                goToLuckyScreen();
            } else if (id == R.id.tab5 && currentTab != 4) {
                selectTab(4);
            }

        }
    };
    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts only while
     * the activity exists.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case ACTION_RESTART_APP:
                    // Recreating runs onDestroy and then onCreate again, so the receiver and
                    // observer entry are dropped and registered anew.
                    recreate();
                    break;

                default:
                    break;
            }

        }

    };

    /**
     * Maps each tab button to a TabHost tag and to the child activity shown as that tab's content.
     */
    enum TabIndicator {
        Tab1("Tab1", ActivityHome.class, R.string.label_tab_01, R.drawable.tab_icon_image_1), // Home
        Tab2("Tab2", ActivityApps.class , R.string.label_loyalty_name, R.drawable.tab_icon_image_4), // Apps
        Tab3("Tab3", ActivityServices.class, R.string.label_tab_03, R.drawable.tab_icon_image_3), // Services
        Tab4("Tab4", ActivityShakeLucky.class , R.string.label_lucky, R.drawable.lucky_icon), // Lucky
        Tab5("Tab5", ActivityMore.class, R.string.label_tab_05, R.drawable.tab_icon_image_5); // More

        private final String tag;
        private final Class<?> cls;

        TabIndicator(String tag, Class<?> classs, int strId, int icon) {
            this.tag = tag;
            this.cls = classs;
        }

        /**
         * Any id other than the five tab ids falls back to Tab1.
         */
        static TabIndicator fromTabId(int id) {
            switch (id) {
                case R.id.tab1:
                    return Tab1;
                case R.id.tab2:
                    return Tab2;
                case R.id.tab3:
                    return Tab3;
                case R.id.tab4:
                    return Tab4;
                case R.id.tab5:
                    return Tab5;
                default:
                    return Tab1;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window feature has to be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        UIHelper.setOverlayStatusBar(getWindow(),true);

        super.onCreate(savedInstanceState);

        ((MyVTGApp) getApplication()).updateResourceLocale(this);
        setContentView(R.layout.main);
        mTabContent = findViewById(android.R.id.tabcontent);
        mTabbar = findViewById(R.id.tabbar_view);
        mTabDivider = findViewById(R.id.tab_divider);
        mTabBtns = new ArrayList<View>();

        // For each of the five ids, the loop wires the click listener and adds the TabHost page in
        // the same order. Only the first button is marked selected.
        for (int i = 0; i < mTabIds.length; i++) {
            final int tabId = mTabIds[i];
            LinearLayout layoutTab = (LinearLayout) findViewById(tabId);
            ImageView icon = (ImageView) layoutTab.findViewById(R.id.tab_icon);
            layoutTab.setOnClickListener(tabItemClick);
            final TabIndicator tabIndicator = TabIndicator.fromTabId(tabId);
            createTab(tabIndicator);
            layoutTab.setSelected(i == 0);
            mTabBtns.add(layoutTab);
            // Index 3 is the lucky tab; its icon gets the gift_shake animation once, at creation.
            if (i == 3) {
                Animation shake_anim = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.gift_shake);
                icon.startAnimation(shake_anim);
            }
        }

        IntentFilter broadCastFilter = new IntentFilter();
        broadCastFilter.addAction(ACTION_RESTART_APP);
        this.registerReceiver(broadcastReceiver, broadCastFilter);

        // Registered under the key ACTIVITY_MAIN, the same key that onDestroy unregisters.
        ObserverManager.resgiter(this, "ACTIVITY_MAIN", true);

        // Needs mTabBtns filled, which the loop above has done, since it sets a label on each
        // button.
        changeLanguage();
        selectTab(0);

        // The static flag on FrgmtLoginNew makes the check run at most once per process, even when
        // this activity is recreated.
        if(!FrgmtLoginNew.isCheckForceUpdateVersion){
            checkForceUpdateVersion();
            FrgmtLoginNew.isCheckForceUpdateVersion = true;
        }
    }

    /**
     * Opens the lucky screen on top and hides the tab bar; the TabHost's current page stays the
     * same.
     */
    public void goToLuckyScreen() {
        startActivity(new Intent(ActivityMain.this, ActivityShakeLucky.class));
        hideTabbar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // getIntent returns the launching intent, so the same code is posted again on every
        // resume. getStringExtra yields null when the extra is absent.
        Intent intent = getIntent();
        String notiCode = intent.getStringExtra("KEY_RECEIVER_CODE_NOTI");
        EventBus.getDefault().post(new NotiEvent(notiCode));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.unregisterReceiver(broadcastReceiver);
        ObserverManager.unregister("ACTIVITY_MAIN");
        UIHelper.removeContext();
        ConfigManager.removeContext();
    }

    /**
     * Adds one TabHost page whose indicator text is the tag and whose content is the tab's child
     * activity. The visible bar is the separate tabbar layout.
     */
    private void createTab(final TabIndicator indicator) {
        TabHost tabHost = getTabHost();
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(indicator.tag);
        tabSpec.setIndicator(indicator.tag);
        Intent intent = new Intent(this, indicator.cls);
        tabSpec.setContent(intent);
        tabHost.addTab(tabSpec);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
            }
        });
    }

    /**
     * Example: moving from tab 0 to tab 2 unselects button 0 and its icon and sets the TabHost to
     * page 2. It then selects button 2, animates its icon and makes isOnTabHome false. The index
     * must be 0 to 4, or mTabBtns.get throws.
     */
    private void selectTab(int index) {
        isOnTabHome = (index == 0);
        // Read before setCurrentTab so that the button cleared is the one previously shown.
        View preTabBtn = mTabBtns.get(getTabHost().getCurrentTab());
        ImageView preIconTab = (ImageView)preTabBtn.findViewWithTag("image");
        AnimationUtils.unSelectTabIcon(preIconTab);
        preTabBtn.setSelected(false);
        getTabHost().setCurrentTab(index);
        // Only the button at index is touched, and the loop stops there.
        for (int i = 0; i < mTabIds.length; i++) {
            if (i == index) {
                View tabBtn = mTabBtns.get(i);
                ImageView iconTab = (ImageView)tabBtn.findViewWithTag("image");
                tabBtn.setSelected(true);
                AnimationUtils.selectTabIcon(iconTab);
                break;
            }
        }
    }

    /**
     * Setting bottomMargin to 0 lets the tab content take the space the bar used. The early return
     * makes repeated calls harmless.
     */
    public void hideTabbar() {
        if (mTabbar.getVisibility() == View.GONE) {
            LogUtil.v(TAG, "hideTabbar but it already GONE");
            return;
        }
        ((FrameLayout.LayoutParams) mTabContent.getLayoutParams()).bottomMargin = 0;
        mTabDivider.setVisibility(View.GONE);
        mTabbar.setVisibility(View.GONE);
    }

    public void showTabbar() {
        if (mTabbar.getVisibility() == View.VISIBLE) {
            LogUtil.v(TAG, "showTabbar but it already VISIBLE");
            return;
        }

        // Restores a bottom margin equal to the bar height so the content does not sit under the
        // visible bar.
        int bar_height = getResources().getDimensionPixelSize(R.dimen.tab_height);
        ((FrameLayout.LayoutParams) mTabContent.getLayoutParams()).bottomMargin = bar_height;
        mTabbar.setVisibility(View.VISIBLE);
        mTabDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Code 1 hides the bar and code 2 shows it. Code 3 requests permissions, with data[1] the
     * permission array, data[2] the granted callback and an optional data[3] the denied callback.
     * Code 4 relabels the tabs and code 5 selects tab data[1]. Other codes and a non-Integer first
     * item are ignored.
     */
    @Override
    public void notification(Object... data) {
        if (data != null && data.length > 0 && data[0] instanceof Integer) {
            switch ((Integer) data[0]) {
                case 1:
                    hideTabbar();
                    break;
                case 2:
                    showTabbar();
                    break;
                case 3:
                    requestPermissionIfNeeded(
                            (String[]) data[1],
                            (Runnable) data[2],
                            (data.length > 3 ? (Runnable) data[3] : null)
                    );
                    break;
                case 4:
                    changeLanguage();
                    break;
                case 5:
                    int tabIndex = (Integer) data[1];
                    selectTab(tabIndex);
                    break;
            }
        }
    }

    /**
     * The strings are listed in tab order, so labelTabs[i] labels mTabBtns[i].
     */
    private void changeLanguage() {
        int[] labelTabs = new int[]{
                R.string.label_tab_01,
                R.string.label_loyalty_name,
                R.string.label_tab_03,
                R.string.label_lucky,
                R.string.label_tab_05,
        };

        ((MyVTGApp) getApplication()).updateResourceLocale(this);

        for (int i = 0; i < mTabBtns.size(); i++) {
            View tabBtn = mTabBtns.get(i);
            TextView label = (TextView) tabBtn.findViewById(R.id.tab_label);
            label.setText(getString(labelTabs[i]));
        }

    }

    /**
     * Below API 23 permissions are granted at install, so ifGranted runs at once. On newer
     * versions it runs at once only if every listed permission is already held; otherwise a
     * runtime request is made.
     */
    protected void requestPermissionIfNeeded(final String[] permissions,
                                             final Runnable ifGranted,
                                             final Runnable ifDenied) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isGranted = true;
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    break;
                }
            }
            if (isGranted) {
                ifGranted.run();
            } else {
                // Each request gets a new code: first 1001, then 1002, and so on for the life of
                // the process. This keeps concurrent requests from overwriting each other's
                // entries.
                REQUEST_CODE_PERMISSION++;
                ModelRequestPermission request = new ModelRequestPermission();
                request.permissions = permissions;
                request.runIfGranted = ifGranted;
                request.runIfDenied = ifDenied;
                // Stored before the request is made so that onRequestPermissionsResult can find
                // the callbacks by code.
                requestPermissions.put(REQUEST_CODE_PERMISSION, request);
                requestPermissions(permissions, REQUEST_CODE_PERMISSION);
            }
        } else {
            ifGranted.run();
        }

    }

    /**
     * Codes not issued by requestPermissionIfNeeded find no entry and are ignored. A found entry
     * is removed first, so its callback runs only once.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        final ModelRequestPermission request = requestPermissions.get(requestCode);
        if (request != null) {
            requestPermissions.delete(requestCode);
            // The request counts as granted only when the returned permissions and results match
            // the requested count and every result is granted. For two permissions answered
            // GRANTED, DENIED, runIfDenied runs. An empty result array fails the length check and
            // also counts as denied.
            boolean ok = request.permissions.length == permissions.length && permissions.length == grantResults.length;
            if (ok) {
                for (int pResult : grantResults) {
                    if (pResult != PackageManager.PERMISSION_GRANTED) {
                        ok = false;
                        break;
                    }
                }
            }
            if (ok) {
                if (request.runIfGranted != null) {
                    request.runIfGranted.run();
                }
            } else {
                if (request.runIfDenied != null) {
                    request.runIfDenied.run();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only between onStart and onStop, so onEvent is not called while the activity
        // is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. "TabApps" applies the same loyalty check as tapping tab 2; other
     * strings are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String str) {

        LogUtil.d("Event: " + str);

        switch (str) {
            case "TabApps":
                LogUtil.d("Event: goto Apps tab");
                if (ModelUserLogin.loadFromCache(getApplicationContext()).isTestLoyalty) {
                    selectTab(1);
                } else {
                    UIHelper.informError(getApplicationContext(),getString(R.string.label_loyalty_test_error));
                }
                break;
            default:
                break;
        }

    }

    /**
     * Holds the permissions asked for and the callbacks to run once the user answers.
     */
    class ModelRequestPermission {
        public String[] permissions;
        Runnable runIfGranted;
        Runnable runIfDenied;
    }

    /**
     * Keyed by request code; an entry lives from the request until its result arrives.
     */
    private final SparseArray<ModelRequestPermission> requestPermissions = new SparseArray<>();

    Client client = Client.getInstance();

    /**
     * Sends the fixed version "1.2" to wsCheckForceUpdateApp. A forceUpgrade of "true", compared
     * case-insensitively, shows the force popup; otherwise a true recommendUpgrade shows the
     * recommend popup. Both popups' actions call openWeb. A failure shows nothing.
     */
    public void checkForceUpdateVersion() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("version", "1.2");

        client.request(this, "wsCheckForceUpdateApp", params,
                new Response(Response.ResponseType.Object, ModelForceUpdateVersion.class) {
                    @Override
                    protected void success(Object result) {
                        ModelForceUpdateVersion model = null;
                        try {
                            model = (ModelForceUpdateVersion) result;
                        } catch (Exception ex) {

                        }
                        final String updateInfo = model.updateInfo;
                        if ("true".equalsIgnoreCase(model.forceUpgrade)) {
                            UIHelper.showPopupForceUpgrade(ActivityMain.this, updateInfo, new Runnable() {
                                @Override
                                public void run() {
                                    openWeb();

                                }
                            });
                        }
                        else if("true".equalsIgnoreCase(model.recommendUpgrade)){
                            UIHelper.showPopupRecommendUpgrade(ActivityMain.this,updateInfo,new Runnable(){

                                @Override
                                public void run() {
                                    openWeb();
                                }
                            });
                        }

                    }

                    @Override
                    protected void failed(String errorCode, String message, int type) {

                    }
                });
    }

    /**
     * Opens the store page from url_google_play_app and finishes this activity.
     */
    private void openWeb(){
        Utils.openWeb(this, getString(R.string.url_google_play_app));
        finish();
    }
}
