package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

/**
 * The data packages the subscriber has and the total volume left.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelDataAccountDetail {
    @JsonProperty("dataPackages")
    public List<ModelMainPackage> dataPackages;

    @JsonProperty("totalVolumeStr")
    public String totalVolumeStr;

    @JsonProperty("totalVolume")
    public String totalVolume;
}
