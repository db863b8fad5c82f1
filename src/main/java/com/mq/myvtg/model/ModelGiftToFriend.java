/*
 * Plain Jackson mapping of a gift-to-friend response, with its error code, messages, object and
 * service response all kept as strings.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ModelGiftToFriend {
    @JsonProperty("errorCode")
    public String errorCode;

    @JsonProperty("message")
    public String message;

    @JsonProperty("object")
    public String object;

    @JsonProperty("userMsg")
    public String userMsg;

    @JsonProperty("wsResponse")
    public String wsResponse;
}
