// Stand-in for the chat library's obfuscated message stanza, written from its callers.
package org.jivesoftware.smack.w;

/** A chat message stanza: addresses, id, type and subtype, body and the sender's profile fields. */
public class z {
    public enum b_2 {
        text, image, file, voicemail, voiceSticker, shareContact, shareLocation, shareVideo, poll_create, poll_action, empty, join, leave, create, groupAvatar, invite_friend, call_in, call_out, music_action, music_ping, music_pong, music_stranger_accept, music_stranger_reinvite, call_rtc_2, reaction, inviteShareMusic;

        /** The subtype named by a stanza's subtype attribute; text when it is missing or unknown. */
        public static b_2 h(String name) {
            if (name != null) {
                for (b_2 value : values()) {
                    if (value.name().equals(name)) return value;
                }
            }
            return text;
        }
    }

    public enum c_2 {
        chat, groupchat, roomchat, offical
    }

    public enum a_2 {
        image, voicemail, sharevideov2
    }

    private String packetId;
    private String from;
    private String to;
    private c_2 type = c_2.chat;
    private b_2 subType = b_2.text;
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
    private String lat;
    private String reactionId;
    private int reaction = -1;
    private int oldReaction = -1;

    public String g() {
        return packetId;
    }

    public void p(String packetId) {
        this.packetId = packetId;
    }

    public String f() {
        return from;
    }

    public void q(String from) {
        this.from = from;
    }

    public String T() {
        return to;
    }

    /** The address the stanza is sent to (call stanzas use T for their stranger source). */
    public String getTo() {
        return to;
    }

    public void r(String to) {
        this.to = to;
    }

    public c_2 s1() {
        return type;
    }

    public void H3(c_2 type) {
        this.type = type;
    }

    public b_2 e1() {
        return subType;
    }

    public void r3(b_2 subType) {
        this.subType = subType;
    }

    public String Y() {
        return body;
    }

    public void Z(String body) {
        this.body = body;
    }

    public long m1() {
        return time;
    }

    public void n1(long time) {
        this.time = time;
    }

    public long l1() {
        return expired;
    }

    public void k1(long expired) {
        this.expired = expired;
    }

    public String p1() {
        return fromPhoneNumber;
    }

    public void q1(String fromPhoneNumber) {
        this.fromPhoneNumber = fromPhoneNumber;
    }

    public String W() {
        return fromName;
    }

    public void X(String fromName) {
        this.fromName = fromName;
    }

    public String V() {
        return fromAvatar;
    }

    public void U(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public String o1() {
        return avatar;
    }

    public String y() {
        return appId;
    }

    public void x(String appId) {
        this.appId = appId;
    }

    public String v() {
        return external;
    }

    public void w(String external) {
        this.external = external;
    }

    /** Marks a stanza that was delivered from the server's offline store. */
    public void O2(boolean offline) {
        this.offline = offline;
    }

    public boolean N2() {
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
    public String s() {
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
        return s();
    }
}
