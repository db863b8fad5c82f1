/*
 * Carries a list of Interest items together with a numeric code and a description.
 */
package com.jalrolix.mocha.module.datinggame.models;

import java.io.Serializable;
import java.util.List;

public class InterestResponse implements Serializable {
    private int code;
    private List<Interest> data;
    private String desc;

    public int getCode() {
        return code;
    }

    public List<Interest> getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * The Integer is unboxed, so passing null throws NullPointerException. A code that is never
     * set stays zero.
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(List<Interest> data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
