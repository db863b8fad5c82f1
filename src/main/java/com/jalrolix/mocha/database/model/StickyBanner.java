/*
 * Carries one banner as the raw JSON object it came from, with no parsing.
 */
package com.jalrolix.mocha.database.model;

import org.json.JSONObject;

public class StickyBanner {
    private JSONObject fromJson;

    public JSONObject getFromJson() {
        return fromJson;
    }

    public void setFromJson(JSONObject fromJson) {
        this.fromJson = fromJson;
    }
}
