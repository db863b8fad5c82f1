/*
 * Maps the full detail of one loyalty gift as page data, including image urls, store names and
 * ModelLoyaltyGiftStore entries. Every field starts at an empty string, zero or an empty list, so
 * absent keys never leave null unless the JSON sends null explicitly. Two details count as equal
 * when their giftId strings match, which is the identity the equals overload below applies.
 */
package com.mq.myvtg.model.loyalty;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.mq.myvtg.model.ModelBasePageData;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelLoyaltyDetail extends ModelBasePageData {
  @JsonProperty("giftId")
  public String giftId = "";
  @JsonProperty("giftType")
  public String giftType = "";
  @JsonProperty("giftName")
  public String giftName = "";
  @JsonProperty("giftCode")
  public String giftCode = "";
  @JsonProperty("giftPoint")
  public int giftPoint = 0;
  @JsonProperty("shortDescription")
  public String shortDescription = "";
  @JsonProperty("detailDescription")
  public String detailDescription = "";
  @JsonProperty("imgUrl")
  public String imgUrl = "";
  @JsonProperty("iconUrl")
  public String iconUrl = "";
  @JsonProperty("transferType")
  public String transferType = "";
  @JsonProperty("dataType")
  public String dataType = "";
  @JsonProperty("giftTypeId")
  public String giftTypeId = "";
  @JsonProperty("giftOrder")
  public String giftOrder = "";
  @JsonProperty("status")
  public int status = 0;
  @JsonProperty("imageUrl")
  public String imageUrl = "";
  @JsonProperty("partnerName")
  public String partnerName = "";
  @JsonProperty("imageList")
  public ArrayList<String> imageList = new ArrayList<String>();
  @JsonProperty("storeList")
  public ArrayList<String> storeList = new ArrayList<String>();
  @JsonProperty("avatar")
  public String avatar = "";
  @JsonProperty("description")
  public String description = "";
  @JsonProperty("price")
  public int price = 0;
  @JsonProperty("startDate")
  public String startDate = "";
  @JsonProperty("expireDate")
  public String expireDate = "";
  @JsonProperty("quantity")
  public int quantity = 0;
  @JsonProperty("webSite")
  public String webSite = "";
  @JsonProperty("storeListDetail")
  public ArrayList<ModelLoyaltyGiftStore> storeListDetail =
      new ArrayList<ModelLoyaltyGiftStore>();

  /**
   * Takes ModelBasePageData, so it overrides the base-class method rather than Object.equals; it
   * returns true only when other is a ModelLoyaltyDetail with a matching giftId, and false
   * otherwise.
   */
  @Override
  public boolean equals(ModelBasePageData other) {
    try {
      // Any other subtype throws ClassCastException here and a null other throws
      // NullPointerException on temp.giftId; the catch below swallows both, so the method falls
      // through to false.
      ModelLoyaltyDetail temp = (ModelLoyaltyDetail) other;
      // Null-safe comparison: two null giftIds count as equal, "12" against "12" gives true, and
      // null against "12" gives false.
      if (giftId == null ? temp.giftId == null : giftId.equals(temp.giftId)) {
        return true;
      }
    } catch (Exception e) {

    }
    return false;
  }

}
