/*
 * Builds the combined suggestion list for a search screen by merging results from several search
 * sources into one RecyclerView list. loadSearchResults resets state through cancelRequests and
 * starts the search task. After a 500 ms debounce on the handler, it calls searchOtherSources to
 * fire the remote page requests. Each source's SearchCallback stores its result in a section
 * field, clears its loading flag and passes the section to onSearchCompleted, which hands it to
 * loadDataSuccess; that method replaces any older entry of the same type and inserts the new one
 * at an index from countPrecedingItems. Once nothing is loading, addTabHeader may add a no-results
 * header for the originating tab, and onSearchCompleted chooses between the empty, error and
 * success views.
 */
package com.jalrolix.mocha.module.search.fragment;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;
import core.framework.base.media.model.Movie;
import core.framework.base.network.http.request.HttpRequest;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.ContactBusiness2;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.contact.model.ContactItem;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestSearchSuggest;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.search.adapter.SearchHistoryAdapter2;
import com.jalrolix.mocha.module.searchcore.listener.SearchCallback;
import com.jalrolix.mocha.module.search.model.ContactSection;
import com.jalrolix.mocha.module.search.model.ItemSection;
import com.jalrolix.mocha.module.search.model.KeengSearchResult;
import com.jalrolix.mocha.module.search.model.SearchSection;
import com.jalrolix.mocha.module.search.model.SearchSuggestion;
import com.jalrolix.mocha.module.search.model.SongSection;
import com.jalrolix.mocha.module.search.model.ThreadContactSection;
import com.jalrolix.mocha.module.search.model.VideoChannelSection;
import com.jalrolix.mocha.module.search.helper.ContactSearchManager;
import com.jalrolix.mocha.module.video.share.model.ShareTarget;
import com.vtg.app.mynatcom.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Relies on fields inherited from SearchFragment: dataList holds the rows shown, position is the
 * numeric tab code the switches test, keySearch is the current query, and the loading flags mark
 * which sources are still running.
 */
public class SearchSuggestFragment extends SearchFragment{
    private SearchHistoryAdapter2 searchAdapter;

    private LinearLayoutManager layoutManager;
    /**
     * False until the first onSearchCompleted after a reset; while false, the next completion
     * clears dataList before adding its section, so rows from the previous query are dropped.
     */
    private boolean searchCompleted = false;
    /**
     * Set false just before the search task starts and true again when searchOtherSources runs;
     * while false, addTabHeader does nothing and no empty or error state is shown, so early
     * results cannot end the search before the remote requests go out.
     */
    private boolean readyToSearch = true;
    /**
     * Created in onActivityCreated; until then loadSearchResults calls searchOtherSources directly
     * instead of debouncing it.
     */
    private Handler handler;
    /**
     * Posted by loadSearchResults with a 500 ms delay; since each call first removes a pending
     * copy, typing quickly only issues the remote requests for the last query.
     */
    private Runnable doSearchRunnable = () ->  {
        Logger.i(TAG, "doSearchRunnable");
        searchOtherSources();
    };

    /**
     * Music result filled by the suggest callback: song groups go into its suggestions and video
     * groups into its search results.
     */
    private KeengSearchResult keengSearchResult;

    /**
     * Request handles kept so cancelRequests can cancel them; each load call receives the previous
     * handle and its return value replaces it.
     */
    private HttpRequest songRequest;
    private HttpRequest videoRequest;
    private HttpRequest albumRequest;
    private HttpRequest videoTabRequest;
    private HttpRequest channelRequest;
    private HttpRequest newsRequest;

    /**
     * One result section per source; cancelRequests nulls them all, and countPrecedingItems and
     * addTabHeader read them to place rows and decide on the no-results header.
     */
    private SongSection songSection;
    private ItemSection itemSection;

    private VideoChannelSection videoChannelSection;
    private ContactSection contactSection;

    /**
     * The no-results header added by addTabHeader; kept so its contains check stops a second
     * header within the same search.
     */
    private SearchSuggestion suggestion;
    /**
     * Local contact and thread result from onSearchResult; it is inserted at index 0 and counts as
     * one row when other sections are positioned.
     */
    private ThreadContactSection threadSection;

    public String getName() {
        return "SearchAllSuggestFragment";
    }

    /**
     * Adds at most one no-results header per search, and only after all sources have finished: any
     * loading flag, an empty list, a missing application, readyToSearch being false or an existing
     * header makes it return. Only the section matching position is checked; tab codes 240 and 268
     * have no case and get no header.
     */
    private void addTabHeader(){
        if (application == null ||
                CollectionUtils.isEmpty(dataList) ||
                isAnyLoading() ||
                !readyToSearch ||
                dataList.contains(suggestion)) {
            return;
        }

        // Shows a "no results" header for the tab the search was opened from
        switch (position) {
            case 239:
                if (itemSection == null) {
                    suggestion = new SearchSuggestion(
                            application.getString(R.string.search_tab_movies),
                            application.getString(R.string.no_results_found_movies, keySearch),
                            4);

                    // Index 1 keeps the header below the thread row, which countPrecedingItems
                    // places at index 0; with no thread row the header goes first.
                    dataList.add(threadSection != null ? 1 : 0, suggestion);
                }

                break;
            case 241:
                if (keengSearchResult == null) {
                    suggestion = new SearchSuggestion(
                            application.getString(R.string.search_tab_music),
                            application.getString(R.string.no_results_found_music, keySearch),
                            5);

                    dataList.add(threadSection != null ? 1 : 0, suggestion);
                }

                break;
            case 247:
                if (threadSection == null) {
                    suggestion = new SearchSuggestion(
                            application.getString(R.string.search_tab_chat),
                            application.getString(R.string.no_results_found_contact, keySearch),
                            1);

                    // This branch runs only when threadSection is null, so there is no thread row
                    // to stay below and the header takes index 0.
                    dataList.add(0, suggestion);
                }

                break;
            case 238:
                // A section holding only channels still counts as having no video results, because
                // only getVideos is checked.
                if (videoChannelSection == null || CollectionUtils.isEmpty(videoChannelSection.getVideos())) {
                    suggestion = new SearchSuggestion(
                            application.getString(R.string.search_tab_video),
                            application.getString(R.string.no_results_found_video, keySearch),
                            2);

                    dataList.add(threadSection != null ? 1 : 0, suggestion);
                }

                break;

        }
    }

    /**
     * Computes where a section goes in dataList. For currentItem's section type, if the matching
     * argument is null or position is not that type's tab code, the result is one for a present
     * thread row plus the itemCount of every other present section; on its own tab the section
     * goes straight after the thread row. Example: an ItemSection arriving while position is 241,
     * with a thread row and a contact section whose itemCount is 3, gives 1 + 3 = 4; with position
     * 239 it gives 1.
     */
    private int countPrecedingItems(ArrayList<Object> dataList,
                                    Serializable threadSection,
                                    Serializable videoChannelSection,
                                    Serializable contactSection,
                                    Serializable itemSection,
                                    Serializable keengSearchResult,
                                    Serializable songSection,
                                    Serializable currentItem) {
        // Count items preceding the current item’s section in dataList
        int count = 0;
        // A thread section goes first, so its count stays 0. The parameters here hide the fields
        // of the same names, but position is still the field holding the tab code.
        if (currentItem instanceof ThreadContactSection) {
        } else if (currentItem instanceof VideoChannelSection) {
            if (videoChannelSection == null ||
                    position != 238) {
                // A section adds to the count only when it implements SearchSection; a null
                // argument fails instanceof and adds nothing.
                if (threadSection instanceof SearchSection) {
                    count += 1;
                }
                if (contactSection instanceof SearchSection) {
                    count += ((SearchSection) contactSection).itemCount();
                }
                if (itemSection instanceof SearchSection) {
                    count += ((SearchSection) itemSection).itemCount();
                }
                if (keengSearchResult instanceof SearchSection) {
                    count += ((SearchSection) keengSearchResult).itemCount();
                }
                if (songSection instanceof SearchSection) {
                    count += ((SearchSection) songSection).itemCount();
                }
            } else {
                // On the section's own tab only the thread row comes before it, so it moves to the
                // top of the results.
                if (threadSection instanceof SearchSection) {
                    count += 1;
                }
            }
        } else if (currentItem instanceof ContactSection) {
            if (contactSection == null ||
                    position != 240) {
                if (threadSection instanceof SearchSection) {
                    count += 1;
                }
                if (videoChannelSection instanceof SearchSection) {
                    count += ((SearchSection) videoChannelSection).itemCount();
                }
                if (itemSection instanceof SearchSection) {
                    count += ((SearchSection) itemSection).itemCount();
                }
                if (keengSearchResult instanceof SearchSection) {
                    count += ((SearchSection) keengSearchResult).itemCount();
                }
                if (songSection instanceof SearchSection) {
                    count += ((SearchSection) songSection).itemCount();
                }
            } else {
                if (threadSection instanceof SearchSection) {
                    count += 1;
                }
            }
        } else if (currentItem instanceof ItemSection) {
            if (itemSection == null ||
                    position != 239) {
                if (threadSection instanceof SearchSection) {
                    count += 1;
                }
                if (videoChannelSection instanceof SearchSection) {
                    count += ((SearchSection) videoChannelSection).itemCount();
                }
                if (contactSection instanceof SearchSection) {
                    count += ((SearchSection) contactSection).itemCount();
                }
                if (keengSearchResult instanceof SearchSection) {
                    count += ((SearchSection) keengSearchResult).itemCount();
                }
                if (songSection instanceof SearchSection) {
                    count += ((SearchSection) songSection).itemCount();
                }
            } else {
                if (threadSection instanceof SearchSection) {
                    count += 1;
                }
            }
        } else if (currentItem instanceof KeengSearchResult) {
            if (keengSearchResult == null ||
                    position != 241) {
                if (threadSection instanceof SearchSection) {
                    count += 1;
                }
                if (videoChannelSection instanceof SearchSection) {
                    count += ((SearchSection) videoChannelSection).itemCount();
                }
                if (contactSection instanceof SearchSection) {
                    count += ((SearchSection) contactSection).itemCount();
                }
                if (itemSection instanceof SearchSection) {
                    count += ((SearchSection) itemSection).itemCount();
                }
                if (songSection instanceof SearchSection) {
                    count += ((SearchSection) songSection).itemCount();
                }
            } else {
                if (threadSection instanceof SearchSection) {
                    count += 1;
                }
            }
        } else if (currentItem instanceof SongSection) {
            if (songSection == null ||
                    position != 268) {
                if (threadSection instanceof SearchSection) {
                    count += 1;
                }
                if (videoChannelSection instanceof SearchSection) {
                    count += ((SearchSection) videoChannelSection).itemCount();
                }
                if (contactSection instanceof SearchSection) {
                    count += ((SearchSection) contactSection).itemCount();
                }
                if (itemSection instanceof SearchSection) {
                    count += ((SearchSection) itemSection).itemCount();
                }
                if (keengSearchResult instanceof SearchSection) {
                    count += ((SearchSection) keengSearchResult).itemCount();
                }
            } else {
                if (threadSection instanceof SearchSection) {
                    count += 1;
                }
            }
        } else {
            // Null or any other type yields -1; in loadDataSuccess that makes isInsert false, and
            // for a null section nothing is added.
            return -1; // Current item is not a valid section
        }
        // itemCount totals can exceed the number of rows in dataList, so the result is capped at
        // its size to stay a valid index for List.add.
        if (dataList != null && count > dataList.size()) {
            return dataList.size();
        }
        return count;
    }

    /**
     * setArguments stores the bundle on the fragment so the framework can supply it again when it
     * recreates the fragment.
     */
    public static SearchSuggestFragment newInstance(Bundle b) {
        SearchSuggestFragment f = new SearchSuggestFragment();
        f.setArguments(b);
        return f;
    }

    /**
     * Reached from each source's onComplete and from onSearchResult; merges one section into the
     * list and then decides which view state to show.
     */
    private void onSearchCompleted(Serializable section) {
        if (section != null) {
            Logger.i(TAG, "onSearchCompleted" + " " + section.getClass().getCanonicalName());
        } else {
            Logger.i(TAG, "onSearchCompleted serializable is null");
        }

        // The first completion after cancelRequests, or any completion while history is shown,
        // wipes the list so this section starts a fresh result set.
        boolean isClearData = !searchCompleted || activity.isShowingHistory();
        searchCompleted = true;

        if (searchAdapter != null) {
            searchAdapter.setKeySearch(keySearch);
        }
        // searchAdapter may still be null here; loadDataSuccess then only changes dataList and
        // skips every notify call.
        loadDataSuccess(searchAdapter, dataList, section, isClearData, true);

        // While history is shown, no empty, error or success state is set.
        if (!activity.isShowingHistory()) {
            // Counts the seven loading flags that are false. Example: with contacts, movie, music
            // and news done and video, channel and tiin still loading, the count is 4, so a
            // non-empty list shows success 250 ms later without waiting for the rest.
            int completedTasks = 0;
            if (!loadingContacts) {
                completedTasks++;
            }
            if (!loadingVideo) {
                completedTasks++;
            }
            if (!loadingChannel) {
                completedTasks++;
            }
            if (!loadingTiin) {
                completedTasks++;
            }
            if (!loadingMovie) {
                completedTasks++;
            }
            if (!loadingMusic) {
                completedTasks++;
            }
            if (!loadingNews) {
                completedTasks++;
            }

            // Show the empty or error state when nothing was found
            if (CollectionUtils.isEmpty(dataList) && !isAnyLoading() && readyToSearch) {
                // For an empty final list, connectivity decides between the empty state and the
                // error state.
                if (NetworkHelper.isConnected(activity)) {
                    showLoadedEmpty();
                } else {
                    showLoadedError();
                }
            } else if (completedTasks > 3 && CollectionUtils.isNotEmpty(dataList)) {
                // The success state is posted 250 ms later on a new Handler bound to the current
                // thread's looper rather than set at once.
                new Handler().postDelayed(() -> showLoadedSuccess(true), 250);
            }
        }
    }

    /**
     * Every branch starts the same four loads from page 0; position only changes the order in
     * which they are issued.
     */
    private void searchOtherSources() {
        Logger.i(TAG, "searchOther source: " + position);
        // Marks the search as fully started, so later completions may show the empty state and
        // addTabHeader may run.
        readyToSearch = true;
        switch (position) {
            case 239: {
                albumRequest = loadMoviePage(albumRequest, 0);
                videoTabRequest = loadVideoTabPage(videoTabRequest, 0);
                channelRequest = loadChannelPage(channelRequest, 0);
                songRequest = loadSongOrVideoPage(songRequest, 0);

                break;
            }
            case 240: {
                videoTabRequest = loadVideoTabPage(videoTabRequest, 0);
                channelRequest = loadChannelPage(channelRequest, 0);
                albumRequest = loadMoviePage(albumRequest, 0);
                songRequest = loadSongOrVideoPage(songRequest, 0);

                break;
            }
            case 241: {
                songRequest = loadSongOrVideoPage(songRequest, 0);
                videoTabRequest = loadVideoTabPage(videoTabRequest, 0);
                channelRequest = loadChannelPage(channelRequest, 0);
                albumRequest = loadMoviePage(albumRequest, 0);

                break;
            }
            default: {
                videoTabRequest = loadVideoTabPage(videoTabRequest, 0);
                channelRequest = loadChannelPage(channelRequest, 0);
                albumRequest = loadMoviePage(albumRequest, 0);
                songRequest = loadSongOrVideoPage(songRequest, 0);

                break;
            }
        }

        // Covers the case where no load leaves a flag set and the list is still empty, so the
        // final state does not wait for a callback that may never come.
        if (CollectionUtils.isEmpty(dataList) && !isAnyLoading() && readyToSearch) {
            if (NetworkHelper.isConnected(activity)) {
                showLoadedEmpty();
            } else {
                showLoadedError();
            }
        }
    }

    /**
     * Merges one section into the list. Older rows of the same type are removed, the section is
     * inserted at the index from countPrecedingItems, and a no-results header may follow. The
     * adapter then gets a single insert notice when possible and a full refresh otherwise.
     */
    protected void loadDataSuccess(SearchHistoryAdapter2 adapter, ArrayList<Object> dataList, Serializable section, boolean isClearData, boolean checkSection) {
        Logger.i(TAG, "onLoadDataSuccess " + "isClearData: " + isClearData);
        // A null argument is replaced by a fresh local list so the steps below can run; the
        // dataList field itself is not changed here.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (isClearData) {
            dataList.clear();
            if (adapter != null) {
                adapter.setKeySearch(keySearch);
                adapter.notifyDataSetChanged();
            }
        }

        //remove old items
        if (CollectionUtils.isNotEmpty(dataList)) {
            int size = dataList.size();
            // Walking from the last index down keeps the indexes still to visit valid after each
            // remove, and each removal is reported with its own notifyItemRemoved.
            for (int i = size - 1; i >= 0; i--) {
                if (section instanceof ThreadContactSection && dataList.get(i) instanceof ThreadContactSection) {
                    dataList.remove(i);
                    if (adapter != null) {
                        adapter.notifyItemRemoved(i);
                    }
                } else if (section instanceof VideoChannelSection && dataList.get(i) instanceof VideoChannelSection) {
                    dataList.remove(i);
                    if (adapter != null) {
                        adapter.notifyItemRemoved(i);
                    }
                } else if (section instanceof ContactSection && dataList.get(i) instanceof ContactSection) {
                    dataList.remove(i);
                    if (adapter != null) {
                        adapter.notifyItemRemoved(i);
                    }
                } else if (section instanceof ItemSection && dataList.get(i) instanceof ItemSection) {
                    dataList.remove(i);
                    if (adapter != null) {
                        adapter.notifyItemRemoved(i);
                    }
                } else if (section instanceof KeengSearchResult && dataList.get(i) instanceof KeengSearchResult) {
                    dataList.remove(i);
                    if (adapter != null) {
                        adapter.notifyItemRemoved(i);
                    }
                } else if (section instanceof SongSection && dataList.get(i) instanceof SongSection) {
                    dataList.remove(i);
                    if (adapter != null) {
                        adapter.notifyItemRemoved(i);
                    }
                }
            }
        }

        // This local position is the insertion index and hides the tab-code field for the rest of
        // the method; countPrecedingItems and addTabHeader still read the field.
        int position = countPrecedingItems(
                dataList,
                threadSection,
                videoChannelSection,
                contactSection,
                itemSection,
                keengSearchResult,
                songSection,
                section
        );
        // Only an index inside the current list counts as an insert; appending at the end or a -1
        // result leads to a full refresh instead.
        boolean isInsert = position < dataList.size() && position >= 0;
        if (position > dataList.size()) {
            position = dataList.size();
        }
        int sizeBefore = dataList.size();
        // The contains check skips a section object already present in the list.
        if (section != null && !dataList.contains(section)) {
            // A combined video and channel section becomes two rows at the same index; the videos
            // row is added second, so it ends up above the channels row. Because both callbacks
            // pass the same combined object, a later completion first drops the earlier split rows
            // in the removal loop above and then rebuilds them here.
            if (section instanceof VideoChannelSection) {
                VideoChannelSection videoChannelSection = (VideoChannelSection) section;
                if (videoChannelSection.getChannels() != null) {
                    VideoChannelSection channelSection = new VideoChannelSection();
                    channelSection.setChannels(videoChannelSection.getChannels());
                    dataList.add(position, channelSection);
                }
                if (videoChannelSection.getVideos() != null) {
                    VideoChannelSection videoSection = new VideoChannelSection();
                    videoSection.setVideos(videoChannelSection.getVideos());
                    dataList.add(position, videoSection);
                }
            } else {
                dataList.add(position, section);
            }
        }

        int sizeAfterSection = dataList.size();
        // Runs after the insert so the header check sees every section already placed.
        addTabHeader();

        if (adapter != null) {
            adapter.setKeySearch(keySearch);
            // A single notifyItemInserted is used only when exactly one row went in at an existing
            // index and addTabHeader added nothing; split sections, appends and headers fall back
            // to notifyDataSetChanged.
            if (isInsert && sizeAfterSection - sizeBefore == 1 && dataList.size() == sizeAfterSection) {
                Logger.i(TAG, "onLoadDataSuccess " + "notifyItemInserted " + position);
                adapter.notifyItemInserted(position);
            } else {
                Logger.i(TAG, "onLoadDataSuccess " + "notifyDataSetChanged " + position);
                adapter.notifyDataSetChanged();
            }
        }
        if (layoutManager != null) {
            // Each merge scrolls the list back to its first row.
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * Forwards a selected item to the hosting activity; does nothing once the activity reference
     * is null.
     */
    @Override
    public void onSelected(Object item) {
        if (activity != null) {
            activity.onSelected(item);
        }
    }

    /**
     * Resets all per-query state: result sections and the header are cleared, each stored request
     * that is non-null is cancelled, the search task is detached and cancelled, and all loading
     * flags are lowered so a new search starts from zero.
     */
    @Override
    public void cancelRequests() {
        threadSection = null;

        videoChannelSection = null;
        contactSection = null;

        itemSection = null;
        keengSearchResult = null;
        songSection = null;

        suggestion = null;

        if (videoTabRequest != null) {
            videoTabRequest.cancelRequest();
        }
        if (channelRequest != null) {
            channelRequest.cancelRequest();
        }

        if (videoRequest != null) {
            videoRequest.cancelRequest();
        }
        if (albumRequest != null) {
            albumRequest.cancelRequest();
        }

        if (songRequest != null) {
            songRequest.cancelRequest();
        }
        if (newsRequest != null) {
            newsRequest.cancelRequest();
        }
        // Its listener is removed before cancel(true) so a result produced after cancelling is not
        // delivered through it.
        if (searchTask != null) {
            searchTask.setListener(null);
            searchTask.cancel(true);
            searchTask = null;
        }
        // Makes the next onSearchCompleted clear the list before adding its section.
        searchCompleted = false;

        loadingContacts = false;
        loadingVideo = false;
        loadingChannel = false;
        loadingTiin = false;
        loadingMovie = false;
        loadingMusic = false;
        loadingNews = false;
    }

    /**
     * Starts a search for keySearch. cancelRequests must run before showLoading and the new
     * requests; otherwise sections and flags from the previous query would carry into the new
     * result.
     */
    @Override
    public void loadSearchResults() {
        pendingVisibleReload = false;
        Logger.d(TAG, "doSearch keySearch: " + keySearch);

        if (activity != null && isAdded()) {
            activity.setShowHistory(false);
        }

        cancelRequests();

        showLoading();

        // Holds back the empty state and the tab header until searchOtherSources has issued the
        // remote requests, since the search task may report first.
        readyToSearch = false;
        startSearchTask();

        // Removing the pending runnable before reposting collapses repeated calls within 500 ms
        // into one round of remote requests.
        if (handler != null) {
            handler.removeCallbacks(doSearchRunnable);
            handler.postDelayed(doSearchRunnable, 500);
        } else {
            searchOtherSources();
        }
    }

    /**
     * Builds the list, adapter and layout, then creates a SearchCallback for each source whose
     * feature getAvatarBusiness reports as enabled; a disabled source keeps whatever its task
     * field already held.
     */
    @Override
    protected void initViews() {
        super.initViews();

        dataList = new ArrayList();

        searchAdapter = new SearchHistoryAdapter2(activity);
        searchAdapter.setItems(dataList);
        searchAdapter.setListener(this);

        layoutManager = new CustomLinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        // The cast back to CustomLinearLayoutManager holds because layoutManager was created as
        // one just above.
        RecyclerViewHelper.setupRecyclerView(activity, recyclerView, (CustomLinearLayoutManager) layoutManager, searchAdapter, false);

        ApplicationController application = this.application;
        if (application != null) {
            if (application.getAvatarBusiness().isEnableVideo()) {
                // The video and channel callbacks share videoChannelSection. Each fills its own
                // half and creates the section if the other has not. Each completion passes the
                // whole object on, so the list shows whichever halves have arrived.
                videoTask = new SearchCallback<ArrayList<Video>>() {
                    @Override
                    public void onSuccess(String key, ArrayList<Video> videoList) {
                        ContactSearchManager.highlightVideos(keySearch, videoList, true);
                        if (CollectionUtils.isNotEmpty(videoList)) {
                            if (videoChannelSection == null) {
                                videoChannelSection = new VideoChannelSection();
                            }
                            videoChannelSection.setVideos(videoList);
                        }
                    }

                    @Override
                    public void onError(String key) {

                    }

                    @Override
                    public void onComplete() {
                        // This callback clears loadingChannel, while the channel callback clears
                        // loadingVideo. Both flags feed the completed-task count.
                        loadingVideo = false;
                        onSearchCompleted(videoChannelSection);
                        // The video count is read from the shared section, so it is 0 when only
                        // channels were found.
                        updateResultCount(videoChannelSection == null || videoChannelSection.getVideos() == null ? 0 : videoChannelSection.getVideos().size(), 3);
                    }
                };

                channelTask = new SearchCallback<ArrayList<Channel>>() {
                    @Override
                    public void onSuccess(String key, ArrayList<Channel> channelList) {
                        ContactSearchManager.highlightChannels(keySearch, channelList, true);
                        if (CollectionUtils.isNotEmpty(channelList)) {
                            if (videoChannelSection == null) {
                                videoChannelSection = new VideoChannelSection();
                            }
                            videoChannelSection.setChannels(channelList);
                        }
                    }

                    @Override
                    public void onError(String key) {

                    }

                    @Override
                    public void onComplete() {
                        loadingChannel = false;
                        onSearchCompleted(videoChannelSection);
                        updateResultCount(videoChannelSection == null || videoChannelSection.getChannels() == null ? 0 : videoChannelSection.getChannels().size(), 4);
                    }
                };
            }

            // Contact results replace contactSection outright, unlike the shared video section; an
            // empty list leaves it null as cancelRequests set it.
            if (application.getAvatarBusiness().isEnableTiin()) {
                tiinTask = new SearchCallback<ArrayList<ContactItem>>() {
                    @Override
                    public void onSuccess(String key, ArrayList<ContactItem> members) {
                        if (CollectionUtils.isNotEmpty(members)) {
                            ContactSearchManager.highlightContacts(keySearch, members, true);

                            contactSection = new ContactSection(members);
                        }
                    }

                    @Override
                    public void onError(String key) {

                    }

                    @Override
                    public void onComplete() {
                        // The contact source clears loadingTiin.
                        loadingTiin = false;
                        onSearchCompleted(contactSection);

                        updateResultCount(contactSection == null || contactSection.getContacts() == null ? 0 : contactSection.getContacts().size(), 7);
                    }
                };
            }

            if (application.getAvatarBusiness().isEnableMovie()) {
                movieTask = new SearchCallback<ArrayList<Movie>>() {
                    @Override
                    public void onSuccess(String key, ArrayList<Movie> feedContentList) {
                        ContactSearchManager.highlightMovies(keySearch, feedContentList, true);
                        if (CollectionUtils.isNotEmpty(feedContentList)) {
                            itemSection = new ItemSection(feedContentList);
                        }
                    }

                    @Override
                    public void onError(String key) {

                    }

                    @Override
                    public void onComplete() {
                        // The movie source clears loadingMovie.
                        loadingMovie = false;
                        onSearchCompleted(itemSection);

                        updateResultCount(itemSection == null || itemSection.getItems() == null ? 0 : itemSection.getItems().size(), 5);
                    }
                };
            }

            if (application.getAvatarBusiness().isEnableMusic()) {
                // Walks the music groups and keeps only those with a non-empty doclist; song
                // groups fill the suggestions and video groups fill the search results of one
                // shared KeengSearchResult, and any other groupValue is ignored.
                suggestTask = new SearchCallback<ArrayList<RestSearchSuggest.Group>>() {
                    @Override
                    public void onSuccess(String key, ArrayList<RestSearchSuggest.Group> grLst) {
                        if (CollectionUtils.isNotEmpty(grLst)) {
                            for (int i = 0; i < grLst.size(); i++) {
                                if (grLst.get(i) != null && grLst.get(i).doclist != null) {
                                    if (CollectionUtils.isNotEmpty(grLst.get(i).doclist.docs)) {
                                        if ("song".equals(grLst.get(i).groupValue)) {
                                            ContactSearchManager.highlightMusic(keySearch, grLst.get(i).doclist.docs, true, false);
                                            if (CollectionUtils.isNotEmpty(grLst.get(i).doclist.docs)) {
                                                if (keengSearchResult == null) {
                                                    keengSearchResult = new KeengSearchResult();
                                                }
                                                keengSearchResult.setSuggestions(grLst.get(i).doclist.docs);
                                            }
                                        } else if ("video".equals(grLst.get(i).groupValue)) {
                                            ContactSearchManager.highlightMusic(keySearch, grLst.get(i).doclist.docs, true, false);
                                            if (CollectionUtils.isNotEmpty(grLst.get(i).doclist.docs)) {
                                                if (keengSearchResult == null) {
                                                    keengSearchResult = new KeengSearchResult();
                                                }
                                                keengSearchResult.setSearchResults(grLst.get(i).doclist.docs);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String key) {

                    }

                    @Override
                    public void onComplete() {
                        // The music suggestion source clears loadingMusic.
                        loadingMusic = false;
                        onSearchCompleted(keengSearchResult);

                        // Both halves of the music result are reported separately, once for the
                        // suggestions and once for the search results.
                        updateResultCount(keengSearchResult == null || keengSearchResult.getSuggestions() == null ? 0 : keengSearchResult.getSuggestions().size(), 6);
                        updateResultCount(keengSearchResult == null || keengSearchResult.getSearchResults() == null ? 0 : keengSearchResult.getSearchResults().size(), 8);
                    }
                };
            }

            ContactBusiness2 contactBusiness2 = application.getContactBusiness();
            if (!contactBusiness2.isContactListLoaded()) {
                contactBusiness2.loadContactList();
            }
            if (!contactBusiness2.isNumberListLoaded()) {
                contactBusiness2.loadNumberList();
            }
            initComparators();

            // News results are stored as a SongSection built from ShareTarget items; that section
            // is the one countPrecedingItems ties to tab code 268.
            if (application.getAvatarBusiness().isEnableNews()) {
                newsTask = new SearchCallback<ArrayList<ShareTarget>>() {
                    @Override
                    public void onSuccess(String key, ArrayList<ShareTarget> grLst) {
                        if (CollectionUtils.isNotEmpty(grLst)) {
                            ContactSearchManager.highlightNews(keySearch, grLst, true);

                            songSection = new SongSection(grLst);
                        }
                    }

                    @Override
                    public void onError(String key) {

                    }

                    @Override
                    public void onComplete() {
                        loadingNews = false;
                        onSearchCompleted(songSection);

                        updateResultCount(songSection == null || songSection.getSongs() == null ? 0 : songSection.getSongs().size(), 9);
                    }
                };
            }
        }
    }

    /**
     * Receives the local contact and thread result. loadingContacts is cleared even when the
     * fragment is detached or history is shown, but in those cases the section, list and count are
     * left untouched.
     */
    @Override
    public void onSearchResult(String keySearch, ArrayList<Object> feeds) {
        loadingContacts = false;
        int count = 0;
        if (activity != null && isAdded() && !activity.isShowingHistory()) {
            threadSection = null;
            if (CollectionUtils.isNotEmpty(feeds)) {
                // An empty result leaves threadSection null, so onSearchCompleted gets null and no
                // thread row is added, though it may still clear the list on the first completion.
                threadSection = new ThreadContactSection();
                threadSection.setContactList(feeds);
            }
            onSearchCompleted(threadSection);
            count = threadSection == null || threadSection.getContactList() == null ? 0 : threadSection.getContactList().size();

            updateResultCount(count, 2);
        }
    }

    /**
     * Empties the shown results without touching sections, requests or flags; those are reset only
     * by cancelRequests.
     */
    @Override
    protected void loadSuggestions() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        } else {
            dataList.clear();
        }
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // From here on loadSearchResults debounces searchOtherSources through this handler,
        // created on the main thread where lifecycle callbacks run.
        this.handler = new Handler();
    }

    @Override
    public String getTagName() {
        return "SearchAllSuggestFragment";
    }
}
