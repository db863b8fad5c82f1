/*
 * One group on the guideline screen: a function list, a question list and an integer type from the
 * JSON key "type". Gson fills the two lists from keys with the same names; either list stays null
 * when absent, and the setters let code build a group by hand.
 */
package com.jalrolix.mocha.ui.v.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FunctionGroup implements Serializable {

  private List<FunctionItem> functions;
  private List<GuideContent> questions;

  @SerializedName("type")
  private int type;

  public List<FunctionItem> getFunctions() {
    return functions;
  }

  public List<GuideContent> getQuestions() {
    return questions;
  }

  public int getType() {
    return type;
  }

  public void setFunctions(List<FunctionItem> functions) {
    this.functions = functions;
  }

  public void setQuestions(List<GuideContent> questions) {
    this.questions = questions;
  }

  public void setType(int type) {
    this.type = type;
  }
}
