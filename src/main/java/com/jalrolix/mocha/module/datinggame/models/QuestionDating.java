/*
 * Holds one question with its id, its text, a music link read from link_music, and its answer
 * options as a list of AnswerDating, which is also Serializable.
 */
package com.jalrolix.mocha.module.datinggame.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QuestionDating implements Serializable {
    /**
     * The answer list is read under its field name and stored by reference. Toggling an option's
     * selection therefore changes this question's data too.
     */
    private List<AnswerDating> answer;
    @SerializedName("id_question")
    private Integer idQuestion;
    @SerializedName("name_question")
    private String nameQuestion;
    @SerializedName("link_music")
    private String linkMusic;

    /**
     * The parameter order (id, text, music link, answers) differs from the field order.
     */
    public QuestionDating(Integer idQuestion, String nameQuestion, String linkMusic, List<AnswerDating> answer) {
        this.idQuestion = idQuestion;
        this.nameQuestion = nameQuestion;
        this.linkMusic = linkMusic;
        this.answer = answer;
    }


    public List<AnswerDating> getAnswer() {
        return answer;
    }

    public Integer getIdQuestion() {
        return idQuestion;
    }

    public String getLinkMusic() {
        return linkMusic;
    }

    public String getNameQuestion() {
        return nameQuestion;
    }

    public void setAnswer(List<AnswerDating> answer) {
        this.answer = answer;
    }

    public void setIdQuestion(Integer idQuestion) {
        this.idQuestion = idQuestion;
    }

    public void setLinkMusic(String linkMusic) {
        this.linkMusic = linkMusic;
    }

    public void setNameQuestion(String nameQuestion) {
        this.nameQuestion = nameQuestion;
    }
}
