/*
 * Response whose "data" array becomes the question list; null when missing.
 */
package com.jalrolix.mocha.ui.v.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionListResponse extends BaseModel {
  @SerializedName("data")
  private List<GuideContent> data;

  public List<GuideContent> getData() {
    return data;
  }
}
