/*
 * Runs the home tab: it shows the subscriber's name, avatar, balances and remaining data, a
 * nine-slot function grid built from the server's app config, and a hot-news pager that scrolls
 * itself. The view tree is built once; each panel draws first from cache and then from the server.
 * onCreateView starts the chain getSubMainInfo → getSubMainInfoDone, which in turn loads the grid
 * config, account balances and device token. functItems and listHotNews are shared by the click
 * handlers and the pager adapter, and the fields of client set here decide which isTraTruoc branch
 * applies. onResume posts delayed popups and restarts auto-scroll; onPause stops it.
 */
package com.mq.myvtg.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.imbryk.viewPager.LoopViewPagerCustomDuration;
import com.mq.myvtg.R;
import com.mq.myvtg.activity.ActivityMain;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.base.MyVTGApp;
import com.mq.myvtg.config.ConfigManager;
import com.mq.myvtg.dialog.CustomDialog;
import com.mq.myvtg.dialog.DlgDownloadMyId;
import com.mq.myvtg.dialog.DlgService;
import com.mq.myvtg.fragment.tabmore.FrgmtAccountDetail;
import com.mq.myvtg.fragment.tabmore.FrgmtNews;
import com.mq.myvtg.fragment.tabmore.FrgmtNewsDetail;
import com.mq.myvtg.fragment.tabmore.FrgmtNotifications;
import com.mq.myvtg.fragment.tabmore.FrgmtPromotionDetail;
import com.mq.myvtg.fragment.tabmore.FrgmtPromotions;
import com.mq.myvtg.fragment.tabservices.FrgmtServicesDetail;
import com.mq.myvtg.fragment.tabutilities.FrgmtChangeDataPackage;
import com.mq.myvtg.fragment.tabutilities.FrgmtChangeSIM;
import com.mq.myvtg.fragment.tabutilities.FrgmtChargeHistory;
import com.mq.myvtg.fragment.tabutilities.FrgmtContact;
import com.mq.myvtg.fragment.tabutilities.FrgmtFindStore;
import com.mq.myvtg.fragment.tabutilities.FrgmtGiftToFriend;
import com.mq.myvtg.fragment.tabutilities.FrgmtIshareNew;
import com.mq.myvtg.fragment.tabutilities.FrgmtKhoiPhucSo;
import com.mq.myvtg.fragment.tabutilities.FrgmtLockGoingCall;
import com.mq.myvtg.fragment.tabutilities.FrgmtMuaSo01;
import com.mq.myvtg.fragment.tabutilities.FrgmtMuaThemData;
import com.mq.myvtg.fragment.tabutilities.FrgmtRechargeDetail;
import com.mq.myvtg.fragment.tabutilities.FrgmtXchangePackage;
import com.mq.myvtg.model.ModelAppConfig;
import com.mq.myvtg.model.ModelAppConfigWrapper;
import com.mq.myvtg.model.ModelHotNews;
import com.mq.myvtg.model.ModelMyIdInfo;
import com.mq.myvtg.model.ModelNews;
import com.mq.myvtg.model.ModelPromotion;
import com.mq.myvtg.model.ModelServiceItem;
import com.mq.myvtg.model.ModelSubAccountInfo;
import com.mq.myvtg.model.ModelSubMainInfo;
import com.mq.myvtg.model.login.ModelListHotNews;
import com.mq.myvtg.observer.ObserverManager;
import com.mq.myvtg.util.AnimationUtils;
import com.mq.myvtg.util.Enum.ServiceInfoType;
import com.mq.myvtg.util.FunctId;
import com.mq.myvtg.util.GAHelper;
import com.mq.myvtg.util.LogUtil;
import com.mq.myvtg.util.SharePref;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Clicks on the header, the grid and the pager all go through delayOnClick and then doOnClick, and
 * most of them push a child screen with goNextHideTabbar.
 */
public class FrgmtTabHome extends BaseFrgmt {
    private View headerView;
    private ImageView imvAvatar;

    /**
     * Made visible just before each push to a child screen, and hidden again in onResume when this
     * tab returns to the front.
     */
    private View cacheTab;
    /**
     * Stays null until the first hot-news result reaches setupPager, which is why
     * setPagerAutoScroll and the see-all button check it before use.
     */
    private LoopViewPagerCustomDuration viewPager;
    private SwipeRefreshLayout refreshLayout;
    private ScrollView scrollContainer;

    // language
    private String currentLang = null;
    /**
     * These label fields are bound in prepareForLanguageChange and rewritten on each language
     * change, so their text never comes from the layout alone.
     */
    private TextView tvUsername;
    private TextView tvMainPkgName;
    private TextView tvTKChinh;
    private TextView tvTKKM;
    private TextView tvData;
    private TextView tvUnitMain;
    private TextView tvUnitPromotion;
    private ImageView btnLangVi;
    private ImageView btnLangEn;
    private TextView tvTraCuoc;
    private TextView tvNapCuoc;
    private TextView tvThemData;
    private TextView tvChuyenTien;
    private TextView tvUngTien;
    private TextView tvDoiData;
    private TextView tvTimCuaHang;
    private TextView tvMuaSo;
    private TextView tvEMoney;
    private Button btnSeeAll;

    /**
     * Value views for the two balances and the data left; setupUISubAccountInfo decides which
     * model fields feed them.
     */
    private TextView tvValueTkChinh, tvValueTkKm, tvValueData;
    private TextView tvDataPkgName;

    /**
     * Delay in milliseconds between automatic page advances; it is posted again each time the
     * pager settles to idle.
     */
    private static final int AUTO_SCROLL_DELAY = 2000;

    /**
     * Holds nine FunctId triples in slot order, so index i here matches functItems.get(i) and the
     * i-th grid cell.
     */
    private final List<FunctId> functIds = new ArrayList<>();
    /**
     * Only posts made through this handler can be cancelled in onPause and in the pager's drag
     * callback; the other delayed tasks use new Handler instances.
     */
    private final Handler handler = new Handler();

    /**
     * Replaced wholesale by appConfig.home whenever a config is applied; an empty or null list
     * makes changeFunctionLanguage use the built-in labels.
     */
    List<ModelAppConfig.FunctItem> functItems = new ArrayList<>();
    /**
     * Backs NewsPagerAdapter directly; getHotNewsDone clears and refills this same list rather
     * than swapping in a new one.
     */
    private List<ModelHotNews> listHotNews = new ArrayList<>();

    /**
     * Moves forward one page and wraps at the end: with 5 pages, page 4 goes to 0 and page 2 goes
     * to 3. It does not repost itself; the next run is scheduled from the indicator's idle-state
     * callback in setupPager.
     */
    private final Runnable autoScrollPager = new Runnable() {
        @Override
        public void run() {
            int nextItem = (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) ? 0
                    : viewPager.getCurrentItem() + 1;
            viewPager.setCurrentItem(nextItem, true);
        }
    };

    /**
     * Shared listener for every clickable header and grid view, so all of them get the same short
     * delay and stopped spinner before routing.
     */
    private final View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            delayOnClick(new Runnable() {
                @Override
                public void run() {
                    doOnClick(v);
                }
            });
        }
    };

    /**
     * Maps the two language codes the app switches between to named values used by setupLangBtn.
     */
    enum LangEnum {
        English("en"),
        LocalLanguage("ht");

        private final String value;

        LangEnum(String value) {
            this.value = value;
        }

        String getValue() {
            return value;
        }

        /**
         * Any code other than the two listed falls back to LocalLanguage, so "fr" gives
         * LocalLanguage.
         */
        static LangEnum fromValue(String value) {
            switch (value) {
                case "en": return English;
                case "ht": return LocalLanguage;
                default: return LocalLanguage;
            }
        }
    }

    /**
     * Set from outside through setNeedRefresh and used up once in onResume, which clears it and
     * reloads the main info.
     */
    private boolean needRefresh = false;

    /**
     * Returns the kept contentView when one exists, so the view and every bound field survive tab
     * switches; the setup below, including initFuncIds, runs only on the first call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView != null) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.frgmt_home, container, false);

        scrollContainer = (ScrollView) contentView.findViewById(R.id.scroll_container);
        cacheTab = contentView.findViewById(R.id.cacheTab);

        headerView = contentView.findViewById(R.id.header);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh: when offline it just stops the spinner; otherwise it fires three
        // independent requests and does not wait for one before the next.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isConnectedInternet()) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                refreshLayout.setRefreshing(true);
                // This call also starts the grid config fetch and the balance fetch through
                // getSubMainInfoDone, alongside the forced config fetch below.
                getSubMainInfo();
                getHotNews(true);
                refershFunctionMennu();
            }
        });

        tvUsername = (TextView) contentView.findViewById(R.id.tv_user_name);
        tvUsername.setOnClickListener(onClick);
        tvMainPkgName = (TextView) contentView.findViewById(R.id.txt_goi_cuoc_goi_chinh);

        tvValueTkChinh = (TextView) contentView.findViewById(R.id.txt_tk_chinh);
        tvValueTkKm = (TextView) contentView.findViewById(R.id.txt_tk_km);
        tvValueData = (TextView) contentView.findViewById(R.id.txt_data_con_lai);
        tvUnitMain = (TextView) contentView.findViewById(R.id.txt_tk_chinh_unit);
        tvUnitPromotion = (TextView) contentView.findViewById(R.id.txt_tk_km_unit);

        TextView tvMobileNo = (TextView) contentView.findViewById(R.id.tv_mobile_no);
        tvMobileNo.setOnClickListener(onClick);
        imvAvatar = (ImageView) contentView.findViewById(R.id.img_avatar);
        imvAvatar.setOnClickListener(onClick);

        ImageButton btnNotification = (ImageButton) contentView.findViewById(R.id.btn_notification);
        btnNotification.setVisibility(View.VISIBLE);

        // The mobile number is set once here from client and is not refreshed by the later server
        // calls.
        tvMobileNo.setText(client.getIsdn());
        // setup language
        prepareForLanguageChange();
        // Passing false stores the current code and applies it to the app without relabelling,
        // because the labels are set later from config or cache.
        setupLangBtn(LangEnum.fromValue(Utils.getLanguage(getActivity())), false);

        // Every id here gets the shared click listener, and btn_see_all is also kept in a field so
        // performChangeLanguage can relabel it.
        int[] viewIds = new int[] { R.id.layout02, R.id.btn_notification, R.id.funct_01, R.id.funct_02,
                R.id.funct_03, R.id.funct_04, R.id.funct_05, R.id.funct_06,
                R.id.funct_07, R.id.funct_08, R.id.funct_09, R.id.btn_see_all };
        for (int viewId : viewIds) {
            View v = contentView.findViewById(viewId);
            v.setOnClickListener(onClick);
            if (viewId == R.id.btn_see_all) {
                btnSeeAll = (Button) contentView.findViewById(viewId);
            }
        }

        // Cached models are drawn first so the screen is filled before any request returns; a null
        // cache leaves the layout defaults.
        ModelSubMainInfo subMainInfo = ModelSubMainInfo.loadFromCache(getActivity());
        setupUISubMainInfo(subMainInfo);

        ModelSubAccountInfo subAccountInfo = ModelSubAccountInfo.loadFromCache(getActivity());
        setupUISubAccountInfo(subAccountInfo, false);

        // Also set in onStart; setting it here covers the first creation pass.
        ConfigManager.getInstance().setMainContext(getActivity());

        // Must run before getSubMainInfo leads to initFunctionMenuFromCache, which indexes
        // functIds by slot. Because of the early return above, it runs once and the list never
        // holds duplicates.
        initFuncIds();
        // get data
        getSubMainInfo();

        // False lets cached hot news show after a short delay while a fresh copy is fetched.
        getHotNews(false);

        // Puts up the stored or default avatar; setupUISubMainInfo may replace it with the
        // server's avatar URL.
        showUserAvatar(imvAvatar, R.drawable.avatar_default);

        return contentView;
    }

    /**
     * Slot order 01 to 09 is the index contract shared with functItems and changeFunctionLanguage.
     */
    private void initFuncIds() {
        functIds.add(new FunctId(R.id.funct_01, R.id.funct_01_icon, R.id.funct_01_label));
        functIds.add(new FunctId(R.id.funct_02, R.id.funct_02_icon, R.id.funct_02_label));

        functIds.add(new FunctId(R.id.funct_03, R.id.funct_03_icon, R.id.funct_03_label));
        functIds.add(new FunctId(R.id.funct_04, R.id.funct_04_icon, R.id.funct_04_label));

        functIds.add(new FunctId(R.id.funct_05, R.id.funct_05_icon, R.id.funct_05_label));
        functIds.add(new FunctId(R.id.funct_06, R.id.funct_06_icon, R.id.funct_06_label));

        functIds.add(new FunctId(R.id.funct_07, R.id.funct_07_icon, R.id.funct_07_label));
        functIds.add(new FunctId(R.id.funct_08, R.id.funct_08_icon, R.id.funct_08_label));

        functIds.add(new FunctId(R.id.funct_09, R.id.funct_09_icon, R.id.funct_09_label));
    }

    /**
     * Applies the config ConfigManager currently holds: it logs each slot's icon URL, relabels the
     * grid, and when save is true stores the icons locally. Reads indexes 0 to 8, so home is
     * expected to hold at least nine entries.
     */
    public void initFunctionMenuFromCache(Boolean save) {
        ModelAppConfig appConfig = ConfigManager.getInstance().getModelAppConfig();
        if (appConfig == null) {
            return;
        }
        functItems = appConfig.home;
        if (functItems == null || functItems.isEmpty()) {
            return;
        }

        for (int i = 0; i < 9; i++) {
            ModelAppConfig.FunctItem item = functItems.get(i);
            if (item == null) {
                continue;
            }
            TextView tv = (TextView) contentView.findViewById(functIds.get(i).titileId);
            // Logs the URL as it stands, which after saveMenuItem may be a local file path instead
            // of an http address.
            Log.i("initFctMenuFromCache",item.normalIconUrl);
        }
        changeFunctionLanguage();
        // True only when the config has just come from the server, so icons are downloaded once
        // per fetch and not on each cached apply.
        if (save) {
            saveMenuItem(appConfig);
        }

    }

    /**
     * For each slot whose icon is still an http URL, Glide fetches it as a bitmap, writes it as
     * PNG into the app-private icons directory, and points normalIconUrl at the file; slot 3
     * writes "item_03". The save on the last line runs right after the loads start, not after the
     * callbacks finish.
     */
    private void saveMenuItem(ModelAppConfig appConfig) {
        for (int i = 0; i < 9; i++) {
            final String filename = "item_0" + i ;
            final ModelAppConfig.FunctItem item = functItems.get(i);
            if (item == null) {
                continue;
            }
            // An icon already rewritten to a local path has no "http" in it, so it is not fetched
            // again.
            if (!item.normalIconUrl.contains("http")) {
                continue;
            }
            final String url = item.normalIconUrl;
            Glide.with(getActivity()).asBitmap().load(url)
                    .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                    File file = null;
                    try {
                        file = new File(getActivity().getDir("icons", Context.MODE_PRIVATE), filename);
                        FileOutputStream fos = new FileOutputStream(file);
                        // PNG is lossless, so Android ignores the quality argument for this
                        // format.
                        resource.compress(Bitmap.CompressFormat.PNG, 90, fos);
                        item.normalIconUrl = file.getAbsolutePath();
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        LogUtil.d("IOException", e.getLocalizedMessage());
                    }
                }
            });

        }
        ConfigManager.getInstance().saveModelAppConfig(appConfig);
    }

    /**
     * Uses the cached config when ConfigManager has one and makes no request then. Otherwise it
     * fetches, stores and applies the config with save set, showing an error dialog when the
     * request fails or returns nothing.
     */
    public void initFunctionMennu() {
        if (ConfigManager.getInstance().getModelAppConfig() != null) {
            initFunctionMenuFromCache(false);
            return;
        } else {
            HashMap<String, Object> params = new HashMap<>();
            // The same version parameter is sent by refershFunctionMennu, so both paths ask the
            // server for the same config shape.
            params.put("version", "1.2.0");
            requestGson("wsGetAppConfig", params, ModelAppConfigWrapper.class, new RequestFinishListener() {
                @Override
                public void onRequestFinish(boolean success, Object output) {
                    if (!success) {
                        UIHelper.informError(getActivity(), getString(R.string.noti_get_config_error_new));
                        return;
                    }
                    if (output == null) {
                        UIHelper.informError(getActivity(), getString(R.string.noti_get_config_error_new));
                        return;
                    }
                    try {
                        ModelAppConfigWrapper modelAppConfigWrapper = (ModelAppConfigWrapper) output;
                        Gson gson = new Gson();
                        // The wrapper carries the config as a separate payload, decoded here with
                        // Gson into ModelAppConfig.
                        ModelAppConfig appConfig = gson.fromJson(modelAppConfigWrapper.appConfig, ModelAppConfig.class);
                        ConfigManager.getInstance().saveModelAppConfig(appConfig);
                        initFunctionMenuFromCache(true);
                    } catch (Exception e) {
                        LogUtil.d("DevA: initFunctionMennu(), exception: " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Always fetches, even when a cached config exists, and stays silent when nothing comes back;
     * pull-to-refresh uses it to replace the grid config.
     */
    public void refershFunctionMennu() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("version", "1.2.0");
        requestGson("wsGetAppConfig", params, ModelAppConfigWrapper.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object output) {
                // Only output is checked, not success, so a response with a body is applied
                // whatever the flag says.
                if (output == null) {
                    return;
                }
                try {
                    ModelAppConfigWrapper modelAppConfigWrapper = (ModelAppConfigWrapper) output;
                    Gson gson = new Gson();
                    ModelAppConfig appConfig = gson.fromJson(modelAppConfigWrapper.appConfig, ModelAppConfig.class);
                    ConfigManager.getInstance().saveModelAppConfig(appConfig);
                    initFunctionMenuFromCache(true);
                } catch (Exception e) {
                    LogUtil.d("DevA: initFunctionMennu(), exception: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Reads a pending notification target that was saved in preferences and routes by type: "1"
     * opens a service, "2" a news item and "4" a utility screen; any other type only logs the
     * click. For example, code "recharge" with type "4" opens FrgmtRechargeDetail through
     * getUtilityDetail.
     */
    private void showNotificationDetail() {
        String serviceCode = SharePref.getString(getActivity(), "KEY_SERVICE_CODE", "");
        String type = SharePref.getString(getActivity(), "KEY_NOTI_TYPE", "");
        String notiId = SharePref.getString(getActivity(), "KEY_NOTI_ID", "");

        logClickNoti(notiId);

        // With an empty service code nothing opens, but the click is still logged and the keys are
        // still cleared.
        if (serviceCode.length() > 0) {
            switch (type) {
                case "1":
                    getServiceDetail(serviceCode, "", "");
                    break;
                case "2":
                    getNewsDetail(serviceCode, "", "");
                    break;
                case "4":
                    getUtilityDetail(serviceCode);
                    break;
            }
        }

        // Removing all three keys makes the target fire once; the next onResume finds empty
        // strings and does nothing.
        SharePref.remove(getActivity(), new String[] { "KEY_SERVICE_CODE", "KEY_NOTI_TYPE", "KEY_NOTI_ID" });
    }

    /**
     * Skips empty ids; otherwise it shows the spinner while the click is reported and hides it
     * whatever the result.
     */
    private void logClickNoti(String notiId) {
        if (notiId == null || notiId.length() == 0) {
            return;
        }
        refreshLayout.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("isdn", client.getIsdn());
        params.put("notificationId", notiId);
        requestAction("wsLogClickNotification", params, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object output) {
                UIHelper.removeContext();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Each resume posts three delayed tasks: the download dialog at 500 ms, the pending
     * notification at 1 s, and the service popup at 100 s. While isShow is false, a second
     * service-popup task is posted as well. Both reach the same callback, and the first one to
     * show sets isShow so the other is skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isShow) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPopupService();
                }
            }, 100000);
        }
        // Coming back from a child screen clears the cover that was shown just before navigating.
        cacheTab.setVisibility(View.GONE);


        // Resets the scroll so the tab animation starts from the top when it is flagged to run.
        if (AnimationUtils.needAnimationShowTab && scrollContainer != null) {
            scrollContainer.scrollTo(0, 0);
        }
        AnimationUtils.showTab(scrollContainer, headerView);

        GAHelper.enterScreen("Home");

        // The flag is cleared before reloading so the avatar is fetched once per request for a
        // reload.
        if (needReloadAvatar) {
            needReloadAvatar = false;
            showUserAvatar(imvAvatar, R.drawable.avatar_default);
        }

        // Restarts the auto-scroll that onPause cancelled; it does nothing until the pager exists.
        setPagerAutoScroll();
        if (needRefresh) {
            needRefresh = false;
            getSubMainInfo();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPopupService();
            }
        }, 100000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showNotificationDetail();
            }
        }, 1000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPopupMyId();
            }
        }, 500);
    }

    /**
     * Stops only the pager's auto-scroll; the delayed popup tasks from onResume are not removed
     * here.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (handler != null) {
            handler.removeCallbacks(autoScrollPager);
        }
    }

    /**
     * Does nothing when the chosen code equals currentLang, so with "en" stored, choosing English
     * returns at once. Otherwise it stores the code, tells the application to switch, and relabels
     * the screen only when performChange is true.
     */
    private void setupLangBtn(LangEnum selectedLang, boolean performChange) {
        if (currentLang != null && currentLang.equals(selectedLang.getValue())) {
            return;
        }
        currentLang = selectedLang.getValue();
        ((MyVTGApp) getActivity().getApplication()).changeLang(selectedLang.getValue());
        if (performChange) {
            performChangeLanguage();
        }
    }

    /**
     * Null-safe check that reads false until setupUISubMainInfo has stored a main-info model in
     * client.
     */
    private boolean isTraTruoc() {
        return client.subMainInfo != null && client.subMainInfo.isTraTruoc();
    }

    /**
     * Binds the label views that the language handlers rewrite; it must run before
     * changeFunctionLanguage or changeMainAccountSubInfo touch these fields.
     */
    private void prepareForLanguageChange() {
        tvTraCuoc = (TextView) contentView.findViewById(R.id.funct_01_label);
        tvNapCuoc = (TextView) contentView.findViewById(R.id.funct_02_label);
        tvThemData = (TextView) contentView.findViewById(R.id.funct_03_label);
        tvChuyenTien = (TextView) contentView.findViewById(R.id.funct_04_label);
        tvUngTien = (TextView) contentView.findViewById(R.id.funct_05_label);
        tvDoiData = (TextView) contentView.findViewById(R.id.funct_06_label);
        tvTimCuaHang = (TextView) contentView.findViewById(R.id.funct_07_label);
        tvMuaSo = (TextView) contentView.findViewById(R.id.funct_08_label);
        tvEMoney = (TextView) contentView.findViewById(R.id.funct_09_label);
        tvTKChinh = (TextView) contentView.findViewById(R.id.label_tk_chinh);
        tvTKKM = (TextView) contentView.findViewById(R.id.label_tk_km);
        tvData = (TextView) contentView.findViewById(R.id.label_data_con_lai);
    }

    /**
     * Reads currentLang back from Utils so getTitile picks the new language, then relabels the
     * grid, the balance captions and the units, redraws the balances from client, and refetches
     * hot news without using the cache.
     */
    @Override
    public void performChangeLanguage() {
        super.performChangeLanguage();

        currentLang = Utils.getLanguage(getActivity());
        changeFunctionLanguage();
        changeMainAccountSubInfo();
        tvData.setText(R.string.label_tra_truoc_tk_data_con_lai);
        btnSeeAll.setText(R.string.label_btn_see_all);
        tvUnitMain.setText(getString(R.string.currency_unit));
        tvUnitPromotion.setText(getString(R.string.currency_unit));
        setupUISubAccountInfo(client.subAccountInfo, true);
        getHotNews(true);
    }

    /**
     * The two balance captions depend on the subscriber type, so they are reset whenever the type
     * or the language may have changed.
     */
    private void changeMainAccountSubInfo() {
        if (isTraTruoc()) {
            tvTKChinh.setText(R.string.label_tra_truoc_tk_chinh);
            tvTKKM.setText(R.string.label_tra_truoc_tk_km);
        } else {
            tvTKChinh.setText(R.string.label_tra_sau_tk_chinh);
            tvTKKM.setText(R.string.label_tra_sau_tk_km);
        }
    }

    /**
     * Without config, the nine labels come from built-in strings. With config, each slot takes its
     * title in currentLang, except indexes 5 and 7 (funct_06 and funct_08). doOnClick sends those
     * two cells to fixed screens, so their labels are fixed to match.
     */
    private void changeFunctionLanguage() {

        if (functItems == null || functItems.isEmpty()) {
            tvTraCuoc.setText(R.string.label_tra_cuoc); // 0
            tvNapCuoc.setText(R.string.label_nap_cuoc); // 1
            tvThemData.setText(R.string.label_them_data); // 2
            tvChuyenTien.setText(R.string.label_chuyen_tien); // 3
            tvUngTien.setText(R.string.label_ung_tien); // 4
            tvDoiData.setText(R.string.label_util_item_contact); // 5
            tvTimCuaHang.setText(R.string.label_tim_cua_hang); // 6
            tvMuaSo.setText(R.string.label_gift_to_other); // 7
            tvEMoney.setText(R.string.label_emoney); // 8
            return;
        }
        for (int i = 0; i < 9; i++) {
            ModelAppConfig.FunctItem item = functItems.get(i);
            if (item == null) {
                continue;
            }
            TextView tv = (TextView) contentView.findViewById(functIds.get(i).titileId);
            if (i == 5) {
                tv.setText(getString(R.string.label_util_item_contact));
            } else if (i == 7) {
                tv.setText(getString(R.string.label_gift_to_other));
            } else {
                tv.setText(item.getTitile(currentLang));
            }
        }
    }

    /**
     * Runs each time hot news arrives: it shows the bottom area, installs a fresh adapter, binds
     * the indicator and starts auto-scroll. A tap on a page opens by the item's type: 0 a service
     * detail, 1 a promotion detail, 2 a news detail.
     */
    private void setupPager() {
        final View bottomLayout = contentView.findViewById(R.id.layout_bottom);
        bottomLayout.setVisibility(View.VISIBLE);

        viewPager = (LoopViewPagerCustomDuration) bottomLayout.findViewById(R.id.viewpager);
        viewPager.setScrollDurationFactor(2);
        IconPageIndicator indicator = (IconPageIndicator) bottomLayout.findViewById(R.id.indicator);
        viewPager.setAdapter(new NewsPagerAdapter(new ViewPagerItemListener() {
            @Override
            public void itemClick(int position) {
                if (listHotNews == null || listHotNews.size() == 0) {
                    return;
                }
                // The position comes from the page view's tag, which instantiateItem set to the
                // index in listHotNews.
                ModelHotNews item = listHotNews.get(position);
                GAHelper.action("Click", "HotNews");
                switch (item.type) {
                    case 0:
                        List<ModelServiceItem> listServices = new ArrayList<>();
                        ModelServiceItem modelServiceItem = new ModelServiceItem();
                        modelServiceItem.code = item.newsId;
                        modelServiceItem.iconUrl = item.advImgUrl;
                        modelServiceItem.name = getString(R.string.label_service_detail);
                        listServices.add(modelServiceItem);
                        // Each target is built as a one-item list at index 0 from the hot-news id,
                        // so the detail screen loads that single entry.
                        cacheTab.setVisibility(View.VISIBLE);
                        goNextHideTabbar(new FrgmtServicesDetail().setListServices(listServices, 0).setType(FrgmtTabServices.Type.Recommend));
                        break;

                    case 1:
                        ModelPromotion modelPromotion = new ModelPromotion();
                        modelPromotion.code = item.newsId;
                        ArrayList<ModelPromotion> listPros = new ArrayList<>();
                        listPros.add(modelPromotion);
                        cacheTab.setVisibility(View.VISIBLE);
                        goNextHideTabbar(new FrgmtPromotionDetail().setListPromotion(listPros, 0).isDetailOffer(true));
                        break;

                    case 2:
                        ArrayList<ModelNews> listNews = new ArrayList<>();
                        listNews.add(new ModelNews(item.newsId, "", item.advImgUrl));
                        cacheTab.setVisibility(View.VISIBLE);
                        goNextHideTabbar(new FrgmtNewsDetail().setListNews(listNews, 0).setSearchQuery(""));
                        break;
                }
            }
        }));

        indicator.setViewPager(viewPager);
        indicator.notifyDataSetChanged();
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any drag or settle cancels the pending advance so it cannot fight the user;
                // returning to idle schedules the next one from scratch.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        setPagerAutoScroll();
                        break;
                    default:
                        handler.removeCallbacks(autoScrollPager);
                }
            }
        });

        setPagerAutoScroll();
    }

    /**
     * Clears any pending advance first so at most one is ever queued, then posts a new one only
     * when there is more than one page. With a single page nothing is posted and the pager stays
     * still.
     */
    private void setPagerAutoScroll() {
        if (handler == null) return;
        if (viewPager == null) return;
        if (autoScrollPager == null) return;

        handler.removeCallbacks(autoScrollPager);
        if (viewPager.getAdapter().getCount() > 1) {
            handler.postDelayed(autoScrollPager, AUTO_SCROLL_DELAY);
        }
    }

    /**
     * Stops the refresh spinner, then runs the action 185 ms later on a new main-thread handler.
     */
    private void delayOnClick(Runnable runnable) {
        refreshLayout.setRefreshing(false);
        new Handler().postDelayed(runnable, 185);
    }

    /**
     * Routes a click by view id. Slots 01, 02, 03, 05, 07 and 09 are driven by config, while 04,
     * 06 and 08, the header views, the bell and see-all go to fixed screens. Any exception in the
     * config branch is caught and logged, so a bad config entry never crashes the tab.
     */
    private void doOnClick(final View v) {
        int id = v.getId();
        Log.d(TAG, "doOnClick: " + id);
        switch (id) {
            case R.id.funct_01:
            case R.id.funct_02:
            case R.id.funct_03:
            case R.id.funct_05:
            case R.id.funct_07:
            case R.id.funct_09: {

                try {
                    if (functItems == null || functItems.isEmpty()) {
                        UIHelper.informError(getActivity(), getString(R.string.noti_get_config_error_new));
                        return;
                    }
                    // The slot's position is its index in functIds; for example funct_05 matches
                    // at position 4, and that index reads functItems.
                    int position = 0;
                    for (FunctId functId : functIds) {
                        if (functId.functLayoutId == id) {
                            final ModelAppConfig.FunctItem item = functItems.get(position);
                            if (item == null) {
                                UIHelper.informError(getActivity(), getString(R.string.noti_get_config_error_new));
                                break;
                            }
                            Log.d(TAG, "doOnClick: " + item.functType);
                            // Value 0 blocks everyone, 1 blocks subscribers who are not
                            // isTraTruoc, and 2 blocks isTraTruoc subscribers; any other value is
                            // open to both. A blocked tap shows the item's message in English when
                            // the app language is "en", otherwise the local message.
                            if (item == null || item.isActive == 0 ||
                                    (client.isTraTruoc() && item.isActive == 2) ||
                                    (client.isTraTruoc() == false && item.isActive == 1)) {
                                if (Utils.getLanguage(getActivity().getApplicationContext()).equals("en")) {
                                    UIHelper.informSuccess(getActivity(), item.enMsg);
                                } else {
                                    UIHelper.informSuccess(getActivity(), item.localMsg);
                                }
                                break;
                            }
                            // Type 2 opens the service named by uri.serviceCode, type 0 opens a
                            // native screen chosen by uri.functionName, and any other type does
                            // nothing.
                            if (item.functType == 2) {
                                List<ModelServiceItem> listServices = new ArrayList<>();
                                ModelServiceItem serviceItem = new ModelServiceItem();
                                serviceItem.code = item.uri.serviceCode;
                                serviceItem.name = "";
                                serviceItem.iconUrl = "";
                                listServices.add(serviceItem);
                                cacheTab.setVisibility(View.VISIBLE);
                                goNextHideTabbar(new FrgmtServicesDetail().setListServices(listServices, 0).setType(FrgmtTabServices.Type.Recommend));
                                break;

                            } else if (item.functType == 0) {
                                // display native view
                                Bundle params = new Bundle();
                                // Unknown function names leave mode at -1, which falls to default
                                // and opens nothing; "find_a_store", for example, maps to 10 and
                                // opens FrgmtFindStore.
                                int mode = -1;
                                switch (item.uri.functionName) {
                                    case "airtime": mode = 0; break;
                                    case "charge_his": mode = 1; break;
                                    case "recharge": mode = 2; break;
                                    case "data_purchase": mode = 3; break;
                                    case "data_plans": mode = 4; break;
                                    case "number_purchase": mode = 5; break;
                                    case "change_number": mode = 6; break;
                                    case "restore_number": mode = 7; break;
                                    case "change_sim": mode = 8; break;
                                    case "lock_sim": mode = 9; break;
                                    case "find_a_store": mode = 10; break;
                                    case "xchange": mode = 11; break;
                                }

                                switch (mode) {
                                    case 0: {
                                        cacheTab.setVisibility(View.VISIBLE);
                                        goNextHideTabbar(new FrgmtGiftToFriend());
                                        break;
                                    }
                                    case 1: {
                                        cacheTab.setVisibility(View.VISIBLE);
                                        goNextHideTabbar(new FrgmtChargeHistory());
                                        break;
                                    }
                                    case 2: {
                                        cacheTab.setVisibility(View.VISIBLE);
                                        goNextHideTabbar(new FrgmtRechargeDetail());
                                        break;
                                    }
                                    case 3: {
                                        // setupUISubAccountInfo turns a null dataPkgName into "",
                                        // so this check treats a missing package and an empty one
                                        // alike and offers a package change instead.
                                        if (client!=null && client.subAccountInfo!=null && client.subAccountInfo.dataPkgName!=null && !client.subAccountInfo.dataPkgName.isEmpty()) {
                                            cacheTab.setVisibility(View.VISIBLE);
                                            goNextHideTabbar(new FrgmtMuaThemData());
                                        } else {
                                            GAHelper.enterScreen("NotifyEmptyDataPurchase");
                                            new CustomDialog(getActivity())
                                                    .setMess(getString(R.string.notify_empty_data_purchase))
                                                    .setButtonNegative(getString(R.string.label_btn_close), null)
                                                    .setButtonPositive(getString(R.string.label_btn_confirm_agree), null)
                                                    .setListener(new CustomDialog.Listener() {
                                                        @Override
                                                        public void onOK(CustomDialog dialog) {
                                                            dialog.dismiss();
                                                            cacheTab.setVisibility(View.VISIBLE);
                                                            goNextHideTabbar(new FrgmtChangeDataPackage());
                                                        }
                                                    }).show();
                                        }

                                        break;
                                    }
                                    case 4: {
                                        cacheTab.setVisibility(View.VISIBLE);
                                        goNextHideTabbar(new FrgmtChangeDataPackage());
                                        break;
                                    }
                                    case 5: {
                                        cacheTab.setVisibility(View.VISIBLE);
                                        goNextHideTabbar(new FrgmtMuaSo01().setType(ServiceInfoType.MuaSo));
                                        break;
                                    }
                                    case 6: {
                                        cacheTab.setVisibility(View.VISIBLE);
                                        goNextHideTabbar(new FrgmtContact());
                                        break;
                                    }
                                    case 7: {
                                        cacheTab.setVisibility(View.VISIBLE);
                                        goNextHideTabbar(new FrgmtKhoiPhucSo());
                                        break;
                                    }
                                    case 8: {
                                        cacheTab.setVisibility(View.VISIBLE);
                                        goNextHideTabbar(new FrgmtChangeSIM());
                                        break;
                                    }
                                    case 9: {
                                        cacheTab.setVisibility(View.VISIBLE);
                                        goNextHideTabbar(new FrgmtLockGoingCall());
                                        break;
                                    }
                                    case 10: {
                                        cacheTab.setVisibility(View.VISIBLE);
                                        goNextHideTabbar(new FrgmtFindStore());
                                        break;
                                    }
                                    case 11: {
                                        cacheTab.setVisibility(View.VISIBLE);
                                        goNextHideTabbar(new FrgmtXchangePackage());
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                break;
                            }
                            break;
                        }
                        position++;
                    }
                } catch (Exception e) {
                    LogUtil.d("DevA: FrgmtTabHome.onClick() " + e.getMessage());
                }
                break;
            }

            // The only header or grid route that opens its screen without first showing cacheTab;
            // funct_04, funct_06 and funct_08 below do the same.
            case R.id.btn_notification: {
                goNextHideTabbar(new FrgmtNotifications());
                break;
            }

            // All four header views open the same account detail screen.
            case R.id.layout02:
            case R.id.tv_user_name:
            case R.id.img_avatar:
            case R.id.tv_mobile_no: {
                cacheTab.setVisibility(View.VISIBLE);
                goNextHideTabbar(new FrgmtAccountDetail());
                break;
            }

            case R.id.funct_04: {
                goNextHideTabbar(new FrgmtIshareNew());
                break;
            }

            case R.id.funct_06: {
                goNextHideTabbar(new FrgmtContact());
                break;
            }

            case R.id.funct_08: {
                goNextHideTabbar(new FrgmtGiftToFriend());
                break;
            }

            // Chooses the list screen by the type of the page now shown: type 0 sends the main
            // activity an observer message with the arguments 5 and 2, type 1 opens promotions and
            // type 2 opens news.
            case R.id.btn_see_all: {
                if (viewPager == null) return;
                if (listHotNews == null || listHotNews.size() == 0) return;
                ModelHotNews item = listHotNews.get(viewPager.getCurrentItem());
                if (item == null) return;
                switch (item.type) {
                    case 0:
                        ObserverManager.notifyOne("ACTIVITY_MAIN", 5, 2);
                        break;

                    case 1:
                        cacheTab.setVisibility(View.VISIBLE);
                        goNextHideTabbar(new FrgmtPromotions());
                        break;

                    case 2:
                        cacheTab.setVisibility(View.VISIBLE);
                        goNextHideTabbar(new FrgmtNews());
                        break;
                }
                GAHelper.action("Click", "HotNews");
                break;
            }
        }
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_tab_01);
    }

    /**
     * Failures stay silent here, because the done handler gets a null message and only shows an
     * error when one is given.
     */
    private void getSubMainInfo() {
        refreshLayout.setRefreshing(true);
        requestObject("wsGetSubMainInfo", null, ModelSubMainInfo.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object output) {
                getSubMainInfoDone(success, (ModelSubMainInfo) output, null);
            }
        });
    }

    /**
     * Caches and draws the model on success. Whatever the outcome, it then loads the grid config,
     * the account balances and the device token, so those calls still run when main info fails.
     */
    private void getSubMainInfoDone(boolean success, ModelSubMainInfo modelSubMainInfo, String message) {
        refreshLayout.setRefreshing(false);
        if (!success) {
            if (message != null) {
                UIHelper.informError(getActivity(), message);
            }
        } else {
            if (modelSubMainInfo != null) {
                try {
                    modelSubMainInfo.saveToCache(getActivity());
                } catch (Exception ignored) {
                }
            }
            setupUISubMainInfo(modelSubMainInfo);
        }

        initFunctionMennu();
        getSubAccountInfo();

        updateDeviceToken();
    }

    /**
     * Storing the model in client is what lets isTraTruoc answer; the server avatar replaces the
     * current image only when its URL is non-empty, with the default image on load error.
     */
    private void setupUISubMainInfo(ModelSubMainInfo modelSubMainInfo) {
        if (modelSubMainInfo == null) {
            return;
        }
        LogUtil.d(TAG, modelSubMainInfo.toString());
        client.subMainInfo = modelSubMainInfo;

        tvUsername.setText(modelSubMainInfo.name);
        if (modelSubMainInfo.avatar_url != null && modelSubMainInfo.avatar_url.length() > 0) {
            Glide.with(getActivity()).load(modelSubMainInfo.avatar_url).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.avatar_default).into(imvAvatar);
        }
    }

    /**
     * Stops the spinner, stores the model in client and normalises null names to "". The separator
     * appears only when both names are set: "A" and "B" give "A - B", while "A" and "" give "A".
     * The balances come from mainAcc and proAcc for isTraTruoc subscribers and from prePost and
     * debPost otherwise, with nulls shown as 0.
     */
    private void setupUISubAccountInfo(ModelSubAccountInfo modelSubAccountInfo, boolean autoSet) {
        refreshLayout.setRefreshing(false);
        if (modelSubAccountInfo == null) {
            return;
        }

        client.subAccountInfo = modelSubAccountInfo;

        modelSubAccountInfo.name = (modelSubAccountInfo.name == null ? "" : modelSubAccountInfo.name);
        modelSubAccountInfo.dataPkgName = (modelSubAccountInfo.dataPkgName == null ? "" : modelSubAccountInfo.dataPkgName);
        String separator = (modelSubAccountInfo.name.equals("") || modelSubAccountInfo.dataPkgName.equals("")) ? "" : " - ";
        tvMainPkgName.setText(modelSubAccountInfo.name + separator + modelSubAccountInfo.dataPkgName);
        changeMainAccountSubInfo();

        if (client.isTraTruoc()) {
            modelSubAccountInfo.mainAcc = modelSubAccountInfo.mainAcc == null ? 0d : modelSubAccountInfo.mainAcc;
            modelSubAccountInfo.proAcc = modelSubAccountInfo.proAcc == null ? 0d : modelSubAccountInfo.proAcc;
            tvValueTkChinh.setText(UIHelper.formatCurrencyHome(getActivity(), modelSubAccountInfo.mainAcc));
            tvValueTkKm.setText(UIHelper.formatCurrencyHome(getActivity(), modelSubAccountInfo.proAcc));
        } else {
            modelSubAccountInfo.prePost = modelSubAccountInfo.prePost == null ? 0d : modelSubAccountInfo.prePost;
            modelSubAccountInfo.debPost = modelSubAccountInfo.debPost == null ? 0d : modelSubAccountInfo.debPost;
            tvValueTkChinh.setText(UIHelper.formatCurrencyHome(getActivity(), modelSubAccountInfo.prePost));
            tvValueTkKm.setText(UIHelper.formatCurrencyHome(getActivity(), modelSubAccountInfo.debPost));
        }

        // Data volume is shown for both subscriber types and is passed through without
        // normalising.
        tvValueData.setText(UIHelper.formatMBHome(getActivity(), modelSubAccountInfo.dataVolume));
    }

    /**
     * The request is keyed by the client's sub type; a non-null result is cached and drawn, and no
     * result just stops the spinner, whatever the success flag says.
     */
    private void getSubAccountInfo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("subType", client.getSubType());

        requestObject("wsGetSubAccountInfo", params, ModelSubAccountInfo.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object output) {
                if (output != null) {
                    ModelSubAccountInfo modelSubAccountInfo = (ModelSubAccountInfo) output;
                    modelSubAccountInfo.saveToCache(getActivity());
                    setupUISubAccountInfo(modelSubAccountInfo,true);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Without forceSync, a cached list is shown after 100 ms and then refreshed from the server,
     * so the pager may be rebuilt twice; with no cache, or when forced, it goes straight to the
     * server.
     */
    private void getHotNews(Boolean forceSync) {
        if (forceSync == false) {
            final ModelListHotNews modelListHotNewsCache = (ModelListHotNews) ModelListHotNews.loadModelFromCache(getContext(),ModelListHotNews.class);
            if (modelListHotNewsCache != null) {
                new Handler().postDelayed(
                    new Runnable()
                    {
                        @Override
                        public void run() {
                            getHotNewsDone(modelListHotNewsCache.ojbList);
                            getHotNewsFromServer();
                        }
                    }
                    , 100
            );
            } else {
                getHotNewsFromServer();
            }
        } else {
            getHotNewsFromServer();
        }
    }

    /**
     * Asks for at most five items; a non-null reply is cached before display, so the next cold
     * start can show it at once.
     */
    private void getHotNewsFromServer() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("limit", 5);

        requestGson("wsGetHotNews", params, ModelListHotNews.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object output) {
                if (output != null) {
                    ModelListHotNews modelListHotNews = (ModelListHotNews) output;
                    modelListHotNews.saveModelToCache(getContext(),ModelListHotNews.class);
                    getHotNewsDone(modelListHotNews.ojbList);
                }
            }
        });
    }

    /**
     * Refills the shared list in place so the adapter's view of it stays valid; a null or empty
     * list leaves the pager with no pages. setupPager runs in every case.
     */
    private void getHotNewsDone(List<ModelHotNews> list) {
        listHotNews.clear();
        if (list != null && list.size() > 0) {
            if (listHotNews == null) {
                listHotNews = new ArrayList<>();
            }
            listHotNews.addAll(list);
        }
        setupPager();
    }

    /**
     * onStart and onStop register and clear the activity as ConfigManager's main context, matching
     * the tab's visible lifetime.
     */
    @Override
    public void onStart() {
        super.onStart();
        // register main context for config manager
        ConfigManager.getInstance().setMainContext(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // unregister main context for config manager
        ConfigManager.getInstance().setMainContext(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregister main context for config manager
        ConfigManager.getInstance().setMainContext(null);
    }

    /**
     * Requests a main-info reload on the next onResume.
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public interface ViewPagerItemListener {
        void itemClick(int position);
    }

    /**
     * Reads the outer listHotNews live for its count and items, and setupPager makes a new
     * instance on each rebuild. Every page uses the same indicator drawable.
     */
    private class NewsPagerAdapter extends PagerAdapter implements IconPagerAdapter {
        private final LayoutInflater inflater;
        private final ViewPagerItemListener itemListener;

        NewsPagerAdapter(ViewPagerItemListener itemListener) {
            this.inflater = LayoutInflater.from(getActivity());
            this.itemListener = itemListener;
        }

        @Override
        public int getCount() {
            return listHotNews == null ? 0 : listHotNews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ModelHotNews item = listHotNews.get(position);

            View itemView = inflater.inflate(R.layout.cell_home_news_pager, container, false);

            // Get widgets
            final ImageView imgImage = (ImageView) itemView.findViewById(R.id.image);
            if (listHotNews != null) {
                UIHelper.setImageUrl(getActivity(), imgImage, item.advImgUrl, R.drawable.place_hole_image);
            }

            // The tag carries the page index to the delayed click, where itemClick uses it to pick
            // the item in listHotNews.
            itemView.setTag(position);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (itemListener != null) {
                        delayOnClick(new Runnable() {
                            @Override
                            public void run() {
                                itemListener.itemClick((int) view.getTag());
                            }
                        });
                    }
                }
            });

            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public int getIconResId(int index) {
            return R.drawable.pager_indicator_icon_state;
        }
    }

    /**
     * Popup state: isShow is set only in showPopupService and never cleared here, so the service
     * popup shows at most once per fragment instance. index keeps the randomly chosen item for the
     * popup's done action.
     */
    DlgService popupService;
    private boolean isShow = false;
    int index = 0;

    /**
     * Fetches popup services for the current user and language, and shows one only if the home tab
     * is in front, no popup has been shown yet and the list is non-empty.
     */
    private void getPopupService() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("isdn", Utils.getCurrentUserName(getActivity()));
        params.put("language", Utils.getLanguage(getActivity()));
        requestList("wsGetPopUpServices", params, ModelServiceItem.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object output) {
                if (output != null) {
                    List<ModelServiceItem> modelServiceItems = new ArrayList<>();
                    modelServiceItems.addAll((List<ModelServiceItem>) output);
                    if (ActivityMain.isOnTabHome && !isShow && !modelServiceItems.isEmpty()) {
                        showPopupService(modelServiceItems, random(modelServiceItems).iconUrl);
                    }
                }
            }
        });
    }

    /**
     * Picks a uniform index in 0 to size-1 (0, 1 or 2 for three items) and also stores it in index
     * for showPopupService.
     */
    private ModelServiceItem random(List<ModelServiceItem> itemList) {
        Random randomGenerator = new Random();
        index= randomGenerator.nextInt(itemList.size());
        return itemList.get(index);
    }

    /**
     * Sets isShow before the showing check, so the flag is true even when a dialog is already up
     * and this call returns early.
     */
    private void showPopupService(final List<ModelServiceItem> listService, String iconUrl) {
        isShow = true;
        if (popupService != null && popupService.isShowing()) return;
        popupService = new DlgService(getActivity(), iconUrl);

        popupService.setOnClickListener(new DlgService.Listener() {
            @Override
            public void onDone(String textSearch) {
                // Opens the full popup list at the random index, so the detail starts on the
                // service whose icon was shown.
                goNext(new FrgmtServicesDetail().setListServices(listService, index));
            }
        });

        // The transparent window background lets the dialog's own layout shape show instead of the
        // default frame.
        popupService.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupService.show();
    }

    /**
     * Sends the stored push token, or "" when none is stored, with the number and an os value of
     * "0"; on success any flash toast still showing is hidden. Exceptions while building the
     * request are logged and dropped.
     */
    private void updateDeviceToken() {
        try {
            String token = SharePref.getString(getActivity(), "KEY_DEVICE_TOKEN", "");
            HashMap<String, Object> params = new HashMap<>();
            params.put("isdn", client.getIsdn());
            params.put("token", token);
            params.put("os", "0");
            LogUtil.e("updateDeviceToken");
            requestAction("wsUpdateDeviceToken", params, new RequestFinishListener() {
                @Override
                public void onRequestFinish(boolean success, Object output) {
                    if (success) {
                        if (UIHelper.dlgFlashMessageToast != null) {
                            UIHelper.dlgFlashMessageToast.hide();
                        }
                    }
                }
            });
        }catch (Exception ex){
            LogUtil.e(ex.getMessage());
        }
    }

    /**
     * Wraps one service code in a one-item list and opens it at index 0; a null code shows the
     * cover but opens nothing.
     */
    private void getServiceDetail(String serviceCode, String imageUrl, String serviceName) {
        List<ModelServiceItem> listServices = new ArrayList<>();
        ModelServiceItem modelServiceItem = new ModelServiceItem();
        modelServiceItem.code = serviceCode;
        modelServiceItem.iconUrl = imageUrl;
        modelServiceItem.name = serviceName;
        listServices.add(modelServiceItem);
        cacheTab.setVisibility(View.VISIBLE);
        if (serviceCode!=null){
            goNextHideTabbar(new FrgmtServicesDetail().setListServices(listServices, 0).setType(FrgmtTabServices.Type.Recommend));
        }
    }

    /**
     * Opens a single news item at index 0 with an empty search query.
     */
    private void getNewsDetail(String newsId, String title, String imageUrl) {

        ArrayList<ModelNews> listNews = new ArrayList<>();
        listNews.add(new ModelNews(newsId, title, imageUrl));
        cacheTab.setVisibility(View.VISIBLE);
        goNextHideTabbar(new FrgmtNewsDetail().setListNews(listNews, 0).setSearchQuery(""));
    }

    /**
     * Handles only three utility names, with mode numbers of its own: "charge_his" is 0 here but 1
     * in doOnClick. Any other name opens nothing.
     */
    private void getUtilityDetail(String functionName) {
        int mode = -1;
        switch (functionName) {
            case "charge_his": mode = 0; break;
            case "recharge": mode = 1; break;
            case "data_plans": mode = 2; break;
        }
        switch (mode) {
            case 0: {
                cacheTab.setVisibility(View.VISIBLE);
                goNextHideTabbar(new FrgmtChargeHistory());
                break;
            }
            case 1: {
                cacheTab.setVisibility(View.VISIBLE);
                goNextHideTabbar(new FrgmtRechargeDetail());
                break;
            }
            case 2: {
                cacheTab.setVisibility(View.VISIBLE);
                goNextHideTabbar(new FrgmtChangeDataPackage());
                break;
            }
        }
    }

    /**
     * Runs 500 ms after each resume with no shown-once flag, so the dialog appears on every resume
     * for which the server returns data.
     */
    private void getPopupMyId() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("isdn", Utils.getCurrentUserName(getActivity()));
        params.put("language", Utils.getLanguage(getActivity()));

        requestObject("wsGetMyIdInfo", params, ModelMyIdInfo.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object output) {
                if (output != null) {
                    ModelMyIdInfo modelMyIdInfos = (ModelMyIdInfo) output;
                    showPopupDownloadMyId(modelMyIdInfos.message,modelMyIdInfos.androidDeeplink);

                }
            }
        });
    }

    /**
     * The download button opens the deep link with ACTION_VIEW; when no app can handle it, the
     * exception is logged and the dialog stays up.
     */
    private void showPopupDownloadMyId(String message, final String androidDeeplink) {
        DlgDownloadMyId dlgDownloadMyId = new DlgDownloadMyId(getActivity());
        dlgDownloadMyId.setMes(message);
        dlgDownloadMyId.setListener(new DlgDownloadMyId.Listener() {
            @Override
            public void onBtnDownload() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(androidDeeplink));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtil.d("DevA: showPopupDownloadMyId() " + e.getMessage());
                }
            }
        });
        dlgDownloadMyId.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dlgDownloadMyId.show();
    }
}
