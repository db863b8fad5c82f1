/*
 * Holds a second serializable profile shape. It is close to UserDating but uses sex instead of
 * gender and has no age bounds, music flag or search flag. Gson reads the annotated fields from
 * snake_case keys and all other fields from their own names, and each accessor reads or writes a
 * single field.
 */
package com.jalrolix.mocha.module.datinggame.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfor implements Serializable {
    private Integer active;
    /**
     * The field is camelCase, and the annotation keeps the JSON key age_range. Payloads therefore
     * line up with the age_range field of UserDating.
     */
    @SerializedName("age_range")
    private Integer ageRange;
    @SerializedName("avatar_1")
    private String avatar1;
    @SerializedName("avatar_2")
    private String avatar2;
    @SerializedName("avatar_3")
    private String avatar3;
    @SerializedName("avatar_4")
    private String avatar4;
    /**
     * Stored as its own string and not derived from avatar1 through avatar4, so code here never
     * keeps it in step with them.
     */
    @SerializedName("cache_avatar")
    private String cacheAvatar;
    /**
     * Declared as Integer here, while UserSearching stores distance as a Double.
     */
    private Integer distance;
    private Integer id;
    private String interest;
    @SerializedName("login_count")
    private Integer loginCount;
    @SerializedName("music_background")
    private Integer musicBackground;
    /**
     * Read from the key sex. UserDating reads the matching value from the key gender, so a single
     * JSON body fills this value in only one of the two classes.
     */
    private Integer sex;
    @SerializedName("show_sex")
    private Integer showSex;
    /**
     * Like every other field here it is boxed or a String, so it stays null when the key is absent
     * from the JSON.
     */
    private String username;

    public Integer getActive() {
        return active;
    }

    public Integer getAgeRange() {
        return ageRange;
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

    public String getCacheAvatar() {
        return cacheAvatar;
    }

    public Integer getDistance() {
        return distance;
    }

    public Integer getId() {
        return id;
    }

    public String getInterest() {
        return interest;
    }

    public Integer getLoginCount() {
        return loginCount;
    }

    public Integer getMusicBackground() {
        return musicBackground;
    }

    public Integer getSex() {
        return sex;
    }

    public Integer getShowSex() {
        return showSex;
    }

    public String getUsername() {
        return username;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public void setAgeRange(Integer ageRange) {
        this.ageRange = ageRange;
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

    public void setCacheAvatar(String cacheAvatar) {
        this.cacheAvatar = cacheAvatar;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public void setLoginCount(Integer loginCount) {
        this.loginCount = loginCount;
    }

    public void setMusicBackground(Integer musicBackground) {
        this.musicBackground = musicBackground;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setShowSex(Integer showSex) {
        this.showSex = showSex;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
