/*
 * Abstract view of a quiz question, read through the Gson adapter LiveQuestionModel.Reader named
 * in the annotation. It exposes the question data and three mutable flags (answered, selected
 * answer, locked) for tracking local answer state.
 */
package com.jalrolix.mocha.module.gameLive.model;

import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson cannot build an abstract class, so any field typed QuestionModel is parsed by this reader.
 */
@JsonAdapter(LiveQuestionModel.Reader.class)
public abstract class QuestionModel implements Serializable {
    public abstract int getId();

    public abstract int getNumber();

    public abstract ArrayList<LiveAnswerModel> getAnswers();

    public abstract int getTimeLimit();

    public abstract int getTotalAnswer();

    public abstract int getSelectedAnswer();

    public abstract String getContent();

    public abstract boolean isAnswered();

    public abstract boolean isLocked();

    public abstract void setAnswered(boolean answered);

    public abstract void setSelectedAnswer(int selectedAnswer);

    public abstract void setLocked(boolean locked);
}
