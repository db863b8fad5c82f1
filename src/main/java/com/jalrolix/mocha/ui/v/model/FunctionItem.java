/*
 * A function entry read by Gson: its id from "id_function", its name from "functions" and its
 * image value from "images". It has getters only, because Gson fills the fields directly.
 */
package com.jalrolix.mocha.ui.v.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FunctionItem implements Serializable {
  @SerializedName("id_function")
  private int functionId;

  @SerializedName("functions")
  private String functionName;

  @SerializedName("images")
  private String images;

  public int getFunctionId() {
    return functionId;
  }

  public String getImages() {
    return images;
  }

  public String getFunctionName() {
    return functionName;
  }
}
