/*
 * Maps a named group of loyalty gifts with its icon url and shortcut flag, and adds a
 * Telco/Partner kind that defaults to Telco. The setters return this so calls chain, e.g.
 * ModelLoyaltyGroup.dummy("A").dummyItems(3) yields a group named "A" with three blank items.
 */
package com.mq.myvtg.model.loyalty;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelLoyaltyGroup {
  public static enum GroupType {
    Telco, Partner
  }

  /**
   * Read from the "giftTypeName" key even though the field is named groupName.
   */
  @JsonProperty("giftTypeName")
  public String groupName = "";

  @JsonProperty("id")
  public String id = "";

  @JsonProperty("isShortCut")
  public int isShortCut = 0;

  @JsonProperty("iconUrl")
  public String iconUrl = "";
  @JsonProperty("partner")
  public String partner = "";

  @JsonProperty("gifts")
  public List<ModelLoyaltyItem> items = new ArrayList<ModelLoyaltyItem>();


  public GroupType groupType = GroupType.Telco;

  public ModelLoyaltyGroup setName(String name) {
    this.groupName = name;
    return this;
  }

  /**
   * Replaces, not appends to, the current list with size blank items; a size of 0 or less leaves
   * it empty.
   */
  public ModelLoyaltyGroup dummyItems(int size) {
    this.items = new ArrayList<ModelLoyaltyItem>();
    for (int i = 0; i < size; i += 1) {
      ModelLoyaltyItem it = new ModelLoyaltyItem();
      this.items.add(it);
    }
    return this;
  }

  public static ModelLoyaltyGroup dummy(String name) {
    ModelLoyaltyGroup group = new ModelLoyaltyGroup();
    group.groupName = name;
    return group;
  }

  /**
   * Only the exact value 1 counts; 0, 2 or -1 all give false.
   */
  public boolean isShortCut() {
    return this.isShortCut == 1;
  }

  /**
   * Returns "" unless the url is non-null and begins with "http", so a relative path such as
   * "/img/a.png" gives empty while an https url passes unchanged.
   */
  public String getIconUrl() {
    if (iconUrl != null && iconUrl.startsWith("http"))
      return this.iconUrl;
    return "";
  }
  public boolean isTelco() {
    return this.groupType == GroupType.Telco;
  }
  public boolean isPartner() {
    return this.groupType == GroupType.Partner;
  }
}
