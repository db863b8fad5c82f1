package com.jalrolix.mocha.module.gameLive.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The live game server's answer: a code and its description; the calls' own data sits in the
 * subclasses.
 */
public class AnswerResponse2 implements Serializable {
    @SerializedName("code")
    private int code;
    @SerializedName("desc")
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
