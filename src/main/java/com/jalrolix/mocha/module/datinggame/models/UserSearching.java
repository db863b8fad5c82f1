/*
 * Describes one candidate in a search result: age, distance, a count of shared interests, contact
 * number, four avatar strings and a list of Interest entries. Each accessor only reads or writes
 * one field, and nothing here checks that interestSimilarNumber agrees with the list.
 */
package com.jalrolix.mocha.module.datinggame.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserSearching implements Serializable {
    private Integer age;
    /**
     * Stored as a Double, so fractional distances are kept. The profile classes hold distance as
     * an Integer.
     */
    private Double distance;
    private Integer interestSimilarNumber;
    private String idObjectMatch;
    private String name;
    private String msisdn;
    private Integer idSetQuestion;
    /**
     * Held as a String here, while UserDating and YourMatch hold gender as an Integer.
     */
    private String gender;
    private String address;
    private String avatar1;
    private String avatar2;
    private String avatar3;
    private String avatar4;
    /**
     * For Java serialization of this object to succeed, every Interest element must itself be
     * Serializable. Otherwise writing the list throws NotSerializableException.
     */
    private ArrayList<Interest> interest;

    public String getAddress() {
        return address;
    }

    public Integer getAge() {
        return age;
    }

    public String getAvatar1() {
        return avatar1;
    }

    public String getAvatar2() {
        return avatar2;
    }

    public String getAvatar3() {
        return avatar3;
    }

    public String getAvatar4() {
        return avatar4;
    }

    public Double getDistance() {
        return distance;
    }

    public String getGender() {
        return gender;
    }

    public String getIdObjectMatch() {
        return idObjectMatch;
    }

    public Integer getIdSetQuestion() {
        return idSetQuestion;
    }

    /**
     * Returns the stored list itself typed as List, so a caller that adds or removes entries
     * changes this object. The result is null until setInterest is called.
     */
    public List<Interest> getInterest() {
        return interest;
    }

    public Integer getInterestSimilarNumber() {
        return interestSimilarNumber;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getName() {
        return name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setAvatar1(String avatar1) {
        this.avatar1 = avatar1;
    }

    public void setAvatar2(String avatar2) {
        this.avatar2 = avatar2;
    }

    public void setAvatar3(String avatar3) {
        this.avatar3 = avatar3;
    }

    public void setAvatar4(String avatar4) {
        this.avatar4 = avatar4;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIdObjectMatch(String idObjectMatch) {
        this.idObjectMatch = idObjectMatch;
    }

    public void setIdSetQuestion(Integer idSetQuestion) {
        this.idSetQuestion = idSetQuestion;
    }

    /**
     * Accepts only an ArrayList, matching the field type, even though the getter exposes the more
     * general List.
     */
    public void setInterest(ArrayList<Interest> interest) {
        this.interest = interest;
    }

    public void setInterestSimilarNumber(Integer interestSimilarNumber) {
        this.interestSimilarNumber = interestSimilarNumber;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setName(String name) {
        this.name = name;
    }
}
