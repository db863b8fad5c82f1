/*
 * Gson maps a winners response onto this class, turning the JSON "result" array into a list of
 * WinnerModel objects read through getWinners.
 */
package com.jalrolix.mocha.module.gameLive.rest;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.gameLive.model.WinnerModel;

import java.io.Serializable;
import java.util.ArrayList;

public class RestWinner extends AnswerResponse2 implements Serializable {
    @SerializedName("result")
    private ArrayList<WinnerModel> winners = new ArrayList<>();

    public ArrayList<WinnerModel> getWinners() {
        return winners;
    }

    @Override
    public String toString() {
        return "RestWinner{" +
                "result='" + winners + '\'' +
                '}';
    }
}
