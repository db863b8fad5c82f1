/*
 * Carries one dating profile as a serializable bean. Gson fills it from JSON: fields with
 * @SerializedName are read from snake_case keys, and every other field is read from a key equal to
 * its own name. Each accessor only reads or writes one field, so nothing here checks ranges or
 * consistency between fields, such as the age bounds.
 */
package com.jalrolix.mocha.module.datinggame.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserDating implements Serializable {
    /**
     * Every field is a boxed type, so a key missing from the JSON leaves its field null rather
     * than zero or false.
     */
    private Integer active;
    /**
     * This field has no annotation, so its JSON key is age_range, which is simply the field name.
     * UserInfor stores the same key in a camelCase field and uses an annotation to keep the key.
     */
    private Integer age_range;
    @SerializedName("avatar_1")
    private String avatar1;
    @SerializedName("avatar_2")
    private String avatar2;
    @SerializedName("avatar_3")
    private String avatar3;
    @SerializedName("avatar_4")
    private String avatar4;
    @SerializedName("cache_avatar")
    private String cacheAvatar;
    private Integer distance;
    private Integer gender;
    private Integer id;
    private String interest;
    @SerializedName("login_count")
    private Integer loginCount;
    /**
     * maxAge and minAge are stored independently, and no code here keeps minAge at or below
     * maxAge.
     */
    @SerializedName("max_age")
    private Integer maxAge;
    @SerializedName("min_age")
    private Integer minAge;
    private Integer music;
    @SerializedName("music_background")
    private Integer musicBackground;
    /**
     * The JSON key is isSearch, but the accessors are named getSearch and setSearch. Bean tools
     * that derive property names from accessors therefore see this property as search.
     */
    private Boolean isSearch;
    @SerializedName("show_sex")
    private Integer showSex;
    private String username;

    public Integer getActive() {
        return active;
    }

    public Integer getAge_range() {
        return age_range;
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

    public Integer getGender() {
        return gender;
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

    public Integer getMaxAge() {
        return maxAge;
    }

    public Integer getMinAge() {
        return minAge;
    }

    public Integer getMusic() {
        return music;
    }

    public Integer getMusicBackground() {
        return musicBackground;
    }

    /**
     * Returns the Boolean wrapper, which is null until it is set. Using the result directly in a
     * condition then throws NullPointerException on unboxing.
     */
    public Boolean getSearch() {
        return isSearch;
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

    public void setAge_range(Integer age_range) {
        this.age_range = age_range;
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

    public void setGender(Integer gender) {
        this.gender = gender;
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

    public void setMaxAge(Integer maxAge) {
        this.maxAge = maxAge;
    }

    public void setMinAge(Integer minAge) {
        this.minAge = minAge;
    }

    public void setMusic(Integer music) {
        this.music = music;
    }

    public void setMusicBackground(Integer musicBackground) {
        this.musicBackground = musicBackground;
    }

    public void setSearch(Boolean search) {
        // No this. prefix is needed here because the parameter name search differs from the field
        // name isSearch.
        isSearch = search;
    }

    public void setShowSex(Integer showSex) {
        this.showSex = showSex;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
