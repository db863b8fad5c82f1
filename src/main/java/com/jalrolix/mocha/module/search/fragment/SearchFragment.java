/*
 * Base fragment for one tab of a multi-tab search screen hosted by SearchAllActivity. It holds the
 * current keyword, takes keyword-change events, and hands them to subclass hooks that load results
 * or suggestions. Shared state is keySearch, needReload, the loading flags and the per-category
 * ApiCallback fields. The paging helpers read it and send requests through one lazily created
 * SearchLoader, while a contact search runs on an AsyncTask and reports back through this
 * fragment's SearchCallback methods. Four show methods switch the shared views between loading,
 * empty, error and result states, and the selection callbacks hide the keyboard, navigate, and
 * save a history entry through the activity. The lifecycle order is onAttach, onCreateView
 * binding, onActivityCreated then initViews, and finally onDestroyView, which unbinds and cancels
 * requests.
 */
package com.jalrolix.mocha.module.search.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.chat.EmptyObjectListener;
import core.framework.base.media.model.Movie;
import core.framework.base.network.http.request.HttpRequest;
import c.f.b.log.Logger;
import core.framework.base.util.text.StringUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.jalrolix.mocha.adapter.recent.RecentSearchAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.business.NonContactBusiness;
import com.jalrolix.mocha.database.model.NonContact;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.ContactHelper;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.guestbook.ContactRequestHelper;
import com.jalrolix.mocha.helper.guestbook.InviteHelper;
import com.jalrolix.mocha.helper.hometab.HomeTabManager;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.module.keeng.model.SearchModel;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestSearchSuggest;
import com.jalrolix.mocha.module.keeng.utils.KeengSourceTagger;
import com.jalrolix.mocha.module.video.share.model.ShareTarget;
import com.jalrolix.mocha.module.search.event.KeySearchChangeEvent;
import com.jalrolix.mocha.module.search.listener.AppSearchListener;
import com.jalrolix.mocha.module.search.listener.KeengSearchListener;
import com.jalrolix.mocha.module.search.listener.MediaListener;
import com.jalrolix.mocha.module.search.listener.SearchCallback;
import com.jalrolix.mocha.module.search.listener.SongSearchListener;
import com.jalrolix.mocha.module.search.listener.SuggestionListener;
import com.jalrolix.mocha.module.search.listener.VideoSearchListener;
import com.jalrolix.mocha.module.search.model.ContactProvisional;
import com.jalrolix.mocha.module.search.model.SearchHistory;
import com.jalrolix.mocha.module.search.model.TitleDescription;
import common.core.base.data.remote.ApiCallback;
import com.jalrolix.mocha.module.searchcore.network.SearchLoader;
import com.jalrolix.mocha.module.search.SearchContactsTask;
import com.jalrolix.mocha.module.newdetails.activity.NewsDetailActivity;
import com.jalrolix.mocha.module.search.activity.SearchAllActivity;
import com.jalrolix.mocha.module.tiin.activitytiin.TiinDetailActivity;
import com.jalrolix.mocha.module.contact.model.ContactItem;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelFollowListener;
import com.vtg.app.mynatcom.R;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

/**
 * Fragment displaying search results for a specific category within
 * {@link SearchAllActivity}. Concrete subclasses implement category specific
 * logic by overriding {@link #loadSearchResults()}, {@link #cancelRequests()} and
 * {@link #loadSuggestions()}.
 */
public abstract class SearchFragment extends BaseFragment implements SuggestionListener,
        VideoSearchListener, AppSearchListener, MediaListener,
        KeengSearchListener, ChannelFollowListener, SearchCallback, SongSearchListener {

    /**
     * Views bound by ButterKnife in onCreateView. After onDestroyView unbinds them they are null
     * again, which is why every view-updating method below checks for null before touching one.
     */
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.rvRecent)
    RecyclerView rvRecent;
    @BindView(R.id.llRecent)
    LinearLayout llRecent;
    @BindView(R.id.tvResultCount)
    TextView tvResultCount;
    /**
     * viewEmpty is the overlay shared by the loading, empty and error states. Inside it,
     * progressEmpty, llEmptyLayout, the two retry texts and btnEmptyRetry are toggled so that only
     * the parts of one state show.
     */
    @BindView(R.id.empty_layout)
    View viewEmpty;
    @BindView(R.id.icEmpty)
    ImageView icEmpty;
    @BindView(R.id.tvEmptyTitle)
    TextView tvEmptyTitle;
    @BindView(R.id.empty_text)
    TextView tvEmpty;
    @BindView(R.id.llEmptyLayout)
    LinearLayout llEmptyLayout;
    @BindView(R.id.empty_retry_text1)
    TextView tvEmptyRetry1;
    @BindView(R.id.empty_retry_text2)
    TextView tvEmptyRetry2;
    @BindView(R.id.empty_retry_button)
    ImageView btnEmptyRetry;
    @BindView(R.id.empty_progress)
    View progressEmpty;
    @BindView(R.id.progress_loading)
    View progressLoading;

    /**
     * application is set in onActivityCreated, and activity is set earlier in onAttach. Most
     * handlers return early while either is still null.
     */
    protected ApplicationController application;
    protected SearchAllActivity activity;
    protected Unbinder unbinder;
    /**
     * The keyword every search request sends. It starts empty, so a freshly created tab is in the
     * suggestion state until an event with a non-empty keyword arrives.
     */
    protected String keySearch = "";
    /**
     * Set to true whenever the keyword changes or a retry or refresh is requested, before
     * loadSearchResults is called. It signals to the subclass that it must not reuse results it
     * already has.
     */
    protected boolean needReload = true;
    /**
     * Per-category in-flight flags. The load helpers below and onSearchContacts set them to true,
     * and isAnyLoading ORs them together.
     */
    protected boolean loadingMovie;
    protected boolean loadingNews;
    protected boolean loadingChannel;
    protected boolean loadingTiin;
    protected boolean loadingContacts;
    protected boolean loadingMusic;
    protected boolean loadingVideo;
    /**
     * Comparators filled in by initComparators and handed to each SearchContactsTask. Until
     * initComparators runs they are null when startSearchTask passes them on.
     */
    protected Comparator<String> stringComparator;
    protected Comparator<String> phoneComparator;
    protected Comparator<Object> nameComparator;
    protected Comparator<Object> lastChangeComparator;
    protected SearchContactsTask searchTask;
    /**
     * Timestamp of the newest keyword event applied. updateKeySearch ignores any event whose time
     * is not strictly greater, so an older or duplicate event cannot overwrite a newer keyword.
     */
    protected long lastKeySearchId = 0;
    /**
     * Set when the keyword changes while this page is not visible to the user. setUserVisibleHint
     * then runs the deferred search once the page is shown.
     */
    protected boolean pendingVisibleReload;
    /**
     * position is this tab's index, used for the tab title in updateResultCount. searchType picks
     * the empty-state icon. Both come from the fragment arguments under the keys "POSITION" and
     * "TYPE", and stay 0 when there are no arguments.
     */
    protected int position;
    protected int searchType;
    protected ArrayList<Object> dataList;
    private RecentSearchAdapter recentAdapter;
    private SearchLoader searchLoader;
    /**
     * Result callbacks that subclasses assign. Each load helper passes its matching field to the
     * SearchLoader, so a field that is still null at that moment is sent as null.
     */
    protected ApiCallback<ArrayList<Video>> videoTask;
    protected ApiCallback<ArrayList<SearchModel>> musicVideoTask;
    protected ApiCallback<ArrayList<Channel>> channelTask;
    protected ApiCallback<ArrayList<Movie>> movieTask;
    protected ApiCallback<ArrayList<RestSearchSuggest.Group>> suggestTask;
    protected ApiCallback<ArrayList<ShareTarget>> newsTask;
    protected ApiCallback<ArrayList<ContactItem>> tiinTask;
    protected ApiCallback<ArrayList<SearchModel>> songTask;

    /**
     * Builds the adapter for the recent-contacts list with an empty list and wires item events to
     * navigation. It needs rvRecent bound and application set, so it must run after
     * onActivityCreated.
     */
    private void setupRecentAdapter() {
        recentAdapter = new RecentSearchAdapter(application, new ArrayList<>());
        // Each callback first calls the EmptyObjectListener default and then acts. Selecting an
        // item selects it in the home tab, clicking a NonContact sends an invite, adding or moving
        // an item navigates to it, and dismissing an item opens the item's profile cast as a
        // NonContact.
        recentAdapter.setListener(new EmptyObjectListener() {
            @Override
            public void onItemSelected(Object item) {
                super.onItemSelected(item);
                HomeTabManager.getInstance(application).selectItem(activity, item);
            }

            @Override
            public void onItemClicked(Object item) {
                super.onItemClicked(item);
                if (item instanceof NonContact) {
                    NonContact contact = (NonContact) item;
                    InviteHelper.getInstance().inviteFriend(application, activity, contact.getName(),
                            contact.getJidNumber(), false);
                }
            }

            @Override
            public void onItemAdded(Object item) {
                super.onItemAdded(item);
                HomeTabManager.getInstance(application).navigateToItem(activity, item);
            }

            @Override
            public void onItemDismissed(Object item) {
                super.onItemDismissed(item);
                application.getSocialBusiness().openProfile(activity, (NonContact) item, false);
            }

            @Override
            public void onItemMoved(Object item) {
                super.onItemMoved(item);
                HomeTabManager.getInstance(application).navigateToItem(activity, item);
            }
        });
        rvRecent.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        rvRecent.setItemAnimator(new DefaultItemAnimator());
        rvRecent.setAdapter(recentAdapter);
    }

    /**
     * Reads recent non-contacts on the io scheduler and applies them on the main thread. Errors
     * are dropped, so on failure the list simply stays as it was. The subscriber uses
     * recentAdapter, so setupRecentAdapter must have run first.
     */
    @SuppressLint("CheckResult")
    private void loadRecentSearches() {
        Observable.fromCallable(() -> application.getNonContactBusiness().getRecentNonContacts())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(contacts -> {
                    // The emitted collection is copied into a new ArrayList before it is handed to
                    // the adapter.
                    recentAdapter.setItems(new ArrayList<>(contacts));
                    recentAdapter.notifyDataSetChanged();
                }, e -> {
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_all;
    }

    /**
     * Arguments are read before initViews runs, and application is assigned here first, because
     * initViews registers this fragment as a listener only when application is non-null.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        application = (ApplicationController) hostActivity.getApplication();
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("POSITION");
            searchType = bundle.getInt("TYPE");
        }
        initViews();
    }

    /**
     * The host must be a SearchAllActivity. Any other host makes this cast throw
     * ClassCastException on attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (SearchAllActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Views are unbound first, then the channel listener is removed, then subclass requests are
     * cancelled. Cancelling keeps late callbacks from reaching the now-null views, although every
     * show method also tolerates null views.
     */
    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (application != null) {
            application.getListenerUtils().removeChannelListener(this);
        }
        cancelRequests();
        super.onDestroyView();
    }

    /**
     * Creates the SearchLoader on first use and returns the same instance on every later call. The
     * method is synchronized on this fragment, so two threads cannot both create one.
     */
    public synchronized SearchLoader getSearchLoader() {
        if (searchLoader == null) {
            synchronized (SearchLoader.class) {
                searchLoader = new SearchLoader();
            }
        }
        return searchLoader;
    }

    /**
     * Called when the keyword changes and when the view is destroyed.
     */
    public abstract void cancelRequests();

    /**
     * Called to search for a non-empty keyword.
     */
    public abstract void loadSearchResults();

    /**
     * Called when the keyword is empty.
     */
    protected abstract void loadSuggestions();

    /**
     * Builds the four comparators that startSearchTask hands to the contact search. Subclasses
     * must call this before starting a search, or the task receives null comparators.
     */
    protected void initComparators() {
        // Compares rhs to lhs, which gives descending, case-insensitive order. For example,
        // comparing "a" with "B" gives "B".compareToIgnoreCase("a") > 0, so "B" sorts before "a".
        phoneComparator = new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return rhs.compareToIgnoreCase(lhs);
            }
        };
        // Same descending, case-insensitive order as phoneComparator.
        stringComparator = new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return rhs.compareToIgnoreCase(lhs);
            }
        };
        // Orders items by the trimmed, lower-cased name of a ContactProvisional, ascending. Any
        // other object, or a null name, counts as "", so it sorts before every non-empty name. For
        // example, " Bob" against "alice" compares "bob" to "alice" and puts alice first.
        nameComparator = new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                String s1 = "";
                String s2 = "";
                if (lhs instanceof ContactProvisional) {
                    String n = ((ContactProvisional) lhs).getName();
                    if (n != null) {
                        s1 = n.trim().toLowerCase(Locale.US);
                    }
                }
                if (rhs instanceof ContactProvisional) {
                    String n = ((ContactProvisional) rhs).getName();
                    if (n != null) {
                        s2 = n.trim().toLowerCase(Locale.US);
                    }
                }
                return s1.compareToIgnoreCase(s2);
            }
        };
        // Orders ContactProvisional entries that wrap a ThreadMessage by getLastChangeThread,
        // newest first. Anything else counts as 0 and sorts after any positive time. Any exception
        // makes the pair compare as equal.
        lastChangeComparator = new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                try {
                    long o1 = 0;
                    long o2 = 0;
                    if (lhs instanceof ContactProvisional) {
                        ContactProvisional c = (ContactProvisional) lhs;
                        if (c.getContact() instanceof ThreadMessage) {
                            ThreadMessage tm = (ThreadMessage) c.getContact();
                            o1 = tm.getLastChangeThread();
                        }
                    }
                    if (rhs instanceof ContactProvisional) {
                        ContactProvisional c = (ContactProvisional) rhs;
                        if (c.getContact() instanceof ThreadMessage) {
                            ThreadMessage tm = (ThreadMessage) c.getContact();
                            o2 = tm.getLastChangeThread();
                        }
                    }
                    // Comparing o2 to o1 reverses the order. For example, times 100 and 200 give
                    // 200.compareTo(100) > 0, so the item at 200 comes first.
                    return Long.valueOf(o2).compareTo(o1);
                } catch (Exception e) {
                    return 0;
                }
            }
        };
    }

    /**
     * Registers this fragment with the application's listener utilities, which onDestroyView
     * undoes through removeChannelListener. Pull-to-refresh is disabled, so the only user-driven
     * reload comes from the retry button.
     */
    protected void initViews() {
        if (application != null) {
            application.getListenerUtils().addListener(this);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(false);
        }
        // Touching the result list or the empty overlay hides the soft keyboard.
        KeyboardHelper.setupHideKeyboard(recyclerView, activity);
        KeyboardHelper.setupHideKeyboard(viewEmpty, activity);
        if (btnEmptyRetry != null) {
            // A retry forces needReload so that the subclass repeats the request rather than
            // keeping its previous state.
            btnEmptyRetry.setOnClickListener(v -> {
                needReload = true;
                loadSearchResults();
            });
        }
    }

    /**
     * Public entry point that fills the recent list. It needs the bound views and application, so
     * it must be called after onActivityCreated.
     */
    public void initData() {
        setupRecentAdapter();
        loadRecentSearches();
    }

    /**
     * Loading state: the overlay shows only its central progress. The empty texts, retry controls
     * and bottom progressLoading are hidden, and recyclerView keeps its current visibility.
     */
    protected void showLoading() {
        Logger.i(TAG, "showLoading");
        if (activity != null && isAdded()) {
            // The result view is shown only when the activity is not showing history. The same
            // check opens every show method, so a state change never hides the history.
            if (!activity.isShowingHistory()) {
                activity.showResultView();
            }
        }
        if (viewEmpty != null) {
            viewEmpty.setVisibility(View.VISIBLE);
        }
        if (progressEmpty != null) {
            progressEmpty.setVisibility(View.VISIBLE);
        }
        if (llEmptyLayout != null) {
            llEmptyLayout.setVisibility(View.GONE);
        }
        if (tvEmptyRetry1 != null) {
            tvEmptyRetry1.setVisibility(View.GONE);
        }
        if (tvEmptyRetry2 != null) {
            tvEmptyRetry2.setVisibility(View.GONE);
        }
        if (btnEmptyRetry != null) {
            btnEmptyRetry.setVisibility(View.GONE);
        }
        if (progressLoading != null) {
            progressLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Empty-result state: stops the refresh indicator, hides the list, and shows the not-found
     * texts with an icon chosen by searchType.
     */
    protected void showLoadedEmpty() {
        Logger.i(TAG, "showLoadedEmpty");
        if (activity != null && isAdded()) {
            if (!activity.isShowingHistory()) {
                activity.showResultView();
            }
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (viewEmpty != null) {
            viewEmpty.setVisibility(View.VISIBLE);
        }
        if (llEmptyLayout != null) {
            llEmptyLayout.setVisibility(View.VISIBLE);
            // The "not found" texts are set first, and only the default branch may replace them.
            // The tvEmpty, tvEmptyTitle and icEmpty calls are not null-checked, so they rely on
            // the views being bound whenever llEmptyLayout is.
            tvEmpty.setText(R.string.not_found_search_hint);
            tvEmptyTitle.setText(R.string.not_find);
            switch (searchType) {
                case 2:
                    icEmpty.setImageResource(R.drawable.ic_empty_contact);
                    break;
                case 6:
                    icEmpty.setImageResource(R.drawable.ic_empty_music);
                    break;
                case 7:
                case 9:
                    icEmpty.setImageResource(R.drawable.ic_empty_news);
                    break;
                case 5:
                    icEmpty.setImageResource(R.drawable.ic_empty_film);
                    break;
                case 3:
                case 8:
                    icEmpty.setImageResource(R.drawable.ic_empty_video);
                    break;
                case 4:
                    icEmpty.setImageResource(R.drawable.ic_empty_channel);
                    break;
                // Any other searchType, including 0 when no arguments were given, uses the history
                // icon. When the activity's search text is empty it also switches to the
                // no-history texts.
                default:
                    if (activity.getSearchText().isEmpty()) {
                        tvEmpty.setText(R.string.no_history_search_hint);
                        tvEmptyTitle.setText(R.string.no_history_search);
                    }
                    icEmpty.setImageResource(R.drawable.ic_empty_history);
                    break;
            }
        }
        if (progressEmpty != null) {
            progressEmpty.setVisibility(View.GONE);
        }
        if (tvEmptyRetry1 != null) {
            tvEmptyRetry1.setVisibility(View.GONE);
        }
        if (tvEmptyRetry2 != null) {
            tvEmptyRetry2.setVisibility(View.GONE);
        }
        if (btnEmptyRetry != null) {
            btnEmptyRetry.setVisibility(View.GONE);
        }
        if (progressLoading != null) {
            progressLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Error state: hides the list and shows the retry button. One of two retry texts is shown
     * depending on connectivity: tvEmptyRetry1 when the device is online and tvEmptyRetry2 when it
     * is offline. The refresh indicator is not stopped here.
     */
    protected void showLoadedError() {
        Logger.i(TAG, "showLoadedError");
        if (activity != null && isAdded()) {
            if (!activity.isShowingHistory()) {
                activity.showResultView();
            }
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (viewEmpty != null) {
            viewEmpty.setVisibility(View.VISIBLE);
        }
        if (btnEmptyRetry != null) {
            btnEmptyRetry.setVisibility(View.VISIBLE);
        }
        if (progressEmpty != null) {
            progressEmpty.setVisibility(View.GONE);
        }
        if (llEmptyLayout != null) {
            llEmptyLayout.setVisibility(View.GONE);
        }
        if (NetworkHelper.isConnectInternet(hostActivity)) {
            if (tvEmptyRetry1 != null) {
                tvEmptyRetry1.setVisibility(View.VISIBLE);
            }
            if (tvEmptyRetry2 != null) {
                tvEmptyRetry2.setVisibility(View.GONE);
            }
        } else {
            if (tvEmptyRetry1 != null) {
                tvEmptyRetry1.setVisibility(View.GONE);
            }
            if (tvEmptyRetry2 != null) {
                tvEmptyRetry2.setVisibility(View.VISIBLE);
            }
        }
        if (progressLoading != null) {
            progressLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Result state: the list is shown and the overlay hidden. isLoadmore is not read by this
     * method.
     */
    protected void showLoadedSuccess(boolean isLoadmore) {
        Logger.i(TAG, "showLoadedSuccess");
        if (activity != null && isAdded()) {
            if (!activity.isShowingHistory()) {
                activity.showResultView();
            }
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (viewEmpty != null) {
            viewEmpty.setVisibility(View.GONE);
        }
        if (progressLoading != null) {
            progressLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Plays or opens a music item according to item.getType(). Types 1, 2 and 101 build a media
     * model tagged with the preference source and play it, 3 opens a playlist and 4 an album, 20
     * and 100 play a video, and 909 opens lyrics. Any other type does nothing beyond saving
     * history.
     */
    @Override
    public void onKeengSelected(SearchModel item) {
        if (activity == null || activity.isFinishing() || item == null) {
            return;
        }
        activity.hideKeyboard();
        switch (item.getType()) {
            case 1:
                activity.playSong(KeengSourceTagger.toMediaModel(item, PreferenceHelper.getInstance(activity).getSource()));
                break;
            case 2:
                activity.playMedia(KeengSourceTagger.toMediaModel(item, PreferenceHelper.getInstance(activity).getSource()));
                break;
            case 4:
                activity.openAlbum(KeengSourceTagger.toAlbumModel(item, PreferenceHelper.getInstance(activity).getSource()));
                break;
            case 3:
                activity.openPlaylist(KeengSourceTagger.toMediaModel(item, PreferenceHelper.getInstance(activity).getSource()));
                break;
            case 20:
                activity.playVideo(KeengSourceTagger.toVideoModel(item));
                break;
            case 100:
                activity.playVideo(KeengSourceTagger.toVideoModel(item));
                break;
            case 101:
                activity.playMedia(KeengSourceTagger.toMediaModel(item, PreferenceHelper.getInstance(activity).getSource()));
                break;
            case 909:
                activity.openLyric(KeengSourceTagger.toLyricModel(item));
                break;
            default:
                break;
        }
        // The keyword, not the item, is recorded as history. It is recorded even for unhandled
        // types.
        SearchHistory history = new SearchHistory();
        history.setTarget(keySearch);
        activity.saveSearchHistory(history);
    }

    /**
     * Applies a keyword change only when the event is newer than the last one applied. For
     * example, with lastKeySearchId at 1000, an event at 900 is ignored and one at 1001 is
     * applied. In-flight requests are cancelled before the new keyword is searched.
     */
    public void updateKeySearch(KeySearchChangeEvent event) {
        Logger.d(TAG, "updateKeySearch: " + event);
        if (lastKeySearchId < event.getCurrentTime()) {
            lastKeySearchId = event.getCurrentTime();
            keySearch = event.getKeySearch();
            cancelRequests();
            needReload = true;
            // Only the submit tab resets the tab titles on a keyword change, and it does this
            // before any new counts arrive from updateResultCount.
            if (this instanceof SearchSubmitFragment) {
                refreshSubmitHeader();
            }
            // A non-empty keyword is searched at once only on the visible page. Hidden pages set
            // pendingVisibleReload and search later in setUserVisibleHint. An empty keyword always
            // loads suggestions, visible or not.
            if (StringUtils.isNotEmpty(keySearch)) {
                pendingVisibleReload = !getUserVisibleHint();
                if (getUserVisibleHint()) {
                    loadSearchResults();
                }
            } else {
                loadSuggestions();
            }
        }
    }

    /**
     * Opens the conversation for a chosen suggestion and then closes the search activity. A
     * ContactProvisional is unwrapped to its contact and handled like a ThreadMessage or
     * NonContact. Any other object does nothing.
     */
    @Override
    public void onSuggestionChanged(Object object) {
        if (activity == null || application == null) {
            return;
        }
        activity.hideKeyboard();
        if (object instanceof ThreadMessage) {
            NavigationHelper.navigateToThreadDetail(activity, (ThreadMessage) object);
            // History is saved for a thread only when its thread type is 0. The activity finishes
            // either way.
            if (((ThreadMessage) object).getThreadType() == 0) {
                SearchHistory history = new SearchHistory();
                history.setTarget(object);
                activity.saveSearchHistory(history);
            }
            activity.finish();
        } else if (object instanceof NonContact) {
            MessageBusiness messageBusiness = application.getMessageBusiness();
            // A thread is looked up or created for the non-contact's number. When none comes back,
            // the non-contact detail screen opens instead. In both cases the non-contact is saved
            // to history.
            ThreadMessage thread = messageBusiness.findExistingOrCreateNewThread(((NonContact) object).getJidNumber());
            if (thread == null) {
                NavigationHelper.navigateToNonContactDetail(activity, (NonContact) object);
            } else {
                NavigationHelper.navigateToThreadDetail(hostActivity, thread);
            }
            SearchHistory history = new SearchHistory();
            history.setTarget(object);
            activity.saveSearchHistory(history);
            activity.finish();
        } else if (object instanceof ContactProvisional) {
            Object o = ((ContactProvisional) object).getContact();
            if (o instanceof ThreadMessage) {
                NavigationHelper.navigateToThreadDetail(activity, (ThreadMessage) o);
                if (((ThreadMessage) o).getThreadType() == 0) {
                    SearchHistory history = new SearchHistory();
                    history.setTarget(o);
                    activity.saveSearchHistory(history);
                }
                activity.finish();
            } else if (o instanceof NonContact) {
                MessageBusiness mMessageBusiness = application.getMessageBusiness();
                ThreadMessage thread = mMessageBusiness.findExistingOrCreateNewThread(((NonContact) o).getJidNumber());
                if (thread == null) {
                    NavigationHelper.navigateToNonContactDetail(activity, (NonContact) o);
                } else {
                    NavigationHelper.navigateToThreadDetail(hostActivity, thread);
                }
                SearchHistory history = new SearchHistory();
                history.setTarget(o);
                activity.saveSearchHistory(history);
                activity.finish();
            }
        }
    }

    /** The suggestions were cleared: the page goes back to its empty-keyword state. */
    @Override
    public void onSuggestionClear() {
        keySearch = "";
        loadSuggestions();
    }

    @Override
    public void onSuggestionRemoved() {
        if (activity != null) {
            activity.refreshHistory();
        }
    }

    /**
     * Treats the suggestion's description as a phone number and opens a chat with it. The number
     * goes through parsing, a self-check and a validity check, and the server lookup runs only if
     * all of them pass.
     */
    @Override
    public void onSuggestionSelected(TitleDescription description) {
        if (activity != null && application != null) {
            activity.hideKeyboard();
            // Falls back to the whole description when no number can be extracted from it.
            String number = ContactHelper.getInstance(application).extractNumber(description.getDescription());
            if (StringUtils.isEmpty(number)) {
                number = description.getDescription();
            }
            String countryIso = application.getAccountBusiness().getRegionCode();
            Phonenumber.PhoneNumber phoneNumber = PhoneNumberHelper.getInstance().getPhoneNumberProtocol(
                    application.getPhoneUtil(), number, countryIso);
            // A null result means the text could not be parsed as a number for the account's
            // region.
            if (phoneNumber == null) {
                activity.showToast(activity.getString(R.string.msg_not_phone_number), Toast.LENGTH_SHORT);
            } else {
                String phoneNumberE164 = PhoneNumberHelper.getInstance().normalizeNumber(
                        application.getPhoneUtil().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164));
                String myNumber = application.getAccountBusiness().getJidNumber();
                // The E.164 form is normalized and compared with the user's own number, so the
                // user cannot start a chat with themselves.
                if (StringUtils.isNotEmpty(phoneNumberE164)) {
                    if (phoneNumberE164.equals(myNumber)) {
                        activity.showToast(activity.getString(R.string.msg_not_send_me), Toast.LENGTH_SHORT);
                        return;
                    }
                }
                if (!PhoneNumberHelper.getInstance().isValidPhoneNumber(application.getPhoneUtil(), phoneNumber)) {
                    activity.showToast(activity.getString(R.string.msg_not_phone_number), Toast.LENGTH_SHORT);
                    return;
                }
                final ArrayList<String> listInputNumber = new ArrayList<>();
                listInputNumber.add(phoneNumberE164);
                activity.showLoadingDialog(null, activity.getString(R.string.waiting));
                // Asks the server about this one number while a loading dialog is shown. The
                // dialog is hidden in both onResponse and onError.
                ContactRequestHelper.getInstance(application).requestInfoNumbers(listInputNumber,
                        new ContactRequestHelper.InfoNumbersListener() {

                            @Override
                            public void onResponse(ArrayList<NonContact> lstContact) {
                                if (activity != null && application != null) {
                                    activity.hideLoadingDialog();
                                    NonContactBusiness nonContactBusiness = application.getNonContactBusiness();
                                    // When the server knows the number, its first returned contact
                                    // updates the local non-contact. Otherwise a new NonContact
                                    // with state 0 is inserted, and its thread is marked as not
                                    // Reeng.
                                    if (lstContact != null && !lstContact.isEmpty()) {
                                        nonContactBusiness.updateNonContact(lstContact.get(0), true, true);
                                        ThreadMessage thread = application.getMessageBusiness().findExistingOrCreateNewThread(phoneNumberE164);
                                        NavigationHelper.navigateToThreadDetail(activity, thread);
                                    } else {
                                        NonContact contact = new NonContact();
                                        contact.setJidNumber(phoneNumberE164);
                                        contact.setState(0);
                                        nonContactBusiness.insertNonContact(contact, true);
                                        ThreadMessage thread = application.getMessageBusiness().findExistingOrCreateNewThread(phoneNumberE164);
                                        thread.setIsReeng(false);
                                        NavigationHelper.navigateToThreadDetail(activity, thread);
                                    }
                                    // The activity finishes 150 ms after navigation starts, and
                                    // only if it is not already finishing.
                                    new Handler().postDelayed(() -> {
                                        if (activity != null && !activity.isFinishing()) {
                                            activity.finish();
                                        }
                                    }, 150);
                                }
                            }

                            @Override
                            public void onError(int errorCode) {
                                if (activity != null) {
                                    activity.hideLoadingDialog();
                                    activity.showToast(activity.getString(R.string.e500_internal_server_error), Toast.LENGTH_SHORT);
                                }
                            }
                        });
            }
        }
    }

    /**
     * The recent section shows only when the caller asks for it and the adapter holds at least one
     * item. It does nothing before setupRecentAdapter has run.
     */
    public void updateRecentVisibility(boolean visible) {
        if (llRecent != null && recentAdapter != null) {
            llRecent.setVisibility(recentAdapter.getItemCount() > 0 && visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets this tab's title count. Counts above 20 use the max-result string instead of the
     * number: 25 shows that string, while 7 shows "7". The result header is shown only on the
     * submit tab and only when size > 0.
     */
    protected void updateResultCount(int size, int position) {
        if (activity == null || !isAdded()) {
            return;
        }
        String sizeFormatted;
        if (size > 20) {
            sizeFormatted = getString(R.string.search_max_result);
        } else {
            sizeFormatted = String.valueOf(size);
        }
        if (tvResultCount != null) {
            if (size > 0 && this instanceof SearchSubmitFragment) {
                tvResultCount.setVisibility(View.VISIBLE);
                // A size of exactly 1 uses the singular string, and larger sizes use the plural
                // one. Both are formatted with sizeFormatted and rendered as HTML.
                tvResultCount.setText(Html.fromHtml(getString(size == 1
                        ? R.string.search_tab_result : R.string.search_tab_results, sizeFormatted)));
            } else {
                tvResultCount.setVisibility(View.GONE);
            }
        }
        activity.setTabTitle(position, sizeFormatted);
    }

    protected void refreshSubmitHeader() {
        if (activity != null && isAdded()) {
            activity.resetTabTitles();
        }
    }

    /**
     * Opens the detail screen for the selected item with fromTiin false, then saves the keyword as
     * history.
     */
    public void onTiinSelected(ContactItem module) {
        if (activity != null) {
            Intent intent = new Intent(activity, TiinDetailActivity.class);
            intent.putExtra("fromTiin", false);
            intent.putExtra("module", module);
            activity.startActivity(intent);
            SearchHistory history = new SearchHistory();
            history.setTarget(keySearch);
            activity.saveSearchHistory(history);
        }
    }

    /**
     * Opens the news detail for the item, then saves the keyword as history.
     */
    public void onNewsSelected(ShareTarget newsItem) {
        if (activity != null) {
            activity.hideKeyboard();
            Intent intent = new Intent(activity, NewsDetailActivity.class);
            intent.putExtra("fromNetNews", true);
            intent.putExtra("KEY_NEWS_ITEM_SELECT", newsItem);
            activity.startActivity(intent);
            SearchHistory history = new SearchHistory();
            history.setTarget(keySearch);
            activity.saveSearchHistory(history);
        }
    }

    @Override
    public void onVideoSelected(Video media) {
        if (activity != null && application != null) {
            activity.hideKeyboard();
            application.getNavigation().getVideoNavigator().openVideo(activity, media);
            SearchHistory history = new SearchHistory();
            history.setTarget(keySearch);
            activity.saveSearchHistory(history);
        }
    }

    /**
     * Unlike the other selections, the channel itself, not the keyword, is saved as the history
     * target.
     */
    @Override
    public void onChannelSelected(Channel channel) {
        if (activity != null && application != null) {
            activity.hideKeyboard();
            application.getNavigation().getVideoNavigator().openChannel(activity, channel);
            SearchHistory history = new SearchHistory();
            history.setTarget(channel);
            activity.saveSearchHistory(history);
        }
    }

    @Override
    public void onChannelFollowSelected(Channel channel) {

    }

    @Override
    public void updateChannelFollow(Channel channel) {

    }

    public void onChannelMoreSelected(Channel channel) {

    }

    public void onViewAllMusic() {
        if (activity != null) {
            activity.selectMusicTab();
        }
    }

    /**
     * Only marks the contact search as in progress. The search itself is started by
     * startSearchTask.
     */
    public void onSearchContacts() {
        loadingContacts = true;
    }

    /**
     * Opens the movie, then saves the keyword as history.
     */
    @Override
    public void onItemClicked(Movie video) {
        if (activity != null && application != null) {
            activity.hideKeyboard();
            application.getNavigation().getVideoNavigator().openMovie(activity, video);
            SearchHistory history = new SearchHistory();
            history.setTarget(keySearch);
            activity.saveSearchHistory(history);
        }
    }

    public void onViewAllMusicVideo() {
        if (activity != null) {
            activity.selectMvTab();
        }
    }

    public void onViewAllNews() {
        if (activity != null) {
            activity.selectNewsTab();
        }
    }

    public void onViewAllTiin() {
        if (activity != null) {
            activity.selectTiinTab();
        }
    }

    public void onViewAllChat() {
        if (activity != null) {
            activity.selectChatTab();
        }
    }

    public void onViewAllVideo() {
        if (activity != null) {
            activity.selectVideoTab();
        }
    }

    public void onViewAllChannel() {
        if (activity != null) {
            activity.selectChannelTab();
        }
    }

    public void onViewAllMovie() {
        if (activity != null) {
            activity.selectMoviesTab();
        }
    }

    // A section's "more" on the all-results page opens that section's own tab.
    @Override
    public void onVideoLoadMore() {
        onViewAllVideo();
    }

    @Override
    public void onChannelLoadMore() {
        onViewAllChannel();
    }

    @Override
    public void onLoadMore() {
        onViewAllMusic();
    }

    /**
     * The song "more" action opens the news tab.
     */
    @Override
    public void onSongLoadMore() {
        onViewAllNews();
    }

    /**
     * The app "more" action opens the Tiin tab.
     */
    @Override
    public void onAppLoadMore() {
        onViewAllTiin();
    }

    /**
     * A song selection is handled as a news selection, with the same ShareTarget passed through.
     */
    @Override
    public void onSongSelected(ShareTarget shareTarget) {
        onNewsSelected(shareTarget);
    }

    @Override
    public void onAppSelected(ContactItem item) {
        onTiinSelected(item);
    }

    @Override
    public void onClear() {
        onSuggestionClear();
    }

    /** Searches the current keyword again. */
    @Override
    public void onRefresh() {
        // An empty keyword is ignored, so refresh never requests results for "".
        if (StringUtils.isNotEmpty(keySearch)) {
            needReload = true;
            loadSearchResults();
        }
    }

    /** The contact search found nothing: an empty result. */
    @Override
    public void onSearchEmpty() {
        onSearchResult(keySearch, new ArrayList<>());
    }

    /**
     * True while any category flag is set. A flag stays set until some other code clears it.
     */
    protected boolean isAnyLoading() {
        return loadingContacts || loadingChannel || loadingVideo || loadingMovie
                || loadingMusic || loadingNews || loadingTiin;
    }

    /**
     * Restarts the contact search for the current keyword. The previous task is detached from its
     * listener before it is cancelled, so its late results cannot reach this fragment.
     */
    protected void startSearchTask() {
        if (searchTask != null) {
            searchTask.setListener(null);
            searchTask.cancel(true);
            searchTask = null;
        }
        if (application == null) {
            return;
        }
        // Results come back through this fragment's SearchCallback methods. The task runs on the
        // shared thread-pool executor so that it can run alongside other AsyncTasks.
        searchTask = new SearchContactsTask(application);
        searchTask.setListener(this);
        searchTask.setNameComparator(nameComparator);
        searchTask.setLastChangeComparator(lastChangeComparator);
        searchTask.setStringComparator(stringComparator);
        searchTask.setPhoneComparator(phoneComparator);
        searchTask.setOnlyJoined(false);
        searchTask.setShowNewContact(true);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, keySearch);
    }

    /**
     * Each paging helper cancels the caller's previous request, then starts a new one only when
     * application is set and its feature is enabled. It returns the new request, or null
     * otherwise. Here the offset is page * 20, so page 2 requests items from 40.
     */
    protected HttpRequest loadChannelPage(HttpRequest request, int page) {
        if (request != null) {
            request.cancel();
        }
        if (application != null && application.getConfigBusiness().isEnableVideo()) {
            loadingChannel = true;
            return getSearchLoader().searchChannel(keySearch, 20,
                    page * 20, channelTask, true);
        }
        return null;
    }

    protected HttpRequest loadMoviePage(HttpRequest request, int page) {
        if (request != null) {
            request.cancel();
        }
        if (application != null && application.getConfigBusiness().isEnableMovie()) {
            loadingMovie = true;
            return getSearchLoader().searchMovie(keySearch, 20,
                    page * 20, movieTask, true);
        }
        return null;
    }

    /**
     * Here the page number itself is passed as the paging argument, not page * 20.
     */
    protected HttpRequest loadNewsPage(HttpRequest request, int page) {
        if (request != null) {
            request.cancel();
        }
        if (application != null && application.getConfigBusiness().isEnableNews()) {
            loadingNews = true;
            return getSearchLoader().searchNews(keySearch, 20,
                    page, newsTask, true);
        }
        return null;
    }

    /**
     * Asks for the keyword's music suggestions, 20 at most, filtered by "(song or video)". The
     * result goes to suggestTask.
     */
    protected HttpRequest loadSongOrVideoPage(HttpRequest request, int page) {
        if (request != null) {
            request.cancel();
        }
        if (application != null && application.getConfigBusiness().isEnableMusic()) {
            loadingMusic = true;
            return getSearchLoader().searchMusicSuggest(keySearch, 20,
                    "(song or video)", suggestTask, true);
        }
        return null;
    }

    /**
     * Searches songs only, 20 per page at offset page * 20. The result goes to songTask.
     */
    protected HttpRequest loadSongOnlyPage(HttpRequest request, int page) {
        if (request != null) {
            request.cancel();
        }
        if (application != null && application.getConfigBusiness().isEnableMusic()) {
            loadingMusic = true;
            return getSearchLoader().searchMusic(keySearch, 20,
                    page * 20, "song", songTask, true);
        }
        return null;
    }

    /**
     * Searches music videos at offset page * 20 and delivers them to musicVideoTask. It is gated
     * by the music setting and sets loadingMusic, not loadingVideo.
     */
    protected HttpRequest loadVideoSearchPage(HttpRequest request, int page) {
        if (request != null) {
            request.cancel();
        }
        if (application != null && application.getConfigBusiness().isEnableMusic()) {
            loadingMusic = true;
            return getSearchLoader().searchMusic(keySearch, 20,
                    page * 20, "video", musicVideoTask, true);
        }
        return null;
    }

    /**
     * Searches the video tab at offset page * 20, gated by the video setting, and sets
     * loadingVideo.
     */
    protected HttpRequest loadVideoTabPage(HttpRequest request, int page) {
        if (request != null) {
            request.cancel();
        }
        if (application != null && application.getConfigBusiness().isEnableVideo()) {
            loadingVideo = true;
            return getSearchLoader().searchVideo(keySearch, 20,
                    page * 20, videoTask, true);
        }
        return null;
    }

    /**
     * Like loadNewsPage, this passes the page number itself, not a page * 20 offset.
     */
    protected HttpRequest loadTiinPage(HttpRequest request, int page) {
        if (request != null) {
            request.cancel();
        }
        if (application != null && application.getConfigBusiness().isEnableTiin()) {
            loadingTiin = true;
            return getSearchLoader().searchTiin(keySearch, 20,
                    page, tiinTask, true);
        }
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This runs once, when the page becomes visible while pendingVisibleReload is set and the
        // keyword is non-empty. needReload is forced so the subclass does not skip
        // the request.
        if (isVisibleToUser && pendingVisibleReload && StringUtils.isNotEmpty(keySearch)) {
            pendingVisibleReload = false;
            needReload = true;
            loadSearchResults();
        }
    }
}
