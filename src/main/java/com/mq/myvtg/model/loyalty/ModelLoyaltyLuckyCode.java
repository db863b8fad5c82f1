/*
 * Maps a single lottery code string; other JSON keys are ignored.
 */
package com.mq.myvtg.model.loyalty;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelLoyaltyLuckyCode {

  @JsonProperty("lotteryCode")
  public String lotteryCode;
}
