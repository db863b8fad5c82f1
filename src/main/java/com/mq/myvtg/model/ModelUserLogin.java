/*
 * Holds a login session, token and user name parsed from JSON, together with the raw JSON text. It
 * saves that raw text in shared preferences so the model can be rebuilt later.
 */
package com.mq.myvtg.model;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mq.myvtg.util.SharePref;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelUserLogin {
    /**
     * Raw JSON the model came from; saveToCache stores only this text, so fields changed after
     * parsing are not persisted.
     */
    public String json;

    @JsonProperty("sessionId")
    public String sessionId = "";

    @JsonProperty("token")
    public String token = "";

    @JsonProperty("isTestLoyalty")
    public boolean isTestLoyalty = false;

    @JsonProperty("username")
    public String username;

    public static void saveToCache(Context con, ModelUserLogin model) {
        SharePref.putString(con, "KEY_MODEL_USER_LOGIN", model.json);
    }

    public static ModelUserLogin loadFromCache(Context con) {
        String json = SharePref.getString(con, "KEY_MODEL_USER_LOGIN", "");
        ObjectMapper mapper = new ObjectMapper();
        try {
            ModelUserLogin res = mapper.readValue(json, ModelUserLogin.class);
            res.json = json;
            return res;
        } catch (Exception ex) {
            // When the stored text fails to parse, callers get null instead of a model.
            return null;
        }
    }
}
