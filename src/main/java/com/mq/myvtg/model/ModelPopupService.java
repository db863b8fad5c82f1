/*
 * Jackson mapping of a service shown in a popup. isRegisterAble and isMultPlan are strings, not
 * booleans, so any check on them has to compare text.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ModelPopupService {
    @JsonProperty("code")
    public String code;

    @JsonProperty("name")
    public String name;

    @JsonProperty("shortDes")
    public String shortDes;

    @JsonProperty("iconUrl")
    public String iconUrl;

    @JsonProperty("state")
    public int state;

    @JsonProperty("isRegisterAble")
    public String isRegisterAble;

    @JsonProperty("isMultPlan")
    public String isMultPlan;
}
