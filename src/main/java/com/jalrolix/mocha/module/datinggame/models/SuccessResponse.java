/*
 * Holds a numeric code and a description as a serializable value. Both are set in the constructor
 * and can be replaced through the setters.
 */
package com.jalrolix.mocha.module.datinggame.models;

import java.io.Serializable;

public class SuccessResponse implements Serializable {
    private int code;
    private String desc;

    /**
     * The description comes first and the code second. A null Integer code throws
     * NullPointerException when it is unboxed into the int field, and setCode behaves the same
     * way.
     */
    public SuccessResponse(String desc,Integer code){
        this.desc = desc;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
