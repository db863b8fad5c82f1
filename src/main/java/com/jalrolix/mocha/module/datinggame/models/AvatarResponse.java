/*
 * Wraps a LinkAvatar payload together with a numeric code and a description. The constructor sets
 * only the payload, so code stays zero and desc stays null.
 */
package com.jalrolix.mocha.module.datinggame.models;

public class AvatarResponse {
    private int code;
    private LinkAvatar data;
    private String desc;

    public AvatarResponse(LinkAvatar data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public LinkAvatar getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Passing null here throws, because the Integer is unboxed into an int.
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(LinkAvatar data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
