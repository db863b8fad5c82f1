/*
 * Builds and runs the home tab screen. The screen is a RecyclerView of HomeSection entries that
 * can hold a sub-account card, a featured-menu section, a banner section, a quick-contact section,
 * sections configured by the server, and items from remote config. All entries live in the shared
 * items field. dataCallback rebuilds that list whenever tab data arrives, first from KeyValueCache
 * and then from HomeTabApi, while loadSubAccountInfo, loadFeaturesData and loadContactsData each
 * insert or update their own section in place; the section fields record which of these exist so
 * later inserts can work out their positions. Taps from HomeAdapter come back through the listener
 * methods, which map a HomeContent to the right model, log the event and open the matching screen.
 * Listeners registered in onActivityCreated and onStart are removed in onDestroyView and onStop,
 * and the isLoading flag allows only one tab-data request in flight at a time.
 */
package com.jalrolix.mocha.v5.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import common.framework.core.api.InviteHistoryApi;
import common.core.base.data.remote.ApiCallback;
import common.framework.base.data.local.EventTracker.Action;
import common.framework.base.data.local.EventTracker.ContentType;
import common.framework.base.data.local.EventTracker.Screen;
import core.framework.base.app.common.ActionHelper;
import core.common.base.data.cache.KeyValueCache;
import core.framework.base.app.common.registry.ListenerRegistry;
import core.common.base.network.response.ChatOperationResult;
import app.database.message.VideoDao;
import app.chat.ChangeListener;
import app.chat.CompleteListener;
import app.chat.ObjectHighlightListener;
import app.chat.StringActionListener;
import app.chat.ThreadMessageActionListener;
import app.chat.ThrottledClickListener;
import app.core.common.model.event.ConfigDatingGameEvent;
import core.framework.base.media.model.Movie;
import common.framework.base.feature.model.FunctionTab;
import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;
import c.f.b.log.MoreOptionsDialogs;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AvatarBusiness;
import com.jalrolix.mocha.business.ContentBusiness;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.database.model.AppUpdateInfo;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.helper.tracking.ViewTracker;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.onmedia.home.HomeTabApi;
import com.jalrolix.mocha.module.onmedia.event.RefreshEvent;
import com.jalrolix.mocha.module.onmedia.listener.HomeTabListener;
import com.jalrolix.mocha.module.onmedia.model.HomeContent;
import com.jalrolix.mocha.module.onmedia.model.HomeItem;
import com.jalrolix.mocha.module.onmedia.model.HomeSection;
import com.jalrolix.mocha.module.onmedia.model.HomeTabConfig;
import com.jalrolix.mocha.module.onmedia.model.QuickContact;
import com.jalrolix.mocha.module.onmedia.model.SubAccountItem;
import com.jalrolix.mocha.module.onmedia.util.TabHomeMapper;
import com.jalrolix.mocha.module.onmedia.util.TabHomeUtils;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.contact.model.ContactItem;
import com.jalrolix.mocha.module.newdetails.utils.NewDetailsUtils;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.listener.SelfCareListener;
import com.jalrolix.mocha.module.selfcare.model.SCBanner;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCSubAccountInfo;
import com.jalrolix.mocha.module.selfcare.network.restpaser.SubAccountInfo;
import com.jalrolix.mocha.module.selfcare.request.SelfCareApi;
import com.jalrolix.mocha.module.video.share.model.ShareTarget;
import com.jalrolix.mocha.module.tab_home.adapter.HomeAdapter;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.LoadingView;
import com.jalrolix.mocha.ui.NestedScrollingView;
import com.jalrolix.mocha.ui.dialog.BottomSheetUpdate;
import com.jalrolix.mocha.ui.tabvideo.listener.TabVideoListener;
import com.jalrolix.mocha.v5.dialog.IpccDialog;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener callbacks that rebuild a section post that work to handler, which runs it on the main
 * looper where the adapter and items are touched; callbacks with empty bodies are required by the
 * interfaces but have nothing to do here.
 */
public class TabHomeFragmentV2 extends BaseHomeFragment implements TabVideoListener,
        SwipeRefreshLayout.OnRefreshListener, HomeTabListener, CompleteListener,
        ContentBusiness.FeedDataListener, StringActionListener,
        ThreadMessageActionListener, AvatarBusiness.ConfigListener, ChangeListener, ObjectHighlightListener, SelfCareListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.loading_view)
    LoadingView loadingView;

    @BindView(R.id.tv_contact_avatar)
    TextView tvContactAvatar;
    /**
     * Nullable because the layout may lack this view; every use checks for null first.
     */
    @BindView(R.id.iv_notify)
    @Nullable
    AppCompatImageView ivNotify;
    @BindView(R.id.iv_profile_avatar)
    AppCompatImageView ivProfileAvatar;
    @BindView(R.id.iv_menu)
    @Nullable
    AppCompatImageView btnMenu;
    @BindView(R.id.iv_close_dating)
    View ivCloseDating;
    @BindView(R.id.tv_hint_search)
    @Nullable TextView tvHintSearch;
    @BindView(R.id.iv_search)
    @Nullable
    View viewSearch;
    @BindView(R.id.iv_ipcc)
    AppCompatImageView ivIpcc;
    @BindView(R.id.ivDating)
    ImageView ivDating;
    @BindView(R.id.layout_dating_game)
    View layoutDatingGame;
    @BindView(R.id.layout_event_bottom)
    View layoutEventBottom;
    @BindView(R.id.scrollView)
    NestedScrollingView mScrollView;
    /**
     * Kept between calls so a sheet that is already showing gets its contents refreshed instead of
     * a second sheet being stacked on top; null while no sheet is shown.
     */
    BottomSheetUpdate updateSheet;
    /**
     * Bound to the main looper in onActivityCreated and null before that, which is why callers
     * check it before posting.
     */
    private Handler handler;
    /**
     * Opened in onAttach, so it is set before showUpdateSheet reads the stored update
     * configuration.
     */
    private SharedPreferences preferences;
    /**
     * Replaced by every setupContent call; onDestroyView detaches its listener.
     */
    private HomeAdapter adapter;
    /**
     * Ordered sections shown by the adapter. The code mutates it in place and then calls
     * notifyDataSetChanged, and whether it is empty decides between the content, empty and error
     * states.
     */
    private ArrayList<HomeSection> items;
    private LinearLayoutManager layoutManager;
    @BindView(R.id.txtName)
    AppCompatTextView txtName;
    /**
     * Non-null once a sub-account response has been parsed; while set it always takes index 0 when
     * dataCallback rebuilds the list, and onDestroyView clears it.
     */
    private SubAccountItem subAccountSection;
    /**
     * Set by loadFeaturesData and counted when later inserts compute their positions.
     */
    private HomeSection featuredSection;
    /**
     * Banner section built by dataCallback; null when there are no banners, in review mode, or
     * after an error.
     */
    private HomeSection contentSection;
    /**
     * Set by loadContactsData, and re-added after the banners each time dataCallback rebuilds.
     */
    private HomeSection quickContactSection;
    /**
     * Latest tab data, read by buildHomeSections for the configured sections.
     */
    private HomeTabApi.HomeTabData homeData;

    /**
     * Server-config registry this fragment listens to; kept so onDestroyView can unregister from
     * the same instance.
     */
    private ListenerRegistry dataManager;
    /**
     * Set by loadData and cleared in both dataCallback outcomes, so a second loadData before a
     * reply returns at once.
     */
    private boolean isLoading;
    /**
     * Set only by a RefreshEvent that asks for a sub-account reload; it lets an existing
     * sub-account card be overwritten, and both response handlers reset it.
     */
    private boolean reloadSubAccount = false;
    /**
     * Shared by both scroll listeners to remember the direction of the last movement when
     * scrolling stops.
     */
    private boolean scrolledDown;

    /**
     * A single instance, so handler.removeCallbacks in onChange and onPrepared can cancel a
     * pending load before posting it again, folding bursts of config changes into one load.
     */
    private Runnable loadFeaturesRunnable = () -> {
        Logger.debug(tag, "runnableLoadFeatures");
        loadFeaturesData();
    };

    /**
     * Reloads the whole tab only when the cached tab data is stale, and skips everything until the
     * application reports its data ready.
     */
    private void autoLoadData() {
        Logger.debug(tag, "autoLoadData");
        if (app == null || !app.isDataReady()) {
            return;
        }
        long lastionTime = KeyValueCache.getInstance().get("PREF_LAST_TIME_DATA_TAB_HOME", Long.class);
        // Example: stored 1,000,000 ms and now 1,450,000 ms gives a difference of 450,000, which
        // is above 300,000, so the tab reloads. Math.abs also forces a reload when the stored time
        // lies in the future.
        long timeDif = System.currentTimeMillis() - lastionTime;
        // Reload only when the cached data is older than five minutes
        if (Math.abs(timeDif) > 300000L) {
            Logger.debug(tag, "autoLoadData start");
            // No spinner, because this path runs while content may already be visible; loadData
            // returns at once if a request is already in flight.
            loadData(false);
            if (!app.getAccountBusiness().isAnonymous()) {
                if (handler != null) {
                    // Posted so the notification count and quick contacts load after the current
                    // main-thread work; anonymous users get neither.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadNumberNotify();
                            loadContactsData();
                        }
                    });

                }
            }
        }
    }

    /**
     * Shows, refreshes or removes the mandatory update sheet according to the config business,
     * taking its texts and link from JSON stored in preferences.
     */
    private void showUpdateSheet() {
        String updateConfig = preferences.getString("updateConfigKey", "");
        Gson g = new Gson();
        // Gson returns null for an empty string, which is the stored default, so the empty
        // AppUpdateInfo below keeps the getters callable.
        AppUpdateInfo info = g.fromJson(updateConfig, AppUpdateInfo.class);
        if (info == null) {
            info = new AppUpdateInfo();
        }

        if (app.getConfigBusiness().isUpdateAvailable()) {
            // Falls back to 0 when the stored type is missing or not numeric: "2" gives 2, while
            // null or "x" throws inside the try and leaves 0.
            int type = 0;
            try {
                type = Integer.parseInt(info.getUpdateType());
            } catch (Exception e) {
            }
            String versionCode = info.getVersionCode();
            String link = info.getLink();
            String title = info.getTitle();
            // A sheet is shown as non-cancelable, later calls update its contents while it is
            // kept, and it is dismissed and dropped once no update is available.
            if (updateSheet == null) {
                updateSheet = BottomSheetUpdate.newInstance(activity, title, versionCode, link, type);
                updateSheet.setCancelable(false);
                updateSheet.show(getChildFragmentManager(), updateSheet.getTag());
            } else {
                updateSheet.updateContent(title, versionCode, link, type);
            }
        } else {
            if (updateSheet != null) {
                updateSheet.dismiss();
                updateSheet = null;
            }
        }
    }

    /**
     * Hides the bell for anonymous users and picks the plain or the badged icon from the total
     * notification count.
     */
    private void updateNotifyIcon() {
        if (app == null) return;
        if (ivNotify != null) {
            ivNotify.setVisibility(app.getAccountBusiness().isAnonymous() ? View.GONE : View.VISIBLE);
            if (app.getMochaBusiness().getTotalNotify() == 0) {
                ivNotify.setImageResource(R.drawable.ic_header_tab_home_notification);
            } else {
                ivNotify.setImageResource(R.drawable.ic_header_tab_home_notification_new);
            }
        }
    }

    @Override
    public int getSelectedTextColor() {
        return ContextCompat.getColor(activity, R.color.bg_mocha);
    }

    /**
     * There is no tab strip on this screen, so callers get null.
     */
    @Override
    public TabLayout getTabLayout() {
        return null;
    }

    /**
     * Stops the pull-to-refresh spinner first so that only the full-screen loader shows during the
     * first load.
     */
    private void showLoadingState() {
        stopRefreshing();
        if (loadingView != null) {
            loadingView.show();
        }
    }

    /**
     * Fetches the sub-account summary over Volley and turns it into the card at the head of the
     * list. Both outcomes pick the screen state and reset reloadSubAccount.
     */
    private void loadSubAccountInfo() {
        new SelfCareApi(activity).getSubAccountInfo(new Response.Listener<RestSCSubAccountInfo>() {
            @Override
            public void onResponse(RestSCSubAccountInfo response) {
                // A response counts as usable only when the error code is the string "0" and data
                // is present; any other reply leaves the list as it is.
                if (response != null && "0".equals(response.getErrorCode())
                        && response.getData() != null) {
                    // The first usable reply builds the card and puts it at index 0 only if the
                    // list already has sections; otherwise the card waits in the field and
                    // dataCallback adds it at the front on the next rebuild.
                    if (subAccountSection == null) {
                        SubAccountInfo info = response.getData();
                        subAccountSection = new SubAccountItem();
                        subAccountSection.setName(info.getName());
                        subAccountSection.setDataPackageName(info.getDataPkgName());
                        subAccountSection.setMainAccount(info.getMainAcc());
                        subAccountSection.setPromotionAccount(info.getProAcc());
                        subAccountSection.setDataVolume(info.getDataVolume());
                        if (CollectionUtils.isNotEmpty(items)) {
                            items.add(0, subAccountSection);
                        }
                    } else {
                        // Chỉ update items nếu reloadSubAccount = true
                        if (reloadSubAccount && !items.isEmpty()) {
                            SubAccountInfo info = response.getData();
                            subAccountSection.setName(info.getName());
                            subAccountSection.setDataPackageName(info.getDataPkgName());
                            subAccountSection.setMainAccount(info.getMainAcc());
                            subAccountSection.setPromotionAccount(info.getProAcc());
                            subAccountSection.setDataVolume(info.getDataVolume());
                        }
                    }
                    // Notified in both branches, because an update in place also changes what the
                    // card shows.
                    if (adapter != null) adapter.notifyDataSetChanged();
                } else if (response != null && !"401".equals(response.getStatus())) {
                    response.getStatus();
                }
                // An empty list still shows the empty state, because the card is not inserted into
                // an empty list.
                if (CollectionUtils.isEmpty(items)) {
                    showEmptyState();
                } else {
                    showContent();
                }
                // Reset flag sau khi xử lý
                reloadSubAccount = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.warn(tag, "getSubInfo: " + error.getMessage());
                int errorCode = error != null && error.networkResponse != null ? error.networkResponse.statusCode : 0;
                // On failure, existing content stays on screen and the error view appears only
                // when nothing is displayed.
                if (CollectionUtils.isEmpty(items)) {
                    showErrorState();
                } else {
                    showContent();
                }
                reloadSubAccount = false;
            }
        });
    }

    /**
     * Rebuilds the quick-contact section. It is synchronized on the fragment, and it walks
     * backward when removing the previous type-4 sections so that each removal does not shift
     * indexes still to be visited.
     */
    private synchronized void loadContactsData() {
        Logger.info(tag, "loadContactsData");
        if (CollectionUtils.isNotEmpty(items)) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i) == null) continue;
                if (items.get(i).getType() == 4) {
                    items.remove(i);
                }
            }
        }
        // When no quick contacts exist the field becomes null, so later position calculations skip
        // it.
        ArrayList<QuickContact> quickContacts = TabHomeUtils.getQuickContacts();
        if (CollectionUtils.isNotEmpty(quickContacts)) {
            quickContactSection = new HomeSection();
            if (resources != null) {
                quickContactSection.setTitle(resources.getString(R.string.tab_home_quick_contact));
            }
            quickContactSection.setType(4);
            quickContactSection.getChildren().addAll(quickContacts);
            // Quick contacts sit after the sub-account, featured and banner sections. For example,
            // with sub-account and banners present but no featured section, position is 2.
            // List.add throws if position exceeds the list size, so position is capped at the
            // list size; the fields are reset in setupContent and re-added in onSuccess to keep
            // them in step.
            int position = 0;
            position += subAccountSection != null ? 1 : 0;
            position += featuredSection != null ? 1 : 0;
            position += contentSection != null ? 1 : 0;
            if (items != null) items.add(Math.min(position, items.size()), quickContactSection);
        } else {
            quickContactSection = null;
        }
        if (adapter != null) adapter.notifyDataSetChanged();
        if (CollectionUtils.isNotEmpty(items)) {
            showContent();
        }
    }

    /**
     * Starts one tab-data request and, for signed-in users, a parallel sub-account request;
     * showLoading is true only from callers that found the list empty.
     */
    private void loadData(boolean showLoading) {
        Logger.info(tag, "loadData isLoading: " + isLoading + ", showLoading: " + showLoading);
        if (isLoading) return;
        isLoading = true;
        if (showLoading) {
            showLoadingState();
        }
        // The reply arrives in dataCallback, which clears isLoading in both onSuccess and onError.
        new HomeTabApi().getTabHome(dataCallback);
        if (!app.getAccountBusiness().isAnonymous()) {
            loadSubAccountInfo();
        }
    }

    /**
     * Rebuilds the featured-menu section after every other type-3 section has been removed,
     * walking backward so the removal indexes stay valid.
     */
    private synchronized void loadFeaturesData() {
        Logger.info(tag, "loadFeaturesData");
        if (CollectionUtils.isNotEmpty(items)) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i) == null) continue;
                if (items.get(i).getType() == 3) {
                    items.remove(i);
                }
            }
        }
        // Home menu entries come first, followed by tab menu entries.
        ArrayList<Object> features = new ArrayList<>();
        features.addAll(TabHomeUtils.getHomeMenuItems(activity));
        features.addAll(TabHomeUtils.getTabMenuItems(activity));
        // Review mode suppresses the section even when entries exist, and the field is then set to
        // null.
        if (CollectionUtils.isNotEmpty(features) && !ApplicationController.isReviewMode()) {
            featuredSection = new HomeSection();
            if (resources != null) {
                featuredSection.setTitle(resources.getString(R.string.featured));
            }
            featuredSection.setType(3);
            featuredSection.getChildren().addAll(features);
            // Featured goes right after the sub-account card. Example: with the card present the
            // position is 1; with an empty list, Math.min lowers it to 0.
            int position = subAccountSection != null ? 1 : 0;
            if (items != null) items.add(Math.min(position, items.size()), featuredSection);
        } else {
            featuredSection = null;
        }
        if (adapter != null) adapter.notifyDataSetChanged();
        if (CollectionUtils.isNotEmpty(items)) {
            showContent();
        }
    }

    /**
     * Tab-data callback. It also receives the cached data that onActivityCreated replays, so both
     * paths rebuild the list the same way.
     */
    private ApiCallback<HomeTabApi.HomeTabData> dataCallback = new ApiCallback<HomeTabApi.HomeTabData>() {
        @Override
        public void onSuccess(String message, HomeTabApi.HomeTabData data) throws JSONException {
            // Stored for buildHomeSections, which runs later in this method.
            homeData = data;
            hidden = true;
            isLoading = false;
            if (items == null) {
                items = new ArrayList<>();
            }
            // The list is rebuilt from scratch in a fixed order: sub-account, featured, banners,
            // quick contacts, configured sections, then remote-config items.
            items.clear();

            if (subAccountSection != null) {
                items.add(subAccountSection);
            }

            ArrayList<HomeContent> bannerList = data.getBanners();
            if (CollectionUtils.isNotEmpty(bannerList)) {
                // Walks backward so that removing null banners does not skip entries; the list
                // inside data is changed in place.
                for (int i = bannerList.size() - 1; i >= 0; i--) {
                    if (bannerList.get(i) == null) {
                        bannerList.remove(i);
                    }
                }
            }
            if (featuredSection != null) {
                items.add(featuredSection);
            }

            // Example: no sub-account card and a featured section present gives position 1, which
            // equals the current size, so the banner section is appended after featured.
            int position = 0;
            if (CollectionUtils.isNotEmpty(bannerList) && !ApplicationController.isReviewMode()) {
                contentSection = new HomeSection();
                contentSection.setType(2);
                contentSection.getChildren().addAll(bannerList);
                position += subAccountSection != null ? 1 : 0;
                position += featuredSection != null ? 1 : 0;
                // The position is at most the size, because only the sub-account and featured
                // sections have been added so far.
                if (items != null) items.add(position, contentSection);
            } else {
                contentSection = null;
            }
            if (quickContactSection != null) {
                items.add(quickContactSection);
            }
            if (adapter != null) adapter.notifyDataSetChanged();
            // Configured sections and remote-config items are appended after the fixed sections,
            // so a later rebuild puts them back at the end.
            buildHomeSections();
            loadFirebaseItems();
            stopRefreshing();
            if (CollectionUtils.isEmpty(items)) {
                showEmptyState();
            } else {
                showContent();
            }
        }

        @Override
        public void onError(String message) {
            // Clears the loading flag and the spinner, then rebuilds from the known sections only
            // if nothing is on screen; otherwise the current content stays.
            isLoading = false;
            stopRefreshing();

            if (CollectionUtils.isEmpty(items)) {
                if (items == null) {
                    items = new ArrayList<>();
                }
                items.clear();

                if (subAccountSection != null) {
                    items.add(subAccountSection);
                }
                // Without tab data there are no banners, so the banner section is dropped and
                // later insert positions do not count it.
                contentSection = null;
                if (featuredSection != null) {
                    items.add(featuredSection);
                }
                if (quickContactSection != null) {
                    items.add(quickContactSection);
                }
                if (adapter != null) adapter.notifyDataSetChanged();

                // The error view appears only when none of the locally known sections exist.
                if (CollectionUtils.isEmpty(items)) {
                    showErrorState();
                } else {
                    showContent();
                }
            }
        }

        // Only logs; all state changes happen in onSuccess and onError.
        @Override
        public void onComplete() {
            Logger.debug(tag, "Load Data: ");
        }
    };

    // One section per enabled config; list sections keep at most two content children
    private void buildHomeSections() {
        try {
            ArrayList<HomeTabConfig> configList = homeData.getTabConfigs();
            if (CollectionUtils.isNotEmpty(configList)) {
                for (HomeTabConfig config : configList) {
                    if (config == null) continue;
                    // Each config is initialised before its disabled and kind flags are read; null
                    // and disabled configs add no section.
                    config.init();
                    if (config.isDisabled()) continue;

                    HomeSection section = new HomeSection();
                    // Featured configs get section type 5 with just the first non-null content as
                    // a type-11 child, because of the break, plus one type-12 child that holds all
                    // of the config's items.
                    if (config.isFeatured()) {
                        section.setType(5);
                        if (CollectionUtils.isNotEmpty(config.getContents())) {
                            for (HomeContent content : config.getContents()) {
                                if (content == null) continue;
                                HomeSection childEvent = new HomeSection();
                                childEvent.setType(11);
                                childEvent.setObject(content);
                                section.getChildren().add(childEvent);
                                break;
                            }
                        }
                        if (CollectionUtils.isNotEmpty(config.getItems())) {
                            HomeSection childFeature = new HomeSection();
                            childFeature.setType(12);
                            childFeature.getChildren().addAll(config.getItems());
                            section.getChildren().add(childFeature);
                        }
                    } else if (config.isBanner()) {
                        section.setType(6);
                        int index = 0;
                        if (CollectionUtils.isNotEmpty(config.getContents())) {
                            for (HomeContent content : config.getContents()) {
                                if (content == null) continue;
                                HomeSection childEvent = new HomeSection();
                                childEvent.setType(17);
                                childEvent.setObject(content);
                                section.getChildren().add(childEvent);
                                index++;
                                if (index == 2) {
                                    break;
                                }
                            }
                        }
                        if (CollectionUtils.isNotEmpty(config.getItems())) {
                            HomeSection childFeature = new HomeSection();
                            childFeature.setType(18);
                            childFeature.getChildren().addAll(config.getItems());
                            section.getChildren().add(childFeature);
                        }
                    } else if (config.isVideoList()) {
                        section.setType(7);
                        int index = 0;
                        if (CollectionUtils.isNotEmpty(config.getContents())) {
                            for (HomeContent content : config.getContents()) {
                                if (content == null) continue;
                                HomeSection childEvent = new HomeSection();
                                childEvent.setType(14);
                                childEvent.setObject(content);
                                section.getChildren().add(childEvent);
                                index++;
                                if (index == 2) {
                                    break;
                                }
                            }
                        }
                        if (CollectionUtils.isNotEmpty(config.getItems())) {
                            HomeSection childFeature = new HomeSection();
                            childFeature.setType(15);
                            childFeature.getChildren().addAll(config.getItems());
                            section.getChildren().add(childFeature);
                        }
                    } else if (config.isMusicList()) {
                        section.setType(8);
                        int index = 0;
                        if (CollectionUtils.isNotEmpty(config.getContents())) {
                            for (HomeContent content : config.getContents()) {
                                if (content == null) continue;
                                HomeSection childEvent = new HomeSection();
                                childEvent.setType(20);
                                childEvent.setObject(content);
                                section.getChildren().add(childEvent);
                                index++;
                                if (index == 2) {
                                    break;
                                }
                            }
                        }
                        if (CollectionUtils.isNotEmpty(config.getItems())) {
                            HomeSection childFeature = new HomeSection();
                            childFeature.setType(21);
                            childFeature.getChildren().addAll(config.getItems());
                            section.getChildren().add(childFeature);
                        }
                    } else if (config.isMovieList()) {
                        section.setType(9);
                        int index = 0;
                        if (CollectionUtils.isNotEmpty(config.getContents())) {
                            for (HomeContent content : config.getContents()) {
                                if (content == null) continue;
                                HomeSection childEvent = new HomeSection();
                                childEvent.setType(26);
                                childEvent.setObject(content);
                                section.getChildren().add(childEvent);
                                index++;
                                if (index == 2) {
                                    break;
                                }
                            }
                        }
                        if (CollectionUtils.isNotEmpty(config.getItems())) {
                            HomeSection childFeature = new HomeSection();
                            childFeature.setType(27);
                            childFeature.getChildren().addAll(config.getItems());
                            section.getChildren().add(childFeature);
                        }
                    } else if (config.isComicList()) {
                        section.setType(10);
                        int index = 0;
                        if (CollectionUtils.isNotEmpty(config.getContents())) {
                            for (HomeContent content : config.getContents()) {
                                if (content == null) continue;
                                HomeSection childEvent = new HomeSection();
                                childEvent.setType(23);
                                childEvent.setObject(content);
                                section.getChildren().add(childEvent);
                                index++;
                                if (index == 2) {
                                    break;
                                }
                            }
                        }
                        if (CollectionUtils.isNotEmpty(config.getItems())) {
                            HomeSection childFeature = new HomeSection();
                            childFeature.setType(24);
                            childFeature.getChildren().addAll(config.getItems());
                            section.getChildren().add(childFeature);
                        }
                    }
                    // A config that matches none of the kinds still produces a section, carrying
                    // only its title and key.
                    section.setTitle(config.getTitle());
                    section.setKey(config.getKey());
                    // contains and remove use HomeSection equality, so an equal section already in
                    // the list is moved to the end rather than appearing twice.
                    if (items.contains(section)) {
                        items.remove(section);
                    }
                    items.add(section);
                }
            }
            // Runs only if the loop finished; any exception is logged below and the adapter keeps
            // its previous list reference.
            adapter.setItems(items);
        } catch (Exception e) {
            Logger.error(tag, e);
        }
    }


    /**
     * Appends items defined in the remote-config key item_tab_home, which is a JSON array of
     * objects whose fields content, img, avatar, des, link and title are copied into HomeItem.
     */
    private void loadFirebaseItems() {
        String authenItems = FirebaseRemoteConfig.getInstance().getString("item_tab_home");
        if (!TextUtils.isEmpty(authenItems)) {
            ArrayList<HomeItem> itemArrayList = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(authenItems);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is read as a string and parsed again, so an element can be a
                    // JSON object or a string that holds one.
                    JSONObject itemJson = new JSONObject(jsonArray.getString(i));
                    HomeItem item = new HomeItem();
                    // optString yields an empty string for a missing field instead of throwing.
                    item.setContent(itemJson.optString("content"));
                    item.setImage(itemJson.optString("img"));
                    item.setAvatar(itemJson.optString("avatar"));
                    item.setDescription(itemJson.optString("des"));
                    item.setLink(itemJson.optString("link"));
                    item.setTitle(itemJson.optString("title"));
                    // Every remote-config item gets type 34.
                    item.setType(34);
                    itemArrayList.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Items are added only when the list already has sections, so they never become the
            // only content.
            if (CollectionUtils.isNotEmpty(items)) {
                items.addAll(itemArrayList);
            }
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the unread notification count for signed-in users and stores it in the mocha
     * business.
     */
    private void loadNumberNotify() {
        if (app.getAccountBusiness().isAnonymous()) {
            return;
        }
        Logger.info(tag, "loadNumberNotify");
        WSOnMedia rest = new WSOnMedia(app);
        rest.getNumberNotify(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info(tag, "loadNumberNotify: " + response);
                try {
                    JSONObject responObj = new JSONObject(response);
                    // Only a reply with a code field equal to 200 counts; a missing number field
                    // reads as 0.
                    if (responObj.has("code") && responObj.optInt("code") == 200) {
                        int numberNotify = responObj.optInt("number");
                        if (app == null) return;
                        // The stored total is written only when it changes.
                        if (numberNotify != app.getMochaBusiness().getTotalNotify()) {
                            app.getMochaBusiness().setTotalNotify(numberNotify);
                        }
                    }

                } catch (Exception e) {
                    Logger.error(tag, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(tag, error);
            }
        });
    }

    /**
     * The dating-game banner shows only when the user has not closed it, the config enables it,
     * and the app is not in review mode.
     */
    private void updateDatingGame() {
        boolean closeDatingGame = app.getPref().getBoolean("PREF_CLOSE_DATING_GAME", false);
        boolean configDating = app.getPref().getBoolean("PREF_CONFIG_DATING_GAME", false);
        if (layoutDatingGame != null) {
            if (!closeDatingGame && configDating && !ApplicationController.isReviewMode()) {
                layoutDatingGame.setVisibility(View.VISIBLE);
            } else {
                layoutDatingGame.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used when loading finished with nothing to show: it hides the list and lets the loader show
     * its empty message.
     */
    private void showEmptyState() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.showEmpty();
        }
    }

    /**
     * Unlike the other two state methods it leaves the refresh spinner alone; its callers stop it
     * first.
     */
    private void showErrorState() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.showError();
        }
    }

    /**
     * Shows the list and hides the loader.
     */
    private void showContent() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.hide();
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tab_home_v2;
    }


    /**
     * Handles taps on banners that arrive either as a bare HomeContent or as a HomeSection child
     * wrapping one, which is the shape buildHomeSections creates; other objects are ignored.
     */
    @Override
    public void onItemBanner(Object item, int position) {
        if (item instanceof HomeContent) {
            HomeContent content = (HomeContent) item;
            app.getEventTracker().logEvent(Action.CLICK_BANNER, Screen.TAB_HOME,
                    TabHomeMapper.toContentJson(content, ContentType.BANNER), null);
            // A deeplink-type link goes to the in-app scheme handler, and any other type opens as
            // a URL.
            if ("deeplink".equals(content.getLinkType())) {
                UrlSchemeHandler.getInstance().openLink(activity, content.getLink());
            } else {
                CollectionUtils.openUrl(app, activity, content.getLink());
            }
        } else if (item instanceof HomeSection) {
            HomeSection section = (HomeSection) item;
            if (section.getObject() instanceof HomeContent) {
                HomeContent content = (HomeContent) section.getObject();
                app.getEventTracker().logEvent(Action.CLICK_BANNER, Screen.TAB_HOME,
                        TabHomeMapper.toContentJson(content, ContentType.BANNER), null);
                if ("deeplink".equals(content.getLinkType())) {
                    UrlSchemeHandler.getInstance().openLink(activity, content.getLink());
                } else {
                    CollectionUtils.openUrl(app, activity, content.getLink());
                }
            }
        }
        // Every tap handler flushes the view tracker at the end, whether or not something was
        // opened.
        ViewTracker.getInstance().flush();
    }

    /**
     * Logs a news click and opens the news detail screen from the mapped item.
     */
    @Override
    public void onItemOpenNews(Object item, int position) {
        if (item instanceof HomeContent) {
            app.getEventTracker().logEvent(Action.CLICK_CONTENT, Screen.TAB_HOME,
                    TabHomeMapper.toContentJson((HomeContent) item, ContentType.NEWS), null);
            ContactItem contactItem = TabHomeMapper.toVideoItem((HomeContent) item);
            NewDetailsUtils.openNewsDetail(activity, contactItem, false);
        } else if (item instanceof HomeSection) {
            HomeSection section = (HomeSection) item;
            if (section.getObject() instanceof HomeContent) {
                app.getEventTracker().logEvent(Action.CLICK_CONTENT, Screen.TAB_HOME,
                        TabHomeMapper.toContentJson((HomeContent) section.getObject(), ContentType.NEWS), null);
                ContactItem contactItem = TabHomeMapper.toVideoItem((HomeContent) section.getObject());
                NewDetailsUtils.openNewsDetail(activity, contactItem, false);
            }
        }
        ViewTracker.getInstance().flush();
    }

    /**
     * Logs a music click and opens the song through the Keeng opener.
     */
    @Override
    public void onItemOpenMusic(Object item, int position) {
        if (item instanceof HomeContent) {
            app.getEventTracker().logEvent(Action.CLICK_CONTENT, Screen.TAB_HOME,
                    TabHomeMapper.toContentJson((HomeContent) item, ContentType.MUSIC), null);
            AllModel allModel = TabHomeMapper.toAllModel((HomeContent) item);
            TabHomeUtils.openKeengModel(activity, allModel);
        } else if (item instanceof HomeSection) {
            HomeSection section = (HomeSection) item;
            if (section.getObject() instanceof HomeContent) {
                app.getEventTracker().logEvent(Action.CLICK_CONTENT, Screen.TAB_HOME,
                        TabHomeMapper.toContentJson((HomeContent) section.getObject(), ContentType.MUSIC), null);
                AllModel allModel = TabHomeMapper.toAllModel((HomeContent) section.getObject());
                TabHomeUtils.openKeengModel(activity, allModel);
            }
        }
        ViewTracker.getInstance().flush();
    }

    /**
     * Logs a movie click and routes to the movie screen.
     */
    @Override
    public void onItemOpenMovie(Object item, int position) {
        if (item instanceof HomeContent) {
            app.getEventTracker().logEvent(Action.CLICK_CONTENT, Screen.TAB_HOME,
                    TabHomeMapper.toContentJson((HomeContent) item, ContentType.MOVIE), null);
            Movie movie = TabHomeMapper.toMediaItem((HomeContent) item);
            app.getNavigation().getRouter().openMovie(activity, movie);
        } else if (item instanceof HomeSection) {
            HomeSection section = (HomeSection) item;
            if (section.getObject() instanceof HomeContent) {
                app.getEventTracker().logEvent(Action.CLICK_CONTENT, Screen.TAB_HOME,
                        TabHomeMapper.toContentJson((HomeContent) section.getObject(), ContentType.MOVIE), null);
                Movie movie = TabHomeMapper.toMediaItem((HomeContent) section.getObject());
                app.getNavigation().getRouter().openMovie(activity, movie);
            }
        }
        ViewTracker.getInstance().flush();
    }

    /**
     * Logs a Tiin click and opens its detail screen.
     */
    @Override
    public void onItemOpenTiin(Object item, int position) {
        if (item instanceof HomeContent) {
            app.getEventTracker().logEvent(Action.CLICK_CONTENT, Screen.TAB_HOME,
                    TabHomeMapper.toContentJson((HomeContent) item, ContentType.TIIN), null);
            ShareTarget songModel = TabHomeMapper.toSongItem((HomeContent) item);
            NewDetailsUtils.openTiinDetail(activity, songModel, false);
        } else if (item instanceof HomeSection) {
            HomeSection section = (HomeSection) item;
            if (section.getObject() instanceof HomeContent) {
                app.getEventTracker().logEvent(Action.CLICK_CONTENT, Screen.TAB_HOME,
                        TabHomeMapper.toContentJson((HomeContent) section.getObject(), ContentType.TIIN), null);
                ShareTarget songModel = TabHomeMapper.toSongItem((HomeContent) section.getObject());
                NewDetailsUtils.openTiinDetail(activity, songModel, false);
            }
        }
        ViewTracker.getInstance().flush();
    }

    /**
     * Logs a video click and routes to the video player.
     */
    @Override
    public void onItemOpenVideo(Object item, int position) {
        if (item instanceof HomeContent) {
            app.getEventTracker().logEvent(Action.CLICK_CONTENT, Screen.TAB_HOME,
                    TabHomeMapper.toContentJson((HomeContent) item, ContentType.VIDEO), null);
            Video video = TabHomeMapper.toVideo((HomeContent) item);
            app.getNavigation().getRouter().openVideo(activity, video);
        } else if (item instanceof HomeSection) {
            HomeSection section = (HomeSection) item;
            if (section.getObject() instanceof HomeContent) {
                app.getEventTracker().logEvent(Action.CLICK_CONTENT, Screen.TAB_HOME,
                        TabHomeMapper.toContentJson((HomeContent) section.getObject(), ContentType.VIDEO), null);
                Video video = TabHomeMapper.toVideo((HomeContent) section.getObject());
                app.getNavigation().getRouter().openVideo(activity, video);
            }
        }
        ViewTracker.getInstance().flush();
    }

    /**
     * Opens the music more-options menu without logging a click; menu actions come back through
     * onObjectHighlighted.
     */
    @Override
    public void onItemOpenMusicDetail(Object item, int position) {
        if (item instanceof HomeContent) {
            AllModel allModel = TabHomeMapper.toAllModel((HomeContent) item);
            MoreOptionsDialogs.showMusicMoreMenu(activity, allModel, this);
        } else if (item instanceof HomeSection) {
            HomeSection section = (HomeSection) item;
            if (section.getObject() instanceof HomeContent) {
                AllModel allModel = TabHomeMapper.toAllModel((HomeContent) section.getObject());
                MoreOptionsDialogs.showMusicMoreMenu(activity, allModel, this);
            }
        }
        ViewTracker.getInstance().flush();
    }

    /**
     * Opens the video save menu; the chosen action returns through onObjectHighlighted.
     */
    @Override
    public void onItemOpenVideoDetail(Object item, int position) {
        if (item instanceof HomeContent) {
            Video video = TabHomeMapper.toVideo((HomeContent) item);
            MoreOptionsDialogs.showVideoSaveMenu(activity, video, this);
        } else if (item instanceof HomeSection) {
            HomeSection section = (HomeSection) item;
            if (section.getObject() instanceof HomeContent) {
                Video video = TabHomeMapper.toVideo((HomeContent) section.getObject());
                MoreOptionsDialogs.showVideoSaveMenu(activity, video, this);
            }
        }
        ViewTracker.getInstance().flush();
    }

    /**
     * Opens the feature screen only when the config supports it, and shows a toast otherwise.
     */
    @Override
    public void onMenuItemClick() {
        if (app.getConfigBusiness().isFeatureSupported()) {
            NavigationHelper.openFeature(activity);
        } else {
            activity.showToast(R.string.e666_not_support_function);
        }
    }

    /**
     * After reconnecting, reloads the tab, showing the full loader only when nothing is on screen.
     */
    @Override
    public void onInternetChanged() {
        Logger.info(tag, "onInternetChanged");
        if (NetworkHelper.isConnected(activity) && isFragmentReady()) {
            loadData(CollectionUtils.isEmpty(items));
        }
    }

    /**
     * Logs the tap as video content and opens the channel mapped from the content.
     */
    @Override
    public void onItemOpenVideoChannel(Object item, int position) {
        if (item instanceof HomeContent) {
            HomeContent content = (HomeContent) item;
            app.getEventTracker().logEvent(Action.CLICK_CONTENT, Screen.TAB_HOME,
                    TabHomeMapper.toContentJson(content, ContentType.VIDEO), null);
            Channel channel = TabHomeMapper.toChannel(content);
            app.getNavigation().getRouter().openChannel(activity, channel);
        } else if (item instanceof HomeSection) {
            HomeSection section = (HomeSection) item;
            if (section.getObject() instanceof HomeContent) {
                HomeContent content = (HomeContent) section.getObject();
                app.getEventTracker().logEvent(Action.CLICK_CONTENT, Screen.TAB_HOME,
                        TabHomeMapper.toContentJson(content, ContentType.VIDEO), null);
                Channel channel = TabHomeMapper.toChannel(content);
                app.getNavigation().getRouter().openChannel(activity, channel);
            }
        }
        ViewTracker.getInstance().flush();
    }

    /**
     * Re-evaluates the update sheet whenever the update check reports back.
     */
    @Override
    public void onUpdateCheck() {
        showUpdateSheet();
    }

    /**
     * Stores the closed flag so updateDatingGame keeps the banner hidden on later screens too.
     */
    @OnClick(R.id.iv_close_dating)
    public void OnClickCloseDating() {
        app.getPref().edit().putBoolean("PREF_CLOSE_DATING_GAME", true).apply();
        if (layoutDatingGame != null) {
            layoutDatingGame.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackgroundHeaderChange() {
        Logger.info(tag, "onConfigBackgroundHeaderHomeChange");
    }

    /**
     * Opens the movie more-options menu.
     */
    @Override
    public void onItemShare(Object item, int position) {
        if (item instanceof HomeContent) {
            Movie movie = TabHomeMapper.toMediaItem((HomeContent) item);
            MoreOptionsDialogs.showMovieMoreMenu(activity, movie, this);
        } else if (item instanceof HomeSection) {
            HomeSection section = (HomeSection) item;
            if (section.getObject() instanceof HomeContent) {
                Movie movie = TabHomeMapper.toMediaItem((HomeContent) section.getObject());
                MoreOptionsDialogs.showMovieMoreMenu(activity, movie, this);
            }
        }
        ViewTracker.getInstance().flush();
    }

    /**
     * Refreshes the bell icon from the stored total; the number passed in is only logged.
     */
    @Override
    public void onUpdateNotifyFeed(int numNotify) {
        Logger.info(tag, "onUpdateNotifyFeed totalNotify: " + numNotify);
        updateNotifyIcon();
    }

    /**
     * Opens the function behind a featured entry.
     */
    @Override
    public void onPlaylistOpen(FunctionTab item, int position) {
        TabHomeUtils.onMenuItemClick(activity, item);
        ViewTracker.getInstance().flush();
    }

    /**
     * Opens the full screen behind a section header by its type code; a null activity or section
     * does nothing, and a type not listed opens nothing but still flushes the tracker.
     */
    @Override
    public void onSectionItemClick(HomeSection item, int position) {
        if (activity == null || item == null) return;
        int type = item.getType();
        switch (type) {
            case 5:
                TabHomeUtils.openSelfcareTab(activity);
                break;
            case 6:
                TabHomeUtils.openVideoTab(activity);
                break;
            case 7:
                TabHomeUtils.openMusicTab(activity);
                break;
            case 8:
                TabHomeUtils.openMovieTab(activity);
                break;
            case 9:
                TabHomeUtils.openWapTab(activity, item.getKey());
                break;
            case 10:
                TabHomeUtils.openTiinsTab(activity);
                break;
            case 33:
                TabHomeUtils.openKoreKliyanTab(activity);
                break;
            case 4:
                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity).selectHomeTab();
                }
                break;
            case 34:
                TabHomeUtils.openNewsTab(activity);
                break;
        }
        ViewTracker.getInstance().flush();
    }

    /**
     * Opens the favourite menu for the channel mapped from the content.
     */
    @Override
    public void onItemOpenChannelList(Object item, int position) {
        if (item instanceof HomeContent) {
            Channel channel = TabHomeMapper.toChannel((HomeContent) item);
            MoreOptionsDialogs.showFavoriteMenu(activity, channel, this);
        } else if (item instanceof HomeSection) {
            HomeSection section = (HomeSection) item;
            if (section.getObject() instanceof HomeContent) {
                Channel channel = TabHomeMapper.toChannel((HomeContent) section.getObject());
                MoreOptionsDialogs.showFavoriteMenu(activity, channel, this);
            }
        }
        ViewTracker.getInstance().flush();
    }

    /**
     * Takes the channel from the mapped video and opens it only when one is present.
     */
    @Override
    public void onItemOpenChannel(Object item, int position) {
        if (item instanceof HomeContent) {
            Channel channel = TabHomeMapper.toVideo((HomeContent) item).getChannel();
            if (channel != null) {
                app.getNavigation().getRouter().openChannel(activity, channel);
            }
        } else if (item instanceof HomeSection) {
            HomeSection section = (HomeSection) item;
            if (section.getObject() instanceof HomeContent) {
                Channel channel = TabHomeMapper.toVideo((HomeContent) section.getObject()).getChannel();
                if (channel != null) {
                    app.getNavigation().getRouter().openChannel(activity, channel);
                }
            }
        }
        ViewTracker.getInstance().flush();
    }

    /**
     * Selects the home tab only when hosted by HomeActivity.
     */
    @Override
    public void onHomeTabSelected() {
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).selectHomeTab();
        }
    }

    @Override
    public void onMediaSelected(MediaModel mediaModel, int position) {

    }

    @Override
    public void onTabIndexChanged(int position) {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onSectionEventClick(Object item, int position) {
    }

    /**
     * Logs a comic click and opens its link: network URLs in the web view, anything else through
     * the scheme handler, and an empty link opens nothing.
     */
    @Override
    public void onItemOpenComic(Object item, int position) {
        if (item instanceof HomeContent) {
            app.getEventTracker().logEvent(Action.CLICK_CONTENT, Screen.TAB_HOME,
                    TabHomeMapper.toContentJson((HomeContent) item, ContentType.COMIC), null);
            String url = ((HomeContent) item).getLink();
            if (CollectionUtils.hasText(url)) {
                if (URLUtil.isNetworkUrl(url)) {
                    CollectionUtils.openWebView(app, activity, url, "0", "", "", false);
                } else {
                    UrlSchemeHandler.getInstance().openLink(activity, url);
                }
            }
        } else if (item instanceof HomeSection) {
            HomeSection section = (HomeSection) item;
            if (section.getObject() instanceof HomeContent) {
                app.getEventTracker().logEvent(Action.CLICK_CONTENT, Screen.TAB_HOME,
                        TabHomeMapper.toContentJson((HomeContent) section.getObject(), ContentType.COMIC), null);
                String url = ((HomeContent) section.getObject()).getLink();
                if (CollectionUtils.hasText(url)) {
                    if (URLUtil.isNetworkUrl(url)) {
                        CollectionUtils.openWebView(app, activity, url, "0", "", "", false);
                    } else {
                        UrlSchemeHandler.getInstance().openLink(activity, url);
                    }
                }
            }
        }
        ViewTracker.getInstance().flush();
    }

    /**
     * Binds the view: resets the list and section fields, creates the adapter and layout manager,
     * and wires header buttons and scroll behaviour. It runs before the data loads started in
     * onActivityCreated.
     */
    @Override
    public void setupContent() {
        swipeRefreshLayout.setColorSchemeColors(getSelectedTextColor());
        swipeRefreshLayout.setOnRefreshListener(this);

        // The same list object is kept when it exists, so code that already holds it sees the
        // cleared contents.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        // Clearing these stops the next rebuild from re-adding sections left from an earlier view.
        contentSection = null;
        featuredSection = null;
        quickContactSection = null;

        adapter = new HomeAdapter(activity, this);
        adapter.setItems(items);
        adapter.setListener(this);
        // Kept in a field so onMessageEvent can scroll it back to the top.
        layoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        RecyclerViewHelper.setup(activity, recyclerView, layoutManager, adapter, false, 0);

        // Menu
        if (btnMenu != null) {
            // The throttled listener ignores rapid repeat taps on the header buttons.
            btnMenu.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    if (activity == null) return;
                    NavigationHelper.openMenu(activity, -1);
                }
            });
        }
        // Search
        if (viewSearch != null) {
            viewSearch.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    if (activity == null) {
                        return;
                    }
                    CollectionUtils.openSearch(activity, 246);
                }
            });
        }
        // Notify
        if (ivNotify != null) {
            ivNotify.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    if (app != null && TabHomeFragmentV2.this.activity != null) {
                        // Clears the unread count and the last notification info before opening
                        // the list, so the bell shows its plain icon.
                        if (app.getMochaBusiness().getTotalNotify() != 0) {
                            app.getMochaBusiness().setTotalNotify(0);
                            app.getMochaBusiness().setLastNotifyInfo("");
                            updateNotifyIcon();
                        }
                        activity.trackingEvent(R.string.ga_category_onmedia, R.string.ga_onmedia_action_notify, R.string.ga_onmedia_label_open_notify);
                        app.cancelNotification(2147483644);
                        // Opens the notification screen, selected by the type_fragment extra.
                        Intent intent = new Intent(activity, OnMediaActivityNew.class);
                        intent.putExtra("type_fragment", 14);
                        startActivity(intent);
                    }
                }
            });
        }
        // Profile
        if (ivProfileAvatar != null) {
            ivProfileAvatar.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    if (app != null && TabHomeFragmentV2.this.activity != null) {
                        if (app.getAccountBusiness().isAnonymous()) {
                            activity.openLogin();
                        } else {
                            NavigationHelper.openProfile(activity);
                        }
                    }
                }
            });
        }
        if (ivIpcc != null) {
            // Each tap builds and shows a new dialog.
            ivIpcc.setOnClickListener(v -> {
                IpccDialog ipccDialog = new IpccDialog(activity);
                ipccDialog.show();
            });
        }
        if (ivDating != null) {
            ivDating.setOnClickListener(v -> {
                // Routed through the scheme handler like the other deep links.
                UrlSchemeHandler.getInstance().openLink(activity, "exampleapp://gamedating?ref=home");
            });
        }

        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // A positive dy means a downward scroll; the flag is kept for the idle check
                    // below.
                    scrolledDown = (dy > 0) ? true : false;
                    if (scrolledDown && layoutEventBottom.getVisibility() == View.VISIBLE) {
                        // Slides the bottom event layout 500 px to the right over 500 ms;
                        // fillAfter keeps the end position, and visibility is set right away so
                        // the check is not repeated.
                        Animation slideOutAnimation = new TranslateAnimation(0, 500, 0, 0);
                        slideOutAnimation.setDuration(500);
                        slideOutAnimation.setFillAfter(true);
                        layoutEventBottom.startAnimation(slideOutAnimation);
                        layoutEventBottom.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // When scrolling stops after an upward or zero movement, the hidden layout
                    // slides back in from 500 px to its place.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (!scrolledDown
                                && layoutEventBottom.getVisibility() == View.GONE) {
                            Animation slideInAnimation = new TranslateAnimation(500, 0, 0, 0);
                            slideInAnimation.setDuration(500);
                            slideInAnimation.setFillAfter(true);
                            layoutEventBottom.startAnimation(slideInAnimation);
                            layoutEventBottom.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        if (mScrollView != null) {
            mScrollView.setOnScrollListener(new NestedScrollingView.OnScrollListener() {
                @Override
                public void onScrolled(NestedScrollingView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Same behaviour for the nested scroll container: scrolling down means the new
                    // Y is greater than the old one.
                    scrolledDown = (scrollY > oldScrollY) ? true : false;
                    if (scrolledDown && layoutEventBottom.getVisibility() == View.VISIBLE) {
                        Animation slideOutAnimation = new TranslateAnimation(0, 500, 0, 0);
                        slideOutAnimation.setDuration(500);
                        slideOutAnimation.setFillAfter(true);
                        layoutEventBottom.startAnimation(slideOutAnimation);
                        layoutEventBottom.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onScrollEnd(NestedScrollingView v) {
                    // Brings the layout back when the scroll ends, unless the last movement was
                    // downward.
                    if (!scrolledDown
                            && layoutEventBottom.getVisibility() == View.GONE) {
                        Animation slideInAnimation = new TranslateAnimation(500, 0, 0, 0);
                        slideInAnimation.setDuration(500);
                        slideInAnimation.setFillAfter(true);
                        layoutEventBottom.startAnimation(slideInAnimation);
                        layoutEventBottom.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        // Applies the stored dating-game flags as soon as the header is bound.
        updateDatingGame();
    }

    /**
     * A new message in a thread can change the quick contacts, so the section is rebuilt on the
     * main looper.
     */
    @Override
    public void onMessageInThread(ReengMessage message, ThreadMessage threadMessage) {
        Logger.info(tag, "notifyNewIncomingMessage");
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadContactsData();
                }
            });
        }
    }

    /**
     * Empty event type; its subscriber below does nothing.
     */
    public static class ProfileEvent {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onProfileEvent(ProfileEvent event) {
    }

    /**
     * Applies the new dating-game flags, then removes the sticky copy so it is not delivered again
     * on the next registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onConfigDatingGameEvent(ConfigDatingGameEvent event) {
        if (event != null) {
            updateDatingGame();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Registers listeners, shows cached tab data, and starts the loads. Every listener added here
     * is removed in onDestroyView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before any listener is registered, so callbacks that arrive later find handler
        // set.
        handler = new Handler(Looper.getMainLooper());
        updateProfileAvatar();
        updateNotifyIcon();
        updateMenuIcon();
        showUpdateSheet();

        dataManager = app.getServerConfigs();
        if (dataManager != null) {
            dataManager.addListener(this);
        }
        ListenerManager.getInstance().addConfigListener(this);
        ListenerManager.getInstance().addProfileListener(this);
        app.getMochaBusiness().setListener(this);
        app.getMessageBusiness().addReengMessageListener(this);
        app.getAccountBusiness().addListener(this);

        // Replaying cached tab data through onSuccess fills the screen before the network reply; a
        // failure there is only printed.
        HomeTabApi.HomeTabData homeData = KeyValueCache.getInstance().get("PREF_DATA_TAB_HOME_NEW", HomeTabApi.HomeTabData.class);
        if (homeData != null) {
            if (dataCallback != null) {
                try {
                    dataCallback.onSuccess("", homeData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Features and the notification count need the loaded account, so they wait when it is not
        // loaded yet.
        if (app.getAccountBusiness().isLoaded()) {
            loadFeaturesData();
            if (!app.getAccountBusiness().isAnonymous()) {
                loadNumberNotify();
            }
        }

        // Delays the network load by 300 ms; the full loader shows only if the cached replay left
        // the list empty.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(CollectionUtils.isEmpty(items));
            }
        }, 300);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // The preferences store read by showUpdateSheet for the stored update configuration.
        preferences = activity.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
    }

    /**
     * Undoes the registrations made in onActivityCreated, so callbacks do not reach a fragment
     * whose view is gone.
     */
    @Override
    public void onDestroyView() {
        if (adapter != null) adapter.setListener(null);
        if (dataManager != null) {
            dataManager.removeListener(this);
        }
        ListenerManager.getInstance().removeConfigListener(this);
        ListenerManager.getInstance().removeProfileListener(this);
        if (app != null) {
            app.getMochaBusiness().setListener(null);
            app.getMessageBusiness().removeReengMessageListener(this);
            app.getAccountBusiness().removeListener(this);
        }
        // Dropping the card makes the next view rebuild it from a fresh sub-account response.
        if (subAccountSection != null) {
            subAccountSection = null;
        }
        super.onDestroyView();
    }

    /**
     * Sticky subscriber. Both this method and onMessageEvent receive each posted RefreshEvent, but
     * a sticky copy waiting at registration reaches only this one, which handles the feature and
     * sub-account reloads and then removes the sticky copy.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        Logger.info(tag, "onEvent event: " + event);
        if (event.isReloadFeatures()) {
            if (app != null && app.getAccountBusiness().isLoaded()) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Features are rebuilt only once the account is loaded.
                            loadFeaturesData();
                        }
                    });
                }
            }
        }
        if (event.isReloadSubAccount() && !app.getAccountBusiness().isAnonymous()) {
            // Set before the request so the response handler overwrites an existing card instead
            // of ignoring it.
            reloadSubAccount = true;
            loadSubAccountInfo();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Non-sticky subscriber for actions that only matter while the screen is registered: scrolling
     * to the top and refreshing the notification count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        Logger.info(tag, "onMessageEvent event: " + event);
        if (event.isScrollToTop()) {
            if (layoutManager != null && recyclerView != null) {
                // Stops any fling before scrolling smoothly to the first section.
                recyclerView.stopScroll();
                layoutManager.smoothScrollToPosition(recyclerView, null, 0);
            }
        }

        if (event.isReloadNotify()) {
            if (app != null && !app.getAccountBusiness().isAnonymous()) {
                loadNumberNotify();
            }
        }
    }

    /**
     * Pull-to-refresh. It reloads tab data without the full loader, then refreshes the
     * notification count and the view tracker.
     */
    @Override
    public void onRefresh() {
        loadData(false);
        // isLoading is true after loadData both when it starts a request and when one is already
        // running, so the spinner is stopped here; features and contacts rebuild only if the
        // callback has already cleared the flag.
        if (isLoading) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            loadFeaturesData();
            loadContactsData();
        }
        // Called even for anonymous users; loadNumberNotify returns at once for them.
        loadNumberNotify();
        ViewTracker.getInstance().refresh();
    }

    /**
     * On each return to the screen it refreshes the menu badge and, for signed-in users, the
     * avatar and quick contacts; nothing runs until app data is ready.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (app == null || !app.isDataReady()) {
            return;
        }
        updateMenuIcon();
        if (!app.getAccountBusiness().isAnonymous()) {
            updateProfileAvatar();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadContactsData();
                    }
                });

            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when a subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Unregistered on stop, so events posted while the fragment is stopped are missed except
        // for sticky ones, which the sticky subscribers pick up on the next start.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onTextRemoved(String childThreadId) {

    }

    /**
     * Picks the badged settings icon when the config has a new setting, but only on KitKat or
     * newer.
     */
    private void updateMenuIcon() {
        if (app != null && btnMenu != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (app.getConfigBusiness().hasNewSetting()) {
                    btnMenu.setImageResource(R.drawable.ic_header_tab_home_setting_new);
                } else {
                    btnMenu.setImageResource(R.drawable.ic_header_tab_home_setting);
                }
            } else {
                btnMenu.setImageResource(R.drawable.ic_header_tab_home_setting);
            }
        }
    }

    @Override
    public void onReset() {
    }

    /**
     * A config change rebuilds the featured section; any pending load is cancelled first, so a
     * burst of changes results in one load.
     */
    @Override
    public void onChange() {
        Logger.info(tag, "onChange LoadFeatures");
        if (app != null && app.getAccountBusiness().isLoaded()) {
            if (handler != null) {
                handler.removeCallbacks(loadFeaturesRunnable);
                handler.post(loadFeaturesRunnable);
            }
        }
    }

    /**
     * Triggers a load whenever the fragment is ready, showing the loader only if the list is
     * empty. When visible, autoLoadData also runs; its loadData then returns because one is
     * already in flight, but it can still load the notification count and contacts.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isFragmentReady()) {
            loadData(CollectionUtils.isEmpty(items));
        }
        if (isVisibleToUser) {
            if (isAdded() && app != null) {
                autoLoadData();
            }
        }
    }

    /**
     * Fills the header avatar, name and search hint. Anonymous users and accounts without an
     * avatar URL get the default image, with the text avatar hidden.
     */
    private void updateProfileAvatar() {
        if (app == null) return;
        if (app.getAccountBusiness().isAnonymous()) {
            if (ivProfileAvatar != null) {
                ivProfileAvatar.setVisibility(View.VISIBLE);
                ivProfileAvatar.setImageResource(R.drawable.ic_avatar_default);
            }
            if (tvContactAvatar != null) {
                tvContactAvatar.setVisibility(View.GONE);
            }
        } else {
            AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
            if (accountInfo != null) {
                if (TextUtils.isEmpty(accountInfo.getAvatarUrl())) {
                    if (ivProfileAvatar != null) {
                        ivProfileAvatar.setVisibility(View.VISIBLE);
                        ivProfileAvatar.setImageResource(R.drawable.ic_avatar_default);
                    }
                    if (tvContactAvatar != null) {
                        tvContactAvatar.setVisibility(View.GONE);
                    }
                } else {
                    app.getAvatarBusiness().setMyAvatar(ivProfileAvatar, tvContactAvatar, null, accountInfo, null);
                }
                if (txtName != null) {
                    txtName.setText(accountInfo.getName());
                }
            }
        }
        if (tvHintSearch != null) {
            String hintSearch = app.getConfigBusiness().getConfig("home.search.hint");
            // An empty or "-" config value falls back to the built-in hint string.
            if (TextUtils.isEmpty(hintSearch) || hintSearch.equals("-")) {
                tvHintSearch.setText(R.string.home_hint_search);
            } else {
                tvHintSearch.setText(hintSearch);
            }
        }
    }

    /**
     * Avatar changes can arrive from other components, so the header refresh is posted to the main
     * looper.
     */
    @Override
    public void onTextShared(String avatarPath) {
        Logger.info(tag, "onAvatarChange avatarPath: " + avatarPath);
        handler.post(() -> updateProfileAvatar());
    }

    @Override
    public void onStickerSent(String packId, String stickerId, int type) {

    }

    /**
     * A message filter change rebuilds quick contacts on the main looper.
     */
    @Override
    public void onFilterChanged(int filter) {
        Logger.info(tag, "onRefreshMessage");
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadContactsData();
                }
            });
        }
    }

    @Override
    public void onPositionRemoved(int pos) {

    }

    @Override
    public void onCountChanged(int count) {

    }

    @Override
    public void onTabReselected() {

    }

    /**
     * Anonymous users are sent to login, and signed-in users to their profile.
     */
    @Override
    public void onProfileClick() {
        if (app != null && activity != null) {
            if (app.getAccountBusiness().isAnonymous()) {
                activity.openLogin();
            } else {
                NavigationHelper.openProfile(activity);
            }
        }
    }

    @Override
    public void onThreadMessageClick(ThreadMessage threadMessage) {
        NavigationHelper.openThreadMessage(activity, threadMessage);
    }

    /**
     * Same debounced feature reload as onChange, triggered by the other config listener.
     */
    @Override
    public void onPrepared() {
        Logger.info(tag, "onMoreConfigChange LoadFeatures");
        if (app != null && app.getAccountBusiness().isLoaded()) {
            if (handler != null) {
                handler.removeCallbacks(loadFeaturesRunnable);
                handler.post(loadFeaturesRunnable);
            }
        }
    }

    @Override
    public void onContentCleared() {

    }

    @Override
    public void onMessageEditSaved(int messageId, ReengMessage newMessage, boolean sendNow, String childThreadId) {

    }

    @Override
    public void onMessageForwardedInThread(ReengMessage message, ThreadMessage threadMessage) {

    }

    @Override
    public void onThreadSelectedForEdit(ThreadMessage thread) {

    }

    @Override
    public void onThreadNameChanged(String threadId, ThreadMessage threadMessage) {

    }

    @Override
    public void onMessageDetailOpened(ReengMessage message, ChatOperationResult result) {

    }

    /**
     * Runs an action chosen from a more-options menu. The type code selects the action, and each
     * listed action asks anonymous users to log in instead of running.
     */
    @Override
    public void onObjectHighlighted(Object object, int type) {
        if (activity == null || activity.isFinishing() || object == null) {
            return;
        }
        switch (type) {
            // Saves a Video to the local library only if it is not there already; other object
            // types are ignored.
            case 670:
                if (ApplicationController.getInstance().getAccountBusiness().isAnonymous()) {
                    activity.showLoginRequired();
                } else {
                    if (object instanceof Video) {
                        Video video = (Video) object;
                        ApplicationController appliation = (ApplicationController) activity.getApplication();
                        VideoDao.getInstance(appliation).saveIfNotSaved(video);
                        activity.showToast(R.string.videoSavedToLibrary);
                    }
                }
                break;
            case 192:
                if (ApplicationController.getInstance().getAccountBusiness().isAnonymous()) {
                    activity.showLoginRequired();
                } else {
                    // Opens the chosen object through the shared action helper.
                    ActionHelper.openItem(activity, object);
                }
                break;
            case 655:
                if (ApplicationController.getInstance().getAccountBusiness().isAnonymous()) {
                    activity.showLoginRequired();
                } else {
                    // Converts any of the five supported model types into a feed item and logs a
                    // LIKE action for it; other types leave item null and nothing is sent.
                    FeedModelOnMedia item = null;
                    if (object instanceof Movie) {
                        item = FeedModelOnMedia.convertMovieToFeedModelOnMedia((Movie) object);
                    } else if (object instanceof Video) {
                        item = FeedModelOnMedia.convertVideoToFeedModelOnMedia((Video) object);
                    } else if (object instanceof AllModel) {
                        item = FeedModelOnMedia.convertMediaToFeedModelOnMedia((AllModel) object);
                    } else if (object instanceof ContactItem) {
                        item = FeedModelOnMedia.convertNewsToFeedModelOnMedia((ContactItem) object);
                    } else if (object instanceof ShareTarget) {
                        item = FeedModelOnMedia.convertTiinToFeedModelOnMedia((ShareTarget) object);
                    }
                    if (item != null) {
                        WSOnMedia wsOnMedia = new WSOnMedia(app);
                        wsOnMedia.logActionApp(item.getFeedContent().getUrl(), "", item.getFeedContent(), FeedModelOnMedia.ActionLogApp.LIKE, "",
                                item.getBase64RowId(), "", FeedModelOnMedia.ActionFrom.mochavideo, new ApiCallback<String>() {
                                    @Override
                                    public void onSuccess(String msisdn, String result) throws JSONException {
                                        // Reads the activity field when the reply arrives and
                                        // copies it to a local variable, so the null check and the
                                        // toast use the same reference.
                                        BaseSlidingFragmentActivity activity1 = activity;
                                        if (activity1 != null) {
                                            activity1.showToast(R.string.add_favorite_success);
                                        }
                                    }

                                    @Override
                                    public void onError(String message) {
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                    }
                }
                break;
            case 656:
                if (ApplicationController.getInstance().getAccountBusiness().isAnonymous()) {
                    activity.showLoginRequired();
                } else {
                    // Video objects go to the local watch-later store, and Movie objects to the
                    // remote watch-later API, whose success shows the same toast.
                    if (object instanceof Video) {
                        Video video = (Video) object;
                        ApplicationController appliation = (ApplicationController) activity.getApplication();
                        VideoDao.getInstance(appliation).saveLaterIfAbsent(video);
                        activity.showToast(R.string.add_later_success);
                    }
                    if (object instanceof Movie) {
                        Movie movie = (Movie) object;
                        InviteHistoryApi api = new InviteHistoryApi();
                        api.addWatchLater(movie, new ApiCallback<String>() {
                            @Override
                            public void onSuccess(String msisdn, String result) throws JSONException {
                                BaseSlidingFragmentActivity activity1 = activity;
                                if (activity1 != null) {
                                    activity1.showToast(R.string.add_later_success);
                                }
                            }

                            @Override
                            public void onError(String message) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    public void onBannerSelected(SCBanner banner) {

    }

    /**
     * Opens the share menu for the Tiin item mapped from the content.
     */
    @Override
    public void onItemOpenTiinDetail(Object item, int position) {
        if (item instanceof HomeContent) {
            ShareTarget songModel = TabHomeMapper.toSongItem((HomeContent) item);
            MoreOptionsDialogs.showShareTargetMenu(activity, songModel, this);
        } else if (item instanceof HomeSection) {
            HomeSection section = (HomeSection) item;
            if (section.getObject() instanceof HomeContent) {
                ShareTarget songModel = TabHomeMapper.toSongItem((HomeContent) section.getObject());
                MoreOptionsDialogs.showShareTargetMenu(activity, songModel, this);
            }
        }
        ViewTracker.getInstance().flush();
    }

    /**
     * Once data is ready it registers as a message listener, the same registration that
     * onActivityCreated makes.
     */
    @Override
    public void onComplete2() {
        Logger.info(tag, "onDataReady");
        if (app != null) {
            app.getMessageBusiness().addReengMessageListener(this);
        }
    }

    @Override
    public void onMenuOpened() {
    }

    @Override
    public void onHeaderRefresh() {

    }

    @Override
    public void onKeywordSearched(String keyword) {

    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onPageChanged(int pageSize) {

    }

    /**
     * Opens the share-only menu for a news item.
     */
    @Override
    public void onItemOpenNewsShare(Object item, int position) {
        if (item instanceof HomeContent) {
            ContactItem contactItem = TabHomeMapper.toVideoItem((HomeContent) item);
            MoreOptionsDialogs.showShareOnlyMenu(activity, contactItem, this);
        } else if (item instanceof HomeSection) {
            HomeSection section = (HomeSection) item;
            if (section.getObject() instanceof HomeContent) {
                ContactItem contactItem = TabHomeMapper.toVideoItem((HomeContent) section.getObject());
                MoreOptionsDialogs.showShareOnlyMenu(activity, contactItem, this);
            }
        }
        ViewTracker.getInstance().flush();
    }

    /**
     * Opens self-care with TYPE set to 2.
     */
    @Override
    public void openSelfCare() {
        Intent intent = new Intent(activity, TabSelfCareActivity.class);
        intent.putExtra("TYPE", 2);
        activity.startActivity(intent);
    }

    /**
     * Stops the pull-to-refresh spinner and clears its cached drawing and animation; it does
     * nothing before the view is bound.
     */
    public void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }
}
