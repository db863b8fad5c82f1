// Stand-in for the calling SDK (Stringee): a media stream of a call, local or remote; no media flows.
package com.stringee;

public class StringeeStream {
    private final String id;
    private final boolean local;
    private boolean videoEnabled;

    public StringeeStream(String id, boolean local, boolean videoEnabled) {
        this.id = id;
        this.local = local;
        this.videoEnabled = videoEnabled;
    }

    public String getId() {
        return id;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }
}
