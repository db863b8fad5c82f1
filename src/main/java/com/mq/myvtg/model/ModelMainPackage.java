package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

/**
 * A data package the subscriber has: expiry and volume left (as text or epoch/number), and the volumes that can be added.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelMainPackage {
    @JsonProperty("code")
    public String code;

    @JsonProperty("name")
    public String name;

    @JsonProperty("expiredDateStr")
    public String expiredDateStr;

    @JsonProperty("expiredDate")
    public String expiredDate;

    @JsonProperty("volumeStr")
    public String volumeStr;

    @JsonProperty("volume")
    public String volume;

    @JsonProperty("pakagesToBuy")
    public List<ModelDataVolumeLevel> pakagesToBuy;
}
