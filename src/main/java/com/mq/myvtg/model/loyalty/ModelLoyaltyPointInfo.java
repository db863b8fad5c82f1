/*
 * Maps one point balance entry of an account: long ids, a name and description, an int type and
 * status, an expiry date string and a double value so fractional points are kept. Absent keys
 * leave zero or null.
 */
package com.mq.myvtg.model.loyalty;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelLoyaltyPointInfo {

  @JsonProperty("accountPointId")
  public long accountPointId;
  @JsonProperty("vtAccId")
  public long vtAccId;
  @JsonProperty("pointId")
  public long pointId;
  @JsonProperty("pointName")
  public String pointName;
  @JsonProperty("description")
  public String description;
  @JsonProperty("pointType")
  public int pointType;
  @JsonProperty("pointExpireDate")
  public String pointExpireDate;
  @JsonProperty("pointValue")
  public double pointValue;
  @JsonProperty("status")
  public int status;
}
