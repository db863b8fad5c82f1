package com.mq.myvtg.model;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.mq.myvtg.util.UIHelper;

/**
 * The outcome of an action (register, buy, send...): errorCode 0 means it was accepted,
 * 1000 that it was already done; userMsg is the text for the user and wsResponse the action's
 * own answer (e.g. an exchange code).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelDoAction {
    @JsonProperty("errorCode")
    public int errorCode;

    @JsonProperty("userMsg")
    public String userMsg;

    @JsonProperty("wsResponse")
    public String wsResponse;

    public boolean isSuccess() {
        return errorCode == 0;
    }

    /**
     * Tells the user the outcome, as a success or an error notice.
     */
    public void showUserMsg(Context con) {
        if (userMsg == null || userMsg.isEmpty()) {
            return;
        }
        if (isSuccess()) {
            UIHelper.informSuccess(con, userMsg);
        } else {
            UIHelper.informError(con, userMsg);
        }
    }
}
