/*
 * Shows a suggestion strip of chat commands, songs and videos while the user types text that
 * begins with "@", and sends a chosen song or video back into the conversation. onTextChanged
 * either lists the commands that match a partial "@word", or, once a known command is followed by
 * a space, loads top or searched content through Volley requests that are cancelled by tag. Every
 * result type shares one backing list, which updateList swaps into the adapter with a vertical
 * layout for commands and a horizontal one for media. A tapped item either fills the input with
 * the command, goes through song detail loading and the invite flow, or passes a video to the
 * listener. init must run before any text arrives, and release cancels all four request tags.
 */
package com.jalrolix.mocha.helper.invite;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.f.b.log.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.chat.SearchMediaAdapter;
import com.jalrolix.mocha.adapter.chat.SearchMediaAdapter.MediaActionListener;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.StrangerMusicManager.ConfirmCallback;
import com.jalrolix.mocha.business.StrangerMusicManager.VideoListCallback;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.SearchQuery;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.messages.MediaInfo;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.helper.SearchResultSorter;
import com.jalrolix.mocha.helper.guestbook.MediaDetailLoader;
import com.jalrolix.mocha.helper.guestbook.MediaDetailLoader.MediaDetailCallback;
import com.jalrolix.mocha.module.keeng.api.KeengTopicApi;
import com.jalrolix.mocha.restful.ResfulSearchQueryObj;
import com.jalrolix.mocha.restful.RestTopModel;
import com.jalrolix.mocha.ui.MaterialProgressBar;
import com.jalrolix.mocha.ui.chatviews.MultiLineEdittextTag;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class TypingSuggestionManager implements MediaActionListener {
    private static final String TAG = "l";

    // --- Data ---
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Commands offered to this thread; buildCommands rebuilds it from threadMessage and the video
     * setting on each init.
     */
    private ArrayList<MediaInfo> commands = new ArrayList<>();
    private ArrayList<MediaInfo> filteredCommands = new ArrayList<>();
    private ArrayList<MediaModel> topSongs = new ArrayList<>();

    private View container;
    private TypingSuggestionListener listener;

    private ApplicationController appController;
    private BaseSlidingFragmentActivity activity;
    private ThreadMessage threadMessage;
    private MultiLineEdittextTag editText;
    private RecyclerView recyclerView;
    private MaterialProgressBar progressBar;
    private TextView emptyText;
    /**
     * Both fields only feed the debug log; the keyword is passed straight to loadCommandContent
     * instead of being read back.
     */
    private String currentInput;
    private String currentKeyword;
    // --- Views ---
    private View headerView;

    // --- Adapters ---
    private SearchMediaAdapter suggestionAdapter;
    /**
     * Wraps suggestionAdapter so the upload-song header row sits before the results.
     */
    private HeaderFooterAdapter headerAdapter;
    /**
     * Two managers are kept so updateList can switch orientation per call without allocating new
     * ones.
     */
    private LinearLayoutManager verticalLayoutManager;
    private LinearLayoutManager horizontalLayoutManager;

    public TypingSuggestionManager(ApplicationController appController) {
        this.appController = appController;
    }

    /**
     * Must run before onTextChanged, because the container, views, listener and command list it
     * sets are read there without null checks.
     */
    public void init(BaseSlidingFragmentActivity activity, ThreadMessage threadMessage, View container, MultiLineEdittextTag editText, TypingSuggestionListener listener) {
        this.activity = activity;
        this.threadMessage = threadMessage;
        buildCommands();

        this.container = container;
        this.listener = listener;
        this.editText = editText;

        recyclerView = container.findViewById(R.id.typing_manager_recycler_view);
        progressBar = this.container.findViewById(R.id.typing_manager_progress);
        emptyText = this.container.findViewById(R.id.typing_manager_empty_text);

        // Consumes taps on the container itself, so they do not fall through to the views behind
        // it.
        this.container.setOnClickListener(view -> Logger.debug(TAG, "parent click listener"));

        verticalLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        horizontalLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        suggestionAdapter = new SearchMediaAdapter(appController, this);
        headerAdapter = new HeaderFooterAdapter(suggestionAdapter);
        // Inflated with no parent; the HeaderFooterAdapter owns the row, and only the inner
        // viewHeader is toggled and clicked.
        View headerViewFill = LayoutInflater.from(appController).inflate(R.layout.item_upload_song_typing, null);
        headerView = headerViewFill.findViewById(R.id.viewHeader);
        headerView.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onHeaderClick();
            }
        });

        // The header stays hidden until the input starts with "@music ".
        headerView.setVisibility(View.GONE);
        headerAdapter.addHeaderView(headerViewFill);
        // Starts with an empty list, so nothing shows until the first updateList.
        suggestionAdapter.setItems(new ArrayList<>());

        recyclerView.setAdapter(headerAdapter);
        recyclerView.addOnScrollListener(appController.createRecyclerScrollHandler(null));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Horizontal is the default; only the command list switches to vertical.
        recyclerView.setLayoutManager(horizontalLayoutManager);
    }

    private void buildCommands() {
        commands = new ArrayList<>();
        if (threadMessage == null) return;

        if (threadMessage.getThreadType() == 3) {
            commands.add(new MediaInfo(1, "@music", R.drawable.ic_typing_music, R.string.typing_item_music));
        } else {
            commands.add(new MediaInfo(1, "@music", R.drawable.ic_typing_music, R.string.typing_item_music));
            if (appController.getAvatarBusiness().isVideoEnabled()) {
                commands.add(new MediaInfo(2, "@video", R.drawable.ic_typing_video, R.string.typing_item_video));
            }
        }
    }

    /**
     * Ignores input when there is no thread, for thread types 2 and 4, and for type 3 unless its
     * online-star state is 1.
     */
    public void onTextChanged(String text) {
        long t1 = System.nanoTime();
        if (threadMessage == null)
            return;
        if (threadMessage.getThreadType() == 2
                || threadMessage.getThreadType() == 4)
            return;
        if (threadMessage.getThreadType() == 3) {
            if (threadMessage.getStateOnlineStar() != 1)
                return;
        }

        // Text without a leading "@" hides the strip. Otherwise the first space splits the command
        // from the keyword.
        if (text.startsWith("@")) {
            // The check index > 0 treats only a space after at least one character as the split.
            // For "@music rock", index is 6, the command is "@music" and the keyword is "rock".
            int index = text.indexOf(" ");
            if (index > 0) {
                currentInput = text.substring(0, index);
                // Lookup is case-insensitive because the typed command is lowercased and the
                // stored paths are lowercase. An unknown command such as "@foo bar" hides the
                // strip.
                MediaInfo command = findCommand(currentInput.toLowerCase());
                if (command == null) {
                    hideSuggestions();
                    if (headerView != null) {
                        headerView.setVisibility(View.GONE);
                    }
                } else {
                    container.setVisibility(View.VISIBLE);
                    if (headerView != null) {
                        // The upload header shows only for the exact lowercase "@music " prefix,
                        // so a "@video" query keeps it hidden.
                        if (text.startsWith("@music ")) {
                            headerView.setVisibility(View.VISIBLE);
                        } else {
                            headerView.setVisibility(View.GONE);
                        }
                    }
                    // Trimmed, so "@music   " gives an empty keyword, and loadSongs treats that as
                    // a request for the top songs.
                    currentKeyword = text.substring(index + 1).trim();
                    loadCommandContent(command, currentKeyword);
                    listener.showState(1);
                }
            } else {
                // No space yet, for example "@mu": filterCommands keeps each command whose path
                // contains "@mu", so "@music" is listed. A lone "@" matches every command.
                currentInput = text;
                filteredCommands = filterCommands(text.toLowerCase());
                if (filteredCommands.isEmpty()) {
                    hideSuggestions();
                    if (headerView != null) {
                        headerView.setVisibility(View.GONE);
                    }
                } else {
                    container.setVisibility(View.VISIBLE);
                    if (progressBar != null) {
                        progressBar.setStart(false);
                        progressBar.setVisibility(View.GONE);
                    }
                    if (headerView != null) {
                        if (text.startsWith("@music ")) {
                            headerView.setVisibility(View.VISIBLE);
                        } else {
                            headerView.setVisibility(View.GONE);
                        }
                    }
                    emptyText.setVisibility(View.GONE);
                    // Clears the shared list, so results from an earlier query are not shown again
                    // when the next command starts loading.
                    items.clear();
                    updateList(new ArrayList<>(filteredCommands), true);
                    listener.showState(1);
                }
            }
            Logger.debug(TAG, "process input - index: " + index + " - " + currentInput + " - " + currentKeyword);
        } else {
            hideSuggestions();
        }
        Logger.debug(TAG, "[perform] textChanged take: " + (System.nanoTime() - t1));
    }

    /**
     * Runs only when the container is visible, so listener.showState(2) fires once per hide, and
     * repeated non-"@" input does no work.
     */
    private void hideSuggestions() {
        if (container.getVisibility() == View.VISIBLE) {
            RequestQueueHelper.getInstance(appController).cancelPendingRequests("TAG_GET_LIST_WATCH_VIDEO");
            RequestQueueHelper.getInstance(appController).cancelPendingRequests("TAG_SEARCH_VIDEO");
            RequestQueueHelper.getInstance(appController).cancelPendingRequests("TAG_GET_TOP_SONG");
            RequestQueueHelper.getInstance(appController).cancelPendingRequests("TAG_SEARCH_SONG");
            container.setVisibility(View.GONE);
            listener.showState(2);
        }
    }

    /**
     * Shows the spinner and redraws the current shared items horizontally before the request
     * starts, so the command rows give way to the media layout at once.
     */
    private void loadCommandContent(MediaInfo command, String query) {
        if (progressBar != null) {
            progressBar.setStart(true);
            progressBar.setVisibility(View.VISIBLE);
        }
        updateList(items, false);
        if (command.getId() == 1) {
            loadSongs(query);
        } else {
            loadVideos(query);
        }
    }

    // ---------------------------------------------------------------
    // Music
    // ---------------------------------------------------------------

    private void loadSongs(String query) {
        // Cancels both song tags first, so a reply to an older keyword can't overwrite the results
        // for the new one.
        RequestQueueHelper.getInstance(appController).cancelPendingRequests("TAG_GET_TOP_SONG");
        RequestQueueHelper.getInstance(appController).cancelPendingRequests("TAG_SEARCH_SONG");
        if (TextUtils.isEmpty(query)) {
            // A cached top list is shown without a network call.
            if (topSongs.isEmpty()) {
                KeengTopicApi api = new KeengTopicApi();
                api.getTopSongs(30, 1, new Response.Listener<RestTopModel>() {
                    @Override
                    public void onResponse(RestTopModel response) {
                        if (response != null && response.getData() != null && !response.getData().isEmpty()) {
                            topSongs = response.getData();
                            showTopSongs();
                        } else {
                            showEmpty();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error(TAG, "VolleyError", error);
                        showEmpty();
                    }
                });
            } else {
                showTopSongs();
            }
        } else {
            // A keyword search runs on every change, and each call cancels the one before it
            // through the tags above.
            KeengTopicApi api = new KeengTopicApi();
            api.searchSong(query, new Response.Listener<ResfulSearchQueryObj>() {
                @Override
                public void onResponse(ResfulSearchQueryObj response) {
                    showSearchResults(parseSearchResults(response, query));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.error(TAG, "VolleyError", error);
                    showEmpty();
                }
            });
        }

    }

    /**
     * Also stops the spinner. It returns null when any level of the grouped response is missing or
     * the first group holds no queries. Otherwise it returns the list ordered by
     * SearchResultSorter against the typed keyword.
     */
    private ArrayList<SearchQuery> parseSearchResults(ResfulSearchQueryObj response, final String query) {
        if (progressBar != null) {
            progressBar.setStart(false);
            progressBar.setVisibility(View.GONE);
        }
        ArrayList<SearchQuery> list;
        // Each level is checked for null before the next is read, and only the first group is
        // used.
        if (response.getGrouped() != null
                && response.getGrouped().getType() != null
                && response.getGrouped().getType().getGroups() != null
                && !response.getGrouped().getType().getGroups().isEmpty()
                && response.getGrouped().getType().getGroups().get(0) != null
                && response.getGrouped().getType().getGroups().get(0).getDoclists() != null
                && response.getGrouped().getType().getGroups().get(0).getDoclists().getResSearchQuerys() != null) {

            list = response.getGrouped().getType().getGroups().get(0).getDoclists().getResSearchQuerys();
            if (list.isEmpty()) {
                return null;
            } else {
                return SearchResultSorter.sortByRelevance(query, list);
            }
        } else {
            return null;
        }
    }

    /**
     * Fills the shared list from the cache; the horizontal layout matches the other media results.
     */
    private void showTopSongs() {
        hideLoading();
        items.clear();
        items.addAll(topSongs);
        updateList(items, false);
    }

    /**
     * A null or empty result, which parseSearchResults returns for a malformed reply, falls
     * through to the empty state.
     */
    private void showSearchResults(ArrayList<SearchQuery> result) {
        if (result == null || result.isEmpty()) {
            showEmpty();
        } else {
            hideLoading();
            items.clear();
            items.addAll(result);
            updateList(items, false);
        }
    }

    // ---------------------------------------------------------------
    // Video
    // ---------------------------------------------------------------

    private void loadVideos(String query) {
        // Like loadSongs, it cancels earlier video requests so stale replies are dropped. An empty
        // query asks for the top videos and a keyword runs a search.
        RequestQueueHelper.getInstance(appController).cancelPendingRequests("TAG_GET_LIST_WATCH_VIDEO");
        RequestQueueHelper.getInstance(appController).cancelPendingRequests("TAG_SEARCH_VIDEO");
        if (TextUtils.isEmpty(query)) {
            appController.getMediaBusiness().getTopVideos(new VideoListCallback() {
                @Override
                public void onSuccess(ArrayList<MediaModel> list) {
                    Logger.info(TAG, "getListVideo size: " + list.size());
                    if (list.isEmpty()) {
                        showEmpty();
                    } else {
                        showVideos(list);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    showEmpty();
                }
            }, 1);
        } else {
            appController.getMediaBusiness().searchVideo(new VideoListCallback() {
                @Override
                public void onSuccess(ArrayList<MediaModel> list) {
                    Logger.info(TAG, "searchListVideo size: " + list.size());
                    if (list.isEmpty()) {
                        showEmpty();
                    } else {
                        showVideoResults(list);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    showEmpty();
                }
            }, query);
        }
    }

    /**
     * Top-video results; they are drawn like search results, but the header is left as
     * onTextChanged set it.
     */
    private void showVideos(ArrayList<MediaModel> videos) {
        hideLoading();
        items.clear();
        items.addAll(videos);
        updateList(items, false);
    }

    /**
     * Search results also force the upload header hidden.
     */
    private void showVideoResults(ArrayList<MediaModel> videos) {
        if (videos == null || videos.isEmpty()) {
            showEmpty();
        } else {
            hideLoading();
            items.clear();
            items.addAll(videos);
            updateList(items, false);
            headerView.setVisibility(View.GONE);
        }
    }

    // ---------------------------------------------------------------
    // Loading & empty
    // ---------------------------------------------------------------

    private void showEmpty() {
        // Clears the spinner, shows the empty text and empties the list, so an error or a
        // zero-result reply never leaves old items on screen.
        if (progressBar != null) {
            progressBar.setStart(false);
            progressBar.setVisibility(View.GONE);
        }
        emptyText.setVisibility(View.VISIBLE);
        items.clear();
        updateList(items, false);
    }

    /**
     * Used before new items are drawn, so the empty text from an earlier failed query does not
     * stay on screen over them.
     */
    private void hideLoading() {
        if (progressBar != null) {
            progressBar.setStart(false);
            progressBar.setVisibility(View.GONE);
        }
        emptyText.setVisibility(View.GONE);
    }

    // ---------------------------------------------------------------
    // Helper
    // ---------------------------------------------------------------

    private ArrayList<MediaInfo> filterCommands(String query) {
        // Substring match on the path, not a prefix match.
        ArrayList<MediaInfo> items = new ArrayList<>();
        for (MediaInfo mediaInfo : commands) {
            if (mediaInfo.getPath().contains(query)) {
                items.add(mediaInfo);
            }
        }
        return items;
    }
    /**
     * vertical chooses the command layout. The first branch rebuilds the same adapter and header
     * setup as init whenever the adapter is absent; otherwise only the layout manager and items
     * change.
     */
    private void updateList(ArrayList<Object> newList, boolean vertical) {

        if (suggestionAdapter == null) {
            suggestionAdapter = new SearchMediaAdapter(appController, this);
            headerAdapter = new HeaderFooterAdapter(suggestionAdapter);
            View headerViewFill = LayoutInflater.from(appController).inflate(R.layout.item_upload_song_typing, null);
            headerView = headerViewFill.findViewById(R.id.viewHeader);
            headerView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onHeaderClick();
                }
            });

            headerView.setVisibility(View.GONE);
            headerAdapter.addHeaderView(headerViewFill);
            suggestionAdapter.setItems(newList);

            recyclerView.setAdapter(headerAdapter);
            recyclerView.addOnScrollListener(appController.createRecyclerScrollHandler(null));
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            recyclerView.setLayoutManager(vertical ? verticalLayoutManager : horizontalLayoutManager);
        } else {
            // Setting the manager on each call lets a command list and a media list replace each
            // other, and scrolling to 0 shows the new list from its first item.
            recyclerView.setLayoutManager(vertical ? verticalLayoutManager : horizontalLayoutManager);
            suggestionAdapter.setItems(newList);
            suggestionAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Exact match, unlike filterCommands; the caller passes the lowercased text before the first
     * space.
     */
    private MediaInfo findCommand(String text) {
        for (MediaInfo mediaInfo : commands) {
            if (mediaInfo.getPath().equals(text)) {
                return mediaInfo;
            }
        }
        return null;
    }

    /**
     * Nulls the progress bar and listener. The null checks on progressBar elsewhere let callbacks
     * that arrive after this skip the spinner.
     */
    public void release() {
        listener = null;
        progressBar = null;
        RequestQueueHelper.getInstance(appController).cancelPendingRequests("TAG_GET_LIST_WATCH_VIDEO");
        RequestQueueHelper.getInstance(appController).cancelPendingRequests("TAG_SEARCH_VIDEO");
        RequestQueueHelper.getInstance(appController).cancelPendingRequests("TAG_GET_TOP_SONG");
        RequestQueueHelper.getInstance(appController).cancelPendingRequests("TAG_SEARCH_SONG");
    }

    /**
     * Fetches full song details under the "GET_SONG" tag behind a blocking dialog. A song that
     * fails isValid, or any error, shows a toast; a valid one goes on to inviteSong.
     */
    private void loadSong(long id, final String identifier) {
        activity.showLoadingDialog(null, R.string.waiting);
        MediaDetailLoader.getInstance(appController).getDetail(id, identifier, new MediaDetailCallback() {
            @Override
            public void onSuccess(MediaModel song) {
                activity.hideLoadingDialog();
                if (progressBar != null) {
                    progressBar.setStart(false);
                    progressBar.setVisibility(View.GONE);
                }
                if (!song.isValid()) {
                    activity.showToast(R.string.e601_error_but_undefined);
                } else
                    inviteSong(song);
            }

            @Override
            public void onError(String msg) {
                activity.hideLoadingDialog();
                if (progressBar != null) {
                    progressBar.setStart(false);
                    progressBar.setVisibility(View.GONE);
                }
                activity.showToast(R.string.e601_error_but_undefined);
            }
        }, "GET_SONG");
        // The spinner starts after the request is issued, and either callback stops it.
        if (progressBar != null) {
            progressBar.setStart(true);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Thread type 3 sends the music invite at once. Other types first ask for confirmation through
     * requestInvite, and every path ends by clearing the input.
     */
    private void inviteSong(final MediaModel song) {
        if (threadMessage == null) {
            resetInput();
        } else {
            int threadType = threadMessage.getThreadType();
            if (threadType == 3) {
                appController.getMessageBusiness().createAndSendMessageInviteMusic(threadMessage, song, activity);
                resetInput();
                return;
            }
            // For thread type 0 the peer's solo number and friend name are used; otherwise the
            // thread's server id and thread name.
            String roomPhone = threadType == 0 ? threadMessage.getSoloNumber() : threadMessage.getServerId();
            String roomName = threadType == 0 ? appController.getMessageBusiness().getFriendName(threadMessage.getSoloNumber()) : threadMessage.getThreadName();
            appController.getMediaBusiness().requestInvite(activity, threadType, roomPhone, roomName, new ConfirmCallback() {
                @Override
                public void onAccept() {
                    appController.getMessageBusiness().createAndSendMessageInviteMusic(threadMessage, song, activity);
                    resetInput();
                }

                @Override
                public void onReject() {
                    // Rejecting the invite sends a change-music message instead; its last argument
                    // is true when the user is not the thread admin.
                    appController.getMessageBusiness().createAndSendMessageChangeMusic(threadMessage, song, activity, !threadMessage.isAdmin());
                    resetInput();
                }
            });
        }
    }

    /**
     * Clearing the text and reporting state 3 lets the listener update the input area after a
     * selection.
     */
    private void resetInput() {
        editText.setText("");
        if (listener != null) {
            listener.showState(3);
        }
    }

    @Override
    public void onItemClick(MediaInfo info) {
        Logger.debug(TAG, "onItemClick: ");
        // The trailing space makes the text match the command-plus-space branch of onTextChanged
        // once it gets there, and the cursor is placed after that space.
        editText.setText(info.getPath() + " ");
        editText.setSelection(info.getPath().length() + 1);
    }

    @Override
    public void onDataClick(Object data) {
        Logger.debug(TAG, "onSongClick: ");
        if (data instanceof MediaModel) {
            final MediaModel model = (MediaModel) data;
            // A MediaModel is sent as is only when it already has both a media URL and an image;
            // if either is missing, the full details are fetched first.
            if (TextUtils.isEmpty(model.getMedia_url()) || TextUtils.isEmpty(model.getImage())) {
                loadSong(model.getIdInt(), model.getIdentify());
            } else {
                Logger.info(TAG, "found song --> don't need to request");
                inviteSong(model);
            }
        } else if (data instanceof SearchQuery) {
            SearchQuery query = (SearchQuery) data;
            // Search hits always need the detail fetch, since only an id and identifier are read
            // from them.
            loadSong(query.getId(), query.getIdentify());
        }
    }

    @Override
    public void onMediaClick(MediaModel video) {
        Logger.debug(TAG, "onVideoClick: ");
        // Videos go to the listener with no confirmation step, and the input is then cleared and
        // the keyboard hidden.
        listener.onVideoSelected(video);
        resetInput();
        KeyboardHelper.hideKeyboard(activity);
    }

    /**
     * showState receives 1 when suggestions appear, 2 when they are hidden and 3 after the input
     * is reset; onHeaderClick fires from the upload header row.
     */
    public interface TypingSuggestionListener {
        void showState(int state);
        void onHeaderClick();
        void onVideoSelected(MediaModel video);
    }
}
