/*
 * Carries a single integer result with a code and a description. code and data are primitives, so
 * both default to zero and their Integer setters throw on null.
 */
package com.jalrolix.mocha.module.datinggame.models;

public class ReceiveResponse {
    private int code;
    private int data;
    private String desc;

    public int getCode() {
        return code;
    }

    public int getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(Integer data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
