/*
 * Carries the details of the message a reply quotes (member, body, link, file path, message id and
 * subtype) and converts them to and from JSON. parseJson fills the fields from a JSON string, and
 * toJson or toJsonWithoutFilePath write them back out. The flag field is kept only in memory and
 * is never written to or read from JSON.
 */
package com.jalrolix.mocha.database.model.messages;

import android.text.TextUtils;

import c.f.b.log.Logger;

import java.io.Serializable;

import org.jivesoftware.smack.w.MessagePacket;
import org.json.JSONObject;

public class ReplyInfo implements Serializable {
    private static final String TAG = ReplyInfo.class.getSimpleName();
    private String member;
    private String body;
    private MessagePacket.SubType subtype;
    private String link;
    private String filePath;
    private String msgId;
    private boolean flag;


    /**
     * Missing keys leave a field null, except subtype: optString then yields an empty string,
     * which is still passed to SubType.of.
     */
    public void parseJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            parseSubtype(object.optString("subtype"));
            setMember(object.optString("member", null));
            setBody(object.optString("body", null));
            setLink(object.optString("link", null));
            setFilePath(object.optString("filePath", null));
            setMsgId(object.optString("msgId", null));

        } catch (Exception e) {
            Logger.d(TAG, "Exception", e);
        }
    }

    public String getBody() {
        return body;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getLink() {
        return link;
    }

    public String getMember() {
        return member;
    }

    public String getMsgId() {
        return msgId;
    }

    public MessagePacket.SubType getSubtype() {
        return subtype;
    }

    public boolean isFlag() {
        return flag;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so each field must hold at least one
     * character.
     */
    public boolean hasMemberAndLink() {
        return !TextUtils.isEmpty(member) && !TextUtils.isEmpty(link);
    }

    public boolean hasMemberAndBody() {
        return !TextUtils.isEmpty(member) && !TextUtils.isEmpty(body);
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLink(String imgLink) {
        this.link = imgLink;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setSubtype(MessagePacket.SubType subtype) {
        this.subtype = subtype;
    }

    public void parseSubtype(String typeId) {
        subtype = MessagePacket.SubType.of(typeId);
    }

    /**
     * With org.json, putting a null value removes the key, so null fields are simply absent and
     * parse back to null. A null subtype makes toString() throw, which is caught and yields null.
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("subtype", subtype.toString());
            object.put("member", member);
            object.put("body", body);
            object.put("link", link);
            object.put("filePath", filePath);
            object.put("msgId", msgId);
            return object.toString();
        } catch (Exception e) {
            Logger.d(TAG, "Exception", e);
        }
        return null;
    }

    /**
     * Same output as toJson but without the filePath key, and the same null result when subtype is
     * null.
     */
    public String toJsonWithoutFilePath() {
        JSONObject object = new JSONObject();
        try {
            object.put("subtype", subtype.toString());
            object.put("member", member);
            object.put("body", body);
            object.put("link", link);
            object.put("msgId", msgId);
            return object.toString();
        } catch (Exception e) {
            Logger.d(TAG, "Exception", e);
        }
        return null;
    }

    @Override
    public String toString() {
        // The label reads "ReplyMessage", and the output leaves out filePath and flag.
        return "ReplyMessage member: " + member + " subType: " + subtype + " body: " + body + " imglink: " + link + " msgId: " + msgId;
    }
}
