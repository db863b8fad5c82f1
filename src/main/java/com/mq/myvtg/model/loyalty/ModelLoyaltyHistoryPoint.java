/*
 * Maps one point-redemption record and parses its exchange date string into a Date each time
 * getDate is called.
 */
package com.mq.myvtg.model.loyalty;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.mq.myvtg.util.DateUtil;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelLoyaltyHistoryPoint {
  @JsonProperty("isdn")
  public String isdn;
  @JsonProperty("giftName")
  public String giftName;
  @JsonProperty("redeemPoint")
  public int redeemPoint;
  @JsonProperty("exchangDate")
  public String exchangDate;

  public Date getDate() {
    // A null string returns null before any parsing is tried.
    if (exchangDate == null) {
      return null;
    }
    // The pattern expects slash-separated year, month and day, then a 24-hour hour:minute:second;
    // what an unmatched string yields depends on DateUtil.string2Date.
    return DateUtil.string2Date(exchangDate, "yyyy/MM/dd HH:mm:ss");
  }
}
