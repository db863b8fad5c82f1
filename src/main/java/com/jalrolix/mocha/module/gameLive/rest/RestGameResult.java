/*
 * Gson maps a game-result response onto this class, keeping the JSON "result" value as a plain
 * string that getResult returns.
 */
package com.jalrolix.mocha.module.gameLive.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RestGameResult extends AnswerResponse2 implements Serializable {
    @SerializedName("result")
    private String result;

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "RestGameResult{" +
                "result='" + result + '\'' +
                '}';
    }
}
