/*
 * Pairs a string id with the name inherited from ModelBase, ignoring unknown JSON keys.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelSimpleIdName extends ModelBase{
    @JsonProperty("id")
    public String id;

    /**
     * Returns this so the call can be chained after construction.
     */
    public ModelSimpleIdName setName(String name) {
        this.name = name;
        return this;
    }

}
