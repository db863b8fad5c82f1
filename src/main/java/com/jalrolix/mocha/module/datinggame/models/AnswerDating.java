/*
 * Holds one answer option of a question: its id, the id of the question it belongs to, its text,
 * an active value, and two UI flags for selection and visibility. The class is Serializable.
 */
package com.jalrolix.mocha.module.datinggame.models;

import java.io.Serializable;

public class AnswerDating implements Serializable {
    private Integer active;
    private String answer;
    private Integer id;
    private Integer id_question;
    private boolean isSelect;
    private boolean isVisible;

    /**
     * The Boolean arguments are unboxed into primitive fields, so passing null for isSelect or
     * isVisible throws NullPointerException. The first assignment to isSelect is overwritten by
     * the argument.
     */
    public AnswerDating(Integer id, Integer id_question, String answer, Integer active, Boolean isSelect, Boolean isVisible) {
        this.isSelect = false;
        this.id = id;
        this.id_question = id_question;
        this.answer = answer;
        this.active = active;
        this.isSelect = isSelect;
        this.isVisible = isVisible;
    }

    /**
     * Flips the selection flag, so two calls restore the original state.
     */
    public void changeSelect(){isSelect = !isSelect;}

    public Integer getActive() {
        return active;
    }

    public String getAnswer() {
        return answer;
    }

    public Integer getId() {
        return id;
    }

    public Integer getId_question() {
        return id_question;
    }

    public Boolean getSelect() {
        return isSelect;
    }

    public Boolean getVisible() { return isVisible; }

    public void setActive(Integer active) {
        this.active = active;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setId_question(Integer id_question) {
        this.id_question = id_question;
    }

    /**
     * This setter also unboxes its argument, so passing null throws, as does setVisible.
     */
    public void setSelect(Boolean select) {
        isSelect = select;
    }

    public void setVisible(Boolean visible) { isVisible = visible; }
}
