/*
 * Runs a search screen that shows a search-history list until a query is typed, then a tabbed
 * pager of result fragments. setupTabs builds the pager from an "all" suggestion tab plus one
 * submit tab per enabled content type, and records where each tab landed. setupSearchView wires
 * the search box so each new trimmed keyword is sent as a KeySearchChangeEvent to the pager
 * adapter. Fragments call the public methods here to switch tabs, relabel tabs with result text,
 * swap between history and results, save history, and act on items through option menus. onCreate
 * must bind views, build tabs, set up the search box and only then fill the history, because each
 * step uses what the one before it created.
 */
package com.jalrolix.mocha.module.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.media.common.api.MovieApi;
import common.core.base.data.remote.ApiCallback;
import core.framework.base.app.common.ActionHelper;
import app.database.message.VideoDao;
import app.chat.ObjectHighlightListener;
import core.framework.base.media.model.Movie;
import c.f.b.log.Analytics;
import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;
import c.f.b.log.MoreOptionsDialogs;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AvatarBusiness;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.ActivityHistoryHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.contact.model.ContactItem;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.SearchModel;
import com.jalrolix.mocha.module.keeng.utils.KeengSourceTagger;
import com.jalrolix.mocha.module.search.adapter.SearchHistoryAdapter2;
import com.jalrolix.mocha.module.search.adapter.SearchTabAdapter;
import com.jalrolix.mocha.module.search.event.KeySearchChangeEvent;
import com.jalrolix.mocha.module.search.listener.ContactSearchListener;
import com.jalrolix.mocha.module.search.model.HistorySection;
import com.jalrolix.mocha.module.search.model.SearchHistory;
import com.jalrolix.mocha.module.search.helper.ContactSearchManager;
import com.jalrolix.mocha.module.video.share.model.ShareTarget;
import com.jalrolix.mocha.module.search.fragment.SearchSubmitFragment;
import com.jalrolix.mocha.module.search.fragment.SearchSuggestFragment;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * The activity is its own page, tab, history and highlight listener. The history adapter and the
 * option menus call back into it through ContactSearchManager-style hooks and onObjectHighlighted.
 */
public class SearchAllActivity extends BaseSlidingFragmentActivity implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener
        , ContactSearchListener, ObjectHighlightListener {
    private final String tag = SearchAllActivity.class.getSimpleName();
    /**
     * Read from the "POSITION" intent extra, with 0 as the default. It is passed to every tab
     * fragment and sent as the source of each search event. It also picks the tab that opens
     * first: 268 selects the tiin tab and 240 selects the news tab.
     */
    private int initialPosition;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.edit_search)
    EditText editSearch;
    @BindView(R.id.layout_result)
    View viewResult;
    @BindView(R.id.layout_no_history_search)
    View viewNoHistory;
    @BindView(R.id.button_clear)
    View btnClear;
    @BindView(R.id.button_back)
    View btnBack;
    private SearchTabAdapter pagerAdapter;
    private ApplicationController application;
    private String keySearch;
    /**
     * Mixed list backing the history RecyclerView. It is created in setupSearchView, and
     * refreshHistory keeps at most one HistorySection in it, at index 0.
     */
    private ArrayList<Object> searchHistory;
    /**
     * True while the history area is shown rather than the results. showResultView and
     * updateHistoryVisibility flip it, and refreshHistory reads it to decide whether to re-run the
     * visibility logic.
     */
    private boolean showHistory = true;
    private SearchHistoryAdapter2 searchHistoryAdapter;
    /**
     * Each tab index is the pager position that setupTabs recorded for that tab, or -1 when the
     * tab was not added. The select methods use the -1 to do nothing.
     */
    private int chatTabIndex = -1;
    private int videoTabIndex = -1;
    private int channelTabIndex = -1;
    private int moviesTabIndex = -1;
    private int musicTabIndex = -1;
    private int newsTabIndex = -1;
    private int mvTabIndex = -1;
    private int tiinTabIndex = -1;

    /**
     * Becomes true only after the delayed first keyboard show in setupSearchView. Until then,
     * focus changes do not open the keyboard.
     */
    private boolean keyboardReady = false;

    /**
     * Tabs are added in a fixed order: all, chat, video, movies, music, mv, channel, tiin, news.
     * Because each index is read from getCount() just before its add, an index shifts whenever an
     * earlier tab is disabled. The int passed to addFragment matches the bundle's "TYPE", and
     * setTabTitle and resetTabTitles look tabs up by that same type.
     */
    private void setupTabs() {
        pagerAdapter = new SearchTabAdapter(getSupportFragmentManager());

        Bundle suggestBundle = new Bundle();
        suggestBundle.putInt("POSITION", initialPosition);
        suggestBundle.putInt("TYPE", 1);
        SearchSuggestFragment searchFragment = SearchSuggestFragment.newInstance(suggestBundle);
        pagerAdapter.addFragment(searchFragment, getString(R.string.search_tab_all), 1);

        // tabCount starts at 1 for the all tab and goes up once per added tab, so after an add,
        // tabCount - 1 is that tab's position. Example: not anonymous, video and tiin on, others
        // off gives all 0, chat 1, video 2, channel 3, tiin 4. tabCount is then 5, so
        // selectedIndex becomes 4.
        int tabCount = 1;
        int selectedIndex = 0;
        // chat
        if (!application.getAccountBusiness().isAnonymousLogin()) {
            chatTabIndex = pagerAdapter.getCount();
            Bundle submitBundle = new Bundle();
            submitBundle.putInt("POSITION", initialPosition);
            submitBundle.putInt("TYPE", 2);
            SearchSubmitFragment chatFragment = SearchSubmitFragment.newInstance(submitBundle);
            pagerAdapter.addFragment(chatFragment, getString(R.string.search_tab_chat), 2);
            tabCount++;
        }

        AvatarBusiness avatarBusiness = application.getAvatarBusiness();
        if (avatarBusiness.isVideoEnabled()) {
            videoTabIndex = pagerAdapter.getCount();
            Bundle submitBundle = new Bundle();
            submitBundle.putInt("POSITION", initialPosition);
            submitBundle.putInt("TYPE", 3);
            SearchSubmitFragment chatFragment = SearchSubmitFragment.newInstance(submitBundle);
            pagerAdapter.addFragment(chatFragment, getString(R.string.search_tab_video), 3);
            tabCount++;
        }

        if (avatarBusiness.isMovieEnabled()) {
            moviesTabIndex = pagerAdapter.getCount();
            Bundle submitBundle = new Bundle();
            submitBundle.putInt("POSITION", initialPosition);
            submitBundle.putInt("TYPE", 5);
            SearchSubmitFragment movieFragment = SearchSubmitFragment.newInstance(submitBundle);
            pagerAdapter.addFragment(movieFragment, getString(R.string.search_tab_movies), 5);
            tabCount++;
        }

        if (avatarBusiness.isMusicEnabled()) {
            musicTabIndex = pagerAdapter.getCount();
            Bundle submitBundle = new Bundle();
            submitBundle.putInt("POSITION", initialPosition);
            submitBundle.putInt("TYPE", 6);
            SearchSubmitFragment musicFragment = SearchSubmitFragment.newInstance(submitBundle);
            pagerAdapter.addFragment(musicFragment, getString(R.string.search_tab_music), 6);
            tabCount++;
        }

        // The mv tab is gated by the music flag, and the channel tab below is gated by the video
        // flag, so each appears only when that content type is enabled.
        if (avatarBusiness.isMusicEnabled()) {
            mvTabIndex = pagerAdapter.getCount();
            Bundle submitBundle = new Bundle();
            submitBundle.putInt("POSITION", initialPosition);
            submitBundle.putInt("TYPE", 8);
            SearchSubmitFragment mvFragment = SearchSubmitFragment.newInstance(submitBundle);
            pagerAdapter.addFragment(mvFragment, getString(R.string.search_tab_mv), 8);
            tabCount++;
        }

        if (avatarBusiness.isVideoEnabled()) {
            channelTabIndex = pagerAdapter.getCount();
            Bundle submitBundle = new Bundle();
            submitBundle.putInt("POSITION", initialPosition);
            submitBundle.putInt("TYPE", 4);
            SearchSubmitFragment tabFragment = SearchSubmitFragment.newInstance(submitBundle);
            pagerAdapter.addFragment(tabFragment, getString(R.string.search_tab_channel), 4);
            tabCount++;
        }

        if (avatarBusiness.isTiinEnabled()) {
            tiinTabIndex = pagerAdapter.getCount();
            Bundle submitBundle = new Bundle();
            submitBundle.putInt("POSITION", initialPosition);
            submitBundle.putInt("TYPE", 9);
            SearchSubmitFragment tiinFragment = SearchSubmitFragment.newInstance(submitBundle);
            pagerAdapter.addFragment(tiinFragment, getString(R.string.tab_tiin), 9);
            tabCount++;
            // If both tiin and news are enabled, only the position that matches initialPosition
            // sets selectedIndex. Any other position leaves the all tab, 0, selected.
            if (initialPosition == 268) {
                selectedIndex = tabCount == 1 ? 0 : tabCount - 1;
            }
        }

        if (avatarBusiness.isNewsEnabled()) {
            newsTabIndex = pagerAdapter.getCount();
            Bundle submitBundle = new Bundle();
            submitBundle.putInt("POSITION", initialPosition);
            submitBundle.putInt("TYPE", 7);
            SearchSubmitFragment searchOnMediaFragment = SearchSubmitFragment.newInstance(submitBundle);
            pagerAdapter.addFragment(searchOnMediaFragment, getString(R.string.search_tab_news), 7);
            tabCount++;
            if (initialPosition == 240) {
                selectedIndex = tabCount == 1 ? 0 : tabCount - 1;
            }
        }


        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        if (pagerAdapter != null) {
            int count = pagerAdapter.getCount();
            // The offscreen limit equals the tab count, so every tab's fragment stays alive and
            // can receive search events while not visible.
            viewPager.setOffscreenPageLimit(count);
            // Five or more tabs switch the strip to scrollable and centred. Up to four tabs fill
            // the width as fixed tabs.
            if (count > 4) {
                tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
        }
        // The current item is set before setupWithViewPager, so the tab strip picks up the
        // preselected page when it attaches.
        viewPager.setCurrentItem(selectedIndex);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
    }

    private void setupSearchView() {
        KeyboardHelper.setHideKeyboardOnTouch(recyclerView, this);
        KeyboardHelper.setHideKeyboardOnTouch(viewResult, this);
        editSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The first keyboard show waits 500 ms, and only then marks the keyboard ready for
        // focus-driven shows.
        editSearch.postDelayed(() -> {
            KeyboardHelper.showKeyboard(this, editSearch);
            keyboardReady = true;
        }, 500);
        editSearch.setOnFocusChangeListener((view, b) -> {
            if (b && keyboardReady) {
                KeyboardHelper.showKeyboard(this, editSearch);
            }
        });

        editSearch.setOnClickListener(view -> KeyboardHelper.showKeyboard(this, editSearch));

        editSearch.addTextChangedListener(new TextWatcher() {
            // Starts null, so the first non-empty keyword always triggers a search.
            String previousKeySearch;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                Logger.log(tag, "beforeTextChanged s: " + charSequence);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.log(tag, "onTextChanged s: " + s);
                // keySearch holds the trimmed text, or "" when the box is empty. afterTextChanged
                // decides what to do from it.
                if (TextUtils.isEmpty(s)) {
                    keySearch = "";
                } else {
                    keySearch = s.toString().trim();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Logger.log(tag, "afterTextChanged s: " + editable + ", keySearch: " + keySearch);
                // Empty text hides the clear button and brings back the history view.
                // previousKeySearch then becomes "", so typing the same word again searches again.
                if (TextUtils.isEmpty(keySearch)) {
                    btnClear.setVisibility(View.GONE);
                    updateHistoryVisibility();
                } else {
                    btnClear.setVisibility(View.VISIBLE);
                    // Text that differs only in trimmed whitespace does not search again. Example:
                    // going from "abc" to "abc " trims to "abc", which equals the previous value,
                    // so the method returns before updating previousKeySearch.
                    if (keySearch.equals(previousKeySearch)) {
                        return;
                    }

                    searchKeyword();
                }

                previousKeySearch = keySearch;
            }
        });

        editSearch.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            switch (actionId) {
                // The done action only hides the keyboard. Returning false lets the system's
                // default handling of the action run as well.
                case EditorInfo.IME_ACTION_DONE:
                    hideKeyboard();
                default:
                    break;
            }

            return false;
        });

        // This list must exist before refreshHistory runs, because refreshHistory adds to it
        // without a null check.
        searchHistory = new ArrayList<>();
        searchHistoryAdapter = new SearchHistoryAdapter2(this);
        searchHistoryAdapter.setItems(searchHistory);
        searchHistoryAdapter.setListener(this);
        RecyclerViewHelper.setupRecyclerView(this, recyclerView, null, searchHistoryAdapter, false);
    }

    /**
     * The event carries the raw box text, not the trimmed keySearch, along with initialPosition as
     * its source. The pager adapter passes it on to its fragments.
     */
    private void searchKeyword() {
        KeySearchChangeEvent event = new KeySearchChangeEvent();
        event.setKeySearch(editSearch.getText().toString());
        event.setSource(initialPosition);
        if (pagerAdapter != null) {
            pagerAdapter.onKeySearchChanged(event);
        }
    }

    @Override
    public void onObjectHighlighted(Object obj, int action) {
        switch (action) {
            case 192:
                if (ApplicationController.getInstance().getAccountBusiness().isAnonymousLogin()) {
                    showDialogLogin();
                } else {
                    ActionHelper.openItem(SearchAllActivity.this, obj);
                }
                break;
            case 670:
                // save video to library
                if (obj instanceof Video) {
                    // Only Video objects are stored. Any other type reaching this code falls
                    // through with no toast.
                    VideoDao.getInstance(application).saveIfNotSaved((Video) obj);
                    showToast(R.string.videoSavedToLibrary);
                }
                break;
            case 655:
                // add to favorites
                if (ApplicationController.getInstance().getAccountBusiness().isAnonymousLogin()) {
                    showDialogLogin();
                } else {
                    // The item is converted by its runtime type into a FeedModelOnMedia. A type
                    // not listed leaves object null, and nothing is sent.
                    FeedModelOnMedia object = null;
                    if (obj instanceof Movie) {
                        object = FeedModelOnMedia.convertMovieToFeedModelOnMedia((Movie) obj);
                    } else if (obj instanceof Video) {
                        object = FeedModelOnMedia.convertVideoToFeedModelOnMedia((Video) obj);
                    } else if (obj instanceof AllModel) {
                        object = FeedModelOnMedia.convertMediaToFeedModelOnMedia((AllModel) obj);
                    } else if (obj instanceof ContactItem) {
                        ContactItem news = (ContactItem) obj;
                        object = FeedModelOnMedia.convertNewsToFeedModelOnMedia(news);
                    } else if (obj instanceof ShareTarget) {
                        object = FeedModelOnMedia.convertTiinToFeedModelOnMedia((ShareTarget) obj);
                    }


                    if (object != null) {
                        WSOnMedia wsOnMedia = new WSOnMedia(application);
                        // The like is logged remotely. Only success shows a toast, while errors
                        // and completion give the user no feedback.
                        wsOnMedia.logActionApp(object.getFeedContent().getUrl(), "", object.getFeedContent(), FeedModelOnMedia.ActionLogApp.LIKE, "", object.getBase64RowId(), "", FeedModelOnMedia.ActionFrom.mochavideo, new ApiCallback<String>() {
                            @Override
                            public void onSuccess(String response, String lastId) throws JSONException {
                                showToast(R.string.add_favorite_success);
                            }

                            @Override
                            public void onError(String s) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                    }
                }
                break;
            case 656:
                // watch later
                if (ApplicationController.getInstance().getAccountBusiness().isAnonymousLogin()) {
                    showDialogLogin();
                } else {
                    // The two type checks are independent. A Video is saved locally with an
                    // immediate toast, while a Movie goes through MovieApi and shows its toast
                    // only on success.
                    if (obj instanceof Video) {
                        Video video = (Video) obj;
                        VideoDao.getInstance(application).saveLaterIfAbsent(video);
                        showToast(R.string.add_later_success);
                    }
                    if (obj instanceof Movie) {
                        Movie video = (Movie) obj;
                        MovieApi transactionHandler = new MovieApi();
                        transactionHandler.addToWatchLater(video, new ApiCallback<String>() {
                            @Override
                            public void onSuccess(String response, String lastId) throws JSONException {
                                showToast(R.string.add_later_success);
                            }

                            @Override
                            public void onError(String s) {

                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Analytics logging and the list refresh happen only when addHistory reports that the entry
     * was saved.
     */
    public void saveSearchHistory(SearchHistory history) {
        boolean saved = ContactSearchManager.addHistory(history);
        if (saved) {
            Map<String, Object> params = new HashMap<>();
            params.put("keyword_search", history.getKeyword());
            Analytics.logEvent(application, "keyword_search", params);
            refreshHistory();
        }
    }

    public String getSearchText() {
        // Returns "" when the view is unbound or has no text, so callers never get null.
        return editSearch == null || editSearch.getText() == null ? "" : editSearch.getText().toString();
    }

    public void hideKeyboard() {
        // Skipped while the activity is finishing, when the window may already be going away.
        if (isFinishing()) {
            return;
        }

        KeyboardHelper.hideKeyboard(editSearch, this);
    }

    @Override
    public void onSearchHistorySelected(SearchHistory item) {
        if (ContactSearchManager.removeHistory(item)) {
            refreshHistory();
        }
    }

    @Override
    public void onClearHistory() {
        ContactSearchManager.clearHistory();
        refreshHistory();
    }

    public boolean isShowingHistory() {
        return showHistory;
    }

    @Override
    public void onSelected(Object object) {
        if (object == null) {
            return;
        }

        if (object instanceof Video) {
            MoreOptionsDialogs.showVideoSaveMenu(this, (Video) object, this);
        }
        if (object instanceof Movie) {
            MoreOptionsDialogs.showMovieMoreMenu(this, (Movie) object, this);
        }

        if (object instanceof SearchModel) {
            SearchModel searchModel = (SearchModel) object;
            // Only SearchModel types 1 and 3 get a menu. They are converted with the stored source
            // tag first, and other types show nothing.
            if (searchModel.getType() == 1 || searchModel.getType() == 3) {
                AllModel allModel = KeengSourceTagger.convert(searchModel, PreferenceHelper.getInstance(this).getSourceTag());
                MoreOptionsDialogs.showMusicMoreMenu(this, allModel, this);
            }
        }
        if (object instanceof ContactItem) {
            MoreOptionsDialogs.showShareOnlyMenu(this, (ContactItem) object, this);
        }
        if (object instanceof Channel) {
            MoreOptionsDialogs.showFavoriteMenu(this, object, this);
        }
        if (object instanceof ShareTarget) {
            MoreOptionsDialogs.showShareTargetMenu(this, (ShareTarget) object, this);
        }
    }

    @Override
    public void onSearchHistoryRemoved(SearchHistory found) {
        hideKeyboard();

        if (found.getType() == 1 && (editSearch != null)) {
            editSearch.setText(found.getKeyword());
            editSearch.setSelection(editSearch.getText().length());
        } else if (found.getType() == 2 && found.getContact() != null) {
            // A found-or-created thread opens directly. Only a null result falls back to opening
            // the contact chat.
            ThreadMessage threadMessage = application.getMessageBusiness().findExistingOrCreateNewThread(found.getContact().getPhoneNumber());
            if (threadMessage == null) {
                NavigationHelper.openContactChat(this, found.getContact());
            } else {
                NavigationHelper.openThread(this, threadMessage);
            }
        } else if (found.getType() == 3 && found.getMovie() != null) {
            application.getNavigation().getMovieNavigator().openMovie(this, found.getMovie());
        } else if (found.getType() == 4 && found.getThread() != null) {
            ThreadMessage threadMessage = application.getMessageBusiness().getThreadById(found.getThread().getId());
            // A stored thread that no longer exists is dropped from history. The early return
            // skips the re-save at the end.
            if (threadMessage == null) {
                if (ContactSearchManager.removeHistory(found)) {
                    refreshHistory();
                }
                return;
            }
            NavigationHelper.openThread(this, threadMessage);
        }
        saveSearchHistory(found);
    }

    /**
     * Rebuilds the history section: any old HistorySection entries are removed, then a fresh one
     * is added at the top if it has items.
     */
    public void refreshHistory() {
        if (CollectionUtils.isNotEmpty(searchHistory)) {
            // The loop walks backwards so that removing an element does not shift indexes it has
            // not yet visited.
            for (int i = searchHistory.size() - 1; i >= 0; i--) {
                Object object = searchHistory.get(i);
                if (object instanceof HistorySection) {
                    searchHistory.remove(i);
                }
            }
        }

        HistorySection chatHistorySection = ContactSearchManager.getHistorySection();
        if (chatHistorySection != null && CollectionUtils.isNotEmpty(chatHistorySection.getItems())) {
            searchHistory.add(0, chatHistorySection);
        }

        if (searchHistoryAdapter != null) {
            searchHistoryAdapter.notifyDataSetChanged();
        }

        // Visibility is updated only while history is showing, so a refresh during result display
        // does not hide the results.
        if (showHistory) {
            updateHistoryVisibility();
        }
    }

    public void selectChannelTab() {
        hideKeyboard();
        if (channelTabIndex >= 0) {
            try {
                viewPager.setCurrentItem(channelTabIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void selectChatTab() {
        hideKeyboard();
        if (chatTabIndex >= 0) {
            try {
                viewPager.setCurrentItem(chatTabIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void selectMvTab() {
        hideKeyboard();
        if (mvTabIndex >= 0) {
            try {
                viewPager.setCurrentItem(mvTabIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void selectMoviesTab() {
        hideKeyboard();
        if (moviesTabIndex >= 0) {
            try {
                viewPager.setCurrentItem(moviesTabIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void selectMusicTab() {
        hideKeyboard();
        if (musicTabIndex >= 0) {
            try {
                viewPager.setCurrentItem(musicTabIndex);
            } catch (Exception e) {
                e.printStackTrace();
                e.printStackTrace();
            }
        }
    }

    public void selectNewsTab() {
        hideKeyboard();
        if (newsTabIndex >= 0) {
            try {
                viewPager.setCurrentItem(newsTabIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void selectTiinTab() {
        // Unlike the other tab selectors, this one leaves the keyboard as it is.
        if (tiinTabIndex >= 0) {
            try {
                viewPager.setCurrentItem(tiinTabIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void selectVideoTab() {
        hideKeyboard();
        if (videoTabIndex >= 0) {
            try {
                viewPager.setCurrentItem(videoTabIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When this is the last activity in the recorded history, back goes home instead of
        // finishing the activity.
        if (ActivityHistoryHelper.getInstance().isLastActivity(getApplication(), SearchAllActivity.class.getName())) {
            goToHome();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.button_back, R.id.button_clear})
    public void onClickView(View view) {
        // Every click is passed to ContactSearchManager first, before the button-specific
        // handling.
        ContactSearchManager.handleClick(view);

        switch (view.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.button_clear:
                // Clearing the text fires the TextWatcher, which already shows history. The
                // explicit visibility call and keyboard show follow that.
                editSearch.setText("");
                updateHistoryVisibility();
                KeyboardHelper.showKeyboard(this, editSearch);
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all);
        ButterKnife.bind(this);
        application = (ApplicationController) getApplication();
        Intent intent = getIntent();
        try {
            // A missing extra gives 0, so the all tab is selected and no source-specific tab is
            // preselected.
            initialPosition = intent.getIntExtra("POSITION", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupTabs();
        setupSearchView();
        refreshHistory();
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden before pausing, so it does not stay up over the next screen.
        hideKeyboard();
        super.onPause();
    }

    /**
     * The activity registers itself as page and tab listener in setupTabs, but every one of these
     * callbacks does nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    public void resetTabTitles() {
        // Each tab's type is looked up by position and given "" as its search text, which puts
        // back its default title.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            setTabTitle(pagerAdapter.getTypeAt(i), "");
        }
    }

    public void setShowHistory(boolean showHistory) {
        this.showHistory = showHistory;
    }

    public void showResultView() {
        // Showing results sets showHistory to false, so later refreshHistory calls leave the
        // result view in place.
        showHistory = false;
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }

        if (viewNoHistory != null) {
            viewNoHistory.setVisibility(View.GONE);
        }

        if (viewResult != null) {
            viewResult.setVisibility(View.VISIBLE);
        }
    }

    public void updateHistoryVisibility() {
        showHistory = true;
        if (viewResult != null) {
            // The result area is made INVISIBLE rather than GONE, so it keeps its layout space
            // while hidden. Then either the history list or the empty-history view is shown,
            // depending on whether searchHistory has items.
            viewResult.setVisibility(View.INVISIBLE);
        }

        if (CollectionUtils.isEmpty(searchHistory)) {
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }

            if (viewNoHistory != null) {
                viewNoHistory.setVisibility(View.VISIBLE);
            }
        } else {
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }

            if (viewNoHistory != null) {
                viewNoHistory.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The type is mapped to a tab through the adapter, and a missing tab returns quietly.
     * searchText must be non-null because isEmpty is called on it. Empty text gives the plain
     * title, and other text is put into the matching result string. Type 1, the all tab, has no
     * case and keeps its title.
     */
    public void setTabTitle(int type, String searchText) {
        if (pagerAdapter == null || tabLayout == null) {
            return;
        }

        TabLayout.Tab tab = tabLayout.getTabAt(pagerAdapter.getPositionByType(type));
        if (tab == null) {
            return;
        }

        switch (type) {
            case 2:
                tab.setText(searchText.isEmpty() ? getString(R.string.search_tab_chat) : getString(R.string.search_tab_chat_result, searchText));
                break;
            case 3:
                tab.setText(searchText.isEmpty() ? getString(R.string.search_tab_video) : getString(R.string.search_tab_video_result, searchText));
                break;
            case 4:
                tab.setText(searchText.isEmpty() ? getString(R.string.search_tab_channel) : getString(R.string.search_tab_channel_result, searchText));
                break;
            case 5:
                tab.setText(searchText.isEmpty() ? getString(R.string.search_tab_movies) : getString(R.string.search_tab_movies_result, searchText));
                break;
            case 6:
                tab.setText(searchText.isEmpty() ? getString(R.string.search_tab_music) : getString(R.string.search_tab_music_result, searchText));
                break;
            case 8:
                tab.setText(searchText.isEmpty() ? getString(R.string.search_tab_mv) : getString(R.string.search_tab_mv_result, searchText));
                break;
            case 7:
                tab.setText(searchText.isEmpty() ? getString(R.string.search_tab_news) : getString(R.string.search_tab_news_result, searchText));
                break;
            case 9:
                tab.setText(searchText.isEmpty() ? getString(R.string.tab_tiin) : getString(R.string.search_tab_tiin_result, searchText));
                break;
            default:
                break;
        }
    }

    /** A song found by the search: it plays with the player open. */
    public void playSong(AllModel song) {
        // Delegates to the two-argument overload with true.
        playSong(song, true);
    }

    public void playMedia(AllModel media) {
        // Opens the media through the shared openAllModel path without any conversion.
        openAllModel(media);
    }

    public void openPlaylist(AllModel playlist) {
        // The playlist is first converted with KeengSourceTagger.toPlayListModel, then opened in
        // the playlist tab.
        openKeengPlaylistTab(KeengSourceTagger.toPlayListModel(playlist));
    }

    /** A lyric found by the search: its song plays with the player (and its lyric) open. */
    public void openLyric(AllModel song) {
        // Behaves the same as playSong: the same overload with true.
        playSong(song, true);
    }
}
