/*
 * A numeric code and a description, held as given through plain getters and setters; unset, code
 * is 0 and desc null.
 */
package com.jalrolix.mocha.module.datinggame.models;

public class SkipOrCloseResponse {
    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
