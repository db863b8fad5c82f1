// Stand-in for the calling SDK (Stringee): a peer connection that exchanges descriptions and candidates but carries no media.
package com.stringee;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Takes the ICE servers, makes a local description (offer or answer) and one local candidate per
 * ICE server, takes the remote description and candidates, and reports CONNECTED once both
 * descriptions are set. No media flows, so the stats stay at zero.
 */
public class StringeePeerConnection {
    public interface Observer {
        void onLocalDescription(String type, String sdp);

        void onLocalCandidate(String candidate);

        void onConnectionStateChange(StringeeCallListener.StringeeConnectionState state);

        void onLocalStream(StringeeStream stream);

        void onRemoteStream(StringeeStream stream);
    }

    private final Observer observer;
    private final LinkedList<StringeeIceServer> iceServers;
    private final List<String> remoteCandidates = new ArrayList<>();
    private final String id = UUID.randomUUID().toString();
    private String localDescription;
    private String remoteDescription;
    private boolean video;
    private boolean closed;
    private StringeeCallListener.StringeeConnectionState state = StringeeCallListener.StringeeConnectionState.CHECKING;

    public StringeePeerConnection(LinkedList<StringeeIceServer> iceServers, boolean video, Observer observer) {
        this.iceServers = iceServers == null ? new LinkedList<>() : iceServers;
        this.video = video;
        this.observer = observer;
        observer.onLocalStream(new StringeeStream(id + "-local", true, video));
    }

    public void createOffer() {
        createDescription("offer");
    }

    public void createAnswer() {
        createDescription("answer");
    }

    private void createDescription(String type) {
        if (closed) return;
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n").append("o=- ").append(Math.abs(id.hashCode())).append(" 2 IN IP4 127.0.0.1\r\n");
        sdp.append("s=-\r\n").append("t=0 0\r\n").append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n");
        if (video) sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\n");
        localDescription = sdp.toString();
        observer.onLocalDescription(type, localDescription);
        int foundation = 1;
        for (StringeeIceServer server : iceServers) {
            observer.onLocalCandidate("candidate:" + foundation++ + " 1 udp 1686052607 127.0.0.1 " + (50000 + foundation)
                    + " typ srflx raddr 0.0.0.0 rport 0 generation 0 ufrag " + id.substring(0, 4) + " server " + server.uri);
        }
        checkConnected();
    }

    public void setRemoteDescription(String sdp) {
        if (closed) return;
        remoteDescription = sdp;
        observer.onRemoteStream(new StringeeStream(id + "-remote", false, sdp != null && sdp.contains("m=video")));
        checkConnected();
    }

    public boolean hasRemoteDescription() {
        return remoteDescription != null;
    }

    public void addIceCandidate(String candidate) {
        // Remote candidates are only stored and counted; no connectivity check ever uses them.
        if (!closed && candidate != null) remoteCandidates.add(candidate);
    }

    public void removeIceCandidate(String candidate) {
        remoteCandidates.remove(candidate);
    }

    public int getRemoteCandidateCount() {
        return remoteCandidates.size();
    }

    public void setVideoEnabled(boolean video) {
        this.video = video;
    }

    /** Starts a new ICE round: back to CHECKING, then connected again when both descriptions stand. */
    public void restartIce() {
        if (closed) return;
        setState(StringeeCallListener.StringeeConnectionState.CHECKING);
        if (localDescription != null && remoteDescription != null) {
            setState(StringeeCallListener.StringeeConnectionState.RESTARTICE_CONNECTED);
        }
    }

    private void checkConnected() {
        if (localDescription != null && remoteDescription != null) {
            setState(StringeeCallListener.StringeeConnectionState.CONNECTED);
        }
    }

    private void setState(StringeeCallListener.StringeeConnectionState newState) {
        if (state == newState) return;
        state = newState;
        observer.onConnectionStateChange(newState);
    }

    public StringeeCallListener.StringeeConnectionState getState() {
        return state;
    }

    public void close() {
        if (closed) return;
        closed = true;
        setState(StringeeCallListener.StringeeConnectionState.CLOSED);
    }
}
