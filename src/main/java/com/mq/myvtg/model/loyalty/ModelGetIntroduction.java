/*
 * Maps introduction text for one language; the three description fields start empty so missing
 * keys don't give null, while language and introductionCode stay null when absent.
 */
package com.mq.myvtg.model.loyalty;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelGetIntroduction {
  @JsonProperty("language")
  public String language;
  @JsonProperty("introductionDesc")
  public String introductionDesc = "";
  @JsonProperty("introductionCode")
  public String introductionCode;
  @JsonProperty("rankingDesc")
  public String rankingDesc = "";
  @JsonProperty("policyDesc")
  public String policyDesc = "";
}
