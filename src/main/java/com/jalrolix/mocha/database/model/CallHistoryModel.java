/*
 * Groups two serializable holders for call quota data as static nested classes; the outer class
 * has no members of its own. CallRemainInfo carries the remaining amount as text, descriptive and
 * confirmation texts, a list of free numbers and a FakeMoInfo, which in turn carries a
 * description, button text, code and message.
 */
package com.jalrolix.mocha.database.model;

public class CallHistoryModel {
    /**
     * Static, so it is created and serialized without any CallHistoryModel instance; serializing
     * it also serializes its FakeMoInfo, which is Serializable too.
     */
    public static class CallRemainInfo implements java.io.Serializable {
        /**
         * Text as received; any numeric use needs parsing first.
         */
        private String remain;
        private FakeMoInfo fakeMo;
        private String freeUserDesc;
        /**
         * Typed as ArrayList, which is Serializable, rather than List; the getter returns this
         * same list, so changes made through it show up here.
         */
        private java.util.ArrayList<String> freeUsers;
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

        /** The numbers that can be called out for free. */
        public java.util.ArrayList<String> getFreeUsers() {
            return freeUsers;
        }

        public void setFreeUsers(java.util.ArrayList<String> freeUsers) {
            this.freeUsers = freeUsers;
        }

        public String getConfirmMessage() {
            return confirmMessage;
        }

        public void setConfirmMessage(String confirmMessage) {
            this.confirmMessage = confirmMessage;
        }
    }

    public static class FakeMoInfo implements java.io.Serializable {
        private String description;
        private String buttonText;
        private String code;
        private String message;

        /** The code of the message that the button sends (an SMS to the operator). */
        public String getCode() {
            return code;
        }

        /** The text of that message. */
        public String getMessage() {
            return message;
        }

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
