/*
 * Jackson mapping of a store with its phone, address, coordinates, opening time, distance and
 * province and district data, plus a conversion into the loyalty gift-store model.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.mq.myvtg.model.loyalty.ModelLoyaltyGiftStore;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelStore extends ModelBase {

    @JsonProperty("isdn")
    public String isdn;

    @JsonProperty("addr")
    public String addr;

    @JsonProperty("latitude")
    public double latitude;

    @JsonProperty("longitude")
    public double longitude;

    @JsonProperty("openTime")
    public String openTime;

    @JsonProperty("distance")
    public double distance;

    @JsonProperty("provinceId")
    public String provinceId;

    @JsonProperty("districtId")
    public String districtId;

    @JsonProperty("provinceName")
    public String provinceName;

    @JsonProperty("districtName")
    public String districtName;

    /**
     * Copies fields one by one into a new ModelLoyaltyGiftStore: name goes to storeName, addr to
     * address, isdn to phoneNumber and provinceId to cityId. provinceName and districtName are not
     * carried over.
     */
    public ModelLoyaltyGiftStore toModelLoyaltyGiftStore() {
        ModelLoyaltyGiftStore model = new ModelLoyaltyGiftStore();
        model.storeName = name;
        model.address = addr;
        model.distance = distance;
        model.openTime = openTime;
        model.phoneNumber = isdn;
        model.latitude = latitude;
        model.longtitude = longitude;
        model.cityId = provinceId;
        model.districtId = districtId;
        return model;
    }
}
