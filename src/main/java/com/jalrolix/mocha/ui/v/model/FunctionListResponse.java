/*
 * Response whose "data" array becomes the function items; null when the key is absent.
 */
package com.jalrolix.mocha.ui.v.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FunctionListResponse extends BaseModel {
  @SerializedName("data")
  private ArrayList<FunctionItem> data;

  public ArrayList<FunctionItem> getData() {
    return data;
  }
}
