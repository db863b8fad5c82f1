/*
 * Maps a contact-list payload: the Contact entries plus isdn, os and two long timestamps; absent
 * keys leave null or zero, and unknown keys are ignored.
 */
package com.mq.myvtg.model.contact;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelGetContact {
  @JsonProperty("listContact")
  public List<Contact> listContact;
  @JsonProperty("isdn")
  public String isdn;
  @JsonProperty("insertTime")
  public long insertTime;
  @JsonProperty("updateTime")
  public long updateTime;
  @JsonProperty("os")
  public String os;
}
