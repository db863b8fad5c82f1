/*
 * Gson-mapped message for the live game, carrying a type, a state, a total count, an optional
 * question, a prize, the server time and a list of winners. Question parsing goes through the
 * adapter declared on QuestionModel.
 */
package com.jalrolix.mocha.module.gameLive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveMessageModel implements Serializable {
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("totalNumber")
    @Expose
    private int totalNumber;
    @SerializedName("question")
    @Expose
    private QuestionModel question;
    @SerializedName("timeServer")
    @Expose
    private long timeServer;
    @SerializedName("prize")
    @Expose
    private int prize;
    @SerializedName("state")
    @Expose
    private int state;
    /**
     * Starts as an empty list, so it stays empty when the key is absent; an explicit JSON null
     * replaces it with null.
     */
    @SerializedName("result")
    @Expose
    private List<WinnerModel> result = new ArrayList<>();

    public List<WinnerModel> getResult() {
        return result;
    }

    public int getPrize() {
        return prize;
    }

    public QuestionModel getQuestion() {
        return question;
    }

    public int getState() {
        return state;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public int getType() {
        return type;
    }

    /**
     * The winners list is printed under the label msisdnLucky.
     */
    @Override
    public String toString() {
        return "LiveMessageModel{" +
                "type=" + type +
                ", totalNumber=" + totalNumber +
                ", question=" + question +
                ", timeServer=" + timeServer +
                ", prize=" + prize +
                ", msisdnLucky=" + result +
                ", state=" + state +
                '}';
    }
}
