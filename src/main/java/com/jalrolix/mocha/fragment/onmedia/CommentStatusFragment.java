/*
 * Shows one social-feed item as a comment page: the item's comments in a paged list, a comment box
 * with contact tagging, a like button with a likers summary and, for media items, a small player
 * bar. onCreate finds the feed model from the arguments (a cache lookup chosen by feedType, a
 * serialized argument, a stub, or a network fetch), and onCreateView builds the views through
 * initViews, which adds the feed header and requests the first comment page. Comment pages are
 * keyed by row id: an empty id replaces feedActions, and a later page, keyed by the last non-reply
 * comment, is appended when scrolling nears the end. A sent comment is shown at once under a local
 * MD5 id kept in pendingComments, and the server reply swaps in the real row id. Likes and shares
 * change counters at once and undo them when the request fails.
 */
package com.jalrolix.mocha.fragment.onmedia;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.framework.base.media.MusicPlayer;
import app.chat.CompleteListener;
import app.chat.FeedActionListener;
import app.chat.FeedContentListener;
import core.framework.base.listener.FeedInteractionListener;
import app.chat.FeedListener;
import app.chat.ViewItemListener;
import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.adapter.TagAutoCompleteAdapter;
import com.jalrolix.mocha.adapter.onmedia.FeedActionAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.ContactBusiness;
import com.jalrolix.mocha.business.ContentBusiness;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedAction;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia.ActionFrom;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia.ActionLogApp;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedsModel;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.DeviceUtils;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.FeedActionHelper;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.helper.LikeUsersTextHelper;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.security.Md5Util;
import com.jalrolix.mocha.holder.onmedia.feeds.OMFeedAudioViewHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.OMFeedChannelViewHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.OMFeedImageAlbumViewHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.OMFeedImageSingleViewHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.OMFeedMovieViewHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.OMFeedNewsViewHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.OMFeedTotalViewHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.OMFeedVideoViewHolder;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.keeng.event.CommentEvent;
import com.jalrolix.mocha.module.keeng.event.KeengEventBus;
import com.jalrolix.mocha.module.keeng.event.LikeEvent;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.dialog.OptionsDialog;
import com.jalrolix.mocha.ui.dialog.OptionsDialogListener;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.tokenautocomplete.TagsCompletionView;
import com.jalrolix.mocha.ui.tokenautocomplete.TokenCompleteView;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Implements many callback interfaces so the comment adapter, the header holders, the music
 * player, the seek bar and the network layer can all call back into this one object; several of
 * those methods are left empty.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CommentStatusFragment extends Fragment implements MusicPlayer.MediaListener, ViewItemListener, CompleteListener, FeedListener, FeedActionListener, TagMocha.OnClickTag, ItemClickListener, SeekBar.OnSeekBarChangeListener, Response.ErrorListener, FeedContentListener.FeedsCallback{
    private static final String TAG = CommentStatusFragment.class.getSimpleName();
    /**
     * The hosting activity, cast in onAttach; it is only handed on to reportFeed.
     */
    private FeedContentListener feedCallback;
    /**
     * String resource ids set in onCreate and passed as the first two arguments of every
     * trackEvent call.
     */
    private int gaCategory, gaAction;
    /**
     * Index into feedActions of the comment being replied to, stored by onFeedActionToggled and
     * read by insertReplyAction.
     */
    private int replyPosition;
    /**
     * Created in onAttach, with a fallback in onCreateView; it posts adapter refreshes, and
     * onDetach drops everything still queued on it.
     */
    private Handler handler;
    /**
     * Kept from onCreateView because bindFeedHeader can run again later from handleFeeds, after
     * the feed arrives from the network.
     */
    private LayoutInflater layoutInflater;
    /**
     * load more
     */
    private boolean isLoadingComments = false;
    /**
     * The signed-in user's number, read in onAttach; it marks the user's own comments and is used
     * to add or remove the user in likers.
     */
    private String myMsisdn;
    private String myName;
    private SharedPreferences preferences;
    private WSOnMedia onMediaService;
    /**
     * Newest-first list backing commentAdapter: local comments go in at index 0 and older pages
     * are appended at the end. onCommentsLoaded can replace this reference, so the adapter must be
     * handed the new list each time.
     */
    private ArrayList<FeedAction> feedActions = new ArrayList<>();
    /**
     * Set when a page comes back empty or only reply rows remain to page from; it stops the scroll
     * listener from asking for more pages.
     */
    private boolean noMoreComments = false;
    /**
     * The comment whose reply was last opened; insertReplyAction only inserts while this is
     * non-null.
     */
    private FeedAction replyAction;
    /**
     * loadMoreLayout and noCommentView sit in the footer row inflated in initViews, not in
     * rootView.
     */
    private View loadMoreLayout;
    private View notFoundView;
    private ProgressLoading commentProgress;
    private TextView noCommentView;
    private View rootView;
    private ApplicationController appController;
    private OnMediaActivityNew activity;
    private OMFeedVideoViewHolder videoViewHolder;
    private OMFeedAudioViewHolder audioViewHolder;
    private RecyclerView recyclerView;
    /**
     * Scratch values rewritten on each downward scroll event and only read inside that same event.
     */
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    /**
     * The in-memory feed store from getMochaBusiness; it serves the cache lookups in onCreate and
     * receives loaded feeds and comments.
     */
    private ContentBusiness onMediaBusiness;
    /**
     * URL of the shown feed: it keys the comment requests, the copied link and the likers list,
     * and handleFeeds or feedType 5 can replace it.
     */
    private String feedData;
    /**
     * Chooses the lookup branch in onCreate; the value 4 also switches every logged action to
     * ActionFrom.mochavideo.
     */
    private int feedType;
    /**
     * feed is the model shown on this page; originalFeed is the cached model stored under the same
     * URL, and its comment, like and share counters are set to the same values as feed's.
     */
    private FeedModelOnMedia feed;
    private FeedModelOnMedia originalFeed;
    /**
     * Stays -1 unless feedType is 3, where it picks the cache lookup in loadFeedFromHashMap.
     */
    private int feedFrom = -1;
    /**
     * for header holder
     */
    private OMFeedNewsViewHolder newsViewHolder;
    /**
     * Parent passed to inflate only for layout parameters; every inflate call here passes false,
     * so nothing is attached to it.
     */
    ViewGroup commentContainer;
    /**
     * Controls the copy-link entry in showMoreDialog; onCreate and handleFeeds overwrite it from
     * canShowMenuCopy once a feed is known.
     */
    private boolean showMenuCopy = true;
    /**
     * When true, the feed header is the first row of the list, so comment rows are shifted down by
     * one; it also stops the keyboard from opening on its own and enables updateShareState.
     */
    private boolean showPreview = false;
    private FeedActionAdapter commentAdapter;
    private HeaderFooterAdapter headerFooterAdapter;
    /**
     * True while a feed request is in flight; loadComments and the scroll listener do nothing
     * until a feed callback clears it.
     */
    private boolean isLoadingFeeds = false;
    private FeedActionHelper feedActionHelper;

    /**
     * At most the first two likers, shown by buildLikeText; likeFeed trims the list back to two
     * after adding the user.
     */
    private ArrayList<UserInfo> likers = new ArrayList<>();
    /**
     * Set in onSaveInstanceState and cleared in onResume, so onStop only notifies the feed store
     * on a stop that is not part of state saving.
     */
    private boolean isSavingState = false;
    /**
     * Blocks opening the likers screen a second time until onResume resets it.
     */
    private boolean canLike = true;
    /**
     * Set when onCreate asks for the feed by row id; onFeedsLoaded keeps the first feed's user
     * info only in that case.
     */
    private boolean waitingFeedById;

    private TextView likeSummaryView;
    private ImageView likeButton;

    private AccountInfo userProfile;
    private Resources resources;
    private OMFeedImageSingleViewHolder singleImageViewHolder;
    private OMFeedImageAlbumViewHolder imageAlbumViewHolder;
    private OMFeedTotalViewHolder totalViewHolder;
    private OMFeedChannelViewHolder channelViewHolder;
    private OMFeedMovieViewHolder movieViewHolder;
    private ContactBusiness contactBusiness;
    private TagsCompletionView commentInput;
    private TagAutoCompleteAdapter tagAdapter;
    private ImageButton sendButton;
    private ProgressLoading mediaLoading;
    private ImageView mediaPlayButton;
    private TextView mediaDuration;
    private SeekBar mediaBuffer;
    /**
     * True when onCreate could not find the feed and started a fetch; onComplete2 then fetches
     * once more and clears it.
     */
    private boolean needFetchFeed = false;
    /**
     * Toggled by OnClickUser so a second tag click before onResume does not open another profile.
     */
    private boolean enableClickTag = true;
    /**
     * Chooses between loadFeedDetail (by URL) and loadFeedNotify (by row id) whenever the feed has
     * to be fetched.
     */
    private boolean needGetDetailUrl = false;
    /**
     * Row id from the arguments; used for the cache lookup by id, getFeedById, getFeedNotify and
     * the notify reset.
     */
    private String rowId;
    /**
     * From the arguments; the media bar is only shown when this is true and the feed is a media
     * feed.
     */
    private boolean isPlaySong;

    /**
     * True while the user drags the seek bar, so player progress updates do not move the thumb
     * under the finger.
     */
    private boolean isSeeking = false;

    /**
     * Fragments need a public no-argument constructor; all setup data arrives through the bundles
     * built by the newInstance methods.
     */
    public CommentStatusFragment() {
        noMoreComments = false;
    }

    /**
     * Keyed by the comment's local MD5 id, which the server echoes back as id_cmt_local;
     * bindCommentRowId looks entries up by that key.
     */
    private void putPendingComment(FeedAction feedAction) {
        pendingComments.put(feedAction.getIdCmtLocal(), feedAction);
    }

    /**
     * Shows a just-sent comment before the server confirms it: it goes to the top of the list, is
     * registered as pending, and the comment counters of feed and originalFeed go up by one.
     */
    private void addLocalComment(String text, ArrayList<TagMocha> listHastag, String md5comment) {
        String myMsisdn = appController.getAccountBusiness().getMsisdn();
        // Both timestamps come from the device clock because the server has not answered yet.
        long timeserver = System.currentTimeMillis();
        long timeSend = System.currentTimeMillis();
        FeedAction newComment = new FeedAction(myMsisdn, text, timeserver, timeSend);
        newComment.setIdCmtLocal(md5comment);
        if (!listHastag.isEmpty()) {
            newComment.setListTag(listHastag);
        }
        // Index 0 because the list is newest first; isDuplicateComment also reads index 0, so a
        // second send of the same text is caught.
        feedActions.add(0, newComment);
        putPendingComment(newComment);

        // With no feed or content, the method stops here, after the comment is listed and
        // registered but before any counter, refresh or scroll.
        if (feed == null || feed.getFeedContent() == null)
            return;
        // Example: a count of 5 becomes 6 on feed, and originalFeed is set to the same 6 rather
        // than incremented on its own.
        long countComment = feed.getFeedContent().getCountComment();
        feed.getFeedContent().setCountComment(countComment + 1);

        if (originalFeed != null) {
            originalFeed.getFeedContent().setCountComment(countComment + 1);
        }

        commentAdapter.notifyDataSetChanged();
        // Posted so the scroll runs after the adapter change has been laid out; with showPreview
        // the header holds position 0, so the new comment sits at position 1.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (showPreview) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(1, 0);
                } else {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }

            }
        });
    }

    // true when the newest comment is mine and has the same text
    private boolean isDuplicateComment(String text) {
        // An empty list can never hold a duplicate.
        if (feedActions.size() < 1) {
            return false;
        }
        FeedAction lastAction = feedActions.get(0);
        // Compares both the author number and the exact text, so the same text from another user,
        // or a different text from this user, is allowed.
        String msisdn = lastAction.getUserInfo().getMsisdn();
        return myMsisdn.equals(msisdn) && lastAction.getComment().equals(text);
    }

    /**
     * Binds the header holder created by bindFeedHeader; the first non-null holder in this order
     * wins, which matters if bindFeedHeader ran twice and left more than one holder set.
     */
    private void bindFeedViewHolder() {

        if (feed != null) {
            if (newsViewHolder != null) {
                newsViewHolder.setFeedActionListener(feedActionListener);
                newsViewHolder.bindFeed(feed);
                newsViewHolder.setExpanded(true);
                newsViewHolder.setFeedContentListener(this);
            } else if (audioViewHolder != null) {
                audioViewHolder.setFeedActionListener(feedActionListener);
                audioViewHolder.bindFeed(feed);
                audioViewHolder.setExpanded(true);
                audioViewHolder.setFeedContentListener(this);
            } else if (movieViewHolder != null) {
                movieViewHolder.setFeedActionListener(feedActionListener);
                movieViewHolder.bindFeed(feed);
                movieViewHolder.setExpanded(true);
                movieViewHolder.setFeedContentListener(this);
            } else if (videoViewHolder != null) {
                videoViewHolder.setFeedActionListener(feedActionListener);
                videoViewHolder.bindFeed(feed);
                videoViewHolder.setExpanded(true);
                videoViewHolder.setFeedContentListener(this);
            } else if (totalViewHolder != null) {
                totalViewHolder.setFeedActionListener(feedActionListener);
                totalViewHolder.bindFeed(feed);
                totalViewHolder.setExpanded(true);
                totalViewHolder.setFeedContentListener(this);
            } else if (singleImageViewHolder != null) {
                singleImageViewHolder.setFeedActionListener(feedActionListener);
                singleImageViewHolder.bindFeed(feed);
                singleImageViewHolder.setExpanded(true);
                singleImageViewHolder.setFeedContentListener(this);
            } else if (imageAlbumViewHolder != null) {
                imageAlbumViewHolder.setFeedActionListener(feedActionListener);
                imageAlbumViewHolder.bindFeed(feed);
                imageAlbumViewHolder.setExpanded(true);
                imageAlbumViewHolder.setFeedContentListener(this);
            } else if (channelViewHolder != null) {
                channelViewHolder.setFeedActionListener(feedActionListener);
                channelViewHolder.bindFeed(feed);
                channelViewHolder.setExpanded(true);
                channelViewHolder.setFeedContentListener(this);
            }
            // The header like icon is set from feed's like flag each time a holder is bound.
            if (feed.getIsLike() == 1) {
                likeButton.setImageResource(R.drawable.ic_onmedia_like_press);
            } else {
                likeButton.setImageResource(R.drawable.ic_onmedia_like);
            }
        } else {
            // With no feed there is no comment section, so both footer states are hidden and the
            // like icon shows the unliked state.
            noCommentView.setVisibility(View.GONE);
            loadMoreLayout.setVisibility(View.GONE);
            likeButton.setImageResource(R.drawable.ic_onmedia_like);
        }
    }

    /**
     * Order matters: the adapter must exist before bindFeedHeader adds a header, the header goes
     * in before the footer, and loadComments runs last because it touches the footer views.
     */
    private void initViews(final LayoutInflater inflater) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_comment_onmedia);
        recyclerView.setLayoutManager(new LinearLayoutManager(appController));

        initRecyclerView();

        commentInput = (TagsCompletionView) rootView.findViewById(R.id.person_chat_detail_input_text);
        // Contacts can be null, so an empty list keeps the tag adapter working with no
        // suggestions.
        ArrayList<Contact> contacts = appController.getContactBusiness().getContacts();
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        tagAdapter = new TagAutoCompleteAdapter(appController, contacts, commentInput);
        commentInput.setAdapter(tagAdapter);
        commentInput.setThreshold(0);
        tagAdapter.setItemChangeListener(new TokenCompleteView.ItemChangeListener() {
            @Override
            public void onItemChanged(int count) {
                Logger.debug(TAG, "onChangeItem: " + count);
                // More than two suggestions caps the drop-down at a fixed dimension; two or fewer
                // let it wrap its content, e.g. three matches give the capped height.
                if (count > 2) {
                    int maxDropDownHeight = resources.getDimensionPixelOffset(R.dimen.max_height_drop_down_tag);
                    commentInput.setDropDownHeight(maxDropDownHeight);
                } else {
                    commentInput.setDropDownHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                }
            }
        });
        sendButton = (ImageButton) rootView.findViewById(R.id.person_chat_detail_send_reeng_text);
        sendButton.setVisibility(View.VISIBLE);

        likeSummaryView = (TextView) rootView.findViewById(R.id.ab_title);
        likeButton = (ImageView) rootView.findViewById(R.id.img_like_content_ab);
        likeButton.setVisibility(View.VISIBLE);
        // Of the two like icons in the layout, only the one next to the title is used; the other
        // is hidden.
        rootView.findViewById(R.id.img_like_content).setVisibility(View.GONE);
        ImageView overflowButton = (ImageView) rootView.findViewById(R.id.img_over_flow);
        overflowButton.setVisibility(View.GONE);
        commentProgress = (ProgressLoading) rootView.findViewById(R.id.progress_comment);
        commentProgress.setVisibility(View.VISIBLE);
        commentInput.setHint(R.string.onmedia_hint_enter_comment);


        ImageView backButton = (ImageView) rootView.findViewById(R.id.ab_close);


        // The footer is inflated without a parent attachment and is handed to headerFooterAdapter
        // later in this method.
        View footerRoot = inflater.inflate(R.layout.item_onmedia_loading_footer, commentContainer, false);
        loadMoreLayout = footerRoot.findViewById(R.id.load_more_layout);
        noCommentView = (TextView) footerRoot.findViewById(R.id.layout_no_comment);
        noCommentView.setVisibility(View.GONE);

        notFoundView = rootView.findViewById(R.id.ll_content_not_found);
        notFoundView.setVisibility(View.GONE);

        rootView.findViewById(R.id.tvw_back_to_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });

        RelativeLayout mediaLayout = (RelativeLayout) rootView.findViewById(R.id.layout_media);
        mediaPlayButton = (ImageView) rootView.findViewById(R.id.media_play);

        mediaDuration = (TextView) rootView.findViewById(R.id.media_duration);
        mediaLoading = (ProgressLoading) rootView.findViewById(R.id.media_loading);
        mediaBuffer = (SeekBar) rootView.findViewById(R.id.media_buffer);
        mediaBuffer.setPadding(0, 0, 0, 0);
        ImageView mediaClose = (ImageView) rootView.findViewById(R.id.media_close);
        TextView mediaName = (TextView) rootView.findViewById(R.id.media_name);
        CircleImageView mediaThumb = (CircleImageView) rootView.findViewById(R.id.media_thumb);

        // The media bar needs a feed with content, the isPlaySong argument and a media feed; every
        // other case hides it.
        if (feed != null && feed.getFeedContent() != null && isPlaySong) {
            //check xem feed hiện tại có phải dạng media ko
            if (LikeUsersTextHelper.isMediaFeed(feed)) {
                //hiển thị media layout
                mediaLayout.setVisibility(View.VISIBLE);
                // Album mode follows the item type: "album" turns it on, any other type turns it
                // off.
                appController.getMediaBusiness().setAlbumMode("album".equals(feed.getFeedContent().getItemType()));
                if (feed.getFeedContent().getItemType().equals("album")) {
                    // An album shows a fixed prefix and the album name; other media show the name
                    // and singer through the media_title format string.
                    mediaName.setText(resources.getString(R.string.browser_title) + ": " + feed.getFeedContent().getItemName());
                } else {
                    String name = feed.getFeedContent().getItemName();
                    String authorName = feed.getFeedContent().getSinger();
                    mediaName.setText(TextHelper.formatText(String.format(resources.getString(R.string.media_title), name, authorName)));
                }


                mediaName.setSelected(true);
                appController.getAvatarLoader().loadAvatar(mediaThumb, feed.getFeedContent().getImageUrl());

                // Shuffle and repeat are both set to 0 before the bar shows the current player
                // state.
                appController.getMusicPlayer().setShuffle(0);
                appController.getMusicPlayer().setRepeat(0);

                updatePlayState(appController.getMusicPlayer().getPlayState());


            } else {
                mediaLayout.setVisibility(View.GONE);
            }
        } else {
            mediaLayout.setVisibility(View.GONE);
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anonymous users get the login prompt, and nothing is sent or tracked.
                if (appController.getAccountBusiness().isAnonymous()) {
                    activity.showLoginRequired();
                } else {
                    sendComment();
                    activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_comment);
                }
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appController.getAccountBusiness().isAnonymous()) {
                    activity.showLoginRequired();
                } else {
                    if (feed != null) {
                        likeFeed(feed);
                    }
                    activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_like);
                }
            }
        });

        overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog();
            }
        });

        likeSummaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeListClick();
            }
        });

        // Builds the header (when showPreview is set) before the footer is added, so the header
        // stays the first row.
        bindFeedHeader();

        headerFooterAdapter.addFooter(footerRoot);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        // Placeholder text; loadComments replaces it with the built likers text once the first
        // page arrives.
        likeSummaryView.setText(resources.getString(R.string.onmedia_fisrt_like));

        mediaBuffer.setOnSeekBarChangeListener(this);

        mediaPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appController.getMusicPlayer().togglePlay();
            }
        });

        mediaClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the bar stops playback and also leaves the screen.
                appController.getMusicPlayer().stopPlayback();
                activity.onBackPressed();
            }
        });

        // The send icon starts grey and the text watcher below tints it with the app colour while
        // the box holds any text.
        sendButton.setColorFilter(ContextCompat.getColor(activity, R.color.gray));

        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!TextUtils.isEmpty(charSequence.toString())) {
                    sendButton.setColorFilter(ContextCompat.getColor
                            (activity, R.color.bg_mocha));
                } else {
                    sendButton.setColorFilter(ContextCompat.getColor(activity, R.color.gray));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // An empty row id asks for the first page, which replaces feedActions.
        loadComments(feedData, "");
    }

    /**
     * Fetches the feed by a notification reference; an empty reference does nothing and leaves
     * isLoadingFeeds untouched.
     */
    private void loadFeedNotify(String refId) {
        if (TextUtils.isEmpty(refId)) {
            return;
        }
        isLoadingFeeds = true;
        onMediaService.getFeedNotify(new FeedContentListener.FeedsCallback() {
            @Override
            public void onFeedsLoaded(RestAllFeedsModel response) {
                isLoadingFeeds = false;
                needFetchFeed = false;
                if (commentProgress != null) {
                    commentProgress.setVisibility(View.GONE);
                }
                // A code of 200 with a first feed that has a URL goes to handleFeeds; any other
                // code or an empty result shows the not-found state.
                if (response.getCode() == 200) {
                    if (isEmptyFeedList(response.getData())) {
                        showEmptyState();
                    } else {
                        handleFeeds(response.getData());
                    }
                } else {
                    showEmptyState();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the progress is hidden and loading is cleared, but the
                // not-found state is not shown.
                if (error instanceof NoConnectionError) {
                    activity.showToast(R.string.no_connectivity_check_again);
                }
                if (commentProgress != null) {
                    commentProgress.setVisibility(View.GONE);
                }
                isLoadingFeeds = false;
                Logger.printError(TAG, error);
            }
        }, refId);
    }

    /**
     * The fragment itself is passed as both callbacks, so the reply arrives in onFeedsLoaded or
     * onErrorResponse, which clear isLoadingFeeds.
     */
    private void loadFeedDetail(String url) {
        isLoadingFeeds = true;

        onMediaService.getDetailUrl(this, this, url, true);
    }

    /**
     * Puts the comment's author into the input as a single tag: a contact from the phone book when
     * one matches the number, otherwise a contact built from the author's name and number.
     */
    private void showMentionUser(final FeedAction newFeedAction) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserInfo info = newFeedAction.getUserInfo();
                Contact contact = contactBusiness.getContactFromNumber(info.getMsisdn());
                if (contact == null) {
                    contact = new Contact();
                    contact.setMsisdn(info.getMsisdn());
                    contact.setName(info.getName());
                    contact.setNickName(info.getName());
                    contact.setDisplayName(info.getName());
                }
                // Any text already typed is cleared before the author's tag is added.
                commentInput.clearText();
                commentInput.setSelectedObject(contact);
                commentInput.addObject(contact);
            }
        });

    }

    /**
     * Walks from the oldest end and skips reply rows, since the next page is keyed by a top-level
     * comment. Example: [A, B, reply] gives B's row id. If every row is a reply, noMoreComments is
     * set and "" comes back; an empty list also returns "" but leaves the flag alone.
     */
    private String getLastCommentRowId() {
        if (feedActions != null && !feedActions.isEmpty()) {
            for (int i = feedActions.size() - 1; i >= 0; i--) {
                //tim vi tri ko phai tra loi comment tiep theo
                FeedAction feedAction = feedActions.get(i);
                if (feedAction.isReplyCmt()) {
                    continue;
                }
                return feedAction.getBase64RowId();
            }
            noMoreComments = true;
            return "";
        }
        return "";
    }

    /**
     * Only the first element is checked: the list counts as empty unless that feed has content
     * with a non-empty URL.
     */
    private boolean isEmptyFeedList(ArrayList<FeedModelOnMedia> feedList) {
        if (feedList == null || feedList.isEmpty()) {
            return true;
        } else {
            FeedModelOnMedia feed = feedList.get(0);
            if (feed != null && feed.getFeedContent() != null && !TextUtils.isEmpty(feed.getFeedContent().getUrl())) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Fetches one page of comments for url; an empty rowId is the first page, which also refreshes
     * likers and the no-comment text, while any other rowId appends an older page.
     */
    private void loadComments(String url, final String rowId) {
        if (isLoadingFeeds) {
            return;
        }

        // No feed means nothing to load: the no-comment text is shown in place of the list.
        if (feed == null) {
            commentProgress.setVisibility(View.GONE);
            loadMoreLayout.setVisibility(View.GONE);
            noCommentView.setVisibility(View.VISIBLE);
            return;
        }

        if (activity != null) {

            if (!NetworkHelper.isNetworkAvailable(activity)) {
                activity.showToast(R.string.no_connectivity_check_again);
                commentProgress.setVisibility(View.GONE);
                loadMoreLayout.setVisibility(View.GONE);
                noCommentView.setVisibility(View.VISIBLE);
                return;
            }
            // Cleared when the page arrives; the scroll listener will not start another page
            // meanwhile.
            isLoadingComments = true;
            noMoreComments = false;
            loadMoreLayout.setVisibility(View.VISIBLE);
            // For the first page the full progress view is hidden and the footer spinner shows the
            // load instead.
            if (TextUtils.isEmpty(rowId)) {
                commentProgress.setVisibility(View.GONE);
            }
            Logger.debug(TAG, "loadComment fragment comment: " + this.toString() + " | " + Integer.toHexString(System.identityHashCode(this)));
            onMediaService.getListComment(url, rowId, new FeedContentListener.ActionsCallback() {
                @Override
                public void onActionsLoaded(ArrayList<FeedAction> feedActions, ArrayList<UserInfo> likerList, FeedAction myAction, long serverTime) {
                    isLoadingComments = false;
                    commentProgress.setVisibility(View.GONE);
                    loadMoreLayout.setVisibility(View.GONE);
                    // Records the time between the server timestamp and arrival on this device.
                    onMediaBusiness.logLoadTime(System.currentTimeMillis() - serverTime);

                    onCommentsLoaded(feedActions, rowId);
                    if (TextUtils.isEmpty(rowId)) {
                        // Likers and the summary text come only with the first page; later pages
                        // leave them as they are.
                        likers = likerList;
                        String likeText = LikeUsersTextHelper.buildLikeText(feed.getFeedContent().getCountLike(), likers, appController, null);
                        likeSummaryView.setText(TextHelper.formatText(likeText));
                        if (feedActions == null || feedActions.isEmpty()) {
                            noCommentView.setVisibility(View.VISIBLE);
                        } else {
                            noCommentView.setVisibility(View.GONE);
                        }
                    } else {
                        noCommentView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onActionResult(int code, String messageError) {

                }
            }, Integer.toHexString(System.identityHashCode(this)), false);
        }
    }

    /**
     * An empty or null page ends paging and leaves the list unchanged, including on a first-page
     * reload. A first page replaces the list reference and later pages append to it; either way
     * the adapter gets the list again because its old reference may be stale.
     */
    private void onCommentsLoaded(ArrayList<FeedAction> feedActions, String rowId) {
        loadMoreLayout.setVisibility(View.GONE);
        if (feedActions == null || feedActions.isEmpty()) {
            Logger.debug(TAG, "no more feed");
            noMoreComments = true;
            return;
        } else {
            noMoreComments = false;
        }
        // Loaded comments are handed to the feed store before the list is updated.
        onMediaBusiness.cacheComments(feedActions);
        if (TextUtils.isEmpty(rowId)) {
            this.feedActions = feedActions;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    commentAdapter.setFeedActions(CommentStatusFragment.this.feedActions);
                    commentAdapter.notifyDataSetChanged();
                }
            });
        } else {
            this.feedActions.addAll(feedActions);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    commentAdapter.setFeedActions(CommentStatusFragment.this.feedActions);
                    commentAdapter.notifyDataSetChanged();
                }
            });
        }
        Logger.debug(TAG, "load data done: " + this.feedActions.size());
    }

    /**
     * getLastCommentRowId runs first because it can set noMoreComments when only reply rows
     * remain.
     */
    private void loadMoreComments() {
        String lastCollectionId = getLastCommentRowId();

        if (!noMoreComments) {
            Logger.debug(TAG, "loaddata onLoadMore " + lastCollectionId);
            loadComments(feedData, lastCollectionId);
        } else {
            Logger.debug(TAG, "loaddata onLoadMore nomorefeed");
            loadMoreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter gets the fragment as three of its listeners. It is only attached when a feed is
     * already known; handleFeeds attaches it once a fetched feed arrives.
     */
    private void initRecyclerView() {
        feedActions.clear();
        commentAdapter = new FeedActionAdapter(appController, feedActions, this, this, this);
        headerFooterAdapter = new HeaderFooterAdapter(commentAdapter);
        if (feed != null) {
            recyclerView.setAdapter(headerFooterAdapter);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) //check for scroll down
                {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager == null) {
                        Logger.error(TAG, "null layoutManager");
                        return;
                    }
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    // Loads when the last visible row is within three of the end; the count
                    // includes header and footer rows. Example: 5 visible from index 10 with 17
                    // rows gives 15 >= 14, so a page is requested.
                    if ((visibleItemCount + firstVisibleItem) >= totalItemCount - 3) {
                        if (!isLoadingComments && !isLoadingFeeds && !noMoreComments) {
                            Logger.debug(TAG, "needToLoad");
                            loadMoreComments();
                        }
                    }
                }
            }
        });
    }

    /**
     * Listener given to the header holder; the follow, comment, more, tag, image and report
     * actions go through feedActionHelper, the like callback opens the item's channel, and the
     * other callbacks do nothing.
     */
    private FeedInteractionListener feedActionListener = new FeedInteractionListener() {
        @Override
        public void onFollowClicked(UserInfo userInfo) {
            if (userInfo != null) {
                feedActionHelper.openProfile(userInfo);
            }
            activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_avatar);
        }

        @Override
        public void onCommentAdded(FeedModelOnMedia feed, String content) {
            feedActionHelper.addComment(feed, content);
        }

        @Override
        public void onLikeClicked(FeedModelOnMedia feed) {
            Channel channelObj = Channel.convertFromChannelOnMedia(feed.getFeedContent().getChannel());
            // A channel that cannot be converted makes the click do nothing.
            if (channelObj == null) return;
            appController.getNavigation().getTabNavigation().openChannel(activity, channelObj);
        }

        @Override
        public void onMoreClicked(View menuItem, FeedModelOnMedia feed) {
            feedActionHelper.showFeedMenu(menuItem, feed, gaCategory, gaAction);
        }

        @Override
        public void onTagClicked(FeedModelOnMedia feed, String tag) {
            NavigationHelper.openHashtag(activity, tag);
        }

        @Override
        public void onImageClicked(FeedModelOnMedia feed, int position) {
            // Opens the images of this page's feed field, whatever feed the holder passed in.
            feedActionHelper.openFeedImage(CommentStatusFragment.this.feed, position, 2);
        }

        @Override
        public void onChannelClicked(FeedModelOnMedia feed, Channel channel) {

        }

        @Override
        public void onLikeListClicked(FeedModelOnMedia feed) {

        }

        @Override
        public void onCommentClicked(FeedModelOnMedia feed) {

        }

        @Override
        public void onAvatarClicked(UserInfo userInfo) {

        }

        @Override
        public void onShareClicked(FeedModelOnMedia feed) {

        }

        @Override
        public void onOpenOwnerClicked(FeedModelOnMedia feed) {

        }

        @Override
        public void onOpenPreviewClicked(FeedModelOnMedia feed) {

        }

        @Override
        public void onReportClicked(FeedModelOnMedia feed) {
            feedActionHelper.reportFeed(feed, gaCategory, gaAction, feedCallback, CommentStatusFragment.this);
        }
    };

    /**
     * Opens the full content of a feed, passing its row id and marking the action as coming from
     * onmedia.
     */
    private void openFeedMedia(FeedModelOnMedia feedModelOnMedia) {
        feedActionHelper.openFeedContent(activity, feedModelOnMedia.getFeedContent(), "", feedModelOnMedia.getBase64RowId(), false, FeedModelOnMedia.ActionFrom.onmedia);
    }

    /**
     * Picks a header layout and holder from the item type; the order of the checks matters,
     * because the helper checks for audio, movie and video run before the fixed type strings. An
     * image album picks by image count: none gives the news layout, one the single-image layout,
     * more the album layout.
     */
    private void bindFeedHeader() {
        if (feed != null) {
            FeedContent feedContent = feed.getFeedContent();
            if (feedContent != null) {

                String itemType = feedContent.getItemType();
                String itemSub = feedContent.getItemSubType();
                View holder = null;

                // An empty item type falls back to the news layout, which also stops
                // itemType.equals below from running on a null type.
                if (TextUtils.isEmpty(itemType)) {
                    //default
                    holder = layoutInflater.inflate(R.layout.holder_onmedia_feeds_news, commentContainer, false);
                    newsViewHolder = new com.jalrolix.mocha.holder.onmedia.feeds.OMFeedNewsViewHolder(holder, appController);
                    newsViewHolder.findViews(holder);
                    newsViewHolder.setupViews(holder);
                } else if (LikeUsersTextHelper.isAudioFeed(feedContent)) {
                    holder = layoutInflater.inflate(R.layout.holder_onmedia_feeds_audio, commentContainer, false);
                    audioViewHolder = new com.jalrolix.mocha.holder.onmedia.feeds.OMFeedAudioViewHolder(holder, appController, activity);
                    audioViewHolder.findViews(holder);
                    audioViewHolder.setupViews(holder);
                } else if (LikeUsersTextHelper.isMovieFeed(feedContent)) {
                    holder = layoutInflater.inflate(R.layout.holder_onmedia_feeds_movie, commentContainer, false);
                    movieViewHolder = new com.jalrolix.mocha.holder.onmedia.feeds.OMFeedMovieViewHolder(holder, appController, activity);
                    movieViewHolder.findViews(holder);
                } else if (LikeUsersTextHelper.isVideoFeed(feed)) {
                    holder = layoutInflater.inflate(R.layout.holder_onmedia_feeds_video, commentContainer, false);
                    videoViewHolder = new com.jalrolix.mocha.holder.onmedia.feeds.OMFeedVideoViewHolder(holder, appController);
                    videoViewHolder.findViews(holder);
                    videoViewHolder.setupViews(holder);
                } else if (itemType.equals("profile_avatar") || itemType.equals("profile_cover")) {
                    //imageview
                    holder = layoutInflater.inflate(R.layout.holder_onmedia_feeds_image_single, commentContainer, false);
                    singleImageViewHolder = new OMFeedImageSingleViewHolder(holder, appController);
                    singleImageViewHolder.findViews(holder);
                } else if (itemType.equals("profile_status") || ("social".equals(itemType) && "social_status".equals(itemSub))) {
                    //statusfeed
                    holder = layoutInflater.inflate(R.layout.holder_onmedia_feeds_news, commentContainer, false);
                    newsViewHolder = new com.jalrolix.mocha.holder.onmedia.feeds.OMFeedNewsViewHolder(holder, appController);
                    newsViewHolder.findViews(holder);
                    newsViewHolder.setupViews(holder);
                } else if (itemType.equals("profile_album") || ("social".equals(itemType) && "social_image".equals(itemSub))) {
                    //image album
                    if (feedContent.getListImage() == null || feedContent.getListImage().size() == 0) {
                        //large text
                        holder = layoutInflater.inflate(R.layout.holder_onmedia_feeds_news, commentContainer, false);
                        newsViewHolder = new com.jalrolix.mocha.holder.onmedia.feeds.OMFeedNewsViewHolder(holder, appController);
                        newsViewHolder.findViews(holder);
                        newsViewHolder.setupViews(holder);
                    } else if (feedContent.getListImage().size() == 1) {
                        //single image
                        holder = layoutInflater.inflate(R.layout.holder_onmedia_feeds_image_single, commentContainer, false);
                        singleImageViewHolder = new OMFeedImageSingleViewHolder(holder, appController);
                        singleImageViewHolder.findViews(holder);
                    } else {
                        //multi image
                        holder = layoutInflater.inflate(R.layout.holder_onmedia_feeds_image_album, commentContainer, false);
                        imageAlbumViewHolder = new com.jalrolix.mocha.holder.onmedia.feeds.OMFeedImageAlbumViewHolder(holder, appController);
                        imageAlbumViewHolder.findViews(holder);
                    }
                } else if (itemType.equals("total")) {
                    holder = layoutInflater.inflate(R.layout.holder_onmedia_feeds_total, commentContainer, false);
                    totalViewHolder = new com.jalrolix.mocha.holder.onmedia.feeds.OMFeedTotalViewHolder(holder, appController);
                } else if (LikeUsersTextHelper.isChannelFeed(feedContent)) {
                    holder = layoutInflater.inflate(R.layout.holder_onmedia_feeds_channel, commentContainer, false);
                    channelViewHolder = new com.jalrolix.mocha.holder.onmedia.feeds.OMFeedChannelViewHolder(holder, appController, activity);
                    channelViewHolder.findViews(holder);
                } else {
                    //default
                    holder = layoutInflater.inflate(R.layout.holder_onmedia_feeds_news, commentContainer, false);
                    newsViewHolder = new com.jalrolix.mocha.holder.onmedia.feeds.OMFeedNewsViewHolder(holder, appController);
                    newsViewHolder.findViews(holder);
                    newsViewHolder.setupViews(holder);
                }

                // Every header layout inflated above must contain both of these views, since they
                // are hidden without a null check.
                View fakeDivider = holder.findViewById(R.id.layout_fake_divider);
                View itemShareComment = holder.findViewById(R.id.item_share_like_com);

                fakeDivider.setVisibility(View.GONE);
                itemShareComment.setVisibility(View.GONE);
                // The header row is only added when showPreview is set; otherwise the holder is
                // built but never shown, and only the like icon is updated.
                if (showPreview) {
                    bindFeedViewHolder();
                    headerFooterAdapter.addHeader(holder);
                } else {
                    if (feed.getIsLike() == 1) {
                        likeButton.setImageResource(R.drawable.ic_onmedia_like_press);
                    } else {
                        likeButton.setImageResource(R.drawable.ic_onmedia_like);
                    }
                }

            }
        }
    }

    /**
     * Shown when the feed cannot be found: likes are hidden and the input stops taking focus so
     * the keyboard stays closed.
     */
    private void showEmptyState() {
        notFoundView.setVisibility(View.VISIBLE);

        likeButton.setVisibility(View.GONE);
        likeSummaryView.setVisibility(View.GONE);

        commentInput.setFocusable(false);

        KeyboardHelper.hideKeyboard(activity);
    }

    /**
     * Takes the first fetched feed as the page's feed, caches all of them, builds and binds the
     * header, attaches the adapter, and requests the first comment page for the feed's URL.
     */
    private void handleFeeds(ArrayList<FeedModelOnMedia> feedsList) {

        if (feedsList == null || feedsList.isEmpty()) {
            Logger.debug(TAG, "ko tim thay @@");
            showEmptyState();
        } else {
            onMediaBusiness.cacheFeeds(feedsList);
            // A null first element leaves the page as it is, with no empty state.
            if (feedsList.get(0) != null) {
                feed = feedsList.get(0);
                originalFeed = onMediaBusiness.getFeedByUrl(feed.getFeedContent().getUrl());
                bindFeedHeader();
                recyclerView.setAdapter(headerFooterAdapter);
                bindFeedViewHolder();
                feedData = feed.getFeedContent().getUrl();
                loadComments(feedData, "");
                showMenuCopy = onMediaBusiness.canShowMenuCopy(feed);
            }
        }

    }

    /**
     * Clears the notification count for rowId; the reply and any error are only logged.
     */
    private void resetNotifyCount() {
        onMediaService.resetNotify(rowId, "onmedia", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.debug(TAG, "reduceTotalNotify response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug(TAG, "err: " + error.toString());
            }
        });
    }

    /**
     * Opens the likers screen when the feed has at least one like; with zero likes it shows a
     * toast asking for the first like. canLike stops a second open until onResume.
     */
    private void onLikeListClick() {
        if (feed == null) {
            return;
        }
        if (!canLike) {
            return;
        }
        if (feed.getFeedContent().getCountLike() != 0) {
            NavigationHelper.openListLikeShare(activity, feedData, true);
            canLike = false;
        } else {
            activity.showToast(R.string.onmedia_fisrt_like);
        }
        activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_list_like);
    }

    /**
     * Only the URL and the copy flag are set, so showPreview is false and feedType is 0, which
     * makes onCreate look the feed up by URL.
     */
    public static CommentStatusFragment newInstance(String feedUrl, boolean showCopyMenu) {

        CommentStatusFragment f = new CommentStatusFragment();

        Bundle args = new Bundle();
        args.putString("data", feedUrl);
        args.putBoolean("show_menu_copy", showCopyMenu);
        f.setArguments(args);

        return f;
    }

    public static CommentStatusFragment newInstanceWithType(String feedUrl, boolean showPreview, String rowId, int feedType, String actionType, boolean needGetFromUrl, boolean showCopyMenu) {

        CommentStatusFragment f = new CommentStatusFragment();

        Bundle args = new Bundle();
        args.putString("data", feedUrl);
        args.putBoolean("show_preview", showPreview);
        args.putString("row_id", rowId);
        args.putInt("feed_type", feedType);
        args.putString("action_type", actionType);
        args.putBoolean("get_detail_url", needGetFromUrl);
        args.putBoolean("show_menu_copy", showCopyMenu);
        f.setArguments(args);

        return f;
    }

    /**
     * content_data is only read for feedType 3, as the fallback content when the cache lookup
     * finds nothing.
     */
    public static CommentStatusFragment newInstanceWithContent(String feedUrl, boolean showPreview, String rowId, int feedType, String actionType, FeedContent feedContent, int feedFrom, boolean needGetFromUrl, boolean showCopyMenu) {

        CommentStatusFragment f = new CommentStatusFragment();

        Bundle args = new Bundle();
        args.putString("data", feedUrl);
        args.putBoolean("show_preview", showPreview);
        args.putString("row_id", rowId);
        args.putInt("feed_type", feedType);
        args.putString("action_type", actionType);
        args.putSerializable("content_data", feedContent);
        args.putInt("feed_from", feedFrom);
        args.putBoolean("get_detail_url", needGetFromUrl);
        args.putBoolean("show_menu_copy", showCopyMenu);
        f.setArguments(args);

        return f;
    }

    /**
     * feeds_data is read in the preview path and for feedTypes 4, 7 and 8; is_play_song gates the
     * media bar in initViews.
     */
    public static CommentStatusFragment newInstanceWithMedia(String feedUrl, boolean showPreview, String rowId, int feedType, String actionType, FeedModelOnMedia feed, int feedFrom, boolean needGetFromUrl, boolean showCopyMenu, boolean isPlaySong) {
        CommentStatusFragment f = new CommentStatusFragment();
        Bundle args = new Bundle();
        args.putString("data", feedUrl);
        args.putBoolean("show_preview", showPreview);
        args.putString("row_id", rowId);
        args.putInt("feed_type", feedType);
        args.putString("action_type", actionType);
        args.putSerializable("feeds_data", feed);
        args.putInt("feed_from", feedFrom);
        args.putBoolean("get_detail_url", needGetFromUrl);
        args.putBoolean("show_menu_copy", showCopyMenu);
        args.putBoolean("is_play_song", isPlaySong);
        f.setArguments(args);
        return f;
    }

    /**
     * The menu ids 102 and 217 are matched by the switch in the listener below.
     */
    private void showMoreDialog() {
        ArrayList<MenuItem> menuItems = new ArrayList<>();
        if (showMenuCopy) {
            menuItems.add(new MenuItem(resources.getString(R.string.web_pop_copylink), R.drawable.ic_bottom_copy_link, null, 102));
        }
        menuItems.add(new MenuItem(resources.getString(R.string.onmedia_title_user_likes), R.drawable.ic_bottom_list_like, null, 217));

        OptionsDialog dialog = new OptionsDialog(activity, true);
        dialog.setItems(menuItems);
        dialog.setListener(new OptionsDialogListener() {
            @Override
            public void onOptionSelected(int id, Object object) {
                switch (id) {
                    case 102:
                        TextHelper.copyToClipboard(appController, feedData);
                        activity.showToast(R.string.copy_to_clipboard);
                        activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_opt_copy);
                        break;
                    case 217:
                        onLikeListClick();
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * The activity must be an OnMediaActivityNew (plain cast) and must implement
     * FeedContentListener. If either fails, a ClassCastException is thrown. The MusicPlayer listener
     * registered here is removed in onDetach.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        Logger.debug(TAG, "onAttach fragment comment: " + this.toString() + " | " + Integer.toHexString(System.identityHashCode(this)));
        this.activity = (OnMediaActivityNew) activity;
        this.appController = (ApplicationController) activity.getApplication();
        onMediaService = new WSOnMedia(appController);
        resources = activity.getResources();
        contactBusiness = appController.getContactBusiness();
        userProfile = appController.getAccountBusiness().getAccountInfo();
        onMediaBusiness = appController.getMochaBusiness();
        // The account info from getAccountInfo is used without a null check, so an account must
        // exist before this fragment attaches.
        myMsisdn = userProfile.getMsisdn();
        myName = userProfile.getName();
        handler = new Handler();
        MusicPlayer.registerListener(this);
        preferences = appController.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        try {
            feedCallback = (FeedContentListener) activity;
        } catch (ClassCastException e) {
            Logger.exception(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString()
                    + " must implement ConnectionFeedInterface");
        }
    }

    /**
     * Depends on onAttach having set activity and onMediaBusiness. The feed is resolved here,
     * before any view exists, so initViews can build the header from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity.getToolBarView() != null) {
            activity.getToolBarView().setVisibility(View.GONE);
        }
        gaCategory = R.string.ga_category_onmedia;
        gaAction = R.string.ga_onmedia_action_comment;
        feedActionHelper = new FeedActionHelper(activity);

        if (getArguments() != null) {
            feedData = getArguments().getString("data");
            showPreview = getArguments().getBoolean("show_preview");
            rowId = getArguments().getString("row_id");
            feedType = getArguments().getInt("feed_type");
            String actionType = getArguments().getString("action_type");
            needGetDetailUrl = getArguments().getBoolean("get_detail_url");
            showMenuCopy = getArguments().getBoolean("show_menu_copy");
            isPlaySong = getArguments().getBoolean("is_play_song");
            Logger.debug(TAG, "show preview: " + showPreview + " rowid: " + rowId + " actionType: " + actionType + " needGetFromUrl: " + needGetDetailUrl);
            noMoreComments = false;

            // In preview mode the feed is looked up in the cache by row id, then taken from the
            // feeds_data argument, and only then fetched with getFeedById, unless feedType is 6.
            if (showPreview) {
                feed = onMediaBusiness.getFeedById(rowId);
                if (feed != null) {
                    originalFeed = onMediaBusiness.getFeedByUrl(feed.getFeedContent().getUrl());
                } else {
                    feed = (FeedModelOnMedia) getArguments().getSerializable("feeds_data");
                    //chưa cache thì lấy data từ intent

                    if (feed == null && feedType != 6) {
                        waitingFeedById = true;
                        onMediaService.getFeedById(rowId, this, this);
                    }
                }

                // A non-empty action type clears the notify count on the server and the local
                // notify flag.
                if (!TextUtils.isEmpty(actionType)) {
                    resetNotifyCount();
                    preferences.edit().putBoolean("PREF_HAD_NOTIFY_TAB_HOT", false).apply();
                }
                // Every preview feedType other than 6 returns here, skipping the fetch-by-URL or
                // notify fallback below.
                if (feedType != 6) {
                    return;
                }
            } else {
                if (feedType == 2) {
                    feed = onMediaBusiness.getLastViewedFeed();
                } else if (feedType == 1) {
                    feed = onMediaBusiness.getFeedByRowId(feedData);
                } else if (feedType == 3) {
                    // feed_from picks which cache map is searched; when none has the feed, a feed
                    // is built from content_data, or from a stub holding only the URL, so the
                    // header holder never binds null content.
                    feedFrom = getArguments().getInt("feed_from");
                    loadFeedFromHashMap(feedData);
                    // truong hop ko co in memory -> lay content data tu intent,
                    // neu ko co thi tao cai model fake, de khi view holder bind ko null ve content
                    if (feed == null) {
                        feed = new FeedModelOnMedia();
                        FeedContent contentData = (FeedContent) getArguments().getSerializable("content_data");
                        if (contentData == null) {
                            contentData = new FeedContent();
                            contentData.setUrl(feedData);
                        }
                        feed.setFeedContent(contentData);
                    }
                } else if (feedType == 4) {

                    // FeedTypes 4, 7 and 8 act the same: the serialized feed from the arguments,
                    // or a stub whose content holds only the URL.
                    FeedModelOnMedia feedModelOnMedia = (FeedModelOnMedia) getArguments().getSerializable("feeds_data");
                    if (feedModelOnMedia == null) {
                        feedModelOnMedia = new FeedModelOnMedia();
                        FeedContent contentData = new FeedContent();
                        contentData.setUrl(feedData);
                        feedModelOnMedia.setFeedContent(contentData);
                    }

                    feed = feedModelOnMedia;
                } else if (feedType == 7) {
                    FeedModelOnMedia feedModelOnMedia = (FeedModelOnMedia) getArguments().getSerializable("feeds_data");
                    if (feedModelOnMedia == null) {
                        feedModelOnMedia = new FeedModelOnMedia();
                        FeedContent contentData = new FeedContent();
                        contentData.setUrl(feedData);
                        feedModelOnMedia.setFeedContent(contentData);
                    }
                    feed = feedModelOnMedia;
                } else if (feedType == 5) {
                    // The URL is taken from the latest feed, so later comment requests use that
                    // feed and not the passed URL.
                    feed = onMediaBusiness.getLatestFeed();
                    if (feed != null) {
                        feedData = feed.getFeedContent().getUrl();
                    }
                } else if (feedType == 8) {
                    FeedModelOnMedia feedModelOnMedia = (FeedModelOnMedia) getArguments().getSerializable("feeds_data");
                    if (feedModelOnMedia == null) {
                        feedModelOnMedia = new FeedModelOnMedia();
                        FeedContent contentData = new FeedContent();
                        contentData.setUrl(feedData);
                        feedModelOnMedia.setFeedContent(contentData);
                    }
                    feed = feedModelOnMedia;
                } else {
                    feed = onMediaBusiness.getFeedByUrl(feedData);
                }
            }

            // A missing feed is fetched here only when the app reports its data ready;
            // needFetchFeed then lets onComplete2 fetch again. When the data is not ready, the
            // else branch runs and no fetch is scheduled.
            if (feed == null && appController.isDataReady()) {
                //chua tim dc
                if (needGetDetailUrl) {
                    loadFeedDetail(feedData);
                } else {
                    loadFeedNotify(rowId);
                }
                needFetchFeed = true;
            } else {
                needFetchFeed = false;
                if (feed != null) {
                    showMenuCopy = onMediaBusiness.canShowMenuCopy(feed);
                }
            }


        } else {
            // Without arguments there is nothing to show, so the screen closes with an error
            // toast.
            activity.onBackPressed();
            activity.showToast(R.string.e601_error_but_undefined);
        }
    }

    /**
     * Feed-from values other than 0 to 3 leave feed unchanged.
     */
    private void loadFeedFromHashMap(String feedData) {
        switch (feedFrom) {
            case 0:
                feed = onMediaBusiness.getFeedByUrl(feedData);
                break;
            case 1:
                feed = onMediaBusiness.getFeedByRowId(feedData);
                break;
            case 2:
                feed = onMediaBusiness.getLastViewedFeed();
                break;
            case 3:
                Logger.debug(TAG, "getFeedFromhashmap");
                feed = onMediaBusiness.getFeedFromHashMap(feedData);
                break;
        }
    }

    /**
     * The feed listener registered here is removed in onDestroyView. initViews runs before
     * setupRecyclerView because it creates recyclerView.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_onmedia_comment_status, container, false);
        layoutInflater = inflater;
        commentContainer = container;
        ListenerManager.getInstance().addFeedListener(this);
        initViews(inflater);
        KeyboardHelper.setupRecyclerView(recyclerView, activity);

        if (handler == null) {
            handler = new Handler();
        }
        activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_click_comment);

        // Tablets keep the keyboard out of full-screen mode; phones get no action button on the
        // keyboard.
        if (DeviceUtils.isTablet(activity)) {
            commentInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        } else {
            commentInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
        }

        scheduleShowKeyboard();

        return rootView;
    }

    /**
     * keyboard handle
     */
    private Runnable showKeyboardRunnable = new Runnable() {
        // Fakes a tap at the field's corner so it takes focus, then asks for the soft keyboard;
        // nothing happens once the fragment is detached.
        public void run() {
            if (commentInput != null) {
                final Activity activity = getActivity();
                if (activity != null) {
                    commentInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                    commentInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }
        }
    };

    /**
     * Runs 300 ms later so the field is laid out first; preview pages, which open on the feed, do
     * not open the keyboard.
     */
    private void scheduleShowKeyboard() {
        if (!showPreview && commentInput != null && showKeyboardRunnable != null) {
            commentInput.postDelayed(showKeyboardRunnable, 300);
        }
    }

    @Override
    public void onDestroyView() {
        ListenerManager.getInstance().removeFeedListener(this);
        super.onDestroyView();
    }

    /**
     * Undoes onAttach: the player listener goes, queued handler posts are dropped, and every
     * Volley request tagged with this fragment's identity hash is cancelled.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        MusicPlayer.unregisterListener(this);

        handler.removeCallbacksAndMessages(null);

        Logger.debug(TAG, "onDetach fragment comment: " + this.toString() + " | " + Integer.toHexString(System.identityHashCode(this)));
        RequestQueueHelper.getInstance(appController).cancelRequests(Integer.toHexString(System.identityHashCode(this)));
    }

    /**
     * Error path for getFeedById and getDetailUrl; it only clears loading state and shows a toast
     * when there is no connection.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        isLoadingFeeds = false;
        if (commentProgress != null) {
            commentProgress.setVisibility(View.GONE);
        }
        if (error instanceof NoConnectionError) {
            activity.showToast(R.string.no_connectivity_check_again);
        }
        Logger.error(TAG, "error: " + error);
    }

    /**
     * The load-data listener added in onResume is removed here, so callbacks such as onComplete2
     * only arrive while the page is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        KeyboardHelper.hideKeyboard(activity);
        ListenerManager.getInstance().removeLoadDataListener(this);
    }

    /**
     * Resets the one-shot click guards each time the page comes back to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        enableClickTag = true;
        Logger.debug(TAG, "enableClickTag: " + enableClickTag);
        isSavingState = false;
        canLike = true;
        activity.getToolBarView().setVisibility(View.GONE);
        ListenerManager.getInstance().addLoadDataListener(this);
        Logger.debug(TAG, "onresume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debug(TAG, "onsaveinstancestate");
        isSavingState = true;
    }

    /**
     * Tells the feed store to refresh unless the stop belongs to a state save, then posts the
     * current feed on the EventBus for other screens.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!isSavingState) {
            Logger.debug(TAG, "onstop: notify");
            onMediaBusiness.notifyFeedUpdated(true, false);
        }
        if (feed != null) {
            EventBus.getDefault().post(feed);
        }
    }

    /**
     * Retries the feed fetch once when onCreate left needFetchFeed set; it runs on the UI thread
     * because this callback can come from elsewhere.
     */
    @Override
    public void onComplete2() {
        if (needFetchFeed) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (needGetDetailUrl) {
                        loadFeedDetail(feedData);
                    } else {
                        loadFeedNotify(rowId);
                    }
                    needFetchFeed = false;
                }
            });
        }
    }

    /** The feed list changed: this page shows one feed, which keeps its own state. */
    @Override
    public void onFeedStateChanged(boolean enabled, boolean loading) {
    }

    /**
     * A feed shared from this page goes to the front of the feed and recent lists and to the end
     * of the cached list.
     */
    @Override
    public void onFeedSelected(FeedModelOnMedia feedShare) {
        if (onMediaBusiness != null) {
            onMediaBusiness.getFeeds().add(0, feedShare);
            onMediaBusiness.getCachedFeeds().add(feedShare);
            onMediaBusiness.getRecentFeeds().add(0, feedShare);
        }
        if (activity != null) {
            activity.showToast(R.string.onmedia_share_success);
        }
    }

    /**
     * Comments shown locally but not yet confirmed, keyed by the MD5 local id sent with the
     * request.
     */
    private HashMap<String, FeedAction> pendingComments = new HashMap<>();

    /**
     * Returns true when md5 matches a pending comment; that comment gets the server row id, its
     * local id is cleared and it leaves the map.
     */
    private boolean bindCommentRowId(String md5, String rowId) {
        if (pendingComments.containsKey(md5)) {
            FeedAction feed = pendingComments.get(md5);
            feed.setBase64RowId(rowId);
            feed.setIdCmtLocal("");
            pendingComments.remove(md5);
            return true;
        }
        return false;
    }

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onMediaAdded(MediaModel media) {

    }

    @Override
    public void onMediaStarted() {

    }

    @Override
    public void onMediaChanged(MediaModel media) {

    }

    /**
     * State 6 shows the play icon, state 5 the pause icon, and state 2 and every other value show
     * the spinner and reset the seek bar to 0.
     */
    public void updatePlayState(int state) {
        switch (state) {
            case 6:
                mediaLoading.setVisibility(View.INVISIBLE);
                mediaPlayButton.setVisibility(View.VISIBLE);
                mediaPlayButton.setImageResource(R.drawable.ic_voicemail_play);
                break;

            case 5:
                mediaLoading.setVisibility(View.INVISIBLE);
                mediaPlayButton.setVisibility(View.VISIBLE);
                mediaPlayButton.setImageResource(R.drawable.ic_voicemail_pause);
                break;

            case 2:
                mediaLoading.setVisibility(View.VISIBLE);
                mediaPlayButton.setVisibility(View.INVISIBLE);
                mediaBuffer.setProgress(0);
                break;

            default:
                mediaLoading.setVisibility(View.VISIBLE);
                mediaPlayButton.setVisibility(View.INVISIBLE);
                mediaBuffer.setProgress(0);
                break;
        }
    }

    @Override
    public void onMediaStopped() {

    }

    @Override
    public void onMediaError(String mediaId) {

    }

    /**
     * Media Interfaces
     */
    @Override
    public void onBufferChanged(int percent) {

    }

    /**
     * The player calls this off the UI thread, so the view updates are posted to the activity's UI
     * thread.
     */
    @Override
    public void onMediaProgress(final int progress, final int duration) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isSeeking) {
                    mediaBuffer.setProgress(progress);
                }
                Logger.debug(TAG, "update progess "+progress);
                updateMediaProgress(progress, duration);
                updatePlayButton(appController.getMusicPlayer().isPlaying());
            }
        });
    }

    public void updatePlayButton(boolean playing) {
        if (playing) {
            mediaPlayButton.setImageResource(R.drawable.ic_voicemail_pause);
            activity.showPlayingState();
        } else {
            mediaPlayButton.setImageResource(R.drawable.ic_voicemail_play);
        }
    }

    /**
     * The duration text changes only when the player's duration is at most 9000000 and at least
     * the reported duration; e.g. a player duration of 180000 with 180000 reported shows the
     * formatted 180000.
     */
    public void updateMediaProgress(int percents, int duration) {
        if (mediaBuffer != null && !isSeeking && appController.getMusicPlayer() != null && appController.getMusicPlayer().getMediaPlayer() != null) {
            mediaBuffer.setProgress(percents);
            long durationLong = appController.getMusicPlayer().getMediaPlayer().getDuration();
            if (durationLong <= 9000000L && durationLong >= duration) {
                String strDuration = CollectionUtils.formatDuration((long) duration);
                mediaDuration.setText(strDuration);
            }
        }
    }

    @Override
    public void onMediaPrepared(final MediaModel currentMedia) {

    }

    @Override
    public void onMediaRemoved(MediaModel currentMedia) {

    }

    @Override
    public void onMediaCompleted() {

    }

    @Override
    public void onModeChanged(boolean first, boolean second) {

    }

    /**
     * seekbar listener
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeeking = true;
    }

    /**
     * Seeks to the position CollectionUtils.toSeekPosition derives from the bar progress and the
     * player duration, and only when both are non-negative.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeeking = false;
        if (appController.getMusicPlayer().getMediaPlayer() != null && mediaBuffer != null) {
            // get duration to seek
            final int duration = appController.getMusicPlayer().getMediaPlayer().getDuration();
            final int toSeek = CollectionUtils.toSeekPosition(seekBar.getProgress(), duration);

            if (duration >= 0 && toSeek >= 0) {
                appController.getMusicPlayer().getMediaPlayer().seekTo(toSeek);
            }
        }
    }

    /**
     * Whitespace-only text is ignored without a message. Offline or duplicate text keeps what was
     * typed and shows a toast; otherwise the box is cleared, the comment is shown locally and
     * logged to the server, and the reply binds its row id.
     */
    private void sendComment() {
        String comment = commentInput.getText().toString();

        if (comment.length() != 0 && !TextUtils.isEmpty(comment.trim())) {

            if (!NetworkHelper.isNetworkAvailable(activity)) {
                activity.showToast(R.string.no_connectivity_check_again);
                return;
            }

            Logger.debug(TAG, "send text: " + commentInput.getText().toString());
            // Tagged users become TagMocha entries; their joined string goes to the server while
            // the stored comment keeps the entries themselves.
            ArrayList<TagMocha> listHastag = ContentBusiness.getTagsFromUsers(commentInput.getUserInfo());
            String temp = ContentBusiness.getTagString(listHastag);
            String text = TextHelper.getRawText(commentInput.getTextTag());

            if (isDuplicateComment(text)) {
                activity.showToast(R.string.comment_onmedia_fail);
                return;
            }
            activity.hideKeyboard();
            commentInput.clearText();
            Logger.debug(TAG, "text after getRaw: " + text);

            long timeSend = System.currentTimeMillis();
            // The local id is the MD5 of the user's number followed by the send time, and the
            // server echoes it back to match the reply to the pending comment.
            String md5comment = Md5Util.toMd5(appController.getAccountBusiness().getMsisdn() + timeSend);
            addLocalComment(text, listHastag, md5comment);

            noCommentView.setVisibility(View.GONE);

            // Saves a video record of the content with the comment count that addLocalComment has
            // already raised.
            if (feed != null && feed.getFeedContent() != null) {
                Video video = Video.convertFeedContentToVideo(feed.getFeedContent());
                video.setTotalComment(feed.getFeedContent().getCountComment());
                appController.getServerConfigs().saveVideo(video);
            }

            FeedContent feedContentSend = null;
            try {
                // The request uses the object clone returns, so the action and local id below are
                // set on it; a null feed or content lands in the NullPointerException catch and
                // ends with a toast.
                feedContentSend = feed.getFeedContent().clone();
            } catch (CloneNotSupportedException e) {
                Logger.exception(TAG, "CloneNotSupportedException", e);
            } catch (NullPointerException e) {
                Logger.exception(TAG, "NullPointerException", e);
            }
            if (feedContentSend == null) {
                activity.showToast(R.string.e601_error_but_undefined);
                return;
            }
            feedContentSend.setContentAction("COMMENT");
            feedContentSend.setIdCmtLocal(md5comment);
            ActionFrom actionFrom;
            if (feedType == 4) {
                actionFrom = ActionFrom.mochavideo;
            } else {
                actionFrom = ActionFrom.onmedia;
            }
            onMediaService.logAppV6(feedContentSend.getUrl(), "", feedContentSend,
                    ActionLogApp.COMMENT, text, feed.getBase64RowId(), temp, actionFrom,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {
                            Logger.debug(TAG, "actionComment: onresponse: " + response);
                            commentProgress.setVisibility(View.GONE);
                            try {
                                JSONObject jsOb = new JSONObject(response);
                                if (jsOb.has("code")) {
                                    // Only a code of 200 can bind the pending comment; the row id
                                    // and local id come from the base64RowID and id_cmt_local
                                    // fields.
                                    if (jsOb.getInt("code") == 200) {
                                        String rowId = jsOb.optString("base64RowID");
                                        String cmtId = jsOb.optString("id_cmt_local");
                                        if (bindCommentRowId(cmtId, rowId)) {
                                            Logger.debug(TAG, "find comment success");
                                            commentAdapter.notifyDataSetChanged();
                                        } else {
                                            Logger.error(TAG, "cant find comment");
                                        }

                                        // The comment event is posted for any 200 reply, whether
                                        // or not the pending comment was found.
                                        KeengEventBus.getInstance().post(new CommentEvent());
                                    } else {
                                        activity.showToast(R.string.comment_not_success);
                                    }
                                } else {
                                    activity.showToast(R.string.comment_not_success);
                                }
                            } catch (Exception e) {
                                Logger.exception(TAG, "Exception", e);
                                activity.showToast(R.string.comment_not_success);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.debug(TAG, "Response error" + error.getMessage());
                            commentProgress.setVisibility(View.GONE);
                            activity.showToast(R.string.comment_not_success);
                        }
                    });
        }
    }

    /**
     * The first click on a tag opens that user's profile and disables tag clicks; a click while
     * disabled only re-enables them, and onResume re-enables them as well.
     */
    @Override
    public void OnClickUser(String msisdn, String name) {
        Logger.debug(TAG, "enableClickTag: " + enableClickTag);
        if (enableClickTag) {
            if (appController.getAccountBusiness().isAnonymous()) {
                activity.showLoginRequired();
            } else {
                enableClickTag = false;
                Logger.debug(TAG, "msisdn: " + msisdn);
                UserInfo info = new UserInfo();
                info.setMsisdn(msisdn);
                info.setName(name);
                info.setUser_type(0);
                info.setStateMocha(1);
                feedActionHelper.openProfile(info);
            }
        } else {
            enableClickTag = true;
        }
    }

    @Override
    public void onDurationChanged(int duration) {

    }

    @Override
    public void onFeedActionLongPressed(FeedAction bean) {
        if (bean != null) {
            showCommentMenu(bean);
        }
    }

    /**
     * Opens the likers of a comment only when it has at least one like.
     */
    @Override
    public void onFeedActionClicked(FeedAction feedAction) {
        if (feedAction.getNumberLike() > 0) {
            NavigationHelper.openListLikeShare(activity, feedAction.getBase64RowId(), true);
        }
    }

    /**
     * Logs a like or unlike of a comment, chosen from the comment's current flag: 1 sends LIKE,
     * any other value UNLIKE. The flag is not changed here and a failed request is not undone;
     * only the row is refreshed.
     */
    @Override
    public void onFeedActionPositioned(FeedAction feedAction, int position) {
        if (appController.getAccountBusiness().isAnonymous()) {
            activity.showLoginRequired();
        } else {
            ActionLogApp action;
            if (feedAction.getIsLike() == 1) {
                action = ActionLogApp.LIKE;
            } else {
                action = ActionLogApp.UNLIKE;
            }
            commentAdapter.notifyItemChanged(position);

            FeedContent feedContentSend = null;
            try {
                feedContentSend = feed.getFeedContent().clone();
            } catch (CloneNotSupportedException e) {
                Logger.exception(TAG, "CloneNotSupportedException", e);
            }

            if (feedContentSend == null) {
                activity.showToast(R.string.e601_error_but_undefined);
                return;
            }
            // Comment likes are sent with the same COMMENT content action as new comments, keyed
            // by the comment's row id.
            feedContentSend.setContentAction("COMMENT");
            ActionFrom actionFrom;
            if (feedType == 4) {
                actionFrom = ActionFrom.mochavideo;
            } else {
                actionFrom = ActionFrom.onmedia;
            }
            onMediaService.logAppV6(feedContentSend.getUrl(), feedAction.getBase64RowId(), feedContentSend,
                    action, "",
                    feedAction.getBase64RowId(), "", actionFrom,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Logger.debug(TAG, "actionLike: onresponse: " + response);
                            try {
                                JSONObject jsOb = new JSONObject(response);
                                if (jsOb.has("code")) {
                                    if (jsOb.getInt("code") != 200) {
                                        activity.showToast(R.string.e601_error_but_undefined);
                                    }
                                } else {
                                    activity.showToast(R.string.e601_error_but_undefined);
                                }
                            } catch (Exception e) {
                                Logger.exception(TAG, "Exception", e);
                                activity.showToast(R.string.e601_error_but_undefined);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            activity.showToast(R.string.e601_error_but_undefined);
                        }
                    });
        }
    }

    /**
     * Flips the like at once, then logs it; wasLiked keeps the old state so every failure branch
     * can put it back. Likers only change after a 200 reply.
     */
    public void likeFeed(final FeedModelOnMedia feedContext) {
        if (!NetworkHelper.isNetworkAvailable(activity)) {
            activity.showToast(R.string.no_connectivity_check_again);
            return;
        }
        if (feedContext == null || feedContext.getFeedContent() == null) {
            Logger.error(TAG, "null feed || feedcontent");
            activity.showToast(R.string.e601_error_but_undefined);
            return;
        }
        final boolean wasLiked = feedContext.getIsLike() == 1;
        ActionLogApp action;

        if (wasLiked) {
            action = ActionLogApp.UNLIKE;
        } else {
            action = ActionLogApp.LIKE;
        }

        updateLikeState(feedContext, !wasLiked);

        // The stored video record is built from the feed field, not the feedContext argument.
        Video video = Video.convertFeedContentToVideo(feed.getFeedContent());
        video.setLike(feed.getIsLike() == 1);
        ActionFrom actionFrom;
        if (feedType == 4) {
            actionFrom = ActionFrom.mochavideo;
        } else {
            actionFrom = ActionFrom.onmedia;
        }
        appController.getServerConfigs().updateVideo(video);

        onMediaService.logAppV6(feedContext.getFeedContent().getUrl(), "", feedContext.getFeedContent(),
                action, "",
                feedContext.getBase64RowId(), "", actionFrom,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.debug(TAG, "actionLike: onresponse: " + response);
                        try {
                            JSONObject jsOb = new JSONObject(response);
                            if (jsOb.has("code")) {
                                if (jsOb.getInt("code") == 200) {
                                    if (!wasLiked) {
                                        // Example: [A, B] becomes [me, A, B], then is trimmed to
                                        // [me, A], as the summary only names two users.
                                        likers.add(0, new UserInfo(myMsisdn, myName));

                                        if (likers.size() > 2) {
                                            ArrayList<UserInfo> users = new ArrayList<>();
                                            users.add(0, likers.get(0));
                                            users.add(1, likers.get(1));
                                            likers = users;
                                        }
                                    } else {
                                        // Unlike removes the user: a single liker is cleared
                                        // outright, two likers lose the entry with the user's
                                        // number if found, and other sizes are only logged.
                                        if (likers.size() == 0) {
                                            Logger.debug(TAG, "Loi roi, size phai khac 0");
                                        } else if (likers.size() == 1) {
                                            likers.clear();
                                        } else if (likers.size() == 2) {
                                            int temp = -1;
                                            for (int i = 0; i < likers.size(); i++) {
                                                if (likers.get(i).getMsisdn().equals(myMsisdn)) {
                                                    temp = i;
                                                    break;
                                                }
                                            }
                                            if (temp != -1) {
                                                likers.remove(temp);
                                            }
                                        } else {
                                            Logger.debug(TAG, "Loi roi, size phai < 3");
                                        }
                                    }

                                    // The summary text uses feed's like count, already changed by
                                    // updateLikeState.
                                    String likeText = LikeUsersTextHelper.buildLikeText(feed.getFeedContent().getCountLike(), likers, appController, null);
                                    likeSummaryView.setText(TextHelper.formatText(likeText));

                                    KeengEventBus.getInstance().post(new LikeEvent(!wasLiked));
                                } else {
                                    updateLikeState(feedContext, wasLiked);
                                    activity.showToast(R.string.e601_error_but_undefined);
                                }
                            } else {
                                updateLikeState(feedContext, wasLiked);
                                activity.showToast(R.string.e601_error_but_undefined);
                            }
                        } catch (Exception e) {
                            Logger.exception(TAG, "Exception", e);
                            updateLikeState(feedContext, wasLiked);
                            activity.showToast(R.string.e601_error_but_undefined);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        updateLikeState(feedContext, wasLiked);
                        activity.showToast(R.string.e601_error_but_undefined);
                    }
                });

    }

    /**
     * Sets the flag and icon and moves the count by one. Example: liking at 10 gives 11 and an
     * undo gives 10 again; originalFeed receives feedContext's new count, not its own plus one.
     */
    private void updateLikeState(FeedModelOnMedia feedContext, boolean likeStatus) {
        long likeCount;

        if (likeStatus) {
            feedContext.setIsLike(1);
            likeButton.setImageResource(R.drawable.ic_onmedia_like_press);
            likeCount = feedContext.getFeedContent().getCountLike();
            feedContext.getFeedContent().setCountLike(likeCount + 1);

            if (originalFeed != null) {
                originalFeed.getFeedContent().setCountLike(likeCount + 1);
            }
        } else {
            feedContext.setIsLike(0);
            likeButton.setImageResource(R.drawable.ic_onmedia_like);
            likeCount = feedContext.getFeedContent().getCountLike();
            feedContext.getFeedContent().setCountLike(likeCount - 1);

            if (originalFeed != null) {
                originalFeed.getFeedContent().setCountLike(likeCount - 1);
            }
        }
    }

    /**
     * Only changes counts on preview pages. A delta of +1 marks the feed shared, any other delta
     * unmarks it; e.g. 3 becomes 4 and a failure brings it back to 3.
     */
    private void updateShareState(FeedModelOnMedia feedContext, int delta) {
        if (!showPreview) return;

        long shareCount;

        shareCount = feedContext.getFeedContent().getCountShare();
        feedContext.getFeedContent().setCountShare(shareCount + delta);

        if (originalFeed != null) {
            originalFeed.getFeedContent().setCountShare(shareCount + delta);
        }

        if (delta == 1) {
            feedContext.setIsShare(1);
        } else {
            feedContext.setIsShare(0);
        }
    }

    /**
     * Raises the share count first and takes it back on any failure; the success toast shows only
     * for a code of 200.
     */
    public void shareFeed(final FeedModelOnMedia feedContext) {
        if (!NetworkHelper.isNetworkAvailable(activity)) {
            activity.showToast(R.string.no_connectivity_check_again);
            return;
        }
        updateShareState(feedContext, 1);

        ActionFrom actionFrom;
        if (feedType == 4) {
            actionFrom = ActionFrom.mochavideo;
        } else {
            actionFrom = ActionFrom.onmedia;
        }
        onMediaService.logAppV6(feedContext.getFeedContent().getUrl(), "", feedContext.getFeedContent(),
                ActionLogApp.SHARE, "",
                feedContext.getBase64RowId(), "", actionFrom,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.debug(TAG, "actionShare: onresponse: " + response);
                        try {
                            JSONObject jsOb = new JSONObject(response);
                            if (jsOb.has("code")) {
                                if (jsOb.getInt("code") == 200) {
                                    activity.showToast(R.string.onmedia_share_success);
                                } else {
                                    updateShareState(feedContext, -1);
                                    activity.showToast(R.string.e601_error_but_undefined);
                                }
                            } else {
                                updateShareState(feedContext, -1);
                                activity.showToast(R.string.e601_error_but_undefined);
                            }
                        } catch (Exception e) {
                            Logger.exception(TAG, "Exception", e);
                            updateShareState(feedContext, -1);
                            activity.showToast(R.string.e601_error_but_undefined);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        updateShareState(feedContext, -1);
                        activity.showToast(R.string.e601_error_but_undefined);
                    }
                });

    }

    /**
     * Opens the reply screen for a comment; when the tapped row is itself a reply, the row above
     * it is passed as the comment being answered.
     */
    @Override
    public void onFeedActionToggled(FeedAction feedAction, int position, boolean isCommentCount) {
        Logger.debug(TAG, "onClickReply");
        replyAction = feedAction;
        replyPosition = position;
        if (replyAction.isReplyCmt()) {
            feedAction = feedActions.get(position - 1);
        }
        activity.openReply(feedAction, feed, isCommentCount);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KeyboardHelper.showKeyboard(commentInput, activity);
            }
        });
    }

    /**
     * Puts the reply after the answered comment. Example: replying to a top-level comment at 3
     * targets 4; if row 4 is already a reply it is replaced, otherwise the new reply is inserted
     * there. The adapter is refreshed even when nothing was inserted.
     */
    public void insertReplyAction(FeedAction feedAction) {
        if (feedAction != null && replyAction != null && feedActions.size() > replyPosition) {
            if (!replyAction.isReplyCmt())
                replyPosition++;
            if (feedActions.size() > replyPosition) {
                if (feedActions.get(replyPosition).isReplyCmt()) {
                    feedActions.remove(replyPosition);
                }
            }
            feedActions.add(replyPosition, feedAction);
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Reply for getFeedById and getDetailUrl; any code other than 200 only hides the progress. The
     * first feed's user info is dropped unless the fetch was by row id.
     */
    @Override
    public void onFeedsLoaded(RestAllFeedsModel response) {
        isLoadingFeeds = false;
        needFetchFeed = false;
        if (commentProgress != null) {
            commentProgress.setVisibility(View.GONE);
        }
        Logger.debug(TAG, "get feed success: code " + response.getCode());
        if (response.getCode() == 200) {
            if (response.getData() != null && !response.getData().isEmpty() && !waitingFeedById) {
                response.getData().get(0).setUserInfo(null);
            }
            waitingFeedById = false;
            handleFeeds(response.getData());
        }
    }

    /**
     * Routes clicks from holders and the comment menu by action code. Each branch casts object to
     * the type it expects: the feed codes go to sharing, likers or opening media, and the comment
     * codes copy text or start a mention.
     */
    @Override
    public void onItemViewClicked(View view, Object object, int action) {
        if (action == 135) {
            FeedModelOnMedia feedModel = (FeedModelOnMedia) object;
            feedActionHelper.shareFeed(feedModel, CommentStatusFragment.this);
        } else if (action == 192) {
            FeedModelOnMedia feedModel = (FeedModelOnMedia) object;
            shareFeed(feedModel);
        } else if (action == 153) {
            FeedModelOnMedia feedModel = (FeedModelOnMedia) object;
            LikeUsersTextHelper.showLikeUsers(feedModel, activity);
        } else if (action == 193) {
            FeedModelOnMedia feedModel = (FeedModelOnMedia) object;
            openFeedMedia(feedModel);
        } else if (action == 226) {
            FeedAction actionClick = (FeedAction) object;
            // The copied text is rebuilt from the comment and its tag list, so tags come out as
            // text.
            String text = ContentBusiness.buildStatusText(actionClick.getComment(), actionClick.getListTag());
            TextHelper.copyToClipboard(activity, text);
            activity.showToast(R.string.copy_to_clipboard);
            activity.trackEvent(gaCategory, gaAction, R.string.ga_onmedia_label_opt_copy_text);
        } else if (action == 227) {
            FeedAction actionClick = (FeedAction) object;
            showMentionUser(actionClick);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, Object object) {

    }

    /**
     * Copy is always offered; reply is only added for another user's comment whose isUserMocha is
     * true. The ids 226 and 227 match the branches in onItemViewClicked.
     */
    private void showCommentMenu(FeedAction actionClick) {
        ArrayList<MenuItem> listItem = new ArrayList<>();
        MenuItem item = new MenuItem(resources.getString(R.string.onmedia_copy_text), -1, actionClick, 226);
        listItem.add(item);
        if (actionClick.getUserInfo() != null && !actionClick.getUserInfo().getMsisdn().equals(myMsisdn) && actionClick.getUserInfo().isUserMocha()) {
            MenuItem replyMenuItem = new MenuItem(resources.getString(R.string.reply), -1, actionClick, 227);
            listItem.add(replyMenuItem);
        }
        if (listItem.isEmpty()) {
            return;
        }
        DialogHelper.getInstance().showOptionsDialog(activity, null, listItem, this);
    }

    @Override
    public void onUserSelected(UserInfo userInfo) {

        if (appController.getAccountBusiness().isAnonymous()) {
            activity.showLoginRequired();
        } else {
            if (userInfo != null) {
                feedActionHelper.openProfile(userInfo);
            }
        }
    }

    /**
     * Position indexes feedActions directly, and only reply rows open the comment menu on a plain
     * click.
     */
    @Override
    public void onItemClick(View view, int position, Object object) {
        FeedAction feedAction = feedActions.get(position);
        if (feedAction != null && feedAction.isReplyCmt()) {
            showCommentMenu(feedAction);
        }
    }
}
