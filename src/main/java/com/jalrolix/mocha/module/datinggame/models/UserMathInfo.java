/*
 * Holds a user's four avatar strings, name, age and a list of Interest values, each stored and
 * returned through plain getters and setters with no checks.
 */
package com.jalrolix.mocha.module.datinggame.models;

import java.util.List;

public class UserMathInfo {
    private String avatar1;
    private String avatar2;
    private String avatar3;
    private String avatar4;
    private String name;
    /**
     * A String, so nothing here parses the age or makes sure it is a number.
     */
    private String age;
    private List<Interest> interest;

    public String getAvatar1() {
        return avatar1;
    }

    public void setAvatar1(String avatar1) {
        this.avatar1 = avatar1;
    }

    public String getAvatar2() {
        return avatar2;
    }

    public void setAvatar2(String avatar2) {
        this.avatar2 = avatar2;
    }

    public String getAvatar3() {
        return avatar3;
    }

    public void setAvatar3(String avatar3) {
        this.avatar3 = avatar3;
    }

    public String getAvatar4() {
        return avatar4;
    }

    public void setAvatar4(String avatar4) {
        this.avatar4 = avatar4;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Returns the stored list itself, not a copy, so changes to it show in this object; null if
     * never set.
     */
    public List<Interest> getInterest() {
        return interest;
    }

    public void setInterest(List<Interest> interest) {
        this.interest = interest;
    }
}
