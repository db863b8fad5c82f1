/*
 * Parses a login response, where a missing errorCode counts as "S200". Any other code is logged
 * and thrown as a ClientException with code 1, carrying the server's errorMessage when it has one.
 * On success the whole JSON object, not a "result" child, is mapped to ModelUserLogin, and its raw
 * text is kept on the model. JSON or mapping failures become code 3.
 */
package com.mq.myvtg.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mq.myvtg.model.ModelUserLogin;
import com.mq.myvtg.util.LogUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response parser for login request
 */
public abstract class ResponseLogin extends AsyncJsonParsingResponseHandler {

    @Override
    protected Object parseJson(JSONObject jsonObj) throws ClientException {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            String errorCode = "S200";
            if (jsonObj.has("errorCode")) {
                errorCode = jsonObj.getString("errorCode");
            }
            if (!errorCode.equals("S200")) {
                String errErrorMess = null;
                // If errorMessage is missing, the message stays null instead of failing the error
                // path.
                try {
                    errErrorMess = jsonObj.getString("errorMessage");

                } catch (Exception e) {
                    errErrorMess = null;
                }
                String errorMessage = "Error from API Gateway, errorCode: " + errorCode + ", errorMessage: " + errErrorMess;
                LogUtil.e("ResponseLogin", errorMessage);
                throw new ClientException(1, errorMessage, errErrorMess);
            }
            String jsonData = jsonObj.toString();
            ModelUserLogin model = objectMapper.readValue(jsonData, ModelUserLogin.class);
            // Keeps the raw response text alongside the mapped fields.
            model.json = jsonData;
            return model;
        } catch (JSONException | IOException e) {
            throw new ClientException(3, LogUtil.getThrowableString(e), null);
        }
    }
}
