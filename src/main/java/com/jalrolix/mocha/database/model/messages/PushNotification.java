/*
 * Carries one push notification: type, title, image, target and content, plus expiry, thread type
 * and creator. It is filled either by Gson through the annotated names or by parseFromJson, and
 * toJsonString writes the short form back out. Both short-form methods use the key "img" for the
 * image, not "image", and cover only title, image, type, target and content.
 */
package com.jalrolix.mocha.database.model.messages;

import android.text.TextUtils;

import c.f.b.log.Logger;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class PushNotification implements Serializable {
    @SerializedName("type")
    private long type;
    @SerializedName("content")
    private String content;
    @SerializedName("expired")
    private long expired;
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image;
    @SerializedName("target")
    private String target;
    @SerializedName("threadType")
    private int threadType;
    @SerializedName("creator")
    private String creator;
    private static final String TAG = PushNotification.class.getSimpleName();

    public enum NotificationType {
        TYPE_DEEPLINK(0),
        TYPE_MESSAGE(1),
        TYPE_SPECIAL_THREAD(2),
        TYPE_VOTE(3);

        public int VALUE;

        NotificationType(int value) {
            this.VALUE = value;
        }
    }

    public enum PinAction {
        ACTION_PIN(1),
        ACTION_UNPIN(0);

        public int VALUE;

        PinAction(int value) {
            VALUE = value;
        }
    }

    public enum ThreadType {
        THREAD_CONTACT(1),
        THREAD_STRANGER(2),
        THREAD_GROUP(3);

        public int VALUE;

        ThreadType(int value) {
            this.VALUE = value;
        }
    }

    public PushNotification() {

    }

    public PushNotification(long type, String content, String title, String image, String target) {
        this.type = type;
        this.content = content;
        this.title = title;
        this.image = image;
        this.target = target;
    }

    /**
     * A null or empty string leaves the object untouched. Missing keys still overwrite, because
     * optString gives "" and optInt gives 0: {"title":"Hi"} sets title to "Hi", sets image, target
     * and content to "", and sets type to 0. Invalid JSON is logged and changes nothing, since the
     * parse fails before any setter runs.
     */
    public void parseFromJson(String json) {
        if (TextUtils.isEmpty(json)) return;
        try {
            JSONObject object = new JSONObject(json);
            this.setTitle(object.optString("title"));
            this.setImage(object.optString("img"));
            this.setType(object.optInt("type"));
            this.setTarget(object.optString("target"));
            this.setContent(object.optString("content"));
        } catch (Exception ex) {
            Logger.d(TAG, "Exception", ex);
        }
    }

    public String getContent() {
        return content;
    }

    public long getExpired() {
        return expired;
    }

    public String getImage() {
        return image;
    }

    public String getTarget() {
        return target;
    }

    public int getThreadType() {
        return threadType;
    }

    public String getTitle() {
        return title;
    }

    public long getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExpired(long expired) {
        this.expired = expired;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Takes an int even though the field is a long, so types set through this method stay within
     * the int range.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String toJsonString() {
        // Returns "" unless both title and target are non-empty.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(target)) {
            return "";
        }
        JSONObject object = new JSONObject();
        try {
            object.put("title", title);
            // A null image or content is dropped from the output, since org.json's put removes the
            // key for a null value.
            object.put("img", image);
            object.put("type", type);
            object.put("target", target);
            object.put("content", content);
        } catch (Exception ex) {
            Logger.d(TAG, "Exception", ex);
            return "";
        }
        return object.toString();
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }
}
