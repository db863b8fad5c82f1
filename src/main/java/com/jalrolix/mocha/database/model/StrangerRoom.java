/*
 * Models one room from the server's stranger list: its session, state and time, the poster, the
 * acceptor once there is one, and either a song or a confide status. The fields have plain
 * accessors, but setFromJson(JSONObject, boolean) fills most of them at once from the server's
 * JSON and also keeps the source object. During parsing the poster's data is also copied into
 * phoneNumber, strangerName and strangerAvatar, so those three fields mirror the poster.
 */
package com.jalrolix.mocha.database.model;

import org.json.JSONObject;

public class StrangerRoom {
    private int state;
    /**
     * The parser sets this to 2 for confide rooms and 1 otherwise. It is a separate field from
     * type, which is read from the JSON.
     */
    private int roomType;
    private int posterGender;
    private String sessionId;
    private long roomId;
    private String confideStatus;
    private MediaModel song;
    private String posterName;
    private JSONObject fromJson;
    private String posterJid;
    private String acceptorName;
    private String acceptorJid;
    private String acceptorLastAvatar;
    private int acceptorGender;
    private String acceptorBirthday;
    private String acceptorStatus;
    private String myName;
    private String phoneNumber;
    private String strangerName;
    private String strangerAvatar;
    private String posterNumber;
    private String posterAvatar;
    private long createdTime;
    private int type;
    private String acceptorNumber;
    private String acceptorAvatar;
    private String posterStatus;
    private String posterBirthday;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getPosterGender() {
        return posterGender;
    }

    public void setPosterGender(int posterGender) {
        this.posterGender = posterGender;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getConfideStatus() {
        return confideStatus;
    }

    public void setConfideStatus(String confideStatus) {
        this.confideStatus = confideStatus;
    }

    public MediaModel getSong() {
        return song;
    }

    public void setSong(MediaModel song) {
        this.song = song;
    }

    public String getPosterName() {
        return posterName;
    }

    public void setPosterName(String posterName) {
        this.posterName = posterName;
    }

    public JSONObject getFromJson() {
        return fromJson;
    }

    /**
     * Stores the object without reading it, so every other field keeps its previous value; only
     * the two-argument overload parses.
     */
    public void setFromJson(JSONObject fromJson) {
        this.fromJson = fromJson;
    }

    public String getPosterJid() {
        return posterJid;
    }

    public void setPosterJid(String posterJid) {
        this.posterJid = posterJid;
    }

    public String getAcceptorName() {
        return acceptorName;
    }

    public void setAcceptorName(String acceptorName) {
        this.acceptorName = acceptorName;
    }

    public String getAcceptorJid() {
        return acceptorJid;
    }

    public void setAcceptorJid(String acceptorJid) {
        this.acceptorJid = acceptorJid;
    }

    public String getAcceptorLastAvatar() {
        return acceptorLastAvatar;
    }

    public void setAcceptorLastAvatar(String acceptorLastAvatar) {
        this.acceptorLastAvatar = acceptorLastAvatar;
    }

    public int getAcceptorGender() {
        return acceptorGender;
    }

    public void setAcceptorGender(int acceptorGender) {
        this.acceptorGender = acceptorGender;
    }

    public String getAcceptorBirthday() {
        return acceptorBirthday;
    }

    public void setAcceptorBirthday(String acceptorBirthday) {
        this.acceptorBirthday = acceptorBirthday;
    }

    public String getAcceptorStatus() {
        return acceptorStatus;
    }

    public void setAcceptorStatus(String acceptorStatus) {
        this.acceptorStatus = acceptorStatus;
    }

    public String getMyName() {
        return myName;
    }

    public void setMyName(String myName) {
        this.myName = myName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getStrangerName() {
        return strangerName;
    }

    public void setStrangerName(String strangerName) {
        this.strangerName = strangerName;
    }

    public String getStrangerAvatar() {
        return strangerAvatar;
    }

    public void setStrangerAvatar(String strangerAvatar) {
        this.strangerAvatar = strangerAvatar;
    }

    public String getPosterNumber() {
        return posterNumber;
    }

    public void setPosterNumber(String posterNumber) {
        this.posterNumber = posterNumber;
    }

    public String getPosterAvatar() {
        return posterAvatar;
    }

    public void setPosterAvatar(String posterAvatar) {
        this.posterAvatar = posterAvatar;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAcceptorNumber() {
        return acceptorNumber;
    }

    public void setAcceptorNumber(String acceptorNumber) {
        this.acceptorNumber = acceptorNumber;
    }

    public String getAcceptorAvatar() {
        return acceptorAvatar;
    }

    public void setAcceptorAvatar(String acceptorAvatar) {
        this.acceptorAvatar = acceptorAvatar;
    }

    public String getPosterStatus() {
        return posterStatus;
    }

    public void setPosterStatus(String posterStatus) {
        this.posterStatus = posterStatus;
    }

    public String getPosterBirthday() {
        return posterBirthday;
    }

    public void setPosterBirthday(String posterBirthday) {
        this.posterBirthday = posterBirthday;
    }

    /**
     * A room of the server's stranger list: its session, state and time, the poster (posterInfo,
     * who is the stranger for the one reading the list), a music room's song (songInfo) or a
     * confide room's status, and the acceptor (acceptorInfo) once someone took the room.
     */
    public void setFromJson(JSONObject json, boolean isConfide) {
        this.fromJson = json;
        // With its null fallback, optString leaves sessionId null when the key is missing. The
        // numeric opt calls return 0 instead, so roomId, state, type and createdTime read 0 when
        // their keys are absent or cannot be parsed.
        sessionId = json.optString("sessionId", null);
        roomId = json.optLong("roomId");
        state = json.optInt("state");
        type = json.optInt("type");
        // The value comes from the flag, not from the JSON: isConfide true gives 2, and false
        // gives 1.
        roomType = isConfide ? 2 : 1;
        createdTime = json.optLong("createdTime");
        JSONObject poster = json.optJSONObject("posterInfo");
        // Fields are overwritten only inside each block that runs. Parsing a room without
        // posterInfo into a reused object therefore leaves the earlier poster, phone and stranger
        // values in place.
        if (poster != null) {
            // The chained assignment puts the poster's msisdn into posterJid, posterNumber and
            // phoneNumber; a missing msisdn makes all three null.
            posterJid = posterNumber = phoneNumber = poster.optString("msisdn", null);
            // The name falls back to the msisdn just read. A poster with msisdn "m1" and no name
            // gets posterName and strangerName "m1"; a poster with neither key leaves both null.
            posterName = strangerName = poster.optString("name", posterJid);
            posterAvatar = strangerAvatar = poster.optString("lastChangeAvatar", null);
            posterStatus = poster.optString("status", null);
            posterBirthday = poster.optString("birthdayStr", null);
            posterGender = poster.optInt("gender");
        }
        // Only one branch runs: a confide room never reads songInfo, and a music room never reads
        // status. A reused object therefore keeps whatever the other branch set earlier.
        if (isConfide) {
            confideStatus = json.optString("status", null);
        } else {
            JSONObject info = json.optJSONObject("songInfo");
            if (info != null) {
                // A new MediaModel is built each time songInfo is present; when it is absent, song
                // keeps its previous value.
                song = new MediaModel();
                // These optString calls have no fallback, so missing keys give empty strings, not
                // null as in the room and poster fields above. The JSON keys mediaurl, crbt_code
                // and crbt_price feed setters with different names.
                song.setId(info.optString("id"));
                song.setName(info.optString("name"));
                song.setSinger(info.optString("singer"));
                song.setImage(info.optString("image"));
                song.setUrl(info.optString("url"));
                song.setMedia_url(info.optString("mediaurl"));
                song.setCrbtCode(info.optString("crbt_code"));
                song.setCrbtPrice(info.optString("crbt_price"));
            }
        }
        JSONObject acceptor = json.optJSONObject("acceptorInfo");
        // Same rule as for the poster: without acceptorInfo, the acceptor fields of a reused
        // object keep their earlier values.
        if (acceptor != null) {
            // The acceptor's msisdn goes only into acceptorJid and acceptorNumber; phoneNumber and
            // the stranger fields keep the poster's values. The name below falls back to this
            // msisdn.
            acceptorJid = acceptorNumber = acceptor.optString("msisdn", null);
            acceptorName = acceptor.optString("name", acceptorJid);
            // Both avatar fields receive the same lastChangeAvatar value.
            acceptorLastAvatar = acceptorAvatar = acceptor.optString("lastChangeAvatar", null);
            acceptorStatus = acceptor.optString("status", null);
            acceptorBirthday = acceptor.optString("birthdayStr", null);
            acceptorGender = acceptor.optInt("gender");
        }
    }

    /**
     * Returns false for every room; no field affects it.
     */
    public boolean isStarRoom() {
        return false;
    }
}
