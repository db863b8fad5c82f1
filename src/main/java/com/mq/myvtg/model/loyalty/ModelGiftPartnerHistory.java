/*
 * Maps a history response: a total count kept as a string and the MyGift entries read from the
 * "object" key.
 */
package com.mq.myvtg.model.loyalty;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelGiftPartnerHistory {
  @JsonProperty("total")
  public String total;
  @JsonProperty("object")
  public List<MyGift> object;
}
