// Stand-in for the chat library's obfuscated music info stanza, written from its callers.
package org.jivesoftware.smack.w;

/** A stanza carrying the JSON of a music room's state. */
public class MusicInfoPacket extends MessagePacket {
    public enum InfoType {
        music_info, confide_accepted
    }

    private String json;

    /** The room's JSON. */
    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /** The room's count of followed stars, from its JSON ("followStar"); 0 when absent. */
    public int getFollowStar() {
        if (json == null) return 0;
        try {
            return new org.json.JSONObject(json).optInt("followStar", 0);
        } catch (org.json.JSONException e) {
            return 0;
        }
    }
}
