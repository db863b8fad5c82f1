/*
 * Runs the media half of one call at a time through a single shared instance. startCall or
 * answerCall opens a fresh peer connection and closes any earlier one. Remote descriptions and
 * candidates are applied at once when a connection exists and queued otherwise. The connection's
 * callbacks hand local descriptions and candidates to CallManager, wrapped in JSON for app calls
 * and as raw text for calls out. The first startAudio saves the device's audio mode and
 * releaseCall restores it. Static helpers convert ICE server lists between JSON, the signalling
 * model and the SDK type.
 */
package com.jalrolix.mocha.business;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.jalrolix.mocha.app.ApplicationController;
import com.stringee.StringeeCallListener;
import com.stringee.StringeeIceServer;
import com.stringee.StringeePeerConnection;
import com.stringee.StringeeStream;
import com.stringee.StringeeVideoRenderer;

import org.jivesoftware.smack.model.CallData;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;

import c.f.b.log.Logger;

/**
 * The media side of a call over the calling SDK: one peer connection per call, the ICE servers,
 * the local and remote descriptions and candidates (queued until the call is answered), the audio
 * mode and the video renderers. Local descriptions and candidates go to CallManager, which sends
 * them to the peer; connection changes and stats go back to it as well.
 */
public class CallRtcManager implements StringeePeerConnection.Observer {
    private static final String TAG = "CallRtcManager";
    /**
     * Made on the first getInstance with the application passed then; arguments to later calls are
     * ignored.
     */
    private static CallRtcManager instance;

    private final ApplicationController app;
    private final AudioManager audioManager;
    /**
     * Remote data that came before a connection existed, or that a caller queued; answerCall
     * applies it in arrival order.
     */
    private final LinkedList<CallData> pendingCandidates = new LinkedList<>();
    private StringeePeerConnection peer;
    private boolean isCallOut;
    private boolean videoEnabled;
    /**
     * Counts RESTARTICE_CONNECTED states since the current connection was opened.
     */
    private int restartCount;
    private int savedAudioMode = AudioManager.MODE_NORMAL;
    /**
     * Guards savedAudioMode, so repeated startAudio calls keep the device's original mode rather
     * than MODE_IN_COMMUNICATION.
     */
    private boolean audioStarted;
    private StringeeVideoRenderer localVideoRenderer;
    private StringeeVideoRenderer remoteVideoRenderer;
    private StringeeStream localStream;
    private StringeeStream remoteStream;

    private CallRtcManager(ApplicationController app) {
        this.app = app;
        // getSystemService may return null, which is why every audio method checks audioManager
        // first.
        this.audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized CallRtcManager getInstance(ApplicationController app) {
        if (instance == null) {
            instance = new CallRtcManager(app);
        }
        return instance;
    }

    /** The caller's side: a new peer connection that makes the offer. */
    public synchronized void startCall(int callType, LinkedList<StringeeIceServer> iceServers, boolean isCallOut,
                                       boolean isVideoCall, String serverInfo, String serverToken) {
        Logger.info(TAG, "startCall type " + callType + " server " + serverInfo);
        // The peer is null until openPeer runs; the offer comes back through onLocalDescription.
        openPeer(iceServers, isCallOut, isVideoCall);
        peer.createOffer();
    }

    /** A call out starts once the call-out server accepted the session: audio only. */
    public synchronized void startCallOut(int callType, LinkedList<StringeeIceServer> iceServers, boolean isCallOut,
                                          String serverInfo, String serverToken) {
        // Always audio only: isVideoCall is passed as false.
        startCall(callType, iceServers, isCallOut, false, serverInfo, serverToken);
    }

    /** The callee's side: takes the caller's description (when given), the queued candidates, and answers. */
    public synchronized void answerCall(int callType, LinkedList<StringeeIceServer> iceServers, boolean isCallOut,
                                        boolean isVideoCall, String serverInfo, String serverToken, CallData data) {
        Logger.info(TAG, "answerCall type " + callType + " server " + serverInfo);
        openPeer(iceServers, isCallOut, isVideoCall);
        // The caller's description is applied before the queued candidates, so the candidates
        // follow the description they belong to.
        if (data != null) {
            applyRemoteData(data);
        }
        flushPendingCandidates();
        // On a call out this side still makes the offer; an app call answers the caller's offer.
        if (isCallOut) {
            peer.createOffer();
        } else {
            peer.createAnswer();
        }
    }

    private void openPeer(LinkedList<StringeeIceServer> iceServers, boolean isCallOut, boolean isVideoCall) {
        // Only one connection is ever live, and each new one starts with restartCount at 0.
        if (peer != null) {
            peer.close();
        }
        this.isCallOut = isCallOut;
        this.videoEnabled = isVideoCall;
        this.restartCount = 0;
        peer = new StringeePeerConnection(iceServers, isVideoCall, this);
    }

    /** Data from the peer: applied now when the connection exists, queued otherwise. */
    public synchronized void addRemoteCallData(CallData data, boolean isCallOut) {
        if (data == null) return;
        // With no connection yet the data waits in the queue; isCallOut plays no part here.
        if (peer == null) {
            pendingCandidates.add(data);
            return;
        }
        applyRemoteData(data);
    }

    public synchronized void removeRemoteCandidate(CallData data, boolean isCallOut) {
        if (peer != null && data != null) {
            // The candidate is unwrapped from its JSON the same way as added ones, so the removed
            // string matches.
            peer.removeIceCandidate(candidateOf(data.getData()));
        }
    }

    public synchronized void addPendingCandidate(CallData data) {
        if (data != null) pendingCandidates.add(data);
    }

    public synchronized void removePendingCandidate(CallData data) {
        if (data == null) return;
        // Walks backwards so a removal doesn't shift entries still to be checked. Every queued
        // entry with the same content is dropped.
        for (int i = pendingCandidates.size() - 1; i >= 0; i--) {
            String content = pendingCandidates.get(i).getData();
            if (content != null && content.equals(data.getData())) pendingCandidates.remove(i);
        }
    }

    private void flushPendingCandidates() {
        // Removing from the front keeps arrival order, and the queue is empty afterwards. This
        // needs peer to be set, which openPeer guarantees in answerCall.
        while (!pendingCandidates.isEmpty()) {
            applyRemoteData(pendingCandidates.removeFirst());
        }
    }

    private void applyRemoteData(CallData data) {
        // An "sdp" entry carries a description; any other type is a single candidate.
        if ("sdp".equals(data.getType())) {
            String sdp = data.getData();
            try {
                // An app call sends {"sdp": ...}. A JSON object without that field falls back to
                // the raw text through optString's default.
                sdp = new JSONObject(data.getData()).optString("sdp", data.getData());
            } catch (JSONException | NullPointerException ignored) {
                // a call-out server sends the description as plain text
            }
            peer.setRemoteDescription(sdp);
            if (sdp != null) {
                // Candidates embedded in the description are added one by one with "a=" cut off:
                // "a=candidate:1 1 udp ..." becomes "candidate:1 1 udp ...". Lines split on LF or
                // CRLF.
                for (String line : sdp.split("\\r?\\n")) {
                    if (line.startsWith("a=candidate")) peer.addIceCandidate(line.substring(2));
                }
            }
        } else {
            peer.addIceCandidate(candidateOf(data.getData()));
        }
    }

    private static String candidateOf(String content) {
        if (content == null) return null;
        try {
            // {"candidate":"x"} gives "x". Plain text, or JSON without that field, comes back
            // unchanged; null stays null.
            return new JSONObject(content).optString("candidate", content);
        } catch (JSONException e) {
            return content;
        }
    }

    @Override
    public void onLocalDescription(String type, String sdp) {
        CallManager callManager = app.getSocialBusiness();
        // A call out sends the bare description text, with true marking it as a description rather
        // than a candidate.
        if (isCallOut) {
            callManager.processSendCallOutData(sdp, true);
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("sdp", sdp);
            // The type is 0 for an offer and 1 for anything else; CallData's third argument
            // repeats whether it is an offer.
            object.put("type", "offer".equals(type) ? 0 : 1);
            callManager.processSendCallData(new CallData("sdp", object.toString(), "offer".equals(type)), true);
        } catch (JSONException e) {
            Logger.error(TAG, "onLocalDescription", e);
        }
    }

    @Override
    public void onLocalCandidate(String candidate) {
        CallManager callManager = app.getSocialBusiness();
        if (isCallOut) {
            callManager.processSendCallOutData(candidate, false);
            return;
        }
        try {
            JSONObject object = new JSONObject();
            // Every local candidate is sent with mid "audio" and line index 0, whatever the call
            // type.
            object.put("sdpMid", "audio");
            object.put("sdpMLineIndex", 0);
            object.put("candidate", candidate);
            callManager.processSendCallData(new CallData("candidate", object.toString(), false), false);
        } catch (JSONException e) {
            Logger.error(TAG, "onLocalCandidate", e);
        }
    }

    /** A call out placed from here whose connection stands has its 181 step (the 200 comes with the call-out server's "connected"). */
    @Override
    public void onConnectionStateChange(StringeeCallListener.StringeeConnectionState state) {
        if (state == StringeeCallListener.StringeeConnectionState.RESTARTICE_CONNECTED) restartCount++;
        app.getSocialBusiness().onConnectionStateChange(state);
        if (isCallOut && state == StringeeCallListener.StringeeConnectionState.CONNECTED && app.getSocialBusiness().getCallType() == 1) {
            // Posted to the main looper, so updateCallState runs on the main thread after this
            // callback returns.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> app.getSocialBusiness().updateCallState(181));
        }
    }

    @Override
    public void onLocalStream(StringeeStream stream) {
        localStream = stream;
        // A renderer set earlier gets the stream now; one set later attaches in
        // setLocalVideoRenderer.
        if (localVideoRenderer != null) localVideoRenderer.attach(stream);
        CallManager.notifyLocalStreamCreated(stream);
    }

    @Override
    public void onRemoteStream(StringeeStream stream) {
        remoteStream = stream;
        if (remoteVideoRenderer != null) remoteVideoRenderer.attach(stream);
        CallManager.notifyRemoteStreamAdded(stream);
    }

    /** Reports the connection's stats; the stand-in SDK carries no media, so nothing flows. */
    public synchronized void updateStats() {
        // With no connection nothing is reported.
        if (peer == null) return;
        app.getSocialBusiness().onCallStats(0L, 0L, 0L, 0L);
    }

    public synchronized void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
        if (peer != null) peer.setVideoEnabled(enabled);
        // The connection and the local stream are both switched. The flag also decides the speaker
        // in updateAudioState.
        if (localStream != null) localStream.setVideoEnabled(enabled);
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    /**
     * Puts the device in call audio mode, keeping the mode it had to restore later. An app call
     * whose connection stands is then connected (200): its media flows and its time counts.
     */
    public void startAudio() {
        if (audioManager == null) return;
        if (!audioStarted) {
            savedAudioMode = audioManager.getMode();
            audioStarted = true;
        }
        // Unlike the saved mode, the call mode and unmuted microphone are set on every call.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setMicrophoneMute(false);
        // A local copy is checked because this method isn't synchronized, and releaseCall may null
        // the field meanwhile.
        StringeePeerConnection connection = peer;
        if (!isCallOut && connection != null
                && connection.getState() == StringeeCallListener.StringeeConnectionState.CONNECTED) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> app.getSocialBusiness().updateCallState(200));
        }
    }

    /** Back to call audio after another app or a system sound took it. */
    public void restoreAudio() {
        if (audioManager == null) return;
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /** Video calls play on the speaker, voice calls on the earpiece, unless a headset is in. */
    public void updateAudioState() {
        if (audioManager == null) return;
        // A wired or Bluetooth A2DP headset keeps the speaker off. For example, a video call with
        // no headset uses the speaker; with a headset it doesn't; a voice call never does.
        boolean headset = audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn();
        audioManager.setSpeakerphoneOn(videoEnabled && !headset);
    }

    /** Ends the call's media: closes the connection, drops queued data and gives the audio mode back. */
    public synchronized void releaseCall() {
        if (peer != null) {
            peer.close();
            peer = null;
        }
        // Queued data from this call is dropped so it can't reach the next call's connection.
        pendingCandidates.clear();
        localStream = null;
        remoteStream = null;
        // The mode is only given back when startAudio saved one; resetting the flag lets the next
        // call save afresh.
        if (audioStarted && audioManager != null) {
            audioManager.setMode(savedAudioMode);
        }
        audioStarted = false;
    }

    public StringeeVideoRenderer getLocalVideoRenderer() {
        return localVideoRenderer;
    }

    public void setLocalVideoRenderer(StringeeVideoRenderer renderer) {
        localVideoRenderer = renderer;
        // Attaches at once when the stream arrived before the renderer.
        if (renderer != null && localStream != null) renderer.attach(localStream);
    }

    public StringeeVideoRenderer getRemoteVideoRenderer() {
        return remoteVideoRenderer;
    }

    public void setRemoteVideoRenderer(StringeeVideoRenderer renderer) {
        remoteVideoRenderer = renderer;
        // Same order rule as the local renderer: whichever of renderer and stream comes second
        // does the attach.
        if (renderer != null && remoteStream != null) renderer.attach(remoteStream);
    }

    /** The kind of network the call runs on: wifi, 2g, 3g, 4g, mobile or none. */
    public String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that isn't connected, gives "none".
        if (info == null || !info.isConnected()) return "none";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        // Mobile subtypes are grouped by generation; any subtype not listed falls to "mobile".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "mobile";
        }
    }

    /** What a restart-ICE signal tells the peer: the network and how many restarts succeeded. */
    public String getRestartIceInfo() {
        try {
            JSONObject object = new JSONObject();
            object.put("network", getNetworkType());
            // For example {"network":"wifi","restarts":1} after one restart on wifi.
            object.put("restarts", restartCount);
            return object.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static String iceServersToJson(LinkedList<StringeeIceServer> iceServers) {
        if (iceServers == null) return null;
        JSONArray array = new JSONArray();
        try {
            for (StringeeIceServer server : iceServers) {
                JSONObject object = new JSONObject();
                object.put("urls", server.uri);
                // Missing credentials become empty strings, so each entry has all three fields. A
                // failure stops the loop and the servers built so far are still returned.
                object.put("username", server.username == null ? "" : server.username);
                object.put("credential", server.password == null ? "" : server.password);
                array.put(object);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "iceServersToJson", e);
        }
        return array.toString();
    }

    public static LinkedList<StringeeIceServer> parseIceServers(String json) {
        LinkedList<StringeeIceServer> servers = new LinkedList<>();
        // Null or empty input gives an empty list rather than null.
        if (json == null || json.isEmpty()) return servers;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // optString gives "" for missing fields. A malformed array stops parsing and keeps
                // the servers read so far.
                servers.add(new StringeeIceServer(object.optString("urls"), object.optString("username"),
                        object.optString("credential")));
            }
        } catch (JSONException e) {
            Logger.error(TAG, "parseIceServers", e);
        }
        return servers;
    }

    public static LinkedList<StringeeIceServer> toIceServers(ArrayList<org.jivesoftware.smack.model.IceServer> iceList) {
        LinkedList<StringeeIceServer> servers = new LinkedList<>();
        if (iceList == null) return servers;
        for (org.jivesoftware.smack.model.IceServer item : iceList) {
            // Null entries and entries without a url are skipped; the result is never null.
            if (item != null && item.getUrl() != null) servers.add(new StringeeIceServer(item.getUrl(), item.getUser(), item.getCredential()));
        }
        return servers;
    }
}
