/*
 * Runs one voice or video call at a time over XMPP signalling, keeping the call's state in
 * instance fields and moving it through numeric call states. An outgoing call starts in
 * startOutgoingCall; after permission, handleAllowedPermission runs requestInitCall on a worker
 * thread to fetch ICE servers and restart settings before the RTC layer starts. Incoming packets
 * enter through processIncomingCallMessage, processIncomingCall and processIncomingCallOut, which
 * filter them, pick a chat thread and dispatch on kind or status. Local WebRTC data returns
 * through processSendCallData and processSendCallOutData and waits in pendingCallData while XMPP
 * is down. Most ending paths run cleanupCall, record a call message in the chat and finish in
 * notifyCallEnd, which resets the fields and informs the static listeners.
 */
package com.jalrolix.mocha.business;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.Toast;

import core.framework.base.analytics.tracker.CallEventTracker;
import app.core.base.data.constant.MessageConstants;
import app.chat.CallStreamListener;
import app.chat.EmptyListener;
import core.framework.base.event.XmppConnectionListener;
import core.framework.base.xmpp.connection.XmppConnection;
import app.notification.NotificationHelper;
import c.f.b.log.Analytics;
import c.f.b.log.Logger;
import core.framework.base.util.Utilities;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.stringee.StringeeCallListener;
import com.stringee.StringeeIceServer;
import com.stringee.StringeeStream;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.MochaCallActivity;
import com.jalrolix.mocha.activity.RecallActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.StrangerPhoneNumber;
import com.jalrolix.mocha.database.model.StrangerRoom;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.CallRecord;
import com.jalrolix.mocha.database.model.messages.CallMessage;
import com.jalrolix.mocha.database.model.messages.CallSignalMessage;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.ContactHelper;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.LuckyWheelHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.audio.AudioDeviceHelper;
import com.jalrolix.mocha.helper.audio.VibratePattern;
import com.jalrolix.mocha.helper.invite.PacketIdGenerator;
import com.jalrolix.mocha.helper.request.CallLogRequest;
import com.jalrolix.mocha.helper.guestbook.ContactRequestHelper;
import com.jalrolix.mocha.helper.guestbook.InviteHelper;
import com.jalrolix.mocha.ui.dialog.CallOptionDialog;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.model.CallData;
import org.jivesoftware.smack.w.CallOutPacket;
import org.jivesoftware.smack.w.CallRtcPacket;
import org.jivesoftware.smack.w.MessagePacket;
import org.json.JSONObject;

public class CallManager implements XmppConnectionListener, EmptyListener {
	/**
	 * Besides tagging logs, this string is the monitor for every synchronized (TAG) block here, so
	 * state handlers called from the XMPP thread, timer threads and the UI run one at a time.
	 */
	private static final String TAG = "p";
	/**
	 * This list is static, so listeners outlive any one CallManager. Most notify loops iterate it
	 * directly, so a listener must not add or remove itself during a callback.
	 */
	private static ArrayList<CallStreamListener> callStateListeners = new ArrayList<>();
	/**
	 * Bandwidth samples from onCallStats for the call in progress; initCall and sendCallHistory
	 * both replace the list, so it never mixes samples from two calls or from before the last
	 * flush.
	 */
	private static ArrayList<CallRecord> callRecords = new ArrayList<>();
	private ApplicationController app;
	private Resources resources;
	private AudioManager audioManager;
	private Vibrator vibrator;
	/**
	 * Ringtones, MediaPlayer work, releasing the RTC call and delayed notification work are all
	 * posted here, so they run on the main looper whatever thread triggered them.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * startTimeoutTimer sets timeoutStartTime and timeoutDuration; the timer task compares the
	 * elapsed time against them once a second.
	 */
	private Timer timeoutTimer;
	private long timeoutStartTime;
	private long timeoutDuration;
	private Timer callTimer;
	/**
	 * Non-null while an init request is running; requestInitCall refuses to start another until
	 * the worker's finally block clears it.
	 */
	private Thread initCallThread;
	/**
	 * Session id shared by every signalling message of the call; isCallActive needs it non-empty.
	 * Outgoing calls get it from the id passed to startOutgoingCall, incoming calls from the
	 * received packet.
	 */
	private String sessionId;
	private MediaPlayer mediaPlayer;
	private Ringtone ringtone;
	private String callerNumber, calleeNumber;
	/**
	 * pendingSdp holds the local sdp inside processSendCallOutData until a server reflexive
	 * candidate is also known; localJid is refreshed from the account before most sends.
	 */
	private String localJid, pendingSdp;
	private String peerNumber;
	/**
	 * Status and type of the peer's presence, read once in initCall and sent with the init
	 * request.
	 */
	private String peerPresenceInfo;
	private int peerPresenceType;
	/**
	 * Both come from a successful init response and are handed to CallRtcManager when the call
	 * starts or is answered; resetCallState clears them.
	 */
	private String serverInfo;
	private String serverToken;
	/**
	 * 1 for a call this device starts (startOutgoingCall passes 1), 2 for one it receives (both
	 * incoming handlers pass 2).
	 */
	private int callType;
	/**
	 * -1 means no call, which makes isCallActive false; this class sets 100, 180, 181, 198, 199
	 * and 200, and many checks compare against 198 and 200.
	 */
	private int callState = -1;
	/**
	 * Raised by increaseCallCounter and reported by logCallState.
	 */
	private int callCount = 0;
	private long callStartTime = 0L;
	/**
	 * isCallOut selects CallOutPacket signalling instead of CallRtcPacket; isIncomingCallOut marks
	 * such a call that was received. A server fsCall flag of 1 also sets isCallOut.
	 */
	private boolean isCallOut = false;
	private boolean isIncomingCallOut = false;
	/**
	 * When true, insertCallStateMessage adds no call-log entry.
	 */
	private boolean silentCall = false;
	private boolean isVideoCall = false;
	/**
	 * Video state as the transitions in switchLocalVideo and handleVideoToggle show: -1 none, 1
	 * local only, 2 remote only, 3 both. initCall starts video calls at 3.
	 */
	private int videoState = -1;
	private boolean isLocalVideoEnabled = false;
	private boolean isRemoteVideoEnabled = false;
	private LinkedList<StringeeIceServer> iceServers = new LinkedList<>();
	private int callDuration = 0;
	private boolean speakerOn = false;
	private boolean microphoneMuted = false;
	/**
	 * Outgoing call data waiting for an XMPP connection; onXmppConnected sends it in order and
	 * onXmppDisconnected drops it. Every access that sends or queues locks on this list.
	 */
	private final LinkedList<CallData> pendingCallData = new LinkedList<>();
	/**
	 * When set, playRawSound plays nothing and only restores the saved audio state.
	 */
	private boolean skipRawSound = false;
	/**
	 * When set, handleCallInData answers every incoming call invite with busy even while no call
	 * exists.
	 */
	private boolean forceBusy = false;
	/**
	 * Start point for the connect delay sent with states 181 and 200; set on the first call-out
	 * sdp and on state 198.
	 */
	private long connectStartTime = 0L;
	private boolean answerAudioOnly = false;
	/**
	 * Restart settings come from the init response on the caller side and from the invite on the
	 * callee side; zero values get defaults there (ICE timeout 15000, period 5000, loop 1,
	 * zero-bandwidth end 25000, disconnect-to-reconnect 4000) and resetCallSettings clears them
	 * after each call.
	 */
	private boolean enableRestartIce = false;
	private int iceTimeout;
	private long restartIceDelay;
	private long restartIcePeriod;
	private int restartIceLoop;
	private long zeroBwEndCall;
	private long network2FailedTime;
	private long timeDisconnectToReconnect;
	private long timeRestartBw;
	private long delayRestartOnFailed;
	private String bundlePolicy;
	private String rtcpMuxPolicy;
	private String iceTransportsType;
	/**
	 * A value of 1 makes isVideoCallActive true and, in requestInitCall, switches the call onto
	 * call-out signalling.
	 */
	private long fsCallFlag;
	/**
	 * Audio mode, speaker and mute state saved by initCall and written back by restoreAudioState.
	 */
	private int previousAudioMode;
	private boolean previousSpeakerphoneOn;
	private boolean previousMicMuted;
	/**
	 * Remote sdp of the incoming call, kept so dismissCallNotification and the delayed
	 * notification re-show can pass it again.
	 */
	private CallData sdpCallData;
	private boolean iceRestarting;
	/**
	 * Handshake between answerCall and processSendCallData: whichever of "user answered" and
	 * "local call data ready" happens second moves the call to 198 and starts audio.
	 */
	private boolean webrtcReady;
	private boolean answerPending;
	/**
	 * Sum of the 181 and 200 states seen by updateCallState on call-out calls: 381 means both
	 * arrived, 200 alone is enough for a received call-out.
	 */
	private int connectedTimeAccumulator = 0;
	/**
	 * These three drive processSendCallOutData: a server reflexive candidate sets audioSuppressed
	 * and joins srflxCandidates, and sdpSent keeps the merged sdp from going out twice.
	 */
	private boolean audioSuppressed = false;
	private boolean sdpSent = false;
	private ArrayList<String> srflxCandidates = new ArrayList<>();
	/**
	 * Ids of recent incoming call packets for duplicate detection; addRecentPacketId keeps at most
	 * 2001 of them.
	 */
	private LinkedList<String> recentPacketIds;

	/**
	 * Only logs focus changes; the same listener object is passed to both requestAudioFocus and
	 * abandonAudioFocus.
	 */
	AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			Logger.debug(TAG, "OnAudioFocusChangeListener: " + focusChange);
		}
	};

	public CallManager(ApplicationController app) {
		this.app = app;
		resources = app.getResources();
		forceBusy = false;
		audioManager = (AudioManager) this.app.getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator) this.app.getSystemService(Context.VIBRATOR_SERVICE);
		// Clears any leftover notification with the same id that cleanupCall cancels.
		this.app.cancelNotification(2147483642);
		recentPacketIds = new LinkedList<>();
	}

	protected boolean containsRecentPacketId(String packetId) {
		return recentPacketIds.contains(packetId);
	}

	private void sendCallInDeclineMessage(ThreadMessage mThreadMessage, boolean isBusyCallMessage) {
		if (mThreadMessage == null) {
			Logger.error(TAG, "what ? sendCallMessage callIn decline");
			return;
		}
		// Example: the user declines while ringing at state 181 → busyCall; hanging up at state
		// 200 with isBusyCallMessage false → endCall; isBusyCallMessage true always gives
		// busyCall.
		CallOutPacket.Status status = !isBusyCallMessage && callState >= 198 ? CallOutPacket.Status.endCall : CallOutPacket.Status.busyCall;
		localJid = app.getReengAccountBusiness().getJidNumber();
		// The chat result message is stored before the status goes out, using the state values
		// insertCallResultMessage picks.
		insertCallResultMessage(mThreadMessage, isBusyCallMessage);
		sendCallStatusMessage(localJid, peerNumber, mThreadMessage, sessionId, status);
	}

	/**
	 * Resets the per-call fields, saves the current audio settings, requests focus and
	 * communication mode, and registers for XMPP connection events. Callers must set sessionId and
	 * callState afterwards, as isCallActive stays false until they do.
	 */
	private void initCall(String peer, String caller, String callee, int callType, boolean isCallOut,
						  boolean isIncomingCallOut, boolean isVideo) {
		Logger.debug(TAG, "initCall: " + peer + " ,caller: " + caller + " ,callee: " + callee);
		previousAudioMode = audioManager.getMode();
		previousSpeakerphoneOn = audioManager.isSpeakerphoneOn();
		previousMicMuted = audioManager.isMicrophoneMute();
		// A fresh list, so stats left over from an earlier call are never sent with this one.
		callRecords = new ArrayList<>();
		isVideoCall = isVideo;
		videoState = isVideo ? 3 : -1;
		isLocalVideoEnabled = isVideo;
		isRemoteVideoEnabled = isVideo;
		// Example: a video call with neither a wired headset nor A2DP audio on turns the speaker
		// on; a voice call always starts with it off.
		boolean shouldTurnOnSpeaker = isVideo && !isHeadsetConnected();
		speakerOn = shouldTurnOnSpeaker;
		microphoneMuted = false;
		audioManager.setSpeakerphoneOn(shouldTurnOnSpeaker);
		audioManager.setMicrophoneMute(microphoneMuted);
		this.peerNumber = peer;
		this.callerNumber = caller;
		this.calleeNumber = callee;
		this.callType = callType;
		this.isCallOut = isCallOut;
		this.isIncomingCallOut = isIncomingCallOut;
		audioSuppressed = false;
		sdpSent = false;
		srflxCandidates = new ArrayList<>();
		pendingSdp = null;
		callCount = 0;
		callStartTime = 0L;
		callDuration = 0;
		requestAudioFocus();
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		// Registered so onXmppConnected can flush pendingCallData during the call; resetCallState
		// removes the listener again.
		XmppConnection.addListener(this);
		pendingCallData.clear();
		iceRestarting = false;
		peerPresenceInfo = app.getMessageBusiness().getCPresenceByJid(peer).getStatus();
		peerPresenceType = app.getMessageBusiness().getCPresenceByJid(peer).getType();
	}

	private void addRecentPacketId(String packetId) {
		// The oldest id is dropped only once the list holds more than 2000, so after the add it
		// holds at most 2001.
		if (recentPacketIds.size() > 2000) {
			recentPacketIds.pollFirst();
		}
		recentPacketIds.addLast(packetId);
	}

	private void sendStopCallState(ThreadMessage message, boolean isDecline) {
		// Cancels a call-out this device started: stop_call goes to the peer, then the chat gets
		// state 4 (cancelled text) before 200 or state 2 (duration text) from 200 on.
		sendCallOutMessage(localJid, peerNumber, CallOutPacket.Kind.stop_call, null, message, callerNumber, calleeNumber, null, null);
		int state = this.callState < 200 ? 4 : 2;
		insertCallStateMessage(message, peerNumber, callDuration, state, true, TimeHelper.getCurrentTime(),
				getCallMessageType(), silentCall, videoState);
	}

	private void abandonAudioFocus() {
		audioManager.abandonAudioFocus(audioFocusListener);
	}

	private void insertCallEndedMessage(ThreadMessage message) {
		int state;
		boolean isSent;
		// Outgoing calls record state 2 with a duration or 4 (cancelled) when no second was
		// counted; incoming calls record state 6 as received.
		if (callType == 1) {
			state = callDuration > 0 ? 2 : 4;
			isSent = true;
		} else {
			state = 6;
			isSent = false;
		}
		insertCallStateMessage(message, peerNumber, callDuration, state, isSent, TimeHelper.getCurrentTime(),
				getCallMessageType(), silentCall, videoState);
	}

	public static void removeCallStateListener(CallStreamListener callStateListener) {
		Logger.debug(TAG, "removeCallStateListener");
		// Add and remove lock the static list, but the notify loops other than
		// notifyCallDurationChanged read it without the lock.
		synchronized (callStateListeners) {
			if (callStateListeners.contains(callStateListener)) {
				callStateListeners.remove(callStateListener);
			}
		}
	}

	private void insertCallResultMessage(ThreadMessage message, boolean isDeclineCall) {
		int state;
		boolean isSent;
		// Outgoing before 200: 5 (busy text) when declined, else 6; outgoing at 200 or later: 2.
		// Incoming before 200: 3 (missed), else 1. Example: a busy peer ends our call at 180 with
		// isDeclineCall true → state 5.
		if (callType == 1) {
			state = callState < 200 ? (isDeclineCall ? 5 : 6) : 2;
			isSent = true;
		} else {
			state = callState < 200 ? 3 : 1;
			isSent = false;
		}
		insertCallStateMessage(message, peerNumber, callDuration, state, isSent, TimeHelper.getCurrentTime(),
				getCallMessageType(), silentCall, videoState);
	}

	/**
	 * Stops timers, sounds, the RTC call and notifications, but leaves callState alone, so callers
	 * still test isCallActive afterwards and finish with notifyCallEnd.
	 */
	private void cleanupCall() {
		// The end event is logged only for calls that reached state 200.
		if (callState >= 200) {
			String networkType = CallRtcManager.getInstance(app).getNetworkType();
			// Example: fsCall flag set → "callfs"; a video call → "callvideo"; a received call-out
			// (callType 2) → "callin"; a started call-out → "callout"; any other call →
			// "calldata".
			String callTypeName = isVideoCallActive() ? "callfs" : isVideoCall ? "callvideo"
					: isCallOut ? (callType == 2 ? "callin" : "callout") : "calldata";
			CallEventTracker.getInstance().logCallEnd(networkType, callerNumber, calleeNumber, sessionId,
					callType == 1, callTypeName);
		}
		cancelCallTimer();
		cancelTimeoutTimer();
		ListenerManager.getInstance().removeCallListener(this);
		// These run later on the main looper, after the caller's lock is released.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				CallRtcManager.getInstance(app).releaseCall();
				stopRingtone();
				vibrator.cancel();
			}
		});
		if (NotificationHelper.getInstance(app).isShowingCallNotification()) {
			app.cancelNotification(2147483634);
		}
		app.cancelNotification(2147483642);
	}

	private int getCallMessageType() {
		// Returns 2 for call-out calls without the fsCall flag and 1 otherwise; the value becomes
		// callTypeDetail in insertCallStateMessage.
		if (isCallOut && !isVideoCallActive()) {
			return 2;
		}
		return 1;
	}

	private void insertMissedCallMessage(ThreadMessage message, String peerNumber, boolean isSent,
										 long callTime, boolean isSilent, int messageType) {
		// A missed call is state 3 with a zero duration.
		insertCallStateMessage(message, peerNumber, 0, 3, isSent, callTime, messageType, isSilent, videoState);
	}

	private void requestAudioFocus() {
		audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
	}

	/**
	 * Writes one call message into the thread and the call log: direction and sender follow
	 * isSent, the text follows callState, and a received missed call stays unread and raises a
	 * message notification.
	 */
	private void insertCallStateMessage(ThreadMessage message, String peerNumber, int duration, int callState,
										boolean isSent, long callTime, int callTypeDetail, boolean isSilentMode,
										int videoStateValue) {
		// The log shows the field videoState, not the videoStateValue argument used below.
		Logger.debug(TAG, "insertMessageStateCall: " + videoState);
		String receiver;
		String sender;
		MessageConstants.MessageDirection direction;
		if (isSent) {
			direction = MessageConstants.MessageDirection.send;
			sender = app.getReengAccountBusiness().getJidNumber();
			receiver = peerNumber;
		} else {
			direction = MessageConstants.MessageDirection.received;
			receiver = app.getReengAccountBusiness().getJidNumber();
			sender = peerNumber;
		}
		// States 5, 4 and 3 pick the busy, cancelled and missed strings; any other state shows the
		// duration formatted by Utilities.formatDuration.
		String content = callState == 5 ? resources.getString(R.string.call_state_busy)
				: callState == 4 ? resources.getString(R.string.call_state_cancelled_call)
				: callState == 3 ? resources.getString(R.string.call_state_miss_call)
				: Utilities.formatDuration(duration);
		MessageBusiness messageBusiness = app.getMessageBusiness();
		int readState;
		// Only a received missed call is stored unread (0); every other call message is stored as
		// read (2).
		if (callState == 3 && direction == MessageConstants.MessageDirection.received) {
			readState = 0;
		} else {
			readState = 2;
		}
		int callTypeLog;
		int messageCallType;
		// Example: a normal call with callTypeDetail 1 and videoStateValue 3 logs as 3; with
		// another video state it logs as 1. Silent or call-out messages keep callTypeDetail and
		// log 1 for detail 1, otherwise 2.
		if (!isSilentMode && callTypeDetail == 1) {
			if (videoStateValue == 3) {
				callTypeLog = 3;
				messageCallType = 3;
			} else {
				messageCallType = callTypeDetail;
				callTypeLog = 1;
			}
		} else {
			messageCallType = callTypeDetail;
			callTypeLog = callTypeDetail == 1 ? 1 : 2;
		}
		ReengMessage newMessage = messageBusiness.insertMessageCall(message, content, receiver, sender, direction,
				callState, duration, callTime, readState, messageCallType, isSilentMode);
		messageBusiness.notifyNewMessage(newMessage, message);
		// The call-log entry is gated on the field silentCall, while the chat message uses the
		// isSilentMode argument.
		if (!silentCall) {
			CallOutManager.getInstance().insertCallLog(peerNumber, app.getReengAccountBusiness().getJidNumber(),
					callState, callTypeLog, !isSent, callTime, duration);
		}
		// For an unread missed call the thread's unread count goes up by one, a notification is
		// drawn, the badge count is refreshed and the thread is saved.
		if (readState == 0) {
			message.setNumOfUnreadMessage(message.getNumOfUnreadMessage() + 1);
			NotificationHelper.getInstance(app).drawMessageNotification(app, message, 0, newMessage, MessagePacket.SubType.empty);
			app.updateCountNotificationIcon();
			messageBusiness.updateThreadMessage(message);
		}
	}

	private void restoreAudioState() {
		audioManager.setMode(previousAudioMode);
		audioManager.setSpeakerphoneOn(previousSpeakerphoneOn);
		audioManager.setMicrophoneMute(previousMicMuted);
	}

	/**
	 * Puts the fields back to "no call": callState -1 alone makes isCallActive false, so sessionId
	 * and peerNumber keep their last values. Audio focus, the saved audio mode and Bluetooth are
	 * handled 3000 ms later on the main looper.
	 */
	private void resetCallState() {
		XmppConnection.removeListener(this);
		isCallOut = false;
		isIncomingCallOut = false;
		isVideoCall = false;
		videoState = -1;
		isLocalVideoEnabled = false;
		isRemoteVideoEnabled = false;
		silentCall = false;
		callState = -1;
		serverInfo = null;
		serverToken = null;
		sdpCallData = null;
		resetCallSettings();
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				abandonAudioFocus();
				restoreAudioState();
				AudioDeviceHelper.getInstance(app).stopBluetooth();
			}
		}, 3000L);
		webrtcReady = false;
		answerPending = false;
	}

	/**
	 * True only when the own jid is known and differs from the packet's caller; the jid it reads
	 * also refreshes localJid.
	 */
	private boolean isNotFromCurrentUser(CallRtcPacket packet) {
		String from = packet.getCaller();
		String jid = app.getReengAccountBusiness().getJidNumber();
		localJid = jid;
		return jid != null && !jid.equals(from);
	}

	/**
	 * Drops the call to audio only: clears every video flag, turns the speaker off (unless
	 * Bluetooth blocks the change), stops local video and tells the listeners.
	 */
	private void cancelCallTimerAndUnused() {
		isVideoCall = false;
		isLocalVideoEnabled = false;
		isRemoteVideoEnabled = false;
		videoState = -1;
		setSpeakerOn(false);
		CallRtcManager.getInstance(app).setVideoEnabled(isLocalVideoEnabled);
		if (!callStateListeners.isEmpty()) {
			for (CallStreamListener listener : callStateListeners) {
				listener.onVideoStateChanged();
			}
		}
	}

	/**
	 * Sends a connected CallRtc status carrying the session and the audio-only choice for answered
	 * CallRtc calls.
	 */
	private void sendCallMessageStatusNew(ThreadMessage mThreadMessage, boolean isAudioOnly) {
		CallMessage callMessage = new CallMessage(localJid, peerNumber, mThreadMessage);
		callMessage.setCallState(CallRtcPacket.Status.connected);
		callMessage.setCaller(callerNumber);
		callMessage.setCallee(calleeNumber);
		callMessage.setCallSession(sessionId);
		app.getXmppManager().sendConnectedCallMessage(callMessage, mThreadMessage, silentCall, isVideoCall, isAudioOnly);
	}

	/**
	 * Sends a call-out connected status, but only into an existing solo thread with the peer; with
	 * no such thread it logs and sends nothing.
	 */
	private void checkDuplicateSubscribe() {
		ThreadMessage mThreadMessage = app.getMessageBusiness().findExistingSoloThread(peerNumber);
		if (mThreadMessage == null) {
			Logger.error(TAG, "what ? sendCallMessage callIn status");
			return;
		}
		localJid = app.getReengAccountBusiness().getJidNumber();
		sendCallStatusMessage(localJid, peerNumber, mThreadMessage, sessionId, CallOutPacket.Status.connected);
	}

	/**
	 * Type stored in each CallRecord: 2 for call-out, 1 when either side's video is on, 0 for
	 * voice.
	 */
	private int getCallTypeValue() {
		if (isCallOut) {
			return 2;
		}
		if (isVideoEnabled()) {
			return 1;
		}
		return 0;
	}

	private void sendCallStatusMessage(String sender, String receiver, ThreadMessage mThreadMessage, String packetId,
									   CallOutPacket.Status status) {
		if (mThreadMessage == null) {
			Logger.error(TAG, "what ? sendCallMessage callIn status");
			return;
		}
		CallSignalMessage callMessage = new CallSignalMessage(sender, receiver, mThreadMessage, true);
		// Caller is set to the receiver and callee to the sender, which matches the local user
		// being the callee of the call-out being answered.
		callMessage.setCaller(receiver);
		callMessage.setCallee(sender);
		// Statuses for which CallOutPacket.Status.endsCall returns true are sent as stop_call; the rest go as
		// receive_status.
		if (status != null && CallOutPacket.Status.endsCall(status)) {
			callMessage.setCallOrigin(CallOutPacket.Kind.stop_call);
		} else {
			callMessage.setCallOrigin(CallOutPacket.Kind.receive_status);
		}
		callMessage.setCallSignal(status);
		callMessage.setSdp(null);
		callMessage.setCallSession(packetId);
		app.getXmppManager().sendCallOutMessage(callMessage, mThreadMessage);
	}

	/**
	 * Name sent with the call stats: call-out calls report "call_in" when received (callType 2)
	 * and "callout" otherwise.
	 */
	private String getCallTypeString() {
		if (isCallOut) {
			if (callType == 2) {
				return "call_in";
			}
			return "callout";
		}
		if (isVideoEnabled()) {
			return "video_call";
		}
		return "voice_call";
	}

	/**
	 * Sends a CallRtc status with timing and optional ICE data; a null type is sent as
	 * timeConnect.
	 */
	private void sendCallStatusWithIce(String sender, String receiver, ThreadMessage mThreadMessage,
									   String callerNumber, String calleeNumber, CallData data,
									   LinkedList<StringeeIceServer> iceServers, boolean isAudioOnly, long callTime,
									   boolean isReSendStatus, CallRtcPacket.Status type) {
		if (mThreadMessage == null) {
			Logger.error(TAG, "what???????????????????????????");
			return;
		}
		Logger.info(TAG, "sendCallMessage");
		CallMessage callMessage = new CallMessage(sender, receiver, mThreadMessage);
		callMessage.setCaller(callerNumber);
		callMessage.setCallee(calleeNumber);
		callMessage.setCallData(data);
		callMessage.setTimeConnect(callTime);
		callMessage.setIceServers(CallRtcManager.iceServersToJson(iceServers));
		callMessage.setCallSession(sessionId);
		// Only a resent restartSuccess is flagged as a resend, and sending it also clears
		// iceRestarting.
		if (isReSendStatus && type != null && type == CallRtcPacket.Status.restartSuccess) {
			callMessage.setResendStatus(true);
			setIceRestarting(false);
		}
		if (type == null) {
			callMessage.setCallState(CallRtcPacket.Status.timeConnect);
		} else {
			callMessage.setCallState(type);
		}
		// Both ICE restart statuses carry the network details from CallRtcManager.
		if (type == CallRtcPacket.Status.restartICE || type == CallRtcPacket.Status.restartSuccess) {
			callMessage.setNetworkInfo(CallRtcManager.getInstance(app).getRestartIceInfo());
		}
		app.getXmppManager().sendCallMessage(callMessage, mThreadMessage, silentCall, isVideoCall, isAudioOnly);
	}

	/**
	 * Shortcut for sendCallMessageWithData with audioOnly false and no setting xml.
	 */
	private void sendCallStatus(String sender, String receiver, CallRtcPacket.Status type, ThreadMessage mThreadMessage,
								String callerNumber, String calleeNumber, CallData data,
								LinkedList<StringeeIceServer> iceServers) {
		sendCallMessageWithData(sender, receiver, type, mThreadMessage, callerNumber, calleeNumber, data, iceServers,
				false, null);
	}

	/**
	 * Counts a wired headset or A2DP Bluetooth audio as a headset.
	 */
	private boolean isHeadsetConnected() {
		return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn();
	}

	private void sendCallDataWithSdp(String sender, String receiver, CallRtcPacket.Status type, ThreadMessage mThreadMessage,
									 String callerNumber, String calleeNumber, CallData data,
									 LinkedList<StringeeIceServer> iceServers, String sdpSetting) {
		sendCallMessageWithData(sender, receiver, type, mThreadMessage, callerNumber, calleeNumber, data, iceServers,
				false, sdpSetting);
	}

	/**
	 * Builds and sends a CallRtc message; ICE servers are serialised to JSON and the current
	 * sessionId is attached after any change made for an invite.
	 */
	private void sendCallMessageWithData(String sender, String receiver, CallRtcPacket.Status type, ThreadMessage mThreadMessage,
										 String callerNumber, String calleeNumber, CallData data,
										 LinkedList<StringeeIceServer> iceServers, boolean isAudioOnly,
										 String sdpSetting) {
		if (mThreadMessage == null) {
			Logger.error(TAG, "what???????????????????????????");
			return;
		}
		Logger.info(TAG, "sendCallMessage");
		CallMessage callMessage = new CallMessage(sender, receiver, mThreadMessage);
		callMessage.setCaller(callerNumber);
		callMessage.setCallee(calleeNumber);
		callMessage.setCallState(type);
		callMessage.setCallData(data);
		callMessage.setSettingXml(sdpSetting);
		callMessage.setIceServers(CallRtcManager.iceServersToJson(iceServers));
		// the invite packet id becomes the call session id
		if (type == CallRtcPacket.Status.invite) {
			sessionId = callMessage.getPacketId();
		}
		callMessage.setCallSession(sessionId);
		app.getXmppManager().sendCallMessage(callMessage, mThreadMessage, silentCall, isVideoCall, isAudioOnly);
	}

	/**
	 * Everything is copied from the received packet (caller, callee, session, silent and video
	 * flags), because the local call fields belong to the call already running.
	 */
	private void sendBusyCallMessage(String sender, String receiver, ThreadMessage mThreadMessage, CallRtcPacket receivedPacket) {
		if (mThreadMessage == null) {
			Logger.error(TAG, "what ? sendCallMessageBusy");
			return;
		}
		CallMessage callMessage = new CallMessage(sender, receiver, mThreadMessage);
		callMessage.setCaller(receivedPacket.getCaller());
		callMessage.setCallee(receivedPacket.getCallee());
		callMessage.setCallState(CallRtcPacket.Status.busyCall);
		callMessage.setCallData(null);
		callMessage.setCallSession(receivedPacket.getSession());
		app.getXmppManager().sendCallMessage(callMessage, mThreadMessage, receivedPacket.isSilent(), receivedPacket.isVideo(), false);
	}

	/**
	 * Call-out counterpart of sendCallStatusWithIce: a null status is sent as timeConnect, a
	 * resent restartSuccess is flagged and clears iceRestarting, and restart statuses carry
	 * network info.
	 */
	private void sendCallOutStatusMessage(String sender, String receiver, CallOutPacket.Kind type, ThreadMessage mThreadMessage,
										  String callerNumber, String calleeNumber, String sdpString,
										  LinkedList<StringeeIceServer> stringeeIceServers, long timeConnect,
										  boolean isMyCall, boolean isReSendRequest, CallOutPacket.Status statusMessage) {
		if (mThreadMessage == null) {
			Logger.error(TAG, "what??????????????????????????? call out");
			return;
		}
		Logger.info(TAG, "sendCallOutMessage");
		CallSignalMessage callMessage = new CallSignalMessage(sender, receiver, mThreadMessage, isMyCall);
		callMessage.setCaller(callerNumber);
		callMessage.setCallee(calleeNumber);
		callMessage.setCallOrigin(type);
		callMessage.setTimeConnect(timeConnect);
		callMessage.setSdp(sdpString);
		callMessage.setIceServers(CallRtcManager.iceServersToJson(stringeeIceServers));
		callMessage.setCallSession(sessionId);
		callMessage.setFsCall(isVideoCallActive());
		if (statusMessage == null) {
			callMessage.setCallSignal(CallOutPacket.Status.timeConnect);
		} else {
			callMessage.setCallSignal(statusMessage);
		}
		if (isReSendRequest && statusMessage == CallOutPacket.Status.restartSuccess) {
			callMessage.setResendStatus(true);
			setIceRestarting(false);
		}
		if (statusMessage == CallOutPacket.Status.restartICE || statusMessage == CallOutPacket.Status.restartSuccess) {
			callMessage.setNetworkInfo(CallRtcManager.getInstance(app).getRestartIceInfo());
		}
		app.getXmppManager().sendCallOutMessage(callMessage, mThreadMessage);
	}

	/**
	 * Only an outgoing CallRtc call (callType 1, not call-out) gets the setting element, else
	 * null. Example: restart enabled with iceTimeout 15000 starts with <setting restartICE="1"
	 * iceTimeout="15000", ends with " />", and adds bundlePolicy, rtcpMuxPolicy and
	 * iceTransportsType only when non-empty.
	 */
	private String buildRestartIceSetting() {
		if (callType == 1 && !isCallOut) {
			StringBuilder builder = new StringBuilder();
			builder.append("<setting");
			builder.append(" restartICE=");
			builder.append("\"");
			builder.append(enableRestartIce ? "1" : "0");
			builder.append("\"");
			builder.append(" iceTimeout=");
			builder.append("\"");
			builder.append(iceTimeout);
			builder.append("\"");
			builder.append(" restartICEDelay=");
			builder.append("\"");
			builder.append(restartIceDelay);
			builder.append("\"");
			builder.append(" restartICEPeriod=");
			builder.append("\"");
			builder.append(restartIcePeriod);
			builder.append("\"");
			builder.append(" restartICELoop=");
			builder.append("\"");
			builder.append(restartIceLoop);
			builder.append("\"");
			builder.append(" zeroBwEndCall=");
			builder.append("\"");
			builder.append(zeroBwEndCall);
			builder.append("\"");
			builder.append(" network2failedTime=");
			builder.append("\"");
			builder.append(network2FailedTime);
			builder.append("\"");
			builder.append(" timedis2recon=");
			builder.append("\"");
			builder.append(timeDisconnectToReconnect);
			builder.append("\"");
			builder.append(" timeRestartBw=");
			builder.append("\"");
			builder.append(timeRestartBw);
			builder.append("\"");
			builder.append(" delayRestartOnFailed=");
			builder.append("\"");
			builder.append(delayRestartOnFailed);
			builder.append("\"");
			if (!TextUtils.isEmpty(bundlePolicy)) {
				builder.append(" bundlePolicy=");
				builder.append("\"");
				builder.append(bundlePolicy);
				builder.append("\"");
			}
			if (!TextUtils.isEmpty(rtcpMuxPolicy)) {
				builder.append(" rtcpMuxPolicy=");
				builder.append("\"");
				builder.append(rtcpMuxPolicy);
				builder.append("\"");
			}
			if (!TextUtils.isEmpty(iceTransportsType)) {
				builder.append(" iceTransportsType=");
				builder.append("\"");
				builder.append(iceTransportsType);
				builder.append("\"");
			}
			return builder.append(" />").toString();
		}
		return null;
	}

	/**
	 * The isMyCall flag of the message is true when the call was received (callType 2).
	 */
	private void sendCallOutMessage(String sender, String receiver, CallOutPacket.Kind type, CallOutPacket.Status status,
									ThreadMessage mThreadMessage, String callerNumber, String calleeNumber,
									String sdpString, LinkedList<StringeeIceServer> stringeeIceServers) {
		if (mThreadMessage == null) {
			Logger.error(TAG, "what??????????????????????????? call out");
			return;
		}
		Logger.info(TAG, "sendCallOutMessage");
		boolean isCallIn = callType == 2;
		CallSignalMessage callMessage = new CallSignalMessage(sender, receiver, mThreadMessage, isCallIn);
		callMessage.setCaller(callerNumber);
		callMessage.setCallee(calleeNumber);
		callMessage.setCallOrigin(type);
		callMessage.setCallSignal(status);
		callMessage.setSdp(sdpString);
		callMessage.setIceServers(CallRtcManager.iceServersToJson(stringeeIceServers));
		callMessage.setCallSession(sessionId);
		callMessage.setFsCall(isVideoCallActive());
		app.getXmppManager().sendCallOutMessage(callMessage, mThreadMessage);
	}

	/**
	 * Asks the server on a worker thread to set the call up; a second request while one runs is
	 * only logged. The 60 s timeout timer runs from the request on, so an unanswered call ends
	 * even if the server never replies.
	 */
	private void requestInitCall(ThreadMessage threadMessage, String caller, String callee) {
		if (initCallThread == null) {
			(initCallThread = new Thread() {
				@Override
				public void run() {
					startTimeoutTimer(60000L);
					// Example: account with call v2 enabled, voice call, not call-out →
					// "mocha:iq:initcallv2"; any call-out → "mocha:iq:initcallout"; a video call
					// otherwise → "mocha:iq:initcall".
					String namespace = app.getReengAccountBusiness().isEnableCallV2() && !isCallOut && !isVideoCall
							? "mocha:iq:initcallv2"
							: isCallOut ? "mocha:iq:initcallout" : "mocha:iq:initcall";
					org.jivesoftware.smack.w.CallSessionIqPacket request = new org.jivesoftware.smack.w.CallSessionIqPacket(namespace);
					request.setType(org.jivesoftware.smack.w.IqPacket.Type.b);
					request.setPacketId(sessionId);
					request.setSession(sessionId);
					request.setCaller(caller);
					request.setCallee(callee);
					request.setPresence(peerPresenceInfo);
					request.setLanguage(app.getReengAccountBusiness().getLanguageCode());
					request.setName(app.getReengAccountBusiness().getUserName());
					request.setVideo(isVideoCall);
					request.setOperator(app.getReengAccountBusiness().getOperator());
					request.setRegion(app.getReengAccountBusiness().getRegionCode());
					request.setPlatform("Android");
					request.setVersion(AppConstants.CLIENT_VERSION);
					request.setPresenceType(peerPresenceType);
					request.setVip(app.getReengAccountBusiness().isVip() ? 1 : 0);
					request.setCountry(app.getReengAccountBusiness().getCountryCode());
					request.setOsVersion(Build.VERSION.RELEASE);
					try {
						org.jivesoftware.smack.w.CallSessionIqPacket response = (org.jivesoftware.smack.w.CallSessionIqPacket) app.getXmppManager()
								.sendPacketWithResponse(request, false);
						// Success needs a response of type d; a null response or any other type
						// ends the call with the generic error.
						if (response != null && response.getType() != null
								&& response.getType() == org.jivesoftware.smack.w.IqPacket.Type.d) {
							Logger.info(TAG, "init call success: " + response.toXML());
							// A non-empty code other than "200" fails the call: "401" and "404"
							// get their own messages, any other code the generic one.
							if (!TextUtils.isEmpty(response.getCode()) && !"200".equals(response.getCode())) {
								String error = "401".equals(response.getCode())
										? resources.getString(R.string.e_call_401)
										: "404".equals(response.getCode())
										? resources.getString(R.string.e_call_404)
										: resources.getString(R.string.e601_error_but_undefined);
								endCallWithError(error, true);
							} else {
								// The server may replace the caller and callee numbers; empty
								// values keep the local ones.
								if (!TextUtils.isEmpty(response.getCallee())) {
									calleeNumber = response.getCallee();
								}
								if (!TextUtils.isEmpty(response.getCaller())) {
									callerNumber = response.getCaller();
								}
								// onInitCallSuccess runs before the settings below are read from
								// the response, and its own work is posted to the main looper.
								onInitCallSuccess(threadMessage, response.getIceServers(), response.getServer(), response.getToken());
								enableRestartIce = response.isRestartICE();
								// Zero means "not sent" here, so the same defaults as in
								// handleIncomingCallRequest apply.
								iceTimeout = response.getIceTimeout() == 0 ? 15000 : response.getIceTimeout();
								restartIceDelay = response.getRestartICEDelay();
								restartIcePeriod = response.getRestartICEPeriod() == 0L ? 5000L : response.getRestartICEPeriod();
								restartIceLoop = response.getRestartICELoop() == 0 ? 1 : response.getRestartICELoop();
								zeroBwEndCall = response.getZeroBwEndCall() == 0L ? 25000L : response.getZeroBwEndCall();
								network2FailedTime = response.getNetwork2failedTime();
								timeDisconnectToReconnect = response.getTimedis2recon() == 0L ? 4000L : response.getTimedis2recon();
								timeRestartBw = response.getTimeRestartBw();
								delayRestartOnFailed = response.getDelayRestartOnFailed();
								fsCallFlag = response.getFsCall();
								if (fsCallFlag == 1L) {
									isCallOut = true;
								}
								bundlePolicy = response.getBundlePolicy();
								rtcpMuxPolicy = response.getRtcpMuxPolicy();
								iceTransportsType = response.getIceTransportsType();
								Logger.info(TAG,
										"-------setting:------ isEnableRestartICE: " + isEnableRestartIce()
												+ " iceTimeout: " + getIceTimeout() + " restartICEDelay: "
												+ getRestartIceDelay() + " restartICEPeriod: " + getRestartIcePeriod()
												+ " restartICELoop: " + getRestartIceLoop() + " zeroBwEndCall: "
												+ getZeroBwEndCall() + " network2failedTime: "
												+ getNetwork2FailedTime() + " isValidRestartICE: "
												+ isValidRestartIce());
							}
						} else {
							Logger.info(TAG, "init call fail ");
							endCallWithError(resources.getString(R.string.e601_error_but_undefined), true);
						}
					} catch (Exception e) {
						Logger.logException(TAG, "Exception", e);
						endCallWithError(resources.getString(R.string.e601_error_but_undefined), true);
					} finally {
						// Cleared on every outcome, including failures, so a later call can start
						// a new request.
						initCallThread = null;
					}
				}
			}).setPriority(10);
			initCallThread.start();
		} else {
			Logger.error(TAG, "error ?");
		}
	}

	/**
	 * The first data of an outgoing CallRtc call also carries the restart setting xml and the ICE
	 * servers; later data goes with neither. Both are sent with a null status.
	 */
	private void sendCallOutData(CallData data, boolean isBegin) {
		localJid = app.getReengAccountBusiness().getJidNumber();
		ThreadMessage mThreadMessage = app.getMessageBusiness().findExistingOrCreateNewThread(peerNumber);
		if (isBegin && callType == 1) {
			String sdpSetting = buildRestartIceSetting();
			sendCallDataWithSdp(localJid, peerNumber, null, mThreadMessage, callerNumber, calleeNumber, data,
					iceServers, sdpSetting);
		} else {
			sendCallStatus(localJid, peerNumber, null, mThreadMessage, callerNumber, calleeNumber, data, null);
		}
	}

	private void sendCallOutDataMessage(CallData data) {
		localJid = app.getReengAccountBusiness().getJidNumber();
		ThreadMessage mThreadMessage = app.getMessageBusiness().findExistingOrCreateNewThread(peerNumber);
		// Data typed "sdp" goes as data_sdp; anything else as a candidate.
		CallOutPacket.Kind dataType = "sdp".equals(data.getType()) ? CallOutPacket.Kind.data_sdp : CallOutPacket.Kind.data_canditate;
		sendCallOutMessage(localJid, peerNumber, dataType, null, mThreadMessage, callerNumber, calleeNumber,
				data.getData(), iceServers);
	}

	/**
	 * Runs when the peer reports connected: ringing and the timeout stop even if the call is
	 * already over, then call-out calls go straight to 200 and others to 198.
	 */
	private void handleCallConnected(boolean isTurnOffVideo) {
		synchronized (TAG) {
			cancelTimeoutTimer();
			stopRingtone();
			vibrator.cancel();
			if (!isCallActive()) {
				return;
			}
			if (isTurnOffVideo) {
				// The peer answered audio only, so local video is switched off first.
				cancelCallTimerAndUnused();
			}
			CallRtcManager.getInstance(app).startAudio();
			if (isCallOut) {
				updateCallState(200);
				LuckyWheelHelper.getInstance(ApplicationController.getInstance()).doMission(13);
			} else {
				updateCallState(198);
				LuckyWheelHelper.getInstance(ApplicationController.getInstance()).doMission(27);
			}
			callStartTime = System.currentTimeMillis();
			updateCallNotification(peerNumber, 1, true);
		}
	}

	/**
	 * Copies a received CallRtc packet into a CallMessage: restart settings always, the sender
	 * according to the thread type, and the call fields only for subtype call_rtc_2.
	 */
	private CallMessage buildReceivedCallMessage(CallRtcPacket packet, int threadId, String sender, String receiver,
												 MessagePacket.SubType type) {
		CallMessage callSignalMessage = new CallMessage();
		callSignalMessage.setPacketId(packet.getPacketId());
		callSignalMessage.setReceiver(receiver);
		callSignalMessage.setReadState(0);
		callSignalMessage.setThreadId(threadId);
		callSignalMessage.setDirection(MessageConstants.MessageDirection.received);
		callSignalMessage.setTime(packet.getTime());
		callSignalMessage.setEnableRestartIce(packet.getRestartICE());
		callSignalMessage.setIceTimeout(packet.getIceTimeout());
		callSignalMessage.setRestartIceDelay(packet.getRestartICEDelay());
		callSignalMessage.setRestartIcePeriod(packet.getRestartICEPeriod());
		callSignalMessage.setRestartIceLoop(packet.getRestartICELoop());
		callSignalMessage.setZeroBwEndCall(packet.getZeroBwEndCall());
		callSignalMessage.setNetwork2FailedTime(packet.getNetwork2failedTime());
		callSignalMessage.setTimeDisconnectToReconnect(packet.getTimedis2recon());
		callSignalMessage.setTimeRestartBw(packet.getTimeRestartBw());
		callSignalMessage.setDelayRestartOnFailed(packet.getDelayRestartOnFailed());
		callSignalMessage.setBundlePolicy(packet.getBundlePolicy());
		callSignalMessage.setRtcpMuxPolicy(packet.getRtcpMuxPolicy());
		callSignalMessage.setIceTransportsType(packet.getIceTransportsType());
		MessagePacket.Type threadType = packet.getType();
		if (threadType == MessagePacket.Type.chat) {
			callSignalMessage.setSender(sender);
		} else if (threadType == MessagePacket.Type.groupchat) {
			callSignalMessage.setSender(packet.getSender());
		} else if (threadType == MessagePacket.Type.offical) {
			callSignalMessage.setSender(sender);
		} else if (threadType == MessagePacket.Type.roomchat) {
			callSignalMessage.setSender(packet.getSender());
			callSignalMessage.setSenderName(packet.getSenderName());
			callSignalMessage.setSticky(packet.getSticky());
			callSignalMessage.setSenderAvatar(packet.getSenderAvatar());
		}
		callSignalMessage.setMessageType(MessageConstants.MessageType.call);
		switch (type) {
			case call_rtc_2:
				callSignalMessage.setStatus(4);
				callSignalMessage.setCaller(packet.getCaller());
				callSignalMessage.setCallee(packet.getCallee());
				callSignalMessage.setCallState(packet.getStatus());
				callSignalMessage.setCallData(packet.getCallData());
				callSignalMessage.setIceServers(packet.getIceServers());
				callSignalMessage.setCallSession(packet.getSession());
				break;
			default:
				break;
		}
		return callSignalMessage;
	}

	/**
	 * Turning the speaker on is refused while Bluetooth is connected; the audio manager is written
	 * only when the value changes.
	 */
	private void setSpeakerOn(boolean on) {
		if (on && AudioDeviceHelper.getInstance(app).isBluetoothConnected()) {
			return;
		}
		if (speakerOn != on) {
			speakerOn = on;
			audioManager.setSpeakerphoneOn(on);
		}
	}

	private void updateCallNotification(String peerNumber, int notificationType, boolean isInCall) {
		NotificationHelper.getInstance(app).updateCallNotification(app, peerNumber, notificationType, isInCall);
	}

	/**
	 * Ends the call after the peer hung up or was busy; with no active call it only notifies,
	 * otherwise it plays the busy tone, stores the result, notifies and sends the call logs.
	 */
	private void handleEndCall(boolean isDecline) {
		synchronized (TAG) {
			Logger.debug(TAG, "handleEndCall: " + peerNumber);
			cleanupCall();
			if (!isCallActive()) {
				notifyCallEnd(isDecline);
				return;
			}
			playBusyTone();
			localJid = app.getReengAccountBusiness().getJidNumber();
			insertCallResultMessage(app.getMessageBusiness().findExistingOrCreateNewThread(peerNumber), isDecline);
			notifyCallEnd(isDecline);
			logCallState();
			sendCallHistory();
		}
	}

	/**
	 * Shows the call notification and, on the matching device with the screen off, shows it again
	 * 3000 ms later if the call still exists.
	 */
	private void showCallNotification(String peerNumber, int notificationType, boolean isCallStarted, CallData data) {
		NotificationHelper notificationHelper = NotificationHelper.getInstance(app);
		notificationHelper.showCallNotification(app, peerNumber, notificationType, isCallStarted, data,
				Utilities.isScreenLocked(app));
		// some Samsung devices drop the call notification while the screen is off, so it is shown again
		if (!Utilities.isScreenOn(app) && "samsung".equals(Build.MANUFACTURER)) {
			mainHandler.postDelayed(() -> {
				if (isCallActive()) {
					showCallNotification(this.peerNumber, 2, isRingingState(), sdpCallData);
				}
			}, 3000L);
		}
	}

	/**
	 * Starts ringing for an incoming CallRtc invite, or records a missed call when the invite has
	 * almost expired.
	 */
	private void handleIncomingCallRequest(CallMessage callMessage, CallRtcPacket packet, ThreadMessage threadMessage) {
		synchronized (TAG) {
			long remainingTime = TimeHelper.getRemainingTime(packet.getTime(), packet.getExpired());
			// Example: an invite whose expiry leaves 400 ms gives only a missed call message; 5000
			// ms left starts ringing with a 5000 ms timeout.
			if (remainingTime <= 500L) {
				insertMissedCallMessage(threadMessage, callMessage.getSender(), false, callMessage.getTime(),
						packet.isSilent(), 1);
				return;
			}
			iceTimeout = callMessage.getIceTimeout() == 0 ? 15000 : callMessage.getIceTimeout();
			restartIceDelay = callMessage.getRestartIceDelay();
			restartIcePeriod = callMessage.getRestartIcePeriod() == 0L ? 5000L : callMessage.getRestartIcePeriod();
			restartIceLoop = callMessage.getRestartIceLoop() == 0 ? 1 : callMessage.getRestartIceLoop();
			zeroBwEndCall = callMessage.getZeroBwEndCall() == 0 ? 25000L : callMessage.getZeroBwEndCall();
			network2FailedTime = callMessage.getNetwork2FailedTime();
			timeDisconnectToReconnect = callMessage.getTimeDisconnectToReconnect() == 0L ? 4000L
					: callMessage.getTimeDisconnectToReconnect();
			timeRestartBw = callMessage.getTimeRestartBw();
			delayRestartOnFailed = callMessage.getDelayRestartOnFailed();
			bundlePolicy = callMessage.getBundlePolicy();
			rtcpMuxPolicy = callMessage.getRtcpMuxPolicy();
			iceTransportsType = callMessage.getIceTransportsType();
			String soloNumber = threadMessage.getSoloNumber();
			localJid = app.getReengAccountBusiness().getJidNumber();
			// callType 2 marks the call as received; the video flag comes from the packet.
			initCall(soloNumber, callMessage.getCaller(), callMessage.getCallee(), 2, false, false, packet.isVideo());
			silentCall = packet.isSilent();
			sessionId = callMessage.getCallSession();
			iceServers = CallRtcManager.parseIceServers(callMessage.getIceServers());
			if (silentCall) {
				app.getCallSessionBusiness().markSilentCallSession(callMessage.getCallSession());
			}
			// 180 is set before ringing is sent and the listener is added; 181 follows once the
			// timeout runs, and the timeout's 30 s rule for incoming calls applies only below 181.
			callState = 180;
			ListenerManager.getInstance().addCallListener(this);
			sendRingingMessage(threadMessage, soloNumber);
			startTimeoutTimer(remainingTime);
			callState = 181;
			playIncomingRingtone();
			sdpCallData = callMessage.getCallData();
			mainHandler.post(() -> showCallNotification(peerNumber, 2, false, callMessage.getCallData()));
			Intent intent = new Intent(app, MochaCallActivity.class);
			// Flags allow starting the call screen from the application context while the app is
			// in the background.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_FROM_BACKGROUND);
			Bundle bundle = new Bundle();
			bundle.putString("jidnumber", callerNumber);
			bundle.putInt("type_fragment", 2);
			bundle.putParcelable("sdp_call_data", callMessage.getCallData());
			bundle.putBoolean("first_start_mocha_call_activity", true);
			intent.putExtras(bundle);
			app.startActivity(intent);
			EventBus.getDefault().post(new RecallActivity.FinishEvent());
		}
	}

	/**
	 * Resets the fields before the listeners hear about the end, then releases and clears both
	 * video renderers held by CallRtcManager.
	 */
	private void notifyCallEnd(boolean isDecline) {
		Logger.debug(TAG, "----> notifyCallEnd :");
		resetCallState();
		Logger.debug(TAG, "----> notifyOnCallEnd :");
		notifyListenersCallEnd(isDecline);
		if (CallRtcManager.getInstance(app).getLocalVideoRenderer() != null) {
			CallRtcManager.getInstance(app).getLocalVideoRenderer().release();
			CallRtcManager.getInstance(app).setLocalVideoRenderer(null);
		}
		if (CallRtcManager.getInstance(app).getRemoteVideoRenderer() != null) {
			CallRtcManager.getInstance(app).getRemoteVideoRenderer().release();
			CallRtcManager.getInstance(app).setRemoteVideoRenderer(null);
		}
	}

	/**
	 * Plays a raw resource through a new MediaPlayer: it is prepared asynchronously and starts in
	 * onPrepared; one-shot sounds and errors release it through stopRingtone.
	 */
	private void playRawSound(int resId, int streamType, boolean isLoop, boolean useSpeaker) {
		if (skipRawSound) {
			restoreAudioState();
		} else {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(streamType);
			mediaPlayer.setVolume(1.0f, 1.0f);
			// The speaker is forced on only when asked and no headset is connected.
			if (useSpeaker && !isHeadsetConnected()) {
				audioManager.setSpeakerphoneOn(useSpeaker);
			}
			if (isLoop) {
				mediaPlayer.setLooping(true);
			} else {
				mediaPlayer.setLooping(false);
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						stopRingtone();
					}
				});
			}
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					try {
						mp.start();
					} catch (Exception e) {
						Logger.logException(TAG, "Exception", e);
					}
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Logger.error(TAG, "onError" + what + " - " + extra);
					stopRingtone();
					return false;
				}
			});
			// The descriptor is closed as soon as the data source is set, whether or not
			// setDataSource succeeded.
			AssetFileDescriptor afd = resources.openRawResourceFd(resId);
			try {
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				Logger.logException(TAG, "Exception", e);
			} finally {
				try {
					afd.close();
				} catch (Exception e) {
					Logger.logException(TAG, "Exception", e);
				}
			}
		}
	}

	/**
	 * Handles the sdp that starts an incoming call-out: an "end" marker or an existing call gives
	 * a missed call (with a busy reply for the latter), under 100 ms remaining also gives a missed
	 * call, otherwise the call rings.
	 */
	private void handleIncomingCallStart(CallOutPacket msgCallOut, ThreadMessage mThreadMessage, String peer) {
		synchronized (TAG) {
			if ("end".equals(msgCallOut.getMarker())) {
				insertCallStateMessage(mThreadMessage, peer, 0, 3, false, msgCallOut.getTime(), 2, false, videoState);
			} else if (isCallActive()) {
				sendCallStatusMessage(localJid, peer, mThreadMessage, msgCallOut.getSession(), CallOutPacket.Status.busyCall);
				insertCallStateMessage(mThreadMessage, peer, 0, 3, false, msgCallOut.getTime(), 2, false, videoState);
			} else {
				long remainingTime = TimeHelper.getRemainingTime(msgCallOut.getTime(), msgCallOut.getExpired());
				if (remainingTime <= 100L) {
					insertMissedCallMessage(mThreadMessage, peer, false, msgCallOut.getTime(), false, 2);
					return;
				}
				initCall(peer, msgCallOut.getCaller(), msgCallOut.getCallee(), 2, true, true, false);
				silentCall = false;
				sessionId = msgCallOut.getSession();
				iceServers = CallRtcManager.parseIceServers(msgCallOut.getIceServers());
				// Candidate lines inside the sdp are split out and queued as pending candidates
				// before the call is answered; the bare sdp goes to the call screen.
				CallSessionData callSession = parseCallInData(msgCallOut.getData());
				if (callSession.getCandidates() != null) {
					for (CallData data : callSession.getCandidates()) {
						CallRtcManager.getInstance(app).addPendingCandidate(data);
					}
				}
				if (silentCall) {
					app.getCallSessionBusiness().markSilentCallSession(sessionId);
				}
				callState = 180;
				ListenerManager.getInstance().addCallListener(this);
				sendCallStatusMessage(localJid, peer, mThreadMessage, msgCallOut.getSession(), CallOutPacket.Status.ringing_183);
				startTimeoutTimer(remainingTime);
				callState = 181;
				playIncomingRingtone();
				Intent intent = new Intent(app, MochaCallActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_FROM_BACKGROUND);
				Bundle bundle = new Bundle();
				bundle.putString("jidnumber", callerNumber);
				bundle.putInt("type_fragment", 2);
				bundle.putParcelable("sdp_call_data", callSession.getSdp());
				bundle.putBoolean("first_start_mocha_call_activity", true);
				intent.putExtras(bundle);
				app.startActivity(intent);
				EventBus.getDefault().post(new RecallActivity.FinishEvent());
			}
		}
	}

	/**
	 * Listeners get onCallRejected when isDecline is true, otherwise onCallEnded.
	 */
	private void notifyListenersCallEnd(boolean isDecline) {
		if (!callStateListeners.isEmpty()) {
			Logger.debug(TAG, "----> callEnd : " + callStateListeners.size());
			for (CallStreamListener listener : callStateListeners) {
				Logger.debug(TAG, "----> callEnd : for");
				if (isDecline) {
					listener.onCallRejected();
				} else {
					listener.onCallEnded();
				}
			}
		} else {
			Logger.debug(TAG, "----> no listener to callEnd : ");
			Logger.warn(TAG, "no listener to callEnd");
		}
	}

	/**
	 * Each tone stops whatever is playing first, so only one MediaPlayer or ringtone exists at a
	 * time; the ringing tone loops until stopped.
	 */
	private void playRingingTone() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				stopRingtone();
				playRawSound(R.raw.call_ringing, AudioManager.STREAM_VOICE_CALL, true, false);
			}
		});
	}

	/**
	 * Busy tone plays once on the music stream and forces the speaker when no headset is
	 * connected.
	 */
	private void playBusyTone() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Logger.debug(TAG, "startRingBusyCall: ");
				stopRingtone();
				playRawSound(R.raw.call_busy, AudioManager.STREAM_MUSIC, false, true);
			}
		});
	}

	public static void addCallStateListener(CallStreamListener newCallStateListener) {
		Logger.debug(TAG, "addCallStateListener");
		synchronized (callStateListeners) {
			// Duplicates are ignored, so adding the same listener twice keeps one entry.
			if (!callStateListeners.contains(newCallStateListener)) {
				callStateListeners.add(newCallStateListener);
			}
		}
	}

	/**
	 * Answers the peer's lastSeen102 status with endCall before tearing the call down, then
	 * records the result as not declined.
	 */
	private void handleCallEndedByOther(ThreadMessage mThreadMessage, String peerNumber, CallMessage callMessage) {
		synchronized (TAG) {
			localJid = app.getReengAccountBusiness().getJidNumber();
			sendCallStatus(localJid, peerNumber, CallRtcPacket.Status.endCall, mThreadMessage, callMessage.getCaller(),
					callMessage.getCallee(), null, null);
			cleanupCall();
			if (!isCallActive()) {
				notifyCallEnd(false);
				return;
			}
			playCallEndedTone();
			insertCallResultMessage(mThreadMessage, false);
			notifyCallEnd(false);
		}
	}

	/**
	 * Listeners receive the error; only when none are registered is a toast shown, and only if
	 * isShowToast is true.
	 */
	private void showCallError(String error, boolean isShowToast) {
		if (!callStateListeners.isEmpty()) {
			for (CallStreamListener listener : callStateListeners) {
				listener.onSignalReceived(error, isShowToast);
			}
		} else if (isShowToast) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(app, error, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Ended tone plays once on the music stream without forcing the speaker.
	 */
	private void playCallEndedTone() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				stopRingtone();
				playRawSound(R.raw.call_ended, AudioManager.STREAM_MUSIC, false, false);
			}
		});
	}

	/**
	 * Sends the collected stats joined by commas, then starts a new list. Example: three records
	 * give "r1,r2,r3" with no trailing comma; an empty list sends nothing.
	 */
	private void sendCallHistory() {
		int size = callRecords.size();
		if (size > 0) {
			String callTypeName = getCallTypeString();
			StringBuilder subRecords = new StringBuilder();
			if (size > 1) {
				for (int i = 0; i < size - 1; i++) {
					subRecords.append(callRecords.get(i).toLogString());
					subRecords.append(",");
				}
			}
			subRecords.append(callRecords.get(size - 1).toLogString());
			CallLogRequest.logCallStats(app, callerNumber, calleeNumber, sessionId, callTypeName,
					subRecords.toString(), callType == 1);
		}
		callRecords = new ArrayList<>();
	}

	private static void notifyCallStatsListeners(long bandwidth) {
		if (!callStateListeners.isEmpty()) {
			for (CallStreamListener listener : callStateListeners) {
				listener.onCallTimeChanged(bandwidth);
			}
		}
	}

	/**
	 * In normal ringer mode the default ringtone plays over the speaker in ringtone mode and the
	 * ring pattern vibrates, repeating from index 0; vibrate mode only vibrates; silent mode does
	 * neither.
	 */
	private void playIncomingRingtone() {
		stopRingtone();
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			Logger.warn(TAG, "getRingerMode() == AudioManager.RINGER_MODE_NORMAL");
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					audioManager.setSpeakerphoneOn(true);
					audioManager.setMode(AudioManager.MODE_RINGTONE);
					try {
						Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
						ringtone = RingtoneManager.getRingtone(app, notification);
						ringtone.play();
					} catch (Exception e) {
						Logger.logException(TAG, "Exception", e);
					}
				}
			});
			vibrator.vibrate(VibratePattern.getRingPattern(), 0);
		} else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
			Logger.warn(TAG, "getRingerMode() == AudioManager.RINGER_MODE_VIBRATE");
			vibrator.vibrate(VibratePattern.getRingPattern(), 0);
		}
	}

	/**
	 * Logs call state only for calls this user started. It logs at states 198 and 199; otherwise
	 * only call-out calls with an accumulator from 200 to 380 are logged. Example: accumulator 200
	 * logs, 381 or 181 does not.
	 */
	private void logCallState() {
		Logger.debug(TAG, "handleLogCallState: " + callState + " currentCallSession: " + sessionId);
		if (isLocalCall()) {
			int state = callState;
			if (state >= 200 || state < 198) {
				if (!isCallOut) {
					return;
				}
				int accumulated = connectedTimeAccumulator;
				if (accumulated < 200 || accumulated >= 381) {
					return;
				}
			}
			CallLogRequest.logCallState(app, callerNumber, calleeNumber, sessionId, callCount,
					System.currentTimeMillis() - callStartTime);
		}
	}

	/**
	 * A ringing update reaches listeners as onCallStarted.
	 */
	private void notifyCallRinging() {
		if (!callStateListeners.isEmpty()) {
			for (CallStreamListener listener : callStateListeners) {
				listener.onCallStarted();
			}
		}
	}

	/**
	 * Ends a call the peer reported as timed out: a missed call is stored as sent for outgoing
	 * calls and as received for incoming ones.
	 */
	private void handleCallTimeout() {
		synchronized (TAG) {
			cancelTimeoutTimer();
			cleanupCall();
			if (!isCallActive()) {
				notifyCallEnd(false);
				return;
			}
			playCallEndedTone();
			boolean isSent = callType == 1;
			insertMissedCallMessage(app.getMessageBusiness().findExistingOrCreateNewThread(peerNumber), peerNumber,
					isSent, TimeHelper.getCurrentTime(), silentCall, getCallMessageType());
			notifyCallEnd(false);
		}
	}

	/**
	 * Runs on the call timer thread, so it iterates a copy taken under the list's lock.
	 */
	private void notifyCallDurationChanged(int duration) {
		ArrayList<CallStreamListener> listeners;
		synchronized (callStateListeners) {
			listeners = new ArrayList<>(callStateListeners);
		}
		for (CallStreamListener listener : listeners) {
			listener.onCallDurationChanged(duration);
		}
	}

	/**
	 * Counts the call in whole seconds: the first tick comes after 1000 ms and every even tick
	 * also refreshes RTC stats. Outgoing calls vibrate briefly when the timer starts.
	 */
	private void startCallTimer() {
		Logger.debug(TAG, "startTimerTimeCall");
		cancelCallTimer();
		callDuration = 0;
		callTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				callDuration++;
				Logger.debug(TAG, "TimerTask --- currentTimeCall: " + callDuration);
				notifyCallDurationChanged(callDuration);
				if (callDuration % 2 == 0) {
					CallRtcManager.getInstance(app).updateStats();
				}
			}
		};
		callTimer.schedule(task, 1000L, 1000L);
		if (callType == 1) {
			vibrator.vibrate(300L);
		}
	}

	/**
	 * Ends the call without storing a call message; the fields are reset only if a call was
	 * active, then the error is shown.
	 */
	private void endCallWithError(String error, boolean isShowToast) {
		synchronized (TAG) {
			cancelTimeoutTimer();
			cleanupCall();
			if (isCallActive()) {
				resetCallState();
			}
			showCallError(error, isShowToast);
		}
	}

	/**
	 * Checks every second from now. At 198 or later it stops itself; below that the call ends as
	 * missed after timeoutDuration, or after 30 s for an incoming call still below 181. Example:
	 * an invite with 45000 ms left rings at most 45 s.
	 */
	private void startTimeoutTimer(long duration) {
		timeoutStartTime = System.currentTimeMillis();
		timeoutDuration = duration;
		cancelTimeoutTimer();
		timeoutTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Logger.debug(TAG, "mTimeoutTimerTask run: ");
				if (isCallActive()) {
					if (callState >= 198) {
						cancelTimeoutTimer();
					} else if (System.currentTimeMillis() - timeoutStartTime >= timeoutDuration
							|| callType == 2 && callState < 181
							&& System.currentTimeMillis() - timeoutStartTime >= 30000L) {
						cleanupCall();
						ThreadMessage message = app.getMessageBusiness().findExistingOrCreateNewThread(peerNumber);
						boolean isSent = callType == 1;
						insertMissedCallMessage(message, peerNumber, isSent, TimeHelper.getCurrentTime(), silentCall,
								getCallMessageType());
						notifyCallEnd(false);
					}
				} else if (timeoutTimer != null) {
					timeoutTimer.cancel();
					notifyCallEnd(false);
				}
			}
		};
		timeoutTimer.schedule(task, 0L, 1000L);
	}

	/**
	 * Before state 198 a remote candidate is held as pending; from 198 on it goes straight to the
	 * RTC layer.
	 */
	private void handleCallDataCandidate(CallRtcPacket packet) {
		synchronized (TAG) {
			if (isCallActive()) {
				if (callState >= 198) {
					CallRtcManager.getInstance(app).addRemoteCallData(packet.getCallData(), isCallOut);
				} else {
					CallRtcManager.getInstance(app).addPendingCandidate(packet.getCallData());
				}
			} else {
				Logger.error(TAG, "received call data candidate when !exist call");
			}
		}
	}

	public static void notifyRemoteStreamAdded(StringeeStream stream) {
		if (!callStateListeners.isEmpty()) {
			for (CallStreamListener listener : callStateListeners) {
				listener.onAddStream(stream);
			}
		}
	}

	/**
	 * Stops and releases whatever sound is playing; calling it with nothing playing does nothing,
	 * and errors are only logged.
	 */
	private void stopRingtone() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (ringtone != null) {
				ringtone.stop();
				ringtone = null;
			}
		} catch (Exception e) {
			Logger.logException(TAG, "Exception", e);
		}
	}

	/**
	 * Applies the peer's video switch: turning on moves -1 to 2 and 1 to 3; turning off from 1 or
	 * 2 returns to -1 and also stops local video. From 3, turning off only clears the remote flag.
	 */
	private void handleVideoToggle(boolean enable) {
		isRemoteVideoEnabled = enable;
		if (enable) {
			if (videoState == -1) {
				videoState = 2;
			} else if (videoState == 1) {
				videoState = 3;
			}
		} else if (videoState == 1 || videoState == 2) {
			videoState = -1;
			isLocalVideoEnabled = false;
			CallRtcManager.getInstance(app).setVideoEnabled(isLocalVideoEnabled);
		}
		if (!callStateListeners.isEmpty()) {
			for (CallStreamListener listener : callStateListeners) {
				listener.onVideoStateChanged();
			}
		}
	}

	/**
	 * Incoming call-out data goes straight to the RTC layer; an sdp also restarts the
	 * connect-delay clock.
	 */
	private void handleCallOutData(CallOutPacket msgCallOut, ThreadMessage mThreadMessage, String peer) {
		synchronized (TAG) {
			String dataType;
			if (msgCallOut.getKind() == CallOutPacket.Kind.data_sdp) {
				dataType = "sdp";
				Logger.info(TAG, "handleReceivedCallOutData sdp");
				connectStartTime = System.currentTimeMillis();
			} else {
				dataType = "candidate";
			}
			CallData data = new CallData(dataType, msgCallOut.getData());
			CallRtcManager.getInstance(app).addRemoteCallData(data, isCallOut);
		}
	}

	public static void notifyLocalStreamCreated(StringeeStream localStream) {
		if (!callStateListeners.isEmpty()) {
			for (CallStreamListener listener : callStateListeners) {
				listener.onLocalStreamCreated(localStream);
			}
		}
	}

	private void cancelCallTimer() {
		Timer timer = callTimer;
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * True unless the number belongs to an app user, either as a saved contact or as a known
	 * non-contact.
	 */
	private boolean isStranger(String jid) {
		Contact contact = app.getContactBusiness().getPhoneNumberFromNumber(jid);
		if (contact != null && contact.isReeng()) {
			return false;
		}
		StrangerInfo strangerInfo = app.getContactBusiness().getNonContact(jid);
		return strangerInfo == null || !strangerInfo.isReeng();
	}

	/**
	 * Maps a call-out status onto the shared handlers: session_ok starts the RTC call-out with the
	 * stored ICE servers and server data, busyCall ends as a decline, endCall and endCall_700 as a
	 * normal end.
	 */
	private void handleCallOutStatus(CallOutPacket msgCallOut, ThreadMessage mThreadMessage, String peer) {
		Logger.debug(TAG, "handleReceivedCallOutStatus: " + msgCallOut.getStatus().toWire());
		switch (msgCallOut.getStatus()) {
			case session_fail:
				endCallWithError(resources.getString(R.string.e_call__1), false);
				break;
			case session_ok:
				CallRtcManager.getInstance(app).startCallOut(callType, iceServers, isCallOut, serverInfo, serverToken);
				break;
			case ringing:
			case ringing_183:
				handleRingingState();
				break;
			case connected:
				handleCallConnected(false);
				break;
			case timeOut:
				handleCallTimeout();
				break;
			case busyCall:
				handleEndCall(true);
				break;
			case endCall:
			case endCall_700:
				handleEndCall(false);
				break;
			default:
				break;
		}
	}

	private void cancelTimeoutTimer() {
		Timer timer = timeoutTimer;
		if (timer != null) {
			timer.cancel();
			timeoutTimer = null;
		}
	}

	/**
	 * False when either session id is missing, so such packets never match the call.
	 */
	private boolean isSameSession(CallOutPacket msgCallOut) {
		if (sessionId != null && msgCallOut.getSession() != null) {
			return sessionId.equals(msgCallOut.getSession());
		}
		return false;
	}

	private void handleRemoveCandidate(CallRtcPacket packet) {
		synchronized (TAG) {
			if (isCallActive()) {
				if (callState >= 198) {
					CallRtcManager.getInstance(app).removeRemoteCandidate(packet.getCallData(), isCallOut);
				} else {
					Logger.info(TAG, "handleReceivedCallRemoveCandidate");
					CallRtcManager.getInstance(app).removePendingCandidate(packet.getCallData());
				}
			} else {
				Logger.error(TAG, "handleReceivedCallRemoveCandidate remove candidate when !exist call");
			}
		}
	}

	private boolean isSameSessionInData(CallRtcPacket packet) {
		return sessionId != null && packet.getSession() != null && sessionId.equals(packet.getSession());
	}

	/**
	 * Handles an incoming sdp: from the peer it is an invite (recorded as missed on an "end"
	 * marker, answered busy when a call exists or forceBusy is set); from this user's own account
	 * it is fed to the running call.
	 */
	private void handleCallInData(CallRtcPacket packet, ThreadMessage mThreadMessage, String peer) {
		synchronized (TAG) {
			if (isNotFromCurrentUser(packet)) {
				if ("end".equals(packet.getMarker())) {
					insertCallStateMessage(mThreadMessage, peer, 0, 3, false, packet.getTime(), 1, packet.isSilent(), videoState);
				} else if (!isCallActive() && !forceBusy) {
					handleIncomingCallRequest(buildReceivedCallMessage(packet, mThreadMessage.getId(), peer, localJid,
							packet.getSubType()), packet, mThreadMessage);
				} else {
					// The busy record keeps the incoming packet's video flag instead of the
					// current call's video state.
					int busyVideoState = packet.isVideo() ? 3 : -1;
					sendBusyCallMessage(localJid, peer, mThreadMessage, packet);
					insertCallStateMessage(mThreadMessage, peer, 0, 3, false, packet.getTime(), 1, packet.isSilent(),
							busyVideoState);
				}
			} else if (isCallActive()) {
				CallRtcManager.getInstance(app).addRemoteCallData(packet.getCallData(), isCallOut);
			} else {
				Logger.error(TAG, "received call data sdp when !exist call");
			}
		}
	}

	// moves the "a=candidate" lines out of the sdp into separate candidate data
	private CallSessionData parseCallInData(String sdpString) {
		// Example: the line "a=candidate:1 1 udp ..." becomes a candidate whose sdp is
		// "candidate:1 1 udp ..." with sdpMid "audio" and index 0; all other lines are rejoined
		// with CRLF. If parsing fails, the whole input becomes the sdp and no candidates are
		// returned.
		Logger.debug(TAG, "parserCallInData: " + sdpString);
		CallSessionData callSession = new CallSessionData();
		try {
			JSONObject jo1 = new JSONObject(sdpString);
			String sdp = jo1.optString("sdp", "");
			int sdpType = jo1.optInt("type", 0);
			String[] arr = sdp.split("\\r?\\n");
			List<String> listPayload = new ArrayList<>();
			for (String data : arr) {
				if (data.startsWith("a=candidate")) {
					JSONObject jo2 = new JSONObject();
					jo2.put("sdpMid", "audio");
					jo2.put("sdpMLineIndex", 0);
					jo2.put("sdp", data.substring(2));
					callSession.addCandidate(new CallData("candidate", jo2.toString()));
				} else {
					listPayload.add(data);
				}
			}
			StringBuilder sb = new StringBuilder();
			for (String dt : listPayload) {
				sb.append(dt).append("\r\n");
			}
			JSONObject jo2 = new JSONObject();
			jo2.put("sdp", sb.toString());
			jo2.put("type", sdpType);
			callSession.setSdp(new CallData("sdp", jo2.toString()));
		} catch (Exception e) {
			Logger.logException(TAG, "Exception", e);
			callSession.setSdp(new CallData("sdp", sdpString));
		}
		Logger.debug(TAG, "parserCallInData ***: " + callSession.toString());
		return callSession;
	}

	/**
	 * True only with internet access and an authenticated XMPP session.
	 */
	private boolean isNetworkConnected() {
		if (NetworkHelper.isConnectInternet(app)) {
			Logger.warn(TAG, "checkConnection isConnectInternet: true");
			if (app.getXmppManager().isAuthenticated()) {
				Logger.warn(TAG, "checkConnection getXmppManager isConnectInternet: true");
				return true;
			}
		}
		return false;
	}

	/**
	 * A ringing status moves the call to 180 and tells listeners; it is ignored without an active
	 * call.
	 */
	private void handleRingingState() {
		synchronized (TAG) {
			if (!isCallActive()) {
				return;
			}
			callState = 180;
			notifyCallRinging();
		}
	}

	/**
	 * Answers a received call-out: moves to 198, sends a connected status to the peer and starts
	 * audio.
	 */
	private void processAddCallData() {
		audioManager.setSpeakerphoneOn(speakerOn);
		localJid = app.getReengAccountBusiness().getJidNumber();
		Logger.info(TAG, "processAddCallInData");
		updateCallState(198);
		checkDuplicateSubscribe();
		CallRtcManager.getInstance(app).startAudio();
		callStartTime = System.currentTimeMillis();
	}

	private void notifyHeadsetState(boolean isConnectHeadset) {
		if (!callStateListeners.isEmpty()) {
			for (CallStreamListener listener : callStateListeners) {
				listener.onMuteChanged(isConnectHeadset);
			}
		}
	}

	/**
	 * Calls a contact: checks with the server whether the number uses the app, then starts the
	 * app call (video when asked) or says it cannot be called.
	 */
	public void handleContactClick(BaseSlidingFragmentActivity activity, Contact contact, boolean isVideo) {
		if (activity == null || contact == null) {
			return;
		}
		// The contact's jid number is preferred; the raw number is used only when the jid is
		// empty.
		String number = !android.text.TextUtils.isEmpty(contact.getJidNumber()) ? contact.getJidNumber() : contact.getNumber();
		if (!android.text.TextUtils.isEmpty(number)) {
			checkNumberAndCall(activity, number, isVideo, false);
		}
	}

	/**
	 * Looks the number up on the server, then calls, invites or refuses. Call-out and video need
	 * an app user; voice calls go through when the contact is an app user or the account and
	 * contact both pass isViettel, otherwise the invite dialog opens. An empty result invites for
	 * voice and refuses call-out or video.
	 */
	private void checkNumberAndCall(BaseSlidingFragmentActivity activity, String number, boolean isVideo,
									boolean isCallOut) {
		ArrayList<String> numbers = new ArrayList<>();
		numbers.add(number);
		activity.showLoadingDialog(null, resources.getString(R.string.waiting));
		ContactRequestHelper.getInstance(app).requestNumberInfo(numbers, new ContactRequestHelper.NumberInfoListener() {
			@Override
			public void onError(int errorCode) {
				activity.hideLoadingDialog();
				activity.showToastMessage(resources.getString(R.string.e500_internal_server_error), Toast.LENGTH_SHORT);
			}

			@Override
			public void onResponse(ArrayList<Contact> contacts) {
				activity.hideLoadingDialog();
				ContactBusiness contactBusiness = app.getContactBusiness();
				String displayNumber = PhoneNumberHelper.getInstance().getDisplayNumber(app, number);
				if (contacts != null && !contacts.isEmpty()) {
					Contact contact = contacts.get(0);
					contactBusiness.updateStrangerContact(contact, true, true);
					if (isCallOut) {
						if (contact.getState() == Contact.STATE_REENG) {
							ThreadMessage message = app.getMessageBusiness().findExistingOrCreateNewThread(number);
							startCallWithPermission(message, activity, false, false, false);
						} else {
							activity.showToastMessage(resources.getString(R.string.call_not_support), Toast.LENGTH_SHORT);
						}
					} else if (isVideo) {
						if (contact.getState() == Contact.STATE_REENG) {
							ThreadMessage message = app.getMessageBusiness().findExistingOrCreateNewThread(number);
							startVideoCall(activity, message, false);
						} else {
							activity.showToastMessage(resources.getString(R.string.call_not_support), Toast.LENGTH_SHORT);
						}
					} else if (contact != null && contact.getState() == Contact.STATE_REENG
							|| app.getReengAccountBusiness().isViettel() && contact != null && contact.isViettel()) {
						callNumber(activity, number);
					} else {
						InviteHelper.getInstance().showInviteDialog(app, activity, displayNumber, number, false);
					}
				} else if (!isVideo && !isCallOut) {
					InviteHelper.getInstance().showInviteDialog(app, activity, displayNumber, number, false);
				} else {
					activity.showToastMessage(resources.getString(R.string.call_not_support), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * Starts an outgoing call after checking the connection and that no call exists: it
	 * initialises state 100, starts the 60 s timeout, shows the notification and opens the call
	 * screen. The init request itself only happens once handleAllowedPermission is called.
	 */
	private void startOutgoingCall(ThreadMessage message, BaseSlidingFragmentActivity activity, boolean isCallOut,
								   boolean isVideo, boolean isSilent, String callSessionId, boolean markAsRead) {
		synchronized (TAG) {
			if (!isNetworkConnected()) {
				activity.showToast(R.string.e604_error_connect_server);
				return;
			}
			if (isCallActive()) {
				activity.showToast(R.string.e601_error_but_undefined);
				return;
			}
			String soloNumber = message.getSoloNumber();
			localJid = app.getReengAccountBusiness().getJidNumber();
			initCall(soloNumber, localJid, soloNumber, 1, isCallOut, false, isVideo);
			this.silentCall = isSilent;
			this.sessionId = callSessionId;
			callState = 100;
			startTimeoutTimer(60000L);
			updateCallNotification(peerNumber, 1, false);
			Intent intent = new Intent(app, MochaCallActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("jidnumber", peerNumber);
			bundle.putInt("type_fragment", 1);
			bundle.putBoolean("first_start_mocha_call_activity", true);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			ListenerManager.getInstance().addCallListener(this);
			EventBus.getDefault().post(new RecallActivity.FinishEvent());
			if (markAsRead && message.isHasNewMessage()) {
				app.getMessageBusiness().markAllMessageIsOld(message, message.getId());
			}
			if (isVideo) {
				Analytics.logEvent(app, "video_call_click", null);
			} else {
				Map<String, Object> params = new HashMap<>();
				params.put("call_option", (isCallOut ? Analytics.CallOption.CALL_OUT : Analytics.CallOption.MOCHA_CALL).VALUE);
				Analytics.logEvent(app, "call_click", params);
			}
		}
	}

	/**
	 * Ignored if the call ended while the server was answering. Otherwise stores the ICE servers
	 * and server data, then sends a call-out invite or starts the RTC call with the ringing tone.
	 */
	private void onInitCallSuccess(ThreadMessage threadMessage, ArrayList<org.jivesoftware.smack.model.IceServer> iceList,
								   String serverInfo, String serverToken) {
		synchronized (TAG) {
			if (!isCallActive()) {
				Logger.info(TAG,
						"!ExistCall -> (ch\u1edd result m\u00e0 ng d\u00f9ng end lu\u00f4n th\u00ec ko x\u1eed l\u00fd n\u1eefa)");
				return;
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					iceServers = CallRtcManager.toIceServers(iceList);
					CallManager.this.serverInfo = serverInfo;
					CallManager.this.serverToken = serverToken;
					// On the call-out path the ringing tone started for fsCall calls is stopped
					// again right away by stopRingtone.
					if (isCallOut) {
						if (isVideoCallActive()) {
							playRingingTone();
						}
						stopRingtone();
						sendInviteCallOut(threadMessage, threadMessage.getSoloNumber());
					} else {
						playRingingTone();
						CallRtcManager.getInstance(app).startCall(callType, iceServers, isCallOut, isVideoCall,
								CallManager.this.serverInfo, CallManager.this.serverToken);
					}
				}
			});
		}
	}

	/**
	 * Sends busy or end to the peer; the chat gets the result message when some duration was
	 * counted and the ended message otherwise.
	 */
	private void sendDeclineCallMessage(ThreadMessage message, boolean isBusy) {
		CallRtcPacket.Status type = isBusy ? CallRtcPacket.Status.busyCall : CallRtcPacket.Status.endCall;
		sendCallStatus(localJid, peerNumber, type, message, callerNumber, calleeNumber, null, null);
		if (callDuration > 0) {
			insertCallResultMessage(message, isBusy);
		} else {
			insertCallEndedMessage(message);
		}
	}

	public void initWebrtcSuccess() {
		Logger.debug("CallDev", "initWebrtcSuccess");
	}

	/**
	 * Sends queued data in the order it was queued, using the call-out or the CallRtc path as the
	 * current call requires.
	 */
	@Override
	public void onXmppConnected() {
		Logger.info(TAG, "onXMPPConnected");
		synchronized (pendingCallData) {
			while (!pendingCallData.isEmpty()) {
				CallData data = pendingCallData.get(0);
				pendingCallData.remove(0);
				Logger.info(TAG, "onXMPPConnected  --- sendMessageCallData");
				if (isCallOut) {
					sendCallOutDataMessage(data);
					continue;
				}
				sendCallOutData(data, data.isBegin());
			}
		}
	}

	/**
	 * Cancels the call notification after 800 ms and shows it once more in the not-started form.
	 */
	public void dismissCallNotification() {
		Logger.error("calldev", "dismiss Notification");
		NotificationHelper notificationHelper = NotificationHelper.getInstance(app);
		if (notificationHelper.isShowingCallNotification()) {
			mainHandler.postDelayed(() -> app.cancelNotification(2147483634), 800L);
			notificationHelper.showCallNotification(app, peerNumber, callType, false, sdpCallData, false);
		}
	}

	public String getBundlePolicy() {
		return bundlePolicy;
	}

	public int getCallState() {
		return callState;
	}

	/** Opens the thread's chat; markAsRead marks its new messages read first. */
	public void navigateToThreadDetail(ThreadMessage thread, BaseSlidingFragmentActivity activity, boolean markAsRead,
									   boolean fromCallHistory) {
		if (thread == null) {
			return;
		}
		if (markAsRead && thread.isHasNewMessage()) {
			app.getMessageBusiness().markAllMessageIsOld(thread, thread.getId());
		}
		com.jalrolix.mocha.helper.NavigationHelper.navigateToThreadDetail(activity, thread);
	}

	/** Opens the number's profile: the saved contact's, or the number's own. */
	public void navigateToContactDetail(BaseSlidingFragmentActivity activity, String number) {
		Contact contact = app.getContactBusiness().getPhoneNumberFromNumber(number);
		if (contact != null) {
			com.jalrolix.mocha.helper.NavigationHelper.navigateToContactDetail(activity, contact);
		} else {
			com.jalrolix.mocha.helper.NavigationHelper.navigateToFriendProfile(app, activity, number, null, null, null, 0);
		}
	}

	public void notifyFinishCall() {
		for (CallStreamListener listener : callStateListeners) {
			listener.onFinishCall();
		}
	}

	public String getPeerNumber() {
		return peerNumber;
	}

	public boolean isBluetoothAvailable() {
		return AudioDeviceHelper.getInstance(app).isBluetoothAvailable();
	}

	public int getCallDuration() {
		return callDuration;
	}

	/**
	 * True from state 198 on.
	 */
	public boolean isRingingState() {
		return callState >= 198;
	}

	public int getCallType() {
		return callType;
	}

	public boolean isCallOut() {
		return isCallOut;
	}

	/**
	 * Clears the restart settings between calls; timeRestartBw and delayRestartOnFailed go to -1
	 * and the three policies to empty strings, which buildRestartIceSetting then leaves out.
	 */
	public void resetCallSettings() {
		connectedTimeAccumulator = 0;
		enableRestartIce = false;
		iceTimeout = 0;
		restartIceDelay = 0L;
		restartIcePeriod = 0L;
		restartIceLoop = 0;
		zeroBwEndCall = 0L;
		network2FailedTime = 0L;
		timeDisconnectToReconnect = 0L;
		timeRestartBw = -1L;
		delayRestartOnFailed = -1L;
		bundlePolicy = "";
		rtcpMuxPolicy = "";
		iceTransportsType = "";
		fsCallFlag = 0L;
	}

	public long getDelayRestartOnFailed() {
		return delayRestartOnFailed;
	}

	public int getIceTimeout() {
		return iceTimeout;
	}

	/**
	 * True when the own jid matches the caller number, meaning this device started the call; it
	 * also refreshes localJid.
	 */
	public boolean isLocalCall() {
		String jid = app.getReengAccountBusiness().getJidNumber();
		localJid = jid;
		return jid != null && jid.equals(callerNumber);
	}

	public String getIceTransportsType() {
		return iceTransportsType;
	}

	public boolean isLocalVideoEnabled() {
		return isLocalVideoEnabled;
	}

	public boolean isEnableRestartIce() {
		return enableRestartIce;
	}

	/**
	 * A call exists only with a state other than -1 plus a non-empty session id and peer number.
	 */
	public boolean isCallActive() {
		return callState != -1 && !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(peerNumber);
	}

	public long getNetwork2FailedTime() {
		return network2FailedTime;
	}

	public boolean isVideoCallActive() {
		return fsCallFlag == 1L;
	}

	@Override
	public void onXmppDisconnected() {
		Logger.info(TAG, "onXMPPDisconnected");
		if (!pendingCallData.isEmpty()) {
			pendingCallData.clear();
		}
	}

	public long getRestartIceDelay() {
		return restartIceDelay;
	}

	public int getRestartIceLoop() {
		return restartIceLoop;
	}

	public boolean isVideoEnabled() {
		return isLocalVideoEnabled || isRemoteVideoEnabled;
	}

	public long getRestartIcePeriod() {
		return restartIcePeriod;
	}

	public boolean isMicrophoneMuted() {
		return microphoneMuted;
	}

	public String getRtcpMuxPolicy() {
		return rtcpMuxPolicy;
	}

	public boolean isSpeakerOn() {
		return speakerOn;
	}

	public boolean isIceRestarting() {
		return iceRestarting;
	}

	public int getVideoState() {
		return videoState;
	}

	public boolean isSilentCall() {
		return silentCall;
	}

	public long getTimeRestartBw() {
		return timeRestartBw;
	}

	/**
	 * Restart counts as valid only when enabled with a non-zero period and loop count.
	 */
	public boolean isValidRestartIce() {
		return restartIcePeriod != 0L && restartIceLoop != 0 && enableRestartIce;
	}

	public long getTimeDisconnectToReconnect() {
		return timeDisconnectToReconnect;
	}

	public boolean isVideoCall() {
		return isVideoCall;
	}

	public long getZeroBwEndCall() {
		return zeroBwEndCall;
	}

	/**
	 * Sends the call-out invite and moves the call to state 100.
	 */
	public void sendInviteCallOut(ThreadMessage message, String receiver) {
		sendCallOutMessage(localJid, receiver, CallOutPacket.Kind.invite, null, message, callerNumber, calleeNumber, null, null);
		updateCallState(100);
	}

	/**
	 * Sends a ringing status to the caller and tells local listeners at once.
	 */
	public void sendRingingMessage(ThreadMessage message, String receiver) {
		sendCallStatus(localJid, receiver, CallRtcPacket.Status.ringing, message, callerNumber, calleeNumber, null, null);
		notifyCallRinging();
	}

	/**
	 * Continues after permissions are granted: type 2 answers the incoming call (needs an active
	 * call plus call-out signalling or remote sdp), type 1 starts the init request, any other type
	 * or an empty number declines.
	 */
	public void handleAllowedPermission(int fragmentType, String number, CallData data) {
		if (TextUtils.isEmpty(number)) {
			handleDeclineCall(false);
			return;
		}
		ThreadMessage message = app.getMessageBusiness().findExistingOrCreateNewThread(number);
		if (fragmentType == 2) {
			if (isCallActive() && (isCallOut || data != null)) {
				Logger.debug(TAG, "start callee Allowed Permission: " + peerNumber);
				CallRtcManager.getInstance(app).answerCall(callType, iceServers, isCallOut, isVideoCall, serverInfo,
						null, data);
			} else {
				Logger.warn(TAG, "start callee -->> sdpCallData null or !exist call");
				handleDeclineCall(false);
			}
		} else if (fragmentType == 1) {
			localJid = app.getReengAccountBusiness().getJidNumber();
			requestInitCall(message, localJid, number);
		} else {
			handleDeclineCall(false);
		}
	}

	/**
	 * Reports connection changes to the peer, but only on the caller's side, with ICE restart
	 * enabled and for states other than CONNECTED. Each state maps to the CallRtc or call-out
	 * status with the same meaning; unmapped states send nothing.
	 */
	public void onConnectionStateChange(StringeeCallListener.StringeeConnectionState state) {
		if (isLocalCall() && enableRestartIce && state != StringeeCallListener.StringeeConnectionState.CONNECTED) {
			CallRtcPacket.Status callStatus;
			CallOutPacket.Status callOutStatus;
			if (state == StringeeCallListener.StringeeConnectionState.CHECKING) {
				callStatus = CallRtcPacket.Status.connecting;
				callOutStatus = CallOutPacket.Status.connecting;
			} else if (state == StringeeCallListener.StringeeConnectionState.FAILED) {
				callStatus = CallRtcPacket.Status.failed;
				callOutStatus = CallOutPacket.Status.failed;
			} else if (state == StringeeCallListener.StringeeConnectionState.DISCONNECTED) {
				callStatus = CallRtcPacket.Status.disconnect;
				callOutStatus = CallOutPacket.Status.disconnect;
			} else if (state == StringeeCallListener.StringeeConnectionState.CLOSED) {
				callStatus = CallRtcPacket.Status.close;
				callOutStatus = CallOutPacket.Status.close;
			} else if (state == StringeeCallListener.StringeeConnectionState.RESTARTICE_ONFAIL) {
				callStatus = CallRtcPacket.Status.restartICE;
				callOutStatus = CallOutPacket.Status.restartICE;
			} else if (state == StringeeCallListener.StringeeConnectionState.RESTARTICE_CONNECTED) {
				callStatus = CallRtcPacket.Status.restartSuccess;
				callOutStatus = CallOutPacket.Status.restartSuccess;
			} else {
				callStatus = null;
				callOutStatus = null;
			}
			if ((state == StringeeCallListener.StringeeConnectionState.RESTARTICE_CONNECTED
					|| state == StringeeCallListener.StringeeConnectionState.CONNECTED) && audioManager != null) {
				Logger.info(TAG, "-------------audioManager setSpeakerphoneOn " + speakerOn);
				audioManager.setSpeakerphoneOn(speakerOn);
			}
			ThreadMessage message = app.getMessageBusiness().findExistingSoloThread(peerNumber);
			if (!isCallOut && callStatus != null) {
				sendCallStatusWithIce(localJid, peerNumber, message, callerNumber, calleeNumber, null, null,
						answerAudioOnly, 0L, iceRestarting, callStatus);
			} else if (isCallOut && callOutStatus != null) {
				sendCallOutStatusMessage(localJid, peerNumber, CallOutPacket.Kind.receive_status, message, callerNumber,
						calleeNumber, null, null, 0L, isIncomingCallOut, iceRestarting, callOutStatus);
			}
		}
	}

	/**
	 * Answers the ringing call. Call-out calls connect at once; CallRtc calls send connected, then
	 * either move to 198 now (local data already ready) or wait at 199 until processSendCallData
	 * finishes the answer.
	 */
	public void answerCall(BaseSlidingFragmentActivity activity, boolean audioOnly) {
		synchronized (TAG) {
			if (!isNetworkConnected()) {
				activity.showToast(R.string.e604_error_connect_server);
				return;
			}
			if (!isCallActive()) {
				activity.showToastMessage("end call", Toast.LENGTH_LONG);
				notifyCallEnd(false);
				return;
			}
			answerAudioOnly = audioOnly;
			cancelTimeoutTimer();
			stopRingtone();
			vibrator.cancel();
			if (isCallOut) {
				processAddCallData();
			} else {
				if (audioOnly) {
					cancelCallTimerAndUnused();
				}
				audioManager.setSpeakerphoneOn(speakerOn);
				ThreadMessage message = app.getMessageBusiness().findExistingOrCreateNewThread(peerNumber);
				localJid = app.getReengAccountBusiness().getJidNumber();
				sendCallMessageStatusNew(message, audioOnly);
				if (webrtcReady) {
					answerPending = false;
					webrtcReady = false;
					Logger.debug("CallDev", "answer call after click accept");
					updateCallState(198);
					CallRtcManager.getInstance(app).setVideoEnabled(isVideoCall);
					CallRtcManager.getInstance(app).updateAudioState();
					mainHandler.post(() -> {
						CallRtcManager.getInstance(app).startAudio();
						audioManager.setSpeakerphoneOn(speakerOn);
					});
				} else {
					Logger.debug("CallDev", "click answer but not ready");
					updateCallState(199);
					answerPending = true;
				}
				callStartTime = System.currentTimeMillis();
			}
			updateCallNotification(peerNumber, 2, true);
		}
	}

	public void setForceBusy(boolean forceBusy) {
		this.forceBusy = forceBusy;
	}

	/** A phone call from the number rang out unanswered (PhoneCallReceiver): a missed call in the chat with it, if any. */
	public void onMissedCall(String number) {
		ThreadMessage thread = app.getMessageBusiness().findExistingSoloThread(PhoneNumberHelper.getInstance().formatNumber(app, number));
		if (thread != null) insertMissedCallMessage(thread, thread.getSoloNumber(), false, TimeHelper.getCurrentTime(), false, 2);
	}

	/**
	 * Ends the call from this side and sends the matching message: a received call-out gets a
	 * decline status, a started call-out stop_call, and a CallRtc call busy or end.
	 */
	public void handleDeclineCall(boolean isBusy) {
		synchronized (TAG) {
			Logger.warn(TAG, "handleDeclineCall: " + peerNumber + " session: " + sessionId);
			cleanupCall();
			if (!isCallActive()) {
				notifyCallEnd(false);
				return;
			}
			playCallEndedTone();
			localJid = app.getReengAccountBusiness().getJidNumber();
			ThreadMessage message = app.getMessageBusiness().findExistingOrCreateNewThread(peerNumber);
			if (message != null) {
				if (isCallOut) {
					if (callType == 2) {
						sendCallInDeclineMessage(message, isBusy);
					} else {
						sendStopCallState(message, isBusy);
					}
				} else {
					sendDeclineCallMessage(message, isBusy);
				}
			}
			logCallState();
			sendCallHistory();
			notifyCallEnd(false);
		}
	}

	public void setSkipRawSound(boolean skipRawSound) {
		this.skipRawSound = skipRawSound;
	}

	/**
	 * Ends the call because permission was refused: the chat gets a notice and the peer gets
	 * stop_call or endCall.
	 */
	public void handleDeclinePermission() {
		synchronized (TAG) {
			Logger.debug(TAG, "handleDeclinePermission: " + peerNumber);
			cleanupCall();
			if (!isCallActive()) {
				notifyCallEnd(false);
				return;
			}
			playCallEndedTone();
			localJid = app.getReengAccountBusiness().getJidNumber();
			ThreadMessage message = app.getMessageBusiness().findExistingOrCreateNewThread(peerNumber);
			if (message != null) {
				ReengMessage notifyMessage = app.getMessageBusiness().insertMessageNotify(
						resources.getString(R.string.call_state_declined_permission), peerNumber, localJid, message, 1,
						TimeHelper.getCurrentTime());
				app.getMessageBusiness().notifyNewMessage(notifyMessage, message);
				if (isCallOut) {
					sendCallOutMessage(localJid, peerNumber, CallOutPacket.Kind.stop_call, null, message, callerNumber,
							calleeNumber, null, null);
				} else {
					sendCallStatus(localJid, peerNumber, CallRtcPacket.Status.endCall, message, callerNumber, calleeNumber, null,
							null);
				}
			}
			notifyCallEnd(false);
		}
	}

	/**
	 * Switches local video and tells the peer: turning on moves -1 to 1 and 2 to 3 and uses the
	 * speaker without a headset; turning off from 1 or 2 returns to -1 and also clears the remote
	 * flag.
	 */
	public void switchLocalVideo(boolean enable) {
		isLocalVideoEnabled = enable;
		localJid = app.getReengAccountBusiness().getJidNumber();
		ThreadMessage message = app.getMessageBusiness().findExistingOrCreateNewThread(peerNumber);
		CallRtcPacket.Status videoType;
		if (enable) {
			if (!isHeadsetConnected()) {
				setSpeakerOn(true);
			}
			videoType = CallRtcPacket.Status.videoEnable;
			if (videoState == -1) {
				videoState = 1;
			} else if (videoState == 2) {
				videoState = 3;
			}
		} else {
			videoType = CallRtcPacket.Status.videoDisable;
			if (videoState == 2 || videoState == 1) {
				videoState = -1;
				isRemoteVideoEnabled = false;
			}
		}
		sendCallStatus(localJid, peerNumber, videoType, message, callerNumber, calleeNumber, null, null);
		if (!callStateListeners.isEmpty()) {
			for (CallStreamListener listener : callStateListeners) {
				listener.onVideoStateChanged();
			}
		}
		CallRtcManager.getInstance(app).setVideoEnabled(isLocalVideoEnabled);
	}

	public void setIceRestarting(boolean iceRestarting) {
		this.iceRestarting = iceRestarting;
	}

	public void startBluetooth() {
		AudioDeviceHelper.getInstance(app).startBluetooth();
	}

	// 381 = 181 (ringing) + 200 (connected) reported by both sides of a call out
	public void updateCallState(int state) {
		Logger.debug(TAG, "notifyOnConnectStateChange: " + state);
		// The ringtone keeps playing only for fsCall calls.
		if (!isVideoCallActive()) {
			stopRingtone();
		}
		if (!isCallOut && callState == 200 || isCallOut && connectedTimeAccumulator >= 381) {
			return;
		}
		callState = state;
		if (isCallOut && getCallType() == 1) {
			if (state == 181) {
				connectedTimeAccumulator += 181;
				long deltaTime = System.currentTimeMillis() - connectStartTime;
				Logger.info(TAG, "--------------deltaTimeConnect: " + deltaTime);
				ThreadMessage message = app.getMessageBusiness().findExistingOrCreateNewThread(peerNumber);
				sendCallOutStatusMessage(localJid, peerNumber, CallOutPacket.Kind.receive_status, message, callerNumber,
						calleeNumber, null, null, deltaTime, isIncomingCallOut, false, null);
			}
		} else if (!isCallOut || isIncomingCallOut) {
			// Non call-out calls and received call-outs start the connect clock at 198 and send
			// the measured delay at 200.
			int currentState = callState;
			if (currentState == 198) {
				connectStartTime = System.currentTimeMillis();
			} else if (currentState == 200) {
				long deltaTime = System.currentTimeMillis() - connectStartTime;
				Logger.info(TAG, "--------------deltaTimeConnect: " + deltaTime);
				ThreadMessage message = app.getMessageBusiness().findExistingOrCreateNewThread(peerNumber);
				boolean incomingCallOut = isIncomingCallOut;
				if (incomingCallOut) {
					sendCallOutStatusMessage(localJid, peerNumber, CallOutPacket.Kind.receive_status, message, callerNumber,
							calleeNumber, null, null, deltaTime, incomingCallOut, false, null);
				} else {
					sendCallStatusWithIce(localJid, peerNumber, message, callerNumber, calleeNumber, null, null,
							answerAudioOnly, deltaTime, false, null);
				}
			}
		}
		// The call timer, Bluetooth and communication mode start only once the call counts as
		// connected: at 200 for CallRtc calls, at 381 for a started call-out, at 200 for a
		// received one.
		if (callState == 200 || (isCallOut || isIncomingCallOut) && callState == 181) {
			if (callState == 200) {
				connectedTimeAccumulator += 200;
			}
			boolean callOut = isCallOut;
			if (!callOut || callOut && connectedTimeAccumulator == 381
					|| isIncomingCallOut && connectedTimeAccumulator == 200) {
				callState = 200;
				audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				AudioDeviceHelper.getInstance(app).startBluetooth();
				startCallTimer();
			}
		}
		if (!callStateListeners.isEmpty()) {
			for (CallStreamListener listener : callStateListeners) {
				listener.onCallStateChanged(callState);
			}
		}
	}

	public void checkAndStartCall(BaseSlidingFragmentActivity activity, ThreadMessage message) {
		checkAndStartCallWithOption(activity, message, false);
	}

	/**
	 * Missing microphone or camera permission is requested first and this method runs again after
	 * the grant. A contact in a solo thread gets the call option dialog when call-out is enabled
	 * and the peer is an app user, a direct call-out or app call otherwise; strangers and other
	 * threads get a notice or toast.
	 */
	public void checkAndStartCallWithOption(BaseSlidingFragmentActivity activity, ThreadMessage message,
											boolean markAsRead) {
		ArrayList<String> requestPermissions = new ArrayList<>();
		if (PermissionHelper.declinedPermission(app, "android.permission.RECORD_AUDIO")) {
			requestPermissions.add("android.permission.RECORD_AUDIO");
		}
		if (PermissionHelper.declinedPermission(app, "android.permission.CAMERA")) {
			requestPermissions.add("android.permission.CAMERA");
		}
		if (requestPermissions.size() > 0) {
			String[] permissions = requestPermissions.toArray(new String[requestPermissions.size()]);
			app.getPref().edit().putBoolean("is_request_for_call", true).commit();
			PermissionHelper.requestPermissions(activity, permissions,
					new ThreadPermissionHandler(this, activity, message, markAsRead, requestPermissions));
			return;
		}
		if (message == null) {
			activity.showToast(R.string.e601_error_but_undefined);
		} else if (!message.isStranger() && message.getThreadType() == 0) {
			if (app.getReengAccountBusiness().isCallOutEnabled()) {
				if (app.getReengAccountBusiness().isValidAccount() && !isStranger(message.getSoloNumber())) {
					new CallOptionDialog(activity, message, new DialogHelper.CallOptionListener() {
						@Override
						public void onMochaCall(ThreadMessage threadMessage) {
							startCallWithPermission(threadMessage, activity, false, false, markAsRead);
						}

						@Override
						public void onVideoCall(ThreadMessage threadMessage) {
							startCallWithPermission(threadMessage, activity, false, true, markAsRead);
						}

						@Override
						public void onCallOut(ThreadMessage threadMessage) {
							startCallWithPermission(threadMessage, activity, true, false, markAsRead);
						}
					}).show();
				} else {
					startCallWithPermission(message, activity, true, false, markAsRead);
				}
			} else if (app.getReengAccountBusiness().isValidAccount() && !isStranger(message.getSoloNumber())) {
				startCallWithPermission(message, activity, false, false, markAsRead);
			} else {
				activity.showToast(R.string.e666_not_support_function);
			}
		} else if (message.isStranger()) {
			StrangerPhoneNumber stranger = app.getStrangerBusiness().getStrangerPhoneNumber(message.getSoloNumber());
			if (stranger != null) {
				activity.showNotice(String.format(activity.getString(R.string.only_make_call_friend),
						stranger.getFriendName()));
			} else {
				activity.showToast(R.string.e666_not_support_function);
			}
		} else {
			activity.showToast(R.string.e666_not_support_function);
		}
	}

	/**
	 * Hold tone loops on the voice stream until another sound or stopRingtone replaces it.
	 */
	public void playHoldTone() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Logger.debug(TAG, "startRingBusyCall: ");
				stopRingtone();
				playRawSound(R.raw.call_hold, AudioManager.STREAM_VOICE_CALL, true, false);
			}
		});
	}

	public void callNumber(BaseSlidingFragmentActivity activity, String number) {
		callPhoneNumber(activity, number, false);
	}

	/**
	 * Rejects numbers that cannot be parsed and the user's own number, compared as an E.164 jid,
	 * before the normal call checks.
	 */
	public void callPhoneNumber(BaseSlidingFragmentActivity activity, String number, boolean markAsRead) {
		Phonenumber.PhoneNumber phoneNumber = PhoneNumberHelper.getInstance().parsePhoneNumber(app.getPhoneUtil(),
				number, app.getReengAccountBusiness().getRegionCode());
		if (phoneNumber == null) {
			activity.showToastMessage(resources.getString(R.string.msg_not_phone_number), Toast.LENGTH_SHORT);
			return;
		}
		String jid = PhoneNumberHelper.getInstance().formatToJid(
				app.getPhoneUtil().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164));
		String myNumber = app.getReengAccountBusiness().getJidNumber();
		if (jid != null && myNumber.equals(jid)) {
			activity.showToastMessage(resources.getString(R.string.msg_not_call_me), Toast.LENGTH_SHORT);
			return;
		}
		checkAndStartCallWithOption(activity, app.getMessageBusiness().findExistingOrCreateNewThread(number), markAsRead);
	}

	public void resumeCallAudio() {
		if (isCallActive() && callState >= 198) {
			CallRtcManager.getInstance(app).restoreAudio();
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			if (!AudioDeviceHelper.getInstance(app).isBluetoothConnected() && !isHeadsetConnected()) {
				audioManager.setSpeakerphoneOn(speakerOn);
			}
		}
	}

	/**
	 * Validates the number, then acts on the saved contact as checkNumberAndCall acts on a server
	 * result; a number with no saved contact goes to the server lookup.
	 */
	public void callPhoneNumberWithOption(BaseSlidingFragmentActivity activity, String number, boolean isVideo,
										  boolean isCallOut) {
		Phonenumber.PhoneNumber phoneNumber = PhoneNumberHelper.getInstance().parsePhoneNumber(app.getPhoneUtil(),
				number, app.getReengAccountBusiness().getRegionCode());
		if (phoneNumber == null) {
			activity.showToastMessage(resources.getString(R.string.msg_not_phone_number), Toast.LENGTH_SHORT);
		} else {
			String jid = PhoneNumberHelper.getInstance().formatToJid(
					app.getPhoneUtil().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164));
			String myNumber = app.getReengAccountBusiness().getJidNumber();
			if (Utilities.isNotEmpty(jid) && jid.equals(myNumber)) {
				activity.showToastMessage(resources.getString(R.string.msg_not_call_me), Toast.LENGTH_SHORT);
			} else if (!PhoneNumberHelper.getInstance().isValidPhoneNumber(app.getPhoneUtil(), phoneNumber)) {
				activity.showToastMessage(resources.getString(R.string.msg_not_phone_number), Toast.LENGTH_SHORT);
			} else {
				Contact contact = app.getContactBusiness().getPhoneNumberFromNumber(jid);
				if (contact != null) {
					if (isCallOut) {
						if (contact.getState() == Contact.STATE_REENG) {
							startCallWithPermission(app.getMessageBusiness().findExistingOrCreateNewThread(jid),
									activity, false, false, false);
						} else {
							activity.showToastMessage(resources.getString(R.string.call_not_support), Toast.LENGTH_SHORT);
						}
					} else if (isVideo) {
						if (contact.getState() == Contact.STATE_REENG) {
							startVideoCall(activity, app.getMessageBusiness().findExistingOrCreateNewThread(jid), false);
						} else {
							activity.showToastMessage(resources.getString(R.string.call_not_support), Toast.LENGTH_SHORT);
						}
					} else if (contact.getState() != Contact.STATE_REENG
							&& (!app.getReengAccountBusiness().isViettel() || !contact.isViettel())) {
						InviteHelper.getInstance().showInviteDialog(app, activity, contact.getName(), jid, false);
					} else {
						callNumber(activity, jid);
					}
				} else {
					checkNumberAndCall(activity, jid, isVideo, isCallOut);
				}
			}
		}
	}

	/**
	 * Same permission step as the other entry points, then starts a video call to an app-user
	 * contact after refusing the user's own number.
	 */
	public void startVideoCallWithContact(BaseSlidingFragmentActivity activity, Contact contact, boolean markAsRead) {
		ArrayList<String> requestPermissions = new ArrayList<>();
		if (PermissionHelper.declinedPermission(app, "android.permission.RECORD_AUDIO")) {
			requestPermissions.add("android.permission.RECORD_AUDIO");
		}
		if (PermissionHelper.declinedPermission(app, "android.permission.CAMERA")) {
			requestPermissions.add("android.permission.CAMERA");
		}
		if (requestPermissions.size() > 0) {
			String[] permissions = requestPermissions.toArray(new String[requestPermissions.size()]);
			app.getPref().edit().putBoolean("is_request_for_call", true).commit();
			PermissionHelper.requestPermissions(activity, permissions,
					new ChatPermissionHandler(this, activity, contact, markAsRead, requestPermissions));
			return;
		}
		if (contact != null && contact.getJidNumber() != null) {
			if (contact.isReeng()) {
				Phonenumber.PhoneNumber phoneNumber = PhoneNumberHelper.getInstance().parsePhoneNumber(
						app.getPhoneUtil(), contact.getJidNumber(), app.getReengAccountBusiness().getRegionCode());
				String jid = PhoneNumberHelper.getInstance().formatToJid(
						app.getPhoneUtil().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164));
				String myNumber = app.getReengAccountBusiness().getJidNumber();
				if (jid != null && myNumber.equals(jid)) {
					activity.showToastMessage(resources.getString(R.string.msg_not_call_me), Toast.LENGTH_SHORT);
					return;
				}
				startCallWithPermission(app.getMessageBusiness().findExistingOrCreateNewThread(contact.getJidNumber()),
						activity, false, true, markAsRead);
			} else {
				activity.showToast(R.string.e666_not_support_function);
			}
		} else {
			activity.showToast(R.string.e601_error_but_undefined);
		}
	}

	/**
	 * A connected Bluetooth device turns the speaker off; listeners hear of the change either way.
	 */
	public void onBluetoothChanged(boolean isConnected) {
		if (isConnected) {
			setSpeakerOn(false);
		}
		notifyHeadsetState(isConnected);
	}

	/**
	 * Silences ringing and vibration only for an incoming call at 180 or 181, and reports whether
	 * it did.
	 */
	public boolean stopIncomingRinging() {
		if (callType == 2) {
			int state = callState;
			if (state == 180 || state == 181) {
				Vibrator currentVibrator = this.vibrator;
				if (currentVibrator != null) {
					currentVibrator.cancel();
				}
				stopRingtone();
				return true;
			}
		}
		return false;
	}

	public void startVideoCall(BaseSlidingFragmentActivity activity, ThreadMessage message, boolean markAsRead) {
		ArrayList<String> requestPermissions = new ArrayList<>();
		if (PermissionHelper.declinedPermission(app, "android.permission.RECORD_AUDIO")) {
			requestPermissions.add("android.permission.RECORD_AUDIO");
		}
		if (PermissionHelper.declinedPermission(app, "android.permission.CAMERA")) {
			requestPermissions.add("android.permission.CAMERA");
		}
		if (requestPermissions.size() > 0) {
			PermissionHelper.requestPermissions(activity,
					requestPermissions.toArray(new String[requestPermissions.size()]),
					new MessageVideoPermissionHandler(this, activity, message, markAsRead, requestPermissions));
			return;
		}
		if (message == null) {
			activity.showToast(R.string.e601_error_but_undefined);
		} else if (!message.isStranger() && message.getThreadType() == 0
				&& app.getReengAccountBusiness().isValidAccount() && !isStranger(message.getSoloNumber())) {
			startCallWithPermission(message, activity, false, true, markAsRead);
		} else if (message.isStranger()) {
			StrangerPhoneNumber stranger = app.getStrangerBusiness().getStrangerPhoneNumber(message.getSoloNumber());
			if (stranger != null) {
				activity.showNotice(String.format(activity.getString(R.string.only_make_call_friend),
						stranger.getFriendName()));
			} else {
				activity.showToast(R.string.e666_not_support_function);
			}
		} else {
			activity.showToast(R.string.e666_not_support_function);
		}
	}

	public void onMissCall(String number) {
		Logger.debug(TAG, "onMissCall : " + number);
	}

	/**
	 * Each stats sample is shown to listeners and stored; at 90 stored samples they are sent and
	 * the list starts over.
	 */
	public void onCallStats(long bandwidth, long uploadRate, long downloadRate, long lossRate) {
		notifyCallStatsListeners(bandwidth);
		callRecords.add(new CallRecord(bandwidth, uploadRate, downloadRate, lossRate, getCallTypeValue()));
		if (callRecords.size() >= 90) {
			sendCallHistory();
		}
	}

	public void toggleMicrophone() {
		// XOR with true flips the stored flag and yields the new value in one step.
		boolean muted = microphoneMuted ^= true;
		audioManager.setMicrophoneMute(muted);
		CallRtcManager.getInstance(app).updateAudioState();
	}

	public void toggleSpeaker() {
		boolean on = speakerOn ^= true;
		audioManager.setSpeakerphoneOn(on);
	}

	/**
	 * Returns true when the packet must be skipped: a null id or an id already seen. New ids are
	 * recorded as a side effect.
	 */
	protected boolean checkAndRecordPacketId(String packetId) {
		if (packetId == null) {
			return true;
		}
		if (containsRecentPacketId(packetId)) {
			Logger.warn(TAG, "call packetId " + packetId + " already exist --> duplicate message  --> not process");
			return true;
		}
		addRecentPacketId(packetId);
		return false;
	}

	public void startCall(ThreadMessage message, BaseSlidingFragmentActivity activity, boolean isCallOut,
						  boolean isVideo) {
		startCallWithPermission(message, activity, isCallOut, isVideo, false);
	}

	/**
	 * Delivery receipts go out for every thread type, but only one-to-one chat packets are
	 * processed. A data_sdp starts an incoming call-out; other kinds must belong to the active
	 * session.
	 */
	public void processIncomingCall(CallOutPacket msgCallOut, MessagePacket.Type threadType) {
		Logger.info(TAG, "process incoming call in meessage: " + msgCallOut.toXML());
		int type = threadType == MessagePacket.Type.chat ? 0
				: threadType == MessagePacket.Type.groupchat ? 1
				: threadType == MessagePacket.Type.roomchat ? 3 : 2;
		app.getXmppManager().sendDeliverReceipt(msgCallOut, type, false, false);
		if (threadType != MessagePacket.Type.chat) {
			return;
		}
		String jid = msgCallOut.getFrom().split("@")[0];
		if (!TextUtils.isEmpty(jid) && app.getReengAccountBusiness().isValidAccount()
				&& !app.getBlockContactBusiness().isBlocked(jid)) {
			localJid = app.getReengAccountBusiness().getJidNumber();
			ThreadMessage mThreadMessage;
			if (!TextUtils.isEmpty(msgCallOut.getToOrStrangerSource())) {
				mThreadMessage = app.getStrangerBusiness().findOrCreateStrangerThread(jid, msgCallOut.getStrangerName(),
						msgCallOut.getToOrStrangerSource());
			} else {
				mThreadMessage = app.getMessageBusiness().findExistingOrCreateNewThread(jid);
			}
			if (msgCallOut.getKind() == CallOutPacket.Kind.data_sdp) {
				handleIncomingCallStart(msgCallOut, mThreadMessage, jid);
			} else if (isCallActive() && isSameSession(msgCallOut)) {
				handleCallOutStatus(msgCallOut, mThreadMessage, jid);
			} else {
				Logger.error(TAG, "received call in error when !exist call ||  # sessionId " + msgCallOut.toXML());
			}
		}
	}

	/**
	 * Every successful start gets a newly generated session id.
	 */
	public void startCallWithPermission(ThreadMessage mThreadMessage, BaseSlidingFragmentActivity activity,
										boolean isCallOut, boolean isVideo, boolean markAsRead) {
		ArrayList<String> requestPermissions = new ArrayList<>();
		if (PermissionHelper.declinedPermission(app, "android.permission.RECORD_AUDIO")) {
			requestPermissions.add("android.permission.RECORD_AUDIO");
		}
		if (PermissionHelper.declinedPermission(app, "android.permission.CAMERA")) {
			requestPermissions.add("android.permission.CAMERA");
		}
		if (requestPermissions.size() > 0) {
			PermissionHelper.requestPermissions(activity,
					requestPermissions.toArray(new String[requestPermissions.size()]),
					new MessagePermissionHandler(this, mThreadMessage, activity, isCallOut, isVideo, markAsRead,
							requestPermissions));
			return;
		}
		startOutgoingCall(mThreadMessage, activity, isCallOut, isVideo, false,
				PacketIdGenerator.getInstance().generate("chat", "call_rtc_2"), markAsRead);
	}

	/**
	 * Maps caller and callee to original numbers, sends a receipt, drops non-chat and duplicate
	 * packets, then routes by content: sdp, candidate removal, candidate addition, and finally
	 * statuses of the active session.
	 */
	public void processIncomingCallMessage(CallRtcPacket packet, MessagePacket.Type threadType) {
		String sender = ContactHelper.getInstance(app).getOriginalNumber(packet.getCallee());
		if (sender != null) {
			packet.setOriginalCallee(sender);
		}
		String receiver = ContactHelper.getInstance(app).getOriginalNumber(packet.getCaller());
		if (receiver != null) {
			packet.setOriginalCaller(receiver);
		}
		int type = threadType == MessagePacket.Type.chat ? 0
				: threadType == MessagePacket.Type.groupchat ? 1
				: threadType == MessagePacket.Type.roomchat ? 3 : 2;
		app.getXmppManager().sendDeliverReceipt(packet, type, false, false);
		if (threadType != MessagePacket.Type.chat) {
			return;
		}
		if (checkAndRecordPacketId(packet.getPacketId())) {
			Logger.warn(TAG, "processIncomingCallMessage DuplicatePacket: " + packet.getPacketId());
			return;
		}
		// The number is the part of the sender address before "@", then mapped to an original
		// number when one exists.
		String jid = packet.getFrom().split("@")[0];
		String originalJid = ContactHelper.getInstance(app).getOriginalNumber(jid);
		if (originalJid != null) {
			jid = originalJid;
		}
		if (!TextUtils.isEmpty(jid) && app.getReengAccountBusiness().isValidAccount()
				&& !app.getBlockContactBusiness().isBlocked(jid)) {
			localJid = app.getReengAccountBusiness().getJidNumber();
			ThreadMessage mThreadMessage;
			if (!TextUtils.isEmpty(packet.getToOrStrangerSource())) {
				mThreadMessage = app.getStrangerBusiness().findOrCreateStrangerThreadWithName(jid, packet.getStrangerName(),
						packet.getStrangerAvatar(), packet.getToOrStrangerSource(), false);
			} else {
				mThreadMessage = app.getMessageBusiness().findExistingOrCreateNewThread(jid);
			}
			if (packet.isSdp()) {
				handleCallInData(packet, mThreadMessage, jid);
			} else if (packet.isRemoveCandidate()) {
				handleRemoveCandidate(packet);
			} else if (packet.isAddCandidate()) {
				handleCallDataCandidate(packet);
			} else if (packet.getStatus() == null) {
				handleCallDataCandidate(packet);
			} else if (isCallActive() && isSameSessionInData(packet)) {
				CallMessage callMessage = buildReceivedCallMessage(packet, mThreadMessage.getId(), jid, localJid,
						packet.getSubType());
				switch (callMessage.getCallState()) {
					case ringing:
						handleRingingState();
						break;
					case connected:
						handleCallConnected(packet.isTurnOffVideo());
						break;
					case reconnect:
						onCallReconnect();
						break;
					case timeOut:
						handleCallTimeout();
						break;
					case busyCall:
						handleEndCall(true);
						break;
					case endCall:
						handleEndCall(false);
						break;
					case lastSeen102:
						handleCallEndedByOther(mThreadMessage, jid, callMessage);
						break;
					case notSupport:
						endCallWithError(resources.getString(R.string.e_call_404), true);
						break;
					case videoEnable:
						handleVideoToggle(true);
						break;
					case videoDisable:
						handleVideoToggle(false);
						break;
					default:
						break;
				}
			} else {
				Logger.error(TAG, "received call error when !exist call ||  # sessionId ");
			}
		}
	}

	/**
	 * Only sends the delivery receipt; nothing else is stored here.
	 */
	public void saveIncomingCallMessage(CallRtcPacket packet, MessagePacket.Type threadType) {
		int type = threadType == MessagePacket.Type.chat ? 0
				: threadType == MessagePacket.Type.groupchat ? 1
				: threadType == MessagePacket.Type.roomchat ? 3 : 2;
		app.getXmppManager().sendDeliverReceipt(packet, type, false, false);
	}

	public void increaseCallCounter() {
		callCount++;
	}

	/**
	 * Starts a silent call with the room's session id, reusing the current isCallOut and
	 * isVideoCall values.
	 */
	public void startCallWithConfig(ThreadMessage mThreadMessage, BaseSlidingFragmentActivity activity,
									StrangerRoom config) {
		startOutgoingCall(mThreadMessage, activity, isCallOut, isVideoCall, true, config.getSessionId(), false);
	}

	/**
	 * Handles call-out packets of the active session only: status and stop kinds go to the state
	 * handlers, sdp and candidate data to the RTC layer.
	 */
	public void processIncomingCallOut(CallOutPacket msgCallOut, MessagePacket.Type threadType) {
		Logger.info(TAG, "process incoming call out meessage: " + msgCallOut.toXML());
		int type = threadType == MessagePacket.Type.chat ? 0
				: threadType == MessagePacket.Type.groupchat ? 1
				: threadType == MessagePacket.Type.roomchat ? 3 : 2;
		app.getXmppManager().sendDeliverReceipt(msgCallOut, type, false, false);
		if (threadType != MessagePacket.Type.chat) {
			return;
		}
		String jid = msgCallOut.getFrom().split("@")[0];
		if (!TextUtils.isEmpty(jid) && app.getReengAccountBusiness().isValidAccount()
				&& !app.getBlockContactBusiness().isBlocked(jid)) {
			localJid = app.getReengAccountBusiness().getJidNumber();
			ThreadMessage mThreadMessage;
			if (!TextUtils.isEmpty(msgCallOut.getToOrStrangerSource())) {
				mThreadMessage = app.getStrangerBusiness().findOrCreateStrangerThread(jid, msgCallOut.getStrangerName(),
						msgCallOut.getToOrStrangerSource());
			} else {
				mThreadMessage = app.getMessageBusiness().findExistingOrCreateNewThread(jid);
			}
			if (isCallActive() && isSameSession(msgCallOut)) {
				if (msgCallOut.getKind() != CallOutPacket.Kind.data_sdp && msgCallOut.getKind() != CallOutPacket.Kind.data_canditate) {
					if (msgCallOut.getKind() == CallOutPacket.Kind.receive_status) {
						handleCallOutStatus(msgCallOut, mThreadMessage, localJid);
					} else if (msgCallOut.getKind() == CallOutPacket.Kind.stop_call) {
						handleEndCall(false);
					}
				} else {
					handleCallOutData(msgCallOut, mThreadMessage, localJid);
				}
			} else {
				Logger.error(TAG, "received call error when !exist call ||  # sessionId ");
			}
		}
	}

	public void startCallOut(BaseSlidingFragmentActivity activity, String number) {
		ThreadMessage message = app.getMessageBusiness().findExistingOrCreateNewThread(number);
		if (app.getReengAccountBusiness().isCallOutEnabled()) {
			startCallWithPermission(message, activity, true, false, false);
		}
	}

	/** The number was registered for free calls out (ChooseNumberSaveCallback): calls it. */
	public void handleRegisterSuccess(BaseSlidingFragmentActivity activity, String number) {
		startCallOut(activity, number);
	}

	/**
	 * Sends or queues local CallRtc data; with no active call it only cleans up. On the callee
	 * side the first non-begin data either finishes a pending answer or marks the side ready for
	 * answerCall.
	 */
	public void processSendCallData(CallData data, boolean isBegin) {
		Logger.info(TAG, "processSendCallData");
		if (!isCallActive()) {
			cleanupCall();
			return;
		}
		localJid = app.getReengAccountBusiness().getJidNumber();
		synchronized (pendingCallData) {
			if (app.getXmppManager().isConnected()) {
				Logger.info(TAG, "processSendCallData --- sendMessageCallData");
				sendCallOutData(data, isBegin);
			} else {
				pendingCallData.add(data);
			}
			// the callee may only answer once its own call data is ready
			if (!isLocalCall() && data != null && !data.isBegin()) {
				if (answerPending) {
					Logger.debug("CallDev", "answer call after initWebrtcSuccess");
					answerPending = false;
					app.getMessageBusiness().findExistingOrCreateNewThread(peerNumber);
					updateCallState(198);
					CallRtcManager.getInstance(app).setVideoEnabled(isVideoCall);
					CallRtcManager.getInstance(app).updateAudioState();
					mainHandler.post(() -> {
						CallRtcManager.getInstance(app).startAudio();
						audioManager.setSpeakerphoneOn(speakerOn);
					});
				} else {
					webrtcReady = true;
				}
			}
		}
	}

	/**
	 * Example: plugging a headset in while the speaker is on moves audio off the speaker once the
	 * call is at 198 or has video; unplugging during video turns the speaker on. Listeners hear
	 * only when something changed.
	 */
	public void onHeadsetPlug(boolean isConnected) {
		Logger.debug(TAG, "headsetPlug: " + callState + " isConnected: " + isConnected);
		if (isCallActive()) {
			boolean changed = true;
			if (isConnected && speakerOn) {
				if (callState >= 198 || isVideoEnabled()) {
					setSpeakerOn(false);
				} else {
					changed = false;
				}
			} else if (!isConnected && isVideoEnabled()) {
				setSpeakerOn(true);
			} else {
				changed = false;
			}
			if (changed) {
				notifyHeadsetState(false);
			}
			AudioDeviceHelper.getInstance(app).onHeadsetPlugged(isConnected);
		} else {
			Logger.debug(TAG, "headsetPlug !isExistCall(): " + isConnected);
		}
	}

	// sends the sdp only after the sdp and a server reflexive candidate are both known
	public void processSendCallOutData(String callData, boolean isSdp) {
		Logger.info(TAG, "processSendCallOutData");
		if (!isCallActive()) {
			return;
		}
		localJid = app.getReengAccountBusiness().getJidNumber();
		if (isSdp) {
			pendingSdp = callData;
		} else {
			// Field 7 of a candidate line is its type: foundation, component, protocol, priority,
			// address, port, "typ", then the type; only "srflx" candidates are kept.
			String candidateType = callData.split("\\s+")[7];
			if (!"host".equals(candidateType) && "srflx".equals(candidateType)) {
				audioSuppressed = true;
				srflxCandidates.add(callData);
			}
		}
		if (audioSuppressed && pendingSdp != null && !sdpSent) {
			sdpSent = true;
			Logger.info(TAG, "processSendCallOutData done wait all call data");
			// The merged sdp is the pending sdp followed by one "a=" line per kept candidate,
			// wrapped as JSON with type 0.
			StringBuilder builder = new StringBuilder();
			builder.append(pendingSdp);
			for (String candidate : srflxCandidates) {
				builder.append("a=");
				builder.append(candidate);
				builder.append("\r\n");
			}
			CallData data = new CallData();
			try {
				JSONObject object = new JSONObject();
				object.put("sdp", builder.toString());
				object.put("type", 0);
				data = new CallData("sdp", object.toString());
			} catch (Exception e) {
				Logger.logException(TAG, "Exception", e);
			}
			Logger.info(TAG, "processSendCallOutData append callData: " + data.getData());
			synchronized (pendingCallData) {
				if (app.getXmppManager().isConnected()) {
					Logger.info(TAG, "processSendCallOutData --- sendMessageCallData");
					sendCallOutDataMessage(data);
				} else {
					pendingCallData.add(data);
				}
			}
		}
	}

	private void onCallReconnect() {
	}

	public void onStop2() {
	}

	/**
	 * After the grant the call starts directly through startOutgoingCall with a new session id; a
	 * refusal does nothing.
	 */
	class MessagePermissionHandler implements PermissionHelper.PermissionHandler {
		private final CallManager owner;
		private final ThreadMessage threadMessage;
		private final BaseSlidingFragmentActivity activity;
		private final boolean isCallOut;
		private final boolean isVideo;
		private final boolean markAsRead;

		public MessagePermissionHandler(CallManager owner, ThreadMessage threadMessage,
										BaseSlidingFragmentActivity activity, boolean isCallOut, boolean isVideo,
										boolean markAsRead, ArrayList<String> requestPermissions) {
			this.owner = owner;
			this.threadMessage = threadMessage;
			this.activity = activity;
			this.isCallOut = isCallOut;
			this.isVideo = isVideo;
			this.markAsRead = markAsRead;
		}

		@Override
		public void onPermissionGranted() {
			owner.startOutgoingCall(threadMessage, activity, isCallOut, isVideo, false,
					PacketIdGenerator.getInstance().generate("chat", "call_rtc_2"), markAsRead);
		}

		@Override
		public void onPermissionDenied() {
		}
	}

	/**
	 * After the grant startVideoCall runs again with the same thread and read flag.
	 */
	class MessageVideoPermissionHandler implements PermissionHelper.PermissionHandler {
		private final CallManager owner;
		private final BaseSlidingFragmentActivity activity;
		private final ThreadMessage threadMessage;
		private final boolean markAsRead;

		public MessageVideoPermissionHandler(CallManager owner, BaseSlidingFragmentActivity activity,
											 ThreadMessage threadMessage, boolean markAsRead,
											 ArrayList<String> requestPermissions) {
			this.owner = owner;
			this.activity = activity;
			this.threadMessage = threadMessage;
			this.markAsRead = markAsRead;
		}

		@Override
		public void onPermissionGranted() {
			owner.startVideoCall(activity, threadMessage, markAsRead);
		}

		@Override
		public void onPermissionDenied() {
		}
	}

	/**
	 * After the grant startVideoCallWithContact runs again for the same contact.
	 */
	class ChatPermissionHandler implements PermissionHelper.PermissionHandler {
		private final CallManager owner;
		private final BaseSlidingFragmentActivity activity;
		private final Contact contact;
		private final boolean markAsRead;

		public ChatPermissionHandler(CallManager owner, BaseSlidingFragmentActivity activity, Contact contact,
									 boolean markAsRead, ArrayList<String> requestPermissions) {
			this.owner = owner;
			this.activity = activity;
			this.contact = contact;
			this.markAsRead = markAsRead;
		}

		@Override
		public void onPermissionGranted() {
			owner.startVideoCallWithContact(activity, contact, markAsRead);
		}

		@Override
		public void onPermissionDenied() {
		}
	}

	/**
	 * After the grant checkAndStartCallWithOption runs again, so the normal call checks still
	 * apply.
	 */
	class ThreadPermissionHandler implements PermissionHelper.PermissionHandler {
		private final CallManager owner;
		private final BaseSlidingFragmentActivity activity;
		private final ThreadMessage threadMessage;
		private final boolean markAsRead;

		public ThreadPermissionHandler(CallManager owner, BaseSlidingFragmentActivity activity,
									   ThreadMessage threadMessage, boolean markAsRead,
									   ArrayList<String> requestPermissions) {
			this.owner = owner;
			this.activity = activity;
			this.threadMessage = threadMessage;
			this.markAsRead = markAsRead;
		}

		@Override
		public void onPermissionGranted() {
			owner.checkAndStartCallWithOption(activity, threadMessage, markAsRead);
		}

		@Override
		public void onPermissionDenied() {
		}
	}

	/**
	 * Result of parseCallInData: the sdp without candidate lines, plus those candidates in the
	 * order they appeared.
	 */
	private class CallSessionData {
		private CallData sdp;
		private ArrayList<CallData> candidates = new ArrayList<>();

		public void addCandidate(CallData data) {
			candidates.add(data);
		}

		public ArrayList<CallData> getCandidates() {
			return candidates;
		}

		public CallData getSdp() {
			return sdp;
		}

		public void setSdp(CallData callData) {
			sdp = callData;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			if (sdp != null) {
				builder.append("sdp: ");
				builder.append(sdp.toString());
				builder.append("/n");
			}
			for (CallData data : candidates) {
				builder.append("candidate: ");
				builder.append(data.toString());
				builder.append("/n");
			}
			return builder.toString();
		}
	}

	/** The profile of a number outside the phone book. */
	public void openProfile(android.app.Activity activity, com.jalrolix.mocha.database.model.NonContact contact, boolean fromChat) {
		com.jalrolix.mocha.helper.NavigationHelper.navigateToNonContactDetail(activity, contact);
	}
}
