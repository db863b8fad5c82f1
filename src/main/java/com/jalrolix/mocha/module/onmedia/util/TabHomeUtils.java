/*
 * Builds the "more" function menus for the home screen and routes a tapped entry to the screen,
 * tab, dialog or link it stands for. getHomeMenuItems and getTabMenuItems produce FunctionTab
 * lists whose numeric ids are the keys that onMenuItemClick switches on, so an id given to an
 * entry when it is built decides what a tap on it does. Tab openings all funnel through
 * openTabWithParam, which checks that the tab is enabled and then opens it by id or in its default
 * position. getQuickContacts picks up to ten chat threads for a quick contact row, and the width
 * helpers size horizontal list items from the screen's short side.
 */
package com.jalrolix.mocha.module.onmedia.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import common.framework.base.data.local.EventTracker.FunctionType;
import core.common.base.data.cache.KeyValueCache;
import common.framework.base.feature.model.FunctionTab;
import common.framework.base.feature.model.TabItem;
import c.f.b.log.Analytics;
import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.FeedbackActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.business.AvatarBusiness;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.HomeMenuItem;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.ContactSorter;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.LuckyWheelHelper;
import com.jalrolix.mocha.helper.AccumulateManager;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.helper.guestbook.DeeplinkHelper;
import com.jalrolix.mocha.helper.hometab.HomeTabManager;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.datachallenge.helper.DataChallengeHelper;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.utils.KeengSourceTagger;
import com.jalrolix.mocha.module.myviettel.activity.NonViettelActivity;
import com.jalrolix.mocha.module.onmedia.event.RefreshEvent;
import com.jalrolix.mocha.module.onmedia.model.QuickContact;
import com.jalrolix.mocha.module.tiin.TiinTabState;
import com.jalrolix.mocha.module.sc_umoney.main_umoney.TabUmoneyActivity;
import com.jalrolix.mocha.ui.dialog.ClickCallback;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.MessageDialog;
import com.vtg.app.mynatcom.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

public class TabHomeUtils {
    /**
     * Spacing unit subtracted in every width helper below; it is computed once from 10.0F when the
     * class loads, so it does not follow later changes to display metrics.
     */
    private static final int margin = CollectionUtils.dpToPx(10.0F);

    /**
     * Logs the tab click through trackGaEvent first, then opens the news tab with no tab id, so
     * openTabWithParam decides between the active and default opening path.
     */
    public static void openNewsTab(BaseSlidingFragmentActivity activity) {
        activity.trackGaEvent(R.string.click_tab_new, R.string.action_tab_new, "");
        openTab(activity, HomeTabManager.TabType.tab_news);
    }

    public static void openTiinsTab(BaseSlidingFragmentActivity activity) {
        activity.trackGaEvent(R.string.click_tab_tiin, R.string.action_tab_tiin, "");
        openTab(activity, HomeTabManager.TabType.tab_tiins);
    }

    /**
     * Three outcomes in order: an anonymous account gets a dialog whose OK button asks for login,
     * a signed-in account for which isViettel() is false gets a dialog with a no-op OK button, and
     * only the remaining accounts start TabUmoneyActivity. Menu id 28 reaches this method.
     */
    public static void openUmoney(BaseSlidingFragmentActivity activity) {
        if (ApplicationController.getInstance().getAccountBusiness().isAnonymous()) {
            ConfirmDialog dialog = new ConfirmDialog(activity, true);
            dialog.setMessageText(activity.getResources().getString(R.string.u_Please_login_to_using_Umoney));
            dialog.setPositiveLabel("Ok");
            dialog.setPositiveCallback(new ClickCallback() {
                @Override
                public void onClick(Object object) {
                    activity.showDialogLogin();
                }
            });
            dialog.show();
        } else if (!ApplicationController.getInstance().getAccountBusiness().isViettel()) {
            ConfirmDialog dialog = new ConfirmDialog(activity, true);
            dialog.setMessageText(activity.getResources().getString(R.string.u_Umoney_feature_do_not_support));
            dialog.setPositiveLabel("Ok");
            dialog.setPositiveCallback(new ClickCallback() {
                @Override
                public void onClick(Object object) {
                }
            });
            dialog.show();
        } else {
            Intent intent = new Intent(activity, TabUmoneyActivity.class);
            activity.startActivity(intent);
        }
    }

    public static void openVideoTab(BaseSlidingFragmentActivity activity) {
        openTab(activity, HomeTabManager.TabType.tab_video);
    }

    /**
     * The id picks one particular wap tab, since there can be several tabs of type tab_wap; it is
     * handed on as the tabId to openTabWithParam.
     */
    public static void openWapTab(BaseSlidingFragmentActivity activity, String id) {
        openTabWithParam(activity, HomeTabManager.TabType.tab_wap, id);
    }

    /**
     * Title, message and deeplink all come from the register popup held by AvatarBusiness; menu id
     * 10 reaches this method.
     */
    private static void showRegisterDialog(final BaseSlidingFragmentActivity activity) {
        final ApplicationController application = ApplicationController.getInstance();
        Resources res = application.getResources();
        String positiveLabel = res.getString(R.string.register);
        String negativeLabel = res.getString(R.string.cancel);
        String titleDialog = application.getAvatarBusiness().getRegisterPopup().getTitle();
        String msgDialog = application.getAvatarBusiness().getRegisterPopup().getMessage();
        // The callback reacts only when the code is 219, the same value passed to
        // showConfirmDialog further along; any other code closes without opening the deeplink.
        DialogHelper.getInstance().showConfirmDialog(activity, titleDialog, msgDialog, positiveLabel, negativeLabel, (view, data, code) -> {
            if (code == 219) {
                openHomeMenuLink(activity, application.getAvatarBusiness().getRegisterPopup().getDeeplink());
            }
        }, null, 219, false);
    }

    /**
     * Synchronized on the class, so two threads cannot build this list at once. The order of the
     * add calls below is the order of the returned list: server-supplied menus first, then the
     * built-in functions, each gated by its own feature and account checks. Each FunctionTab id
     * chosen here must match a case in onMenuItemClick, or tapping that entry does nothing.
     */
    public static synchronized ArrayList<FunctionTab> getHomeMenuItems(BaseSlidingFragmentActivity activity) {
        ArrayList<FunctionTab> list = new ArrayList<>();
        ApplicationController app = ApplicationController.getInstance();
        AccountBusiness accountBusiness = app.getAccountBusiness();
        Resources resources = activity.getResources();
        FunctionTab item;
        AvatarBusiness avatarBusiness = app.getAvatarBusiness();
        if (accountBusiness != null) {
            // Runs before any of the account checks further down read account state; a null
            // AccountBusiness only skips this call.
            accountBusiness.checkAccountInfo();
        }
        ArrayList<HomeMenuItem> menuItems = avatarBusiness.getHomeMenus();
        // Server menus are skipped entirely when the list is null or empty or when isReviewMode()
        // is true; null entries inside the list are skipped one by one.
        if (menuItems != null && !menuItems.isEmpty() && !ApplicationController.isReviewMode()) {
            for (HomeMenuItem menuItem : menuItems) {
                if (menuItem == null) {
                    continue;
                }
                // All server menus share id 0, so onMenuItemClick sends each of them to case 0,
                // which opens the deeplink stored as data; for example a menu with deeplink D
                // becomes FunctionTab(0, title, default icon, iconUrl) and a tap on it calls
                // openLink with D.
                item = new FunctionTab(0, menuItem.getTitle(), R.drawable.ic_home_more_default, menuItem.getIconUrl());
                item.setData(menuItem.getDeeplink());
                item.setFunctionType(FunctionType.FUNC_DEEPLINK.VALUE);
                list.add(item);
            }
        }

        // 6. điểm tích lũy
        if (app.getAvatarBusiness().isSpointEnabled()) {
            item = new FunctionTab(6, resources.getString(R.string.tab_more_point), R.drawable.ic_func_spoint, null);
            item.setFunctionType(FunctionType.FUNC_SPOINT.VALUE);
            list.add(item);
        }

        // Added with no condition and no function type; id 32 opens the dating game link in
        // onMenuItemClick.
        list.add(new FunctionTab(32, resources.getString(R.string.dating_game_title), R.drawable.ic_dating_game_home, null));
        // 19. tiết kiệm
        if (app.getAvatarBusiness().isMoneySavingEnabled() && app.getAccountBusiness().isPrivilegeAllowed()) {
            // A stored preference name overrides the label; an empty or missing value falls back
            // to the privilege string resource.
            String privilegeName = app.getPreferences().getString("PREF_MONEY_SAVING", "");
            if (TextUtils.isEmpty(privilegeName)) {
                privilegeName = resources.getString(R.string.privilege);
            }
            item = new FunctionTab(19, privilegeName, R.drawable.ic_more_saving, null);
            item.setFunctionType(FunctionType.FUNC_PRIVILEGE.VALUE);
            list.add(item);
        }
        // upoint
        if (app.getAvatarBusiness().isUpointEnabled()) {
            item = new FunctionTab(29, resources.getString(R.string.label_upoint), R.drawable.ic_upoint_v2, null);
            item.setFunctionType(FunctionType.FUNC_UPOINT.VALUE);
            list.add(item);
        }
        // 5. vong quay may man
        if (app.getAvatarBusiness().isLuckyWheelEnabled()) {
            item = new FunctionTab(5, resources.getString(R.string.lucky_wheel_title), R.drawable.ic_func_lucky_wheel_v3, null);
            item.setFunctionType(FunctionType.FUNC_LUCKY_WHEEL.VALUE);
            list.add(item);
        }
        // 1. moca out
        if (app.getAccountBusiness().isCallOutEnabled()) {
            item = new FunctionTab(1, resources.getString(R.string.title_mocha_callout), R.drawable.ic_func_call_out_v3, null);
            item.setFunctionType(FunctionType.FUNC_CALL_OUT.VALUE);
            list.add(item);
        }
        // sms out
        if (app.getAccountBusiness().isSmsOutEnabled() && accountBusiness.canSendSms()) {
            item = new FunctionTab(30, resources.getString(R.string.title_mocha_smsout), R.drawable.ic_func_sms_out_v3, null);
            item.setFunctionType(FunctionType.FUNC_SMS_OUT.VALUE);
            list.add(item);
        }
        // 28. uMoney
        if (app.getAvatarBusiness().isUmoneyEnabled() && accountBusiness.isUmoneyAccount()) {
            // The only gated entry added without a function type.
            list.add(
                    new FunctionTab(28, resources.getString(R.string.umoney), R.drawable.ic_sc_umoney_v2, null)
            );
        }

        // 3. quet ma qr
        if (app.getAvatarBusiness().isQrScanEnabled()) {
            item = new FunctionTab(3, resources.getString(R.string.qr_scan_title), R.drawable.ic_scan_qr_v2, null);
            item.setFunctionType(FunctionType.FUNC_QR_CODE.VALUE);
            list.add(item);
        }
        // 7. game
        if (app.getAvatarBusiness().isGameEnabled()) {
            item = new FunctionTab(7, resources.getString(R.string.list_game), R.drawable.ic_func_game, null);
            item.setFunctionType(FunctionType.FUNC_GAME.VALUE);
            list.add(item);
        }
        // 8. tim ban gan day
        item = new FunctionTab(8, resources.getString(R.string.menu_near_you), R.drawable.ic_func_find_friend_v3, null);
        item.setFunctionType(FunctionType.FUNC_FIND_FRIEND.VALUE);
        list.add(item);
        // 4. gioi thieu ban be
        if (accountBusiness.canSendSms()) {
            item = new FunctionTab(4, resources.getString(R.string.invite), R.drawable.ic_func_invite_friend_v3, null);
            item.setFunctionType(FunctionType.FUNC_INVITE_FRIEND.VALUE);
            list.add(item);
        }

        if (app.getAvatarBusiness().isMyViettelEnabled() && accountBusiness.isMobileSubscriber()) {
            item = new FunctionTab(25, resources.getString(R.string.tab_my_viettel), R.drawable.ic_my_viettel_v5, null);
            item.setFunctionType(FunctionType.FUNC_MY_VIETTEL.VALUE);
            list.add(item);
        }

        // 27. data challenge
        if (app.getAvatarBusiness().isDataChallengeEnabled() && accountBusiness.isMobileSubscriber() && !accountBusiness.isAnonymous()) {
            item = new FunctionTab(27, resources.getString(R.string.data_challenge), R.drawable.ic_more_data_challenge, null);
            item.setFunctionType(FunctionType.FUNC_DATA_CHALLENGE.VALUE);
            list.add(item);
        }

        //23. Các gói data
        if (accountBusiness.isMobileSubscriber() && accountBusiness.isViettel()) {
            // Server config wins for the label; when it is empty the string resource is used. Case
            // 23 of onMenuItemClick recomputes this title the same way and compares it with the
            // item's title.
            String titleDataPackage = app.getAvatarBusiness().getConfig("function.data.packages.title");
            if (TextUtils.isEmpty(titleDataPackage))
                titleDataPackage = app.getResources().getString(R.string.title_list_data_packages);
            item = new FunctionTab(23, titleDataPackage, R.drawable.ic_func_package, null);
            item.setFunctionType(FunctionType.FUNC_DATA_PACKAGE.VALUE);
            list.add(item);
        }

        return list;
    }

    /**
     * Turns the tabs that HomeTabManager reports as inactive into menu entries so they stay
     * reachable from the menu. A null or empty inactive list gives an empty result.
     */
    public static synchronized ArrayList<FunctionTab> getTabMenuItems(Context context) {
        ArrayList<FunctionTab> list = new ArrayList<>();
        CopyOnWriteArrayList<TabItem> inactive = HomeTabManager.getInstance(ApplicationController.getInstance()).getInactiveTabs();
        if (CollectionUtils.isNotEmpty(inactive)) {
            for (TabItem tabItem : inactive) {
                FunctionTab item;
                if (tabItem.getType() == HomeTabManager.TabType.tab_wap) {
                    // Wap tabs are built here with id 22 and carry both their data and their tab
                    // data; case 22 of onMenuItemClick uses the data, together with the module
                    // data, to start the module.
                    item = new FunctionTab(22, tabItem.getTitle(),
                            R.drawable.ic_home_more_default, tabItem.getIconUrl());
                    item.setData(tabItem.getData());
                    item.setFunctionType(FunctionType.FUNC_WAP.VALUE);
                    item.setTabData(tabItem.getTabData());
                } else {
                    // Every other tab type is converted by HomeTabManager; a null result means
                    // that tab gets no menu entry.
                    item = HomeTabManager.createFunctionTab(context, tabItem);
                }
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Returns at most ten contacts, pinned threads first. Guests get an empty list because no
     * threads are read for them.
     */
    public static ArrayList<QuickContact> getQuickContacts() {
        long start = System.currentTimeMillis();
        ArrayList<ThreadMessage> listThread = new ArrayList<>();
        boolean isGuest = ApplicationController.getInstance().getAccountBusiness().isAnonymous();
        if (!isGuest) {
            MessageBusiness messageBusiness;
            try {
                messageBusiness = ApplicationController.getInstance().getMessageBusiness();
                if (CollectionUtils.isNotEmpty(messageBusiness.getThreadMessageArrayList())) {
                    ArrayList<ThreadMessage> listPinned = new ArrayList<>();
                    ThreadMessage message;
                    // Hidden threads (getHiddenThread() == 1) are dropped. A pinned, joined thread
                    // of type 0 or 1 goes to listPinned without the isReadyShow check; any other
                    // thread must pass isReadyShow and also be of type 0 or 1 and joined to reach
                    // listThread.
                    for (int i = 0; i < messageBusiness.getThreadMessageArrayList().size(); i++) {
                        message = messageBusiness.getThreadMessageArrayList().get(i);
                        if (message.getHiddenThread() == 1) {
                            continue;
                        }
                        if (message.getLastTimePinThread() != 0
                                && (message.getThreadType() == 0
                                || message.getThreadType() == 1)
                                && message.isJoined())
                            listPinned.add(message);
                        else if (message.isReadyShow(messageBusiness)) {
                            if (message.getThreadType() == 0
                                    || message.getThreadType() == 1)
                                if (message.isJoined())
                                    listThread.add(message);
                        }
                    }

                    // Each group is sorted by its own comparator, so pinned and unpinned threads
                    // are never mixed in ordering.
                    Collections.sort(listThread, ContactSorter.getThreadComparator());
                    if (!listPinned.isEmpty()) {
                        Collections.sort(listPinned, ContactSorter.getPinnedThreadComparator());
                        // Only the final pinned thread after sorting gets lastPin true; every
                        // other pinned thread is reset to false, clearing a flag left from an
                        // earlier call.
                        for (int j = 0; j < listPinned.size(); j++) {
                            if (j == listPinned.size() - 1) {
                                listPinned.get(j).setLastPin(true);
                            } else {
                                listPinned.get(j).setLastPin(false);
                            }
                        }
                        // Inserting at index 0 puts the whole pinned block ahead of the other
                        // threads; with 3 pinned and 20 other threads the list holds 23 and the
                        // first ten are the 3 pinned plus the top 7 others.
                        listThread.addAll(0, listPinned);
                    }
                }
            } catch (Exception e) {
                Logger.error("TabHomeUtils", e);
            }
        }
        // Caps the result at ten: with 4 threads min stays 4, with 23 threads it becomes 10.
        int min = listThread.size();
        int max = 10;
        min = Math.min(min, max);
        ArrayList<QuickContact> lstResult = new ArrayList<>();
        for (int i = 0; i < min; i++) {
            lstResult.add(new QuickContact(listThread.get(i)));
        }
        Logger.info("TabHomeUtils", "[] getListQuickContacts take " + (System.currentTimeMillis() - start) + " ms");
        return lstResult;
    }

    /**
     * Width of one item when about 4.8 items fit across the short side after five margins; with a
     * short side of 1080 px and a margin of 30 px this gives (1080 - 150) / 4.8 = 193.75, cast
     * down to 193.
     */
    public static int getFiveColumnWidth() {
        return (int) ((ApplicationController.getInstance().getScreenShortSide() - 5 * margin) / 4.8);
    }

    /**
     * Short side divided by 4.5 with no margin taken off: 1080 px gives 240.
     */
    public static int getNoMarginWidth() {
        return (int) (ApplicationController.getInstance().getScreenShortSide() / 4.5);
    }


    /**
     * Item width with about 1.6 items visible after two margins: (1080 - 60) / 1.6 = 637.5,
     * truncated to 637, so the next item shows only in part.
     */
    public static int getTwoColumnWidth() {
        return (int) ((ApplicationController.getInstance().getScreenShortSide() - 2 * margin) / 1.6);
    }

    /**
     * About 3.3 items visible after four margins: (1080 - 120) / 3.3 ≈ 290.9, truncated to 290.
     */
    public static int getThreeColumnWidth() {
        return (int) ((ApplicationController.getInstance().getScreenShortSide() - 4 * margin) / 3.3);
    }

    public static int getHalfWidth() {
        return (int) ((ApplicationController.getInstance().getScreenShortSide() - 2 * margin) / 1.6);
    }

    /**
     * About 2.3 items visible after three margins: (1080 - 90) / 2.3 ≈ 430.4, truncated to 430.
     */
    public static int getTwoPointThreeWidth() {
        return (int) ((ApplicationController.getInstance().getScreenShortSide() - 3 * margin) / 2.3);
    }

    public static int getFiveColumnWidthAlt() {
        return (int) ((ApplicationController.getInstance().getScreenShortSide() - 5 * margin) / 4.8);
    }

    /**
     * One margin is taken off and the rest divided by 1.725: (1080 - 30) / 1.725 ≈ 608.7,
     * truncated to 608.
     */
    public static int getSingleItemWidth() {
        return (int) ((ApplicationController.getInstance().getScreenShortSide() - margin) /  1.725);
    }

    public static int getTwoColumnWidthB() {
        return (int) ((ApplicationController.getInstance().getScreenShortSide() - 2 * margin) / 1.6);
    }

    public static int getTwoColumnWidthC() {
        return (int) ((ApplicationController.getInstance().getScreenShortSide() - 2 * margin) / 1.6);
    }

    /**
     * An empty or null deeplink does nothing. The service code always comes from the register
     * popup, and "home_menu" is passed as the source.
     */
    private static void openHomeMenuLink(BaseSlidingFragmentActivity activity, String deeplink) {
        ApplicationController app = ApplicationController.getInstance();
        if (!TextUtils.isEmpty(deeplink)) {
            DeeplinkHelper.handleDeeplink(app, activity, app.getAvatarBusiness().getRegisterPopup().getServiceCode(), deeplink, "home_menu");
        }
    }

    /**
     * Anonymous users are asked to log in, and users who are not mobile subscribers or who have
     * the feature off get a toast. Everyone else reaches the rules check, whose key is the same
     * one the dialog button later sets.
     */
    public static void openDataChallenge(final BaseSlidingFragmentActivity activity) {
        if (activity == null) return;
        ApplicationController mApplication = ApplicationController.getInstance();
        AccountBusiness accountBusiness = mApplication.getAccountBusiness();
        if (accountBusiness.isAnonymous()) {
            activity.showDialogLogin();
        } else if (!accountBusiness.isMobileSubscriber()
                || !mApplication.getAvatarBusiness().isDataChallengeEnabled()) {
            activity.showToast(R.string.e666_not_support_function);
        } else {
            // the rules dialog is shown only until the user has confirmed it once
            String position = mApplication.getAvatarBusiness()
                    .getConfig("myviettel.data.challenge.rule");
            boolean isReadMsg = KeyValueCache.getInstance().get("PREF_SHOW_DIALOG_DATA_CHALLENGE", Boolean.class, Boolean.FALSE);
            if (isReadMsg) {
                if (accountBusiness.isViettel()) {
                    DataChallengeHelper.openDataChallenge(activity);
                } else {
                    Intent intent = new Intent(activity, NonViettelActivity.class);
                    intent.putExtra("TITLE", activity.getString(R.string.data_challenge_title));
                    intent.putExtra("POSITION", position);
                    activity.startActivity(intent);
                }
            } else {
                MessageDialog messageDialog = new MessageDialog(activity, true);
                messageDialog.setDismissOnClick(true);
                messageDialog.setTitleText(activity.getString(R.string.data_challenge_title));
                messageDialog.setMessageText(activity.getString(R.string.dialog_data_challenge_msg));
                messageDialog.setButtonLabel(activity.getString(R.string.dialog_data_challenge_label));
                messageDialog.setOnButtonClick(view -> {
                    // The flag is stored before navigating, so the next call skips the dialog and
                    // goes straight to the isReadMsg branch.
                    KeyValueCache.getInstance().put("PREF_SHOW_DIALOG_DATA_CHALLENGE", Boolean.TRUE);
                    if (accountBusiness.isViettel()) {
                        DataChallengeHelper.openDataChallenge(activity);
                    } else {
                        Intent intent = new Intent(activity, NonViettelActivity.class);
                        intent.putExtra("TITLE", activity.getString(R.string.data_challenge_title));
                        intent.putExtra("POSITION", position);
                        activity.startActivity(intent);
                    }
                });
                messageDialog.show();
            }
        }
    }

    /**
     * Dispatches on the FunctionTab id set by getHomeMenuItems, getTabMenuItems or
     * HomeTabManager.createFunctionTab; an id with no case does nothing. Several cases send
     * anonymous users to an intro link whose ref value differs per function instead of opening the
     * feature.
     */
    public static void onMenuItemClick(BaseSlidingFragmentActivity activity, FunctionTab item) {
        if (activity == null || item == null) {
            return;
        }
        ApplicationController app = ApplicationController.getInstance();
        switch (item.getId()) {
            case 1:
                if (app.getAccountBusiness().isAnonymous()) {
                    UrlSchemeHandler.getInstance().openLink(activity, "mobileapp://intro?ref=94");
                } else {
                    NavigationHelper.openMochaOut(activity, 0);
                }
                break;
            case 4:
                if (app.getAccountBusiness().isAnonymous()) {
                    UrlSchemeHandler.getInstance().openLink(activity, "mobileapp://intro?ref=95");
                } else {
                    NavigationHelper.openInviteFriend(activity, 25);
                }
                break;
            case 3:
                // Without camera permission the tap only requests it (request code 4), and the
                // scanner does not open on this tap.
                if (!PermissionHelper.isGranted(activity, Manifest.permission.CAMERA)) {
                    PermissionHelper.requestPermission(activity, Manifest.permission.CAMERA, 4);
                } else {
                    NavigationHelper.openQrScan(activity);
                }
                break;
            case 28:
                openUmoney(activity);
                break;
            case 5:
                if (app.getAccountBusiness().isAnonymous()) {
                    UrlSchemeHandler.getInstance().openLink(activity, "mobileapp://intro?ref=93");
                } else {
                    LuckyWheelHelper.getInstance(app).openGameList(activity);
                }
                // Logged on every tap, whether the user was sent to the intro link or to the game
                // list.
                Analytics.logEvent(ApplicationController.getInstance(), "lucky_wheel_view", null);
                break;
            case 8:
                if (app.getAccountBusiness().isAnonymous()) {
                    UrlSchemeHandler.getInstance().openLink(activity, "mobileapp://intro?ref=96");
                } else {
                    // The feature screen opens only when both location permissions are granted;
                    // otherwise each permission that still needs a request is requested with the
                    // same request code 2, and nothing else opens on this tap.
                    if (PermissionHelper.isGranted(activity, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                            PermissionHelper.isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        NavigationHelper.openFeatureScreen(activity, 14);
                    } else {
                        if (PermissionHelper.needRequest(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            PermissionHelper.requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, 2);
                        }
                        if (PermissionHelper.needRequest(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            PermissionHelper.requestPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION, 2);
                        }
                    }
                }
                break;

            case 9:
                if (ApplicationController.getInstance().getAccountBusiness().isAnonymous()) {
                    activity.showDialogLogin();
                } else {
                    FeedbackActivity.start(activity);
                }
                break;

            case 10:
                showRegisterDialog(activity);
                break;

            case 7:
                NavigationHelper.openGames(activity);
                break;

            case 11:
                NavigationHelper.openFeatureScreen(activity, 20);
                break;

            case 12:
                openVideoTab(activity);
                break;

            case 13:
                openTab(activity, HomeTabManager.TabType.tab_stranger);
                break;

            case 14:
                openTab(activity, HomeTabManager.TabType.tab_hot);
                break;

            case 15:
                openMusicTab(activity);
                break;

            case 16:
                openMovieTab(activity);
                break;

            case 17:
                openNewsTab(activity);
                break;

            case 18:
                openTab(activity, HomeTabManager.TabType.tab_security);
                break;

            case 19:
                NavigationHelper.openPrivilege(activity);
                break;

            case 6: {
                if (app.getAccountBusiness().isAnonymous()) {
                    UrlSchemeHandler.getInstance().openLink(activity, "mobileapp://intro?ref=92");
                } else {
                    AccumulateManager.getInstance(app).openAccumulate(activity);
                }
                break;
            }

            case 25:
                openTab(activity, HomeTabManager.TabType.tab_my_viettel);
                break;

            case 31:
                openTab(activity, HomeTabManager.TabType.tab_kore_kliyan);
                break;

            case 24: {
                // Unlike openTiinsTab, this path first clears TiinTabState.creating and stores
                // false under "create" before logging and opening the tab.
                TiinTabState.creating = false;
                KeyValueCache.getInstance().put("create", Boolean.FALSE);
                activity.trackGaEvent(R.string.click_tab_tiin, R.string.action_tab_tiin, "");
                openTab(activity, HomeTabManager.TabType.tab_tiins);
                break;
            }
            case 26: {
                openTab(activity, HomeTabManager.TabType.tab_selfcare);
                break;
            }
            case 27: {
                openDataChallenge(activity);
                break;
            }
            case 29: {
                NavigationHelper.openUpoint(activity);
                break;
            }
            case 22: {
                // Two specific wap modules, chosen by data "1" or "2" together with a title that
                // matches ignoring case, also log a content view before the module starts; every
                // wap item then starts its module from data and module data.
                if (item.getData().equals("1") && item.getTitle().equalsIgnoreCase("Comic")) {
                    app.logViewContent(activity.getString(R.string.c_comic));
                } else if (item.getData().equals("2") && item.getTitle().equalsIgnoreCase("Horasas")) {
                    app.logViewContent(activity.getString(R.string.c_xemboi));
                }
                ModuleActivity.startModule(activity, item.getData(), item.getModuleData());
                break;
            }
            case 0: {
                // Server-supplied menus carry their deeplink as data, which is opened directly as
                // a link.
                UrlSchemeHandler.getInstance().openLink(activity, item.getData());
                break;
            }
            case 23: {
                String titleDataPackage = app.getAvatarBusiness().getConfig("function.data.packages.title");
                if (TextUtils.isEmpty(titleDataPackage))
                    titleDataPackage = app.getResources().getString(R.string.title_list_data_packages);
                // If the title shown on the item differs from the title computed now, for example
                // the item was built with the resource string and the server config has since set
                // another label, a RefreshEvent with refresh true is posted before the packages
                // screen opens.
                if (!titleDataPackage.equals(item.getTitle())) {
                    EventBus eventBus = EventBus.getDefault();
                    RefreshEvent event = new RefreshEvent();
                    event.setRefresh(true);
                    eventBus.post(event);
                }
                NavigationHelper.openDataPackages(activity);
                break;
            }
            case 30: {

                if (app.getAccountBusiness().isAnonymous()) {
                    UrlSchemeHandler.getInstance().openLink(activity, "mobileapp://intro?ref=97");
                } else {
                    // Same navigation as case 1 but with argument 1 instead of 0.
                    NavigationHelper.openMochaOut(activity, 1);
                }
                break;
            }

            case 32: {
                UrlSchemeHandler.getInstance().openLink(activity, "mobileapp://gamedating?ref=home");
                break;
            }

        }
    }

    private static void openTab(BaseSlidingFragmentActivity activity, HomeTabManager.TabType type) {
        openTabWithParam(activity, type, null);
    }

    /**
     * A disabled tab type only shows the not-supported toast. An enabled type that HomeTabManager
     * reports active for this tabId opens through openTabWithId; otherwise openTabDefault is used.
     * A null activity or type returns without doing anything.
     */
    private static void openTabWithParam(BaseSlidingFragmentActivity activity, HomeTabManager.TabType type, String tabId) {
        if (activity == null || type == null) return;
        ApplicationController app = ApplicationController.getInstance();
        boolean tabEnabled = HomeTabManager.isTabEnabled(type, app);
        if (!tabEnabled) {
            activity.showToast(R.string.e666_not_support_function);
        } else {
            HomeTabManager tabManager = HomeTabManager.getInstance(app);
            if (tabManager.isTabActive(type, tabId)) {
                UrlSchemeHandler.getInstance().openTabWithId(activity, type, tabId);
            } else {
                UrlSchemeHandler.getInstance().openTabDefault(activity, type, tabId);
            }
        }
    }

    /**
     * Types 2, 1, 3 and 20 open a singer, an album list, an album or play the song with false;
     * every other type falls through to opening the item's URL. A null activity or item does
     * nothing.
     */
    public static void openKeengModel(BaseSlidingFragmentActivity activity, AllModel item) {
        if (activity != null && item != null) {
            switch (item.getType()) {
                case 2:
                    activity.openSinger(item);
                    return;
                case 1:
                    activity.openAlbumList(item);
                    return;
                case 3:
                    activity.openAlbum(item);
                    return;
                case 20:
                    activity.playSong(item, false);
                    return;
                default:
                    ApplicationController app = ApplicationController.getInstance();
                    CollectionUtils.openUrl(app, activity, item.getUrl());
            }
        }
    }

    public static void openKoreKliyanTab(BaseSlidingFragmentActivity activity) {
        openTab(activity, HomeTabManager.TabType.tab_kore_kliyan);
    }

    public static void openMovieTab(BaseSlidingFragmentActivity activity) {
        openTab(activity, HomeTabManager.TabType.tab_movie);
    }

    public static void openMusicTab(BaseSlidingFragmentActivity activity) {
        openTab(activity, HomeTabManager.TabType.tab_music);
    }

    public static void openSelfcareTab(BaseSlidingFragmentActivity activity) {
        openTab(activity, HomeTabManager.TabType.tab_selfcare);
    }
}
