/*
 * Maps an account name and an end date, both kept as the raw strings received, ignoring any other
 * JSON keys.
 */
package com.mq.myvtg.model.loyalty;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelLoyaltyCustomerInfo {
  @JsonProperty("accountName")
  public String accountName;
  @JsonProperty("endDate")
  public String endDate;
}
