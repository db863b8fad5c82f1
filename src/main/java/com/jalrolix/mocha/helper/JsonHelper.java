package com.jalrolix.mocha.helper;

import org.json.JSONObject;

/** Reading the fields of the servers' JSON answers. */
public final class JsonHelper {

    private JsonHelper() {
    }

    /** The message of an answer: its "message", else its "desc"; "" when it has neither or is no JSON. */
    public static String parseMessage(String response) {
        if (response == null) return "";
        try {
            JSONObject object = new JSONObject(response);
            String message = object.optString("message", "");
            return message.isEmpty() ? object.optString("desc", "") : message;
        } catch (Exception e) {
            return "";
        }
    }

    /** An int field, or defaultValue when it is missing or not a number. */
    public static int getInt(JSONObject object, String name, int defaultValue) {
        return object == null ? defaultValue : object.optInt(name, defaultValue);
    }
}
