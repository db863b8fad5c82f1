/*
 * Holds one phone-book entry mapped by Jackson, with every string field starting empty so a
 * missing JSON key gives "" rather than null, and unknown keys ignored.
 */
package com.mq.myvtg.model.contact;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Contact {
  /**
   * Codes meant for typephone; nothing in this class checks that typephone holds one of them.
   */
  public final static String TYPE_MOBILE = "1";
  public final static String TYPE_HOME = "2";
  public final static String TYPE_OTHER = "3";

  @JsonProperty("firstname")
  public String firstname = "";
  @JsonProperty("lastname")
  public String lastname = "";
  @JsonProperty("name")
  public String name = "";
  @JsonProperty("address")
  public String address = "";
  @JsonProperty("email")
  public String email = "";
  @JsonProperty("number")
  public String number = "";
  @JsonProperty("typephone")
  public String typephone = "";

  public boolean isChecked = false;
  public boolean isUpload = false;

  public Contact() {

  }

  /**
   * Fills only name, number and typephone; firstname, lastname, address and email keep their empty
   * defaults, and both flags stay false.
   */
  public Contact(String namee, String numberr, String typee) {
    name = namee;
    number = numberr;
    typephone = typee;
  }

}
