/*
 * Maps a code and message pair, both kept as strings; other JSON keys are ignored.
 */
package com.mq.myvtg.model.loyalty;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelRedeemPoint {

  @JsonProperty("message")
  public String message;
  @JsonProperty("code")
  public String code;
}
