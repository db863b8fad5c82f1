package com.jalrolix.mocha.database.model;

import java.util.ArrayList;

public class UserInfo2 {
    public static class ActionItem {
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

        public boolean hasContentKey(String a) { /*FILL if (action.hasContentKey(key)) {*/
            return false;
        }
    }
}
