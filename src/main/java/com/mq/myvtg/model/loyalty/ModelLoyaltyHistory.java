/*
 * Maps one loyalty transfer history record: an int id and amount plus account, product, transfer
 * type, creation date and status, all kept as the strings received; missing keys stay null or
 * zero.
 */
package com.mq.myvtg.model.loyalty;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelLoyaltyHistory {

  @JsonProperty("hisId")
  public int hisId;
  @JsonProperty("amount")
  public int amount;
  @JsonProperty("userTransfer")
  public String userTransfer;
  @JsonProperty("productName")
  public String productName;
  @JsonProperty("transferTypeName")
  public String transferTypeName;
  @JsonProperty("vtAccId")
  public String vtAccId;
  @JsonProperty("transferType")
  public String transferType;
  @JsonProperty("productId")
  public String productId;
  @JsonProperty("createDate")
  public String createDate;
  @JsonProperty("status")
  public String status;
}
