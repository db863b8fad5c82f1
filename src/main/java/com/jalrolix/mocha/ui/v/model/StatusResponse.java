/*
 * Response with one enabled flag, which is false unless it is set.
 */
package com.jalrolix.mocha.ui.v.model;

public class StatusResponse extends BaseModel {
  private boolean enabled;

  public boolean isEnabled() {
    return enabled;
  }
}
