package com.jalrolix.mocha.module.gameLive.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * A question pushed by the live game's stream: its game (id), its own number, its text, its
 * answers (the true ones flagged), its place in the round (timeLimit, 4 the special question) and
 * the special prize (totalAnswer). The player's pick, its being right and the server's verdict are
 * kept on it while it is shown.
 */
public class LiveQuestionModel extends QuestionModel {
    @SerializedName("id")
    private int id;
    @SerializedName("number")
    private int number;
    @SerializedName("content")
    private String content;
    @SerializedName("answers")
    private ArrayList<LiveAnswerModel> answers = new ArrayList<>();
    @SerializedName("timeLimit")
    private int timeLimit;
    @SerializedName("totalAnswer")
    private int totalAnswer;
    private transient int selectedAnswer;
    private transient boolean answered;
    private transient boolean locked;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getNumber() {
        return number;
    }

    @Override
    public ArrayList<LiveAnswerModel> getAnswers() {
        return answers == null ? new ArrayList<>() : answers;
    }

    @Override
    public int getTimeLimit() {
        return timeLimit;
    }

    @Override
    public int getTotalAnswer() {
        return totalAnswer;
    }

    @Override
    public int getSelectedAnswer() {
        return selectedAnswer;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public boolean isAnswered() {
        return answered;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    @Override
    public void setSelectedAnswer(int selectedAnswer) {
        this.selectedAnswer = selectedAnswer;
    }

    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Reads a QuestionModel in a message as this class. */
    public static class Reader implements JsonDeserializer<QuestionModel> {
        @Override
        public QuestionModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return context.deserialize(json, LiveQuestionModel.class);
        }
    }
}
