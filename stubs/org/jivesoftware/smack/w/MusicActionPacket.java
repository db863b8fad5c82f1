// Stand-in for the chat library's obfuscated music action stanza, written from its callers.
package org.jivesoftware.smack.w;

public class MusicActionPacket extends MessagePacket {
    public enum ActionType {
        invite, change
    }

    public enum Status {
        available
    }

    private String strangerName;

    public String getStrangerName() {
        return strangerName;
    }

    private String action;

    public String getAction() {
        return action;
    }

    private String requestId;

    public String getRequestId() {
        return requestId;
    }

    private String song;

    public String getSong() {
        return song;
    }

    private String strangerAvatar;

    public String getStrangerAvatar() {
        return strangerAvatar;
    }

    private String crbtCode;

    public void setCrbtCode(String value) {
        this.crbtCode = value;
    }

    private String crbtPrice;

    public void setCrbtPrice(String value) {
        this.crbtPrice = value;
    }

    private String mediaUrl;

    public void setMediaUrl(String value) {
        this.mediaUrl = value;
    }

    private ActionType actionType;

    public void setActionType(ActionType value) {
        this.actionType = value;
    }

    private String sessionId;

    public void setSessionId(String value) {
        this.sessionId = value;
    }

    private String singer;

    public void setSinger(String value) {
        this.singer = value;
    }

    private String mediaId;

    public void setMediaId(String value) {
        this.mediaId = value;
    }

    private String songName;

    public void setSongName(String value) {
        this.songName = value;
    }

    private String image;

    public void setImage(String value) {
        this.image = value;
    }

    private String songUrl;

    public void setSongUrl(String value) {
        this.songUrl = value;
    }
}
