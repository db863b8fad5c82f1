/*
 * Groups two nested data types and has no members of its own. ActionItem is one action, either
 * parsed from a JSON object or filled through setters. ActionSession holds a server id, the
 * content keys it accepts and its list of actions. The processing and loading flags are not set by
 * parsing: they start false and change only through their setters.
 */
package com.jalrolix.mocha.database.model;

import org.json.JSONObject;

import java.util.ArrayList;

public class UserInfo2 {
    public static class ActionItem {
        public ActionItem() {
        }

        /** Reads the action from its JSON object (keys "key", "content", "last"). */
        public ActionItem(JSONObject json) {
            // A missing key or content gives null through the explicit fallback, and a missing
            // last gives false.
            key = json.optString("key", null);
            content = json.optString("content", null);
            last = json.optBoolean("last");
        }

        private boolean last;
        private boolean processing;
        private String content;
        private String key;

        public boolean getLast() {
            return last;
        }

        public void setLast(boolean last) {
            this.last = last;
        }

        public boolean getProcessing() {
            return processing;
        }

        public void setProcessing(boolean processing) {
            this.processing = processing;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    public static class ActionSession {
        private ArrayList<String> contentKeys;

        public ActionSession() {
        }

        /**
         * Keeps the given lists themselves, not copies, so later changes made by the caller show
         * up here.
         */
        public ActionSession(String serverId, ArrayList<String> contentKeys, ArrayList<ActionItem> actions) {
            this.serverId = serverId;
            this.contentKeys = contentKeys;
            this.actions = actions;
        }

        public ArrayList<String> getContentKeys() {
            return contentKeys;
        }

        private boolean loading;
        private ArrayList<ActionItem> actions;
        private String serverId;

        public boolean getLoading() {
            return loading;
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        public ArrayList<ActionItem> getActions() {
            return actions;
        }

        public void setActions(ArrayList<ActionItem> actions) {
            this.actions = actions;
        }

        public String getServerId() {
            return serverId;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        /** The official account's menu answers to this key (one of its content keys). */
        public boolean hasContentKey(String key) {
            // Handles null on both sides: a null key, or a session with no key list, returns
            // false. Otherwise contains uses equals, so "Menu" and "menu" do not match.
            return key != null && contentKeys != null && contentKeys.contains(key);
        }
    }
}
