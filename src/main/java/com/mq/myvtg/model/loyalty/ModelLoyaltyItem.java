/*
 * Maps one gift in a loyalty list where several values can arrive under either of two JSON keys;
 * the getters pick one key's value and fall back to the other when the first is null or empty.
 */
package com.mq.myvtg.model.loyalty;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelLoyaltyItem {
  @JsonProperty("giftId")
  public int giftId = 0;
  @JsonProperty("giftType")
  public String giftType = "";
  @JsonProperty("giftName")
  public String giftName = "";
  @JsonProperty("giftCode")
  public String giftCode = "";
  @JsonProperty("giftPoint")
  public int giftPoint = 0;

  // short description may come under either field name, merged by getShortDescription()
  @JsonProperty("shortDescription")
  public String shortDescription = "";
  @JsonProperty("shortDesc")
  public String shortDesc = "";

  /**
   * Description text may come under either key; getDescription prefers description.
   */
  @JsonProperty("detailDescription")
  public String detailDescription = "";
  @JsonProperty("description")
  public String description = "";


  // image url may come under either field name, merged by getImageUrl()
  @JsonProperty("imageUrl")
  public String imageUrl = "";
  @JsonProperty("imgUrl")
  public String imgUrl = "";


  @JsonProperty("iconUrl")
  public String iconUrl = "";
  @JsonProperty("transferType")
  public String transferType = "";
  @JsonProperty("dataType")
  public String dataType = "";
  @JsonProperty("status")
  public int status = 0;
  @JsonProperty("giftTypeId")
  public String giftTypeId = "";
  @JsonProperty("giftOrder")
  public String giftOrder = "";
  @JsonProperty("partnerName")
  public String partnerName = "";

  /**
   * These three have no defaults, so absent keys leave exchangeValue at 0 and imageList and
   * amountGift null.
   */
  @JsonProperty("exchangeValue")
  public int exchangeValue;
  @JsonProperty("imageList")
  public List<String> imageList;
  @JsonProperty("amountGift")
  public String amountGift;

  /**
   * A null or empty shortDescription falls back to shortDesc, so {"shortDesc":"x"} gives "x"; when
   * both are missing the result is shortDesc's "" default, or null if the JSON sent null.
   */
  public String getShortDescription() {
    if (this.shortDescription == null || this.shortDescription.isEmpty()) {
      return this.shortDesc;
    }
    return shortDescription;
  }
  /**
   * Prefers imageUrl; only a null or empty imageUrl falls back to imgUrl, which may itself be "".
   */
  public String getImageUrl() {
    if (this.imageUrl == null || this.imageUrl.isEmpty()) {
      return this.imgUrl;
    }
    return this.imageUrl;
  }
  /**
   * Here description wins and detailDescription is the fallback, e.g. description "" with
   * detailDescription "d" returns "d".
   */
  public String getDescription() {
    if (this.description == null || this.description.isEmpty()) {
      return this.detailDescription;
    }
    return this.description;
  }
}
