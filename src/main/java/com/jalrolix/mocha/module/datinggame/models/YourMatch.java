/*
 * Records one match between two users: each side's answer, image and phone number, coordinates as
 * strings, a questionnaire id, a status and a typeCancelAccept value. Every field except
 * typeCancelAccept is boxed or a String and reads null until set, while typeCancelAccept reads 0.
 * The names field is reachable through two accessor pairs that share it.
 */
package com.jalrolix.mocha.module.datinggame.models;

import java.io.Serializable;

public class YourMatch implements Serializable {
    private String answer;
    private String answerMatch;
    private Integer gender;
    private Integer id;
    private String idObject;
    private String imageMsisdn;
    private String imageMsisdnMatch;
    /**
     * Latitude and longitude are kept as strings, so a caller must parse them before using them as
     * numbers.
     */
    private String latitude;
    private String longitude;
    private String match;
    private String msisdn;
    /**
     * The second word is lowercase here, unlike in imageMsisdnMatch, and the accessors follow this
     * spelling.
     */
    private String msisdnmatch;
    private String names;
    private Integer questionnaireId;
    private Integer status;
    /**
     * This is the only primitive field, so an unset value reads as 0 instead of null.
     */
    private int typeCancelAccept;

    public String getAnswer() {
        return answer;
    }

    public String getAnswerMatch() {
        return answerMatch;
    }

    public Integer getGender() {
        return gender;
    }

    public Integer getId() {
        return id;
    }

    public String getIdObject() {
        return idObject;
    }

    public String getImageMsisdn() {
        return imageMsisdn;
    }

    public String getImageMsisdnMatch() {
        return imageMsisdnMatch;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMatch() {
        return match;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getMsisdnmatch() {
        return msisdnmatch;
    }

    /**
     * Reads the same names field as getNames, so both getters always return the same value.
     */
    public String getName() {
        return names;
    }

    public String getNames() {
        return names;
    }

    public Integer getQuestionnaireId() {
        return questionnaireId;
    }

    public Integer getStatus() {
        return status;
    }

    public int getTypeCancelAccept() {
        return typeCancelAccept;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerMatch(String answerMatch) {
        this.answerMatch = answerMatch;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIdObject(String idObject) {
        this.idObject = idObject;
    }

    public void setImageMsisdn(String imageMsisdn) {
        this.imageMsisdn = imageMsisdn;
    }

    public void setImageMsisdnMatch(String imageMsisdnMatch) {
        this.imageMsisdnMatch = imageMsisdnMatch;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMatch(String match) {
        this.match = match;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setMsisdnmatch(String msisdnmatch) {
        this.msisdnmatch = msisdnmatch;
    }

    /**
     * Writes the same field as setNames, so a value set through either setter is returned by both
     * getName and getNames.
     */
    public void setName(String names) {
        this.names = names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public void setQuestionnaireId(Integer questionnaireId) {
        this.questionnaireId = questionnaireId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTypeCancelAccept(int typeCancelAccept) {
        this.typeCancelAccept = typeCancelAccept;
    }
}
