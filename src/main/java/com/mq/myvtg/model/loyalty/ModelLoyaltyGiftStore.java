/*
 * Maps one partner store where a gift applies, with location, contact and opening details, and
 * copies it into a new ModelStore so it takes that class's shape.
 */
package com.mq.myvtg.model.loyalty;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mq.myvtg.model.ModelBase;
import com.mq.myvtg.model.ModelStore;

public class ModelLoyaltyGiftStore extends ModelBase {
  @JsonProperty("storeId")
  public String storeId;
  @JsonProperty("partnerId")
  public String partnerId;
  @JsonProperty("partnerName")
  public String partnerName;
  @JsonProperty("storeName")
  public String storeName;
  @JsonProperty("address")
  public String address;
  @JsonProperty("cityId")
  public String cityId;
  @JsonProperty("provinceName")
  public String provinceName;
  @JsonProperty("districtId")
  public String districtId;
  @JsonProperty("districtName")
  public String districtName;
  @JsonProperty("latitude")
  public double latitude;
  /**
   * Key and field are both spelled "longtitude"; toModelStore copies the value into
   * ModelStore.longitude.
   */
  @JsonProperty("longtitude")
  public double longtitude;
  @JsonProperty("openTime")
  public String openTime;
  @JsonProperty("phoneNumber")
  public String phoneNumber;
  @JsonProperty("status")
  public String status;

  @JsonProperty("distance")
  public double distance;
  /**
   * Starts false and is not copied by toModelStore.
   */
  public boolean isCheck = false;

  /**
   * Converts this gift store to a ModelStore.
   */
  public ModelStore toModelStore() {
    // Copies nine fields, renaming storeName to name, address to addr, phoneNumber to isdn and
    // cityId to provinceId; storeId, partnerId, partnerName, provinceName, districtName, status
    // and isCheck are not carried over.
    ModelStore store = new ModelStore();
    store.name = this.storeName;
    store.addr = this.address;
    store.distance = this.distance;
    store.openTime = this.openTime;
    store.isdn = this.phoneNumber;
    store.latitude = this.latitude;
    store.longitude = this.longtitude;
    store.provinceId = this.cityId;
    store.districtId = this.districtId;

    return store;
  }
}
