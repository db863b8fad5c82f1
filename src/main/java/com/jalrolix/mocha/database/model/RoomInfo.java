/*
 * Describes one room with plain fields for its number, names, avatars, ids and int codes. Each
 * field is set and read through its own accessor without checks. Strings start null and ints 0
 * until set.
 */
package com.jalrolix.mocha.database.model;

public class RoomInfo {
    private String number;
    private String name;
    private int state;
    /**
     * Kept as a string; nothing here parses it.
     */
    private String actionJson;
    /**
     * Separate from state; both are ints, and neither is derived from the other.
     */
    private int status;
    /**
     * An int id held apart from serverId and roomId, both strings; none of the three is derived
     * from another.
     */
    private int id;
    private String serverId;
    private int type;
    /**
     * Separate from avatarUrl; setting one leaves the other unchanged.
     */
    private String avatar;
    private String roomId;
    /**
     * Separate from name; setRoomName does not change getName.
     */
    private String roomName;
    private String avatarUrl;
    /**
     * An int code that nothing here interprets; it is 0 until set.
     */
    private int mode;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getActionJson() {
        return actionJson;
    }

    public void setActionJson(String actionJson) {
        this.actionJson = actionJson;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
