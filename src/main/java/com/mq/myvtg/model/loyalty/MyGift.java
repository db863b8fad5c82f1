/*
 * Maps one gift held by an account as page data, holding exchange details, gift description,
 * partner info, a single store and delivery fields. Most values, including price and score, stay
 * as the strings received; only expireDate and description start empty, so the rest are null when
 * their keys are absent.
 */
package com.mq.myvtg.model.loyalty;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.mq.myvtg.model.ModelBasePageData;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyGift extends ModelBasePageData {

  @JsonProperty("exchangeCode")
  public String exchangeCode;
  @JsonProperty("exchangeDate")
  public String exchangeDate;
  @JsonProperty("exchangeType")
  public String exchangeType;
  @JsonProperty("expireDate")
  public String expireDate = "";
  @JsonProperty("isdn")
  public String isdn;
  @JsonProperty("giftId")
  public String giftId;
  @JsonProperty("giftName")
  public String giftName;
  /**
   * Read from the key spelled "giftDesciption"; any other spelling is dropped by ignoreUnknown and
   * leaves the empty default.
   */
  @JsonProperty("giftDesciption")
  public String description = "";
  @JsonProperty("image")
  public String image;
  /**
   * No default, so this is null when the key is absent.
   */
  @JsonProperty("imageList")
  public List<String> imageList;
  @JsonProperty("partnerName")
  public String partnerName;
  @JsonProperty("price")
  public String price;
  @JsonProperty("reasonId")
  public String reasonId;
  @JsonProperty("score")
  public String score;
  @JsonProperty("shortDesc")
  public String shortDesc;
  @JsonProperty("status")
  public String status;
  @JsonProperty("webSite")
  public String webSite;
  /**
   * Holds one ModelLoyaltyGiftStore read from the "store" key, not a list; null when the key is
   * absent.
   */
  @JsonProperty("store")
  public ModelLoyaltyGiftStore storeListDetail;

  // receive gift
  @JsonProperty("receivePhone")
  public String receivePhone;
  @JsonProperty("addTimeExpire")
  public String addTimeExpire;
  @JsonProperty("cityId")
  public String cityId;
  @JsonProperty("districtId")
  public String districtId;
  @JsonProperty("villageId")
  public String villageId;
  @JsonProperty("receiveAddress")
  public String receiveAddress;
  @JsonProperty("receiveDate")
  public String receiveDate;

  @JsonProperty("lockDateTime")
  public String lockDateTime;
  @JsonProperty("updatedBy")
  public String updatedBy;
  @JsonProperty("updatedTime")
  public String updatedTime;
  @JsonProperty("dateTime")
  public String dateTime;
}
