package com.jalrolix.mocha.database.model;

public class CallHistoryModel {
    public static class CallHistoryEntry {
        private String number;
        private String lastCallTime;
        private String callType;
        private String id;
        private String friendNumber;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getLastCallTime() {
            return lastCallTime;
        }

        public void setLastCallTime(String lastCallTime) {
            this.lastCallTime = lastCallTime;
        }

        public String getCallType() {
            return callType;
        }

        public void setCallType(String callType) {
            this.callType = callType;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFriendNumber() {
            return friendNumber;
        }

        public void setFriendNumber(String friendNumber) {
            this.friendNumber = friendNumber;
        }

        public void addCallLog(CallLogRecord a) {
        }
    }

    public static class CallLogRecord {
        private String number;
        private String callTime;
        private String callType;
        private String time;
        private String status;
        private String direction;
        private String type;
        private String duration;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getCallTime() {
            return callTime;
        }

        public void setCallTime(String callTime) {
            this.callTime = callTime;
        }

        public String getCallType() {
            return callType;
        }

        public void setCallType(String callType) {
            this.callType = callType;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDirection() {
            return direction;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }
    }

    public static class CallRemainInfo implements java.io.Serializable {
        private String remain;
        private FakeMoInfo fakeMo;
        private String freeUserDesc;
        private String freeUsers;
        private String confirmMessage;

        public String getRemain() {
            return remain;
        }

        public void setRemain(String remain) {
            this.remain = remain;
        }

        public FakeMoInfo getFakeMo() {
            return fakeMo;
        }

        public void setFakeMo(FakeMoInfo fakeMo) {
            this.fakeMo = fakeMo;
        }

        public String getFreeUserDesc() {
            return freeUserDesc;
        }

        public void setFreeUserDesc(String freeUserDesc) {
            this.freeUserDesc = freeUserDesc;
        }

        public String getFreeUsers() {
            return freeUsers;
        }

        public void setFreeUsers(String freeUsers) {
            this.freeUsers = freeUsers;
        }

        public String getConfirmMessage() {
            return confirmMessage;
        }

        public void setConfirmMessage(String confirmMessage) {
            this.confirmMessage = confirmMessage;
        }
    }

    public static class FakeMoInfo {
        private String description;
        private String buttonText;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getButtonText() {
            return buttonText;
        }

        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }
    }
}
