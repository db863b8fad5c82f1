/*
 * Shows the music home screen: a swipe-to-refresh list of home sections fetched from the server,
 * with an optional medium-rectangle ad, hosted in either HomeActivity or ModuleActivity. The
 * content view sits in a ViewStub, and setupContentView inflates it once. That happens from
 * onCreateView when pendingLoad was set earlier, either by onAttach under ModuleActivity or by
 * setUserVisibleHint before a view existed, or from setUserVisibleHint under HomeActivity once the
 * view exists. After inflation, refreshHome drives requestHomeData, whose callbacks refill the
 * single musicHomeList that the adapter also holds and switch the LoadingView between loading,
 * content, empty and error. Adapter item callbacks open screens through startTabActivity or the
 * host activity, and ScrollToTopEvent arrives over KeengEventBus while the fragment is started.
 */
package com.jalrolix.mocha.module.keeng.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import core.framework.base.app.common.registry.ListenerRegistry;
import app.chat.ThrottledClickListener;
import c.f.b.log.Analytics;
import c.f.b.log.Logger;
import c.f.b.log.CollectionUtils;
import common.helper.ads.AdViewLoader;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.LogContentHelper;
import com.jalrolix.mocha.helper.ads.AdsUtils;
import com.jalrolix.mocha.helper.ErrorCode;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.keeng.TabKeengActivity;
import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.module.keeng.RequestManager;
import com.jalrolix.mocha.module.keeng.adapter.home.MusicHomeAdapter;
import com.jalrolix.mocha.module.keeng.event.KeengEventBus;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.MusicHomeModel;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;
import com.jalrolix.mocha.module.keeng.model.PlayingList;
import com.jalrolix.mocha.module.keeng.model.RankModel;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.listener.KeengItemListener;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestMusicHome;
import com.jalrolix.mocha.module.keeng.utils.KeengLog;
import com.jalrolix.mocha.module.keeng.utils.KeengSourceTagger;
import com.jalrolix.mocha.module.keeng.api.KeengTopicApi;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.LoadingView;
import com.vtg.app.mynatcom.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicHomeFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, KeengItemListener
{
    /**
     * Counts retries of the home request after an error; at most one retry is made, and both a
     * success and the final failure reset it to 0.
     */
    private int retryCount = 0;
    private ViewStub viewStub;
    /**
     * Makes setupContentView inflate the stub only once per view; onDestroyView clears it so a
     * recreated view inflates its own stub.
     */
    boolean viewStubInflated = false;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private MusicHomeAdapter adapter;
    /**
     * Set when setup has to wait for the view; onCreateView checks it and runs setupContentView
     * then.
     */
    private boolean pendingLoad = false;
    private LinearLayoutManager layoutManager;
    /**
     * The same list instance is handed to MusicHomeAdapter, so the response handler clears and
     * refills it in place rather than replacing it.
     */
    private List<MusicHomeModel> musicHomeList;
    /**
     * True while a home request is in flight, and refreshHome skips a new request while it is set;
     * it is false during the 3 s wait before a retry.
     */
    private boolean loading;
    private LoadingView loadingView;

    private View backButton;
    private View tabName, actionBar;
    private View searchButton;
    private ListenerRegistry listenerManager;
    private AdViewLoader adLoader;

    /**
     * Starts TabKeengActivity with the numeric screen code as the "TYPE" extra and the item as
     * "DATA". The object must be Serializable or null, otherwise the cast throws
     * ClassCastException; nothing happens once the fragment has no activity.
     */
    private void startTabActivity(int id, Object object)
    {
        if(activity != null) {
            Intent intent = new Intent(activity, TabKeengActivity.class);
            intent.putExtra("TYPE", id);
            intent.putExtra("DATA", (Serializable) object);
            activity.startActivity(intent);
        }
    }

    /**
     * Ignored while a request is running, so repeated pulls or posted timers do not stack
     * requests; the ad is reloaded only when a request actually starts and ads are allowed.
     */
    private void refreshHome()
    {
        if(!loading) {
            requestHomeData();
            if (adLoader != null && AdsUtils.canShowAds()) {
                adLoader.reloadAd();
            }
        }
    }

    /**
     * Returns early once inflated, so repeated calls are harmless. viewStub must already be set by
     * onCreateView, and activity must be non-null because its resources and context are used
     * directly.
     */
    private void setupContentView()
    {
        if (viewStubInflated) return;

        Logger.info(tag, "initViewStub");

        View view = viewStub.inflate();
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);

        // Keeps any list that already exists, so the adapter starts with that data.
        if(musicHomeList == null)
        {
            musicHomeList = new ArrayList<>();
        }
        swipeRefresh.setColorSchemeColors(activity.getResources().getColor(R.color.colorPrimary));
        swipeRefresh.setOnRefreshListener(this);
        layoutManager = new CustomLinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        layoutManager.setInitialPrefetchItemCount(11);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(11);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MusicHomeAdapter(activity, musicHomeList, this);
        recyclerView.setAdapter(adapter);

        // The loader is created even when ads are off, so refreshHome and onDestroyView can always
        // reach it; only the load and the adapter hook depend on canShowAds.
        adLoader = new AdViewLoader(activity);
        if(AdsUtils.canShowAds()){
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            String adsId = firebaseRemoteConfig.getString("AD_PLAYER_MUSIC");
            // The ad unit id is read from a remote config key, and the adapter is fully redrawn
            // once the ad has loaded.
            adLoader.loadAd(adsId, AdSize.MEDIUM_RECTANGLE, new AdViewLoader.OnAdLoadedListener() {
                @Override
                public void onAdLoaded(AdView ad) {
                    adapter.notifyDataSetChanged();
                }
            });

            adapter.setAdLoader(adLoader);
        }

        initialized = true;
        // The loading state is shown first, then the first fetch is posted 300 ms later on the
        // current thread's looper.
        showLoading();
        new Handler().postDelayed(() -> refreshHome(), 300);
        viewStubInflated = true;
    }

    /**
     * Fetches home sections with KeengTopicApi.getHome. On success it filters and shows them; on
     * error it retries once after 3 s and then shows an error only if nothing is displayed. Both
     * outcomes log the elapsed time under "MUSIC_GET_HOME".
     */
    private void requestHomeData()
    {
        loading = true;
        // Asks RequestManager to cancel any earlier pending request for the same endpoint path
        // before a new one is sent.
        RequestManager.getInstance().cancelRequest("/KeengWSRestful/ws/common/getHomeV5");

        final long startTime = System.currentTimeMillis();
        KeengTopicApi keengTopicApi = new KeengTopicApi();
        keengTopicApi.getHome(new Response.Listener<RestMusicHome>()
        {
            @Override
            public void onResponse(RestMusicHome restMusicHome)
            {
                // update UI
                final long endTime = System.currentTimeMillis();
                loading = false;
                retryCount = 0;
                if(musicHomeList == null)
                {
                    musicHomeList = new ArrayList<>();
                }
                else
                {
                    // Clearing in place keeps the adapter's reference valid; a new list is created
                    // only when none exists.
                    musicHomeList.clear();
                }
                List<MusicHomeModel> data = restMusicHome.getData();
                for(int i = 0; i < data.size(); i++)
                {
                    MusicHomeModel item = data.get(i);
                    // Null sections and sections reporting isEmpty are dropped; for example, a
                    // response of 6 sections with one empty yields 5 rows.
                    if(item != null && !item.isEmpty())
                    {
                        musicHomeList.add(item);
                    }
                }
                hideRefreshing();
                adapter.notifyDataSetChanged();
                if(musicHomeList.isEmpty()) {
                    updateEmptyState();
                }else {
                    showContent();
                }
                LogContentHelper.getInstance(ApplicationController.self())
                        .logApi("MUSIC_GET_HOME", "" + (endTime - startTime), "" + startTime, ErrorCode.SUCCESS.getValue());
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                final long endTime = System.currentTimeMillis();
                loading = false;
                // Example: the first failure makes retryCount 1 and schedules requestHomeData in
                // 3000 ms; a second failure takes the else branch, resets the count and ends the
                // attempt.
                if(retryCount < 1)
                {
                    retryCount++;
                    new Handler().postDelayed(() -> requestHomeData(), 3000);
                }
                else
                {
                    hideRefreshing();
                    loading = false;
                    retryCount = 0;
                    // Existing content stays visible after a failed refresh; the error view, whose
                    // click shows loading and calls refreshHome, appears only when the list is
                    // empty.
                    if (null == musicHomeList || musicHomeList.isEmpty())
                    {
                        showError(v -> {
                            showLoading();
                            refreshHome();
                        });
                    }
                    // Every final failure is logged with the timeout code, whatever the
                    // VolleyError was.
                    LogContentHelper.getInstance(ApplicationController.self()).logApi("MUSIC_GET_HOME", "" + (endTime - startTime), "" + startTime, ErrorCode.ERROR_TIMEOUT.getValue());
                }
            }
        });
    }

    public static MusicHomeFragment newInstance() {
        Bundle args = new Bundle();
        MusicHomeFragment fragment = new MusicHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTagName()
    {
        return "MusicHomeFragment";
    }

    /**
     * Builds a PlayingList from the rank's songs, using its type as both the id and the playing
     * type, and starts playback at the tapped position.
     */
    @Override
    public void onRankItemSelected(RankModel object, int position) {
        if (object != null && activity != null) {
            PlayingList playingList = new PlayingList();
            playingList.setId(object.getType());
            playingList.setSongList(object.getListSong());
            playingList.setTypePlaying(object.getType());
            playingList.setName(object.getTitle());

            activity.playPlayingList(playingList, position);
        }
    }

    /**
     * Posted on KeengEventBus; onEvent scrolls the list to the top only when scrollToTop is true.
     */
    public static class ScrollToTopEvent {
        boolean scrollToTop;
        public ScrollToTopEvent(boolean scrollToTop) {
           this.scrollToTop = scrollToTop;
        }
    }

    @Override
    public void onTopicFollow(Topic topic) {
        if (topic != null && activity != null) {
            startTabActivity(118, topic);
        }
    }

    /**
     * Triggers a refresh when the device is online but the list is empty. A non-null recyclerView
     * means setupContentView ran, so musicHomeList exists by then.
     */
    @Override
    public void onEmptyCheck() {
        if (NetworkHelper.isConnected(activity)
                && recyclerView != null
                && musicHomeList.size() == 0) {
            onRefresh();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_home;
    }

    /**
     * Delivered on the main thread while the fragment is registered between onStart and onStop;
     * stopScroll halts any fling so it cannot override the smooth scroll to position 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScrollToTopEvent event){
        if (event.scrollToTop && layoutManager != null && recyclerView != null) {
            recyclerView.stopScroll();
            layoutManager.smoothScrollToPosition(recyclerView, null, 0);
        }
    }

    @Override
    protected void hideRefreshing() {
        if (null != swipeRefresh)
        {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.destroyDrawingCache();
            swipeRefresh.clearAnimation();
        }
    }

    @Override
    public void onAllItemClick(AllModel object) {
        activity.openAllModel(object);
    }

    @Override
    public void onTopicClick(Topic topic) {
        if (topic != null && activity != null) {
            startTabActivity(141, topic);
        }
    }

    /**
     * Routes an item by its type. Type 1 plays the song; 2 and 101 open a tab screen with the
     * item; 3 opens the album; 20 and 100 are converted to a PlayListModel and opened; 5 and 911
     * do nothing; any other type opens the item's URL. Exceptions are logged and swallowed.
     */
    @Override
    public void onAllItemMore(AllModel item) {
        try{
            if (item != null && activity != null) {
                switch (item.getType())
                {
                    case 1:
                        activity.playSong(item, false);
                        break;
                    case 2:
                    case 101:
                        startTabActivity(171, item);
                        break;
                    case 3:
                        activity.openAlbum(item);
                        break;
                    case 5:
                        break;
                    case 20:
                        startTabActivity(117, KeengSourceTagger.toPlayListModel(item));
                        break;
                    case 100:
                        startTabActivity(117, KeengSourceTagger.toPlayListModel(item));
                        break;
                    case 911:
                         break;
                    default:
                        PreferenceHelper.prepare(activity);
                        PreferenceHelper.openUrl((ApplicationController) activity.getApplication(), activity, item.getUrl());
                        break;
                }
            }
        }catch (Exception e){
            KeengLog.error(tag, e);
        }

    }

    @Override
    public void onPlayListClick(PlayListModel playListModel) {
        if (playListModel != null && activity != null) {
            startTabActivity(117, playListModel);
        }
    }

    @Override
    public void onTopicMore(Topic topic) {
        if (topic != null && activity != null) {
            startTabActivity(192, topic);
        }
    }

    @Override
    public void onRankClick(RankModel item) {
        startTabActivity(168, item);
    }

    /**
     * Maps only the listed string codes to the same integer and opens that tab screen with no
     * data; for example, "160" starts code 160. Any other string leaves mType at 0 and returns.
     */
    @Override
    public void onViewActionClick(View v, String type) {
        int mType = 0;
        switch (type)
        {
            case "159":
                mType = 159;
                break;
            case "172":
                mType = 172;
                break;

            case "160":
                mType = 160;
                break;

            case "162":
                mType = 162;
                break;

            case "191":
                mType = 191;
                break;

            case "161":
                mType = 161;
                break;

            case "173":
                mType = 173;
                break;

            case "205":
                mType = 205;
                break;

            case "168":
                mType = 168;
                break;

            default:
                break;
        }

        if (mType == 0) {
            return;
        }

        startTabActivity(mType, null);

    }

    /**
     * Wires the header views found in onCreateView. Back finishes a ModuleActivity host or
     * otherwise delegates to onBackPressed, and search opens the search screen.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        backButton.setOnClickListener(new ThrottledClickListener()
        {
            @Override
            public void onThrottledClick(View v)
            {
                if(activity instanceof ModuleActivity) {
                    activity.finish();
                }else if(activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        searchButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                CollectionUtils.openSearch(activity, 241);
            }
        });

        // Inside HomeActivity the back button is hidden and the title and action bar get spacing
        // from dimension resources. Other hosts show the back button, set those margins to 0 and
        // log a "music_click" analytics event.
        if(activity instanceof HomeActivity)
        {
            backButton.setVisibility(View.GONE);
            CollectionUtils.setMargins(tabName,
                    CollectionUtils.getDimension(R.dimen.v5_spacing_normal, getResources()),
                    tabName.getTop(),
                    tabName.getRight(),
                    tabName.getBottom());

            CollectionUtils.setMargins(actionBar,
                    actionBar.getLeft(),
                    CollectionUtils.getDimension(R.dimen.v5_margin_top_action_bar_home, getResources()),
                    actionBar.getRight(),
                    actionBar.getBottom());
        }
        else
        {
            backButton.setVisibility(View.VISIBLE);
            CollectionUtils.setMargins(tabName,
                    0,
                    tabName.getTop(),
                    tabName.getRight(),
                    tabName.getBottom());

            CollectionUtils.setMargins(actionBar,
                    actionBar.getLeft(),
                    0,
                    actionBar.getRight(),
                    actionBar.getBottom());
            Analytics.logEvent(ApplicationController.self(),
                    "music_click",null);
        }
    }

    /**
     * Under ModuleActivity the content loads as soon as the view is created, without waiting for a
     * visibility hint.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if(getActivity() instanceof ModuleActivity) {
            pendingLoad = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        long start = System.currentTimeMillis();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        viewStub = (ViewStub) view.findViewById(R.id.vStub);
        actionBar = view.findViewById(R.id.layout_action_bar);
        backButton = view.findViewById(R.id.iv_back);
        tabName = view.findViewById(R.id.tv_tab_name);
        searchButton = view.findViewById(R.id.iv_search);
        // Registered with the app-wide ListenerRegistry here and removed in onDestroyView.
        listenerManager = ApplicationController.self().getListenerRegistry();
        if (listenerManager != null) {
            listenerManager.addListener(this);
        }

        // setUserVisibleHint(true) runs before setup. getView() is still null at this point, so
        // under HomeActivity it only sets pendingLoad again, and setupContentView does the
        // inflation.
        if(pendingLoad)
        {
            Logger.info(tag, "load on create");
            setUserVisibleHint(true);
            setupContentView();
        }

        Logger.debug(tag, "[perform] onCreateView: " + (System.currentTimeMillis() - start));
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Releases the registry listener and the ad, and clears viewStubInflated so the next view gets
     * a fresh setup.
     */
    @Override
    public void onDestroyView() {
        if (listenerManager != null) {
            listenerManager.removeListener(this);
        }
        if (adLoader != null) {
            adLoader.destroy();
        }
        viewStubInflated = false;
        super.onDestroyView();
    }

    /**
     * A swipe refresh waits 1000 ms before calling refreshHome; if a request is already running,
     * nothing new starts.
     */
    @Override
    public void onRefresh()
    {
        // reload data
        new Handler().postDelayed(() -> refreshHome(), 1000);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Bus registration is limited to the started period, so ScrollToTopEvent is not delivered
        // while stopped.
        KeengEventBus.getInstance().register(this);
    }

    @Override
    public void onStop()
    {
        KeengEventBus.getInstance().unregister(this);
        super.onStop();
    }

    public void showLoading() {
        if(loadingView != null) {
            loadingView.loadBegin();
        }
    }

    /**
     * Stops the swipe spinner, then shows the empty state when the list is null or empty and the
     * finished state otherwise.
     */
    public void updateEmptyState() {
        if (null != swipeRefresh && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        if(musicHomeList == null || musicHomeList.isEmpty()) {
            if(loadingView != null){
                loadingView.loadEmpty();
            }
        }else {
            if(loadingView != null) {
                loadingView.loadFinish();
            }
        }
    }

    /**
     * Stops the spinner, switches LoadingView to its error state and installs onClickError as the
     * retry action.
     */
    public void showError(View.OnClickListener onClickError) {
        if (null != swipeRefresh && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        if(loadingView != null){
            loadingView.loadError();
            loadingView.setLoadingErrorListener(onClickError);
        }
    }

    /**
     * Under HomeActivity, a visible hint runs setupContentView when the view exists (a no-op if
     * already inflated) and otherwise defers it through pendingLoad. With neither a view nor an
     * activity, setup is likewise deferred to onCreateView. Under other hosts, visibility alone
     * never triggers setup.
     */
    @Override
    public void setUserVisibleHint(boolean isUserVisible)
    {
        super.setUserVisibleHint(isUserVisible);
        if(isUserVisible && getView() == null && getActivity() == null)
        {
            pendingLoad = true;
            return;
        }

        if(isUserVisible && getActivity() instanceof HomeActivity) {
            if(getView() == null) {
                pendingLoad = true;
            }else{
                setupContentView();
            }
        }
    }

    /**
     * Stops the spinner and marks loading as finished so the list is shown.
     */
    public void showContent() {
        if (null != swipeRefresh && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        if(loadingView != null) {
            loadingView.loadFinish();
        }
    }
}
