/*
 * Keeps the client-side state of shared music listening and runs the requests behind it. The kinds
 * of session it tracks are a one-to-one session with a friend (sessionId plus friendNumber), a
 * stranger session entered by posting a room (inviteTime above zero), a confide session
 * (confideId) and a group room session (roomSessionId). Stranger and confide room lists are
 * fetched, paged and polled over HTTP with signed parameters, decrypted with the account token,
 * kept in fields and pushed to the static MusicRoomListener list. Song changes go out as XMPP
 * packets, wait in pendingRequests and end either by a matching response or by the single receive
 * CountDownTimer. While a solo session runs, a ping timer and a pong timer fire every 30000 ms and
 * declare the room unavailable once their miss counter passes four. Leaving and invite time-outs
 * end in resetSessionMusic, so any packet that needs the friend or session id is sent before that
 * reset.
 */
package com.jalrolix.mocha.business;

import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import core.common.lib.api.business.BaseBusiness;
import common.framework.base.api.http.callback.ApiCallback;
import core.framework.base.network.http.request.HttpRequest;
import app.core.base.data.constant.MessageConstants;
import app.database.message.MediaDao;
import core.common.lib.data.store.SongStore;
import app.chat.LifecycleListener;
import app.chat.ViewItemListener;
import core.framework.base.xmpp.connection.XmppConnection;
import c.f.b.log.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.RoomInfo;
import com.jalrolix.mocha.database.model.StickyBanner;
import com.jalrolix.mocha.database.model.StrangerRoom;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.messages.ChatModeMessage;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.ContactHelper;
import com.jalrolix.mocha.module.selfcare.image.DeviceInfo;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.ErrorCode;
import com.jalrolix.mocha.helper.LogContentHelper;
import com.jalrolix.mocha.helper.LuckyWheelHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.helper.invite.GroupAction;
import com.jalrolix.mocha.helper.invite.InviteMusicManager;
import com.jalrolix.mocha.helper.invite.PacketIdGenerator;
import com.jalrolix.mocha.module.keeng.widget.floatingView.MusicFloatingView;
import com.jalrolix.mocha.restful.StringRequest;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.DialogCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LifecycleListener so initialize can register it with XmppConnection; its three
 * lifecycle hooks only log or do nothing, so session state and timers survive a disconnect.
 */
public class StrangerMusicManager extends BaseBusiness implements LifecycleListener {

    private static final String TAG = "d0";
    /**
     * pingTimer and pongTimer are replaced, not reused, each time their start method runs, because
     * a cancelled java.util.Timer refuses new tasks; the TimerTask fields are kept beside them,
     * but only the timers are ever cancelled.
     */
    private Timer pingTimer;
    private Timer pongTimer;
    private TimerTask pingTask;
    private TimerTask pongTask;
    /**
     * pingFailCount counts pings sent since the last reset, which only resetPingFailCount and
     * startPingTimer perform; pongFailCount counts timer runs since the last available pong, reset
     * by sendPongMusic and startPongTimer.
     */
    private int pingFailCount;
    private int pongFailCount;
    /**
     * friendNumber and sessionId together mark a solo session, as isSoloMode checks; sessionId
     * alone, with inviteTime above 0, marks the user's own posted stranger room waiting for an
     * acceptor.
     */
    private String friendNumber;
    private String sessionId;
    /**
     * Reloaded from the account business at the start of most request methods and read again later
     * by that request's callbacks and getParams, so the account a callback sees is whatever the
     * latest request stored here.
     */
    private AccountInfo reengAccount;
    /**
     * False while an invite waits for an answer, true once the session plays; isMusicActive does
     * not look at it, while isRoomSessionOf, isConfideSession and isCurrentFriend all require it
     * to be true.
     */
    private boolean musicReady = false;
    /**
     * mediaStore and songStore are assigned only in initialize; cacheMediaList, releaseCache and
     * getMediaById read them without a null check, so initialize has to run first, while
     * getCachedMedia answers an empty list until then.
     */
    private MediaDao mediaStore;
    private SongStore songStore;
    /**
     * Created lazily by initMediaCache and keyed by media id; entries are only added by
     * getMediaById and never removed by this class.
     */
    private ConcurrentHashMap<String, MediaModel> mediaCache;
    /**
     * Sent music actions keyed by packet id until a response (onActionResponse) or the receive
     * timer takes them out; takePendingRequest removes the entry it returns, so only one of the
     * two paths handles a given action.
     */
    private ConcurrentHashMap<String, org.jivesoftware.smack.w.MusicActionPacket> pendingRequests;
    /**
     * A value above 0 means stranger mode: applyStrangerRoom stores the post time here, and
     * isMusicActive clears sessionId once TimeHelper.isTimeOut reports it expired; -1 is the idle
     * value written by every reset.
     */
    private long inviteTime = -1;
    private MediaModel currentSong;
    /**
     * At most one timer exists at a time: startReceiveTimer cancels the previous one first, so
     * only the most recently sent action can time out through it.
     */
    private CountDownTimer receiveTimer;
    /**
     * Static, so listeners registered here are shared by every instance and stay referenced until
     * removeActionListener drops them.
     */
    private static ArrayList<MusicActionListener> actionListeners = new ArrayList<>();
    /**
     * Re-read from app.getMusicBusiness() right before each use in sendMusicInvite and
     * processAcceptedStrangerMusic.
     */
    private StrangerManager strangerRoomService;
    /**
     * Static like actionListeners; every room-list result, error and refresh is broadcast to each
     * listener in this list in registration order.
     */
    private static ArrayList<MusicRoomListener> musicListeners = new ArrayList<>();
    /**
     * strangerMusicRooms is the list shown, paged and edited; musicInfoRooms holds the latest
     * polled list, replaced only when a poll found at least three new rooms, and
     * onMusicInfoReceived updates matching rooms in both.
     */
    private ArrayList<StrangerRoom> strangerMusicRooms = new ArrayList<>();
    private ArrayList<StrangerRoom> musicInfoRooms = new ArrayList<>();
    /**
     * stickyBanners is replaced on every full list load; confideStickyBanners is replaced on every
     * poll that found enough new rooms, whichever list that poll was for.
     */
    private ArrayList<StickyBanner> stickyBanners = new ArrayList<>();
    private ArrayList<StickyBanner> confideStickyBanners = new ArrayList<>();
    /**
     * Group id read from list responses and signed into later list, accept, post and music-mode
     * delete requests; it stays -1 until a successful list response carries a groupId.
     */
    private int groupFilter = -1;
    /**
     * Session id of the user's own posted confide room, set by postStrangerConfide and cleared by
     * a successful cancel or by clearSessionIfMatch with the same id.
     */
    private String strangerSessionId = null;
    /**
     * Confide counterparts of strangerMusicRooms and musicInfoRooms, filled and edited in the same
     * way when isConfide is true.
     */
    private ArrayList<StrangerRoom> strangerConfideRooms = new ArrayList<>();
    private ArrayList<StrangerRoom> confideInfoRooms = new ArrayList<>();
    /**
     * Chooses which displayed list setRoomsByMode replaces; only setConfideList changes it.
     */
    private boolean isConfideList = false;
    /**
     * Opened in the constructor; the preference methods reopen the same file by name if it is ever
     * null before reading or writing.
     */
    private SharedPreferences prefs;
    /**
     * True while a star playlist plays in a room; showPlaylistConfirm and onRoomStateChanged use
     * it to avoid offering the same playlist again.
     */
    private boolean isPlaylistMode = false;
    /**
     * Every session method in this class writes false here; only setNeedsRefresh and its two
     * forwarding setters can make it true.
     */
    private boolean needsRefresh = false;
    /** Whether the user is still a member of the group whose thread is open. */
    private boolean inGroup = true;
    /**
     * The star playlist and its description from the last onSongStarsLoaded; onRoomStateChanged
     * offers this same list again when it sets a room's star state to 0.
     */
    private ArrayList<MediaModel> songStars;
    private String songStarDescription;
    /**
     * Set from each successful list or load-more response; an empty string when the response
     * carries no banner key, null before the first response.
     */
    private String bannerUrl;
    private String senderName;
    /**
     * Server id of the group room whose music plays; hasRoomSession, isRoomSessionOf and leaveRoom
     * read it, and every reset clears it.
     */
    private String roomSessionId;
    /**
     * Holds the session url a room message carries in its imageUrl; playRoomMusic compares against
     * it to skip a message for the session already playing, and startPlaylist stores null.
     */
    private String roomImageUrl;
    private ArrayList<MediaModel> topVideos = new ArrayList<>();
    /**
     * Thread id of the confide session, set by setSongFromMessage; a non-empty value makes
     * hasConfideSession and isMusicActive true.
     */
    private String confideId;
    /**
     * Mirrors whether the floating music view is shown; isMusicActive treats a shown view as
     * active music.
     */
    private boolean floatingVisible = false;
    /**
     * Group id returned by the post requests; only cancelStrangerRequest signs and sends this
     * field, every other request uses groupFilter.
     */
    private int groupId = -1; //mac dinh

    private ApplicationController app;
    Resources resources;
    private boolean keengPlaying;
    private final ArrayList<MediaModel> playedSongs = new ArrayList<>();

    /**
     * onConfirm and onAlreadyJoined default to onAccept and onReject, so an implementer only has
     * to supply the two abstract methods; requestInvite calls only the defaulted pair.
     */
    public interface ConfirmCallback {
        void onAccept();

        void onReject();

        default void onConfirm() {
            onAccept();
        }

        default void onAlreadyJoined() {
            onReject();
        }
    }

    public interface RoomAcceptCallback {
        void onThreadCreated(ThreadMessage threadMessage);
    }

    /**
     * For one sent action at most one of these runs: onActionPerformed when the response arrives
     * first, onActionTimeout when the receive timer ends first, since both paths take the action
     * out of pendingRequests.
     */
    public interface MusicActionListener {
        void onActionPerformed(org.jivesoftware.smack.w.MusicActionPacket action);
        void onActionTimeout(org.jivesoftware.smack.w.MusicActionPacket action);
    }

    /**
     * onLoadMoreRooms is the confide paging callback and onRoomsLoadMore the music one;
     * onGroupFilterChanged receives error codes from resetRoomsWithError rather than group ids.
     */
    public interface MusicRoomListener {
        void onMusicRoomsUpdated(ArrayList<StrangerRoom> rooms, ArrayList<StickyBanner> banners);
        void onGroupFilterChanged(int newGroupId);
        void onRoomsError(int errorCode);
        void onLoadingStarted();
        void onRoomsChanged(boolean hasNewRooms);
        void onConfideRoomsUpdated(ArrayList<StrangerRoom> rooms, ArrayList<StickyBanner> banners);
        void onRoomsRefresh();
        void onLoadMoreRooms(ArrayList<StrangerRoom> previousRooms, ArrayList<StrangerRoom> newRooms);
        void onAcceptedRefresh();

        void onRoomsLoadMore(ArrayList<StrangerRoom> rooms, ArrayList<StrangerRoom> appendedRooms);
    }

    public static void addActionListener(MusicActionListener listener)
    {
        // The contains check keeps a listener from being registered twice, so each listener is
        // called once per event.
        if(!actionListeners.contains(listener))
        {
            actionListeners.add(listener);
        }
    }

    public static void removeActionListener(MusicActionListener listener)
    {
        // Removing a listener that is not registered does nothing.
        if(actionListeners.contains(listener))
        {
            actionListeners.remove(listener);
        }
    }

    public static void addMusicListener(MusicRoomListener listener)
    {
        // Same duplicate guard as addActionListener, applied to the room-list listeners.
        if(!musicListeners.contains(listener))
        {
            musicListeners.add(listener);
        }
    }

    public static void removeMusicListener(MusicRoomListener listener)
    {
        // Removing an absent room listener does nothing.
        if(musicListeners.contains(listener))
        {
            musicListeners.remove(listener);
        }
    }

    /**
     * Error codes seen by these callbacks: -1 when offline or the account is invalid, 0 for a
     * failed or unusable response, and any other value is the server's own code.
     */
    public interface VideoListCallback {
        void onSuccess(ArrayList<MediaModel> videos);

        void onError(int errorCode, String message);
    }

    public interface VideoDetailCallback {
        void onSuccess(MediaModel video);

        void onError(int errorCode, String message);
    }

    /**
     * onError gets the poster's name so the caller can pass it to getErrorMessage, whose 205 text
     * includes it.
     */
    public interface StrangerAcceptCallback {
        void onAccepted(ThreadMessage threadMessage, StrangerRoom room, boolean isConfide);
        void onError(int errorCode, String roomName, boolean isConfide);
    }

    public interface ConfirmListener {
        void onConfirmed();
    }

    /**
     * cancelStrangerRequest and deleteStrangerHistory report -1 both when no request could be sent
     * and on a transport error.
     */
    public interface ResultCallback {
        void onSuccess();
        void onError(int errorCode);
    }

    /**
     * onPosted receives the whole updated list with the new room first, not just the posted room;
     * onError gets -2 offline, -1 on a transport error, otherwise the server code.
     */
    public interface PostCallback {
        void onPosted(ArrayList<StrangerRoom> rooms, boolean isConfide);

        void onError(int errorCode);
    }

    /**
     * Calls each registered action listener in registration order on the thread that delivered the
     * response.
     */
    private static void notifyMusicAction(org.jivesoftware.smack.w.MusicActionPacket action) {
        if (actionListeners != null && !actionListeners.isEmpty()) {
            for (MusicActionListener listener : actionListeners) {
                listener.onActionPerformed(action);
            }
        }
    }

    /**
     * Reached only from the receive timer's onFinish, and only for an action still left in
     * pendingRequests.
     */
    private static void notifyMusicTimeout(org.jivesoftware.smack.w.MusicActionPacket action) {
        if (actionListeners != null && !actionListeners.isEmpty()) {
            for (MusicActionListener listener : actionListeners) {
                listener.onActionTimeout(action);
            }
        }
    }

    /**
     * Codes broadcast here: -2 when no request was sent, -1 on a transport error, otherwise the
     * server code or the last code parsed before an exception.
     */
    private static void notifyListsError(int code) {
        if (musicListeners != null && !musicListeners.isEmpty()) {
            for (MusicRoomListener listener : musicListeners) {
                listener.onRoomsError(code);
            }
        }
    }

    private static void notifyLoadingStart() {
        if (musicListeners != null && !musicListeners.isEmpty()) {
            for (MusicRoomListener listener : musicListeners) {
                listener.onLoadingStarted();
            }
        }
    }

    /**
     * isConfide picks onLoadMoreRooms for confide pages and onRoomsLoadMore for music pages; both
     * get the whole displayed list and the page just appended.
     */
    private static void notifyRoomsLoaded(ArrayList<StrangerRoom> rooms, ArrayList<StrangerRoom> appendedRooms, boolean isConfide) {
        if (musicListeners != null && !musicListeners.isEmpty()) {
            if(isConfide) {
                for (MusicRoomListener listener : musicListeners) {
                    listener.onLoadMoreRooms(rooms, appendedRooms);
                    Logger.debug(TAG, "notify display load More: " + TimeHelper.getCurrentTime());
                }
            }else
            {
                for (MusicRoomListener listener : musicListeners) {
                    listener.onRoomsLoadMore(rooms,appendedRooms);
                    Logger.debug(TAG, "notify display load More: " + TimeHelper.getCurrentTime());
                }
            }
        }
    }

    /**
     * hasNews is true only when a poll found at least three rooms newer than the head of the
     * displayed list; every failed poll reports false.
     */
    private static void notifyRoomsChanged(boolean hasNews) {
        if (musicListeners != null && !musicListeners.isEmpty()) {
            for (MusicRoomListener listener : musicListeners) {
                listener.onRoomsChanged(hasNews);
            }
        }
    }



    /**
     * Used after a full confide load; the banners passed are the ones from that same response.
     */
    private static void notifyConfideRoomsLoaded(ArrayList<StrangerRoom> confideRooms, ArrayList<StickyBanner> banners) {
        if (musicListeners != null && !musicListeners.isEmpty()) {
            for (MusicRoomListener listener : musicListeners) {
                    listener.onConfideRoomsUpdated(confideRooms, banners);
            }
        }
    }

    /**
     * Signals that a displayed room received acceptor details from onMusicInfoReceived.
     */
    private static void notifyAcceptedRefresh() {
        if (musicListeners != null && !musicListeners.isEmpty()) {
            for (MusicRoomListener listener : musicListeners) {
                listener.onAcceptedRefresh();
            }
        }
    }

    /**
     * Used after a full music load, with that response's rooms and banners.
     */
    private static void notifyMusicRoomsLoaded(ArrayList<StrangerRoom> rooms, ArrayList<StickyBanner> banners) {
        if (musicListeners != null && !musicListeners.isEmpty()) {
            for (MusicRoomListener listener : musicListeners) {
                    listener.onMusicRoomsUpdated(rooms, banners);
            }
        }
    }

    /**
     * Public so other screens can ask every room listener to redraw; clearSessionIfMatch also
     * calls it after clearing the stranger session.
     */
    public static void notifyRoomsRefresh() {
        if (musicListeners != null && !musicListeners.isEmpty()) {
            for (MusicRoomListener listener : musicListeners) {
                listener.onRoomsRefresh();
            }
        }
    }

    /** After a random star accepted: the star room's thread (its poster's room) opens. */
    public void navigateToStarRoom(ThreadMessage threadMessage, BaseSlidingFragmentActivity activity, StrangerRoom room) {
        // The poster's number wins: the passed thread opens only when the room is null or has no
        // poster number, and with neither nothing opens.
        if (room != null && !TextUtils.isEmpty(room.getPosterNumber())) {
            UrlSchemeHandler.getInstance().openRoomThread(app, activity, room.getPosterNumber(),
                    room.getPosterName(), room.getPosterAvatar());
        } else if (threadMessage != null) {
            NavigationHelper.navigateToThreadDetail(activity, threadMessage);
        }
    }

    /**
     * Only opens preferences; the stores, the connection listener and pendingRequests come later
     * from initialize, which must run before the session methods use them.
     */
    public StrangerMusicManager(ApplicationController application) {
        super(application);
        this.app = application;
        this.resources = application.getResources();
        long start = System.currentTimeMillis();
        this.prefs = this.app.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        this.strangerSessionId = null;
        // Both timers are still null here, so the cancel helpers skip them and only the log line
        // runs.
        stopPingPong();
        Logger.debug(TAG, "[] pref take: " + (System.currentTimeMillis() - start));
    }

    /**
     * Stops both timers; their start methods always build new Timer objects, because a cancelled
     * Timer cannot take new tasks.
     */
    public void stopPingPong() {
        Logger.info(TAG, "stopPingPong");
        cancelPingTimer();
        cancelPongTimer();
    }

    /**
     * Safe to call repeatedly or before any start, thanks to the null check.
     */
    private void cancelPongTimer() {
        if (pongTimer != null) {
            pongTimer.cancel();
        }
    }

    private void cancelPingTimer() {
        if (pingTimer != null) {
            pingTimer.cancel();
        }
    }

    /**
     * Runs on the ping Timer's thread. The count is checked before it grows: runs at 0, 30, 60, 90
     * and 120 s send pings with counts 0 to 4, and the run at 150 s sees 5 and calls
     * notifyUnavailableRoom, unless resetPingFailCount zeroed the count in between.
     */
    private void onPingTimeout() {
        Logger.debug(TAG, "onReceivePingAlarm: count fail: > " + pingFailCount);
        if (pingFailCount > 4) {
            notifyUnavailableRoom();
        } else {
            app.getConnection().sendPingPongMusic(friendNumber, sessionId, null, org.jivesoftware.smack.w.MessagePacket.SubType.music_ping);
            pingFailCount++;
        }
    }

    /**
     * Delay 0 sends the first ping immediately, then one every 30000 ms until stopPingPong cancels
     * the timer.
     */
    private void startPingTimer() {
        Logger.debug(TAG, "startTimerPingMusic");
        // Cancelling first keeps a second call from leaving an older timer running alongside the
        // new one.
        cancelPingTimer();
        pingFailCount = 0;
        pingTimer = new Timer();
        pingTask = new TimerTask() {
            @Override
            public void run() {
                Logger.debug(TAG, "TimerTaskPingMusic: ");
                onPingTimeout();
            }
        };
        pingTimer.schedule(pingTask, 0L, 30000L);
    }

    private void setGroupFilter(int groupId) {
        Logger.debug(TAG, "updateGroupFilter: " + groupId);
        groupFilter = groupId;
    }

    /**
     * Acts only when a solo session is set (sessionId and friendNumber both non-empty). A stranger
     * thread gets no notice text, while a friend's thread gets the unavailable text with the
     * friend's name; in both cases the timers stop and the pending song is dropped.
     */
    public void notifyUnavailableRoom() {
        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(friendNumber)) {
            MessageBusiness messageBusiness = app.getMessageBusiness();
            // Creates the friend's thread if it does not exist yet, so the notice always has a
            // thread to land in.
            ThreadMessage current = messageBusiness.findExistingOrCreateNewThread(friendNumber);
            if (!current.isStranger()) {
                String unavailable = app.getResources().getString(com.vtg.app.mynatcom.R.string.unavaiable_music_room);
                unavailable = String.format(unavailable, messageBusiness.getFriendName(friendNumber));
                sendNotificationMessage(messageBusiness, current, unavailable);
            }
            stopPingPong();
            // clearPendingSong clears sessionId, inviteTime and the song but keeps friendNumber,
            // so isSoloMode turns false through the cleared session id.
            clearPendingSong();
        }
    }

    /**
     * Builds a notification-type message in the given thread with status 4, song id -2 and the
     * current song attached, and hands it to the message business's notify method; nothing here
     * builds or sends a packet.
     */
    private void sendNotificationMessage(MessageBusiness messageBusiness, ThreadMessage thread, String content) {
        String fromId = app.getAccountBusiness().getJidNumber();
        ReengMessage notifyMessage = new ChatModeMessage(thread, friendNumber, fromId);
        // The packet id is generated for the thread type with no sub type, unlike the stranger
        // accept and re-invite messages.
        notifyMessage.setPacketId(PacketIdGenerator.getInstance().generateForThread(thread.getThreadType(), null));
        notifyMessage.setStatus(4);
        notifyMessage.setMessageType(MessageConstants.MessageType.notification);
        notifyMessage.setSongId(-2L);
        notifyMessage.setSongModel(currentSong);
        notifyMessage.setContent(content);
        messageBusiness.notifyReengMessage(app, thread, notifyMessage, thread.getThreadType());
    }

    /**
     * Keeps one room per poster at the head of the list: the first room whose posterJid equals the
     * new room's is removed, then the new room goes to index 0. Example: [B, A, C] plus a new A
     * gives [A', B, C]; an empty list simply receives the room.
     */
    private void addRoom(StrangerRoom newRoom, boolean isConfide) {
        ArrayList<StrangerRoom> targetList = isConfide ? strangerConfideRooms : strangerMusicRooms;
        if (targetList.isEmpty()) {
            targetList.add(newRoom);
        } else {
            int size = targetList.size();
            // Breaking right after remove keeps the index loop from running past the shortened
            // list; only the first match is dropped.
            for (int i = 0; i < size; i++) {
                StrangerRoom existingRoom = targetList.get(i);
                // A room with a null posterJid never matches, so such rooms are never replaced.
                if (existingRoom.getPosterJid() != null && existingRoom.getPosterJid().equals(newRoom.getPosterJid())) {
                    targetList.remove(i);
                    break;
                }
            }
            targetList.add(0, newRoom);
        }
    }

    /**
     * A missing key or empty array gives an empty list, never null; a malformed entry throws
     * JSONException into the caller's catch.
     */
    private ArrayList<StickyBanner> parseStickyBanners(JSONObject data) throws JSONException {
        ArrayList<StickyBanner> banners = new ArrayList<>();
        if (data.has("listStickyBanner")) {
            JSONArray bannerArray = data.getJSONArray("listStickyBanner");
            Logger.debug(TAG, "listStickyBanner" + bannerArray.toString());
            int count = bannerArray.length();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    JSONObject bannerJson = bannerArray.getJSONObject(i);
                    StickyBanner banner = new StickyBanner();
                    banner.setFromJson(bannerJson);
                    banners.add(banner);
                }
            }
        }
        return banners;
    }

    /**
     * Must run before anything that reads mediaStore or songStore or relies on connection events;
     * it also installs a fresh pendingRequests map, dropping anything added earlier.
     */
    public void initialize() {
        this.mediaStore = MediaDao.getInstance(app);
        this.songStore = SongStore.getInstance(app);
        XmppConnection.addConnectionListener(this);
        this.pendingRequests = new ConcurrentHashMap<>();
    }


    /**
     * Same shape as parseStickyBanners: no key or an empty array yields an empty list; isConfide
     * is passed to setFromJson so the same JSON reads as a confide or a music room.
     */
    private ArrayList<StrangerRoom> parseRooms(JSONObject data, boolean isConfide) throws JSONException {
        ArrayList<StrangerRoom> rooms = new ArrayList<>();
        if (data.has("listRoom")) {
            JSONArray roomArray = data.getJSONArray("listRoom");
            int count = roomArray.length();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    JSONObject roomJson = roomArray.getJSONObject(i);
                    StrangerRoom room = new StrangerRoom();
                    room.setFromJson(roomJson, isConfide);
                    rooms.add(room);
                }
            }
        }
        return rooms;
    }

    public void saveReceiveTimeDifference(org.jivesoftware.smack.w.MusicActionPacket packet2) {
        // Reopens the preference file if needed, as every preference method here does.
        if (this.prefs == null) {
            this.prefs = this.app.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        }
        // The offset is the packet value from getTime() minus local time. Example: getTime() gives 1000500
        // at local 1000000, so 500 is stored. getReceiveTimeDifference at local 2000000 then
        // returns 2000500.
        long diff = packet2.getTime() - TimeHelper.getCurrentTime();
        // apply updates the in-memory preferences at once and writes to disk later, so
        // getReceiveTimeDifference sees the new offset immediately.
        this.prefs.edit().putLong("pref_receive_music_difference_time", diff).apply();
    }

    /**
     * Synchronized so two first callers cannot each build a separate map and lose entries.
     */
    public synchronized void initMediaCache() {
        if (this.mediaCache == null) {
            this.mediaCache = new ConcurrentHashMap<>();
        }
    }

    /**
     * Stores the thread of the latest sent invite for restoreSendingInvite; -1 clears it, and
     * leaveMusicRoom and cancelSentInvite write -1 so a restart finds nothing to restore.
     */
    public void saveLastSendThreadId(int threadId) {
        if (this.prefs == null) {
            this.prefs = this.app.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        }
        this.prefs.edit().putInt("pref_send_music_last_thread_id", threadId).apply();
    }

    /**
     * Needs initialize to have set mediaStore first.
     */
    public void cacheMediaList(ArrayList<MediaModel> songs) {
        mediaStore.insertAll(songs);
    }

    /**
     * Rebuilds an outgoing invite after a restart from the saved thread id. Only the thread's last
     * sent invite in music state 4 is considered. The remaining countdown is 119000 ms minus the
     * time since sending: sent 19000 ms ago gives a duration of 100000 and a restarted countdown,
     * while sent 120000 ms ago, or with no song, marks the invite timed out instead.
     */
    public void restoreSendingInvite() {
        if (prefs == null) {
            prefs = app.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        }
        int threadId = prefs.getInt("pref_send_music_last_thread_id", -1);
        if (threadId != -1) {
            MessageBusiness messageBusiness = app.getMessageBusiness();
            ThreadMessage thread = messageBusiness.findThreadByThreadId(threadId);
            if (thread != null) {
                ReengMessage music = messageBusiness.findLastMessageSendInviteMusic(thread);
                if (music != null && music.getMusicState() == 4) {
                    MediaModel song = music.getSongModel(this);
                    long elapsed = TimeHelper.getCurrentTime() - music.getTime();
                    if (song != null && elapsed <= 119000) {
                        music.setDuration(119000 - (int) elapsed);
                        InviteMusicManager.getInstance(app).startCountDown(music);
                        // Session fields are adopted only when no other music is active;
                        // musicReady stays false because the invite is still unanswered.
                        if (!isMusicActive()) {
                            sessionId = music.getPacketId();
                            friendNumber = music.getReceiver();
                            currentSong = song;
                            musicReady = false;
                            needsRefresh = false;
                        }
                    } else {
                        messageBusiness.updateSendInviteMessageTimeout(music);
                        InviteMusicManager.getInstance(app).stopCountDown(music);
                        // The reset runs only when a session id is still set, so a clean state is
                        // not reset again.
                        if (!TextUtils.isEmpty(sessionId)) {
                            resetSessionMusic();
                        }
                    }
                    // Both branches change the message, so it is saved in full either way.
                    messageBusiness.updateAllFieldsOfMessage(music);
                }
            }
        }
    }

    /**
     * Inserts a sent invite-type message into the stranger's thread and, only when insertion
     * succeeds, refreshes the thread and sends the music_stranger_accept packet. imageUrl carries
     * the room's session id, content the plain poster name and fileName the same text with the
     * name in bold.
     */
    public void sendStrangerAcceptMessage(MessageBusiness messageBusiness, ThreadMessage thread, StrangerRoom strangerRoom) {
        Resources res = app.getResources();
        String fromId = app.getAccountBusiness().getJidNumber();
        ReengMessage acceptMessage = new ChatModeMessage(thread, fromId, strangerRoom.getPosterJid());
        String packetId = PacketIdGenerator.getInstance().generateForThread(thread.getThreadType(), org.jivesoftware.smack.w.MessagePacket.SubType.music_stranger_accept);
        acceptMessage.setPacketId(packetId);
        acceptMessage.setMessageType(MessageConstants.MessageType.inviteShareMusic);
        acceptMessage.setDirection(MessageConstants.MessageDirection.send);
        acceptMessage.setStatus(7);
        acceptMessage.setSongId(-2L);
        acceptMessage.setSongModel(strangerRoom.getSong());
        acceptMessage.setImageUrl(strangerRoom.getSessionId());
        // Duration is 0 when stopCountDown runs and becomes 1 afterwards, so the countdown stops
        // on a zero duration while the stored message keeps 1.
        acceptMessage.setDuration(0);
        InviteMusicManager.getInstance(app).stopCountDown(acceptMessage);
        acceptMessage.setMusicState(1);
        String content = String.format(res.getString(com.vtg.app.mynatcom.R.string.stranger_music_acceptor_accepted), strangerRoom.getPosterName());
        String fileName = String.format(res.getString(com.vtg.app.mynatcom.R.string.stranger_music_acceptor_accepted), TextHelper.textBold(strangerRoom.getPosterName()));
        acceptMessage.setContent(content);
        acceptMessage.setFileName(fileName);
        acceptMessage.setDuration(1);
        if (messageBusiness.insertNewMessageBeforeSend(thread, 0, acceptMessage)) {
            messageBusiness.refreshThreadWithoutNewMessage(acceptMessage.getThreadId());
            sendStrangerMusic(acceptMessage, strangerRoom, thread, org.jivesoftware.smack.w.MessagePacket.SubType.music_stranger_accept);
        }
    }

    /**
     * Handles only music_info and confide_accepted packets with non-empty JSON. The "info" object
     * becomes a room whose acceptor fields and state are copied onto the room with the same id in
     * the polled list and in the displayed list; only a match in the displayed list triggers
     * onAcceptedRefresh.
     */
    public void onMusicInfoReceived(org.jivesoftware.smack.w.MusicInfoPacket packet, org.jivesoftware.smack.w.MusicInfoPacket.InfoType msgType) {
        String info = packet.getJson();
        if (!TextUtils.isEmpty(info)) {
            if (msgType == org.jivesoftware.smack.w.MusicInfoPacket.InfoType.music_info || msgType == org.jivesoftware.smack.w.MusicInfoPacket.InfoType.confide_accepted) {
                boolean isConfide = msgType == org.jivesoftware.smack.w.MusicInfoPacket.InfoType.confide_accepted;
                try {
                    StrangerRoom newRoom = new StrangerRoom();
                    JSONObject root = new JSONObject(info);
                    if (root.has("info")) {
                        ArrayList<StrangerRoom> infoList = isConfide ? confideInfoRooms : musicInfoRooms;
                        ArrayList<StrangerRoom> normalList = isConfide ? strangerConfideRooms : strangerMusicRooms;
                        JSONObject infoObj = root.getJSONObject("info");
                        newRoom.setFromJson(infoObj, isConfide);
                        if (infoList != null) {
                            for (StrangerRoom room : infoList) {
                                // Rooms match by numeric room id; the break means only the first
                                // match in each list is updated.
                                if (room.getRoomId() == newRoom.getRoomId()) {
                                    copyRoomFields(room, newRoom);
                                    break;
                                }
                            }
                        }
                        if (normalList != null) {
                            for (StrangerRoom room : normalList) {
                                if (room.getRoomId() == newRoom.getRoomId()) {
                                    copyRoomFields(room, newRoom);
                                    notifyAcceptedRefresh();
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A malformed payload is logged and dropped; listeners hear nothing.
                    Logger.warn(TAG, "Exception", e);
                }
            }
        }
    }

    /**
     * Copies only acceptor details and state; the target's poster, song and session id stay as
     * they were.
     */
    private void copyRoomFields(StrangerRoom target, StrangerRoom source) {
        target.setAcceptorName(source.getAcceptorName());
        target.setAcceptorJid(source.getAcceptorJid());
        target.setAcceptorLastAvatar(source.getAcceptorLastAvatar());
        target.setAcceptorGender(source.getAcceptorGender());
        target.setAcceptorBirthday(source.getAcceptorBirthday());
        target.setState(source.getState());
    }

    /**
     * Works like sendStrangerAcceptMessage but with sub type music_stranger_reinvite, imageUrl set
     * to the message's own packet id and no countdown change; the packet goes out only when
     * insertion succeeds.
     */
    public void sendStrangerReinvite(MessageBusiness messageBusiness, ThreadMessage thread, StrangerRoom room) {
        Resources res = app.getResources();
        String fromId = app.getAccountBusiness().getJidNumber();
        ReengMessage replyMsg = new ChatModeMessage(thread, fromId, room.getPosterJid());
        String packetId = PacketIdGenerator.getInstance().generateForThread(thread.getThreadType(), org.jivesoftware.smack.w.MessagePacket.SubType.music_stranger_reinvite);
        replyMsg.setPacketId(packetId);
        replyMsg.setMessageType(MessageConstants.MessageType.inviteShareMusic);
        replyMsg.setDirection(MessageConstants.MessageDirection.send);
        replyMsg.setStatus(7);
        replyMsg.setSongId(-2L);
        replyMsg.setSongModel(room.getSong());
        replyMsg.setImageUrl(replyMsg.getPacketId());
        String content = String.format(res.getString(com.vtg.app.mynatcom.R.string.invite_share_music_send), room.getPosterName());
        String fileName = String.format(res.getString(com.vtg.app.mynatcom.R.string.invite_share_music_send), TextHelper.textBold(room.getPosterName()));
        replyMsg.setContent(content);
        replyMsg.setFileName(fileName);
        if (messageBusiness.insertNewMessageBeforeSend(thread, 0, replyMsg)) {
            messageBusiness.refreshThreadWithoutNewMessage(replyMsg.getThreadId());
            sendStrangerMusic(replyMsg, room, thread, org.jivesoftware.smack.w.MessagePacket.SubType.music_stranger_reinvite);
        }
    }

    public void onRoomBackgroundChanged(org.jivesoftware.smack.w.MusicInfoPacket news) {
        // The room id is the sender address up to the first "@", trimmed: "room42@server/res"
        // gives "room42".
        String roomId = news.getFrom().split("@")[0].trim();
        String bgUrl = news.getExternal();
        ThreadMessage room = app.getMessageBusiness().findRoomThreadByRoomId(roomId);
        // An unknown room is ignored; otherwise the background is checked and a config change is
        // announced with false.
        if (room != null) {
            app.getMessageBusiness().checkAndUpdateBackground(room, bgUrl);
            app.getMessageBusiness().notifyConfigRoomChange(roomId, false);
        }
    }

    @Override
    public void onStop2() {

    }
    @Override
    public void onPause2() {

    }

    @Override
    public void onDestroy2() {
        // Only logs; no session field or timer is touched here.
        Logger.debug(TAG, "onXMPPDisconnected reset room");
    }

    /**
     * True once initMediaCache has run, either directly or through getMediaById.
     */
    public boolean isSongCacheReady() {
        return mediaCache != null;
    }

    public void onFollowStarChanged(org.jivesoftware.smack.w.MusicInfoPacket msg) {
        // Same room id parsing as onRoomBackgroundChanged; the follow value is stored on the
        // thread in memory before listeners are told.
        String roomId = msg.getFrom().split("@")[0].trim();
        int followStar = msg.getFollowStar();
        ThreadMessage room = app.getMessageBusiness().findRoomThreadByRoomId(roomId);
        if (room != null) {
            room.setFollowStar(followStar);
            app.getMessageBusiness().notifyConfigRoomChange(roomId, false);
        }
    }

    /**
     * Checks in order: player busy, floating view shown, group room session, confide session, then
     * a solo or stranger session id. The last step has a side effect: when TimeHelper.isTimeOut
     * reports inviteTime expired, inviteTime becomes -1 and sessionId is cleared, so later
     * isSoloMode calls return false.
     */
    public boolean isMusicActive() {
        if (app.getMusicPlayer().isBusy()) {
            return true;
        }
        if (isFloatingVisible()) {
            return true;
        }
        if (hasRoomSession()) {
            return true;
        }
        if (hasConfideSession()) {
            return true;
        }
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        if (TimeHelper.isTimeOut(inviteTime)) {
            inviteTime = -1;
            sessionId = null;
            return false;
        }
        return true;
    }

    /**
     * Records the room's star playlist and description. A star state of 0 offers the playlist; any
     * other value ends a ready playlist session and leaves playlist mode.
     */
    public void onSongStarsLoaded(ThreadMessage room) {
        songStars = room.getListSongStars();
        songStarDescription = room.getDescSongStar();
        if (room.getStateOnlineStar() == 0) {
            showPlaylistConfirm(room, songStars);
        } else {
            if (isPlaylistMode() && musicReady) {
                resetSession();
            }
            isPlaylistMode = false;
        }
    }

    /**
     * startRoom ends any solo or stranger session and clears its ids, then the flags are set here
     * because startRoom does not touch them. The player gets the list from index 0 with repeat
     * mode 0.
     */
    private void startPlaylist(String threadId, ArrayList<MediaModel> songs) {
        startRoom(threadId, null);
        musicReady = true;
        isPlaylistMode = true;
        roomImageUrl = null;
        if (app.getMusicPlayer() != null) {
            app.getMusicPlayer().setPlaylist(songs, 0);
            app.getMusicPlayer().setCurrentIndex(0);
            app.getMusicPlayer().setRepeatMode(0);
        }
    }

    /**
     * Without a song model nothing happens. Otherwise a room session starts with the message's
     * imageUrl as session url, the sender name is kept for getSenderName, the song goes to the
     * player outside playlist mode, and the message is passed on with type 3.
     */
    private void playSongInRoom(ThreadMessage thread, ReengMessage message) {
        MediaModel media = message.getSongModel(this);
        if (media == null) {
            return;
        }
        String sessionUrl = message.getImageUrl();
        startRoom(thread.getServerId(), sessionUrl);
        musicReady = true;
        isPlaylistMode = false;
        senderName = message.getSenderName();
        setSong(media);
        if (app.getMusicPlayer() != null) {
            app.getMusicPlayer().setCurrentSong(media);
            app.getMusicPlayer().setPlaylistMode(false);
        }
        app.getMessageBusiness().notifyReengMessage(app, thread, message, 3);
    }

    /**
     * A null or empty list ends a ready room session and stops. Music switched off in settings, or
     * the same room already in playlist mode, stops too. A running solo or stranger session is
     * replaced only after the user agrees in a dialog naming it; with neither, the playlist starts
     * at once.
     */
    private void showPlaylistConfirm(ThreadMessage thread, ArrayList<MediaModel> songs) {
        if (songs == null || songs.isEmpty()) {
            if (roomSessionId != null && musicReady) {
                resetSession();
            }
            return;
        }
        if (AppSettingsManager.getInstance(app).isOffMusic()) {
            return;
        }
        String currentSessionId = roomSessionId;
        if (currentSessionId != null && currentSessionId.equals(thread.getServerId()) && isPlaylistMode) {
            return;
        }
        Resources res = app.getResources();
        if (isSoloMode()) {
            MessageBusiness messageBusiness = app.getMessageBusiness();
            String friendName = messageBusiness.getFriendName(friendNumber);
            String threadName = thread.getThreadName();
            String confirmMsg = String.format(res.getString(com.vtg.app.mynatcom.R.string.confirm_music_solo_in_room_playlist), friendName, threadName);
            confirmAndStartPlaylist(thread, songs, confirmMsg);
        } else if (isStrangerMode()) {
            String confirmMsg = String.format(res.getString(com.vtg.app.mynatcom.R.string.confirm_music_stranger_in_room_playlist), thread.getThreadName());
            confirmAndStartPlaylist(thread, songs, confirmMsg);
        } else {
            startPlaylist(thread.getServerId(), songs);
        }
    }

    /**
     * showMusicConfirm returning false means no dialog was shown, so the playlist starts at once
     * with the original songs. With a dialog, onPositive receives the list to play; a failed cast
     * is logged and nothing starts.
     */
    private void confirmAndStartPlaylist(ThreadMessage thread, ArrayList<MediaModel> songs, String message) {
        String threadId = thread.getServerId();
        if (!DialogHelper.getInstance().showMusicConfirm(null, message, songs, new DialogCallback<Object>() {
            @Override
            public void onPositive(Object o) {
                try {
                    ArrayList<MediaModel> songList = (ArrayList<MediaModel>) o;
                    startPlaylist(threadId, songList);
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                }
            }
        })) {
            startPlaylist(threadId, songs);
        }
    }

    /**
     * Same pattern for a single room song: no dialog shown means it plays at once, and a dialog's
     * positive answer plays the message it passes back.
     */
    private void confirmAndPlaySong(ThreadMessage thread, ReengMessage message, String confirmMessage) {
        if (!DialogHelper.getInstance().showMusicConfirm(null, confirmMessage, message, new DialogCallback<Object>() {
            @Override
            public void onPositive(Object o) {
                try {
                    ReengMessage audioMsg = (ReengMessage) o;
                    playSongInRoom(thread, audioMsg);
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                }
            }
        })) {
            playSongInRoom(thread, message);
        }
    }


    private boolean needReload;

    /** Whether the music rooms must be fetched again (a group the user was in changed). */
    public boolean isNeedReload() {
        return needReload;
    }

    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    public boolean isMusicReady() {
        return musicReady;
    }

    /**
     * Creates the map on demand, so it works even before initialize; a packet whose id is already
     * present replaces the earlier entry.
     */
    public void addPendingRequest(org.jivesoftware.smack.w.MusicActionPacket packet2) {
        if (pendingRequests == null) {
            pendingRequests = new ConcurrentHashMap<>();
        }
        pendingRequests.put(packet2.getPacketId(), packet2);
    }

    public boolean hasConfideSession() {
        return !TextUtils.isEmpty(confideId);
    }

    /**
     * Only thread type 0 is handled, and only when its last sent invite is in music state 4; that
     * invite becomes state 2 with the "canceled by you" text. The saved thread id is cleared
     * first, and the leave packet goes out with the current friend and session before
     * resetSessionMusic clears them.
     */
    public void cancelSentInvite(ThreadMessage thread) {
        if (thread.getThreadType() != 0) {
            return;
        }
        MessageBusiness messageBusiness = app.getMessageBusiness();
        Resources res = app.getResources();
        ReengMessage music = app.getMessageBusiness().findLastMessageSendInviteMusic(thread);
        if (music == null || music.getMusicState() != 4) {
            return;
        }
        saveLastSendThreadId(-1);
        music.setDuration(0);
        InviteMusicManager.getInstance(app).stopCountDown(music);
        music.setMusicState(2);
        String content = String.format(res.getString(com.vtg.app.mynatcom.R.string.invite_share_music_canceled), res.getString(com.vtg.app.mynatcom.R.string.you));
        music.setContent(content);
        String cancelText = String.format(res.getString(com.vtg.app.mynatcom.R.string.invite_share_music_canceled), TextHelper.textBold(res.getString(com.vtg.app.mynatcom.R.string.you)));
        music.setFileName(cancelText);
        messageBusiness.refreshThreadWithoutNewMessage(music.getThreadId());
        messageBusiness.updateAllFieldsOfMessage(music);
        sendLeaveMusic(friendNumber, sessionId, thread);
        resetSessionMusic();
    }

    /**
     * Needs a song model, a session url in imageUrl and music switched on. A message whose session
     * url equals roomImageUrl is already playing and is skipped; a running solo or stranger
     * session is replaced only after the user confirms.
     */
    public void playRoomMusic(ThreadMessage thread, ReengMessage message) {
        MediaModel media = message.getSongModel(this);
        String sessionUrl = message.getImageUrl();
        if (media == null) {
            return;
        }
        if (TextUtils.isEmpty(sessionUrl)) {
            return;
        }
        if (AppSettingsManager.getInstance(app).isOffMusic()) {
            return;
        }
        String currentSessionId = this.roomImageUrl;
        if (currentSessionId != null && currentSessionId.equals(sessionUrl)) {
            Logger.debug(TAG, "playRoomMusic: cung sessionId");
            return;
        }
        Resources res = app.getResources();
        if (isSoloMode()) {
            MessageBusiness messageBusiness = app.getMessageBusiness();
            String friendName = messageBusiness.getFriendName(friendNumber);
            String threadName = thread.getThreadName();
            String confirmMsg = String.format(res.getString(com.vtg.app.mynatcom.R.string.confirm_music_solo_in_room), friendName, threadName);
            confirmAndPlaySong(thread, message, confirmMsg);
        } else if (isStrangerMode()) {
            String confirmMsg = String.format(res.getString(com.vtg.app.mynatcom.R.string.confirm_music_stranger_in_room), thread.getThreadName());
            confirmAndPlaySong(thread, message, confirmMsg);
        } else {
            playSongInRoom(thread, message);
        }
    }

    public boolean isPlaylistMode() {
        return isPlaylistMode;
    }

    /**
     * Solo sessions are left with a notice and a leave packet; a stranger session cancels its
     * posted room on the server with the result ignored; any other state needs nothing here.
     */
    private void endMusicSession() {
        if (isSoloMode()) {
            leaveMusicRoom(true);
        } else if (isStrangerMode()) {
            cancelStrangerRequest(getSessionId(), new ResultCallback() {
                @Override
                public void onError(int a) {
                }

                @Override
                public void onSuccess() {
                }
            }, false);
        }
    }

    /**
     * POSTs to the confide or music cancel url and decrypts the reply with the account token.
     * Codes 200 and 100 both count as success: the stranger session and sessionId are cleared and
     * the user's own unaccepted room leaves the matching list before onSuccess. An offline or
     * inactive account gets onError(-1) with no request, as does a transport error.
     */
    public void cancelStrangerRequest(final String sessionId, final ResultCallback resultCallback, final boolean isConfideMode) {
        this.reengAccount = app.getAccountBusiness().getCurrentAccount();
        if (NetworkHelper.isConnectInternet(this.app) && this.reengAccount != null && this.reengAccount.isActive()) {
            String url;
            if (isConfideMode) {
                url = PreferenceHelper.getInstance(this.app).getUrl(AppConstants.UrlType.CANCEL_STRANGER_CONFIDE);
            } else {
                url = PreferenceHelper.getInstance(this.app).getUrl(AppConstants.UrlType.CANCEL_STRANGER_MUSIC);
            }
            StringRequest cancelRequest = new StringRequest(1, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.info(TAG, "response: " + response);
                    String decryptResponse = SecurityHelper.decrypt(response, reengAccount.getToken());
                    Logger.debug(TAG, "decryptResponse: " + decryptResponse);
                    int code = -1;
                    try {
                        JSONObject jsonObject = new JSONObject(decryptResponse);
                        code = jsonObject.optInt("code", -1);
                        if (code == 200 || code == 100) {
                            clearStrangerSession();
                            clearRoomSong();
                            removeOwnRoom(reengAccount.getJidNumber(), isConfideMode);
                            if (resultCallback != null) {
                                resultCallback.onSuccess();
                            }
                        } else if (resultCallback != null) {
                            resultCallback.onError(code);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                        if (resultCallback != null) {
                            resultCallback.onError(code);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.error(TAG, "VolleyError", error);
                    if (resultCallback != null) {
                        resultCallback.onError(-1);
                    }
                }
            }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    // getParams runs when the request body is built, so the timestamp is taken at
                    // send time rather than when the request was created.
                    long timestamp = TimeHelper.getCurrentTime();
                    // The signed text joins jid, session id, country code, the groupId field from
                    // the last post response, token and timestamp, in that order, and the params
                    // below carry the same values.
                    String signData = reengAccount.getJidNumber() + sessionId + reengAccount.getCountryCode() + groupId + reengAccount.getToken() + timestamp;
                    String security = SecurityHelper.createSecurity(app, signData, reengAccount.getToken());
                    HashMap<String, String> params = new HashMap<>();
                    params.put("poster", reengAccount.getJidNumber());
                    params.put("sessionId", sessionId);
                    params.put("countryCode", reengAccount.getCountryCode());
                    params.put("groupId", String.valueOf(groupId));
                    params.put("timestamp", String.valueOf(timestamp));
                    params.put("security", security);
                    Logger.info(TAG, "param: " + params.toString());
                    return params;
                }
            };
            RequestQueueHelper.getInstance(app).addRequest(cancelRequest, TAG, false);
            return;
        }
        resultCallback.onError(-1);
    }

    /**
     * applyStrangerRoom and setInviteTime are the only writers that can store a positive value;
     * every reset stores -1.
     */
    public boolean isStrangerMode() {
        return inviteTime > 0L;
    }

    /**
     * statusParam is "-1" for a fresh list and the paging value for load-more. The security hash
     * covers raw values in one order, while the url template receives the url-encoded jid and
     * operator name in its own order; numericStatus is fixed at "-1". The caller must have set
     * reengAccount.
     */
    private String buildStrangerListUrl(String statusParam, boolean isConfide)
    {
        DeviceInfo deviceInfo = DeviceInfo.getInstance(app);
        long timestamp = TimeHelper.getCurrentTime();
        String hash = SecurityHelper.encodeUrl(this.reengAccount.getJidNumber());
        String countryCode = this.reengAccount.getCountryCode();
        // The account token is kept in serverVersion; it is both part of the hashed text and the
        // key passed to createSecurity.
        String serverVersion = this.reengAccount.getToken();
        String filterId = String.valueOf(getGroupFilter());
        String numericStatus = "-1";
        String appVersion = String.valueOf(deviceInfo.getAppVersion());
        String operatorName = deviceInfo.getOperatorName();
        String screenDensity = String.valueOf(deviceInfo.getScreenDensity());
        String screenWidth = String.valueOf(deviceInfo.getScreenWidth());
        int vipFlag = app.getAccountBusiness().isVip() ? 1 : 0;

        String rawHash = reengAccount.getJidNumber() + countryCode + filterId + appVersion + numericStatus + statusParam + operatorName
                + screenDensity + screenWidth + String.valueOf(vipFlag) + app.getAccountBusiness().getOperator() +
                serverVersion + timestamp;
        String security = SecurityHelper.encodeUrl(SecurityHelper.createSecurity(app, rawHash, serverVersion));
        String operatorCode = SecurityHelper.encodeUrl(operatorName);
        String networkOperator = app.getAccountBusiness().getOperator();

        String url;
        if (isConfide) {
            url = String.format(PreferenceHelper.getInstance(app).getUrl(AppConstants.UrlType.GET_STRANGER_CONFIDE),
                    hash, countryCode, filterId, appVersion, numericStatus, statusParam,
                    operatorCode, screenDensity, screenWidth, String.valueOf(vipFlag), String.valueOf(timestamp),
                    security, networkOperator);
        } else {
            url = String.format(PreferenceHelper.getInstance(app).getUrl(AppConstants.UrlType.GET_STRANGER_MUSIC),
                    hash, countryCode, filterId, appVersion, numericStatus, statusParam,
                    operatorCode, screenDensity, screenWidth, String.valueOf(vipFlag), String.valueOf(timestamp),
                    security, networkOperator);
        }
        Logger.debug(TAG, "getUrlGetListStrangerMusic: " + url);
        return url;
    }

    /**
     * Unlike the other stranger requests, the reply is parsed as plain JSON without decrypting,
     * and only code 200 is success. Confide mode signs and sends group -1, music mode the current
     * groupFilter; an offline or invalid account gets onError(-1) without a request.
     */
    public void deleteStrangerHistory(ResultCallback resultCallback, boolean isConfideMode) {
        if (NetworkHelper.isConnectInternet(this.app) && this.app.getAccountBusiness().isValidAccount()){
            this.reengAccount = this.app.getAccountBusiness().getCurrentAccount();
            final String url = PreferenceHelper.getInstance(this.app).getUrl(AppConstants.UrlType.DELETE_STRANGER_HISTORY);
            StringRequest request = new StringRequest(1, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.debug(TAG, "response: " + response);
                    int code = -1;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("code")) {
                            code = jsonObject.getInt("code");
                        }

                        if (code == 200) {
                            if (resultCallback != null) {
                                resultCallback.onSuccess();
                            }
                        } else if (resultCallback != null) {
                            resultCallback.onError(code);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                        if (resultCallback != null) {
                            resultCallback.onError(code);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.error(TAG, "VolleyError", error);
                    if (resultCallback != null) {
                        resultCallback.onError(-1);
                    }
                }
            }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    long timestamp = TimeHelper.getCurrentTime();
                    int filterGroupId = isConfideMode ? -1 : getGroupFilter();
                    String signData = reengAccount.getJidNumber() + reengAccount.getCountryCode() + filterGroupId +
                            reengAccount.getToken() + timestamp;
                    String security = SecurityHelper.createSecurity(app, signData, reengAccount.getToken());
                    HashMap<String, String> params = new HashMap<>();
                    params.put("posterMsisdn", reengAccount.getJidNumber());
                    params.put("countryCode", reengAccount.getCountryCode());
                    params.put("groupId", String.valueOf(filterGroupId));
                    params.put("timestamp", String.valueOf(timestamp));
                    params.put("security", security);
                    Logger.debug(TAG, "params: " + params.toString());
                    return params;
                }
            };
            RequestQueueHelper.getInstance(app).addRequest(request, TAG, false);
            return;
        }
        resultCallback.onError(-1);
    }

    public boolean isFloatingVisible() {
        return floatingVisible;
    }

    public void setFloatingVisible(boolean floatingVisible) {
        this.floatingVisible = floatingVisible;
    }

    /**
     * Clears every session marker: confide, solo, room and stranger-invite state, plus the current
     * song and the ready flag. It leaves the player, the timers and strangerSessionId alone, so
     * callers stop or close those themselves.
     */
    public void resetSessionMusic() {
        Logger.debug(TAG, "resetSessionMusic");
        setConfideId(null);
        setFriendNumber(null);
        setSessionId(null);
        setRoomSessionId(null);
        setRoomImageUrl(null);
        inviteTime = -1;
        currentSong = null;
        musicReady = false;
    }
    /**
     * leaveMusicRoom already resets and closes the player; the calls after it stop playback, hide
     * the floating view and clear its flag.
     */
    public void onCloseMusicClick() {
        Logger.info(TAG, "onCloseMusic click quit in notify");
        needsRefresh = false;
        leaveMusicRoom(true);
        app.getMusicPlayer().setPlaying(false);
        resetSessionMusic();
        setFloatingVisible(false);
        MusicFloatingView.hide(app);
    }

    public boolean isRoomSessionOf(String roomId) {
        return roomSessionId != null && roomSessionId.equals(roomId) && musicReady;
    }

    /**
     * Decides what happens when the user starts or accepts music with number. A self-invite only
     * shows a toast. With nothing active, or with a room session that is reset first, onConfirm
     * runs. A confide session with the same number and parseCall 1 calls onAlreadyJoined; any
     * other confide case is reset and confirmed.
     */
    public void requestInvite(BaseSlidingFragmentActivity activity, int parseCall, String number, String name, ConfirmCallback confirmCallback) {
        String message;
        if (app.getAccountBusiness().getJidNumber().equals(number)) {
            activity.showToast(com.vtg.app.mynatcom.R.string.invite_not_send_me);
        } else if (!isMusicActive()) {
            confirmCallback.onConfirm();
        } else if (hasRoomSession()) {
            resetSession();
            confirmCallback.onConfirm();
        } else if (hasConfideSession()) {
            if (parseCall == 1 && confideId.equals(number)) {
                confirmCallback.onAlreadyJoined();
            } else {
                resetSession();
                confirmCallback.onConfirm();
            }
        } else if (TextUtils.isEmpty(friendNumber) || !friendNumber.equals(number)) {
            if (TextUtils.isEmpty(friendNumber) && !isStrangerMode()) {
                resetSession();
                confirmCallback.onConfirm();
                return;
            }
            if (TextUtils.isEmpty(friendNumber)) {
                if (parseCall == 3) {
                    message = String.format(resources.getString(com.vtg.app.mynatcom.R.string.confirm_music_stranger_in_room_playlist), name);
                } else {
                    message = String.format(resources.getString(com.vtg.app.mynatcom.R.string.confirm_music_stranger_in_room), name);
                }
            } else {
                String friendName = app.getMessageBusiness().getFriendName(friendNumber);
                if (parseCall == 3) {
                    message = String.format(resources.getString(com.vtg.app.mynatcom.R.string.confirm_music_solo_in_room_playlist), friendName, name);
                } else if (parseCall == 5) {
                    message = String.format(resources.getString(com.vtg.app.mynatcom.R.string.stranger_music_warning_create_when_already_join), friendName);
                } else {
                    message = String.format(resources.getString(com.vtg.app.mynatcom.R.string.warning_accept_when_already_join), friendName, name);
                }
            }
            DialogHelper.getInstance().showConfirmDialog(activity, "", message, resources.getString(com.vtg.app.mynatcom.R.string.ok), resources.getString(com.vtg.app.mynatcom.R.string.cancel), new ChoiceDialogListener(this, activity, confirmCallback), -1, 1);
        } else if (isMusicReady()) {
            confirmCallback.onAlreadyJoined();
        } else {
            message = String.format(resources.getString(com.vtg.app.mynatcom.R.string.already_waiting_accept_music), app.getMessageBusiness().getFriendName(friendNumber));
            activity.showToastWithDuration(message, 1);
        }
    }

    /**
     * endMusicSession must run first, while sessionId and friendNumber still name the session it
     * leaves or cancels; the ids are cleared only afterwards. musicReady is left for the caller to
     * set.
     */
    public void startRoom(String roomId, String imageUrl) {
        endMusicSession();
        inviteTime = -1;
        sessionId = null;
        friendNumber = null;
        confideId = null;
        app.getMusicPlayer().setPlaying(false);
        needsRefresh = false;
        setRoomSessionId(roomId);
        setRoomImageUrl(imageUrl);
    }

    public boolean hasRoomSession() {
        return !TextUtils.isEmpty(roomSessionId);
    }

    /**
     * Clears all session state like resetSessionMusic and also closes the player.
     */
    public void resetSession() {
        Logger.debug(TAG, "reset session");
        resetSessionMusic();
        app.getMusicPlayer().closeMusic();
    }

    /**
     * Drops sessionId and stranger mode but keeps friendNumber and the current song.
     */
    public void clearRoomSong() {
        setSessionId(null);
        inviteTime = -1;
    }

    /**
     * Installs new empty lists; lists already handed to listeners keep their rooms.
     */
    public void clearRoomLists() {
        strangerConfideRooms = new ArrayList<>();
        strangerMusicRooms = new ArrayList<>();
    }

    /**
     * Counts the leading fetched rooms whose id is above the head of the displayed list and needs
     * at least 3. Example: head id 50 and fetched ids 53, 52, 51, 48 give 3, so true; 53, 52, 49,
     * 51 stop at 49 with 2, so false. An empty fetch is false, an empty displayed list true.
     */
    private boolean hasEnoughNewRooms(ArrayList<StrangerRoom> roomTracking, boolean isConfide) {
        ArrayList<StrangerRoom> localList = isConfide ? strangerConfideRooms : strangerMusicRooms;
        if (roomTracking == null || roomTracking.isEmpty()) {
            return false;
        }
        if (localList == null || localList.isEmpty()) {
            return true;
        }
        long startTrackId = localList.get(0).getRoomId();
        int newRoomCount = 0;
        for (StrangerRoom room : roomTracking) {
            if (room.getRoomId() > startTrackId) {
                newRoomCount++;
            } else {
                break;
            }
        }
        return newRoomCount >= 3L;
    }


    /**
     * Sends a change action for the selected song to the friend with the current session id. The
     * packet is stored in pendingRequests and the 30000 ms receive timer started before sending,
     * so a fast response can already be matched. With a null song the packet carries no song
     * fields.
     */
    public void sendMusicAction(MediaModel selectedMedia) {
        org.jivesoftware.smack.w.MusicActionPacket musicAction = new org.jivesoftware.smack.w.MusicActionPacket();
        musicAction.setOffline(true);
        musicAction.setType(org.jivesoftware.smack.w.MessagePacket.Type.chat);
        musicAction.setSubType(org.jivesoftware.smack.w.MessagePacket.SubType.music_action);
        musicAction.setPacketId(PacketIdGenerator.getInstance().generateForPacket(musicAction.getType().toString(), musicAction.getSubType().toString()));
        musicAction.setTo(friendNumber + "@reeng/reeng");
        musicAction.setSessionId(sessionId);
        musicAction.setActionType(org.jivesoftware.smack.w.MusicActionPacket.ActionType.change);
        if (selectedMedia != null) {
            musicAction.setMediaId(selectedMedia.getId());
            musicAction.setSongName(selectedMedia.getName());
            musicAction.setSinger(selectedMedia.getSinger());
            musicAction.setSongUrl(selectedMedia.getUrl());
            musicAction.setMediaUrl(selectedMedia.getMedia_url());
            musicAction.setImage(selectedMedia.getImage());
            musicAction.setCrbtCode(selectedMedia.getCrbtCode());
            musicAction.setCrbtPrice(selectedMedia.getCrbtPrice());
        }
        addPendingRequest(musicAction);
        startReceiveTimer(org.jivesoftware.smack.w.MusicActionPacket.ActionType.change, musicAction.getPacketId(), 30000);
        app.getConnection().sendMusicPacket(musicAction);
    }

    /**
     * Fails with a toast when no friend is set or when the network or the XMPP connection is down;
     * returns true once the action has been sent.
     */
    public boolean requestChangeSong(BaseSlidingFragmentActivity activity, MediaModel selectedMedia, ReengMessage message) {
        XmppConnection connection = app.getConnection();
        if (TextUtils.isEmpty(getFriendNumber())) {
            activity.showToast(com.vtg.app.mynatcom.R.string.music_room_no_longer_exist);
            return false;
        }
        if (NetworkHelper.isConnectInternet(activity) && connection.isConnected()) {
            sendMusicAction(selectedMedia);
            return true;
        }
        activity.showToast(com.vtg.app.mynatcom.R.string.no_connectivity_not_feature);
        return false;
    }

    /**
     * Acts only when threadEndId equals sessionId and the session is not ready yet: it marks it
     * ready, leaves stranger mode, clears confideId, pushes the current song to the player and
     * sets playback to stopped.
     */
    public void onSessionEnded(String threadEndId) {
        if (threadEndId != null) {
            if (threadEndId.equals(sessionId) && !musicReady) {
                musicReady = true;
                inviteTime = -1;
                confideId = null;
                notifySongChanged();
                app.getMusicPlayer().setPlaying(false);
            }
        }
    }

    /**
     * Chat-type actions are acknowledged to shortCode with the action kind, packet id and current
     * session id; then the selected song becomes current and is pushed to the player.
     */
    public void onMusicActionSent(org.jivesoftware.smack.w.MusicActionPacket action, String shortCode, MediaModel selectedMedia) {
        if (action.getType() == org.jivesoftware.smack.w.MessagePacket.Type.chat) {
            app.getConnection().sendMusicActionReceived(shortCode, action.getAction(), action.getPacketId(), sessionId);
        }
        if (app.getMusicPlayer().isPlaying()) {
            app.getMusicPlayer().setPlaying(true);
        } else {
            app.getMusicPlayer().setPlaying(false);
        }
        setCurrentSong(selectedMedia);
    }

    /**
     * Shown only while a ready session is active. 183 is both the dialog id passed in and the item
     * value that triggers a resend. The click re-checks the session, which may have ended while
     * the dialog was open, then registers the same packet again under its unchanged packet id and
     * restarts the 30000 ms timer.
     */
    public void showChangeSongDialog(org.jivesoftware.smack.w.MusicActionPacket action, BaseSlidingFragmentActivity activity, FragmentManager fragmentManager) {
        if (isMusicActive() && isMusicReady()) {
            Resources res = activity.getResources();
            String btnClose = res.getString(com.vtg.app.mynatcom.R.string.close);
            String btnRetry = res.getString(com.vtg.app.mynatcom.R.string.retry);
            String title = res.getString(com.vtg.app.mynatcom.R.string.note_title);
            String song = action.getSong();
            // A null song name is formatted as an empty string rather than the text "null".
            if (song == null) {
                song = "";
            }
            String content = String.format(res.getString(com.vtg.app.mynatcom.R.string.timeout_change_song), song);
            ViewItemListener itemListener = new ViewItemListener() {
                @Override
                public void onItemViewClicked(View v, Object entry, int item) {
                    Logger.debug(TAG, "showDialogTimeoutChangeSong click: " + item);
                    if (isMusicActive() && isMusicReady()) {
                        org.jivesoftware.smack.w.MusicActionPacket retryAction = (org.jivesoftware.smack.w.MusicActionPacket) entry;
                        if (retryAction != null && item == 183) {
                            addPendingRequest(retryAction);
                            startReceiveTimer(org.jivesoftware.smack.w.MusicActionPacket.ActionType.change, retryAction.getPacketId(), 30000);
                            app.getConnection().sendMusicPacket(retryAction);
                        }
                    }
                }
            };
            DialogHelper.getInstance().showConfirmDialog(activity, title, content, btnRetry, btnClose, itemListener, action, 183);
        }
    }

    /**
     * Cancels any earlier detail request under the same tag, so only the latest can answer. The
     * url takes the video id and the url-encoded jid. On code 200 the "result" string is written
     * into the passed video's media url, and an empty value is reported as error 0.
     */
    public void getDetailVideo(VideoDetailCallback callback, MediaModel video) {
        if (!NetworkHelper.isConnectInternet(this.app) || !this.app.getAccountBusiness().isValidAccount()) {
            callback.onError(-1, "");
            return;
        }
        RequestQueueHelper.getInstance(this.app).cancelPendingRequests("TAG_GET_DETAIL_WATCH_VIDEO");
        String hash = SecurityHelper.encodeUrl(this.app.getAccountBusiness().getJidNumber());
        String template = PreferenceHelper.getInstance(this.app).getUrl(AppConstants.UrlType.GET_DETAIL_VIDEO);
        final String url = String.format(template, video.getId(), hash);
        Logger.info(TAG, "url getDetailWatchVideo: " + url);
        StringRequest request = new StringRequest(0, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.debug(TAG, "response: " + response);
                int code = -1;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    }
                    if (code == 200) {
                        if (callback != null && video != null) {
                            String link = jsonObject.optString("result");
                            video.setMedia_url(link);
                            if (!TextUtils.isEmpty(video.getMedia_url())) {
                                callback.onSuccess(video);
                            } else {
                                callback.onError(0, "");
                            }
                        }
                    } else if (callback != null) {
                        callback.onError(code, "");
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    if (callback != null) {
                        callback.onError(0, "");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                if (callback != null) {
                    callback.onError(0, "");
                }
            }
        });
        RequestQueueHelper.getInstance(this.app).addRequest(request, "TAG_GET_DETAIL_WATCH_VIDEO", false);
    }

    /**
     * setSessionData sets musicReady false, so it is set true only after that call. The song is
     * then pushed to the player, stranger mode ends, and the ping timer starts, sending its first
     * ping at once.
     */
    public void startMusicSession(String newSessionId, String newFriendNumber, MediaModel invitedSong) {
        setSessionData(newSessionId, newFriendNumber, invitedSong);
        musicReady = true;
        notifySongChanged();
        inviteTime = -1;
        app.getMusicPlayer().setPlaying(false);
        startPingTimer();
    }

    /**
     * Only the positive button gets a listener, built from threadId, silent and confirmListener.
     */
    public void confirmLeaveMusic(final BaseSlidingFragmentActivity activity, final String threadId, final String message, final boolean silent, final ConfirmListener confirmListener) {
        ConfirmDialog dialog = new ConfirmDialog(activity, true);
        dialog.setLabel(null);
        dialog.setMessage(message);
        dialog.setNegativeLabel(resources.getString(com.vtg.app.mynatcom.R.string.cancel));
        dialog.setPositiveLabel(resources.getString(com.vtg.app.mynatcom.R.string.ok));
        dialog.setPositiveListener(new ConfirmDialogListener(this, activity, threadId, confirmListener, silent));
        dialog.show();
    }

    /**
     * When music is active in stranger mode or with a friend, the user must confirm before
     * callback runs with entry; in every other case callback.onPositive runs at once. The
     * isMusicActive call may itself clear an expired invite first.
     */
    public void showQuitMusicWarning(BaseSlidingFragmentActivity activity, DialogCallback<Object> callback, Object entry) {
        String message;
        if (isMusicActive()) {
            String number = getFriendNumber();
            MessageBusiness messageBusiness = app.getMessageBusiness();
            if (isStrangerMode()) {
                message = String.format(resources.getString(com.vtg.app.mynatcom.R.string.warning_quit_music_and_play_onmedia),
                        resources.getString(com.vtg.app.mynatcom.R.string.stranger));
            } else if (!TextUtils.isEmpty(number)) {
                message = String.format(resources.getString(com.vtg.app.mynatcom.R.string.warning_quit_music_and_play_onmedia),
                        messageBusiness.getFriendName(number));
            } else {
                message = null;
            }
        } else {
            message = null;
        }
        if (TextUtils.isEmpty(message)) {
            callback.onPositive(entry);
        } else {
            ConfirmDialog dialog = new ConfirmDialog(activity, true);
            dialog.setLabel(null);
            dialog.setMessage(message);
            dialog.setEntry(entry);
            dialog.setNegativeLabel(resources.getString(com.vtg.app.mynatcom.R.string.cancel));
            dialog.setPositiveLabel(resources.getString(com.vtg.app.mynatcom.R.string.ok));
            dialog.setPositiveListener(callback);
            dialog.show();
        }
    }

    /**
     * Makes a new solo session current and clears the confide, room and stranger markers; the
     * session starts unready, waiting for an answer.
     */
    public void setSessionData(String newSessionId, String newFriendNumber, MediaModel invitedSong) {
        sessionId = newSessionId;
        friendNumber = newFriendNumber;
        currentSong = invitedSong;
        inviteTime = -1;
        confideId = null;
        roomSessionId = null;
        roomImageUrl = null;
        musicReady = false;
        needsRefresh = false;
    }

    /**
     * Each run counts a miss before checking, so with no available pong the fifth run, 120000 ms
     * after start, calls notifyUnavailableRoom; sendPongMusic with status available resets the
     * count.
     */
    public void startPongTimer() {
        Logger.debug(TAG, "startTimerPongMusic");
        cancelPongTimer();
        pongFailCount = 0;
        pongTimer = new Timer();
        pongTask = new TimerTask() {
            @Override
            public void run() {
                Logger.debug(TAG, "TimerTaskPongMusic: ");
                onPongTimeout();
            }
        };
        pongTimer.schedule(pongTask, 0L, 30000L);
    }

    /**
     * Runs on the pong Timer's thread; notifyUnavailableRoom stops this same timer when a solo
     * session is set.
     */
    private void onPongTimeout() {
        pongFailCount++;
        Logger.debug(TAG, "onReceivePongAlarm: count fail: > " + pongFailCount);
        if (pongFailCount > 4) {
            notifyUnavailableRoom();
        }
    }

    /**
     * Maps codes to texts: -2 no connection, 0 canceled, 401 unauthorized, 100 not found, 101 no
     * permission, 206 time-out. 205 uses senderName in the confide or music "already accepted"
     * text, falling back to the undefined-error text when senderName is null; any other code gets
     * that undefined-error text too.
     */
    public String getErrorMessage(int errorCode, String senderName, boolean isConfide) {
        String message;
        Resources resources = this.app.getResources();
        if (errorCode != -2) {
            if (errorCode != 0) {
                if (errorCode != 401) {
                    if (errorCode != 100) {
                        if (errorCode != 101) {
                            if (errorCode != 205) {
                                if (errorCode != 206) {
                                    message = resources.getString(com.vtg.app.mynatcom.R.string.e601_error_but_undefined);
                                } else {
                                    message = resources.getString(com.vtg.app.mynatcom.R.string.e206_error_stranger_music_time_out);
                                }
                            } else if (senderName == null) {
                                message = resources.getString(com.vtg.app.mynatcom.R.string.e601_error_but_undefined);
                            } else if (isConfide) {
                                message = String.format(resources.getString(com.vtg.app.mynatcom.R.string.e205_error_stranger_confider_accepted), senderName);
                            } else {
                                message = String.format(resources.getString(com.vtg.app.mynatcom.R.string.e205_error_stranger_music_accepted), senderName);
                            }
                        } else {
                            message = resources.getString(com.vtg.app.mynatcom.R.string.e101_error_stranger_music_no_permission);
                        }
                    } else {
                        message = resources.getString(com.vtg.app.mynatcom.R.string.e100_error_stranger_music_not_found);
                    }
                } else {
                    message = resources.getString(com.vtg.app.mynatcom.R.string.e401_unauthorized);
                }
            } else {
                message = resources.getString(com.vtg.app.mynatcom.R.string.e0_error_stranger_music_cancel);
            }
        } else {
            message = resources.getString(com.vtg.app.mynatcom.R.string.error_internet_disconnect);
        }
        return message;
    }

    /**
     * Every status is sent, but only available resets the pong miss count.
     */
    public void sendPongMusic(String destination, String sessionId, org.jivesoftware.smack.w.MusicActionPacket.Status status) {
        app.getConnection().sendPingPongMusic(destination, sessionId, status, org.jivesoftware.smack.w.MessagePacket.SubType.music_pong);
        if (status == org.jivesoftware.smack.w.MusicActionPacket.Status.available) {
            pongFailCount = 0;
        }
    }

    /**
     * The countdown interval equals its length, so onTick never does work and onFinish runs once
     * after durationMs. A change action is reported as timed out only if still pending, meaning
     * onActionResponse has not taken it; an invite marks the message with that packet id as not
     * sent; other types do nothing.
     */
    public void startReceiveTimer(org.jivesoftware.smack.w.MusicActionPacket.ActionType type, String targetId, int durationMs) {
        cancelReceiveTimer();
        Logger.info(TAG, "startTimerReceiveResponse");
        receiveTimer = new CountDownTimer((long) durationMs, (long) durationMs) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Logger.info(TAG, "End timer ============================> " + targetId);
                if (type == org.jivesoftware.smack.w.MusicActionPacket.ActionType.change) {
                    org.jivesoftware.smack.w.MusicActionPacket actionMessage = takePendingRequest(targetId);
                    if (actionMessage != null) {
                        notifyMusicTimeout(actionMessage);
                        return;
                    }
                    return;
                }
                if (type == org.jivesoftware.smack.w.MusicActionPacket.ActionType.invite) {
                    markInviteShareFailed(targetId);
                }
            }
        }.start();
    }

    /**
     * Looks only at messages held in memory; one of type inviteShareMusic or with status 7 has its
     * countdown stopped, gets music state 3, status 2 and the "not sent" text, and is saved.
     */
    private void markInviteShareFailed(String packetId) {
        MessageBusiness messageBusiness = app.getMessageBusiness();
        ReengMessage inviteMsg = messageBusiness.findMessageInMemByPacketId(packetId);
        if (inviteMsg != null) {
            int status = inviteMsg.getStatus();

            if (inviteMsg.getMessageType() == MessageConstants.MessageType.inviteShareMusic ||
                    status == 7) {

                InviteMusicManager.getInstance(app).stopCountDown(inviteMsg);

                inviteMsg.setMusicState(3);
                String errorText = app.getResources()
                        .getString(com.vtg.app.mynatcom.R.string.invite_share_music_not_send);
                inviteMsg.setContent(errorText);
                inviteMsg.setFileName(errorText);
                inviteMsg.setStatus(2);
                messageBusiness.refreshThreadWithoutNewMessage(inviteMsg.getThreadId());
                messageBusiness.updateAllFieldsOfMessage(inviteMsg);
            }
        }
    }


    /**
     * Nulling the field after cancel lets a repeat call, or a later startReceiveTimer, skip the
     * cancel.
     */
    public void cancelReceiveTimer() {
        if (receiveTimer != null) {
            receiveTimer.cancel();
            receiveTimer = null;
        }
    }

    /**
     * get then remove: a second call for the same key returns null, which is how a late response
     * or a late timeout for an already handled action is ignored.
     */
    public org.jivesoftware.smack.w.MusicActionPacket takePendingRequest(String key) {
        if (pendingRequests == null || pendingRequests.isEmpty()) {
            return null;
        }
        org.jivesoftware.smack.w.MusicActionPacket result = pendingRequests.get(key);
        if (result != null) {
            pendingRequests.remove(key);
        }
        return result;
    }

    /**
     * Reacts only when a solo session is set and its session id equals the closed room id; it
     * stops ping-pong and drops the session id and song while friendNumber stays.
     */
    public void onRoomClosed(String roomId, ThreadMessage thread) {
        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(friendNumber)) {
            if (sessionId.equals(roomId)) {
                stopPingPong();
                clearPendingSong();
            }
        }
    }

    /**
     * Sets the room's star state to 0 and announces it. For the current subscribed room outside
     * playlist mode, the last loaded star playlist is offered; otherwise, when the room is the
     * active room session outside playlist mode, the session is reset and the player reset.
     */
    public void onRoomStateChanged(String roomId) {
        if (!TextUtils.isEmpty(roomId)) {
            ThreadMessage thread = app.getMessageBusiness().findRoomThreadByRoomId(roomId);
            if (thread == null) {
                return;
            }
            thread.setStateOnlineStar(0);
            app.getMessageBusiness().notifyStateRoomChanged();
            if (SubscriptionManager.getInstance(app).isCurrentRoom(roomId) && !isPlaylistMode) {
                showPlaylistConfirm(thread, songStars);
            } else if (roomId.equals(roomSessionId) && !isPlaylistMode) {
                resetSessionMusic();
                app.getMusicPlayer().resetMusic();
            }
        }
    }

    /**
     * Clears the saved invite thread first. Without a solo session it only stops timers, resets
     * state and resets the player. With one, an unanswered invite in music state 4 is marked
     * canceled instead of writing a "you left" notice, and the leave packet goes out before the
     * reset clears friendNumber and sessionId.
     */
    public void leaveMusicRoom(boolean isLeaveByUser) {
        saveLastSendThreadId(-1);
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(friendNumber)) {
            stopPingPong();
            resetSessionMusic();
            app.getMusicPlayer().resetMusic();
            return;
        }
        MessageBusiness messageBusiness = app.getMessageBusiness();
        ThreadMessage thread = messageBusiness.findExistingSoloThread(friendNumber);
        boolean isCanceled = false;
        if (!musicReady && !TextUtils.isEmpty(friendNumber)) {
            Resources res = app.getResources();
            if (thread != null) {
                ReengMessage invite = messageBusiness.findLastMessageSendInviteMusic(thread);
                if (invite != null && invite.getMusicState() == 4) {
                    invite.setDuration(0);
                    InviteMusicManager.getInstance(app).stopCountDown(invite);
                    invite.setMusicState(2);
                    String content = String.format(res.getString(com.vtg.app.mynatcom.R.string.invite_share_music_canceled), res.getString(com.vtg.app.mynatcom.R.string.you));
                    invite.setContent(content);
                    String fileName = String.format(res.getString(com.vtg.app.mynatcom.R.string.invite_share_music_canceled), TextHelper.textBold(res.getString(com.vtg.app.mynatcom.R.string.you)));
                    invite.setFileName(fileName);
                    messageBusiness.refreshThreadWithoutNewMessage(invite.getThreadId());
                    messageBusiness.updateAllFieldsOfMessage(invite);
                    isCanceled = true;
                }
            }
        }
        String fromId = app.getAccountBusiness().getJidNumber();
        // The "you left" notice is written only when no invite was canceled and the user chose to
        // leave.
        if (!isCanceled && isLeaveByUser) {
            createLeaveMusicMessage(messageBusiness, fromId);
        }
        stopPingPong();
        sendLeaveMusic(friendNumber, sessionId, thread);
        resetSessionMusic();
        app.getMusicPlayer().closeMusic();
    }

    /**
     * Builds and inserts the "you left" notification in the friend's thread, creating the thread
     * if needed, with fileName set to the leaveMusic action name and the current song attached.
     */
    private ReengMessage createLeaveMusicMessage(MessageBusiness messageBusiness, String fromId) {
        Resources res = app.getResources();
        ThreadMessage thread = messageBusiness.findExistingOrCreateNewThread(friendNumber);
        ReengMessage leaveMessage = new ReengMessage();
        String packetId = PacketIdGenerator.getInstance().generatePacketId();
        leaveMessage.setPacketId(packetId);
        leaveMessage.setSender(fromId);
        leaveMessage.setReceiver(friendNumber);
        leaveMessage.setThreadId(thread.getId());
        leaveMessage.setReadState(1);
        leaveMessage.setChatMode(1);
        // Status is written twice; the later value, 4, is the one the message keeps.
        leaveMessage.setStatus(7);
        leaveMessage.setDirection(MessageConstants.MessageDirection.send);
        leaveMessage.setSize(1);
        leaveMessage.setTime(new Date().getTime());
        leaveMessage.setStatus(4);
        leaveMessage.setMessageType(MessageConstants.MessageType.notification);
        leaveMessage.setFileName(GroupAction.leaveMusic.name());
        leaveMessage.setSongId(-2L);
        leaveMessage.setSongModel(currentSong);
        String content = res.getString(com.vtg.app.mynatcom.R.string.left_music_room_you);
        leaveMessage.setContent(content);
        messageBusiness.insertNewMessageBeforeSend(thread, 0, leaveMessage);
        return leaveMessage;
    }

    /**
     * Without a confide or room session, a solo session gets a time-out notice in the friend's
     * thread, then timers stop, state resets and the player closes. With a confide or room session
     * only the reset and close happen.
     */
    public void onInviteTimeout() {
        if (!hasConfideSession() && !hasRoomSession()) {
            if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(friendNumber)) {
                MessageBusiness messageBusiness = app.getMessageBusiness();
                String timeoutText = app.getResources().getString(com.vtg.app.mynatcom.R.string.play_music_time_out);
                sendNotificationMessage(messageBusiness, messageBusiness.findExistingOrCreateNewThread(friendNumber), timeoutText);
            }
            stopPingPong();
            resetSessionMusic();
            app.getMusicPlayer().closeMusic();
        } else {
            resetSessionMusic();
            app.getMusicPlayer().closeMusic();
        }
    }

    /**
     * Starts a confide session: confideId becomes threadId, the message's song becomes current and
     * is pushed to the player, and solo, room and stranger fields are cleared.
     */
    public void setSongFromMessage(String threadId, ReengMessage message) {
        needsRefresh = false;
        setConfideId(threadId);
        setSong(message.getSongModel(this));
        musicReady = true;
        notifySongChanged();
        inviteTime = -1;
        sessionId = null;
        friendNumber = null;
        roomSessionId = null;
        roomImageUrl = null;
        app.getMusicPlayer().setPlaying(false);
    }


    /**
     * Unlike resetSessionMusic it keeps friendNumber, room and confide fields.
     */
    public void clearPendingSong() {
        setSessionId(null);
        inviteTime = -1;
        currentSong = null;
    }

    /**
     * A solo session needs both a session id and a friend number.
     */
    public boolean isSoloMode() {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        return !TextUtils.isEmpty(friendNumber);
    }

    public boolean hasStrangerSession() {
        return !TextUtils.isEmpty(strangerSessionId);
    }

    /**
     * Marks the saved room info state 0, leaves the subscription and, when updateDatabase is true,
     * announces a config change. If the room was the active room session, the session is reset and
     * the player closed.
     */
    public void leaveRoom(String roomId, boolean updateDatabase) {
        RoomInfo roomInfo = app.getGroupBusiness().getThreadByServerId(roomId);
        if (roomInfo != null) {
            roomInfo.setState(0);
            app.getGroupBusiness().saveThread(roomInfo);
        }
        SubscriptionManager.getInstance(app).leaveRoomById(roomId);
        if (updateDatabase) {
            app.getMessageBusiness().notifyConfigRoomChange(roomId, true);
        }
        if (hasRoomSession() && roomSessionId.equals(roomId)) {
            roomSessionId = null;
            resetSession();
        }
    }

    /**
     * Requires musicReady, so a confide thread that has not started playing does not count.
     */
    public boolean isConfideSession(String threadId) {
        return confideId != null && confideId.equals(threadId) && musicReady;
    }

    /**
     * Requires musicReady, so a friend whose invite is still unanswered does not count.
     */
    public boolean isCurrentFriend(String number) {
        return friendNumber != null && friendNumber.equals(number) && musicReady;
    }

    /**
     * Only the matching id clears the stranger session and asks every room listener to refresh.
     */
    public void clearSessionIfMatch(String refId) {
        if (strangerSessionId != null && strangerSessionId.equals(refId)) {
            clearStrangerSession();
            notifyRoomsRefresh();
        }
    }

    /**
     * Removes at most one room, the first unaccepted one posted by posterJid, and returns right
     * after removing so the for-each loop never continues over the changed list.
     */
    public void removeOwnRoom(String posterJid, boolean isConfide) {
        ArrayList<StrangerRoom> rooms = isConfide ? strangerConfideRooms : strangerMusicRooms;
        if (rooms != null && !rooms.isEmpty()) {
            for (StrangerRoom room : rooms) {
                // rooms already accepted (state 10) are kept
                if (room.getState() != 10 && room.getPosterJid() != null && room.getPosterJid().equals(posterJid)) {
                    rooms.remove(room);
                    return;
                }
            }
        }
    }

    /**
     * Unlike setSong, this also pushes the song to the player through notifySongChanged.
     */
    public void setCurrentSong(MediaModel selectedMedia) {
        currentSong = selectedMedia;
        notifySongChanged();
    }

    public MediaModel getCurrentSong() {
        return currentSong;
    }

    /**
     * The arguments are not checked; any call zeroes the ping miss count.
     */
    public void resetPingFailCount(String id, String number) {
        pingFailCount = 0;
    }

    /**
     * With a current song and a player, the song becomes the player's current song outside
     * playlist mode and is recorded as played by the media business; with no song nothing happens.
     */
    public void notifySongChanged() {
        if (currentSong != null && app.getMusicPlayer() != null) {
            MediaModel media = currentSong;
            app.getMusicPlayer().setCurrentSong(media);
            app.getMusicPlayer().setPlaylistMode(false);
            app.getMediaBusiness().addPlayedSong(media);
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * A stranger-music message (accept or re-invite) to the room's poster: the room's session id
     * and the message's text, under the message's packet id.
     */
    private void sendStrangerMusic(ReengMessage message, StrangerRoom room, ThreadMessage thread,
                                   org.jivesoftware.smack.w.MessagePacket.SubType subType) {
        // Returns without sending when the message, the room or the poster number is null; a null
        // content is sent as empty text after the colon.
        if (message == null || room == null || room.getPosterNumber() == null) return;
        org.jivesoftware.smack.w.MessagePacket packet = new org.jivesoftware.smack.w.MessagePacket();
        packet.setPacketId(message.getPacketId());
        packet.setTo(room.getPosterNumber() + "@" + XmppConnection.DOMAIN);
        packet.setSubType(subType);
        packet.setBody(room.getSessionId() + ":" + (message.getContent() == null ? "" : message.getContent()));
        app.getConnection().sendPacket(packet);
    }

    /** Tells the friend of a shared-music session that this user left it. */
    private void sendLeaveMusic(String friendNumber, String sessionId, ThreadMessage thread) {
        // A null session id is sent as an empty body; the packet gets no packet id here.
        if (friendNumber == null) return;
        org.jivesoftware.smack.w.MessagePacket packet = new org.jivesoftware.smack.w.MessagePacket();
        packet.setTo(friendNumber + "@" + XmppConnection.DOMAIN);
        packet.setSubType(org.jivesoftware.smack.w.MessagePacket.SubType.leave);
        packet.setBody(sessionId == null ? "" : sessionId);
        app.getConnection().sendPacket(packet);
    }


    /** Whether the player is playing a song now. */
    public boolean isMediaPlaying() {
        return app.getMusicPlayer() != null && app.getMusicPlayer().isPlaying();
    }

    /** Gives up the shared-music session before the user plays media of his own. */
    public void releaseMedia() {
        // leaveMusicRoom runs only for active music; the reset after it still clears room, confide
        // and stranger state in every case.
        if (isMusicActive()) {
            leaveMusicRoom(true);
        }
        resetSessionMusic();
        setFloatingVisible(false);
    }

    /** Set while the player plays the user's own (keeng) list rather than a shared session. */
    public void setKeengPlaying(boolean keengPlaying) {
        this.keengPlaying = keengPlaying;
    }

    /** The songs played in this run of the app, oldest first. */
    public void addPlayedSong(MediaModel media) {
        if (media != null) playedSongs.add(media);
    }


    /**
     * Clears only the stranger session id; sessionId and the room lists stay.
     */
    public void clearStrangerSession() {
        this.strangerSessionId = null;
    }

    /**
     * Loads a music or confide room list. Polls cancel earlier polls and full loads earlier full
     * loads by tag, so a poll and a full load can run together. A restricted, inactive or offline
     * account sends nothing and reports -2, as a reset when isResetList is set.
     */
    public void loadStrangerList(boolean isPolling, boolean firstLoad, boolean isResetList, boolean isConfide) {
        String requestTag;
        if (isPolling) {
            requestTag = isConfide ? "TAG_CONFIDE_STRANGER_CHECK_NEWS" : "TAG_MUSIC_STRANGER_CHECK_NEWS";
        } else {
            requestTag = isConfide ? "TAG_CONFIDE_STRANGER_LIST" : "TAG_MUSIC_STRANGER_LIST";
        }

        RequestQueueHelper.getInstance(app).cancelPendingRequests(requestTag);
        reengAccount = app.getAccountBusiness().getCurrentAccount();

        if (NetworkHelper.isConnectInternet(app) && reengAccount != null && reengAccount.isActive() && !app.getAccountBusiness().isRestricted()) {
            if (!isPolling) {
                // Only full loads show a loading state; polls run quietly.
                notifyLoadingStart();
            }

            long requestStart = System.currentTimeMillis();
            String url = buildStrangerListUrl("-1", isConfide);

            StringRequest listRequest = new StringRequest(0, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The elapsed time and the start time are logged with the result code under a
                    // per-list event name.
                    long elapsed = System.currentTimeMillis() - requestStart;
                    String decrypted = SecurityHelper.decrypt(response, reengAccount.getToken());
                    Logger.debug(TAG, "decryptResponse: " + decrypted);

                    int statusCode = -1;
                    try {
                        JSONObject json = new JSONObject(decrypted);
                        statusCode = json.optInt("code", -1);

                        String logEvent = isConfide ? "STRANGER_GET_LIST_STRAGER_TALK" : "STRANGER_GET_LIST_STRAGER_MUSIC";
                        LogContentHelper.getInstance(app).writeLog(logEvent,
                                String.valueOf(elapsed),
                                String.valueOf(requestStart),
                                String.valueOf(statusCode));

                        if (statusCode == 200) {
                            if (json.has("groupId")) {
                                // A groupId in the reply becomes the filter signed into later
                                // requests.
                                int newFilter = json.getInt("groupId");
                                Logger.debug(TAG, "filterGroupId: " + newFilter);
                                setGroupFilter(newFilter);
                            }

                            if (json.has("banner")) {
                                bannerUrl = json.getString("banner");
                            } else {
                                bannerUrl = "";
                            }
                            Logger.debug(TAG, "strangerMusicBannerUrl: " + bannerUrl);

                            ArrayList<StrangerRoom> rooms = parseRooms(json, isConfide);
                            ArrayList<StickyBanner> banners = parseStickyBanners(json);

                            // A poll replaces the polled list and banners only when at least three
                            // rooms are new, then tells listeners there is news; otherwise the
                            // stored lists stay and listeners get false.
                            if (isPolling) {
                                if (hasEnoughNewRooms(rooms, isConfide)) {
                                    if (isConfide) {
                                        confideInfoRooms = rooms;
                                    } else {
                                        musicInfoRooms = rooms;
                                    }
                                    confideStickyBanners = banners;
                                    notifyRoomsChanged(true);
                                } else {
                                    notifyRoomsChanged(false);
                                }
                            } else {
                                // A full load replaces the displayed list and the sticky banners
                                // and delivers both to the matching listener method.
                                if (isConfide) {
                                    strangerConfideRooms = rooms;
                                } else {
                                    strangerMusicRooms = rooms;
                                }
                                stickyBanners = banners;
                                if (isConfide) {
                                    notifyConfideRoomsLoaded(rooms, banners);
                                } else {
                                    notifyMusicRoomsLoaded(rooms, banners);
                                }
                            }
                        } else {
                            // A failed poll only reports no news; a failed full load either clears
                            // the music list and banners through resetRoomsWithError or broadcasts
                            // the error code.
                            if (isPolling) {
                                notifyRoomsChanged(false);
                            } else if (isResetList) {
                                resetRoomsWithError(statusCode);
                            } else {
                                notifyListsError(statusCode);
                            }
                        }
                    } catch (Exception ex) {
                        // An exception gets the same handling as an error code, using the code
                        // parsed before the failure, or -1 if none was read.
                        Logger.error(TAG, "Exception", ex);
                        if (isPolling) {
                            notifyRoomsChanged(false);
                        } else if (isResetList) {
                            resetRoomsWithError(statusCode);
                        } else {
                            notifyListsError(statusCode);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.error(TAG, "VolleyError", error);
                    long elapsed = System.currentTimeMillis() - requestStart;
                    String logEvent = isConfide ? "STRANGER_GET_LIST_STRAGER_TALK" : "STRANGER_GET_LIST_STRAGER_MUSIC";

                    LogContentHelper.getInstance(app).writeLog(logEvent,
                            String.valueOf(elapsed),
                            String.valueOf(requestStart),
                            ErrorCode.ERROR_TIMEOUT.getValue());

                    // A transport error is logged with the time-out error code and handled like a
                    // failed response, with -1 as the code.
                    if (isPolling) {
                        notifyRoomsChanged(false);
                    } else if (isResetList) {
                        resetRoomsWithError(-1);
                    } else {
                        notifyListsError(-1);
                    }
                }
            });

            RequestQueueHelper.getInstance(app).addRequest(listRequest, requestTag, false);
        } else {
            if (isResetList) {
                resetRoomsWithError(-2);
            } else {
                notifyListsError(-2);
            }
        }
    }

    public ArrayList<StrangerRoom> getMusicInfoRooms() {
        return this.musicInfoRooms;
    }

    /**
     * Only responses from the current friend count. The pending action is found by the response's
     * request id; when found, listeners get it and the receive timer stops, and a response for an
     * action that already timed out is ignored.
     */
    public void onActionResponse(org.jivesoftware.smack.w.MusicActionPacket action, String friendNumber, ThreadMessage thread) {
        if (friendNumber != null && friendNumber.equals(this.friendNumber)) {
            org.jivesoftware.smack.w.MusicActionPacket pendingAction = takePendingRequest(action.getRequestId());
            if (pendingAction != null) {
                notifyMusicAction(pendingAction);
                cancelReceiveTimer();
                Logger.info(TAG, "message action response " + pendingAction.toString());
            }
        }
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public ArrayList<StickyBanner> getStickyBanners() {
        return this.stickyBanners;
    }

    public ArrayList<StickyBanner> getConfideStickyBanners() {
        return this.confideStickyBanners;
    }

    /**
     * The message argument is not used; timers stop and the pending session id and song are
     * dropped.
     */
    public void resetAfterMessage(ReengMessage message) {
        stopPingPong();
        clearPendingSong();
    }

    public String getFriendNumber() {
        return this.friendNumber;
    }

    public ArrayList<StrangerRoom> getConfideInfoRooms() {
        return this.confideInfoRooms;
    }

    public void setFriendNumber(String number) {
        friendNumber = number;
    }

    /**
     * Clears only the music list and the sticky banners, then passes its argument, which every
     * caller fills with an error code, to each listener's onGroupFilterChanged.
     */
    private void resetRoomsWithError(int groupId)
    {
        strangerMusicRooms = new ArrayList<>();
        stickyBanners = new ArrayList<>();
        if (musicListeners != null && !musicListeners.isEmpty()) {
            for (MusicRoomListener listener : musicListeners) {
                listener.onGroupFilterChanged(groupId);
            }
        }
    }

    public void setSessionId(String id) {
        sessionId = id;
    }

    public void setInviteTime(long time) {
        inviteTime = time;
    }

    public ArrayList<StrangerRoom> getMusicRooms() {
        return strangerMusicRooms;
    }

    public boolean needsRefreshState() {
        return needsRefresh;
    }

    private int getGroupFilter() {
        return groupFilter;
    }

    public String getStrangerSessionId() {
        return strangerSessionId;
    }

    /**
     * Shares the full-list tag, so a load-more cancels a running full load and the reverse. A
     * timeout of -1, or an offline or inactive account, reports -2 with no request. The timeout
     * value fills the url's status slot.
     */
    public void loadMoreStrangerRooms(long timeout, final boolean isConfide) {
        String tag = isConfide ? "TAG_CONFIDE_STRANGER_LIST" : "TAG_MUSIC_STRANGER_LIST";
        RequestQueueHelper.getInstance(app).cancelPendingRequests(tag);
        reengAccount = app.getAccountBusiness().getCurrentAccount();
        if (timeout == -1 || !NetworkHelper.isConnectInternet(app) || reengAccount == null || !reengAccount.isActive()) {
            notifyListsError(-2);
            return;
        }
        String url = buildStrangerListUrl(String.valueOf(timeout), isConfide);
        final long requestTime = System.currentTimeMillis();
        StringRequest strangerRequest = new StringRequest(0, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                long requestDuration = System.currentTimeMillis() - requestTime;
                String decryptResponse = SecurityHelper.decrypt(response, reengAccount.getToken());
                Logger.debug(TAG, "decryptResponse: " + decryptResponse);
                int code = -1;
                try {
                    JSONObject jsonObject = new JSONObject(decryptResponse);
                    code = jsonObject.optInt("code", -1);
                    String eventName = isConfide ? "STRANGER_GET_LIST_STRAGER_TALK" : "STRANGER_GET_LIST_STRAGER_MUSIC";
                    LogContentHelper.getInstance(app).writeLog(eventName, String.valueOf(requestDuration), String.valueOf(requestTime), String.valueOf(code));
                    // New rooms are appended to the displayed list, and listeners get both the
                    // whole list and the page just loaded; an empty page still notifies.
                    if (code == 200) {
                        if (jsonObject.has("groupId")) {
                            int groupId = jsonObject.getInt("groupId");
                            setGroupFilter(groupId);
                        }
                        if (jsonObject.has("banner")) {
                            bannerUrl = jsonObject.getString("banner");
                        } else {
                            bannerUrl = "";
                        }
                        ArrayList<StrangerRoom> newRooms = parseRooms(jsonObject, isConfide);
                        if (!newRooms.isEmpty()) {
                            if (isConfide) {
                                strangerConfideRooms.addAll(newRooms);
                            } else {
                                strangerMusicRooms.addAll(newRooms);
                            }
                        }
                        ArrayList<StrangerRoom> currentList = isConfide ? strangerConfideRooms : strangerMusicRooms;
                        notifyRoomsLoaded(currentList, newRooms, isConfide);
                    } else {
                        // Errors are only broadcast here; the displayed list is never cleared on a
                        // failed page.
                        notifyListsError(code);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    notifyListsError(code);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                long requestDuration = System.currentTimeMillis() - requestTime;
                String eventName = isConfide ? "STRANGER_GET_LIST_STRAGER_TALK" : "STRANGER_GET_LIST_STRAGER_MUSIC";
                LogContentHelper.getInstance(app).writeLog(eventName, String.valueOf(requestDuration), String.valueOf(requestTime), ErrorCode.ERROR_TIMEOUT.getValue());
                notifyListsError(-1);
            }
        });
        RequestQueueHelper.getInstance(app).addRequest(strangerRequest, tag, false);
    }

    public void setConfideList(boolean confideList) {
        this.isConfideList = confideList;
    }

    public void setStickyBanners(ArrayList<StickyBanner> stickyBanners) {
        this.stickyBanners = stickyBanners;
    }

    /**
     * isConfideList, set by setConfideList, decides which displayed list is replaced.
     */
    public void setRoomsByMode(ArrayList<StrangerRoom> rooms) {
        if (isConfideList) {
            strangerConfideRooms = rooms;
        } else {
            strangerMusicRooms = rooms;
        }
    }

    public String getSenderName() {
        return senderName;
    }

    public String getRoomSessionId() {
        return roomSessionId;
    }

    /**
     * Adds the stored offset to local time; before any offset is saved the default 1 is added, so
     * the result is local time plus 1 ms.
     */
    public long getReceiveTimeDifference() {
        if (prefs == null) {
            prefs = app.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        }
        long diff = prefs.getLong("pref_receive_music_difference_time", 1L);
        return TimeHelper.getCurrentTime() + diff;
    }

    public void setRoomImageUrl(String url) {
        this.roomImageUrl = url;
    }

    public String getRoomImageUrl() {
        return roomImageUrl;
    }

    public String getConfideId() {
        return confideId;
    }

    public void setRoomSessionId(String roomSessionId) {
        this.roomSessionId = roomSessionId;
    }

    public ArrayList<StrangerRoom> getConfideRooms() {
        return strangerConfideRooms;
    }

    public String getSongStarDescription() {
        return songStarDescription;
    }

    public void setConfideId(String confide) {
        this.confideId = confide;
    }

    public void setInGroup(boolean inGroup) {
        this.inGroup = inGroup;
    }

    public void setNeedsRefresh(boolean refresh) {
        this.needsRefresh = refresh;
    }

    /**
     * setNeedRefresh and setRefreshState both forward to setNeedsRefresh, so the three setters
     * behave the same.
     */
    public void setNeedRefresh(boolean refresh) {
        setNeedsRefresh(refresh);
    }

    public void setRefreshState(boolean refresh) {
        setNeedsRefresh(refresh);
    }

    /** An album feed plays its songs as a playlist. */
    public void setAlbumMode(boolean albumMode) {
        this.isPlaylistMode = albumMode;
    }

    /** The music session's state, for logs: its ids and whether it is ready. */
    public String getStatus() {
        return "session=" + sessionId + " room=" + roomSessionId + " friend=" + friendNumber + " ready=" + musicReady;
    }

    /** The account's details as the stranger rooms server takes them. */
    public String getPosterInfo(AccountInfo account) {
        return buildAcceptorInfo(account);
    }


    private boolean isNullObject(Object obj) {
        return obj == null;
    }

    /**
     * Needs initialize to have set mediaStore; deletes every cached media row.
     */
    public void releaseCache() {
        mediaStore.deleteAll();
    }

    /**
     * Sets the song without pushing it to the player, unlike setCurrentSong.
     */
    public void setSong(MediaModel song) {
        this.currentSong = song;
    }

    /**
     * Empty list before initialize, so callers need no null check.
     */
    public ArrayList<MediaModel> getCachedMedia() {
        return mediaStore == null ? new ArrayList<>() : mediaStore.getAll();
    }

    /**
     * Looks in the memory cache, then the song store, caching a store hit. An id found in neither
     * yields a new MediaModel built from the id alone, which is not cached, so the method never
     * returns null and a later call looks again.
     */
    public MediaModel getMediaById(String id) {
        initMediaCache();
        MediaModel media = mediaCache.get(id);
        if (media != null) {
            return media;
        }
        media = songStore.findById(id);
        if (media != null) {
            mediaCache.put(id, media);
            return media;
        }
        return new MediaModel(id);    }

    /**
     * Marks the room state 15 and fills the acceptor fields from reengAccount, which an earlier
     * request method must have loaded. It then finds or makes the stranger thread, sends a
     * re-invite there, leaves stranger mode and hands the thread to the callback; no server
     * request is made.
     */
    public void sendMusicInvite(StrangerRoom room, final RoomAcceptCallback resultCallback) {
        room.setState(15);
        room.setAcceptorJid(this.reengAccount.getJidNumber());
        room.setAcceptorName(this.reengAccount.getName());
        room.setAcceptorLastAvatar(this.reengAccount.getLastChangeAvatar());
        room.setAcceptorBirthday(this.reengAccount.getBirthdayString());
        room.setAcceptorGender(this.reengAccount.getGender());
        strangerRoomService = this.app.getMusicBusiness();
        ThreadMessage searchThread = strangerRoomService.getThreadFromMusicStranger(room);
        sendStrangerReinvite(this.app.getMessageBusiness(), searchThread, room);
        inviteTime = -1;
        resultCallback.onThreadCreated(searchThread);
    }

    /**
     * Returns null for a null or inactive account or one without a token. Otherwise it builds the
     * JSON the post and accept requests send and sign: the name falls back to the jid, avatar,
     * birthday and status are added only when non-empty, and hideStrangleHistory is always 0.
     */
    public String buildAcceptorInfo(AccountInfo acceptorInfo)
    {
        if (acceptorInfo == null || !acceptorInfo.isActive() || TextUtils.isEmpty(acceptorInfo.getToken())) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msisdn", acceptorInfo.getJidNumber());
            String name = acceptorInfo.getName();
            jsonObject.put("name", TextUtils.isEmpty(name) ? acceptorInfo.getJidNumber() : name);
            if (!TextUtils.isEmpty(acceptorInfo.getLastChangeAvatar())) {
                jsonObject.put("lastChangeAvatar", acceptorInfo.getLastChangeAvatar());
            }
            if (!TextUtils.isEmpty(acceptorInfo.getBirthdayString())) {
                jsonObject.put("birthdayStr", acceptorInfo.getBirthdayString());
            }
            if (!TextUtils.isEmpty(acceptorInfo.getStatus())) {
                jsonObject.put("status", acceptorInfo.getStatus());
            }
            jsonObject.put("gender", acceptorInfo.getGender());
            jsonObject.put("hideStrangleHistory", 0);
            jsonObject.put("locationId", app.getAccountBusiness().getLocationId());
            String operatorName = app.getAccountBusiness().getOperator();
            jsonObject.put("currOperator", operatorName == null ? "" : operatorName);
            return jsonObject.toString();
        } catch (Exception e) {
            Logger.logException(TAG, e);
            return null;
        }
    }

    /**
     * Returns null if building the JSON fails; postStrangerMusic signs and sends whatever this
     * returns.
     */
    private String songToJson(MediaModel song) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", song.getId());
            jsonObject.put("name", song.getName());
            jsonObject.put("singer", song.getSinger());
            jsonObject.put("image", song.getImage());
            jsonObject.put("url", song.getUrl());
            jsonObject.put("mediaurl", song.getMedia_url());
            jsonObject.put("crbt_code", song.getCrbtCode());
            jsonObject.put("crbt_price", song.getCrbtPrice());
            return jsonObject.toString();
        } catch (Exception e) {
            Logger.logException(TAG, e);
            return null;
        }
    }

    /**
     * Posts a confide room with the given status. On code 200 a local room of type 3 and state 5
     * is built from the account and the reply's sessionId, groupId and roomId; its session id also
     * becomes strangerSessionId. The room goes to the head of the confide list, which onPosted
     * receives.
     */
    public void postStrangerConfide(final String status, final PostCallback resultCallback) {
        this.reengAccount = this.app.getAccountBusiness().getCurrentAccount();
        if (!NetworkHelper.isConnectInternet(this.app) || this.reengAccount == null || !this.reengAccount.isActive()) {
            resultCallback.onError(-2);
            return;
        }
        String url = PreferenceHelper.getInstance(this.app).getUrl(AppConstants.UrlType.POST_STRANGER_CONFIDE);
        StringRequest request = new StringRequest(1, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info(TAG, "response: " + response);
                String decryptResponse = SecurityHelper.decrypt(response, reengAccount.getToken());
                Logger.debug(TAG, "decryptResponse: " + decryptResponse);
                int code = -1;
                try {
                    JSONObject jsonObject = new JSONObject(decryptResponse);
                    code = jsonObject.optInt("code", -1);
                    if (code == 200) {
                        StrangerRoom newRoom = new StrangerRoom();
                        newRoom.setRoomType(3);
                        newRoom.setPosterJid(reengAccount.getJidNumber());
                        newRoom.setPosterName(reengAccount.getName());
                        newRoom.setPosterAvatar(reengAccount.getLastChangeAvatar());
                        newRoom.setPosterGender(0);
                        newRoom.setState(5);
                        if (jsonObject.has("sessionId")) {
                            String newSessionId = jsonObject.getString("sessionId");
                            newRoom.setSessionId(newSessionId);
                            strangerSessionId = newSessionId;
                        }
                        if (jsonObject.has("groupId")) {
                            groupId = jsonObject.getInt("groupId");
                        }
                        if (jsonObject.has("roomId")) {
                            newRoom.setRoomId(jsonObject.getLong("roomId"));
                        }
                        newRoom.setConfideStatus(status);
                        addRoom(newRoom, true);
                        resultCallback.onPosted(strangerConfideRooms, true);
                    } else {
                        resultCallback.onError(code);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "JSONException:", e);
                    resultCallback.onError(code);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                resultCallback.onError(-1);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // The signed text joins jid, poster info JSON, status, country code, groupFilter,
                // token and timestamp in that order; the params carry the same values.
                long timestamp = TimeHelper.getCurrentTime();
                String posterInfo = buildAcceptorInfo(reengAccount);
                int groupId = getGroupFilter();
                String hashPayload = reengAccount.getJidNumber() + posterInfo + status +
                        reengAccount.getCountryCode() + groupId + reengAccount.getToken() + timestamp;
                String security = SecurityHelper.createSecurity(app, hashPayload, reengAccount.getToken());
                HashMap<String, String> params = new HashMap<>();
                params.put("posterInfo", posterInfo);
                params.put("status", status);
                params.put("countryCode", reengAccount.getCountryCode());
                params.put("groupId", String.valueOf(groupId));
                params.put("timestamp", String.valueOf(timestamp));
                params.put("security", security);
                Logger.info(TAG, "param: " + params.toString());
                return params;
            }
        };
        RequestQueueHelper.getInstance(this.app).addRequest(request, TAG, false);
    }

    /**
     * Posts a music room for song. On code 200 a local room of type 1 and state 5 is built from
     * the account, the reply's ids and the song, put at the head of the music list, and made the
     * current stranger session through applyStrangerRoom before onPosted.
     */
    public void postStrangerMusic(MediaModel song, final PostCallback resultCallback) {
        this.reengAccount = this.app.getAccountBusiness().getCurrentAccount();
        if (!NetworkHelper.isConnectInternet(this.app) || this.reengAccount == null || !this.reengAccount.isActive()) {
            resultCallback.onError(-2);
            return;
        }
        String url = PreferenceHelper.getInstance(this.app).getUrl(AppConstants.UrlType.POST_STRANGER_MUSIC);
        final MediaModel mediaModel = song;
        StringRequest request = new StringRequest(1, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info(TAG, "response: " + response);
                int code = -1;
                String decryptResponse = SecurityHelper.decrypt(response, reengAccount.getToken());
                Logger.debug(TAG, "decryptResponse: " + decryptResponse);
                try {
                    JSONObject jsonObject = new JSONObject(decryptResponse);
                    code = jsonObject.optInt("code", -1);
                    if (code == 200) {
                        StrangerRoom newRoom = new StrangerRoom();
                        newRoom.setRoomType(1);
                        newRoom.setPosterJid(reengAccount.getJidNumber());
                        newRoom.setPosterName(reengAccount.getName());
                        newRoom.setPosterAvatar(reengAccount.getLastChangeAvatar());
                        newRoom.setPosterGender(0);
                        newRoom.setState(5);
                        if (jsonObject.has("sessionId")) {
                            newRoom.setSessionId(jsonObject.getString("sessionId"));
                        }
                        if (jsonObject.has("groupId")) {
                            groupId = jsonObject.getInt("groupId");
                        }
                        if (jsonObject.has("roomId")) {
                            newRoom.setRoomId(jsonObject.getLong("roomId"));
                        }
                        newRoom.setSong(mediaModel);
                        addRoom(newRoom, false);
                        applyStrangerRoom(newRoom);
                        resultCallback.onPosted(strangerMusicRooms, false);
                        // The lucky wheel mission call comes after onPosted, so a listener sees
                        // the new room first.
                        LuckyWheelHelper.getInstance(app).doMission(0);
                        return;
                    }
                    resultCallback.onError(code);
                } catch (Exception e) {
                    Logger.error(TAG, "JSONException:", e);
                    resultCallback.onError(code);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                resultCallback.onError(-1);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // The signed text joins jid, poster info, song info JSON, country code,
                // groupFilter, token and timestamp.
                long timestamp = TimeHelper.getCurrentTime();
                String posterInfo = buildAcceptorInfo(reengAccount);
                String mediaInfo = songToJson(mediaModel);
                int groupId = getGroupFilter();
                String hashPayload = reengAccount.getJidNumber() + posterInfo + mediaInfo +
                        reengAccount.getCountryCode() + groupId + reengAccount.getToken() + timestamp;
                String security = SecurityHelper.createSecurity(app, hashPayload, reengAccount.getToken());
                HashMap<String, String> params = new HashMap<>();
                params.put("posterInfo", posterInfo);
                params.put("songInfo", mediaInfo);
                params.put("countryCode", reengAccount.getCountryCode());
                params.put("groupId", String.valueOf(groupId));
                params.put("timestamp", String.valueOf(timestamp));
                params.put("security", security);
                Logger.info(TAG, "param: " + params.toString());
                return params;
            }
        };
        RequestQueueHelper.getInstance(this.app).addRequest(request, TAG, false);
    }

    /**
     * Makes the posted room the current stranger session: its session id and song, inviteTime set
     * to now so isStrangerMode turns true, and musicReady false until someone accepts.
     */
    private void applyStrangerRoom(StrangerRoom room) {
        this.sessionId = room.getSessionId();
        this.currentSong = room.getSong();
        this.inviteTime = TimeHelper.getCurrentTime();
        this.musicReady = false;
        this.needsRefresh = false;
    }

    /**
     * Accepts a stranger room. On code 200 the room gets the reply's session id, state 10 and the
     * user as acceptor, and the thread comes from processAcceptConfide or
     * processAcceptedStrangerMusic before onAccepted. Codes 100 and 0 remove the room from the
     * music list; 205 copies the accepting user's details from roomInfo. Every non-200 answer ends
     * in onError with the poster's name.
     */
    public void acceptStranger(StrangerRoom room, final StrangerAcceptCallback resultCallback, boolean isConfide) {
        this.reengAccount = this.app.getAccountBusiness().getCurrentAccount();
        if (!NetworkHelper.isConnectInternet(this.app) || this.reengAccount == null || !this.reengAccount.isActive()) {
            resultCallback.onError(-2, room.getPosterName(), isConfide);
            return;
        }
        String url;
        if (isConfide) {
            url = PreferenceHelper.getInstance(this.app).getUrl(AppConstants.UrlType.ACCEPT_STRANGER_CONFIDE);
        } else {
            url = PreferenceHelper.getInstance(this.app).getUrl(AppConstants.UrlType.ACCEPT_STRANGER_MUSIC);
        }
        StringRequest request = new StringRequest(1, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info(TAG, "response: " + response);
                int code = -1;
                String decryptResponse = SecurityHelper.decrypt(response, reengAccount.getToken());
                Logger.debug(TAG, "acceptRoomStranger decryptResponse: " + decryptResponse);
                try {
                    JSONObject jsonObject = new JSONObject(decryptResponse);
                    code = jsonObject.optInt("code", -1);
                    if (code == 200) {
                        String sessionId = jsonObject.optString("sessionId");
                        room.setSessionId(sessionId);
                        room.setState(10);
                        room.setAcceptorJid(reengAccount.getJidNumber());
                        room.setAcceptorName(reengAccount.getName());
                        room.setAcceptorLastAvatar(reengAccount.getLastChangeAvatar());
                        ThreadMessage threadMessage = isConfide ? processAcceptConfide(room) : processAcceptedStrangerMusic(room);
                        resultCallback.onAccepted(threadMessage, room, isConfide);
                        if (isConfide) {
                            LuckyWheelHelper.getInstance(app).doMission(28);
                        } else {
                            LuckyWheelHelper.getInstance(app).doMission(0);
                        }
                        return;
                    }
                    if (code == 100 || code == 0) {
                        strangerMusicRooms.remove(room);
                    } else if (code == 205) {
                        // With no roomInfo object the room is left unchanged and only the error is
                        // reported.
                        JSONObject roomInfo = jsonObject.optJSONObject("roomInfo");
                        if (roomInfo != null) {
                            StrangerRoom copy = new StrangerRoom();
                            copy.setFromJson(roomInfo, isConfide);
                            String newSessionId = jsonObject.optString("sessionId");
                            room.setSessionId(newSessionId);
                            room.setState(10);
                            room.setAcceptorJid(copy.getAcceptorJid());
                            room.setAcceptorName(copy.getAcceptorName());
                            room.setAcceptorLastAvatar(copy.getAcceptorLastAvatar());
                            room.setAcceptorStatus(copy.getAcceptorStatus());
                            room.setAcceptorBirthday(copy.getAcceptorBirthday());
                        }
                    }
                    resultCallback.onError(code, room.getPosterName(), isConfide);
                } catch (Exception e) {
                    Logger.error(TAG, "JSONException:", e);
                    resultCallback.onError(code, room.getPosterName(), isConfide);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                resultCallback.onError(-1, room.getPosterName(), isConfide);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // The signed text joins jid, acceptor info JSON, the room's session id, country
                // code, groupFilter, token and timestamp.
                long timestamp = TimeHelper.getCurrentTime();
                String acceptorInfo = buildAcceptorInfo(reengAccount);
                int groupId = getGroupFilter();
                String hashPayload = reengAccount.getJidNumber() + acceptorInfo + room.getSessionId() +
                        reengAccount.getCountryCode() + groupId +
                        reengAccount.getToken() + timestamp;
                String security = SecurityHelper.createSecurity(app, hashPayload, reengAccount.getToken());
                HashMap<String, String> params = new HashMap<>();
                params.put("acceptorInfo", acceptorInfo);
                params.put("sessionId", room.getSessionId());
                params.put("countryCode", reengAccount.getCountryCode());
                params.put("groupId", String.valueOf(groupId));
                params.put("timestamp", String.valueOf(timestamp));
                params.put("security", security);
                Logger.info(TAG, "params: " + params.toString());
                return params;
            }
        };
        RequestQueueHelper.getInstance(this.app).addRequest(request, TAG, false);
    }

    /**
     * "talk_stranger" is passed through to getThreadFromStrangerInfo; accepting a confide room
     * changes no session field here.
     */
    private ThreadMessage processAcceptConfide(StrangerRoom room) {
        Logger.debug(TAG, "processAcceptStrangerConfide: " + room.toString());
        return app.getMusicBusiness().getThreadFromStrangerInfo(room, "talk_stranger");
    }

    /**
     * Finds or makes the stranger thread, sends the accept message, then starts a ready solo
     * session with the poster. The poster's number is converted to a jid, falling back to the raw
     * number when conversion gives null, and startMusicSession also starts the ping timer.
     */
    private ThreadMessage processAcceptedStrangerMusic(StrangerRoom room) {
        Logger.debug(TAG, "processAcceptedStrangerMusic: " + room.toString());
        strangerRoomService = app.getMusicBusiness();
        ThreadMessage thread = this.strangerRoomService.getThreadFromMusicStranger(room);
        sendStrangerAcceptMessage(app.getMessageBusiness(), thread, room);
        inviteTime = -1;
        String friend = room.getPosterJid();
        String friendJid = ContactHelper.getInstance(app).convertToJid(friend);
        if (friendJid == null) {
            friendJid = friend;
        }
        startMusicSession(room.getSessionId(), friendJid, room.getSong());
        return thread;
    }

    /**
     * Reads the "result" array into video-type (3) media; a missing or empty array, or any parse
     * failure, yields an empty list, so this never returns null or throws.
     */
    private ArrayList<MediaModel> parseSearchVideos(String response) {
        try {
            ArrayList<MediaModel> videos = new ArrayList<>();
            JSONObject root = new JSONObject(response);
            JSONArray lstVideo = root.optJSONArray("result");
            if (lstVideo != null && lstVideo.length() > 0) {
                int count = lstVideo.length();
                for (int i = 0; i < count; i++) {
                    JSONObject videoData = lstVideo.getJSONObject(i);
                    MediaModel video = new MediaModel();
                    video.setType(3);
                    video.setId(videoData.optString("id"));
                    video.setName(videoData.optString("name"));
                    video.setUrl(videoData.optString("link"));
                    video.setMedia_url(videoData.optString("original_path"));
                    video.setImage(videoData.optString("image_path"));
                    videos.add(video);
                }
                return videos;
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return new ArrayList<>();
    }

    /**
     * Searches videos with a signed GET built from the base class helpers. The signed text joins
     * jid, domain param, query, a fixed string, token and timestamp. A failure reports 0; since
     * parseSearchVideos never throws, a bad reply reaches onSuccess as an empty list. An offline
     * or invalid account gets -1 without a request.
     */
    public void searchVideo(final VideoListCallback resultCallback, String query) {
        if (NetworkHelper.isConnectInternet(this.app) && this.app.getAccountBusiness().isValidAccount()) {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String domain = getDomainMochaVideo();
            get(domain, "/onMediaBackendBiz/onmedia/video/search/v1");
            String domainParam = BaseBusiness.convertDomainToDomainParam(domain);
            String securityParam = getReengAccountBusiness().getJidNumber() + domainParam + query + "200" + getReengAccountBusiness().getToken() + timestamp;
            String security = SecurityHelper.createSecurity(application, securityParam, getReengAccountBusiness().getToken());
            HttpRequest.Builder httpRequest = get(domain, "/onMediaBackendBiz/onmedia/video/search/v1");
            httpRequest.putParameter("msisdn", getReengAccountBusiness().getJidNumber());
            httpRequest.putParameter("domain", domainParam);
            httpRequest.putParameter("limit", "20");
            httpRequest.putParameter("q", query);
            httpRequest.putParameter("video_type", "");
            httpRequest.putParameter("cateId", "");
            httpRequest.putParameter("url", "");
            httpRequest.putParameter("lastIdStr", "");
            httpRequest.putParameter("source", "SEARCH");
            httpRequest.putParameter("offset", "0");
            httpRequest.putParameter("timestamp", timestamp);
            httpRequest.putParameter("languageCode", getReengAccountBusiness().getCurrentLanguage());
            httpRequest.putParameter("countryCode", getReengAccountBusiness().getRegionCode());
            httpRequest.putParameter("security", security);
            httpRequest.putParameter("clientType", "Android");
            httpRequest.putParameter("revision", AppConstants.REVISION);
            httpRequest.putParameter("networkType", String.valueOf(NetworkHelper.getNetworkType(application)));
            httpRequest.putParameter("vip", getReengAccountBusiness().isVip() ? "VIP" : "NOVIP");
            httpRequest.withCallBack(new ApiCallback() {
                @Override
                public void onFailure(String error) {
                    super.onFailure(error);
                    if (resultCallback != null) {
                        resultCallback.onError(0, "");
                    }
                }

                @Override
                public void onSuccess(String response) throws Exception {
                    Logger.debug(TAG, "response: " + response);
                    if (resultCallback != null) {
                        try {
                            ArrayList<MediaModel> videos = parseSearchVideos(response);
                            resultCallback.onSuccess(videos);
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception", e);
                            resultCallback.onError(0, "");
                        }
                    }
                }
            });
            httpRequest.execute();
            return;
        }
        if (resultCallback != null) {
            resultCallback.onError(-1, "");
        }
    }

    public void getTopVideos(final VideoListCallback callback, int limit) {
        String data;
        // With no list in memory, the last successful reply saved in preferences is parsed back,
        // so the field is filled even when the request later fails.
        if (topVideos == null || topVideos.isEmpty()) {
            data = prefs.getString("PREF_LIST_TOP_VIDEO", "");
            if (!TextUtils.isEmpty(data)) {
                topVideos = parseTopVideos(data);
            }
        }
        // Cancels any earlier top-list request by tag, so only the latest can answer; an offline
        // or invalid account gets onError(-1) and the cached list stays in the field.
        if (NetworkHelper.isConnectInternet(this.app) && this.app.getAccountBusiness().isValidAccount()) {
            RequestQueueHelper.getInstance(this.app).cancelPendingRequests("TAG_GET_LIST_WATCH_VIDEO");
            this.reengAccount = this.app.getAccountBusiness().getCurrentAccount();
            String url = PreferenceHelper.getInstance(this.app).getUrl(AppConstants.UrlType.GET_LIST_VIDEO_HOT);
            Logger.info(TAG, "url getListWatchVideo: " + url);
            StringRequest request = new StringRequest(0, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.debug(TAG, "response: " + response);
                    int code = -1;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("code")) {
                            code = jsonObject.getInt("code");
                        }
                        if (code == 200) {
                            if (callback != null) {
                                // A parsed list replaces the field and the saved reply; a parse
                                // failure, signalled by null, reports error 0 and keeps the old
                                // cache.
                                ArrayList<MediaModel> videos = parseTopVideos(response);
                                if (!isNullObject(videos)) {
                                    prefs.edit().putString("PREF_LIST_TOP_VIDEO", response).apply();
                                    topVideos = videos;
                                    callback.onSuccess(topVideos);
                                } else if (!isNullObject(callback)) {
                                    callback.onError(0, "");
                                }
                            }
                        } else if (callback != null) {
                            callback.onError(code, "");
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                        if (callback != null) {
                            callback.onError(0, "");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.error(TAG, "VolleyError", error);
                    if (callback != null) {
                        callback.onError(0, "");
                    }
                }
            });
            RequestQueueHelper.getInstance(this.app).addRequest(request, "TAG_GET_LIST_WATCH_VIDEO", false);
            return;
        }
        callback.onError(-1, "");
    }

    /**
     * Reads the "lstVideo" array into video-type (3) media without a media url; a missing array
     * gives an empty list, while a JSON failure gives null, which getTopVideos treats as an error.
     */
    private ArrayList<MediaModel> parseTopVideos(String data) {
        try {
            JSONObject root = new JSONObject(data);
            JSONArray children = root.optJSONArray("lstVideo");
            ArrayList<MediaModel> videos = new ArrayList<>();
            if (children != null && children.length() > 0) {
                int count = children.length();
                for (int i = 0; i < count; i++) {
                    JSONObject item = children.getJSONObject(i);
                    MediaModel media = new MediaModel();
                    media.setType(3);
                    media.setId(item.optString("id"));
                    media.setName(item.optString("name"));
                    media.setUrl(item.optString("link"));
                    media.setImage(item.optString("image"));
                    videos.add(media);
                }
            }
            return videos;
        } catch (Exception e) {
            Logger.logException(TAG, e);
            return null;
        }
    }
}
