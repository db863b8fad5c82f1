/*
 * Gson-mapped answer choice inside a quiz question, with an id, question id, display text and an
 * is_true flag.
 */
package com.jalrolix.mocha.module.gameLive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveAnswerModel implements Serializable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("questionID")
    @Expose
    private int questionID;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("is_true")
    @Expose
    private int is_true;

    /**
     * Returns the raw int from the is_true key; no mapping to a boolean is done here.
     */
    public int getIsTrue() {
        return is_true;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "LiveAnswerModel{" +
                "id=" + id +
                ", questionID=" + questionID +
                ", title='" + title + '\'' +
                ", is_true=" + is_true +
                '}';
    }
}
