package com.jalrolix.mocha.database.model;

import org.json.JSONObject;

public class StickyBanner {
    // FILLED
    private JSONObject fromJson;

    public JSONObject getFromJson() {
        return fromJson;
    }

    public void setFromJson(JSONObject fromJson) {
        this.fromJson = fromJson;
    }
}
