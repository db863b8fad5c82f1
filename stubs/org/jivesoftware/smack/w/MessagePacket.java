// Stand-in for the chat library's obfuscated message stanza, written from its callers.
package org.jivesoftware.smack.w;

/** A chat message stanza: addresses, id, type and subtype, body and the sender's profile fields. */
public class MessagePacket {
    public enum SubType {
        text, image, file, voicemail, voiceSticker, shareContact, shareLocation, shareVideo, poll_create, poll_action, empty, join, leave, create, groupAvatar, invite_friend, call_in, call_out, music_action, music_ping, music_pong, music_stranger_accept, music_stranger_reinvite, call_rtc_2, reaction, inviteShareMusic;

        /** The subtype named by a stanza's subtype attribute; text when it is missing or unknown. */
        public static SubType of(String name) {
            if (name != null) {
                for (SubType value : values()) {
                    if (value.name().equals(name)) return value;
                }
            }
            return text;
        }
    }

    public enum Type {
        chat, groupchat, roomchat, offical
    }

    public enum FileType {
        image, voicemail, sharevideov2
    }

    private String packetId;
    private String from;
    private String to;
    private Type type = Type.chat;
    private SubType subType = SubType.text;
    private String body;
    private long time;
    private long expired;
    private String fromPhoneNumber;
    private String fromName;
    private String fromAvatar;
    private String avatar;
    private String appId;
    private String external;
    private boolean offline;
    private String receiptId;
    private boolean seenReceipt;
    private String fileId;
    private String link;
    private String fileName;
    private String thumb;
    private long size;
    private long songId;
    private int readTime;
    private String lat;
    private String reactionId;
    private int reaction = -1;
    private int oldReaction = -1;

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getToOrStrangerSource() {
        return to;
    }

    /** The address the stanza is sent to (call stanzas use getToOrStrangerSource for their stranger source). */
    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public SubType getSubType() {
        return subType;
    }

    public void setSubType(SubType subType) {
        this.subType = subType;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getExpired() {
        return expired;
    }

    public void setExpired(long expired) {
        this.expired = expired;
    }

    public String getFromPhoneNumber() {
        return fromPhoneNumber;
    }

    public void setFromPhoneNumber(String fromPhoneNumber) {
        this.fromPhoneNumber = fromPhoneNumber;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getExternal() {
        return external;
    }

    public void setExternal(String external) {
        this.external = external;
    }

    /** Marks a stanza that was delivered from the server's offline store. */
    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isOffline() {
        return offline;
    }

    /** The id of the message that this receipt stanza acknowledges; null for a plain message. */
    public String receiptId() {
        return receiptId;
    }

    /** Whether the receipt tells that the message was seen (else that it was delivered). */
    public boolean isSeenReceipt() {
        return seenReceipt;
    }

    /** The file server's id of a message's attachment. */
    public String getFileId() {
        return fileId;
    }

    /** The attachment's link on the file server. */
    public String getLink() {
        return link;
    }

    /** The attachment's name (a shared contact's number). */
    public String getFileName() {
        return fileName;
    }

    /** The link of the attachment's small picture. */
    public String getThumb() {
        return thumb;
    }

    public long getSize() {
        return size;
    }

    /** The song of a music message, the sticker's id in its collection for a sticker. */
    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    /** A timed message's read time in seconds (0: not timed): it leaves the chat that long after it is seen. */
    public int getReadTime() {
        return readTime;
    }

    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }

    /** A shared location's latitude (its longitude rides as the thumb, as the message's image url). */
    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    /** The packet id of the message that a reaction stanza reacts to; null for another stanza. */
    public String getReactionId() {
        return reactionId;
    }

    /** The reaction (0 like ... 5 angry). */
    public int getReaction() {
        return reaction;
    }

    /** The sender's earlier reaction to the message that this one replaces, -1 when none. */
    public int getOldReaction() {
        return oldReaction;
    }

    /** A reaction to the message with the packet id, in place of the sender's old one (-1 none). */
    public void setReaction(String reactionId, int oldReaction, int reaction) {
        this.reactionId = reactionId;
        this.oldReaction = oldReaction;
        this.reaction = reaction;
    }

    /** The attachment that a file, picture or shared contact message carries. */
    public void setAttachment(String fileId, String link, String fileName, String thumb, long size) {
        this.fileId = fileId;
        this.link = link;
        this.fileName = fileName;
        this.thumb = thumb;
        this.size = size;
    }

    /** The stanza as XML. */
    public String toXML() {
        StringBuilder sb = new StringBuilder("<message");
        attr(sb, "id", packetId);
        attr(sb, "from", from);
        attr(sb, "to", to);
        attr(sb, "type", type == null ? null : type.name());
        attr(sb, "subtype", subType == null ? null : subType.name());
        attr(sb, "external", external);
        sb.append('>');
        element(sb, "body", body);
        element(sb, "name", fromName);
        element(sb, "avatar", fromAvatar);
        element(sb, "number", fromPhoneNumber);
        element(sb, "appid", appId);
        if (time > 0) element(sb, "timesend", String.valueOf(time));
        if (expired > 0) element(sb, "expired", String.valueOf(expired));
        element(sb, "fileid", fileId);
        element(sb, "link", link);
        element(sb, "filename", fileName);
        element(sb, "thumb", thumb);
        if (size > 0) element(sb, "size", String.valueOf(size));
        if (songId != 0) element(sb, "songid", String.valueOf(songId));
        element(sb, "lat", lat);
        if (readTime > 0) element(sb, "readtime", String.valueOf(readTime));
        if (reactionId != null) sb.append("<reaction id='").append(escape(reactionId)).append("' old='").append(oldReaction).append("'>").append(reaction).append("</reaction>");
        children(sb);
        return sb.append("</message>").toString();
    }

    /** Appends the child elements of a kind of stanza. */
    protected void children(StringBuilder sb) {
    }

    /** Sets the field that a child element of the stanza carries. */
    public void set(String name, String text) {
        switch (name) {
            case "body": body = text; break;
            case "name": fromName = text; break;
            case "avatar": fromAvatar = text; avatar = text; break;
            case "number": fromPhoneNumber = text; break;
            case "appid": appId = text; break;
            case "timesend": time = parseLong(text); break;
            case "expired": expired = parseLong(text); break;
            case "fileid": fileId = text; break;
            case "link": link = text; break;
            case "filename": fileName = text; break;
            case "thumb": thumb = text; break;
            case "size": size = parseLong(text); break;
            case "songid": songId = parseLong(text); break;
            case "lat": lat = text; break;
            case "readtime": readTime = (int) parseLong(text); break;
            case "reaction@id": reactionId = text; break;
            case "reaction@old": oldReaction = (int) parseLong(text); break;
            case "reaction": reaction = (int) parseLong(text); break;
            case "received@id": receiptId = text; break;
            case "seen@id": receiptId = text; seenReceipt = true; break;
            default: break;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static void attr(StringBuilder sb, String name, String value) {
        if (value != null) sb.append(' ').append(name).append("='").append(escape(value)).append('\'');
    }

    static void element(StringBuilder sb, String name, String value) {
        if (value != null) sb.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    @Override
    public String toString() {
        return toXML();
    }
}
