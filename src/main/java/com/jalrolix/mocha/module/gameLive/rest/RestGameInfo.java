/*
 * Gson maps a game-info response onto this class: "numberLucky" and "timeserver" fill the private
 * fields, and "result" becomes a LiveGameModel read through getResult.
 */
package com.jalrolix.mocha.module.gameLive.rest;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.gameLive.model.LiveGameModel;

import java.io.Serializable;

public class RestGameInfo extends AnswerResponse2 implements Serializable {

    @SerializedName("numberLucky")
    private String luckyNumber;
    @SerializedName("timeserver")
    private long timeServer;

    @SerializedName("result")
    private LiveGameModel result;

    public LiveGameModel getResult() {
        return result;
    }

    /**
     * Prints only the lucky number and server time; the result model is left out.
     */
    @Override
    public String toString() {
        return "RestGameInfo{" +
                "numberLucky='" + luckyNumber + '\'' +
                ", timeserver=" + timeServer +
                '}';
    }
}
